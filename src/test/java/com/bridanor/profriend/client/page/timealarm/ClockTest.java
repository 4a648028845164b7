/*
 * Adds three clocks in other zones through the editor and paints them into an off-screen image to
 * record the texts they draw. It then edits, drags and deletes clocks, makes an alarm from a clock
 * and logs in again to check the saved order. Finally it fills the ten allowed clocks and checks
 * that an eleventh is refused. Drawn texts are compared with the current time formatted for the
 * same offset.
 */
package com.bridanor.profriend.client.page.timealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.domain.Alarm;
import com.bridanor.profriend.domain.Clock;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.stream.Collectors;

import javax.swing.DebugGraphics;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Job 14: clocks are added, configured, dragged, deleted and limited, show the time of their
 * zone, and come back in their order at the next login.
 */
public class ClockTest {

    /** Keeps the texts a clock draws. */
    private static class TextRecorder extends DebugGraphics {
        /**
         * The texts in the order they were drawn; only calls to drawString with a String are
         * recorded.
         */
        final List<String> texts = new ArrayList<String>();

        TextRecorder(Graphics graphics) {
            super(graphics);
        }

        @Override
        public void drawString(String text, int x, int y) {
            // Records the text and then still draws it, so the clock paints as usual.
            texts.add(text);
            super.drawString(text, x, y);
        }
    }

    /**
     * Sets the name and the zone's hours and minutes on the event thread, and picks 24-hour or
     * AM/PM display by the button's label. It then clicks OK and waits for the editor to close.
     * The name field is found as in the alarm editor, as the text field not inside a spinner.
     */
    private static void edit(ClockEditor editor, String name, int hours, int minutes, String display) {
        Gui.onEdt(() -> {
            Gui.find(editor, JTextField.class, f -> !(f.getParent().getParent() instanceof JSpinner)).setText(name);
            List<JSpinner> spinners = Gui.all(editor, JSpinner.class, s -> true);
            spinners.get(0).setValue(hours);
            spinners.get(1).setValue(minutes);
            Gui.button(editor, display).doClick();
            return null;
        });
        Gui.click(editor, "OK");
        Gui.waitFor("the clock editor to close", () -> !editor.isShowing());
    }

    private static void addClock(Page page, String name, int hours, int minutes, String display) {
        Gui.click(page.main, "Add Clock");
        edit(Gui.window(ClockEditor.class), name, hours, minutes, display);
    }

    private static List<String> names(List<GuiClock> clocks) {
        return clocks.stream().map(GuiClock::getName).collect(Collectors.toList());
    }

    private static List<String> drawn(GuiClock clock) {
        // Paints straight into an image's graphics on the event thread, so the recorded texts do
        // not depend on the window being shown.
        TextRecorder g = new TextRecorder(new BufferedImage(304, 84, BufferedImage.TYPE_INT_ARGB).getGraphics());
        Gui.onEdt(() -> {
            clock.paintComponent(g);
            return null;
        });
        return g.texts;
    }

    /**
     * Formats the current instant in a fixed-offset zone with no daylight saving; Locale.US fixes
     * the AM/PM marker and the month names. For example, 19,800,000 ms is 5 h 30 min (Delhi's
     * +05:30), and −10,800,000 ms is −3 h.
     */
    private static String now(String pattern, int offset) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(new SimpleTimeZone(offset, "zone"));
        return format.format(new Date());
    }

    @Test
    public void clocksEditedDraggedDeletedLimitedAndRestoredInOrder() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            Page page = new Page(Client.loggedIn("ann", "secret1"));
            assertEquals("0 of 10 clocks", page.stat("clocks"));
            addClock(page, "Delhi", 5, 30, "24 hours");
            addClock(page, "Sao Paulo", -3, 0, "AM/PM");
            addClock(page, "London", 0, 0, "24 hours");
            List<GuiClock> clocks = page.cards(page.clocks, GuiClock.class, 3);
            assertEquals(List.of("Delhi", "Sao Paulo", "London"), names(clocks));
            assertEquals("3 of 10 clocks", page.stat("clocks"));
            assertEquals(3, ClientApp.curUser.getClocks().size());

            // each clock shows the date and time of its zone
            String hhmm = now("HH  mm", 19800000);
            List<String> delhi = drawn(clocks.get(0));
            assertTrue(delhi.toString(), delhi.contains("GMT+05:30") && delhi.contains(now("d MMM yyyy", 19800000))
                    && (delhi.contains(hhmm) || delhi.contains(now("HH  mm", 19800000))));
            List<String> saoPaulo = drawn(clocks.get(1));
            assertTrue(saoPaulo.toString(), saoPaulo.contains("GMT-03:00") && saoPaulo.contains(now("a", -10800000))
                    && saoPaulo.contains(now("hh  mm", -10800000)));
            // a 12-hour clock shows noon as 12
            long hour = -1;
            List<String> noon = null;
            // Sets the zone so that it is noon there: with GMT hour h, the offset is (12 − h mod
            // 24) hours, so hour 15 gives −3 h and 12 o'clock. The loop paints again if the hour
            // changed meanwhile, so the offset matches the hour painted.
            while (hour != System.currentTimeMillis() / 3600000) {
                hour = System.currentTimeMillis() / 3600000;
                clocks.get(1).setZoneOffset((int) (12 - hour % 24) * 3600000);
                noon = drawn(clocks.get(1));
            }
            // A 12-hour clock must draw the hour as 12, not 00, at noon.
            assertTrue(noon.toString(), noon.toString().contains(", 12  "));
            clocks.get(1).setZoneOffset(-10800000);

            // configure: the right top corner
            Page.click(page.clocks, clocks.get(2), 270, 20);
            edit(Gui.window(ClockEditor.class), "Paris", 1, 0, "24 hours");
            assertTrue(ClientApp.curUser.getClocks().stream()
                    .anyMatch(c -> c.getName().equals("Paris") && c.getZoneOffset() == 3600000 && c.getClockOrder() == 2));

            // drag Paris to the top
            Page.drag(page.clocks, clocks.get(2), -168);
            clocks = page.cards(page.clocks, GuiClock.class, 3);
            assertEquals(List.of("Paris", "Delhi", "Sao Paulo"), names(clocks));

            // delete Sao Paulo after confirming: the cross at the left top corner
            Page.click(page.clocks, clocks.get(2), 10, 10);
            Gui.answer("Confirm", "Yes");
            Gui.waitFor("two clocks", () -> ClientApp.curUser.getClocks().size() == 2);
            assertEquals("2 of 10 clocks", page.stat("clocks"));

            // the alarm button makes an alarm in the clock's zone
            Page.click(page.clocks, clocks.get(1), 270, 60);
            AlarmEditor editor = Gui.window(AlarmEditor.class);
            Gui.onEdt(() -> {
                Gui.find(editor, JTextField.class, f -> !(f.getParent().getParent() instanceof JSpinner)).setText("Call");
                return null;
            });
            Gui.click(editor, "OK");
            Gui.waitFor("the alarm", () -> ClientApp.curUser.getAlarms().size() == 1);
            Alarm alarm = ClientApp.curUser.getAlarms().iterator().next();
            assertEquals("Call", alarm.getTitle());
            assertEquals(19800000, alarm.getZoneOffset());

            // the order is saved when the program ends and comes back at the next login
            Client.runShutdownHooks();
            Page next = new Page(Client.nextLogin("ann", "secret1"));
            clocks = next.cards(next.clocks, GuiClock.class, 2);
            assertEquals(List.of("Paris", "Delhi"), names(clocks));
            assertEquals(3600000, clocks.get(0).getZoneOffset());
            assertTrue(clocks.get(0).isHour24());

            // Eight more clocks fill the list from 2 to the limit of 10.
            for (int i = 3; i <= 10; i++) {
                addClock(next, "Clock " + i, 0, 0, "AM/PM");
            }
            assertEquals("10 of 10 clocks", next.stat("clocks"));
            Gui.click(next.main, "Add Clock");
            edit(Gui.window(ClockEditor.class), "One too many", 0, 0, "AM/PM");
            assertEquals("You can not add more clocks.", Gui.answer("Too Many Clocks", "OK"));
            assertEquals(10, ((List<Clock>) new ArrayList<Clock>(ClientApp.curUser.getClocks())).size());
        } finally {
            server.stop();
        }
    }
}
