/*
 * Supplies the display details for the CHANNEL_ELANCE channel: a description read from the
 * intro/elance.intro resource, a fixed site name and address, and the elance.png icon.
 */
package com.bridanor.profriend.client.page.jobboard.conf.channel;

import com.bridanor.profriend.client.utility.ResourceUtil;

import javax.swing.Icon;

public class ElanceChannelConfigure extends ChannelConfigure {
	public String getDescription() {		
		return ResourceUtil.getResourceAsString("intro/elance.intro");
	}

	public String getName() {
		return CHANNEL_ELANCE;
	}
	
	public String getWebsiteUrl() {
		return "http://www.elance.com";
	}

	public String getWebsiteName() {
		return "ELANCE.COM";
	}

	public Icon getChannelIcon() {
		return ResourceUtil.getImageIcon("elance.png");
	}
}
