/*
 * Abstract base for one job channel's settings: subclasses supply the name, description, site and
 * icon, while this class holds the subscribed flag and an ordered list of keyword filters. forName
 * builds the subclass for a channel name by reflection, so each subclass must be named after its
 * channel constant followed by ChannelConfigure. equals and hashCode consider only the filters and
 * the flag, and equals also requires the same concrete class.
 */
package com.bridanor.profriend.client.page.jobboard.conf.channel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A channel stores the configure information for the configure page.
 */
public abstract class ChannelConfigure {
	private static final Log LOG = LogFactory.getLog(ChannelConfigure.class);
	
	public static final String CHANNEL_ELANCE = "Elance";
	public static final String CHANNEL_ODESK = "Odesk";
	public static final String CHANNEL_GETAFREELANCER = "GetAFreelancer";	
	public static final String CHANNEL_RENTACODER = "RentACoder";
	public static final String CHANNEL_IFREELANCE = "IFreelance";
	
	/**
	 * The subscription dialog creates one tab per entry, in this order.
	 */
	public static final String[] CHANNEL_NAMES = {
		CHANNEL_GETAFREELANCER,
		CHANNEL_ELANCE,
		CHANNEL_ODESK,
		CHANNEL_RENTACODER,
		CHANNEL_IFREELANCE
	};
	
	public abstract String getName();
	public abstract String getDescription();
	public abstract String getWebsiteName();
	public abstract String getWebsiteUrl();
	public abstract Icon getChannelIcon();
	
	/**
	 * Returns null after logging when no matching class can be loaded or instantiated, as happens
	 * for an unknown name.
	 */
	public static ChannelConfigure forName(String channelName) {
		try {
			return (ChannelConfigure) Class.forName(
					"com.bridanor.profriend.client.page.jobboard.conf.channel." + channelName + "ChannelConfigure").newInstance();
		}
		catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Can not find channel configure for " + channelName, e);
			}
		}

		return null;
	}

	private boolean subscibed;
	private List<Filter> filters = new ArrayList<Filter>();
	public boolean isSubscibed() {
		return subscibed;
	}
	public void setSubscibed(boolean subscibed) {
		this.subscibed = subscibed;
	}
	
	public void clearFilters() {
		filters.clear();
	}
	
	public void addFilter(Filter filter) {
		filters.add(filter);
	}
	
	/**
	 * Keeps the given list itself, so later changes to that list show up here; getFilters likewise
	 * hands out the live list.
	 */
	public void setFilters(List<Filter> filters) {
		this.filters = filters;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((filters == null) ? 0 : filters.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (subscibed ? 1231 : 1237);
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means two channels with equal filters and flag still differ when they
		// are different subclasses.
		if (getClass() != obj.getClass())
			return false;
		final ChannelConfigure other = (ChannelConfigure) obj;
		if (filters == null) {
			if (other.filters != null)
				return false;
		} else if (!filters.equals(other.filters))
			return false;
		if (subscibed != other.subscibed)
			return false;
		return true;
	}

	
	/**
	 * The filter class.
	 */
	public static class Filter {
		/**
		 * A new filter matches on titles only until this is set otherwise.
		 */
		private boolean titleOnly = true;
		private List<String> keywords = new ArrayList<String>();
		
		public void clearKeywords() {
			keywords.clear();
		}
		
		public void addKeyword(String keyword) {
			keywords.add(keyword);
		}
		
		public void setKeywords(List<String> keywords) {
			this.keywords = keywords;
		}
		
		public List<String> getKeywords() {
			return keywords;
		}
		public boolean isTitleOnly() {
			return titleOnly;
		}
		
		public void setTitleOnly(boolean titleOnly) {
			this.titleOnly = titleOnly;
		}
		
		/**
		 * Builds the text shown for a filter: no keywords gives "All content", while keywords
		 * "java" and "ui" with title-only off give Title and content with "java" and "ui".
		 */
		public String toString() {
			if (keywords.size() == 0) {
				return "All content";
			}
			
			StringBuilder str = new StringBuilder();
			str.append("Title");
			if (!isTitleOnly()) {
				str.append(" and content");
			}
			str.append(" with ");
			
			int n = keywords.size();
			for (int i = 0; i < n; i++) {
				if (i != 0) {
					str.append(" and ");
				}
				str.append('"').append(keywords.get(i)).append('"');
			}
			
			return str.toString();
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((keywords == null) ? 0 : keywords.hashCode());
			result = prime * result + (titleOnly ? 1231 : 1237);
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final Filter other = (Filter) obj;
			if (keywords == null) {
				if (other.keywords != null)
					return false;
			} else if (!keywords.equals(other.keywords))
				return false;
			if (titleOnly != other.titleOnly)
				return false;
			return true;
		}	
	}
}
