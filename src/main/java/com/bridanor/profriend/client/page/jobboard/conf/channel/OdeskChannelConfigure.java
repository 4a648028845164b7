/*
 * Supplies the display details for the CHANNEL_ODESK channel: a description read from the
 * intro/odesk.intro resource, a fixed site name and address, and the odesk.png icon.
 */
package com.bridanor.profriend.client.page.jobboard.conf.channel;

import com.bridanor.profriend.client.utility.ResourceUtil;

import javax.swing.Icon;

public class OdeskChannelConfigure extends ChannelConfigure {

	public String getDescription() {
		return ResourceUtil.getResourceAsString("intro/odesk.intro");
	}

	public String getName() {
		return ChannelConfigure.CHANNEL_ODESK;
	}

	public String getWebsiteUrl() {
		return "http://www.odesk.com";
	}

	public String getWebsiteName() {
		return "ODESK.COM";
	}
	
	public Icon getChannelIcon() {
		return ResourceUtil.getImageIcon("odesk.png");
	}
}
