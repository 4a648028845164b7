/*
 * Shows each alarm passed to addAlarm in its own tab of one always-on-top window, with the
 * `alarms` list kept in the same order as the tabs so the selected tab index picks the alarm. The
 * snooze buttons set an alarm's lazy value so that it falls due five minutes from now, and the
 * dismiss buttons set it to -1. Both then call removeAlarm, which drops the list entry and its tab
 * together and hides the window once no tabs remain. The single instance is created when the class
 * loads and is reused for every alarm.
 */
package com.bridanor.profriend.client.page.timealarm;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This is the reminder which is used to remind the user of the alarms which
 * have gone off.
 */
public class AlarmReminder{
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	/**
	 * Snooze delay in milliseconds: 1000 * 60 * 5 = 300000, which is five minutes.
	 */
	private static final int REMIND_LATER_INTERVAL = 1000 * 60 * 5;
	
	/**
	 * Created eagerly, so the constructor builds the whole frame, loading bundle strings and the
	 * icon, the first time the class is used.
	 */
	private static final AlarmReminder INSTANCE = new AlarmReminder();
	
	public static AlarmReminder getInstance(){
		return INSTANCE;
	}
	
	private JFrame remindFrame;
	private JTabbedPane alarmTabs;
	/**
	 * Parallel to alarmTabs: the alarm at list index i is the one shown in tab i, and getCurAlarm
	 * and removeAlarm depend on that match.
	 */
	private List<GuiAlarm> alarms;
	
	private AlarmReminder(){
		remindFrame = new JFrame(BUNDLE.getString("timealarm.reminder.title"));
		remindFrame.setIconImage(ResourceUtil.getImageIcon("logo16.png").getImage());
		remindFrame.setAlwaysOnTop(true);
		remindFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		JPanel contentPanel = new JPanel(new BorderLayout());
		remindFrame.setContentPane(contentPanel);
		
		alarmTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		contentPanel.add(alarmTabs, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JButton viewAllButton = new JButton(BUNDLE.getString("timealarm.reminder.view.all"));
		viewAllButton.setToolTipText(BUNDLE.getString("timealarm.reminder.view.all.tip"));
		viewAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				if(ClientApp.mainFrame instanceof MainFrame){
					// The reminder is set always on top, so it is minimized first; otherwise it
					// would stay over the main window being brought forward.
					remindFrame.setState(JFrame.ICONIFIED);
					MainFrame mainFrame = (MainFrame)ClientApp.mainFrame;
					mainFrame.resumeWindow();
					mainFrame.switchToPage(TimeAlarmPage.class);
				}
			}
		});
		buttonPanel.add(viewAllButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		JButton laterAllButton = new JButton(BUNDLE.getString("timealarm.reminder.latter.all"));
		laterAllButton.setToolTipText(BUNDLE.getString("timealarm.reminder.latter.all.tip"));
		laterAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Each pass removes one tab, so the loop ends; it relies on a tab staying selected
				// while any remain, because getCurAlarm returns null when nothing is selected.
				while(alarmTabs.getTabCount() > 0){
					GuiAlarm alarm = getCurAlarm();
					long curtime = System.currentTimeMillis();
					// The lazy value is chosen so that timeStamp + offset + lazy equals now + 5
					// minutes. Example: timeStamp 0, offset 60000, now 100000 gives 100000 - 0 -
					// 60000 + 300000 = 340000, and 0 + 60000 + 340000 = 400000. The cast to int
					// requires the difference to stay within int range.
					alarm.setAlarmLazy((int)(curtime - alarm.getTimeStamp()
												- alarm.getAlarmOffset()
												+ REMIND_LATER_INTERVAL));
					removeAlarm(alarm);
				}
			}
		});
		buttonPanel.add(laterAllButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		JButton dismissAllButton = new JButton(BUNDLE.getString("timealarm.reminder.dismiss.all"));
		dismissAllButton.setToolTipText(BUNDLE.getString("timealarm.reminder.dismiss.all.tip"));
		dismissAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				while(alarmTabs.getTabCount() > 0){
					GuiAlarm alarm = getCurAlarm();
					// -1 is the value these handlers use for dismissing, as opposed to the
					// positive delay used for snoozing.
					alarm.setAlarmLazy(-1);
					removeAlarm(alarm);
				}
			}
		});
		buttonPanel.add(dismissAllButton);
		buttonPanel.add(Box.createHorizontalStrut(25));
		JButton laterButton = new JButton(BUNDLE.getString("timealarm.reminder.latter"));
		laterButton.setToolTipText(BUNDLE.getString("timealarm.reminder.latter.tip"));
		laterButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Acts only on the selected tab; the frame is hidden whenever the tab count
				// reaches zero, so a visible frame always has a tab to act on.
				GuiAlarm alarm = getCurAlarm();
				long curtime = System.currentTimeMillis();
				alarm.setAlarmLazy((int)(curtime - alarm.getTimeStamp()
											- alarm.getAlarmOffset()
											+ REMIND_LATER_INTERVAL));
				removeAlarm(alarm);
			}
		});
		buttonPanel.add(laterButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		JButton dismissButton = new JButton(BUNDLE.getString("timealarm.reminder.dismiss"));
		dismissButton.setToolTipText(BUNDLE.getString("timealarm.reminder.dismiss.tip"));
		dismissButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				GuiAlarm alarm = getCurAlarm();
				alarm.setAlarmLazy(-1);
				removeAlarm(alarm);
			}
		});
		buttonPanel.add(dismissButton);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		remindFrame.setPreferredSize(new Dimension(480, 300));
		remindFrame.pack();
		alarms = new ArrayList<GuiAlarm>();
	}
	
	public void addAlarm(GuiAlarm alarm){
		// An alarm already shown (by equals) is ignored, so repeated calls for the same alarm add
		// only one tab.
		if(!alarms.contains(alarm)){
			synchronized(alarms){
				alarms.add(alarm);
			}
			// The tab title is its 1-based position when added; titles are not renumbered when
			// earlier tabs are removed.
			alarmTabs.addTab(String.valueOf(alarmTabs.getTabCount() + 1), new AlarmFrame(alarm));
			remindFrame.validate();
			remindFrame.setLocationRelativeTo(null);
			remindFrame.setVisible(true);
			// Queued on the event thread so the restore and raise run after the show; this
			// un-minimizes a frame that "view all" iconified.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					if(remindFrame.getState() != JFrame.NORMAL){
						remindFrame.setState(JFrame.NORMAL);
					}
					remindFrame.toFront();
				}
			});
		}
	}
	
	private void removeAlarm(GuiAlarm alarm){
		// Looked up before removal because the list index is also the tab index; -1 means the
		// alarm was not listed, and then no tab is removed.
		int tabIndex = alarms.indexOf(alarm);
		synchronized(alarms){
			alarms.remove(alarm);
		}
		if(tabIndex != -1){
			alarmTabs.remove(tabIndex);
		}
		// Hiding the frame with no alarms left means the next addAlarm shows it again.
		if(alarmTabs.getTabCount() == 0){
			remindFrame.setVisible(false);
		}
	}
	
	/**
	 * Returns null when no tab is selected; otherwise returns the list entry at the selected tab's
	 * index.
	 */
	public GuiAlarm getCurAlarm(){
		int index = alarmTabs.getSelectedIndex();
		GuiAlarm alarm;
		if(index != -1){
			alarm = alarms.get(index);
		}else{
			alarm = null;
		}
		return alarm;
	}
	
	/**
	 * Tab content for one alarm: its time string and title in two rows at the top, and its content
	 * in a read-only scrolling text area.
	 */
	private static class AlarmFrame extends JPanel{
		private static final long serialVersionUID = 1L;
		
		private GuiAlarm alarm;
		
		public AlarmFrame(GuiAlarm alarm){
			super(new BorderLayout());
			this.alarm = alarm;
			
			JPanel topPanel = new JPanel(new GridLayout(2, 1));
			topPanel.add(new JLabel(alarm.getTimeString()));
			topPanel.add(new JLabel(alarm.getTitle()));
			add(topPanel, BorderLayout.NORTH);
			
			JTextArea textArea = new JTextArea(alarm.getContent());
			textArea.setEditable(false);
			add(new JScrollPane(textArea), BorderLayout.CENTER);
			
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		
		public GuiAlarm getAlarm(){
			return alarm;
		}
	}
}
