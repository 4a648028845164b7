/*
 * Builds the login window and runs the three account requests it offers: logging in, resending the
 * activation email and asking for a password reset. initGUI lays out a five-row grid and wires
 * each button to one private method. The login, activation and reset paths each call
 * ClientApp.deployCertificate, submit their request through ClientApp, and show the outcome in a
 * dialog. A successful login stores the user and rights set in ClientApp's static fields, hides
 * this frame, opens the main frame and starts the channel subscriber. The logining flag is the
 * only state kept between clicks.
 */
package com.bridanor.profriend.client.user;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.MainFrame;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.ScreenUtil;
import com.bridanor.profriend.client.utility.swing.TextFieldLengthLimiter;
import com.bridanor.profriend.domain.User;
import com.bridanor.profriend.result.ResultWrapper;
import com.bridanor.profriend.util.DomainUtil;
import com.bridanor.profriend.util.MiscUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.ConnectException;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 登录窗口
 *
 */
public class LoginFrame extends javax.swing.JFrame {

    private static final Log LOG = LogFactory.getLog(LoginFrame.class);
    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
    private static final long serialVersionUID = 1L;
    private JLabel logoLabel;
    private JLabel userNameLabel;
    private JPasswordField passwordEdit;
    private JButton registerButton;
    private JSeparator separator;
    private JButton loginButton;
    private JLabel passwordLabel;
    private JTextField userNameEdit;

    /**
     * Set when the login button starts a request. It is cleared on each failure that returns to
     * this window, so the user can try again. After a successful login it stays set.
     */
    private boolean logining = false;

    /**
     * 构造方法
     */
    public LoginFrame() {
        initGUI();
        this.setIconImage(ResourceUtil.getImageIcon("logo16.png").getImage());
        this.setResizable(false); // 不允许改变窗口大小
        this.pack();
    }

    /**
     * 初始化图形用户界面
     */
    private void initGUI() {
        // Any exception while building the window, such as a missing bundle key, is only logged.
        // Components after the failing step are then never added, and the constructor still packs
        // whatever was built.
        try {
            // With a caption of Login and an external version of 2.0, the title reads "Login -
            // Ver2.0", because no space follows Ver.
            StringBuilder title = new StringBuilder();
            title.append(BUNDLE.getString("user.login.caption"));
            title.append(" - Ver");
            title.append(GlobalEnv.getExternalVersion());
            this.setTitle(title.toString());
            // The five rows hold the logo, user name, password, separator and bottom buttons, with
            // minimum heights of 40, 30, 30, 20 and 40 pixels. The columns start at 90, 110 and
            // 100, which is 300 pixels plus the 5-pixel border on each side. All weights are zero,
            // so no cell takes extra space.
            GridBagLayout thisLayout = new GridBagLayout();
            thisLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
            thisLayout.rowHeights = new int[]{40, 30, 30, 20, 40};
            thisLayout.columnWeights = new double[]{0.0, 0.0, 0.0};
            thisLayout.columnWidths = new int[]{90, 110, 100};
            JPanel contentPane = new JPanel();
            contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            contentPane.setLayout(thisLayout);
            this.setContentPane(contentPane);
            // add logo
            JPanel logoPanel = new JPanel(new BorderLayout());
            // The animated logo has a fixed preferred size of 100 by 70 on the left, and the
            // product image fills the rest of a panel that spans all three columns of row 0.
            logoLabel = new JLabel(ResourceUtil.getImageIcon("logo_ani.gif"));
            logoLabel.setPreferredSize(new Dimension(100, 70));
            logoPanel.add(logoLabel, BorderLayout.WEST);
            logoPanel.add(new JLabel(ResourceUtil.getImageIcon("profriend.png")), BorderLayout.CENTER);
            getContentPane().add(logoPanel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            // add user name label
            userNameLabel = new JLabel();
            getContentPane().add(userNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            userNameLabel.setText(BUNDLE.getString("user.login.user_name"));
            userNameEdit = new JTextField();
            // The same limiter variable is reused for the password field, and each field's limiter
            // gets a maximum of 16.
            TextFieldLengthLimiter limiter = new TextFieldLengthLimiter(userNameEdit);
            limiter.setMaxLength(16);
            // Enter in the user name moves focus to the password, and Enter there clicks the login
            // button, so the whole form can be sent from the keyboard.
            userNameEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // OnEnter to password
                    passwordEdit.requestFocus();
                }
            });
            getContentPane().add(userNameEdit, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // add password label
            passwordLabel = new JLabel();
            getContentPane().add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            passwordLabel.setText(BUNDLE.getString("user.login.user_password"));
            passwordEdit = new JPasswordField();
            limiter = new TextFieldLengthLimiter(passwordEdit);
            limiter.setMaxLength(16);
            passwordEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // OnEnter to Login
                    loginButton.doClick();
                }
            });
            getContentPane().add(passwordEdit, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // add login button
            loginButton = new JButton();
            loginButton.setIcon(ResourceUtil.getImageIcon("login.png"));
            // The login button never takes focus, so focus stays in the text fields and Enter
            // keeps reaching their listeners. The button spans rows 1 and 2 of column 2, beside
            // both fields.
            loginButton.setFocusable(false);
            getContentPane().add(loginButton, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
            loginButton.setText(BUNDLE.getString("user.login.login"));
            loginButton.setFont(new Font("Arial", Font.BOLD, 17));
            loginButton.setForeground(new Color(130, 65, 0));
            loginButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // doLogin runs synchronously inside this handler on the event dispatch thread.
                    // The flag mainly stops clicks queued during a successful request from
                    // starting another login. After a failure it is already cleared, so the next
                    // click retries. The certificate is deployed before every attempt.
                    if (!logining) {
                        logining = true;
                        ClientApp.deployCertificate();
                        doLogin();
                    }
                }
            });
            // add separator
            separator = new JSeparator();
            getContentPane().add(separator, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
            // add register button
            registerButton = new JButton();
            registerButton.setFocusable(false);
            getContentPane().add(registerButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
            registerButton.setText(BUNDLE.getString("user.login.register"));
            registerButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    launchRegister();
                }
            });
            // resend activate email
            JButton resendActivateEmailButton = new JButton();
            resendActivateEmailButton.setText(BUNDLE.getString("user.login.activate"));
            getContentPane().add(resendActivateEmailButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            resendActivateEmailButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resendActivateEmail();
                }
            });
            // reset password
            JButton resetPasswordEmailButton = new JButton();
            resetPasswordEmailButton.setText(BUNDLE.getString("user.login.forgetpsw"));
            getContentPane().add(resetPasswordEmailButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
            resetPasswordEmailButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resetPassword();
                }
            });
            this.pack();
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("initGUI() Failed.", e);
            }
        }
    }

    /**
     * 正式请求进行登录
     */
    private void doLogin() {
        try {
            // The password is copied from its char array into a String. The user name is sent as
            // typed and untrimmed, unlike in the activation and reset requests.
            ResultWrapper result = ClientApp.submitLoginRequest(userNameEdit.getText(), new String(passwordEdit.getPassword()));
            // There are four outcomes. Success opens the application. A "Version Incorrect"
            // message, matched ignoring case, offers a download and exits. Any other server
            // message is shown under a localized header. A null result shows the unknown-result
            // text.
            if (result != null) {
                if (result.isSuccess()) {
                    launchProfriend(result);
                } else {
                    String errMsg = result.getMessage();
                    if (errMsg.equalsIgnoreCase("Version Incorrect")) {
                        // 版本太低
                        int btnIndex = JOptionPane.showConfirmDialog(this, BUNDLE.getString("user.login.version.too.low.message"), BUNDLE.getString("user.login.version.too.low.title"), JOptionPane.YES_NO_OPTION);
                        // The download page opens only on Yes, but the application exits on either
                        // answer, so the flag reset below is not reached on this path.
                        if (btnIndex == JOptionPane.YES_OPTION) {
                            // 下载最新版本
                            Desktop.getDesktop().browse(new URI("http://www.vendor.example/download/"));
                        }
                        // 退出系统
                        System.exit(0);
                    } else {
                        // The dialog text is the localized header, a line separator, then the
                        // server's message, shown on two lines.
                        StringBuilder message = new StringBuilder(BUNDLE.getString("user.login.result.ko.message"));
                        message.append(MiscUtil.getLineSeparator());
                        message.append(errMsg);
                        JOptionPane.showMessageDialog(this, message.toString(), BUNDLE.getString("user.login.result.ko.title"), JOptionPane.ERROR_MESSAGE);
                    }
                    logining = false;
                }
            } else {
                showLoginFailedMessage(BUNDLE.getString("global.result.unknown"));
                logining = false;
            }
        } catch (ConnectException e) {
            showLoginFailedMessage(BUNDLE.getString("user.login.not.connect"));
            logining = false;
        } catch (Exception ex) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Error found in doLogin()", ex);
            }
            showLoginFailedMessage(ex.getMessage());
            logining = false;
        }
    }

    /**
     * Shared by every login failure path, so all of them use the same login-failure title.
     */
    private void showLoginFailedMessage(String message) {
        JOptionPane.showMessageDialog(this, message, BUNDLE.getString("user.login.result.ko.title"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows why a request failed: the server's reason, or no answer.
     */
    private void showFailedMessage(ResultWrapper result, String title) {
        JOptionPane.showMessageDialog(this, result == null ? BUNDLE.getString("global.result.unknown") : result.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows why a request could not be made; a refused connection as in doLogin.
     */
    private void showFailedMessage(Exception ex, String title) {
        JOptionPane.showMessageDialog(this, ex instanceof ConnectException ? BUNDLE.getString("user.login.not.connect") : ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 启动协跳应用
     */
    private void launchProfriend(ResultWrapper result) {
        // The current user must be set before the rights set is derived from it. If the user
        // object is null, the login fails as with no answer and can be tried again.
        ClientApp.curUser = (User) result.getUserObject();
        if (ClientApp.curUser != null) {
            // The order is: hide this frame, build and center the main frame on screen, publish it
            // in ClientApp, show it, then start the subscriber. This frame is hidden, not
            // disposed.
            ClientApp.curRightSet = DomainUtil.getRightSetForUser(ClientApp.curUser);
            setVisible(false);
            MainFrame mainFrame = new MainFrame();
            mainFrame.setLocationRelativeTo(null);
            ClientApp.mainFrame = mainFrame;
            mainFrame.setVisible(true);
            // 开启频道订阅器
            ClientApp.CHANNEL_SUBSCRIBER.start();
        } else {
            showLoginFailedMessage(BUNDLE.getString("global.result.unknown"));
            logining = false;
        }
    }

    /**
     * 打开注册窗口
     */
    private void launchRegister() {
        // The dialog gets this frame as its owner and is centered on screen before it is made
        // visible.
        RegisterDialog registerDialog = new RegisterDialog(this);
        ScreenUtil.centerWindow(registerDialog);
        registerDialog.setVisible(true);
    }

    /**
     * 重发激活邮件
     */
    private void resendActivateEmail() {
        // A non-blank user name and a non-empty password are both required. The name is trimmed
        // here and in the request, but the password is checked and sent as typed, so a password of
        // three spaces passes.
        if (userNameEdit.getText().trim().length() <= 0 || passwordEdit.getPassword().length <= 0) {
            JOptionPane.showMessageDialog(this, BUNDLE.getString("user.login.activate.error.message"), BUNDLE.getString("user.login.activate.error.title"), JOptionPane.WARNING_MESSAGE);
        } else {
            // No flag guards this request, so each click that passes the check sends one.
            ClientApp.deployCertificate();
            try {
                ResultWrapper result = ClientApp.submitActivateEmailRequest(userNameEdit.getText().trim(), new String(passwordEdit.getPassword()));
                // The success dialog appears only if the server accepts the request. Otherwise,
                // or if the call throws, the reason is shown.
                if (result != null && result.isSuccess()) {
                    JOptionPane.showMessageDialog(this, BUNDLE.getString("user.login.activate.ok.message"), BUNDLE.getString("user.login.activate.ok.title"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    showFailedMessage(result, BUNDLE.getString("user.login.activate.error.title"));
                }
            } catch (Exception ex) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error found in resendActivateEmail()", ex);
                }
                // A ConnectException shows the same not-connected text as doLogin, and any other
                // exception shows its own message under the activation error title.
                showFailedMessage(ex, BUNDLE.getString("user.login.activate.error.title"));
            }
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // Only a user name is needed to reset the password. As with activation, a failure is
        // shown with its reason.
        if (userNameEdit.getText().trim().length() <= 0) {
            // A name of only spaces, such as "  ", trims to empty, so the warning is shown and
            // nothing is sent.
            JOptionPane.showMessageDialog(this, BUNDLE.getString("user.login.resetpsw.error.message"), BUNDLE.getString("user.login.resetpsw.error.title"), JOptionPane.WARNING_MESSAGE);
        } else {
            ClientApp.deployCertificate();
            try {
                // The trimmed name is the only value sent, so leading or trailing spaces typed
                // around it are dropped.
                ResultWrapper result = ClientApp.submitResetPasswordRequest(userNameEdit.getText().trim());
                if (result != null && result.isSuccess()) {
                    JOptionPane.showMessageDialog(this, BUNDLE.getString("user.login.resetpsw.ok.message"), BUNDLE.getString("user.login.resetpsw.ok.title"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    showFailedMessage(result, BUNDLE.getString("user.login.resetpsw.error.title"));
                }
            } catch (Exception ex) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error found in resetPassword()", ex);
                }
                // As with activation, a refused connection and other exceptions are told apart
                // only by the message text; both use the reset error title.
                showFailedMessage(ex, BUNDLE.getString("user.login.resetpsw.error.title"));
            }
        }
    }

}
