/*
 * Builds the GetAFreelancer job page by swapping each named anchor in its template for the
 * matching job field, HTML-escaped, or for a GMT time string in the case of times. It adds budget,
 * database and operating-system slots to the common ones.
 */
package com.bridanor.profriend.client.page.jobboard.renderer;

import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.TimeUtil;
import com.bridanor.profriend.domain.JobGetAFreelancer;
import com.bridanor.profriend.job.Project;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class GetAFreelancerProjectRenderer extends ProjectRenderer {

	/**
	 * Read once at class initialization and never changed. Each call works on its own replaced
	 * copy.
	 */
	private static final String HTML_TEMPLATE = ResourceUtil.getTemplate("getafreelancer.html");

	public String getHtmlContent(Project project) {
		JobGetAFreelancer job = (JobGetAFreelancer) project;
		String content = HTML_TEMPLATE;
		content = StringUtils.replace(content, "<a name=\"Title\"></a>", StringEscapeUtils.escapeHtml(job.getTitle()));
		content = StringUtils.replace(content, "<a name=\"SourceWebSite\"></a>", "www.getafreelancer.com");
		// The Poster slot takes the creator field, and the Category slot below takes the
		// categories field.
		content = StringUtils.replace(content, "<a name=\"Poster\"></a>", StringEscapeUtils.escapeHtml(job.getCreator()));
		content = StringUtils.replace(content, "<a name=\"PostTime\"></a>", TimeUtil.getGMTTimeString(job.getPostTime()));
		content = StringUtils.replace(content, "<a name=\"BiddingEndTime\"></a>", TimeUtil.getGMTTimeString(job.getBiddingEndTime()));
		content = StringUtils.replace(content, "<a name=\"Category\"></a>", StringEscapeUtils.escapeHtml(job.getCategories()));
		content = StringUtils.replace(content, "<a name=\"Budget\"></a>", StringEscapeUtils.escapeHtml(job.getBudget()));
		
		// A null db or os value leaves its anchor in place, because StringUtils.replace ignores a
		// null replacement.
		content = StringUtils.replace(content, "<a name=\"Database\"></a>", StringEscapeUtils.escapeHtml(job.getDb()));
		content = StringUtils.replace(content, "<a name=\"OperatingSystem\"></a>", StringEscapeUtils.escapeHtml(job.getOs()));
		
		// Newlines are turned into <br> after escaping, so only these inserted tags are live HTML.
		content = StringUtils.replace(content, "<a name=\"Description\"></a>", StringEscapeUtils.escapeHtml(job.getDescription()).replaceAll("\n", "<br>"));
		
		return content;
	}
}
