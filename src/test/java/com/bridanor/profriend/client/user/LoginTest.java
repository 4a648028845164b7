/*
 * Drives one login window through three logins. With no server running, it must report the failed
 * connection. With a wrong password, it must stay open. With the right password, it must close,
 * open the MainFrame and set ClientApp's current frame, user and BasicMemberRightSet. The HTTP
 * server's log is captured along the way to check that a login request was logged and that the
 * password never shows in any logged line.
 */
package com.bridanor.profriend.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.server.ProFriendServerStub;
import com.bridanor.profriend.user.right.BasicMemberRightSet;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.junit.Test;

/**
 * Job 3: logging in while the server is down, with a wrong password, then for real.
 */
public class LoginTest {

    /**
     * Held in a static field so the logger keeps the level and handler set on it;
     * java.util.logging references loggers only weakly, and a collected logger would be made anew
     * without them.
     */
    private static final Logger HTTP_LOG = Logger.getLogger("com.sun.net.httpserver");

    /** The request lines that the server's HTTP layer logs. */
    private static List<String> requestLines() {
        List<String> lines = new ArrayList<String>();
        // Level ALL lets the fine-grained request messages through, which the inherited default
        // level would drop.
        HTTP_LOG.setLevel(Level.ALL);
        HTTP_LOG.addHandler(new Handler() {
            public void publish(LogRecord record) {
                // Server threads publish while the test thread reads, so every add and the later
                // stream checks lock the same list.
                synchronized (lines) {
                    lines.add(new SimpleFormatter().formatMessage(record));
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        return lines;
    }

    @Test
    public void loginToldOfDownServerAndWrongPasswordThenOpensMainWindow() throws Exception {
        LoginFrame login = Client.start();
        Client.login(login, "ann", "secret1");
        assertEquals("Can not connect to the server. Please try again later.", Gui.answer("Login Failed", "OK"));

        // Capture starts after the failed first attempt and before the server starts, so the
        // requests of both later logins are collected.
        List<String> requests = requestLines();
        ProFriendServerStub server = Client.startServer(3);
        try {
            Client.register("ann", "secret1");
            Client.login(login, "ann", "wrong12");
            assertEquals("Login failed:" + System.lineSeparator() + "Wrong password.", Gui.answer("Login Failed", "OK"));
            assertTrue(login.isShowing());

            Client.login(login, "ann", "secret1");
            MainFrame main = Gui.window(MainFrame.class);
            assertFalse(login.isShowing());
            assertEquals(main, ClientApp.mainFrame);
            assertEquals("ann", ClientApp.curUser.getUserName());
            assertTrue(ClientApp.curRightSet instanceof BasicMemberRightSet);
            // Searches all live threads by name, and waits, because the subscriber thread may
            // start only after the main window shows.
            Gui.waitFor("the channel subscriber to run", () -> Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().equals("ChannelSubscriber Checking Thread")));

            // the password travels in the request body, out of the logged request line
            synchronized (requests) {
                assertTrue(requests.stream().anyMatch(r -> r.contains("action=login")));
                assertFalse(requests.toString(), requests.stream().anyMatch(r -> r.contains("secret1")));
            }
        } finally {
            server.stop();
        }
    }
}
