package com.bridanor.profriend.client.utility.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document that refuses text which would make it longer than its
 * maximum length. <br>
 */
public class LimitedLengthDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;

	private int maxLength;

	public LimitedLengthDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str != null && getLength() + str.length() > maxLength) {
			return;
		}
		super.insertString(offset, str, attr);
	}
}
