/*
 * Presses the login window's button for resending the activation mail twice against a running
 * ProFriendServerStub. With empty fields it must only ask for name and password and send nothing.
 * With a registered user's name and password it must confirm and deliver a mail to that user's
 * address. The server is stopped in finally, so a failed assertion does not leave it bound for the
 * next test.
 */
package com.bridanor.profriend.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.server.ProFriendServerStub;

import org.junit.Test;

/**
 * Job 4: resending the activation mail from the login window.
 */
public class ActivationMailTest {

    @Test
    public void activationMailNeedsNameAndPasswordThenIsSent() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            LoginFrame login = Client.start();
            Client.register("ann", "secret1");
            // Clears the mails gathered so far, so the isEmpty check after the first click and
            // get(0) after the second see only what this test's clicks caused.
            Client.MAILS.clear();
            Gui.click(login, "Resend activation mail");
            assertEquals("Please enter your user name and password.", Gui.answer("Resend Activation Mail", "OK"));
            assertTrue(Client.MAILS.isEmpty());

            Client.type(login, "ann", "secret1");
            Gui.click(login, "Resend activation mail");
            assertEquals("The activation mail has been sent. Please check your mailbox.",
                    Gui.answer("Resend Activation Mail", "OK"));
            // Polls until a mail has been captured instead of reading the list at once, so the
            // check does not depend on the mail being recorded before the dialog is answered.
            Gui.waitFor("the mail", () -> !Client.MAILS.isEmpty());
            assertTrue(Client.MAILS.get(0).startsWith("Mail to ann@mail.example (ann): Activate your ProFriend account"));
        } finally {
            server.stop();
        }
    }
}
