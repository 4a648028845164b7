package com.bridanor.profriend.client.utility;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Helpers for HTML text.
 */
public class HtmlUtil
{
	/**
	 * Drops the tags and decodes the entities: "&lt;b&gt;Java &amp;amp; SQL&lt;/b&gt;" gives
	 * "Java &amp; SQL".
	 */
	public static String toPlainText(String html)
	{
		if (html == null)
		{
			return null;
		}
		return StringEscapeUtils.unescapeHtml(html.replaceAll("<[^>]*>", ""));
	}
}
