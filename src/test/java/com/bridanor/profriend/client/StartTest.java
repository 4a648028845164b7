/*
 * Starts the client inside this JVM with the test-server argument, and checks the look and feel,
 * the server URL and the login window's title and controls. The login window is then hidden, and a
 * second client is started in a new JVM with the same class path. That second start must end
 * within 30 seconds with status 0, and the first login window must come back showing and not
 * minimised.
 */
package com.bridanor.profriend.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanor.lookandfeel.BridaNorLookAndFeel;
import com.bridanor.profriend.client.user.LoginFrame;

import java.awt.Frame;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Job 1: the program starts with its look and feel and server argument, shows the login window,
 * and a second start brings the running one forward and exits.
 */
public class StartTest {

    @Test
    public void startShowsLoginWindowAndSecondStartBringsItForward() throws Exception {
        ClientApp.main(new String[] { "USE_TEST_SERVER" });

        assertTrue(UIManager.getLookAndFeel() instanceof BridaNorLookAndFeel);
        assertEquals("https://localhost/TestProject/pfsrv?ver=3", GlobalEnv.getInstance().getServerUrlPrefix());
        LoginFrame login = Gui.window(LoginFrame.class);
        assertEquals("ProFriend Login - Ver0.72", login.getTitle());
        Gui.button(login, "Login");
        Gui.button(login, "Register");
        Gui.button(login, "Resend activation mail");
        Gui.button(login, "Forgot password");
        Gui.find(login, JPasswordField.class, f -> true);
        assertEquals(2, Gui.all(login, JTextField.class, f -> true).size());

        // The window is hidden first, so the final wait can only pass if the second start made the
        // first one show again.
        Gui.onEdt(() -> {
            login.setVisible(false);
            return null;
        });
        // The launcher path is built from the running JVM's own java.home, so the second start
        // runs on the same Java as this one.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process second = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                ClientApp.class.getName()).inheritIO().start();
        assertTrue("second start exits", second.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, second.exitValue());
        // Frame.NORMAL in the check means the window was also restored, not merely made visible
        // while iconified.
        Gui.waitFor("the first window shown again", () -> login.isShowing() && login.getState() == Frame.NORMAL);
    }
}
