/*
 * Collects a new account's user name, password, first and last name, country and email in a modal
 * dialog and submits them to the server. initGUI lays out a three-column grid with a label, an
 * input and a hint for each field, plus a terms link that opens TermsDialog. Pressing OK disables
 * the controls and runs getDataCheckResult. It then either shows the warning text that method
 * returns or calls doRegister, and re-enables the controls in the same handler. doRegister calls
 * ClientApp.deployCertificate and ClientApp.submitNewUserRequest, then shows either a success box
 * or showRegisterFailedMessage.
 */
package com.bridanor.profriend.client.user;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.swing.HyperLink;
import com.bridanor.profriend.client.utility.swing.TextFieldLengthLimiter;
import com.bridanor.profriend.result.ResultWrapper;
import com.bridanor.profriend.user.country.CountryWrapper;
import com.bridanor.profriend.util.MiscUtil;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class implements user registration function.
 *
 */
public class RegisterDialog extends JDialog
{
    private static final Log LOG = LogFactory.getLog(RegisterDialog.class);

    /**
     * Supplies every caption, hint and validation message; a missing key makes getString throw
     * MissingResourceException, which initGUI catches and logs.
     */
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    private static final long serialVersionUID = 1L;

    private JLabel unameLabel;

    private JTextField lastNameEdit;

    private JLabel lastNameLabel;

    private JLabel firstNameDescLabel;

    private JTextField firstNameEdit;

    private JLabel firstNameLabel;

    private JPasswordField repeatPswEdit;

    private JLabel repeatPswLabel;

    private JLabel pswDescLabel;

    private JLabel emailLabel;

    private JButton cancelButton;

    private JButton okButton;

    private JLabel logoLabel;

    private JLabel tipLabel;

    private JLabel countryDescLabel;

    private JComboBox countryEdit;

    private JLabel countryLabel;

    private JLabel emailDescLabel;

    private JTextField emailEdit;

    private JLabel repeatPswDescLabel;

    private JLabel lastNameDescLabel;

    private JPasswordField pswEdit;

    private JLabel pswLabel;

    private JLabel repeatEmailLabel;

    private JTextField repeatEmailEdit;

    private JLabel repeatEmailDescLabel;

    private JLabel unameDescLabel;

    private JTextField unameEdit;

    /**
     * initGUI both builds and packs the content. Because setModal(true) runs before the caller
     * shows the dialog, setVisible(true) blocks that caller until the dialog is hidden.
     */
    public RegisterDialog(Frame owner)
    {
        super(owner);

        this.initGUI();

        this.setResizable(false);
        this.setModal(true);
        this.pack();
    }

    private void initGUI()
    {
        try
        {
            this.setTitle(BUNDLE.getString("user.register.caption"));

            GridBagLayout wrapperLayout = new GridBagLayout();
            // Twelve rows: logo (40), terms line and eight input rows (30 each), separator (10),
            // buttons (40). Heights and the 100/130/300 label, input and hint column widths act as
            // minimum sizes, and every weight is zero.
            wrapperLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
            wrapperLayout.rowHeights = new int[] { 40, 30, 30, 30, 30, 30, 30, 30, 30, 30, 10, 40 };
            wrapperLayout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
            wrapperLayout.columnWidths = new int[] { 100, 130, 300 };
            this.setLayout(wrapperLayout);

            // Logo Label.
            logoLabel = new JLabel(ResourceUtil.getImageIcon("profriend.png"));
            // Gridwidth 3 makes the logo span all three columns of row 0.
            this.add(logoLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            // Service term tips.
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
            // A left-aligned FlowLayout with no horizontal gap places the hyperlink directly after
            // the remark text.
            tipLabel = new JLabel(BUNDLE.getString("user.register.remarks"));
            panel.add(tipLabel);

            HyperLink link = new HyperLink(BUNDLE.getString("user.register.term"));
            link.setToolTipText(BUNDLE.getString("user.register.term.tip"));
            link.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // TermsDialog is modal with this dialog as its parent, so setVisible blocks
                    // here until its OK button hides it.
                    TermsDialog dlg = new TermsDialog(RegisterDialog.this);
                    dlg.setVisible(true);
                }
            });
            panel.add(link);
            // The 10-pixel left inset matches the labels below so the terms line aligns with them.
            this.add(panel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            // User name.
            unameLabel = new JLabel();
            this.add(unameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            unameLabel.setText(BUNDLE.getString("user.register.user_name"));

            unameEdit = new JTextField();
            // The limit of 16 equals the upper bound of the user-name pattern checked in
            // getDataCheckResult.
            new TextFieldLengthLimiter(unameEdit).setMaxLength(16);
            this.add(unameEdit, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            unameDescLabel = new JLabel();
            this.add(unameDescLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            unameDescLabel.setText(BUNDLE.getString("user.register.user_name_desc"));

            // Password.
            pswLabel = new JLabel();
            this.add(pswLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            pswLabel.setText(BUNDLE.getString("user.register.user_password"));

            pswEdit = new JPasswordField();
            // The limit of 16 equals the upper bound of the \S{6,16} password rule.
            new TextFieldLengthLimiter(pswEdit).setMaxLength(16);
            this.add(pswEdit, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            pswDescLabel = new JLabel();
            this.add(pswDescLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            pswDescLabel.setText(BUNDLE.getString("user.register.user_password_desc"));

            // Repeat Password.
            repeatPswLabel = new JLabel();
            this.add(repeatPswLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            repeatPswLabel.setText(BUNDLE.getString("user.register.repeat_password"));

            repeatPswDescLabel = new JLabel();
            this.add(repeatPswDescLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            repeatPswDescLabel.setText(BUNDLE.getString("user.register.repeat_password_desc"));

            repeatPswEdit = new JPasswordField();
            new TextFieldLengthLimiter(repeatPswEdit).setMaxLength(16);
            // The content is compared verbatim with pswEdit during validation.
            this.add(repeatPswEdit, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            // First name.
            firstNameLabel = new JLabel();
            this.add(firstNameLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            firstNameLabel.setText(BUNDLE.getString("user.register.first_name"));

            firstNameEdit = new JTextField();
            // The limit of 32 equals the upper bound of the \S{1,32} name rule; the last name uses
            // the same limit.
            new TextFieldLengthLimiter(firstNameEdit).setMaxLength(32);
            this.add(firstNameEdit, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            firstNameDescLabel = new JLabel();
            this.add(firstNameDescLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            firstNameDescLabel.setText(BUNDLE.getString("user.register.first_name_desc"));

            // Last name.
            lastNameLabel = new JLabel();
            this.add(lastNameLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            lastNameLabel.setText(BUNDLE.getString("user.register.last_name"));

            lastNameEdit = new JTextField();
            new TextFieldLengthLimiter(lastNameEdit).setMaxLength(32);
            this.add(lastNameEdit, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            lastNameDescLabel = new JLabel();
            this.add(lastNameDescLabel, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            lastNameDescLabel.setText(BUNDLE.getString("user.register.last_name_desc"));

            // Country.
            countryLabel = new JLabel();
            this.add(countryLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            countryLabel.setText(BUNDLE.getString("user.register.country"));

            // DefaultComboBoxModel selects the first country when the array is non-empty. As a
            // result, doRegister's cast of the selected item finds a CountryWrapper unless the
            // list is empty.
            DefaultComboBoxModel countryListModel = new DefaultComboBoxModel(CountryWrapper.getAllCountries());
            countryEdit = new JComboBox();
            this.add(countryEdit, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            countryEdit.setModel(countryListModel);

            countryDescLabel = new JLabel();
            this.add(countryDescLabel, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            countryDescLabel.setText(BUNDLE.getString("user.register.country_desc"));

            // Email.
            emailLabel = new JLabel();
            this.add(emailLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            emailLabel.setText(BUNDLE.getString("user.register.email"));

            emailEdit = new JTextField();
            // Both email fields take at most 64 characters; the email pattern itself has no length
            // bound.
            new TextFieldLengthLimiter(emailEdit).setMaxLength(64);
            this.add(emailEdit, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            emailDescLabel = new JLabel();
            this.add(emailDescLabel, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            emailDescLabel.setText(BUNDLE.getString("user.register.email_desc"));

            // Repeat Email.
            repeatEmailLabel = new JLabel();
            this.add(repeatEmailLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            repeatEmailLabel.setText(BUNDLE.getString("user.register.repeat_email"));

            repeatEmailEdit = new JTextField();
            new TextFieldLengthLimiter(repeatEmailEdit).setMaxLength(64);
            this.add(repeatEmailEdit, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            repeatEmailDescLabel = new JLabel();
            this.add(repeatEmailDescLabel, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            repeatEmailDescLabel.setText(BUNDLE.getString("user.register.repeat_email_desc"));

            // Row 10 holds a separator spanning all columns, with 10-pixel insets on both sides.
            this.add(new JSeparator(), new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

            // OK, Cancel buttons.
            okButton = new JButton();
            // OK sits under the input column and Cancel under the hint column in the last row.
            this.add(okButton, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            okButton.setText(BUNDLE.getString("user.register.ok"));
            okButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Freezing and unfreezing happen in the same listener call, so the controls
                    // are re-enabled on both the warning and the register path.
                    RegisterDialog.this.freezeGUI(true);

                    String checkRst = RegisterDialog.this.getDataCheckResult();
                    // A null result means every rule in getDataCheckResult passed.
                    if (checkRst == null)
                    {
                        RegisterDialog.this.doRegister();
                    }
                    else
                    {
                        // The warning lists all failing fields at once, one per line.
                        JOptionPane.showMessageDialog(RegisterDialog.this, checkRst,
                                        BUNDLE.getString("user.register.check.title"), JOptionPane.WARNING_MESSAGE);
                    }

                    RegisterDialog.this.freezeGUI(false);
                }
            });

            cancelButton = new JButton();
            this.add(cancelButton, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            cancelButton.setText(BUNDLE.getString("user.register.cancel"));
            cancelButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Cancel only hides the dialog, so its typed values stay in place and a
                    // blocked setVisible(true) in the caller returns.
                    RegisterDialog.this.setVisible(false);
                }
            });

            // The constructor packs again after setResizable(false).
            this.pack();
        }
        catch (Exception e)
        {
            // Any failure while building is logged and swallowed, leaving a dialog with only the
            // components added before the exception.
            if (LOG.isErrorEnabled())
            {
                LOG.error("initGUI() failed.", e);
            }
        }
    }

    /**
     * Check user input, make sure user name, password, names and email are correct.
     * 
     * @return result string. If it's null means no error, otherwise some error occurs.
     */
    private String getDataCheckResult()
    {
        // Each failed rule appends a line separator and its message, so the result is the header
        // followed by one failure per line. Example: user name "a" with passwords "secret1" and
        // "secret2" yields the header, the user-name line and the repeat-password line.
        StringBuilder sbRst = new StringBuilder();

        // Only ASCII letters and digits, 2 to 16 of them, are accepted; "a" and "john_doe" both
        // fail.
        if (!unameEdit.getText().matches("[a-z0-9A-Z]{2,16}"))
        {
            sbRst.append(MiscUtil.getLineSeparator());
            sbRst.append(BUNDLE.getString("user.register.check.username"));
        }

        // If the two passwords differ, only the repeat message is added and the format rule is
        // skipped. Two empty fields count as equal, so they reach the \S{6,16} rule and fail it.
        if (new String(pswEdit.getPassword()).equals(new String(repeatPswEdit.getPassword())))
        {
            if (!new String(pswEdit.getPassword()).matches("\\S{6,16}"))
            {
                sbRst.append(MiscUtil.getLineSeparator());
                sbRst.append(BUNDLE.getString("user.register.check.password"));
            }
        }
        else
        {
            sbRst.append(MiscUtil.getLineSeparator());
            sbRst.append(BUNDLE.getString("user.register.check.repeat_password"));
        }

        // The name must be 1 to 32 non-whitespace characters, so an empty value or "Mary Ann"
        // fails; the same rule applies to the last name.
        if (!firstNameEdit.getText().matches("\\S{1,32}"))
        {
            sbRst.append(MiscUtil.getLineSeparator());
            sbRst.append(BUNDLE.getString("user.register.check.first_name"));
        }

        if (!lastNameEdit.getText().matches("\\S{1,32}"))
        {
            sbRst.append(MiscUtil.getLineSeparator());
            sbRst.append(BUNDLE.getString("user.register.check.last_name"));
        }

        // The comparison is exact and case-sensitive; on a mismatch the format check is skipped.
        if (emailEdit.getText().equals(repeatEmailEdit.getText()))
        {
            if (!emailEdit.getText().matches("^[_a-z0-9A-Z-]+(\\.[_a-z0-9A-Z-]+)*@[a-z0-9A-Z-]+(\\.[a-z0-9A-Z-]+)*$"))
            {
                sbRst.append(MiscUtil.getLineSeparator());
                sbRst.append(BUNDLE.getString("user.register.check.email"));
            }
        }
        else
        {
            sbRst.append(MiscUtil.getLineSeparator());
            sbRst.append(BUNDLE.getString("user.register.check.repeat_email"));
        }

        // The header is prepended only when at least one rule failed.
        if (sbRst.length() > 0)
        {
            return BUNDLE.getString("user.register.check.message") + sbRst.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Freeze or un-freeze the GUI components.
     * 
     * @param freeze is true means freeze GUI, otherwise un-freeze the GUI.
     */
    private void freezeGUI(boolean freeze)
    {
        // Toggles the eight inputs and both buttons; the terms hyperlink is not in this list and
        // stays enabled.
        unameEdit.setEnabled(!freeze);
        pswEdit.setEnabled(!freeze);
        repeatPswEdit.setEnabled(!freeze);
        firstNameEdit.setEnabled(!freeze);
        lastNameEdit.setEnabled(!freeze);
        countryEdit.setEnabled(!freeze);
        emailEdit.setEnabled(!freeze);
        repeatEmailEdit.setEnabled(!freeze);
        okButton.setEnabled(!freeze);
        cancelButton.setEnabled(!freeze);
    }

    /**
     * doing user register logic here.
     * 
     */
    private void doRegister()
    {
        try
        {
            // Runs on every attempt before the request is built; if it throws, nothing is
            // submitted and the catch below reports the message.
            ClientApp.deployCertificate();

            // The password is sent as a String and the country as its short name. With an empty
            // country list the selected item is null, and the resulting exception is reported by
            // the catch below.
            ResultWrapper rst = ClientApp.submitNewUserRequest(unameEdit.getText(), new String(pswEdit.getPassword()),
                            firstNameEdit.getText(), lastNameEdit.getText(), emailEdit.getText(),
                            ((CountryWrapper) countryEdit.getSelectedItem()).getShortName());

            // There are three outcomes: null gives the generic unknown-result message, a failed
            // result shows the server's message, and success hides the dialog.
            if (rst != null)
            {
                if (!rst.isSuccess())
                {
                    showRegisterFailedMessage(rst.getMessage());
                }
                else
                {
                    // The dialog is hidden before the success box, so only that box remains on
                    // screen.
                    this.setVisible(false);
                    JOptionPane.showMessageDialog(this, BUNDLE.getString("user.register.result.ok.message"),
                                    BUNDLE.getString("user.register.result.ok.title"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else
            {
                showRegisterFailedMessage(BUNDLE.getString("global.result.unknown"));
            }
        }
        catch (Exception e)
        {
            if (LOG.isErrorEnabled())
            {
                LOG.error("Error found in doRegister()", e);
            }

            showRegisterFailedMessage(e.getMessage());
        }
    }

    private void showRegisterFailedMessage(String reason)
    {
        // The message is the failure header, then a line separator, then the given reason.
        StringBuilder sb = new StringBuilder(BUNDLE.getString("user.register.result.ko.message"));
        sb.append(MiscUtil.getLineSeparator());
        sb.append(reason);
        JOptionPane.showMessageDialog(this, sb.toString(), BUNDLE.getString("user.register.result.ko.title"),
                        JOptionPane.ERROR_MESSAGE);
    }

}
