/*
 * Renders an iFreelance job into HTML by filling its template's named anchors one by one. Text
 * fields are HTML-escaped and times become GMT strings. Beyond the shared slots, it fills
 * sub-category, budget, delivery, bidder location, work location and sealed.
 */
package com.bridanor.profriend.client.page.jobboard.renderer;

import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.TimeUtil;
import com.bridanor.profriend.domain.JobIFreelance;
import com.bridanor.profriend.job.Project;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class IFreelanceProjectRenderer extends ProjectRenderer {

	/**
	 * Cached at class load. replace returns new strings, so the shared template itself is never
	 * altered.
	 */
	private static final String HTML_TEMPLATE = ResourceUtil.getTemplate("ifreelance.html");

	public String getHtmlContent(Project project) {
		// This only works for a JobIFreelance; ProjectRenderer.getRenderer maps that class name to
		// this renderer.
		JobIFreelance job = (JobIFreelance) project;
		String content = HTML_TEMPLATE;
		content = StringUtils.replace(content, "<a name=\"Title\"></a>", StringEscapeUtils.escapeHtml(job.getTitle()));
		content = StringUtils.replace(content, "<a name=\"SourceWebSite\"></a>", "www.ifreelance.com");
		content = StringUtils.replace(content, "<a name=\"Poster\"></a>", StringEscapeUtils.escapeHtml(job.getCreator()));
		content = StringUtils.replace(content, "<a name=\"PostTime\"></a>", TimeUtil.getGMTTimeString(job.getPostTime()));
		content = StringUtils.replace(content, "<a name=\"BiddingEndTime\"></a>", TimeUtil.getGMTTimeString(job.getBiddingEndTime()));
		content = StringUtils.replace(content, "<a name=\"Category\"></a>", StringEscapeUtils.escapeHtml(job.getCategory()));
		
		content = StringUtils.replace(content, "<a name=\"SubCategory\"></a>", StringEscapeUtils.escapeHtml(job.getSubCategory()));
		content = StringUtils.replace(content, "<a name=\"Budget\"></a>", StringEscapeUtils.escapeHtml(job.getBudget()));
		
		content = StringUtils.replace(content, "<a name=\"Delivery\"></a>", StringEscapeUtils.escapeHtml(job.getDelivery()));
		content = StringUtils.replace(content, "<a name=\"BidderLocation\"></a>", StringEscapeUtils.escapeHtml(job.getBidderLocation()));
		// The anchor name must match the template's spelling exactly, or the work location is
		// silently left out.
		content = StringUtils.replace(content, "<a name=\"WorkLoaction\"></a>", StringEscapeUtils.escapeHtml(job.getWorkLocation()));
		content = StringUtils.replace(content, "<a name=\"Sealed\"></a>", StringEscapeUtils.escapeHtml(job.getSealed()));
		
		// Escape first, then convert newlines. Reversing the order would escape the <br> tags into
		// visible text.
		content = StringUtils.replace(content, "<a name=\"Description\"></a>", StringEscapeUtils.escapeHtml(job.getDescription()).replaceAll("\n", "<br>"));
		
		return content;
	}
}
