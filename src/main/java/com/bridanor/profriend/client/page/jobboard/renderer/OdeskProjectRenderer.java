/*
 * Renders an oDesk job with one of two templates, chosen by its job type. It fills shared slots
 * first, then only the slots of the chosen type, and the description last. Text is HTML-escaped
 * and times are shown as GMT strings.
 */
package com.bridanor.profriend.client.page.jobboard.renderer;

import com.bridanor.profriend.client.utility.ResourceUtil;
import com.bridanor.profriend.client.utility.TimeUtil;
import com.bridanor.profriend.domain.JobOdesk;
import com.bridanor.profriend.job.Project;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class OdeskProjectRenderer extends ProjectRenderer {

	private static final String HOURLY_TEMPLATE = ResourceUtil.getTemplate("odesk_hourly.html");

	private static final String FIXED_TEMPLATE = ResourceUtil.getTemplate("odesk_fixed.html");
	
	public String getHtmlContent(Project project) {
		JobOdesk job = (JobOdesk) project;
		
		// The match ignores case, so "Fixed" or "fixed" picks the fixed template. Any other value,
		// null included, picks the hourly one.
		String content = "Fixed".equalsIgnoreCase(job.getJobType()) ? FIXED_TEMPLATE : HOURLY_TEMPLATE;
		
		content = StringUtils.replace(content, "<a name=\"Title\"></a>", StringEscapeUtils.escapeHtml(job.getTitle()));
		content = StringUtils.replace(content, "<a name=\"SourceWebSite\"></a>", "www.odesk.com");
		content = StringUtils.replace(content, "<a name=\"PostTime\"></a>", TimeUtil.getGMTTimeString(job.getPostTime()));
		content = StringUtils.replace(content, "<a name=\"PlannedStartTime\"></a>", TimeUtil.getGMTTimeString(job.getStartTime()));
		content = StringUtils.replace(content, "<a name=\"MainCategory\"></a>", StringEscapeUtils.escapeHtml(job.getMainCategory()));
		content = StringUtils.replace(content, "<a name=\"SubCategory\"></a>", StringEscapeUtils.escapeHtml(job.getSubCategory()));
		// Skills and qualification are filled only when present. Otherwise the empty anchor stays
		// in the output, which adds nothing visible.
		if (job.getSkill() != null) {
			content = StringUtils.replace(content, "<a name=\"Skills\"></a>", StringEscapeUtils.escapeHtml(job.getSkill()));
		}
		// The WorkType slot shows the raw job type that chose the template.
		content = StringUtils.replace(content, "<a name=\"WorkType\"></a>", StringEscapeUtils.escapeHtml(job.getJobType()));
		if (job.getQualification() != null) {
			content = StringUtils.replace(content, "<a name=\"Qualification\"></a>", StringEscapeUtils.escapeHtml(job.getQualification()));
		}
		
		// Repeats the template test, so the fixed-only anchors are filled only when the fixed
		// template is in use.
		if ("Fixed".equalsIgnoreCase(job.getJobType())) {

			// The delivery value is a time, so it is formatted rather than escaped.
			content = StringUtils.replace(content, "<a name=\"EstimatedDeliveryTime\"></a>", TimeUtil.getGMTTimeString(job.getDeliverTime()));
			
			if (job.getBudget() != null) {
				content = StringUtils.replace(content, "<a name=\"EstimatedBudget\"></a>", StringEscapeUtils.escapeHtml(job.getBudget()));
			}
		} else {
			
			// Hourly jobs fill workload and duration instead of delivery time and budget.
			if (job.getWorkload() != null) {
				
				content = StringUtils.replace(content, "<a name=\"EstimatedWorkload\"></a>", StringEscapeUtils.escapeHtml(job.getWorkload()));
			}
			
			if (job.getDuration() != null) {
				
				content = StringUtils.replace(content, "<a name=\"EstimatedDuration\"></a>", StringEscapeUtils.escapeHtml(job.getDuration()));
			}
		}
		
		// Newlines become <br> after escaping, so the breaks stay markup.
		content = StringUtils.replace(content, "<a name=\"Description\"></a>", StringEscapeUtils.escapeHtml(job.getDescription()).replaceAll("\n", "<br>"));
		
		return content;
	}
}
