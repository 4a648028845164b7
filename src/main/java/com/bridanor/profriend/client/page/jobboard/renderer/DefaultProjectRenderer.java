/*
 * Fills the "default.html" template with a project's title, source URL, obtain time and
 * description, each replacing an empty named anchor in the markup.
 */
package com.bridanor.profriend.client.page.jobboard.renderer;

import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.TimeUtil;
import com.bridanor.profriend.job.Project;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Shows the common part of any project that has no renderer of its own.
 */
public class DefaultProjectRenderer extends ProjectRenderer {

	/**
	 * Read once, when the class loads; every call starts from this same string.
	 */
	private static final String HTML_TEMPLATE = ResourceUtil.getTemplate("default.html");

	public String getHtmlContent(Project project) {
		String content = HTML_TEMPLATE;
		content = StringUtils.replace(content, "<a name=\"Title\"></a>", StringEscapeUtils.escapeHtml(project.getTitle()));
		content = StringUtils.replace(content, "<a name=\"SourceWebSite\"></a>", StringEscapeUtils.escapeHtml(project.getSrcUrl()));
		content = StringUtils.replace(content, "<a name=\"ObtainTime\"></a>", TimeUtil.getGMTTimeString(project.getObtainTime()));
		
		// Escaping runs before newlines become <br>, so the added tags stay live markup: "a\nb"
		// gives "a<br>b".
		content = StringUtils.replace(content, "<a name=\"Description\"></a>", StringUtils.replace(StringEscapeUtils.escapeHtml(project.getDescription()), "\n", "<br>"));
		
		return content;
	}
}
