/*
 * Builds the signed-in user's home page for the page container: a toggle button plus a view with a
 * header, a user info panel and a vertical stack of titled panels. Each panel pairs an icon link,
 * which opens a web page in the system browser, with a LivePane of remote content. The news and
 * recommendation panels start hidden and appear only when their LivePane reports a successful
 * load. The edit-profile link opens a dialog and submits the changes through ClientApp. On success
 * it writes them into the shared ClientApp.curUser and rebuilds the welcome and info labels. Every
 * part reads ClientApp.curUser directly, so it must be set before the view is built.
 */
package com.bridanor.profriend.client.page.onlinehome;

import com.bridanor.profriend.client.ClientApp;
import com.bridanor.profriend.client.GlobalEnv;
import com.bridanor.profriend.client.page.BasePage;
import com.bridanor.profriend.client.page.PageContainer;
import com.bridanor.profriend.client.user.ProfileEditDialog;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.swing.HyperLink;
import com.bridanor.profriend.client.utility.swing.LivePane;
import com.bridanor.profriend.result.ResultWrapper;
import com.bridanor.profriend.user.country.CountryWrapper;
import com.bridanor.profriend.util.MiscUtil;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OnlineHomePage extends BasePage {

	private static final Log LOG = LogFactory.getLog(OnlineHomePage.class);

	/**
	 * Loaded once when the class initialises; every visible text on the page is looked up here by
	 * key, and a missing key makes getString throw MissingResourceException.
	 */
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	/**
	 * Shared by the welcome label and all panel titles, while TEXT_FONT is used for the body
	 * labels and the edit link.
	 */
	private static final Font TITLE_FONT = new Font("Arial", Font.BOLD, 16);
	private static final Font TEXT_FONT = new Font("Arial", Font.PLAIN, 14);
	
	/**
	 * Only hands the container to BasePage; the button and the view come from the two overridden
	 * factory methods below.
	 */
	public OnlineHomePage(PageContainer pageContainer) {
		super(pageContainer);

	}

	@Override
	protected JToggleButton createPageButton() {

		// Label, tooltip and icon all come from the bundle and ResourceUtil, so renaming a key or
		// image file must be matched in the resources.
		JToggleButton button = new JToggleButton(BUNDLE.getString("onlinehome.toggle.button"));
		button.setToolTipText(BUNDLE.getString("onlinehome.toggle.button.tip"));
		button.setIcon(ResourceUtil.getImageIcon("online_home.png"));

		return button;
	}

	@Override
	protected JComponent createPageView() {

		JPanel page = new JPanel(new BorderLayout());
		page.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JPanel headPanel = new JPanel(new BorderLayout());		
		// The header uses BorderLayout with the animated logo on the right, the welcome text in
		// the middle and the product image added later on the left.
		headPanel.add(new JLabel(ResourceUtil.getImageIcon("logo_ani.gif")), BorderLayout.EAST);
		
		JPanel welcomePanel = new JPanel();
		welcomePanel.setLayout(new BoxLayout(welcomePanel, BoxLayout.LINE_AXIS));
		// Kept final so the edit-profile listener can clear and refill the same builder when the
		// name changes.
		final StringBuilder welcomeBuilder = new StringBuilder(BUNDLE.getString("onlinehome.welcome.text"));
		// With a welcome text of "Welcome", first name "Ann" and user name "ann1", this gives
		// "Welcome Ann (ann1)"; the listener rebuilds exactly this format.
		welcomeBuilder.append(' ').append(ClientApp.curUser.getFirstName()).append(" ("+ClientApp.curUser.getUserName()+")");
		final JLabel welcomeLabel = new JLabel(welcomeBuilder.toString());		
		welcomeLabel.setFont(TITLE_FONT);
		welcomeLabel.setHorizontalAlignment(JLabel.LEFT);
		// Fixed struts of 50 and 30 pixels pad the label inside the horizontal box.
		welcomePanel.add(Box.createHorizontalStrut(50));
		welcomePanel.add(welcomeLabel);
		welcomePanel.add(Box.createHorizontalStrut(30));
		headPanel.add(welcomePanel, BorderLayout.CENTER);
		
		headPanel.add(new JLabel(ResourceUtil.getImageIcon("profriend.png")), BorderLayout.WEST);
		
		page.add(headPanel, BorderLayout.NORTH);
		
		JPanel content = new JPanel(new BorderLayout());
		page.add(content, BorderLayout.CENTER);
		
		JPanel box = new JPanel();
		// PAGE_AXIS stacks the info and link panels from top to bottom in the order they are added
		// below.
		box.setLayout(new BoxLayout(box, BoxLayout.PAGE_AXIS));
		content.add(box);
		
		JPanel infoPanel = new JPanel(new BorderLayout());
		// BoxLayout honours maximum sizes, so a huge width lets each panel stretch sideways while
		// the 100-pixel cap stops it from taking up spare vertical space; the following panels
		// repeat this cap.
		infoPanel.setMaximumSize(new Dimension(65535, 100));
		TitledBorder infoPanelBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BUNDLE.getString("onlinehome.info.title"));
		infoPanelBorder.setTitleFont(TITLE_FONT);
		infoPanel.setBorder(infoPanelBorder);		
		JPanel infoLine0 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Final so the edit-profile listener can update the text after a successful change.
		final JLabel infoLabel = new JLabel(getUserInfoString());
		infoLabel.setFont(TEXT_FONT);
		infoLine0.add(infoLabel);
		infoLine0.add(Box.createHorizontalStrut(40));
		HyperLink editProfileLink = new HyperLink(BUNDLE.getString("onlinehome.edit.profile"));
		editProfileLink.setIcon(ResourceUtil.getImageIcon("profile.png"));
		editProfileLink.setFont(TEXT_FONT);
		infoLine0.add(editProfileLink);		
		infoPanel.add(infoLine0, BorderLayout.NORTH);		
		// The stored total online time is treated as milliseconds and formatted by
		// getTotalTimeString.
		JLabel totalOnlineLabel = new JLabel(BUNDLE.getString("onlinehome.total.online")+" "+getTotalTimeString(ClientApp.curUser.getTotalOnlineTime()));
		totalOnlineLabel.setFont(TEXT_FONT);
		infoPanel.add(totalOnlineLabel, BorderLayout.CENTER);
		box.add(infoPanel);
		
		final JPanel newsPanel = new JPanel(new BorderLayout(10,10));
		newsPanel.setMaximumSize(new Dimension(65535, 100));
		TitledBorder newsPanelBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BUNDLE.getString("onlinehome.news.title"));
		newsPanelBorder.setTitleFont(TITLE_FONT);
		newsPanel.setBorder(newsPanelBorder);
		HyperLink newsNaviLink = new HyperLink(ResourceUtil.getImageIcon("news.png"));
		// Desktop.getDesktop and browse can throw, for example UnsupportedOperationException where
		// desktop browsing is unavailable, or an IOException; every exception is caught and only
		// printed, so the click then has no visible effect. The other link listeners work the same
		// way.
		newsNaviLink.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI("http://www.vendor.example/profriend/live/all_news.htm"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		});
		newsNaviLink.setToolTipText(BUNDLE.getString("onlinehome.news.tip"));
		newsPanel.add(newsNaviLink, BorderLayout.WEST);
		
		LivePane liveNewsPanel = new LivePane("http://www.vendor.example/profriend/live/news.htm", "");
		// The listener only ever makes the panel visible; a failed load leaves it hidden, so the
		// news section stays off the page.
		liveNewsPanel.addLiveListener(new LivePane.LiveListener() {
			
			@Override
			public void loadLiveOk(LivePane panel) {
				newsPanel.setVisible(true);
				
			}
			
			@Override
			public void loadLiveFailed(LivePane panel) {
				// do nothing
				
			}
		});
		newsPanel.add(liveNewsPanel, BorderLayout.CENTER);
		box.add(newsPanel);
		// hidden until the live content has loaded
		newsPanel.setVisible(false);
		
		
		JPanel profriendPanel = new JPanel(new BorderLayout(10,10));
		profriendPanel.setMaximumSize(new Dimension(65535, 100));
		TitledBorder profriendPanelBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BUNDLE.getString("onlinehome.profriend.title"));
		profriendPanelBorder.setTitleFont(TITLE_FONT);
		profriendPanel.setBorder(profriendPanelBorder);
		HyperLink profriendLink = new HyperLink(ResourceUtil.getImageIcon("profriend_home.png"));
		profriendLink.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI("http://www.vendor.example/profriend/"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		});
		profriendLink.setToolTipText(BUNDLE.getString("onlinehome.profriend.tip"));
		profriendPanel.add(profriendLink, BorderLayout.WEST);
		// The second argument is bundled HTML read from the resources; nothing in this code hides
		// this panel or the forum and company panels, so they stay visible whatever the remote
		// load does.
		LivePane profriendLivePane = new LivePane("http://www.vendor.example/profriend/live/profriend.htm",
				ResourceUtil.getResourceAsString("live/profriend.htm"));
		profriendPanel.add(profriendLivePane, BorderLayout.CENTER);
		box.add(profriendPanel);
		
		JPanel forumPanel = new JPanel(new BorderLayout(10,10));
		forumPanel.setMaximumSize(new Dimension(65535, 100));
		TitledBorder forumPanelBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BUNDLE.getString("onlinehome.forum.title"));
		forumPanelBorder.setTitleFont(TITLE_FONT);
		forumPanel.setBorder(forumPanelBorder);
		HyperLink forumLink = new HyperLink(ResourceUtil.getImageIcon("profriend_forum.png"));
		forumLink.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI("http://www.vendor.example/profriend/forum/viewforum.php?f=3"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		});
		forumLink.setToolTipText(BUNDLE.getString("onlinehome.forum.tip"));
		forumPanel.add(forumLink, BorderLayout.WEST);
		LivePane forumLivePane = new LivePane("http://www.vendor.example/profriend/live/forum.htm",
				ResourceUtil.getResourceAsString("live/forum.htm"));
		forumPanel.add(forumLivePane, BorderLayout.CENTER);
		box.add(forumPanel);
		
		JPanel bridanorPanel = new JPanel(new BorderLayout(10,10));
		bridanorPanel.setMaximumSize(new Dimension(65535, 100));
		TitledBorder bridanorPanelBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BUNDLE.getString("onlinehome.bridanor.title"));
		bridanorPanelBorder.setTitleFont(TITLE_FONT);
		bridanorPanel.setBorder(bridanorPanelBorder);
		HyperLink bridanorLink = new HyperLink(ResourceUtil.getImageIcon("bridanor_home.png"));
		bridanorLink.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI("http://www.vendor.example"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		});
		bridanorLink.setToolTipText(BUNDLE.getString("onlinehome.bridanor.tip"));
		bridanorPanel.add(bridanorLink, BorderLayout.WEST);
		LivePane bridanorLivePane = new LivePane("http://www.vendor.example/profriend/live/vendor.htm",
				ResourceUtil.getResourceAsString("live/bridanor.htm"));
		bridanorPanel.add(bridanorLivePane, BorderLayout.CENTER);
		box.add(bridanorPanel);
		
		
		// Follows the same pattern as the news panel: hidden at first and made visible only by a
		// successful live load.
		final JPanel recommendationPanel = new JPanel(new BorderLayout(10,10));
		recommendationPanel.setMaximumSize(new Dimension(65535, 100));
		TitledBorder recommendationPanelBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BUNDLE.getString("onlinehome.recommendation.title"));
		recommendationPanelBorder.setTitleFont(TITLE_FONT);
		recommendationPanel.setBorder(recommendationPanelBorder);
		HyperLink recommendLink = new HyperLink(ResourceUtil.getImageIcon("recommendation.png"));
		recommendLink.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI("http://www.vendor.example/profriend/live/all_recommendation.htm"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		});
		recommendLink.setToolTipText(BUNDLE.getString("onlinehome.recommendation.tip"));
		recommendationPanel.add(recommendLink, BorderLayout.WEST);		
		LivePane recommendationLivePane = new LivePane("http://www.vendor.example/profriend/live/recommendation.htm", "");
		recommendationLivePane.addLiveListener(new LivePane.LiveListener() {
			
			@Override
			public void loadLiveOk(LivePane panel) {
				recommendationPanel.setVisible(true);
				
			}
			
			@Override
			public void loadLiveFailed(LivePane panel) {
				// do nothing
				
			}
		});
		recommendationPanel.add(recommendationLivePane, BorderLayout.CENTER);
		box.add(recommendationPanel);
		// hidden until the live content has loaded
		recommendationPanel.setVisible(false);
		
		// Attached last because the handler needs welcomeBuilder, welcomeLabel and infoLabel,
		// which are all declared above.
		editProfileLink.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is prefilled from the current user, and these key names are the ones
				// the request map below reuses.
				Map<String, String> profileValues = new HashMap<String, String>();
				profileValues.put("First_Name", ClientApp.curUser.getFirstName());
				profileValues.put("Last_Name", ClientApp.curUser.getLastName());
				profileValues.put("Country", ClientApp.curUser.getCountry());
				ProfileEditDialog editDialog = new ProfileEditDialog(profileValues);
				editDialog.setVisible(true);
				// The approval flag is read straight after setVisible returns; an unapproved
				// dialog ends the handler with nothing sent and nothing changed.
				if (!editDialog.isApproved()) {
					return;
				}
				Map<String, String> data = new HashMap<String, String>();
				data.put("First_Name", editDialog.getFirstName());
				data.put("Last_Name", editDialog.getLastName());
				data.put("Country", editDialog.getCountry());
				// The old password is always sent, while New_Password is added only when the
				// dialog reports a password change, so its absence tells the request that no
				// change is wanted.
				data.put("Old_Password", editDialog.getOldPassword());
				if (editDialog.isChangingPassword()) {
					data.put("New_Password", editDialog.getNewPassword());
				}

				try {
					// actionPerformed runs on the Swing event thread, so the page does not respond
					// until this request returns or throws.
					ResultWrapper result = ClientApp.submitEditProfileRequest(data);
					if (result.isSuccess()) {
						JOptionPane.showMessageDialog(ClientApp.mainFrame,
								BUNDLE.getString("onlinehome.edit.profile.update.result.ok"),
								BUNDLE.getString("onlinehome.edit.profile.update.result.title"),
								JOptionPane.INFORMATION_MESSAGE);
						// The local user is updated from the values that were sent, not read again
						// from the dialog, so the client state matches what the server accepted.
						String firstName = data.get("First_Name");
						String lastName = data.get("Last_Name");
						String country = data.get("Country");
						String newPassword = data.get("New_Password");
						ClientApp.curUser.setFirstName(firstName);
						ClientApp.curUser.setLastName(lastName);
						ClientApp.curUser.setCountry(country);
						if (editDialog.isChangingPassword()) {
							// Only the MD5 hash of the new password is kept on the user; this runs
							// only when a password change was requested, which is also the only
							// case in which newPassword is not null.
							ClientApp.curUser.setPswHash(MiscUtil.calcMD5(newPassword));
						}
						// Clearing and refilling the builder reproduces the welcome format of the
						// first build with the new first name.
						welcomeBuilder.setLength(0);
						welcomeBuilder.append(BUNDLE.getString("onlinehome.welcome.text")).append(' ').append(ClientApp.curUser.getFirstName());
						welcomeBuilder.append(" (").append(ClientApp.curUser.getUserName()).append(')');
						welcomeLabel.setText(welcomeBuilder.toString());
						infoLabel.setText(getUserInfoString());							
					} else {
						// A refused update shows the fixed failure text and the server's message
						// on a new line, and leaves curUser unchanged.
						JOptionPane.showMessageDialog(
								ClientApp.mainFrame,
								BUNDLE.getString("onlinehome.edit.profile.update.result.ko") + MiscUtil.getLineSeparator()+ result.getMessage(),
								BUNDLE.getString("onlinehome.edit.profile.update.result.title"),
								JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception err) {
					// Any exception is logged and shown in the same failure dialog as a refused
					// update, and no local state is changed.
					LOG.error("Meet error when submitting edit profile request.", err);
					JOptionPane.showMessageDialog(
							ClientApp.mainFrame,
							BUNDLE.getString("onlinehome.edit.profile.update.result.ko") + MiscUtil.getLineSeparator()+ err.getMessage(),
							BUNDLE.getString("onlinehome.edit.profile.update.result.title"),
							JOptionPane.ERROR_MESSAGE);
				}
					
			}
		});
		return page;
	}
	
	/**
	 * Produces "First,Last   from Country"; for example "Ann", "Lee" and a country value that
	 * CountryWrapper maps to "Norway" give "Ann,Lee   <from text> Norway". It is called at build
	 * time and again after each successful profile edit.
	 */
	private String getUserInfoString() {
		StringBuilder builder = new StringBuilder();
		builder.append(ClientApp.curUser.getFirstName()).append(',').append(ClientApp.curUser.getLastName());
		builder.append("   ");
		builder.append(BUNDLE.getString("onlinehome.info.from"));
		builder.append(' ');
		builder.append(CountryWrapper.getCountryFullName(ClientApp.curUser.getCountry()));
		return builder.toString();
	}

	/**
	 * Splits a millisecond total into whole hours, minutes and seconds; 3,723,000 ms gives 1 hour,
	 * 2 minutes and 3 seconds, and the leftover milliseconds are dropped.
	 */
	public static String getTotalTimeString(long totalTime) {
		final int totalHours = (int)(totalTime/(3600*1000));
		// The remainder after whole hours is divided by one minute, so minutes stay between 0 and
		// 59 for non-negative input.
		final int totalMinutes = (int)(totalTime%(3600*1000)/(60*1000));
		// The remainder after whole minutes gives the seconds, between 0 and 59 for non-negative
		// input; a negative total gives negative parts.
		final int totalSeconds = (int)(totalTime%(60*1000)/1000);
		final StringBuilder builder = new StringBuilder();
		builder.append(totalHours).append(' ').append(BUNDLE.getString("onlinehome.online.hours")).append(' ');
		builder.append(totalMinutes).append(' ').append(BUNDLE.getString("onlinehome.online.minutes")).append(' ');
		builder.append(totalSeconds).append(' ').append(BUNDLE.getString("onlinehome.online.seconds"));
		return builder.toString();
		
	}
}
