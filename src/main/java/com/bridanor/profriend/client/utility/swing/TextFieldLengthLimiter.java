package com.bridanor.profriend.client.utility.swing;

import javax.swing.text.JTextComponent;

/**
 * Limits the length of the text a text component takes. <br>
 * Set the limit before the text, since the component gets a new document.
 */
public class TextFieldLengthLimiter {
	private JTextComponent textComponent;

	public TextFieldLengthLimiter(JTextComponent textComponent) {
		this.textComponent = textComponent;
	}

	public void setMaxLength(int maxLength) {
		textComponent.setDocument(new LimitedLengthDocument(maxLength));
	}
}
