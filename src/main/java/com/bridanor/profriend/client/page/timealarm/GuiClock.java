package com.bridanor.profriend.client.page.timealarm;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.PageContainer;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.ScreenUtil;
import com.bridanor.profriend.client.utility.ThreadUtil;
import com.bridanor.profriend.client.utility.TimeUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * A compound GUI component of clock. The clock includes following parts: <ul> <li>Border</li> <li>Background</li>
 * <li>Mask</li> <li>Delete Button</li> <li>Configure Button</li> <li>Alarm Button</li> <li>Date Label</li> <li>Time
 * Label</li> <li>Timezone Label</li> <li>Name Label</li></ul>
 */
public class GuiClock extends JComponent {
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    private static final long serialVersionUID = 1L;

    // ----------------------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------------------
    private static final int MARGIN = 2;

    // ----------------------------------------------------------------------------------
    // Resources
    // ----------------------------------------------------------------------------------
    private static final ImageIcon clockBg = ResourceUtil.getImageIcon("clock_bg.png");
    private static final ImageIcon clockMask = ResourceUtil.getImageIcon("clock_mask.png");
    private static final ImageIcon clockConf = ResourceUtil.getImageIcon("clock_conf.png");
    private static final ImageIcon clockAlarm = ResourceUtil.getImageIcon("clock_alarm.png");
    private static final ImageIcon clockX1 = ResourceUtil.getImageIcon("clock_x1.png");
    private static final ImageIcon clockX2 = ResourceUtil.getImageIcon("clock_x2.png");
    private static final Font dateFont = new Font("Arial", Font.BOLD, 12);
    private static final Font timeFont = new Font("Arial", Font.BOLD, 28);

    /**
     * One format call yields every field, joined by '|' and split below into parts: 0 date, 1
     * weekday, 2 HH (0-23), 3 hh (1-12), 4 minutes, 5 seconds, 6 AM/PM. At 13:05:09, parts 2 to 6
     * are "13", "01", "05", "09", "PM". Locale.US keeps the month, weekday and AM/PM text in
     * English.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("d MMM yyyy'|'EEEE'|'HH'|'hh'|'mm'|'ss'|'a",
            Locale.US);

    private static final Font buttonFont = new Font("Arial", Font.BOLD, 11);
    private static final Color textLightFrontColor = new Color(255, 225, 175);
    private static final Color textLightBackColor = new Color(165, 105, 60);

    private static final List<GuiClock> INSTANCES = new ArrayList<GuiClock>();

    static {
        // A single background thread repaints every registered clock twice a second and flips
        // tick, which makes the colon blink. An interrupt only cuts the sleep short, and the loop
        // never exits.
        ThreadUtil.runInThread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        // The list stays locked while it is iterated, so a constructor or dispose
                        // call on another thread waits instead of changing the list mid-loop.
                        synchronized (INSTANCES) {
                            for (Iterator<GuiClock> iterator = INSTANCES.iterator(); iterator.hasNext();) {
                                GuiClock clock = iterator.next();
                                clock.repaint();
                            }
                        }

                        Thread.sleep(500);

                    } catch (InterruptedException e) {
                        // do nothing
                    }

                    // tick flips on every pass, including a pass whose sleep was interrupted.
                    tick = !tick;
                }
            }
        });
    }

    /**
     * Permanently release the resources used by this component.
     */
    public void dispose() {
        synchronized (INSTANCES) {
            // Once removed, this clock is no longer repainted by the background thread. Until
            // dispose runs, the list keeps a reference to it.
            INSTANCES.remove(this);
        }
    }

    // ----------------------------------------------------------------------------------
    // Class variables
    // ----------------------------------------------------------------------------------
    private static boolean tick;
    // ----------------------------------------------------------------------------------
    // Instance variables
    // ----------------------------------------------------------------------------------
    // Temporary states
    private transient boolean confPressed;
    private transient boolean alarmPressed;
    private transient boolean xPressed;

    // ----------------------------------------------------------------------------------
    // Business properties
    // ----------------------------------------------------------------------------------
    private String name; // Name of the clock
    private int zoneOffset; // zone offset of the time in milliseconds
    private boolean hour24;

    /**
     * Default constructor
     */
    public GuiClock() {
        setFocusable(false);

        // The fixed size is the 300x80 background plus MARGIN 2 on each side: 300 + 2*2 = 304 and
        // 80 + 2*2 = 84.
        Dimension dimension = new Dimension(304, 84);

        setPreferredSize(dimension);
        setMaximumSize(dimension);
        setMinimumSize(dimension);

        synchronized (INSTANCES) {
            INSTANCES.add(this);
        }
    }

    /**
     * Indicate that the configuration button is being pressed or released.
     * 
     * @param confPressed
     */
    public void setConfPressed(boolean confPressed) {
        this.confPressed = confPressed;
    }

    /**
     * Indicate that the alarm button is being pressed or released.
     * 
     * @param alarmPressed
     */
    public void setAlarmPressed(boolean alarmPressed) {
        this.alarmPressed = alarmPressed;
    }

    /**
     * Indicate that the X Button is being pressed or released.
     * 
     * @param xPressed
     */
    public void setXPressed(boolean xPressed) {
        this.xPressed = xPressed;
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the zoneOffset
     */
    public int getZoneOffset() {
        return zoneOffset;
    }

    /**
     * @param zoneOffset
     *            the zoneOffset to set
     */
    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    /**
     * @return the hour24
     */
    public boolean isHour24() {
        return hour24;
    }

    /**
     * @param hour24
     *            the hour24 to set
     */
    public void setHour24(boolean hour24) {
        this.hour24 = hour24;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Draw background
        g.drawImage(clockBg.getImage(), MARGIN, MARGIN, 300, 80, null);

        // Draw text
        Calendar cal = Calendar.getInstance();
        // All clocks share this one formatter, so each paint sets its own zone before formatting.
        // Without this, a clock would show the zone of whichever clock painted last.
        timeFormat.setTimeZone(TimeUtil.getTimeZoneByOffset(zoneOffset));
        String[] parts = timeFormat.format(cal.getTime()).split("[|]");

        g.setFont(dateFont);
        g.setColor(Color.BLACK);

        // Draw name
        if (getName() != null) {
            g.drawString(getName(), 30, 27);
        }

        // Draw date
        g.drawString(parts[0], 30, 45);
        g.drawString(parts[1], 30, 60);

        // Draw timezone
        String tzString = TimeUtil.getTimezoneString(zoneOffset);
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
        int tzWidth = fontMetrics.stringWidth(tzString);
        // The timezone text is right-aligned so that it ends 65 px before the component's right
        // edge. At width 304 it ends at x=239.
        g.drawString(tzString, getWidth() - tzWidth - 65, 27);

        if (!isHour24()) {
            // AM/PM appears only in 12-hour mode. The hour then comes from hh, so noon and
            // midnight show "12".
            g.drawString(parts[6], 212, 55);
        }

        g.setFont(timeFont);
        g.setColor(Color.BLACK);

        // Draw time
        if (isHour24()) {
            g.drawString(parts[2] + "  " + parts[4], 112, 58);
        } else {
            g.drawString(parts[3] + "  " + parts[4], 112, 58);
        }

        // The colon is drawn separately on every other half-second pass. The two spaces between
        // hour and minute leave its gap at x=147.
        if (tick) {
            g.drawString(":", 147, 57);
        }

        // Draw mask
        ScreenUtil.drawImageWith9Grids(g, clockMask.getImage(), 17, 7, 247, 75, new Insets(15, 15, 15, 15), true);

        // Draw buttons
        g.setFont(buttonFont);
        String confLabel = BUNDLE.getString("timealarm.clock.config");

        // When pressed, the button image is drawn and the label moves down 1 px. The label is
        // always drawn twice, dark then light at +1/+1, as a shadow.
        if (confPressed) {
            g.drawImage(clockConf.getImage(), 253, 3, 49, 40, null);
            g.setColor(textLightBackColor);
            g.drawString(confLabel, 258, 28);
            g.setColor(textLightFrontColor);
            g.drawString(confLabel, 259, 29);
        } else {
            g.setColor(textLightBackColor);
            g.drawString(confLabel, 258, 27);
            g.setColor(textLightFrontColor);
            g.drawString(confLabel, 259, 28);
        }

        String alarmLabel = BUNDLE.getString("timealarm.clock.alarm");

        if (alarmPressed) {
            g.drawImage(clockAlarm.getImage(), 253, 43, 49, 39, null);
            g.setColor(textLightBackColor);
            g.drawString(alarmLabel, 260, 66);
            g.setColor(textLightFrontColor);
            g.drawString(alarmLabel, 261, 67);
        } else {
            g.setColor(textLightBackColor);
            g.drawString(alarmLabel, 260, 65);
            g.setColor(textLightFrontColor);
            g.drawString(alarmLabel, 261, 66);
        }

        if (xPressed) {
            g.drawImage(clockX2.getImage(), 5, 5, 13, 13, null);
        } else {
            g.drawImage(clockX1.getImage(), 5, 5, 13, 13, null);
        }
    }

    /**
     * Do configure the clock.
     */
    public void doConfigure() {
        ClockEditor clockEditor = new ClockEditor(this);
        clockEditor.setVisible(true);

        // The clock list is sent to the server only when the main frame is a PageContainer holding
        // a TimeAlarmPage. Otherwise the edits stay local.
        if (clockEditor.isApproved() && ClientApp.mainFrame instanceof PageContainer) {
            TimeAlarmPage page = (TimeAlarmPage) ((PageContainer) ClientApp.mainFrame).findPage(TimeAlarmPage.class);

            if (page != null) {
                page.updateClockListToServer();
            }
        }
    }

    /**
     * Do set up the alarm.
     * 
     * @return the alarm if the editor was approved, otherwise null
     */
    public GuiAlarm doAlarmSetup() {
        // Do set up a default Alarm object.
        GuiAlarm alarm = new GuiAlarm();

        // Adjust the time of the alarm according to the time zone of the clock.
        alarm.setTime(new Date(alarm.getTime().getTime() + TimeUtil.getDeltaTimezoneOffset(zoneOffset)));
        // The default alarm time was shifted by the delta for this clock's offset, and the alarm
        // stores the same offset, so it opens in this clock's zone.
        alarm.setZoneOffset(zoneOffset);

        AlarmEditor alarmEditor = new AlarmEditor(alarm);
        alarmEditor.setVisible(true);

        // Callers get null on cancel. addAlarm ignores a null alarm after its limit check.
        return alarmEditor.isApproved() ? alarm : null;
    }

    /**
     * Do delete the clock from the page.
     * 
     */
    public void doDelete() {
        int button = JOptionPane.showConfirmDialog(ClientApp.mainFrame, BUNDLE
                .getString("timealarm.clock.prompt.reomove"), BUNDLE.getString("global.title.confirm"),
                JOptionPane.YES_NO_OPTION);

        if (button == JOptionPane.YES_OPTION && ClientApp.mainFrame instanceof PageContainer) {
            TimeAlarmPage page = (TimeAlarmPage) ((PageContainer) ClientApp.mainFrame).findPage(TimeAlarmPage.class);

            if (page != null) {
                page.removeClock(this);
                // The clock is disposed only after the page has removed it. If no page is found,
                // it remains listed and keeps repainting.
                dispose();
            }
        }
    }
}
