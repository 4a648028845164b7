/*
 * Shows the text of the service_terms.txt resource in a modal, word-wrapping scrollable view whose
 * single OK button hides the dialog.
 */
package com.bridanor.profriend.client.user;

import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.utility.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Service Terms Dialog.
 * 
 */
public class TermsDialog extends JDialog
{

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    public TermsDialog(JDialog parent)
    {
        super(parent);

        setTitle(BUNDLE.getString("user.register.term.title"));
        setModal(true);

        JPanel panel = new JPanel(new BorderLayout());
        setContentPane(panel);

        // The whole resource becomes the text. Line and word wrapping make the text follow the
        // viewport width, so only vertical scrolling occurs.
        JTextArea ta = new JTextArea(ResourceUtil.getResourceAsString("service_terms.txt"));
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        panel.add(new JScrollPane(ta), BorderLayout.CENTER);

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton okBtn = new JButton(BUNDLE.getString("global.ok"));
        okBtn.setPreferredSize(new Dimension(80, 30));
        okBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // OK only hides the dialog; it is not disposed.
                TermsDialog.this.setVisible(false);
            }
        });

        btnPanel.add(okBtn);
        panel.add(btnPanel, BorderLayout.SOUTH);

        // The preferred size is set before pack so pack uses 600x450. A null argument to
        // setLocationRelativeTo centers the dialog on the screen rather than over the parent.
        this.setPreferredSize(new Dimension(600, 450));
        this.pack();
        this.setLocationRelativeTo(null);
    }

}
