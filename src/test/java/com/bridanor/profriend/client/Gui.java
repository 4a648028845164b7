package com.bridanor.profriend.client;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives the Swing windows of the client as a user would: finds windows and their components,
 * clicks buttons and waits for what follows. Clicks are queued on the event thread, so a click
 * that opens a modal dialog does not block the test.
 */
public final class Gui {

    private static final long TIMEOUT = 15000;

    private Gui() {
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        // a condition that throws, say on a file being written, is not met yet
        while (!onEdt(() -> {
            try {
                return condition.getAsBoolean();
            } catch (RuntimeException e) {
                return false;
            }
        })) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            pause(50);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T onEdt(Callable<T> call) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = call.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    public static void later(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    private static String titleOf(Window w) {
        return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
    }

    /** Waits for a showing window whose title starts with the given text. */
    public static Window window(String titleStart) {
        Window[] found = new Window[1];
        waitFor("window '" + titleStart + "'", () -> {
            for (Window w : Window.getWindows()) {
                String title = titleOf(w);
                if (w.isShowing() && title != null && title.startsWith(titleStart)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a showing window of the given class. */
    public static <T extends Window> T window(Class<T> type) {
        Object[] found = new Object[1];
        waitFor("window " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    public static boolean showing(String titleStart) {
        return onEdt(() -> {
            for (Window w : Window.getWindows()) {
                String title = titleOf(w);
                if (w.isShowing() && title != null && title.startsWith(titleStart)) {
                    return true;
                }
            }
            return false;
        });
    }

    public static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
        return onEdt(() -> {
            List<T> result = new ArrayList<T>();
            collect(root, type, test, result);
            return result;
        });
    }

    private static <T extends Component> void collect(Container root, Class<T> type, Predicate<T> test, List<T> result) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                result.add(type.cast(c));
            }
            if (c instanceof Container) {
                collect((Container) c, type, test, result);
            }
        }
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = all(root, type, test);
        if (found.isEmpty()) {
            fail("No " + type.getSimpleName() + " found in " + root.getName());
        }
        return found.get(0);
    }

    public static <T extends Component> T find(Container root, Class<T> type, int index) {
        return all(root, type, c -> true).get(index);
    }

    public static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> b.isShowing() && text.equals(b.getText()));
    }

    /** Whether the component lies whole within its parent, as on the one row of a bar. */
    public static boolean whole(Component c) {
        return onEdt(() -> c.getX() + c.getWidth() <= c.getParent().getWidth()
                && c.getY() + c.getHeight() <= c.getParent().getHeight());
    }

    /** Clicks the button with that text on the event thread, without waiting. */
    public static void click(Container root, String text) {
        AbstractButton b = button(root, text);
        later(b::doClick);
    }

    /** Waits for a message dialog with that title and returns its message text. */
    public static String message(String title) {
        Window dialog = window(title);
        JOptionPane pane = find((Container) dialog, JOptionPane.class, p -> true);
        return String.valueOf(pane.getMessage());
    }

    /** Answers the option dialog with that title by the button of that text. */
    public static String answer(String title, String buttonText) {
        Window dialog = window(title);
        String text = String.valueOf(find((Container) dialog, JOptionPane.class, p -> true).getMessage());
        click((Container) dialog, buttonText);
        waitFor("dialog '" + title + "' to close", () -> !dialog.isShowing());
        return text;
    }

    /** Right-clicks a row of the table, as the mouse does. */
    public static void rightClick(JTable table, int row) {
        onEdt(() -> {
            java.awt.Rectangle cell = table.getCellRect(row, 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
            return null;
        });
    }

    /** Clicks the showing menu item with that text. */
    public static void clickMenu(String text) {
        JMenuItem[] found = new JMenuItem[1];
        waitFor("menu item '" + text + "'", () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    for (JMenuItem item : all(w, JMenuItem.class, i -> i.isShowing() && text.equals(i.getText()))) {
                        found[0] = item;
                        return true;
                    }
                }
            }
            return false;
        });
        later(found[0]::doClick);
    }

    /** Selects the rows of the table. */
    public static void select(JTable table, int first, int last) {
        onEdt(() -> {
            table.getSelectionModel().setSelectionInterval(first, last);
            return null;
        });
    }
}
