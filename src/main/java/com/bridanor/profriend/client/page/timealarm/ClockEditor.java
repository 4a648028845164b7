/*
 * Modal dialog that copies a GuiClock's name, time zone offset and 12/24-hour choice into fields
 * on construction, and writes them back to the same clock only when OK is pressed. Cancel leaves
 * the clock unchanged. Because the dialog is modal, showing it blocks, so callers can read
 * isApproved once it returns. The offset is stored in milliseconds and split across an hour
 * spinner that carries the sign and an unsigned minute spinner.
 */
package com.bridanor.profriend.client.page.timealarm;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.swing.TextFieldLengthLimiter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * This is used for editing the settings of clocks.
 */
public class ClockEditor extends JDialog{
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	private static final long serialVersionUID = 1L;
	
	private JTextField nameEdit;
	private JSpinner timeZoneHourEdit;
	private JSpinner timeZoneMinEdit;
	private JRadioButton use24HourEdit;
	private JRadioButton useAmPmEdit;
	
	/**
	 * Starts false and is set true only by OK; it is never reset afterward.
	 */
	private boolean approved;
	private GuiClock editingClock;
	
	public ClockEditor(GuiClock clock){
		super(ClientApp.mainFrame);
		setTitle(BUNDLE.getString("timealarm.clock.editor.title"));
		setModal(true);
		
		editingClock = clock;
		
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(content);
		
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		namePanel.add(new JLabel(BUNDLE.getString("timealarm.clock.editor.name")), BorderLayout.WEST);
		nameEdit = new JTextField(20);
		new TextFieldLengthLimiter(nameEdit).setMaxLength(20);
		namePanel.add(nameEdit, BorderLayout.CENTER);
		content.add(namePanel);
		
		JPanel timeZonePanel = new JPanel(new FlowLayout());
		timeZonePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		timeZonePanel.add(new JLabel(BUNDLE.getString("timealarm.clock.editor.timezone")));
		// The hour offset ranges from -12 to 13 in steps of 1.
		timeZoneHourEdit = new JSpinner(new SpinnerNumberModel(0, -12, 13, 1));
		timeZoneHourEdit.setPreferredSize(new Dimension(40, 20));
		timeZonePanel.add(timeZoneHourEdit);
		timeZonePanel.add(new JLabel(BUNDLE.getString("timealarm.clock.editor.timezone.hour")));
		timeZoneMinEdit = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		timeZoneMinEdit.setPreferredSize(new Dimension(40, 20));
		timeZonePanel.add(timeZoneMinEdit);
		timeZonePanel.add(new JLabel(BUNDLE.getString("timealarm.clock.editor.timezone.minute")));
		content.add(timeZonePanel);
		
		JPanel view24Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		view24Panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		view24Panel.add(new JLabel(BUNDLE.getString("timealarm.clock.editor.display")));
		use24HourEdit = new JRadioButton(BUNDLE.getString("timealarm.clock.editor.24hours"));
		view24Panel.add(use24HourEdit);
		useAmPmEdit = new JRadioButton(BUNDLE.getString("timealarm.clock.editor.ampm"));
		view24Panel.add(useAmPmEdit);
		ButtonGroup g = new ButtonGroup();
		g.add(use24HourEdit);
		g.add(useAmPmEdit);
		content.add(view24Panel);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(BUNDLE.getString("global.ok"));
		okButton.setIcon(ResourceUtil.getImageIcon("ok.png"));
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				approved = true;
				saveSettings();
				setVisible(false);
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(new JLabel("     "));
		JButton cancelButton = new JButton(BUNDLE.getString("global.cancel"));
		cancelButton.setIcon(ResourceUtil.getImageIcon("cancel.png"));
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				setVisible(false);
			}
		});
		// OK takes Cancel's preferred size so the two buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		buttonPanel.add(cancelButton);
		content.add(buttonPanel);
		
		// Runs after every field exists, because it writes into all of them.
		loadSettings();
		
		pack();
		setResizable(false);
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(okButton);
		setLocationRelativeTo(null);
	}
	
	private void loadSettings(){
		nameEdit.setText(editingClock.getName());
		int zoneOffset = editingClock.getZoneOffset();
		// Integer division truncates toward zero, so both parts keep the offset's sign. Example:
		// -19800000 ms gives hours -5 and minutes -30, which become 30 for the unsigned spinner.
		int hours = zoneOffset / (3600 * 1000);
		int mins = (zoneOffset % (3600 * 1000)) / (60 * 1000);
		if(mins < 0){
			mins = -mins;
		}
		timeZoneHourEdit.setValue(hours);
		timeZoneMinEdit.setValue(mins);
		if(editingClock.isHour24()){
			use24HourEdit.setSelected(true);
		}else{
			useAmPmEdit.setSelected(true);
		}
	}
	
	private void saveSettings(){
		editingClock.setName(nameEdit.getText().trim());
		// Spinner values are read through their text form.
		int hours = Integer.parseInt(timeZoneHourEdit.getValue().toString());
		int mins  = Integer.parseInt(timeZoneMinEdit.getValue().toString());
		// The minutes take the sign of the hours, which reverses loadSettings. Example: -5 and 30
		// give -18000000 - 1800000 = -19800000 ms.
		if(hours < 0){
			mins = -mins;
		}
		// The largest value, 13 h 59 min = 50340000 ms, fits easily in an int.
		editingClock.setZoneOffset(hours * 3600 * 1000 + mins * 60 * 1000);
		editingClock.setHour24(use24HourEdit.isSelected());
	}
	
	public boolean isApproved(){
		return approved;
	}
	
	public GuiClock getEditingClock(){
		return editingClock;
	}
}
