/*
 * Serves two live pages from a local HTTP server on the loopback address, starts the server stub,
 * and logs a user in after an earlier session has been recorded. It then checks the main window's
 * labels and its five live panes. The site answers only the news and profriend pages, so the other
 * panes have to fall back to their bundled text. Both servers are stopped in the finally block,
 * whatever the assertions do.
 */
package com.bridanor.profriend.client.page.onlinehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.user.LoginFrame;
import com.bridanor.profriend.client.utility.swing.LivePane;
import com.bridanor.profriend.server.ProFriendServerStub;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;

import org.junit.Test;

/**
 * Job 7: the online home welcomes the user, shows the profile with the country's name and the
 * time online, and the live panes show the vendor site's page, or their bundled default when it
 * can not be reached. The tests look the site's host up on this machine.
 */
public class OnlineHomeTest {

    /**
     * Returns a pane's whole document text with the surrounding white space trimmed, so line
     * breaks around the HTML body do not affect the comparisons. The range 0 to the length is
     * valid, so the checked exception is only rewrapped.
     */
    private static String text(LivePane pane) {
        try {
            return pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void homeShowsUserOnlineTimeAndLiveOrDefaultPanes() throws Exception {
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        for (String page : new String[] { "news", "profriend" }) {
            // Each handler captures its own page name, so news.htm answers "Live news from the
            // site" and profriend.htm answers "Live profriend from the site". Paths under no
            // context get the server's 404.
            site.createContext("/profriend/live/" + page + ".htm", exchange -> {
                byte[] body = ("<html><body>Live " + page + " from the site</body></html>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                // The length sent is the byte count of the UTF-8 body, so the client reads exactly
                // that many bytes; closing the stream below ends the exchange.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            });
        }
        site.start();
        ProFriendServerStub server = Client.startServer(3);
        try {
            LoginFrame login = Client.start();
            Client.register("ann", "secret1");
            // an earlier session of over a second
            ClientApp.curUser = Client.loginRequest("ann", "secret1");
            // Sleeping 1100 ms before the settings request makes the stored online time just over
            // one second, which the label below shows as "0 hours 0 minutes 1 seconds".
            Thread.sleep(1100);
            ClientApp.submitSettingsRequest("");
            Client.login(login, "ann", "secret1");
            MainFrame main = Gui.window(MainFrame.class);

            Gui.find(main, JLabel.class, l -> "Welcome, Ann (ann)".equals(l.getText()));
            Gui.find(main, JLabel.class, l -> "Ann,Lee   from United Kingdom".equals(l.getText()));
            Gui.find(main, JLabel.class, l -> "Total online time: 0 hours 0 minutes 1 seconds".equals(l.getText()));

            List<LivePane> panes = Gui.all(main, LivePane.class, p -> true);
            assertEquals(5, panes.size());
            // Panes are taken in component order. Panes 0 and 1 must show the served pages, 2 and
            // 3 the bundled defaults because nothing serves them, and the panel of pane 4 must
            // stay hidden.
            Gui.waitFor("the news from the site", () -> text(panes.get(0)).equals("Live news from the site"));
            Gui.waitFor("the news panel shown", () -> panes.get(0).getParent().isVisible());
            Gui.waitFor("ProFriend's page from the site", () -> text(panes.get(1)).equals("Live profriend from the site"));
            Gui.waitFor("the forum's bundled default", () -> text(panes.get(2)).startsWith("Ask questions"));
            Gui.waitFor("the vendor's bundled default", () -> text(panes.get(3)).startsWith("BridaNor makes ProFriend"));
            // The half-second pause gives a late page load time to reveal the fifth panel before
            // the test asserts that it is still hidden.
            Gui.pause(500);
            assertFalse(panes.get(4).getParent().isVisible());
            assertTrue(panes.get(1).getParent().isVisible());
        } finally {
            server.stop();
            site.stop(0);
        }
    }
}
