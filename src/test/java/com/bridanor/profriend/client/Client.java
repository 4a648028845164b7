package com.bridanor.profriend.client;

import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.user.LoginFrame;
import com.bridanor.profriend.server.ProFriendServerStub;

import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.domain.SubscibeFilter;
import com.bridanor.profriend.domain.User;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Starts the server stand-in and the client as their users do, and logs in through the login
 * window. Each test class runs in a JVM of its own.
 */
public final class Client {

    /** The "mails" the stand-in wrote to its log. */
    public static final List<String> MAILS = new ArrayList<String>();

    private static final Logger SERVER_LOG = Logger.getLogger(ProFriendServerStub.class.getName());

    static {
        SERVER_LOG.addHandler(new Handler() {
            public void publish(LogRecord record) {
                if (record.getMessage().startsWith("Mail to")) {
                    synchronized (MAILS) {
                        MAILS.add(record.getMessage());
                    }
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    private Client() {
    }

    public static ProFriendServerStub startServer(int minVersion) throws Exception {
        return startServer(minVersion, new File("stubs/jobs.xml"));
    }

    public static ProFriendServerStub startServer(int minVersion, File jobs) throws Exception {
        ProFriendServerStub server = new ProFriendServerStub(minVersion, jobs, new File("target/test-localhost.p12"));
        server.start();
        return server;
    }

    /** Starts the client against the local server, with an empty cache, and returns its login window. */
    public static LoginFrame start() throws Exception {
        delete(new File(System.getProperty("user.home"), ".profriend"));
        ClientApp.main(new String[] { "USE_LOCAL_SERVER" });
        return Gui.window(LoginFrame.class);
    }

    /** Makes an account through the client's own request. */
    public static void register(String userName, String password) throws Exception {
        ClientApp.deployCertificate();
        assertTrue(ClientApp.submitNewUserRequest(userName, password, "Ann", "Lee", userName + "@mail.example", "GB")
                .isSuccess());
    }

    /** Types the name and password into the login window and clicks Login. */
    public static void login(LoginFrame login, String userName, String password) {
        type(login, userName, password);
        Gui.click(login, "Login");
    }

    /** Types the name and password into the login window. */
    public static void type(LoginFrame login, String userName, String password) {
        Gui.onEdt(() -> {
            Gui.find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText(userName);
            Gui.find(login, JPasswordField.class, f -> true).setText(password);
            return null;
        });
    }

    /** Registers, starts the client, logs in and returns the main window. */
    public static MainFrame loggedIn(String userName, String password) throws Exception {
        LoginFrame login = start();
        register(userName, password);
        login(login, userName, password);
        return Gui.window(MainFrame.class);
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Subscribes the account to the channels in an earlier session, each name optionally followed
     * by ":" and a title-only keyword, as "Odesk:java".
     */
    public static void subscribe(String userName, String password, String... channels) throws Exception {
        User user = loginRequest(userName, password);
        Set<SubscibeChannel> set = new HashSet<SubscibeChannel>();
        for (int i = 0; i < channels.length; i++) {
            String[] parts = channels[i].split(":");
            SubscibeChannel channel = new SubscibeChannel();
            channel.setName(parts[0]);
            channel.setChannelOrder(i);
            channel.setSubscibed(true);
            if (parts.length > 1) {
                SubscibeFilter filter = new SubscibeFilter();
                filter.setName(parts[0]);
                filter.setKeyValuePairs("keyword.count=1,keyword0=" + parts[1] + ",title.only=true");
                channel.addFilter(filter);
            }
            set.add(channel);
        }
        ClientApp.curUser = user;
        ClientApp.submitSubscibeRequest(set);
        ClientApp.curUser = null;
    }

    /** Logs in through the client's own request, as an earlier session. */
    public static User loginRequest(String userName, String password) throws Exception {
        return (User) ClientApp.submitLoginRequest(userName, password).getUserObject();
    }

    /** Runs what the program runs when it ends: its shutdown hooks. */
    public static void runShutdownHooks() throws Exception {
        runShutdownHooks(0);
    }

    /** Runs the shutdown hooks made after a thread of that id, as those of a later login. */
    @SuppressWarnings("unchecked")
    public static void runShutdownHooks(long sinceThreadId) throws Exception {
        Field hooks = Class.forName("java.lang.ApplicationShutdownHooks").getDeclaredField("hooks");
        hooks.setAccessible(true);
        for (Thread hook : new ArrayList<Thread>(((Map<Thread, Thread>) hooks.get(null)).keySet())) {
            if (hook.getId() > sinceThreadId) {
                hook.run();
            }
        }
    }

    /** Logs in again from a new login window, as the next start of the program does. */
    public static MainFrame nextLogin(String userName, String password) {
        MainFrame first = (MainFrame) ClientApp.mainFrame;
        LoginFrame login = Gui.onEdt(() -> {
            LoginFrame frame = new LoginFrame();
            frame.setVisible(true);
            return frame;
        });
        login(login, userName, password);
        Gui.waitFor("the next main window", () -> ClientApp.mainFrame != first && ClientApp.mainFrame.isShowing());
        return (MainFrame) ClientApp.mainFrame;
    }

    /**
     * Keeps the program from exiting; the status it asks for lands in the array. Call
     * {@code System.setSecurityManager(null)} to let it exit again.
     */
    @SuppressWarnings("removal")
    public static int[] trapExit() {
        int[] exit = { -1 };
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        return exit;
    }
}
