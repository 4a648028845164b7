/*
 * Checks the forgot-password button of the login window. With no user name it only asks for one.
 * With a registered name it reports that a new password was mailed. After that the old password is
 * refused as wrong, and the password read from the mail opens the main window.
 */
package com.bridanor.profriend.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Job 5: resetting the password from the login window.
 */
public class PasswordResetTest {

    @Test
    public void passwordResetNeedsNameThenMailsNewPassword() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            LoginFrame login = Client.start();
            Client.register("bob", "secret1");
            Client.MAILS.clear();
            Gui.click(login, "Forgot password");
            assertEquals("Please enter your user name.", Gui.answer("Reset Password", "OK"));

            // Only the name is typed; the reset needs no password.
            Client.type(login, "bob", "");
            Gui.click(login, "Forgot password");
            assertEquals("A new password has been sent to your mailbox.", Gui.answer("Reset Password", "OK"));
            // Reads the new password from the first captured mail; for a line like "Your new
            // password is: ab3Kx9Qz", group 1 is ab3Kx9Qz, since \w+ stops at the first non-word
            // character.
            Matcher m = Pattern.compile("Your new password is: (\\w+)").matcher(Client.MAILS.get(0));
            assertTrue(m.find());

            Client.login(login, "bob", "secret1");
            assertTrue(Gui.answer("Login Failed", "OK").endsWith("Wrong password."));
            Client.login(login, "bob", m.group(1));
            Gui.window(MainFrame.class);
        } finally {
            server.stop();
        }
    }
}
