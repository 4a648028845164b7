/*
 * Builds a page with the clock list on the west and the alarm list in the center. Each list is
 * laid out by its arranger, with an add button and a count label below it. The add and remove
 * methods keep four things in step: the editing list, its arranger, the count label and the copy
 * pushed through ClientApp to the server. Adding is refused once a list reaches the limit from the
 * current right set. createPageView must run before any add, remove or stat call, because it
 * creates the lists, arrangers and labels those methods use.
 */
package com.bridanor.profriend.client.page.timealarm;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.BasePage;
import com.bridanor.profriend.client.page.PageContainer;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.user.right.BaseRightSet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Time management page
 * 
 */
public class TimeAlarmPage extends BasePage {
    private static final Log LOG = LogFactory.getLog(TimeAlarmPage.class);
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Set only in createPageView from ClientApp.getClockList(). The same list object is handed to
     * ClockArranger, so entries added or removed here are the ones the arranger lays out.
     */
    private List<GuiClock> editingClockList;
    private ClockArranger clockArranger;

    /**
     * Like the clock list, this comes from ClientApp.getAlarmList() and is shared with
     * AlarmArranger.
     */
    private List<GuiAlarm> editingAlarmList;
    private AlarmArranger alarmArranger;

    private JLabel clockStatLabel;
    private JLabel alarmStatLabel;

    /**
     * Default constructor.
     * 
     * @param pageContainer
     *            parent container
     */
    public TimeAlarmPage(PageContainer pageContainer) {
        super(pageContainer);
        // The hook runs on its own thread during JVM shutdown and submits both lists one last
        // time. A failed submit is caught and logged inside each update method.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                updateClockListToServer();
                updateAlarmListToServer();
            }
        });
    }

    @Override
    protected JToggleButton createPageButton() {
        // creating toggle button
        JToggleButton toggleButton = new JToggleButton(BUNDLE.getString("timealarm.toggle.button"));
        toggleButton.setToolTipText(BUNDLE.getString("timealarm.toggle.button.tip"));
        toggleButton.setIcon(ResourceUtil.getImageIcon("time_alarm.png"));
        return toggleButton;
    }

    @Override
    protected JComponent createPageView() {
        // creating page view
        JPanel mainPanel = new JPanel(new BorderLayout());
        // The arranger is built right after the list is fetched, because its constructor receives
        // the list itself.
        editingClockList = ClientApp.getClockList();
        clockArranger = new ClockArranger(this, editingClockList);

        JPanel clockViewPanel = new JPanel(new BorderLayout());
        clockViewPanel.add(clockArranger.getComponent(), BorderLayout.CENTER);

        JPanel clockToolbarPanel = new JPanel(new BorderLayout(10, 10));
        clockToolbarPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JButton addClockButton = new JButton(BUNDLE.getString("timealarm.clock.toolbar.add"));
        addClockButton.setIcon(ResourceUtil.getImageIcon("addclock.png"));
        addClockButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The clock is created before the editor opens and is added to the page only if
                // the editor reports approval.
                GuiClock clock = new GuiClock();
                ClockEditor clockEditor = new ClockEditor(clock);

                clockEditor.setVisible(true);

                if (clockEditor.isApproved()) {
                    addClock(clock);
                }
            }
        });
        clockToolbarPanel.add(addClockButton, BorderLayout.WEST);

        clockStatLabel = new JLabel();
        clockToolbarPanel.add(clockStatLabel, BorderLayout.CENTER);

        clockViewPanel.add(clockToolbarPanel, BorderLayout.SOUTH);
        mainPanel.add(clockViewPanel, BorderLayout.WEST);

        editingAlarmList = ClientApp.getAlarmList();
        alarmArranger = new AlarmArranger(editingAlarmList);

        JPanel alarmViewPanel = new JPanel(new BorderLayout());
        alarmViewPanel.add(alarmArranger.getComponent(), BorderLayout.CENTER);

        JPanel alarmToolbarPanel = new JPanel(new BorderLayout(10, 10));
        alarmToolbarPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JButton addAlarmButton = new JButton(BUNDLE.getString("timealarm.alarm.toolbar.add"));
        addAlarmButton.setIcon(ResourceUtil.getImageIcon("addalarm.png"));
        addAlarmButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GuiAlarm alarm = new GuiAlarm();
                // New alarms default to the local offset now, daylight saving included.
                alarm.setZoneOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
                AlarmEditor alarmEditor = new AlarmEditor(alarm);

                alarmEditor.setVisible(true);

                if (alarmEditor.isApproved()) {
                    addAlarm(alarm);
                }
            }
        });
        alarmToolbarPanel.add(addAlarmButton, BorderLayout.WEST);

        alarmStatLabel = new JLabel();
        alarmToolbarPanel.add(alarmStatLabel, BorderLayout.CENTER);

        alarmViewPanel.add(alarmToolbarPanel, BorderLayout.SOUTH);
        mainPanel.add(alarmViewPanel, BorderLayout.CENTER);

        updateClockStat();
        updateAlarmStat();

        return mainPanel;
    }

    /**
     * Update the clock's toolbar label.
     * 
     */
    private void updateClockStat() {
        // The bundle text holds $cur and $max placeholders. replaceFirst takes a regex, so the
        // dollar sign is escaped, and only the first occurrence of each is replaced. For example,
        // with 3 clocks and a permitted maximum of 5, a text such as "$cur / $max" becomes "3 /
        // 5".
        String clockStatText = BUNDLE.getString("timealarm.clock.toolbar.stat").replaceFirst("\\$cur",
                String.valueOf(editingClockList.size())).replaceFirst("\\$max",
                String.valueOf(ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_CLOCK_NUMBER)));

        clockStatLabel.setText(clockStatText);
    }

    /**
     * Update the alarm's toolbar label.
     * 
     */
    private void updateAlarmStat() {
        // Same substitution as the clock label, using the alarm count and the alarm limit.
        String alarmStatText = BUNDLE.getString("timealarm.alarm.toolbar.stat").replaceFirst("\\$cur",
                String.valueOf(editingAlarmList.size())).replaceFirst("\\$max",
                String.valueOf(ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_ALARM_NUMBER)));

        alarmStatLabel.setText(alarmStatText);
    }

    /**
     * Add a alarm.
     * 
     * @param alarm
     */
    public void addAlarm(GuiAlarm alarm) {
        // The limit check runs before the null check, so a full list shows the warning even for
        // null. With a limit of 5 and 5 alarms already listed, the next alarm is refused.
        if (editingAlarmList.size() >= ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_ALARM_NUMBER)) {
            // The refused alarm leaves the polling, so it never reminds.
            if (alarm != null) {
                alarm.dispose();
            }
            JOptionPane.showMessageDialog(ClientApp.mainFrame, BUNDLE.getString("timealarm.too.many.alarms.message"),
                    BUNDLE.getString("timealarm.too.many.alarms.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (alarm != null) {
            editingAlarmList.add(alarm);
            alarmArranger.setupSlots(false);
            alarmArranger.addAlarmToLayout(alarm);

            // The alarm is placed at x equal to the view width, which is the right edge of the
            // view. Its y comes from the slot at its list index, which setupSlots prepared after
            // the append.
            alarm.setLocation(alarmArranger.getViewWidth(),
                    alarmArranger.getSlotPosition(editingAlarmList.indexOf(alarm)).y);

            // The alarm is marked as the dragging alarm before drifting starts.
            alarmArranger.setDraggingAlarm(alarm);
            alarmArranger.startDrifting();
            updateAlarmStat();

            // The server push comes last, after the list, layout and label are updated.
            updateAlarmListToServer();
        }
    }

    /**
     * Update the alarm list to server.
     * 
     */
    public void updateAlarmListToServer() {
        // setAlarmList runs outside the try, so only the submit call is guarded. If the submit
        // throws, the error is logged and the page keeps its list unchanged.
        ClientApp.setAlarmList(editingAlarmList);

        try {
            // Submit alarm list to server
            ClientApp.submitAlarmListRequest(ClientApp.curUser.getAlarms());
        } catch (Exception ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Can not submit the alarm list.", ex);
            }
        }

    }

    /**
     * Add a clock.
     * 
     * @param clock
     */
    public void addClock(GuiClock clock) {
        // The check uses >=, so the count can reach the limit but never exceed it. With a limit of
        // 5, adding a sixth clock only shows the warning.
        if (editingClockList.size() >= ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_CLOCK_NUMBER)) {
            JOptionPane.showMessageDialog(ClientApp.mainFrame, BUNDLE.getString("timealarm.too.many.clocks.message"),
                    BUNDLE.getString("timealarm.too.many.clocks.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (clock != null) {
            editingClockList.add(clock);
            clockArranger.setupSlots(false);
            clockArranger.addClockToLayout(clock);

            // New clocks start one view width to the left, at x equal to minus the view width, at
            // the y of their slot. New alarms start on the right instead.
            clock.setLocation(-clockArranger.getViewWidth(),
                    clockArranger.getSlotPosition(editingClockList.indexOf(clock)).y);

            clockArranger.startDrifting();
            updateClockStat();

            updateClockListToServer();
        }
    }

    /**
     * Update clock list to server.
     * 
     */
    public void updateClockListToServer() {
        // As with alarms, the list is stored in ClientApp before the submit. Only the submit sits
        // inside the try.
        ClientApp.setClockList(editingClockList);
        try {
            // Submit clock list to server.
            ClientApp.submitClockListRequest(ClientApp.curUser.getClocks());
        } catch (Exception ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Can not submit the clock list.", ex);
            }
        }

    }

    /**
     * Remove a clock.
     * 
     * @param clock
     */
    public void removeClock(GuiClock clock) {
        if (clock != null) {
            // List.remove drops the first element equal to the clock. The label and the server
            // push then reflect the shortened list before the arranger removes the component.
            editingClockList.remove(clock);
            updateClockStat();
            updateClockListToServer();
            clockArranger.removeClock(clock);
        }
    }

    /**
     * Remove a alarm.
     * 
     * @param alarm
     */
    public void removeAlarm(GuiAlarm alarm) {
        if (alarm != null) {
            // This very alarm is removed, not the first one whose fields are equal.
            for (int i = 0; i < editingAlarmList.size(); i++) {
                if (editingAlarmList.get(i) == alarm) {
                    editingAlarmList.remove(i);
                    break;
                }
            }
            // The label update and the server push run even when the loop found no matching alarm.
            updateAlarmStat();
            updateAlarmListToServer();
            // The arranger is told last, after the list and the server copy no longer hold the
            // alarm.
            alarmArranger.removeAlarm(alarm);
        }
    }
}
