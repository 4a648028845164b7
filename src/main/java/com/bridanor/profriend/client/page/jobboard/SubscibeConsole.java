/*
 * Shows the current user's subscribed job-board channels as a row of icons, with a
 * count-over-limit label, a button that opens the subscription dialog, and a checkbox for new-job
 * notification. updateChannelPanel builds both the icon row and the label text from
 * ClientApp.curUser and ClientApp.curRightSet. It runs once in the constructor and again each time
 * setVisible on the dialog returns, so edits made there show up in the row. The checkbox writes
 * straight into the UserSettings singleton on every click.
 */
package com.bridanor.profriend.client.page.jobboard;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.jobboard.conf.SubscibeDialog;
import com.bridanor.profriend.client.user.UserSettings;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.user.right.BaseRightSet;
import com.bridanor.profriend.util.DomainUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SubscibeConsole extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	/**
	 * Its initial text is replaced by updateChannelPanel, which adds the count suffix.
	 */
	private JLabel subscribedLabel = new JLabel(BUNDLE.getString("jobboard.console.subscribed"));
	private JPanel channelPanel;

	public SubscibeConsole() {
		super(new FlowLayout(FlowLayout.LEFT));
		JButton subscibeBtn = new JButton(BUNDLE.getString("jobboard.console.subscribe"));
		subscibeBtn.setIcon(ResourceUtil.getImageIcon("subscribe.png"));
		subscibeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubscibeDialog dlg = new SubscibeDialog();
				dlg.setLocationRelativeTo(ClientApp.mainFrame);
				dlg.setVisible(true);
				updateChannelPanel();
			}
		});
		// This must run before add(channelPanel), because channelPanel is created lazily inside
		// updateChannelPanel and is still null here.
		updateChannelPanel();
		add(subscribedLabel);
		add(channelPanel);
		add(subscibeBtn);
		add(Box.createHorizontalStrut(30));
		final JCheckBox notifyEdit = new JCheckBox(BUNDLE.getString("jobboard.notify.setting"));
		// The checkbox starts from the stored setting, so it matches the user's last choice.
		notifyEdit.setSelected(UserSettings.getInstance().isNewJobNotify());
		notifyEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserSettings.getInstance().setNewJobNotify(notifyEdit.isSelected());
			}
		});
		add(notifyEdit);
	}

	/**
	 * Rebuilds the icon row in place, reusing the same panel so its position in this console stays
	 * fixed. It counts only subscribed channels, and any beyond the permitted maximum are shown
	 * disabled. For example, with a maximum of 2 and subscribed channels A, B and C, A and B are
	 * enabled, C is greyed out with the disabled note in its tooltip, and the label reads "(3 / 2
	 * )".
	 */
	private void updateChannelPanel() {
		if (channelPanel == null) {
			channelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		} else {
			channelPanel.removeAll();
		}
		final List<SubscibeChannel> channels = DomainUtil.getChannelListFromSet(ClientApp.curUser.getSubscibeChannels());		
		int maxSubscibeChannels = ClientApp.curRightSet.getPermitValue(BaseRightSet.MAX_SUBSCIBE_CHANNEL_COUNT);
		int count = 0;
		for (SubscibeChannel ch : channels) {
			// ignore the channel which not subscibed
			if (!ch.getSubscibed()) {
				continue;
			}
			// The icon resource name is the lower-cased channel name plus ".png".
			JLabel chLabel = new JLabel(ResourceUtil.getImageIcon(ch.getName().toLowerCase() + ".png"));
			StringBuilder tooltip = new StringBuilder(ch.getName());
			// count is compared before it is incremented, so exactly the first maxSubscibeChannels
			// subscribed channels in list order stay enabled.
			if (count >= maxSubscibeChannels) {
				chLabel.setEnabled(false);
				tooltip.append(' ');
				tooltip.append(BUNDLE.getString("jobboard.console.channel.disabled"));
			}
			chLabel.setToolTipText(tooltip.toString());
			channelPanel.add(chLabel);
			count++;
		}
		// Revalidation is needed after removeAll and the new adds, or the layout keeps the old
		// icons' sizes.
		channelPanel.revalidate();
		StringBuilder label = new StringBuilder(BUNDLE.getString("jobboard.console.subscribed"));
		label.append(" (");
		label.append(count);
		label.append(" / ");
		label.append(maxSubscibeChannels);
		label.append(" )");
		subscribedLabel.setText(label.toString());
		revalidate();
	}
}
