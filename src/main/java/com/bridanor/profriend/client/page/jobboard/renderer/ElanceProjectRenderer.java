/*
 * Fills the Elance HTML template with one job's fields and returns the finished page text. Each
 * empty named anchor in the template is swapped for a field value, HTML-escaped, or for a GMT time
 * string in the case of times.
 */
package com.bridanor.profriend.client.page.jobboard.renderer;

import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.TimeUtil;
import com.bridanor.profriend.domain.JobElance;
import com.bridanor.profriend.job.Project;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class ElanceProjectRenderer extends ProjectRenderer {

	/**
	 * Loaded once when the class initializes. Strings are immutable, so every call starts from the
	 * untouched template.
	 */
	private static final String HTML_TEMPLATE = ResourceUtil.getTemplate("elance.html");

	public String getHtmlContent(Project project) {
		// getRenderer picks this class by the project's class name; any other Project type would
		// throw ClassCastException here.
		JobElance job = (JobElance) project;
		String content = HTML_TEMPLATE;
		// StringUtils.replace swaps every occurrence of the anchor. If the escaped value is null,
		// Commons Lang returns the text unchanged, so the anchor stays in the page.
		content = StringUtils.replace(content, "<a name=\"Title\"></a>", StringEscapeUtils.escapeHtml(job.getTitle()));
		content = StringUtils.replace(content, "<a name=\"SourceWebSite\"></a>", "www.elance.com");
		content = StringUtils.replace(content, "<a name=\"Poster\"></a>", StringEscapeUtils.escapeHtml(job.getPoster()));
		content = StringUtils.replace(content, "<a name=\"PostTime\"></a>", TimeUtil.getGMTTimeString(job.getPostTime()));
		content = StringUtils.replace(content, "<a name=\"BiddingEndTime\"></a>", TimeUtil.getGMTTimeString(job.getDeadTime()));
		content = StringUtils.replace(content, "<a name=\"Category\"></a>", StringEscapeUtils.escapeHtml(job.getCategory()));
		content = StringUtils.replace(content, "<a name=\"Skills\"></a>", StringEscapeUtils.escapeHtml(job.getSkill()));
		content = StringUtils.replace(content, "<a name=\"WorkType\"></a>", StringEscapeUtils.escapeHtml(job.getWorkType()));
		content = StringUtils.replace(content, "<a name=\"WorkLoaction\"></a>", StringEscapeUtils.escapeHtml(job.getWorkLocation()));
		content = StringUtils.replace(content, "<a name=\"UseEscrow\"></a>", StringEscapeUtils.escapeHtml(job.getUseEscrow()));
		
		// Escaping runs before newlines become <br>, so the breaks act as markup while the job's
		// own text cannot.
		content = StringUtils.replace(content, "<a name=\"Description\"></a>", StringEscapeUtils.escapeHtml(job.getDescription()).replaceAll("\n", "<br>"));
		
		return content;
	}
}
