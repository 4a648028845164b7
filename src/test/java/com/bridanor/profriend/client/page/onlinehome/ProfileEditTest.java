/*
 * Drives the profile dialog through four submissions for one logged-in user: a wrong old password,
 * mismatched new passwords, a valid change, and a change with the server stopped. After each one
 * it checks the message shown and the first name held in ClientApp.curUser. For the valid change
 * it also checks the page labels, the stored password hash and fresh logins with the new password.
 */
package com.bridanor.profriend.client.page.onlinehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridanor.profriend.client.Client;
import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.Gui;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.user.ProfileEditDialog;
import com.bridanor.profriend.server.ProFriendServerStub;
import com.bridanor.profriend.user.country.CountryWrapper;
import com.bridanor.profriend.util.MiscUtil;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Job 8: editing the profile sends it to the server; a wrong old password is told with the
 * server's reason, a right one updates the page and the new password holds at the next login, and
 * a server out of reach is told.
 */
public class ProfileEditTest {

    /**
     * Messages of more than one line are compared with the platform line separator between their
     * lines.
     */
    private static final String NL = System.lineSeparator();

    private static ProfileEditDialog open(MainFrame main) {
        Gui.click(main, "Edit Profile");
        return Gui.window(ProfileEditDialog.class);
    }

    /**
     * Fills the dialog on the Swing event thread. The only plain text field (JPasswordField is
     * excluded, since it extends JTextField) takes the first name, the combo box takes the index
     * CountryWrapper gives for the country code, and password field 0 takes the old password. New
     * passwords come as two values, the new one and its repeat; passing them ticks the check box
     * first, which enables fields 1 and 2.
     */
    private static void fill(ProfileEditDialog dialog, String first, String country, String old, String... newPasswords) {
        Gui.onEdt(() -> {
            Gui.find(dialog, JTextField.class, f -> !(f instanceof JPasswordField)).setText(first);
            Gui.find(dialog, JComboBox.class, c -> true).setSelectedIndex(CountryWrapper.getCountryIndex(country));
            List<JPasswordField> passwords = Gui.all(dialog, JPasswordField.class, f -> true);
            passwords.get(0).setText(old);
            if (newPasswords.length > 0) {
                Gui.find(dialog, JCheckBox.class, c -> true).doClick();
                passwords.get(1).setText(newPasswords[0]);
                passwords.get(2).setText(newPasswords[1]);
            }
            return null;
        });
        // OK is clicked outside the event-thread block, after every field has been set.
        Gui.click(dialog, "OK");
    }

    @Test
    public void profileEditedWithOldPasswordUpdatesPageAndNewPasswordHolds() throws Exception {
        ProFriendServerStub server = Client.startServer(3);
        try {
            MainFrame main = Client.loggedIn("ann", "secret1");
            ProfileEditDialog dialog = open(main);
            assertEquals("Ann", Gui.find(dialog, JTextField.class, f -> !(f instanceof JPasswordField)).getText());
            assertEquals("United Kingdom", Gui.find(dialog, JComboBox.class, c -> true).getSelectedItem().toString());
            // The new-password fields start disabled until the check box is ticked.
            assertFalse(Gui.all(dialog, JPasswordField.class, f -> true).get(1).isEnabled());

            fill(dialog, "Anna", "FR", "wrong12");
            assertEquals("Your profile could not be updated:" + NL + "The old password is wrong.",
                    Gui.answer("Edit Profile", "OK"));
            // A refused update leaves the local user as it was.
            assertEquals("Ann", ClientApp.curUser.getFirstName());

            ProfileEditDialog again = open(main);
            fill(again, "Anna", "FR", "secret1", "secret2", "secret3");
            assertEquals("The two passwords are not the same.", Gui.answer("Please Check", "OK"));
            // The mismatch keeps the dialog open, so only the repeat field is corrected and the
            // same dialog is submitted again.
            assertTrue(again.isShowing());
            Gui.onEdt(() -> {
                Gui.all(again, JPasswordField.class, f -> true).get(2).setText("secret2");
                return null;
            });
            Gui.click(again, "OK");
            assertEquals("Your profile has been updated.", Gui.answer("Edit Profile", "OK"));
            Gui.find(main, JLabel.class, l -> "Welcome, Anna (ann)".equals(l.getText()));
            Gui.find(main, JLabel.class, l -> "Anna,Lee   from France".equals(l.getText()));
            // The local user now holds the MD5 hash of the new password, not the password itself.
            assertEquals(MiscUtil.calcMD5("secret2"), ClientApp.curUser.getPswHash());

            assertNotNull(Client.loginRequest("ann", "secret2"));
            assertEquals("FR", Client.loginRequest("ann", "secret2").getCountry());

            // a request that can not reach the server is told too
            server.stop();
            // With the server stopped, the update fails with the same message prefix, and the
            // first name stays at the last accepted value, Anna.
            fill(open(main), "Anne", "FR", "secret2");
            assertTrue(Gui.answer("Edit Profile", "OK").startsWith("Your profile could not be updated:" + NL));
            assertEquals("Anna", ClientApp.curUser.getFirstName());
        } finally {
            server.stop();
        }
    }
}
