/*
 * Modal dialog that lets the current user switch job channels on or off and edit their keyword
 * filters, with one tab per channel. The constructor rebuilds ChannelConfigure objects from the
 * user's stored SubscibeChannel set and creates fresh, unsubscribed ones for channels with no
 * stored entry. Each configuration is wrapped in a SubscibeChannelView tab. On OK, the tabs are
 * read back and turned into a new SubscibeChannel set, which is submitted only if it differs from
 * the stored one. Callers show the dialog and then read isApproved.
 */
package com.bridanor.profriend.client.page.jobboard.conf;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.jobboard.conf.channel.ChannelConfigure;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.domain.SubscibeChannel;
import com.bridanor.profriend.domain.SubscibeFilter;
import com.bridanor.profriend.util.DomainUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SubscibeDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private static final Log LOG = LogFactory.getLog(SubscibeDialog.class);
	
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Becomes true only after a changed configuration has been submitted and stored on the user;
	 * cancel, an unchanged OK or a failed submit leave it false.
	 */
	private boolean approved = false;
	private JTabbedPane channelTabs;
	/**
	 * Holds the stored configuration after construction and is replaced by the tab contents when
	 * OK is pressed.
	 */
	private List<ChannelConfigure> channelConfigures;

	public SubscibeDialog() {
		super(ClientApp.mainFrame);
		
		this.setTitle(BUNDLE.getString("jobboard.subscibe.title"));
		
		// Because the dialog is modal, a caller's setVisible(true) blocks until one of the buttons
		// hides the dialog.
		this.setModal(true);
		
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.setContentPane(content);
		
		channelTabs = new JTabbedPane();
		content.add(channelTabs, BorderLayout.CENTER);
		
		channelConfigures = extractChannelConfiguresFromUser();
		// Stored configurations are indexed by channel name so that each known channel can pick up
		// its saved settings.
		Map<String, ChannelConfigure> config = new HashMap<String, ChannelConfigure>();
		for (ChannelConfigure cc : channelConfigures) {
			config.put(cc.getName(), cc);
		}
		
		// Tabs follow the order of CHANNEL_NAMES, not the stored channel order, and
		// generateChannelConfigures later renumbers the channels by tab position.
		for (String channel : ChannelConfigure.CHANNEL_NAMES) {
			SubscibeChannelView scv = null;
			ChannelConfigure cc = config.get(channel);
			
			if (cc == null) {
				try {
					// A channel with no stored entry gets a new, unsubscribed instance loaded by
					// name, e.g. "Odesk" loads OdeskChannelConfigure; if loading fails, the error
					// is logged and that channel gets no tab.
					cc = (ChannelConfigure) Class.forName("com.bridanor.profriend.client.page.jobboard.conf.channel." + channel + "ChannelConfigure").newInstance();
					scv = new SubscibeChannelView(cc);
					scv.setSubscibed(false);
				}
				catch (Exception ex) {
					if (LOG.isErrorEnabled()) {
						LOG.error(ex.getMessage(), ex);
					}
				}				
			}
			else {
				scv = new SubscibeChannelView(cc); 
				scv.setSubscibed(cc.isSubscibed());
			}
			
			if (scv != null) {
				// The index is read before addTab so that it points at the tab just added, whose
				// header is then replaced by a label carrying the channel icon.
				int n = channelTabs.getTabCount();
				channelTabs.addTab(scv.getChannelName(), scv);
				channelTabs.setTabComponentAt(n, 
						new JLabel(scv.getChannelName(), scv.getChannelIcon(), SwingConstants.LEFT)
				);
			}
		}
		
		JPanel commands = new JPanel(new FlowLayout(FlowLayout.CENTER, 50, 5));
		JButton ok = new JButton(BUNDLE.getString("global.ok"));
		ok.setIcon(ResourceUtil.getImageIcon("ok.png"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reading the tabs also writes each view's subscribed state back into its
				// ChannelConfigure object.
				channelConfigures = extractChannelConfiguresFromGUI();
				
				Set<SubscibeChannel> curChannels = ClientApp.curUser.getSubscibeChannels();
				Set<SubscibeChannel> newChannels = generateChannelConfigures(channelConfigures);
				// Set equality with the stored channels means an unchanged setup closes the dialog
				// without a request and leaves approved false.
				if (!newChannels.equals(curChannels)) {				
					try {
						// The user object is updated only after the request returns without
						// throwing; on failure the dialog stays open and shows the error message.
						ClientApp.submitSubscibeRequest(newChannels);
						ClientApp.curUser.setSubscibeChannels(newChannels);
						approved = true;
						setVisible(false);
					}
					catch (Exception ex) {
						showUpdateFailedMessage(ex.getMessage());
						LOG.error(ex.getMessage(), ex);
					}
				}
				else {
					setVisible(false);
				}
			}
		});
		commands.add(ok);
		
		JButton cancel = new JButton(BUNDLE.getString("global.cancel"));
		cancel.setIcon(ResourceUtil.getImageIcon("cancel.png"));
		cancel.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		commands.add(cancel);
		// Gives both buttons the cancel button's size.
		ok.setPreferredSize(cancel.getPreferredSize());
		
		content.add(commands, BorderLayout.SOUTH);
		
		this.setPreferredSize(new Dimension(640, 480));
		this.pack();
	}
	
	public boolean isApproved() {
		return approved;
	}

	/**
	 * Returns the ChannelConfigure of every tab, in tab order; each tab must be a
	 * SubscibeChannelView, as the constructor adds them.
	 */
	public List<ChannelConfigure> extractChannelConfiguresFromGUI() {
		List<ChannelConfigure> ret = new ArrayList<ChannelConfigure>();
		
		int n = channelTabs.getTabCount();
		for (int i = 0; i < n; i++) {
			SubscibeChannelView scv = (SubscibeChannelView) channelTabs.getComponentAt(i);
			ChannelConfigure cc = scv.getChannel();
			cc.setSubscibed(scv.isSubscibed());
			ret.add(cc);
		}
		
		return ret;
	}
	
	/**
	 * Rebuilds one ChannelConfigure per stored SubscibeChannel, placed at the index given by
	 * getChannelOrder().
	 */
	public List<ChannelConfigure> extractChannelConfiguresFromUser() {
		Set<SubscibeChannel> configs = ClientApp.curUser.getSubscibeChannels();
		List<ChannelConfigure> ret = new ArrayList<ChannelConfigure>(configs.size());
		int n = configs.size();
		// The list is first filled with placeholder entries so that set() can put each channel at
		// its stored order; with three stored channels, indices 0 to 2 exist before any real
		// channel is placed.
		for (int i = 0; i < n; i++) {
			// just a place holder
			ret.add(new ChannelConfigure() {				
				public String getDescription() {
					return null;
				}
				
				public String getName() {
					return "TEMP";
				}

				public String getWebsiteUrl() {
					return "";
				}

				public String getWebsiteName() {
					return "";
				}

				public Icon getChannelIcon() {
					return null;
				}
			});
		}
		
		for (SubscibeChannel sc : configs) {
			ChannelConfigure cc = ChannelConfigure.forName(sc.getName());
			cc.setSubscibed(sc.getSubscibed());
			ret.set(sc.getChannelOrder(), cc);
			
			Set<SubscibeFilter> filters = sc.getFilters();
			int m = filters.size();
			List<ChannelConfigure.Filter> cfs = new ArrayList<ChannelConfigure.Filter>(m);
			// Filters use the same placeholder approach and are placed by getFilterOrder().
			for (int j = 0; j < m; j++) {
				cfs.add(new ChannelConfigure.Filter());
			}
			
			for (SubscibeFilter filter :filters) {
				ChannelConfigure.Filter cf = new ChannelConfigure.Filter();
				// Reads the key=value form written by generateChannelConfigures: keyword.count
				// says how many keywordN entries follow, so a count of 2 reads keyword0 and
				// keyword1.
				Map<String, String> map = DomainUtil.extractPropertiesFromKeyValuePairs(filter.getKeyValuePairs());
				int keywordCount = Integer.parseInt(map.get("keyword.count"));
				for (int k = 0; k < keywordCount; k++) {
					cf.addKeyword(map.get("keyword" + k));
				}
				cf.setTitleOnly(Boolean.parseBoolean(map.get("title.only")));
				cfs.set(filter.getFilterOrder(), cf);
			}
			cc.setFilters(cfs);
		}
		
		return ret;
	}
	
	private void showUpdateFailedMessage(String reason) {
		JOptionPane.showMessageDialog(
				ClientApp.mainFrame,
				reason,
				BUNDLE.getString("jobboard.subscibe.update.ko.title"),
				JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Builds a fresh SubscibeChannel for each configuration, numbering channels, and the filters
	 * within each channel, from 0 in list order.
	 */
	private Set<SubscibeChannel> generateChannelConfigures(List<ChannelConfigure> configs) {
		Set<SubscibeChannel> scs = ClientApp.curUser.getSubscibeChannels();
		Map<String, SubscibeChannel> map = new HashMap<String, SubscibeChannel>();
		for (SubscibeChannel sc : scs) {
			map.put(sc.getName(), sc);
		}
		
		Set<SubscibeChannel> ret = new HashSet<SubscibeChannel>();
		int order = 0;
		StringBuilder str = new StringBuilder();
		for (ChannelConfigure cc : configs) {
			SubscibeChannel sc = new SubscibeChannel();
			sc.setName(cc.getName());
			sc.setChannelOrder(order++);
			sc.setSubscibed(cc.isSubscibed());
			ret.add(sc);
			
			int j = 0;
			for (ChannelConfigure.Filter filter : cc.getFilters()) {
				// The builder is shared across filters, so it is cleared first; keywords ["java",
				// "swing"] with title-only off give
				// keyword.count=2,keyword0=java,keyword1=swing,title.only=false.
				str.setLength(0);
				List<String> keywords = filter.getKeywords();
				int kn = keywords.size();
				str.append("keyword.count").append("=").append(kn);
				for (int i = 0; i < kn; i++) {
					str.append(",").append("keyword").append(i).append("=").append(keywords.get(i));
				}
				str.append(",").append("title.only").append("=").append(String.valueOf(filter.isTitleOnly()));
				
				SubscibeFilter sf = new SubscibeFilter();
				sf.setFilterOrder(j++);
				sf.setName(cc.getName());
				sf.setKeyValuePairs(str.toString());
				
				sc.addFilter(sf);
			}
			
			// The stored job cursor is copied only when the rebuilt channel equals the stored
			// channel of the same name; otherwise the change is logged and no cursor is copied.
			SubscibeChannel stored = map.get(sc.getName());
			if (sc.equals(stored)) {
				sc.setJobCursor(stored.getJobCursor());
			}
			else {
				if(LOG.isInfoEnabled()) {
					LOG.info("Channel " + sc.getName() + " configuration is changed.");
				}
			}
		}
		
		return ret;
	}	
}
