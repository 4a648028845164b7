/*
 * A Swing component that draws one alarm card, plus a class-wide background thread that checks
 * every live alarm once a second. The constructor adds each instance to the shared INSTANCES list
 * and dispose takes it out again. Each pass of the thread calls checkAlarm, keeps the result in
 * nextRemind and repaints. checkAlarm hands due alarms to AlarmReminder and moves cycling alarms
 * forward, pushing the list to the server through TimeAlarmPage. Times are stored as wall-clock
 * values in the alarm's own zone and are turned into local instants by getTimeStamp; checkingLock
 * keeps the poll thread and menu actions from interleaving their updates.
 */
package com.bridanor.profriend.client.page.timealarm;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.PageContainer;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.ScreenUtil;
import com.bridanor.profriend.client.utility.ThreadUtil;
import com.bridanor.profriend.client.utility.TimeUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * One alarm card. An instance is polled from construction until dispose, whether or not it is on
 * screen.
 */
public class GuiAlarm extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Pixel inset, subtracted twice from the mask and bottom widths and from the button positions.
	 */
	private static final int MARGIN = 2;

	private static final ImageIcon alarmBg = ResourceUtil.getImageIcon("alarm_bg.png");
	private static final ImageIcon alarmMask = ResourceUtil.getImageIcon("alarm_mask.png");
	private static final ImageIcon alarmBottom = ResourceUtil.getImageIcon("alarm_bottom.png");
	private static final ImageIcon alarmSettings = ResourceUtil.getImageIcon("alarm_settings.png");
	private static final ImageIcon alarmNotify = ResourceUtil.getImageIcon("alarm_notify.png");
	private static final ImageIcon alarmX1 = ResourceUtil.getImageIcon("clock_x1.png");
	private static final ImageIcon alarmX2 = ResourceUtil.getImageIcon("clock_x2.png");

	/**
	 * Formats in the JVM default zone, so the printed fields are the stored wall-clock fields; the
	 * alarm's own zone is appended as a separate suffix.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd  HH:mm:ss");

	private static final Font buttonFont = new Font("Arial", Font.BOLD, 11);
	private static final Color textLightFrontColor = new Color(255, 225, 175);
	private static final Color textLightBackColor = new Color(165, 105, 60);

	/**
	 * Orders alarms by local instant (getTimeStamp), not raw time, so alarms in different zones
	 * sort by when they actually fall. The explicit comparisons avoid narrowing a long difference
	 * to int.
	 */
	public static final Comparator<GuiAlarm> ALARM_TIME_COMPARATOR = new Comparator<GuiAlarm>() {
		@Override
		public int compare(GuiAlarm a1, GuiAlarm a2) {
			long t1 = a1.getTimeStamp();
			long t2 = a2.getTimeStamp();
			if (t1 == t2) {
				return 0;
			} else if (t1 > t2) {
				return 1;
			} else {
				return -1;
			}
		}
	};

	/**
	 * Must be called when the alarm is dropped, or the polling thread keeps checking and
	 * repainting it. This very object is removed, not the first one whose fields are equal.
	 */
	public void dispose() {
		synchronized (INSTANCES) {
			for (Iterator<GuiAlarm> it = INSTANCES.iterator(); it.hasNext();) {
				if (it.next() == this) {
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * Guarded by its own monitor. The polling loop holds it for a whole pass, so a constructor or
	 * dispose call waits until that pass ends.
	 */
	private static final List<GuiAlarm> INSTANCES = new ArrayList<GuiAlarm>();
	static {
		// Started once, when the class loads; the loop never exits. An interrupt only cuts the
		// one-second sleep short, and the next pass follows at once.
		ThreadUtil.runInThread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						synchronized (INSTANCES) {
							for (GuiAlarm alarm : INSTANCES) {
								// Written on the poll thread and read by paintComponent: -1 means
								// no reminder, 0 means handed to AlarmReminder, and a positive
								// value is the milliseconds still to wait.
								alarm.nextRemind = alarm.checkAlarm();
								alarm.repaint();
							}
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// do nothing
					}
				}
			}
		});
	}

	/**
	 * Wall-clock time in the alarm's zone (zoneOffset), not a local instant; see getTimeStamp.
	 */
	private Date time;
	private String title;
	private String content;
	/**
	 * Milliseconds added to the time stamp before reminding; the snooze menu sets it relative to
	 * now.
	 */
	private int alarmOffset;
	/**
	 * -1 disarms the alarm. Any other value is added to time stamp plus offset to get the reminder
	 * moment.
	 */
	private int alarmLazy;
	// alarm cycle of the alarm
	private int alarmCycle;
	// alarm will not be reminded after this time if no lazy is set
	private Date alarmEnd;

	// offset from GMT in milliseconds
	private int zoneOffset = -1;
	// offset from GMT in milliseconds
	private int endZoneOffset = -1;

	private boolean hour24;
	/**
	 * Set through the public setters and read only by paintComponent. They are transient, so
	 * serialization skips them.
	 */
	private transient boolean settingsPressed, notifyPressed, xPressed;

	private transient long nextRemind;

	/**
	 * Time defaults to now, and polling starts at once. checkAlarm still returns -1 until a title
	 * is set.
	 */
	public GuiAlarm() {
		time = new Date();
		synchronized (INSTANCES) {
			INSTANCES.add(this);
		}
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAlarmOffset() {
		return alarmOffset;
	}

	public void setAlarmOffset(int alarmOffset) {
		this.alarmOffset = alarmOffset;
	}

	public int getZoneOffset() {
		return zoneOffset;
	}

	public void setZoneOffset(int zoneOffset) {
		this.zoneOffset = zoneOffset;
	}

	public boolean isHour24() {
		return hour24;
	}

	public void setHour24(boolean hour24) {
		this.hour24 = hour24;
	}

	public int getAlarmLazy() {
		return alarmLazy;
	}

	public void setAlarmLazy(int alarmLazy) {
		this.alarmLazy = alarmLazy;
	}

	public int getAlarmCycle() {
		return alarmCycle;
	}

	public void setAlarmCycle(int alarmCycle) {
		this.alarmCycle = alarmCycle;
	}

	public Date getAlarmEnd() {
		return alarmEnd;
	}

	public void setAlarmEnd(Date alarmEnd) {
		this.alarmEnd = alarmEnd;
	}

	public int getEndZoneOffset() {
		return endZoneOffset;
	}

	public void setEndZoneOffset(int endZoneOffset) {
		this.endZoneOffset = endZoneOffset;
	}

	/**
	 * Guards the read-modify-write of time, offset, lazy and cycle between the poll thread
	 * (checkAlarm) and menu actions run on the Swing event thread.
	 */
	public transient Object checkingLock = new Object();

	/**
	 * Returns milliseconds until the reminder, 0 when the alarm is due and handed to
	 * AlarmReminder, or -1 for none. Example for a one-shot: stamp 10:00:00, offset 0, lazy 0, now
	 * 09:59:30 gives 30000. From 10:00:00 on, each poll adds the alarm again and returns 0, until
	 * lazy is changed.
	 */
	public long checkAlarm() {
		synchronized (checkingLock) {
			// An alarm with no title yet is never checked.
			if (this.getTitle() == null) {
				return -1;
			}
			long current = System.currentTimeMillis();
			long time = this.getTimeStamp();
			long endTime = this.getAlarmEndTimeStamp();
			// With no end date, endTime is -1 and a cycling alarm cycles on without end.
			if (endTime == -1) {
				endTime = Long.MAX_VALUE;
			}
			int cycle = this.getAlarmCycle();
			// One-shot alarm. With lazy -1 it drops through to the final -1.
			if (cycle <= 0) {
				if (this.getAlarmLazy() != -1) {
					long alarmTime = time + this.getAlarmOffset() + this.getAlarmLazy();
					if (current >= alarmTime) {
						AlarmReminder.getInstance().addAlarm(this);
						return 0;
					} else {
						return alarmTime - current;
					}
				}
			} else if (cycle > 0) {
				// Still inside the cycling window.
				if (current <= endTime) {
					if (this.getAlarmLazy() == -1) {
						// reminder is not lazied, move to the next cycle after now; the cycles are
						// stepped as time stamps, as now and the end are
						long stamp = time;
						// Example: stamp 08:00, cycle 1h, now 10:30. Stamp goes 09:00, 10:00,
						// 11:00, and 11:00 is after now, so time moves forward 3h, the alarm is
						// re-armed and the server list is updated.
						boolean found = false;
						while (stamp <= endTime) {
							stamp += cycle;
							if (stamp > current) {
								// Shifting by stamp minus the old stamp moves the stored
								// wall-clock time by whole cycles in the alarm's zone.
								this.setTime(new Date(this.getTime().getTime() + stamp - time));
								this.setAlarmLazy(0);
								this.updateAlarmListToServer();
								found = true;
								break;
							}
						}
						// The end was passed before any step got past now.
						if (!found) {
							return -1;
						}
					} else {
						// reminder is lazied
						if (current >= (time + this.getAlarmOffset() + this.getAlarmLazy())) {
							AlarmReminder.getInstance().addAlarm(this);
							return 0;
						}
					}
					// Re-reads getTimeStamp because setTime above may have moved the time; the
					// local 'time' still holds the old stamp.
					return this.getTimeStamp() + this.getAlarmOffset() + this.getAlarmLazy() - current;
				} else {
					// Past the end date: an armed alarm (lazy 0) gives one last reminder, becomes
					// a disarmed one-shot and is synced. Otherwise nothing happens.
					if (this.getAlarmLazy() == 0) {
						this.setAlarmLazy(-1);
						if (this.getAlarmCycle() > 0) {
							this.setAlarmCycle(-1);
						}
						AlarmReminder.getInstance().addAlarm(this);
						this.updateAlarmListToServer();
					}
				}
			}
			return -1;
		}
	}

	/**
	 * Does nothing unless the main frame is a PageContainer holding a TimeAlarmPage. checkAlarm
	 * calls it on the poll thread while holding checkingLock.
	 */
	protected void updateAlarmListToServer() {
		if (ClientApp.mainFrame instanceof PageContainer) {
			TimeAlarmPage page = (TimeAlarmPage) ((PageContainer) ClientApp.mainFrame).findPage(TimeAlarmPage.class);
			if (page != null) {
				page.updateAlarmListToServer();
			}
		}
	}

	/**
	 * Layout uses fixed pixel offsets, mostly from the right edge, with 9-grid images stretched to
	 * fit. Each label is drawn twice, one pixel apart, for a shadowed look. Graphics.drawString
	 * rejects null, so the title must be set before painting.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// draw background
		ScreenUtil.drawImageWith9Grids(g, alarmBg.getImage(), 2, 2, this.getWidth() - 4, this.getHeight(), new Insets(
				15, 15, 15, 185), true);

		g.setColor(Color.BLACK);

		g.setFont(new Font("Arial", Font.BOLD, 13));
		g.drawString(this.getTimeString(), 30, 30);

		String timeString = this.getRemainTimeString();
		// Measured so the remaining-time text ends 150 px from the right edge, left of the
		// buttons.
		int timeStringWidth = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont()).stringWidth(timeString);
		g.drawString(timeString, this.getWidth() - timeStringWidth - 150, 30);

		// draw mask
		ScreenUtil.drawImageWith9Grids(g, alarmMask.getImage(), 20, 10, this.getWidth() - 135 - MARGIN * 2, 41,
				new Insets(5, 5, 5, 5), true);

		// draw bottom
		ScreenUtil.drawImageWith9Grids(g, alarmBottom.getImage(), 20, 47, this.getWidth() - 10 - MARGIN * 2, 80,
				new Insets(5, 5, 5, 5), true);

		// draw title text
		g.setFont(new Font("Arial", Font.BOLD, 15));

		g.setColor(Color.WHITE);
		g.drawString(this.getTitle(), 31, 71);

		g.setColor(Color.GRAY);
		g.drawString(this.getTitle(), 30, 70);

		g.setFont(new Font("Arial", Font.PLAIN, 15));

		// -1 shows the "none" text; any other value is formatted as days and hh:mm:ss.
		String nextRemind = BUNDLE.getString("timealarm.alarm.next.remind") + ' '
				+ (this.nextRemind == -1 ? BUNDLE.getString("global.none") : getHHmmssTimeString(this.nextRemind));
		int nextRemindWidth = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont()).stringWidth(nextRemind);
		g.setColor(Color.WHITE);
		g.drawString(nextRemind, this.getWidth() - nextRemindWidth - 20, 71);

		g.setColor(Color.GRAY);
		g.drawString(nextRemind, this.getWidth() - nextRemindWidth - 21, 70);

		// draw buttons
		g.setFont(buttonFont);

		String text = BUNDLE.getString("timealarm.alarm.settings");
		// A pressed button draws its image and moves its label down one pixel.
		if (this.settingsPressed) {
			g.drawImage(alarmSettings.getImage(), this.getWidth() - 129 - MARGIN * 2, 2, 66, 40, null);

			g.setColor(textLightBackColor);
			g.drawString(text, this.getWidth() - 124, 29);
			g.setColor(textLightFrontColor);
			g.drawString(text, this.getWidth() - 123, 30);
		} else {
			g.setColor(textLightBackColor);
			g.drawString(text, this.getWidth() - 124, 28);
			g.setColor(textLightFrontColor);
			g.drawString(text, this.getWidth() - 123, 29);
		}

		text = BUNDLE.getString("timealarm.alarm.remind");
		if (this.notifyPressed) {
			g.drawImage(alarmNotify.getImage(), this.getWidth() - 63 - MARGIN * 2, 2, 63, 40, null);

			g.setColor(textLightBackColor);
			g.drawString(text, this.getWidth() - 57, 29);
			g.setColor(textLightFrontColor);
			g.drawString(text, this.getWidth() - 56, 30);
		} else {
			g.setColor(textLightBackColor);
			g.drawString(text, this.getWidth() - 57, 28);
			g.setColor(textLightFrontColor);
			g.drawString(text, this.getWidth() - 56, 29);
		}

		// Close button, top left, with a separate image for the pressed state.
		if (this.xPressed) {
			g.drawImage(alarmX2.getImage(), 5, 5, 13, 13, null);
		} else {
			g.drawImage(alarmX1.getImage(), 5, 5, 13, 13, null);
		}
	}

	public void setSettingsPressed(boolean settingsPressed) {
		this.settingsPressed = settingsPressed;
	}

	public void setNotifyPressed(boolean notifyPressed) {
		this.notifyPressed = notifyPressed;
	}

	public void setXPressed(boolean xPressed) {
		this.xPressed = xPressed;
	}

	public String getTimeString() {
		StringBuilder builder = new StringBuilder();
		builder.append(BUNDLE.getString("timealarm.alarm.alarm"));
		builder.append(' ');
		builder.append(TIME_FORMAT.format(time));
		builder.append("  ");
		builder.append(TimeUtil.getTimezoneString(this.zoneOffset));
		return builder.toString();
	}

	/**
	 * Same format as the instance method but without the alarm label, for any date and offset.
	 */
	public static String getTimeString(Date time, int offset) {
		StringBuilder builder = new StringBuilder();
		builder.append(TIME_FORMAT.format(time));
		builder.append("  ");
		builder.append(TimeUtil.getTimezoneString(offset));
		return builder.toString();
	}

	/**
	 * The alarm time is kept as wall-clock time in the alarm's own zone. This shifts it into an
	 * instant for the local zone. For example, zoneOffset 8h with a local offset of 0 gives
	 * time.getTime() minus 8h. The local offset at that time counts daylight saving.
	 */
	public long getTimeStamp() {
		return this.time.getTime() - this.zoneOffset + TimeZone.getDefault().getOffset(this.time.getTime());
	}

	/**
	 * Negative once the time has passed. It ignores offset and lazy, unlike checkAlarm.
	 */
	public long getRemainTime() {
		return this.getTimeStamp() - System.currentTimeMillis();
	}

	/**
	 * -1 when there is no end, which checkAlarm treats as unlimited. Otherwise it uses the same
	 * conversion as getTimeStamp, with endZoneOffset.
	 */
	public long getAlarmEndTimeStamp() {
		if (this.alarmEnd == null) {
			return -1;
		}
		return this.alarmEnd.getTime() - this.endZoneOffset + TimeZone.getDefault().getOffset(this.alarmEnd.getTime());
	}

	/**
	 * Example: 90061000 ms is 1 day plus 3600000 + 60000 + 1000, so the result is "1" plus the day
	 * text, then " 01:01:01". The day part is left out when days is 0.
	 */
	public static String getHHmmssTimeString(long remainTime) {
		int days = (int) (remainTime / (24 * 3600 * 1000));
		int hours = (int) (((remainTime % (24 * 3600 * 1000)) / (3600 * 1000)));
		int minutes = (int) ((remainTime % (3600 * 1000)) / (60 * 1000));
		int seconds = (int) ((remainTime % (60 * 1000)) / 1000);
		StringBuilder builder = new StringBuilder();
		if (days > 0) {
			builder.append(days);
			builder.append(BUNDLE.getString("timealarm.alarm.day"));
			builder.append(' ');
		}
		builder.append(String.format("%02d:%02d:%02d", hours, minutes, seconds));
		return builder.toString();
	}

	/**
	 * Works like getHHmmssTimeString, but on the absolute value, with a passed/remain prefix.
	 * Example: -3723000 gives the passed text and " 01:02:03".
	 */
	public String getRemainTimeString() {
		boolean passed = false;
		long remainTime = this.getRemainTime();
		if (remainTime < 0) {
			passed = true;
			remainTime = -remainTime;
		}

		int days = (int) (remainTime / (24 * 3600 * 1000));
		int hours = (int) (((remainTime % (24 * 3600 * 1000)) / (3600 * 1000)));
		int minutes = (int) ((remainTime % (3600 * 1000)) / (60 * 1000));
		int seconds = (int) ((remainTime % (60 * 1000)) / 1000);
		StringBuilder builder = new StringBuilder();
		if (passed) {
			builder.append(BUNDLE.getString("timealarm.alarm.passed"));
		} else {
			builder.append(BUNDLE.getString("timealarm.alarm.remain"));
		}
		if (days > 0) {
			builder.append(' ');
			builder.append(days);
			builder.append(BUNDLE.getString("timealarm.alarm.day"));
		}
		builder.append(String.format(" %02d:%02d:%02d", hours, minutes, seconds));
		return builder.toString();
	}

	/**
	 * isApproved is read as soon as setVisible returns, and the list is pushed to the server only
	 * when it reports true.
	 */
	public void doSettings() {
		AlarmEditor editor = new AlarmEditor(this);
		editor.setVisible(true);
		if (editor.isApproved()) {
			this.updateAlarmListToServer();
		}
	}

	/**
	 * Builds the snooze menu fresh on each call and shows it under the remind button.
	 */
	public void doNotify() {
		JPopupMenu menu = new JPopupMenu();

		JMenuItem item = new JMenuItem(BUNDLE.getString("timealarm.reminder.menu.noremind"));
		menu.add(item);
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disarms the alarm and stops any cycle, so checkAlarm() returns -1 from now on.
				// The lock keeps a running check from writing over it.
				synchronized (checkingLock) {
					GuiAlarm.this.setAlarmLazy(-1);
					if (GuiAlarm.this.getAlarmCycle() > 0) {
						GuiAlarm.this.setAlarmCycle(-1);
					}
				}
				GuiAlarm.this.repaint();
			}
		});

		menu.addSeparator();

		item = new JMenuItem(BUNDLE.getString("timealarm.reminder.menu.5min"));
		menu.add(item);
		// 300000 ms is 5 minutes; the other items pass 10 and 30 minutes and 1, 2 and 3 hours.
		defineRemindAction(item, 300000);

		item = new JMenuItem(BUNDLE.getString("timealarm.reminder.menu.10min"));
		menu.add(item);
		defineRemindAction(item, 600000);

		item = new JMenuItem(BUNDLE.getString("timealarm.reminder.menu.30min"));
		menu.add(item);
		defineRemindAction(item, 30 * 60000);

		menu.addSeparator();

		item = new JMenuItem(BUNDLE.getString("timealarm.reminder.menu.1hour"));
		menu.add(item);
		defineRemindAction(item, 60 * 60000);

		item = new JMenuItem(BUNDLE.getString("timealarm.reminder.menu.2hour"));
		menu.add(item);
		defineRemindAction(item, 2 * 60 * 60000);

		item = new JMenuItem(BUNDLE.getString("timealarm.reminder.menu.3hour"));
		menu.add(item);
		defineRemindAction(item, 3 * 60 * 60000);

		menu.show(this, this.getWidth() - 66 - MARGIN * 2, 39);
	}

	/**
	 * Sets the offset so that stamp + offset equals now + time, then arms the alarm. Example:
	 * stamp 10:00, now 10:20, time 5 min gives offset 25 min, so the reminder falls at 10:25. The
	 * cycle is left as it is.
	 */
	private void defineRemindAction(JMenuItem item, final long time) {
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				synchronized (checkingLock) {
					GuiAlarm.this.setAlarmOffset((int) (System.currentTimeMillis() - GuiAlarm.this.getTimeStamp() + time));
					GuiAlarm.this.setAlarmLazy(0);
				}
				GuiAlarm.this.repaint();
			}
		});
	}

	/**
	 * The alarm is removed and disposed only when the user confirms and a TimeAlarmPage is found.
	 */
	public void doDelete() {
		if (JOptionPane.showConfirmDialog(ClientApp.mainFrame, BUNDLE.getString("timealarm.alarm.prompt.reomove"),
				BUNDLE.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			if (ClientApp.mainFrame instanceof PageContainer) {
				TimeAlarmPage page = (TimeAlarmPage) ((PageContainer) ClientApp.mainFrame)
						.findPage(TimeAlarmPage.class);
				if (page != null) {
					page.removeAlarm(this);
					this.dispose();
				}
			}
		}
	}

	/**
	 * Uses alarmOffset, content, hour24, time, title and zoneOffset, matching equals. Lazy, cycle,
	 * end and endZoneOffset are left out of both.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.alarmOffset;
		result = prime * result + (this.content == null ? 0 : this.content.hashCode());
		result = prime * result + (this.hour24 ? 1231 : 1237);
		result = prime * result + (this.time == null ? 0 : this.time.hashCode());
		result = prime * result + (this.title == null ? 0 : this.title.hashCode());
		result = prime * result + this.zoneOffset;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		GuiAlarm other = (GuiAlarm) obj;
		if (this.alarmOffset != other.alarmOffset) {
			return false;
		}
		if (this.content == null) {
			if (other.content != null) {
				return false;
			}
		} else if (!this.content.equals(other.content)) {
			return false;
		}
		if (this.hour24 != other.hour24) {
			return false;
		}
		if (this.time == null) {
			if (other.time != null) {
				return false;
			}
		} else if (!this.time.equals(other.time)) {
			return false;
		}
		if (this.title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!this.title.equals(other.title)) {
			return false;
		}
		if (this.zoneOffset != other.zoneOffset) {
			return false;
		}
		return true;
	}

}
