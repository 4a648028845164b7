/*
 * Drives the register dialog through five submits. An empty form must list every field's format
 * rule. Bad values with differing repeats must report the mismatches. The service-terms dialog
 * must open and close. A valid form must register and close the dialog. A second form with a taken
 * name must be refused while the dialog stays open. Each step is checked by the text of the
 * message dialog it opens. The server is stopped in finally.
 */
package com.bridanor.profriend.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.server.ProFriendServerStub;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Job 2: registering checks each field, shows the service terms, creates the account and refuses
 * a name already taken.
 */
public class RegisterTest {

    /**
     * The expected messages join their lines with the platform separator, so the same texts hold
     * on every system.
     */
    private static final String NL = System.lineSeparator();

    /**
     * Clicks Register on the login window and returns the RegisterDialog that then shows.
     */
    private static RegisterDialog open(LoginFrame login) {
        Gui.click(login, "Register");
        return Gui.window(RegisterDialog.class);
    }

    /** Fills name, password, repeat, first and last name, email and repeat, country GB. */
    private static void fill(RegisterDialog dialog, String... values) {
        // Swing fields are set on the event thread. The order of the values is positional and
        // depends on the dialog's container order: adding or moving a field shifts these indexes.
        Gui.onEdt(() -> {
            // JPasswordField extends JTextField, so password fields must be excluded here or they
            // would take indexes among the plain text fields.
            List<JTextField> texts = Gui.all(dialog, JTextField.class, f -> !(f instanceof JPasswordField));
            List<JPasswordField> passwords = Gui.all(dialog, JPasswordField.class, f -> true);
            texts.get(0).setText(values[0]);
            passwords.get(0).setText(values[1]);
            passwords.get(1).setText(values[2]);
            texts.get(1).setText(values[3]);
            texts.get(2).setText(values[4]);
            texts.get(3).setText(values[5]);
            texts.get(4).setText(values[6]);
            Gui.find(dialog, JComboBox.class, c -> true).setSelectedIndex(1);
            return null;
        });
    }

    @Test
    public void registerChecksFieldsShowsTermsAndCreatesAccountOnce() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            LoginFrame login = Client.start();
            RegisterDialog dialog = open(login);

            Gui.click(dialog, "Register");
            assertEquals("Please correct the following:" + NL
                    + "The user name must be 2 to 16 letters or digits." + NL
                    + "The password must be 6 to 16 characters without spaces." + NL
                    + "The first name must be 1 to 32 characters without spaces." + NL
                    + "The last name must be 1 to 32 characters without spaces." + NL
                    + "The email address is not valid.", Gui.answer("Please Check", "OK"));

            // mismatched repeats are reported instead of the formats
            fill(dialog, "a_b", "secret1", "secret2", "Mary Ann", "Lee", "ann@mail.example", "ann@other.example");
            // Worked case: a_b fails the letters-or-digits rule. Mary Ann fails for its space. Lee
            // passes and is not listed. Because each repeat differs, the password and email lines
            // report the mismatch instead of a format rule.
            assertEquals("Please correct the following:" + NL
                    + "The user name must be 2 to 16 letters or digits." + NL
                    + "The two passwords are not the same." + NL
                    + "The first name must be 1 to 32 characters without spaces." + NL
                    + "The two email addresses are not the same.", answerAfterClick(dialog));

            Gui.click(dialog, "service terms");
            TermsDialog terms = Gui.window(TermsDialog.class);
            assertTrue(Gui.find(terms, JTextArea.class, t -> true).getText().startsWith("ProFriend Service Terms"));
            Gui.click(terms, "OK");
            Gui.waitFor("the terms to close", () -> !terms.isShowing());

            fill(dialog, "ann", "secret1", "secret1", "Ann", "Lee", "ann@mail.example", "ann@mail.example");
            Gui.click(dialog, "Register");
            assertEquals("You are registered. Please activate your account with the mail we sent you.",
                    Gui.answer("Registered", "OK"));
            // A registration that succeeds closes the dialog, while a refused one keeps it open,
            // as the last check shows.
            assertFalse(dialog.isShowing());
            assertTrue(Client.MAILS.get(0).startsWith("Mail to ann@mail.example (ann): Activate your ProFriend account"));

            RegisterDialog again = open(login);
            fill(again, "ann", "secret2", "secret2", "Bob", "Ray", "bob@mail.example", "bob@mail.example");
            Gui.click(again, "Register");
            // The server refuses the existing name. Its reason follows the client's "Register
            // failed:" line, after a line break.
            assertEquals("Register failed:" + NL + "The user name ann is already taken.", Gui.answer("Register Failed", "OK"));
            assertTrue(again.isShowing());
        } finally {
            server.stop();
        }
    }

    private static String answerAfterClick(RegisterDialog dialog) {
        Gui.click(dialog, "Register");
        return Gui.answer("Please Check", "OK");
    }
}
