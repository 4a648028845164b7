/*
 * Supplies the display details for the CHANNEL_RENTACODER channel: a description read from the
 * intro/rentacoder.intro resource, a fixed site name and address, and the rentacoder.png icon.
 */
package com.bridanor.profriend.client.page.jobboard.conf.channel;

import com.bridanor.profriend.client.utility.ResourceUtil;

import javax.swing.Icon;

public class RentACoderChannelConfigure extends ChannelConfigure {
	public String getDescription() {
		return ResourceUtil.getResourceAsString("intro/rentacoder.intro");
	}

	public String getName() {
		return CHANNEL_RENTACODER;
	}

	public String getWebsiteUrl() {
		return "http://www.rentacoder.com";
	}

	public String getWebsiteName() {
		return "RENTACODER.COM";
	}

	public Icon getChannelIcon() {
		return ResourceUtil.getImageIcon("rentacoder.png");
	}
}
