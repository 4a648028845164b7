/*
 * Shows a modal form filled from a map of profile values, with name, country and password fields,
 * and lets the caller read the entries back once it closes. Every text field gets a length cap.
 * The two new-password fields stay disabled until the change-password box is ticked, and OK
 * refuses a new password that does not match its repeat. The caller calls setVisible(true), checks
 * isApproved, then reads the getters, where isChangingPassword tells whether getNewPassword
 * counts.
 */
package com.bridanor.profriend.client.user;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.utility.swing.TextFieldLengthLimiter;
import com.bridanor.profriend.user.country.CountryWrapper;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog editing the user's profile: names, country and, when asked for, a new password.
 * The old password is always asked, since the server checks it.
 */
public class ProfileEditDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    private JTextField firstNameEdit;

    private JTextField lastNameEdit;

    private JComboBox countryEdit;

    private JPasswordField oldPswEdit;

    private JCheckBox changePswEdit;

    private JPasswordField newPswEdit;

    private JPasswordField repeatPswEdit;

    /**
     * Set only when OK passes its check; Cancel or closing the window leaves it false.
     */
    private boolean approved = false;

    /**
     * @param profileValues
     *            the values shown first, under First_Name, Last_Name and Country (a code)
     */
    public ProfileEditDialog(Map<String, String> profileValues)
    {
        super(ClientApp.mainFrame);
        setTitle(BUNDLE.getString("onlinehome.edit.profile"));
        setModal(true);

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(content);

        // Two columns with as many rows as needed, so each label sits to the left of its field.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel(BUNDLE.getString("user.register.first_name")));
        firstNameEdit = new JTextField(20);
        // The same caps as at registration.
        new TextFieldLengthLimiter(firstNameEdit).setMaxLength(32);
        // The limiter has already replaced the document, so a stored name over 32 characters is
        // refused whole and the field stays empty.
        firstNameEdit.setText(profileValues.get("First_Name"));
        fields.add(firstNameEdit);

        fields.add(new JLabel(BUNDLE.getString("user.register.last_name")));
        lastNameEdit = new JTextField(20);
        new TextFieldLengthLimiter(lastNameEdit).setMaxLength(32);
        lastNameEdit.setText(profileValues.get("Last_Name"));
        fields.add(lastNameEdit);

        fields.add(new JLabel(BUNDLE.getString("user.register.country")));
        countryEdit = new JComboBox(CountryWrapper.getAllCountries());
        String country = profileValues.get("Country");
        // A null or unknown code gives -1, which leaves the combo box on its first country.
        int countryIndex = country == null ? -1 : CountryWrapper.getCountryIndex(country);
        if (countryIndex != -1)
        {
            countryEdit.setSelectedIndex(countryIndex);
        }
        fields.add(countryEdit);

        fields.add(new JLabel(BUNDLE.getString("user.profile.old_password")));
        oldPswEdit = new JPasswordField();
        new TextFieldLengthLimiter(oldPswEdit).setMaxLength(16);
        fields.add(oldPswEdit);

        changePswEdit = new JCheckBox(BUNDLE.getString("user.profile.change_password"));
        fields.add(changePswEdit);
        // The empty label fills the second cell, so the check box keeps a row to itself and the
        // next label starts a new row.
        fields.add(new JLabel());

        fields.add(new JLabel(BUNDLE.getString("user.profile.new_password")));
        newPswEdit = new JPasswordField();
        new TextFieldLengthLimiter(newPswEdit).setMaxLength(16);
        // Disabled until the check box is ticked; the listener below switches both fields
        // together.
        newPswEdit.setEnabled(false);
        fields.add(newPswEdit);

        fields.add(new JLabel(BUNDLE.getString("user.register.repeat_password")));
        repeatPswEdit = new JPasswordField();
        new TextFieldLengthLimiter(repeatPswEdit).setMaxLength(16);
        repeatPswEdit.setEnabled(false);
        fields.add(repeatPswEdit);
        content.add(fields);

        changePswEdit.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Reads the box's state on each click, so both fields follow it on and off.
                newPswEdit.setEnabled(changePswEdit.isSelected());
                repeatPswEdit.setEnabled(changePswEdit.isSelected());
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton okButton = new JButton(BUNDLE.getString("global.ok"));
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A new password counts only when typed the same way twice.
                if (isChangingPassword() && !getNewPassword().equals(new String(repeatPswEdit.getPassword())))
                {
                    // Warns and returns, leaving the dialog open with approved still false so the
                    // user can correct the fields.
                    JOptionPane.showMessageDialog(ProfileEditDialog.this,
                                    BUNDLE.getString("user.register.check.repeat_password"),
                                    BUNDLE.getString("user.register.check.title"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Two empty new-password fields match, so ticking the box without typing still
                // approves with an empty new password.
                approved = true;
                setVisible(false);
            }
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(BUNDLE.getString("global.cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        buttonPanel.add(cancelButton);
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        content.add(buttonPanel);

        pack();
        setResizable(false);
        setLocationRelativeTo(null);
    }

    public boolean isApproved()
    {
        return approved;
    }

    public String getFirstName()
    {
        // Surrounding spaces are dropped, so "  Ann " gives "Ann"; the last name is handled the
        // same way.
        return firstNameEdit.getText().trim();
    }

    public String getLastName()
    {
        return lastNameEdit.getText().trim();
    }

    /**
     * @return the two-letter code of the selected country
     */
    public String getCountry()
    {
        // Returns the short name of the selected CountryWrapper rather than its display text.
        return ((CountryWrapper) countryEdit.getSelectedItem()).getShortName();
    }

    public String getOldPassword()
    {
        // Builds a new String from the field's char array on each call.
        return new String(oldPswEdit.getPassword());
    }

    public boolean isChangingPassword()
    {
        return changePswEdit.isSelected();
    }

    public String getNewPassword()
    {
        // Returns whatever the field holds even when the box is not ticked, so callers check
        // isChangingPassword first, as the OK handler does.
        return new String(newPswEdit.getPassword());
    }
}
