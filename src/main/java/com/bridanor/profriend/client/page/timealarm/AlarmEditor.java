/*
 * Modal dialog that edits one GuiAlarm's time, title, comment, reminder offset and repeat
 * settings. The constructor copies the alarm's values into fields and widgets, and two TimePicker
 * buttons change the start and end times with their zone offsets. Only the OK button writes
 * everything back to the alarm, holding its checkingLock, after checkInput accepts the title.
 * Callers show the dialog and then read isApproved, which is true only when OK went through;
 * Cancel or closing the window leaves the alarm unchanged.
 */
package com.bridanor.profriend.client.page.timealarm;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.swing.ComboBoxPopupMenuListener;
import com.bridanor.profriend.client.utility.swing.LimitedLengthDocument;
import com.bridanor.profriend.client.utility.swing.TextFieldLengthLimiter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * 编辑提醒属性的对话框
 */
public class AlarmEditor extends JDialog {
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	private static final long serialVersionUID = 1L;

	/**
	 * Repeat periods in milliseconds (one hour, one day and one week), in the same order as the
	 * items of cycleEdit, so the selected index picks the period.
	 */
	private static final int[] ALARM_CYCLES = { 1 * 60 * 60 * 1000, 24 * 60 * 60 * 1000, 7 * 24 * 60 * 60 * 1000 };

	private GuiAlarm editingAlarm;
	/**
	 * Working copies; nothing reaches editingAlarm until OK is pressed.
	 */
	private Date editingTime;
	private int timezone;

	/**
	 * End of repetition and its zone. When the alarm has no end (a null end, or zone -1), they
	 * default to the start time and zone.
	 */
	private Date tillTime;
	private int tillTimezone;

	private JLabel timeDescLabel;
	private JTextField titleEdit;
	private JTextArea commentEdit;
	private JComboBox beforeEdit;
	private JSpinner minuteEdit;
	private JCheckBox loopEdit;
	private JComboBox cycleEdit;
	private JButton tillTimeButton;
	/**
	 * Set only by OK, and only after the input passes checkInput.
	 */
	private boolean approved;

	public AlarmEditor(GuiAlarm alarm) {
		super(ClientApp.mainFrame);
		setTitle(BUNDLE.getString("timealarm.alarm.editor.title"));
		setModal(true);
		editingAlarm = alarm;
		editingTime = alarm.getTime();
		timezone = alarm.getZoneOffset();
		tillTime = alarm.getAlarmEnd();
		if (tillTime == null)
			tillTime = editingTime;
		tillTimezone = alarm.getEndZoneOffset();
		if (tillTimezone == -1)
			tillTimezone = timezone;
		JPanel jp = new JPanel();
		jp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jp.setLayout(new BoxLayout(jp, BoxLayout.PAGE_AXIS));
		setContentPane(jp);

		JPanel whenPanel = new JPanel(new BorderLayout());
		whenPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		whenPanel.add(new JLabel(BUNDLE.getString("timealarm.alarm.editor.time")), BorderLayout.WEST);
		timeDescLabel = new JLabel();
		updateTimeDescLabel();
		whenPanel.add(timeDescLabel, BorderLayout.CENTER);
		JButton timeButton = new JButton(BUNDLE.getString("timealarm.alarm.editor.picktime"));
		timeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The picker opens on the current start time, with its zone offset put into the
				// Calendar.
				Calendar c = Calendar.getInstance();
				c.setTime(editingTime);
				c.set(Calendar.ZONE_OFFSET, timezone);
				TimePicker tp = new TimePicker(c);
				tp.setVisible(true);
				if (tp.isApproved()) {
					// The result is built in a fresh Calendar. The picker's month is 1-based while
					// Calendar.MONTH is 0-based, and the picked zone is kept apart in timezone
					// rather than set on this Calendar.
					Calendar nc = Calendar.getInstance();
					nc.set(Calendar.YEAR, tp.getYear());
					nc.set(Calendar.MONTH, tp.getMonth() - 1);
					nc.set(Calendar.DATE, tp.getDay());
					nc.set(Calendar.HOUR_OF_DAY, tp.getHour());
					nc.set(Calendar.MINUTE, tp.getMinute());
					nc.set(Calendar.SECOND, tp.getSecond());
					editingTime = nc.getTime();
					timezone = tp.getTimezone();
					updateTimeDescLabel();
				}
			}
		});
		whenPanel.add(timeButton, BorderLayout.EAST);
		jp.add(whenPanel);

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		titlePanel.add(new JLabel(BUNDLE.getString("timealarm.alarm.editor.alarmtitle")), BorderLayout.WEST);
		titleEdit = new JTextField();
		// Titles are capped at 60 characters here, and comments at 2048 by their document.
		new TextFieldLengthLimiter(titleEdit).setMaxLength(60);
		titleEdit.setText(editingAlarm.getTitle());
		titlePanel.add(titleEdit, BorderLayout.CENTER);
		jp.add(titlePanel);

		JPanel commentTitleP = new JPanel(new BorderLayout());
		commentTitleP.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		commentTitleP.add(new JLabel(BUNDLE.getString("timealarm.alarm.editor.comment")), BorderLayout.WEST);
		jp.add(commentTitleP);
		JPanel commentPanel = new JPanel(new BorderLayout());
		commentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		commentEdit = new JTextArea(new LimitedLengthDocument(2048));
		commentEdit.setRows(8);
		commentEdit.setColumns(50);
		commentEdit.setText(editingAlarm.getContent());
		commentPanel.add(new JScrollPane(commentEdit), BorderLayout.CENTER);
		jp.add(commentPanel);

		JPanel alarmPanel = new JPanel(new BorderLayout());
		alarmPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				BUNDLE.getString("timealarm.remind.title")));
		jp.add(alarmPanel);
		JPanel v1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		alarmPanel.add(v1Panel, BorderLayout.NORTH);
		v1Panel.add(new JLabel(BUNDLE.getString("timealarm.remind.me")));
		beforeEdit = new JComboBox(new String[] { BUNDLE.getString("timealarm.remind.before"),
				BUNDLE.getString("timealarm.remind.after") });
		beforeEdit.addPopupMenuListener(new ComboBoxPopupMenuListener());
		// A positive offset means remind after the time and selects index 1; zero or a negative
		// offset selects before.
		if (editingAlarm.getAlarmOffset() > 0)
			beforeEdit.setSelectedIndex(1);
		else
			beforeEdit.setSelectedIndex(0);
		v1Panel.add(beforeEdit);
		minuteEdit = new JSpinner(new SpinnerNumberModel(5, 0, 59, 1));
		minuteEdit.setPreferredSize(new Dimension(40, 26));
		// The offset is stored in milliseconds, and the spinner shows its absolute minutes.
		// Example: -300000 gives -5, which is shown as 5 with before selected.
		int minute = editingAlarm.getAlarmOffset() / 60000;
		minuteEdit.setValue(minute >= 0 ? minute : -minute);
		v1Panel.add(minuteEdit);
		v1Panel.add(new JLabel(BUNDLE.getString("timealarm.remind.minutes")));

		JPanel v2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		loopEdit = new JCheckBox(BUNDLE.getString("timealarm.remind.loop"));
		loopEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The cycle and end time are written back only for repeating alarms, so both
				// controls follow the checkbox.
				cycleEdit.setEnabled(loopEdit.isSelected());
				tillTimeButton.setEnabled(loopEdit.isSelected());
			}
		});
		loopEdit.setSelected(editingAlarm.getAlarmCycle() > 0);
		v2Panel.add(loopEdit);
		cycleEdit = new JComboBox(new String[] { BUNDLE.getString("timealarm.remind.everyhour"),
				BUNDLE.getString("timealarm.remind.everyday"), BUNDLE.getString("timealarm.remind.everyweek") });
		cycleEdit.addPopupMenuListener(new ComboBoxPopupMenuListener());
		cycleEdit.setEnabled(loopEdit.isSelected());
		// A cycle that matches none of the three periods leaves the list on its default first
		// item.
		for (int i = 0; i < ALARM_CYCLES.length; ++i)
			if (ALARM_CYCLES[i] == editingAlarm.getAlarmCycle()) {
				cycleEdit.setSelectedIndex(i);
				break;
			}
		v2Panel.add(cycleEdit);
		v2Panel.add(new JLabel(BUNDLE.getString("timealarm.remind.till")));
		// The end button shows the end time as its label and is widened 50 pixels past its
		// preferred width.
		tillTimeButton = new JButton(GuiAlarm.getTimeString(tillTime, tillTimezone));
		tillTimeButton.setToolTipText(BUNDLE.getString("timealarm.remind.till.tooltip"));
		tillTimeButton.setEnabled(loopEdit.isSelected());
		tillTimeButton.setPreferredSize(new Dimension(tillTimeButton.getPreferredSize().width + 50, 26));
		tillTimeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Calendar c = Calendar.getInstance();
				c.setTime(tillTime);
				c.set(Calendar.ZONE_OFFSET, tillTimezone);
				TimePicker tp = new TimePicker(c);
				tp.setVisible(true);
				if (tp.isApproved()) {
					Calendar nc = Calendar.getInstance();
					nc.set(Calendar.YEAR, tp.getYear());
					nc.set(Calendar.MONTH, tp.getMonth() - 1);
					nc.set(Calendar.DATE, tp.getDay());
					nc.set(Calendar.HOUR_OF_DAY, tp.getHour());
					nc.set(Calendar.MINUTE, tp.getMinute());
					nc.set(Calendar.SECOND, tp.getSecond());
					tillTime = nc.getTime();
					tillTimezone = tp.getTimezone();
					tillTimeButton.setText(GuiAlarm.getTimeString(tillTime, tillTimezone));
				}
			}
		});
		v2Panel.add(tillTimeButton);
		alarmPanel.add(v2Panel, BorderLayout.SOUTH);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JButton okButton = new JButton(BUNDLE.getString("global.ok"));
		okButton.setIcon(ResourceUtil.getImageIcon("ok.png"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (checkInput()) {
					approved = true;
					// Every write and the checkAlarm call that follows happen inside this one
					// block on the alarm's checkingLock.
					synchronized (editingAlarm.checkingLock) {
						editingAlarm.setTime(editingTime);
						editingAlarm.setTitle(titleEdit.getText().trim());
						editingAlarm.setContent(commentEdit.getText().trim());
						editingAlarm.setZoneOffset(timezone);
						// Before gives -1 and after gives +1, multiplied by the minutes and by
						// 60000. Example: before with 5 gives -300000; after with 10 gives 600000.
						int offset = (beforeEdit.getSelectedIndex() == 0 ? -1 : 1)
								* Integer.parseInt(minuteEdit.getValue().toString()) * 60000;
						editingAlarm.setAlarmOffset(offset);
						if (loopEdit.isSelected()) {
							editingAlarm.setAlarmCycle(ALARM_CYCLES[cycleEdit.getSelectedIndex()]);
							editingAlarm.setAlarmEnd(tillTime);
							editingAlarm.setEndZoneOffset(tillTimezone);
						}
						else {
							// A non-repeating alarm is stored with cycle -1, no end and end zone
							// -1; the constructor reads a null end and zone -1 as unset.
							editingAlarm.setAlarmCycle(-1);
							editingAlarm.setAlarmEnd(null);
							editingAlarm.setEndZoneOffset(-1);
						}
						// Lazy is reset to 0 before checkAlarm. If checkAlarm returns -1L, the
						// earlier lazy value is put back; otherwise it stays 0.
						int lazy = editingAlarm.getAlarmLazy();
						editingAlarm.setAlarmLazy(0);
						if (editingAlarm.checkAlarm() == -1L)
							editingAlarm.setAlarmLazy(lazy);
					}
					setVisible(false);
				}
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(40));
		JButton cancelButton = new JButton(BUNDLE.getString("global.cancel"));
		cancelButton.setIcon(ResourceUtil.getImageIcon("cancel.png"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// OK takes Cancel's preferred size so that the two buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		buttonPanel.add(cancelButton);
		jp.add(buttonPanel);

		// pack sizes the dialog to its content before the size is fixed and the dialog is centred
		// on the screen.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	private boolean checkInput() {
		// A title that is empty after trimming is rejected with a warning, and the dialog stays
		// open.
		if (titleEdit.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(this, BUNDLE.getString("timealarm.alarm.editor.check.needtitle"),
					BUNDLE.getString("timealarm.alarm.editor.check.title"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	private void updateTimeDescLabel() {
		timeDescLabel.setText(GuiAlarm.getTimeString(editingTime, timezone));
	}

	public boolean isApproved() {
		return approved;
	}

}
