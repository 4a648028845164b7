/*
 * Supplies the display details for the CHANNEL_IFREELANCE channel: a description read from the
 * intro/ifreelance.intro resource, a fixed site name and address, and the ifreelance.png icon.
 */
package com.bridanor.profriend.client.page.jobboard.conf.channel;

import com.bridanor.profriend.client.utility.ResourceUtil;

import javax.swing.Icon;

public class IFreelanceChannelConfigure extends ChannelConfigure {
	public String getDescription() {
		return ResourceUtil.getResourceAsString("intro/ifreelance.intro");
	}

	public String getName() {
		return CHANNEL_IFREELANCE;
	}

	public String getWebsiteUrl() {
		return "http://www.ifreelance.com";
	}

	public String getWebsiteName() {
		return "IFREELANCE.COM";
	}

	public Icon getChannelIcon() {
		return ResourceUtil.getImageIcon("ifreelance.png");
	}
}
