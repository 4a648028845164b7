/*
 * Runs the alarm page end to end against the server stub. The test adds an alarm with a picked
 * time and repeats, lets title-only alarms fire into the reminder window, and snoozes, edits,
 * deletes and drags cards. It then logs in again to check the saved order, fills the list to its
 * limit of 10 and checks that an eleventh alarm is refused and never fires. A second test builds
 * GuiAlarm objects directly and checks the waits that checkAlarm and getRemainTime return for
 * cycles, foreign zones, daylight saving time and an ended repeat. The reminder window is looked
 * up by its title, "ProFriend Alarm".
 */
package com.bridanor.profriend.client.page.timealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.page.onlinehome.OnlineHomePage;
import com.bridanor.profriend.domain.Alarm;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Job 15: alarms are added with a picked time, set to repeat, snoozed, changed, deleted,
 * reordered and limited; a due alarm opens the reminder; the list comes back in order at the
 * next login.
 */
public class AlarmTest {

    /**
     * One day in milliseconds, 86,400,000, which fits in an int; the end check multiplies by 7L so
     * the product is computed as a long.
     */
    private static final int DAY = 24 * 3600 * 1000;

    /**
     * The title field is the text field whose grandparent is not a JSpinner, because each
     * spinner's editor field sits in an editor panel inside the spinner.
     */
    private static void title(AlarmEditor editor, String title) {
        Gui.onEdt(() -> {
            Gui.find(editor, JTextField.class, f -> !(f.getParent().getParent() instanceof JSpinner)).setText(title);
            return null;
        });
    }

    /**
     * Clicks OK and waits until the editor is gone, so the next step sees the saved alarm or the
     * next window.
     */
    private static void ok(AlarmEditor editor) {
        Gui.click(editor, "OK");
        Gui.waitFor("the alarm editor to close", () -> !editor.isShowing());
    }

    /**
     * Adds an alarm with only a title; the rest of the test treats such an alarm as due at once.
     */
    private static void addAlarm(Page page, String title) {
        Gui.click(page.main, "Add Alarm");
        AlarmEditor editor = Gui.window(AlarmEditor.class);
        title(editor, title);
        ok(editor);
    }

    /** Picks the day after tomorrow's date at 09:00:00 in zone +08:00, or a week later. */
    private static Calendar pick(AbstractButton button, int days) {
        // The date comes from the default zone's calendar the given number of days ahead, while
        // the time and zone are fixed at 09:00:00 +08:00. Calendar.MONTH counts from zero, hence
        // the + 1. The calendar is returned so the caller can build the expected date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        pick(button, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE), 9, 0, 0, 8, 0);
        return day;
    }

    /** Picks year, month, day, hour, minute, second and the zone's hours and minutes. */
    private static void pick(AbstractButton button, int... values) {
        // The click is queued rather than run and awaited, so the test thread can go on and find
        // the picker window that the click opens.
        Gui.later(button::doClick);
        TimePicker picker = Gui.window(TimePicker.class);
        Gui.onEdt(() -> {
            List<JSpinner> s = Gui.all(picker, JSpinner.class, x -> true);
            // Values go to the picker's spinners in their on-screen order; when there are fewer
            // values than spinners, the rest keep their values.
            for (int i = 0; i < values.length; i++) {
                s.get(i).setValue(values[i]);
            }
            return null;
        });
        Gui.click(picker, "OK");
        Gui.waitFor("the picker to close", () -> !picker.isShowing());
    }

    private static List<String> titles(List<GuiAlarm> alarms) {
        return alarms.stream().map(GuiAlarm::getTitle).collect(Collectors.toList());
    }

    private static Window reminder() {
        return Gui.window("ProFriend Alarm");
    }

    @Test
    public void alarmsPickedRepeatedRemindedSnoozedEditedDeletedLimitedAndRestored() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            Page page = new Page(Client.loggedIn("ann", "secret1"));
            assertEquals("0 of 10 alarms", page.stat("alarms"));

            Gui.click(page.main, "Add Alarm");
            AlarmEditor editor = Gui.window(AlarmEditor.class);
            // Submitting without a title must be refused before anything else is set.
            Gui.click(editor, "OK");
            assertEquals("Please enter a title.", Gui.answer("Missing Title", "OK"));
            Calendar day = pick(Gui.button(editor, "Pick..."), 2);
            // The expected label joins the picked date, the time and the zone, with two spaces
            // between them.
            String expected = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "  09:00:00  GMT+08:00";
            Gui.find(editor, JLabel.class, l -> l.getText().equals(expected));
            title(editor, "Standup");
            Gui.onEdt(() -> {
                Gui.find(editor, JTextArea.class, a -> true).setText("Daily meeting");
                List<JComboBox> boxes = Gui.all(editor, JComboBox.class, b -> true);
                // These set a reminder offset, repeats and a repeat unit. The assertions below
                // expect 600000 ms, which is 10 minutes from the spinner's 10, and a cycle of one
                // day.
                boxes.get(0).setSelectedIndex(1);
                Gui.find(editor, JSpinner.class, s -> true).setValue(10);
                Gui.find(editor, JCheckBox.class, c -> true).doClick();
                boxes.get(1).setSelectedIndex(1);
                return null;
            });
            // The end of the repeats is picked nine days ahead, seven days after the start, which
            // the assertion on the end time checks in whole seconds.
            pick(Gui.find(editor, AbstractButton.class, b -> "Pick the end of the repeats".equals(b.getToolTipText())), 9);
            ok(editor);
            Alarm standup = ClientApp.curUser.getAlarms().iterator().next();
            assertEquals("Standup", standup.getTitle());
            assertEquals("Daily meeting", standup.getContent());
            // The zone +08:00 is stored as 8 × 3,600,000 = 28,800,000 ms.
            assertEquals(8 * 3600000, standup.getZoneOffset());
            assertEquals(600000, standup.getAlarmOffset());
            assertEquals(DAY, standup.getAlarmCycle());
            assertEquals(7L * DAY / 1000, standup.getAlarmEnd().getTime() / 1000 - standup.getTime().getTime() / 1000);
            assertEquals("1 of 10 alarms", page.stat("alarms"));

            // alarms due now open the reminder; remind later, view all, dismiss all
            addAlarm(page, "Now");
            addAlarm(page, "Also now");
            // The two title-only alarms fire together and gather in one reminder window as two
            // tabs.
            Window reminder = reminder();
            JTabbedPane tabs = Gui.find((java.awt.Container) reminder, JTabbedPane.class, t -> true);
            Gui.waitFor("two reminders", () -> tabs.getTabCount() == 2);
            for (String button : new String[] { "View All", "Snooze All", "Dismiss All", "Snooze", "Dismiss" }) {
                assertTrue(button, Gui.whole(Gui.button((java.awt.Container) reminder, button)));
            }
            Gui.click((java.awt.Container) reminder, "Snooze");
            Gui.waitFor("one reminder", () -> tabs.getTabCount() == 1);
            // Cards are in the order they were added: 0 Standup, 1 Now, 2 Also now. The alarm
            // snoozed from the window is expected to be Now.
            List<GuiAlarm> alarms = page.cards(page.alarms, GuiAlarm.class, 3);
            GuiAlarm now = alarms.get(1);
            long wait = now.checkAlarm();
            // checkAlarm is expected to return the milliseconds until the next reminder. Five
            // minutes is 300,000 ms, and the lower bound leaves ten seconds for the test's own
            // delay.
            assertTrue("reminded again in five minutes: " + wait, wait > 290000 && wait <= 300000);
            // Switching to the home page first lets the test see View All select the alarm page.
            Gui.onEdt(() -> {
                page.main.switchToPage(OnlineHomePage.class);
                return null;
            });
            Gui.click((java.awt.Container) reminder, "View All");
            Gui.waitFor("the alarm page", () -> page.main.findPage(TimeAlarmPage.class).getPageButton().isSelected());
            Gui.click((java.awt.Container) reminder, "Dismiss");
            Gui.waitFor("the reminder to close", () -> !reminder.isShowing());
            // A dismissed alarm's lazy value reads -1, and one snoozed from the menu reads 0, as
            // checked below.
            assertEquals(-1, alarms.get(2).getAlarmLazy());

            // the snooze menu
            Page.click(page.alarms, alarms.get(2), alarms.get(2).getWidth() - 30, 20);
            Gui.clickMenu("In 5 minutes");
            Gui.waitFor("the alarm snoozed", () -> alarms.get(2).getAlarmLazy() == 0);
            wait = alarms.get(2).checkAlarm();
            assertTrue("snoozed for five minutes: " + wait, wait > 290000 && wait <= 300000);

            // settings
            Page.click(page.alarms, alarms.get(0), alarms.get(0).getWidth() - 100, 20);
            AlarmEditor settings = Gui.window(AlarmEditor.class);
            assertEquals("Standup", Gui.find(settings, JTextField.class, f -> "Standup".equals(f.getText())).getText());
            title(settings, "Standup 2");
            ok(settings);
            assertTrue(ClientApp.curUser.getAlarms().stream().anyMatch(a -> a.getTitle().equals("Standup 2")));

            // delete after confirming, then drag the last to the top
            Page.click(page.alarms, alarms.get(1), 10, 10);
            Gui.answer("Confirm", "Yes");
            Gui.waitFor("two alarms", () -> ClientApp.curUser.getAlarms().size() == 2);
            assertEquals("2 of 10 alarms", page.stat("alarms"));
            List<GuiAlarm> two = page.cards(page.alarms, GuiAlarm.class, 2);
            // Dragging the second card 84 pixels up puts it above the first, as the next assertion
            // expects.
            Page.drag(page.alarms, two.get(1), -84);
            assertEquals(List.of("Also now", "Standup 2"), titles(page.cards(page.alarms, GuiAlarm.class, 2)));

            // Running the shutdown hooks saves the list order before the next login reads it back.
            Client.runShutdownHooks();
            Page next = new Page(Client.nextLogin("ann", "secret1"));
            List<GuiAlarm> restored = next.cards(next.alarms, GuiAlarm.class, 2);
            assertEquals(List.of("Also now", "Standup 2"), titles(restored));
            assertEquals(DAY, restored.get(1).getAlarmCycle());

            // due at once, so the reminder gathers them: later all, then dismiss all
            for (int i = 3; i <= 10; i++) {
                addAlarm(next, "Alarm " + i);
                if (i == 6) {
                    Gui.waitFor("four reminders", () -> tabs.getTabCount() == 4);
                    Gui.click((java.awt.Container) reminder, "Snooze All");
                    Gui.waitFor("the reminder to close", () -> !reminder.isShowing());
                }
            }
            Gui.waitFor("four more reminders", () -> tabs.getTabCount() == 4);
            List<GuiAlarm> ten = next.cards(next.alarms, GuiAlarm.class, 10);
            // Card 2 is Alarm 3, snoozed by Snooze All, and card 9 is Alarm 10, dismissed by
            // Dismiss All.
            assertTrue(ten.get(2).getAlarmLazy() > 0);
            Gui.click((java.awt.Container) reminder, "Dismiss All");
            Gui.waitFor("the reminder to close", () -> !reminder.isShowing());
            assertEquals(-1, ten.get(9).getAlarmLazy());
            assertEquals("10 of 10 alarms", next.stat("alarms"));
            // one too many, due in four seconds, is refused and never reminds
            Gui.click(next.main, "Add Alarm");
            AlarmEditor refused = Gui.window(AlarmEditor.class);
            title(refused, "One too many");
            // The eleventh alarm would be due four seconds from now in GMT with zone +00:00. The
            // six-second pause passes that moment to show that the refused alarm never fires.
            Calendar soon = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            soon.add(Calendar.SECOND, 4);
            pick(Gui.button(refused, "Pick..."), soon.get(Calendar.YEAR), soon.get(Calendar.MONTH) + 1,
                    soon.get(Calendar.DATE), soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE),
                    soon.get(Calendar.SECOND), 0, 0);
            ok(refused);
            assertEquals("You can not add more alarms.", Gui.answer("Too Many Alarms", "OK"));
            assertEquals(10, ClientApp.curUser.getAlarms().size());
            Gui.pause(6000);
            assertFalse(Gui.showing("ProFriend Alarm"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void repeatingAlarmMovesToNextCycleAndEndsWithOneLastReminder() {
        // The default zone's offset at this moment, daylight saving time included, so these alarms
        // share the machine's zone.
        int local = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        GuiAlarm daily = new GuiAlarm();
        daily.setTitle("Daily");
        daily.setZoneOffset(local);
        // The alarm started 23 hours ago with a one-day cycle, so its next time is an hour away;
        // checking it moves it there and sets its lazy value to 0.
        daily.setTime(new Date(System.currentTimeMillis() - DAY + 3600000));
        daily.setAlarmCycle(DAY);
        daily.setAlarmEnd(new Date(System.currentTimeMillis() + 7L * DAY));
        daily.setEndZoneOffset(local);
        daily.setAlarmLazy(-1);
        long wait = daily.checkAlarm();
        assertEquals(0, daily.getAlarmLazy());
        assertTrue("the next cycle is in an hour: " + wait, wait > 3590000 && wait <= 3600000);
        // with no end it cycles on, stepped in its own zone, five hours ahead of this one
        GuiAlarm abroad = new GuiAlarm();
        abroad.setTitle("Abroad");
        abroad.setZoneOffset(local + 5 * 3600000);
        // The expected 23 hours works out as follows: a start 20 hours ago, read five hours
        // earlier in the alarm's zone, is 25 hours ago, and stepping by two days gives −25 + 48 =
        // 23.
        abroad.setTime(new Date(System.currentTimeMillis() - DAY + 4 * 3600000));
        abroad.setAlarmCycle(DAY);
        abroad.setAlarmLazy(-1);
        wait = abroad.checkAlarm();
        abroad.dispose();
        assertTrue("the next cycle is in 23 hours: " + wait, wait > 23 * 3600000 - 10000 && wait <= 23 * 3600000);
        // in daylight saving time, an alarm two hours ahead in GMT is due in two hours
        TimeZone home = TimeZone.getDefault();
        // Picks a default zone that is in daylight saving time now: Berlin during its summer time,
        // otherwise Sydney, so the zone's offset includes the extra hour.
        TimeZone.setDefault(TimeZone.getTimeZone(TimeZone.getTimeZone("Europe/Berlin").inDaylightTime(new Date())
                ? "Europe/Berlin" : "Australia/Sydney"));
        try {
            Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            gmt.add(Calendar.HOUR_OF_DAY, 2);
            Calendar wall = Calendar.getInstance();
            wall.clear();
            // The GMT wall-clock fields for two hours ahead are copied into a calendar in the
            // default zone. With a zone offset of 0, the alarm must read them as GMT and be due in
            // two hours, whatever the default zone's offset is.
            wall.set(gmt.get(Calendar.YEAR), gmt.get(Calendar.MONTH), gmt.get(Calendar.DATE),
                    gmt.get(Calendar.HOUR_OF_DAY), gmt.get(Calendar.MINUTE), gmt.get(Calendar.SECOND));
            GuiAlarm inGmt = new GuiAlarm();
            inGmt.setTime(wall.getTime());
            inGmt.setZoneOffset(0);
            wait = inGmt.getRemainTime();
            inGmt.dispose();
        } finally {
            // The default zone is set for the whole JVM, so it is restored even when the lines
            // above throw.
            TimeZone.setDefault(home);
        }
        assertTrue("due in two hours: " + wait, wait > 7190000 && wait <= 7200000);

        GuiAlarm ended = new GuiAlarm();
        ended.setTitle("Ended");
        ended.setZoneOffset(local);
        // The alarm started two days ago and its repeats ended a day ago. It is expected to return
        // -1, set its lazy value and cycle to -1, and open the reminder with its title once; a
        // second check still returns -1.
        ended.setTime(new Date(System.currentTimeMillis() - 2L * DAY));
        ended.setAlarmCycle(DAY);
        ended.setAlarmEnd(new Date(System.currentTimeMillis() - DAY));
        ended.setEndZoneOffset(local);
        assertEquals(-1, ended.checkAlarm());
        assertEquals(-1, ended.getAlarmLazy());
        assertEquals(-1, ended.getAlarmCycle());
        Gui.find((java.awt.Container) reminder(), JLabel.class, l -> "Ended".equals(l.getText()));
        assertEquals(-1, ended.checkAlarm());
        daily.dispose();
        ended.dispose();
    }
}
