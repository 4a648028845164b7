/*
 * Renders a Rent-A-Coder job page from its template. Text fields are HTML-escaped and times become
 * GMT strings. Unlike the other job fields, the description is treated as HTML: it is cleaned up
 * and inserted without escaping, or replaced by a notice when it is absent.
 */
package com.bridanor.profriend.client.page.jobboard.renderer;

import com.bridanor.profriend.client.utility.HtmlUtil;
import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.TimeUtil;
import com.bridanor.profriend.domain.JobRentACoder;
import com.bridanor.profriend.job.Project;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class RentACoderProjectRenderer extends ProjectRenderer {

	private static final String HTML_TEMPLATE = ResourceUtil.getTemplate("rentacoder.html");

	public String getHtmlContent(Project project) {
		JobRentACoder job = (JobRentACoder) project;
		String content = HTML_TEMPLATE;
		// The title goes through HtmlUtil.toPlainText before escaping.
		content = StringUtils.replace(content, "<a name=\"Title\"></a>", StringEscapeUtils.escapeHtml(HtmlUtil.toPlainText(job.getTitle())));
		content = StringUtils.replace(content, "<a name=\"SourceWebSite\"></a>", "www.rentacoder.com");
		content = StringUtils.replace(content, "<a name=\"Poster\"></a>", StringEscapeUtils.escapeHtml(job.getPostby()));
		content = StringUtils.replace(content, "<a name=\"PostTime\"></a>", TimeUtil.getGMTTimeString(job.getPostTime()));
		content = StringUtils.replace(content, "<a name=\"BiddingEndTime\"></a>", TimeUtil.getGMTTimeString(job.getBiddingEndTime()));
		content = StringUtils.replace(content, "<a name=\"Deadline\"></a>", StringEscapeUtils.escapeHtml(job.getDeadline()));
		content = StringUtils.replace(content, "<a name=\"PayType\"></a>", StringEscapeUtils.escapeHtml(job.getPayType()));
		
		// Max accepted bid is filled only when present; otherwise its anchor is left as is.
		if (job.getMaxAcceptedBid() != null) {
			
			content = StringUtils.replace(content, "<a name=\"MaxAcceptedBid\"></a>", StringEscapeUtils.escapeHtml(job.getMaxAcceptedBid()));
		}
		
		content = StringUtils.replace(content, "<a name=\"ProjectType\"></a>", StringEscapeUtils.escapeHtml(job.getProjectType()));
		content = StringUtils.replace(content, "<a name=\"BidType\"></a>", StringEscapeUtils.escapeHtml(job.getBidType()));
		content = StringUtils.replace(content, "<a name=\"EconomyType\"></a>", StringEscapeUtils.escapeHtml(job.getEconomyType()));
		content = StringUtils.replace(content, "<a name=\"EnglishFluency\"></a>", StringEscapeUtils.escapeHtml(job.getEnglishFluency()));
		

		String description = job.getDescription();
		String formatted = null;
		// A null description shows a fixed gray italic notice in place of the text.
		if (description == null) {
			formatted = "<font color='gray'><i>This bid request contains confidential information and may only be accessed by the coders who have been granted access by the buyer. </i></font>";
		} else {
			// Newlines become <br> first, so the whole description is one line. The next pattern's
			// . can then span what were separate lines.
			description = description.replaceAll("\n", "<br>");
			// Greedy match: removes from the first DOCTYPE declaration through the last
			// self-closing input tag, once.
			description = description.replaceFirst("<!DOCTYPE html PUBLIC.*<input[^>]*/>", "");
			// Turns entities back into characters, so encoded tags become live HTML in the page.
			description = StringEscapeUtils.unescapeHtml(description);
			// Every table opening tag gets border="0" added in front of its other attributes.
			description = description.replaceAll("<table", "<table border=\"0\"");
			// Font size 1 and 2 tags, quoted or not, become plain font tags.
			description = description.replaceAll("<font size=2>", "<font>");
			description = description.replaceAll("<font size=\"2\">", "<font>");
			description = description.replaceAll("<font size=1>", "<font>");
			formatted = description;
		}		
		
		// The description is inserted unescaped and last, after every other anchor is filled, so
		// anchor-like text inside it is never itself replaced.
		return StringUtils.replace(content, "<a name=\"Description\"></a>", formatted);
	}
}
