/*
 * Drives the main window through its page toolbar, its window events and its tray icon, checking
 * after each step whether the window is showing. A first logged-in window, with no system tray
 * present, is minimised and then closed. An external trayer process then supplies a tray, and a
 * second login gives the window used for the toolbar, close, minimise and tray-menu steps, in that
 * order. The helper centre reads which page the layout shows, and trayClick hands a synthetic
 * mouse release straight to the icon's listeners. The outer finally stops the server stub and the
 * tray process whatever fails.
 */
package com.bridanor.profriend.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.page.jobboard.JobBoardPage;
import com.bridanor.profriend.client.page.onlinehome.OnlineHomePage;
import com.bridanor.profriend.client.page.timealarm.TimeAlarmPage;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import org.junit.Test;

/**
 * Job 6: the page toolbar switches the centre view, closing or minimising hides the window while
 * there is a tray and ends or leaves it without one, and the system tray's icon and menu show,
 * hide and exit. The test brings its own tray, trayer, for a desktop such as Xvfb that has none.
 */
public class MainFrameTest {

    private static Component centre(MainFrame main) {
        // The page on show is whatever the content pane's BorderLayout holds at CENTER; it is read
        // on the event thread, where Swing expects its state to be touched.
        return Gui.onEdt(() -> ((BorderLayout) main.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER));
    }

    private static void trayClick(TrayIcon icon, int button) {
        Gui.later(() -> {
            // The JLabel only satisfies the constructor's need for a source, and setSource then
            // swaps in the icon. The popup-trigger flag is true only for BUTTON3, so a right
            // release asks for the menu and a left one does not.
            MouseEvent event = new MouseEvent(new JLabel(), MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 600,
                    900, 1, button == MouseEvent.BUTTON3, button);
            event.setSource(icon);
            // A TrayIcon is not a Component and cannot take dispatchEvent, so each listener
            // registered on it is called directly with the release.
            for (MouseListener listener : icon.getMouseListeners()) {
                listener.mouseReleased(event);
            }
        });
    }

    @Test
    public void toolbarSwitchesPagesCloseHidesAndTrayShowsHidesExits() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        Process tray = null;
        try {
            // with no tray, minimising leaves the window on show and closing ends the program
            MainFrame plain = Client.loggedIn("ann", "secret1");
            // With no tray, the minimise event is handled within this event-thread call, and the
            // window must still be showing right afterwards.
            assertTrue(Gui.onEdt(() -> {
                plain.dispatchEvent(new WindowEvent(plain, WindowEvent.WINDOW_ICONIFIED));
                return plain.isShowing();
            }));
            // The wait below passes once the first slot of the array from trapExit reads 0.
            int[] closed = Client.trapExit();
            try {
                Gui.later(() -> plain.dispatchEvent(new WindowEvent(plain, WindowEvent.WINDOW_CLOSING)));
                Gui.waitFor("closing to end the program", () -> closed[0] == 0);
            } finally {
                // The security manager is cleared whether or not the wait succeeded, so nothing
                // set during this step stays in place for the rest of the run.
                System.setSecurityManager(null);
            }

            // Starting trayer gives a desktop without a tray one, and the wait polls
            // SystemTray.isSupported until the tray exists.
            tray = new ProcessBuilder("trayer", "--edge", "bottom", "--align", "right").start();
            Gui.waitFor("a system tray", SystemTray::isSupported);
            // Closing the first window ended the program, so a new login supplies the window for
            // the tray steps.
            MainFrame main = Client.nextLogin("ann", "secret1");
            // The texts are collected in toolbar order, so the assert below also fixes the order
            // of the three buttons.
            List<String> buttons = Gui.all(Gui.find(main, JToolBar.class, t -> true), AbstractButton.class, b -> true)
                    .stream().map(AbstractButton::getText).collect(Collectors.toList());
            assertEquals(List.of("Online Home", "Job Board", "Time & Alarm"), buttons);
            // The Online Home page is the one in the centre straight after login.
            assertSame(main.findPage(OnlineHomePage.class).getPageView(), centre(main));
            Gui.click(main, "Job Board");
            // The click may still be queued, so the centre is polled rather than asserted at once.
            Gui.waitFor("the job board", () -> centre(main) == main.findPage(JobBoardPage.class).getPageView());
            Gui.click(main, "Time & Alarm");
            Gui.waitFor("the alarm page", () -> centre(main) == main.findPage(TimeAlarmPage.class).getPageView());

            Gui.later(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
            Gui.waitFor("closing to hide", () -> !main.isShowing());
            // Closing with a tray only hides the window: it stays displayable, which is why
            // setVisible(true) can bring it back.
            assertTrue(main.isDisplayable());
            Gui.later(() -> main.setVisible(true));
            Gui.waitFor("the window back", main::isShowing);
            Gui.later(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_ICONIFIED)));
            Gui.waitFor("minimising to hide", () -> !main.isShowing());

            // The program's icon is the first one in the tray, and its tooltip carries the
            // logged-in user's name.
            TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
            assertEquals("Acme ProFriend (ann)", icon.getToolTip());
            // Two left clicks in a row toggle the window, shown and then hidden again.
            trayClick(icon, MouseEvent.BUTTON1);
            Gui.waitFor("a click to show", main::isShowing);
            trayClick(icon, MouseEvent.BUTTON1);
            Gui.waitFor("a click to hide", () -> !main.isShowing());
            // A right click opens the icon's popup menu, from which clickMenu picks the item by
            // its label.
            trayClick(icon, MouseEvent.BUTTON3);
            Gui.clickMenu("Show");
            Gui.waitFor("Show to show", main::isShowing);
            trayClick(icon, MouseEvent.BUTTON3);
            Gui.clickMenu("Hide");
            Gui.waitFor("Hide to hide", () -> !main.isShowing());

            int[] exit = Client.trapExit();
            try {
                trayClick(icon, MouseEvent.BUTTON3);
                Gui.clickMenu("Exit");
                Gui.waitFor("Exit to end the program", () -> exit[0] == 0);
            } finally {
                System.setSecurityManager(null);
            }
            // Exit ends the program with the window still hidden.
            assertFalse(main.isShowing());
        } finally {
            server.stop();
            // tray is null if the test failed before trayer was started, so it is only destroyed
            // when it exists.
            if (tray != null) {
                tray.destroy();
            }
        }
    }
}
