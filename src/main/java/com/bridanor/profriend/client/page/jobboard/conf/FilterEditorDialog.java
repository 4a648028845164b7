/*
 * Edits one channel filter, given as keyword lines plus a title-only flag, inside a modal dialog.
 * Keywords show one per line in a text area. OK closes the dialog only when the area holds some
 * non-blank text, and it sets the approved flag. The caller reads isApproved once setVisible
 * returns, and only then calls getFilter. Until getFilter runs, nothing is written back into the
 * filter object that was passed in.
 */
package com.bridanor.profriend.client.page.jobboard.conf;

import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.jobboard.conf.channel.ChannelConfigure;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FilterEditorDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	/**
	 * This is the same object the caller passed in. getFilter changes it in place rather than
	 * copying it.
	 */
	private ChannelConfigure.Filter filter;
	private JTextArea keywordsEdit;
	/**
	 * Stays false when the dialog is closed by Cancel or the window's close button, and becomes
	 * true only through the OK check.
	 */
	private boolean approved = false;
	/**
	 * The title-only choice, written into the filter only by getFilter.
	 */
	private boolean titleOnly;
	
	public FilterEditorDialog(ChannelConfigure.Filter filter) {
		setTitle(BUNDLE.getString("jobboard.subscibe.filter.dialog"));
		this.filter = filter;
		// Modal, so setVisible(true) blocks the caller until dispose runs, and the caller can then
		// check isApproved.
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(contentPanel);
		
		final JPanel dataPanel = new JPanel(new BorderLayout(5, 5));
		keywordsEdit = new JTextArea(getKeywordListString(filter.getKeywords()));
		keywordsEdit.setRows(5);
		dataPanel.add(new JScrollPane(keywordsEdit), BorderLayout.CENTER);
		final JCheckBox onlyTitleCheck = new JCheckBox(BUNDLE.getString("jobboard.subscibe.filter.title.only"));
		onlyTitleCheck.setSelected(this.filter.isTitleOnly());
		titleOnly = this.filter.isTitleOnly();
		onlyTitleCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The title-only flag is kept here until getFilter, so a cancelled dialog leaves
				// the filter as it was.
				titleOnly = onlyTitleCheck.isSelected();
			}
		});
		dataPanel.add(onlyTitleCheck, BorderLayout.SOUTH);
		dataPanel.add(new JLabel(BUNDLE.getString("jobboard.subscibe.filter.prompt.input")), BorderLayout.NORTH);
		contentPanel.add(dataPanel, BorderLayout.CENTER);
		
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 50, 5));
		final JButton okBtn = new JButton(BUNDLE.getString("global.ok"));
		okBtn.setIcon(ResourceUtil.getImageIcon("ok.png"));
		okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Whitespace-only input counts as empty and keeps the dialog open with a prompt.
				if (keywordsEdit.getText().trim().length() > 0) {
					approved = true;
					dispose();
				} else {
					JOptionPane.showMessageDialog(FilterEditorDialog.this, BUNDLE.getString("jobboard.subscibe.filter.prompt.nokeyword"));
				}
			}
		});
		buttonPanel.add(okBtn);
		final JButton cancelBtn = new JButton(BUNDLE.getString("global.cancel"));
		cancelBtn.setIcon(ResourceUtil.getImageIcon("cancel.png"));
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(cancelBtn);
		// Gives OK the same preferred size as Cancel so the two buttons match in width.
		okBtn.setPreferredSize(cancelBtn.getPreferredSize());
		add(buttonPanel, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Builds one keyword per line, matching the split in getKeywordListFromUI. An empty list gives
	 * an empty string.
	 */
	private String getKeywordListString(List<String> keywords) {
		StringBuilder keywordString = new StringBuilder();
		int keywordCount = keywords.size();
		for (int i = 0; i < keywordCount; i++) {
			if (i != 0) {
				keywordString.append('\n');
			}
			keywordString.append(keywords.get(i));
		}
		return keywordString.toString();
	}

	/**
	 * Splits the text on newlines and trims each line. Blank lines in the middle stay as empty
	 * strings, while Java's split drops trailing empty entries. For example, "java\n\n sql\n"
	 * gives ["java", "", "sql"].
	 */
	private List<String> getKeywordListFromUI() {
		String[] keywords = keywordsEdit.getText().split("\n");
		List<String> list = new ArrayList<String>();
		for (String key: keywords) {
			list.add(key.trim());
		}
		return list;
	}

	/**
	 * Meaningful only after the modal dialog has closed.
	 */
	public boolean isApproved() {
		return approved;
	}

	public ChannelConfigure.Filter getFilter() {
		// Keywords and the title-only flag reach the filter only when this is called. The filter
		// is the same object passed to the constructor, changed in place.
		filter.setKeywords(getKeywordListFromUI());
		filter.setTitleOnly(titleOnly);
		return filter;
	}
}
