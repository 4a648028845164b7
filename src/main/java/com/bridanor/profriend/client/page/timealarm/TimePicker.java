/*
 * Shows a modal dialog whose spinners start at a given calendar's date, time and zone offset, and
 * lets the caller read them back after it closes. The caller builds it and calls setVisible(true),
 * which blocks until OK or Cancel hides the dialog, then checks isApproved before reading the
 * getters. The zone is split into signed hours and unsigned minutes, and getTimezone joins them
 * back into milliseconds.
 */
package com.bridanor.profriend.client.page.timealarm;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog picking a date, a time of day and a time zone.
 */
public class TimePicker extends JDialog {
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	private static final long serialVersionUID = 1L;

	private JSpinner yearEdit;
	private JSpinner monthEdit;
	private JSpinner dayEdit;
	private JSpinner hourEdit;
	private JSpinner minuteEdit;
	private JSpinner secondEdit;
	private JSpinner timeZoneHourEdit;
	private JSpinner timeZoneMinEdit;

	/**
	 * Set only by OK; it stays false after Cancel or after the window is closed.
	 */
	private boolean approved;

	/**
	 * @param calendar
	 *            the time shown first; its ZONE_OFFSET is the zone shown first
	 */
	public TimePicker(Calendar calendar) {
		super(ClientApp.mainFrame);
		setTitle(BUNDLE.getString("timealarm.timepicker.title"));
		// Modal, so a caller's setVisible(true) returns once the dialog is hidden.
		setModal(true);

		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(content);

		JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		datePanel.add(new JLabel(BUNDLE.getString("timealarm.timepicker.date")));
		// Pattern "#" shows the year without a grouping separator. A start value outside a model's
		// range, such as a year before 1970, makes SpinnerNumberModel throw
		// IllegalArgumentException.
		yearEdit = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.YEAR), 1970, 9999, 1));
		yearEdit.setEditor(new JSpinner.NumberEditor(yearEdit, "#"));
		datePanel.add(yearEdit);
		datePanel.add(new JLabel("-"));
		// Calendar months run from 0, so one is added to show 1 to 12.
		monthEdit = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.MONTH) + 1, 1, 12, 1));
		datePanel.add(monthEdit);
		datePanel.add(new JLabel("-"));
		// The range is 1 to 31 for every month, and getDay returns the value as chosen.
		dayEdit = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.DATE), 1, 31, 1));
		datePanel.add(dayEdit);
		content.add(datePanel);

		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		timePanel.add(new JLabel(BUNDLE.getString("timealarm.timepicker.time")));
		hourEdit = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.HOUR_OF_DAY), 0, 23, 1));
		timePanel.add(hourEdit);
		timePanel.add(new JLabel(":"));
		minuteEdit = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.MINUTE), 0, 59, 1));
		timePanel.add(minuteEdit);
		timePanel.add(new JLabel(":"));
		secondEdit = new JSpinner(new SpinnerNumberModel(calendar.get(Calendar.SECOND), 0, 59, 1));
		timePanel.add(secondEdit);
		content.add(timePanel);

		// The zone is given as ClockEditor takes it: signed hours, then minutes.
		int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
		JPanel zonePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		zonePanel.add(new JLabel(BUNDLE.getString("timealarm.clock.editor.timezone")));
		// Integer division drops the fraction toward zero, so an offset of -12600000 (GMT-03:30)
		// gives -3 hours.
		timeZoneHourEdit = new JSpinner(new SpinnerNumberModel(zoneOffset / (3600 * 1000), -12, 13, 1));
		zonePanel.add(timeZoneHourEdit);
		zonePanel.add(new JLabel(BUNDLE.getString("timealarm.clock.editor.timezone.hour")));
		// The remainder keeps the offset's sign, hence abs: -12600000 % 3600000 is -1800000, which
		// gives 30 minutes.
		timeZoneMinEdit = new JSpinner(new SpinnerNumberModel(Math.abs(zoneOffset % (3600 * 1000)) / (60 * 1000), 0, 59, 1));
		zonePanel.add(timeZoneMinEdit);
		zonePanel.add(new JLabel(BUNDLE.getString("timealarm.clock.editor.timezone.minute")));
		content.add(zonePanel);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(BUNDLE.getString("global.ok"));
		okButton.setIcon(ResourceUtil.getImageIcon("ok.png"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Set before hiding, so it is already true when the caller's setVisible(true)
				// returns.
				approved = true;
				setVisible(false);
			}
		});
		buttonPanel.add(okButton);
		JButton cancelButton = new JButton(BUNDLE.getString("global.cancel"));
		cancelButton.setIcon(ResourceUtil.getImageIcon("cancel.png"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// Gives OK the preferred size of Cancel so the two buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		buttonPanel.add(cancelButton);
		content.add(buttonPanel);

		pack();
		setResizable(false);
		// Enter presses OK.
		getRootPane().setDefaultButton(okButton);
		// A null argument centers the dialog on the screen.
		setLocationRelativeTo(null);
	}

	public boolean isApproved() {
		return approved;
	}

	public int getYear() {
		return (Integer) yearEdit.getValue();
	}

	/**
	 * @return the month, 1 to 12
	 */
	public int getMonth() {
		// The value is an Integer because the model was built from int values.
		return (Integer) monthEdit.getValue();
	}

	public int getDay() {
		return (Integer) dayEdit.getValue();
	}

	/**
	 * @return the hour of the day, 0 to 23
	 */
	public int getHour() {
		return (Integer) hourEdit.getValue();
	}

	public int getMinute() {
		return (Integer) minuteEdit.getValue();
	}

	public int getSecond() {
		return (Integer) secondEdit.getValue();
	}

	/**
	 * @return the zone's offset from GMT in milliseconds
	 */
	public int getTimezone() {
		// Minutes take the sign of the hours: -3 and 30 give -10800000 - 1800000 = -12600000,
		// while 5 and 30 give 19800000.
		int hours = (Integer) timeZoneHourEdit.getValue();
		int mins = (Integer) timeZoneMinEdit.getValue();
		if (hours < 0) {
			mins = -mins;
		}
		return hours * 3600 * 1000 + mins * 60 * 1000;
	}
}
