/*
 * Supplies the display details for the CHANNEL_GETAFREELANCER channel: a description read from the
 * intro/getafreelancer.intro resource, a fixed site name, a fixed site address, and the
 * getafreelancer.png icon.
 */
package com.bridanor.profriend.client.page.jobboard.conf.channel;

import com.bridanor.profriend.client.utility.ResourceUtil;

import javax.swing.Icon;

public class GetAFreelancerChannelConfigure extends ChannelConfigure {
	public String getDescription() {
		return ResourceUtil.getResourceAsString("intro/getafreelancer.intro");
	}

	public String getName() {
		return CHANNEL_GETAFREELANCER;
	}

	public String getWebsiteUrl() {
		return "http://www.getafreelancer.com/affiliates/prj/";
	}

	public String getWebsiteName() {
		return "GETAFREELANCER.COM";
	}

	public Icon getChannelIcon() {
		return ResourceUtil.getImageIcon("getafreelancer.png");
	}
}
