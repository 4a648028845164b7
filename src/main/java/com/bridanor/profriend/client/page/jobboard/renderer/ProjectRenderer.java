/*
 * Base type for job-page renderers, with a static factory that finds, creates and caches one
 * renderer per concrete Project class.
 */
package com.bridanor.profriend.client.page.jobboard.renderer;

import com.bridanor.profriend.client.utility.ProjectUtil;
import com.bridanor.profriend.job.Project;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ProjectRenderer {

	private static final Log LOG = LogFactory.getLog(ProjectRenderer.class);

	/**
	 * Keyed by the project's full class name. Each entry is shared by all later callers and
	 * threads.
	 */
	private static final Map<String, ProjectRenderer> RENDERERS = new HashMap<String, ProjectRenderer>();

	public static ProjectRenderer getRenderer(Project project) {

		// The whole lookup runs under the map's lock, so two threads cannot create and cache
		// different renderers for one class.
		synchronized (RENDERERS) {

			String className = project.getClass().getName();
			ProjectRenderer renderer = RENDERERS.get(className);
			if (renderer != null) {
				return renderer;
			}

			String prefix = ProjectUtil.getPrefixFromProjectClassName(className);
			try {

				// Built by naming convention: a prefix of Odesk loads OdeskProjectRenderer from
				// this package. That class needs a public no-argument constructor.
				renderer = (ProjectRenderer) Class.forName("com.bridanor.profriend.client.page.jobboard.renderer." + prefix + "ProjectRenderer").newInstance();
				RENDERERS.put(className, renderer);

				return renderer;
			} catch (Exception e) {

				if (LOG.isErrorEnabled()) {

					LOG.error("Can not find renderer for " + prefix, e);
				}
			}

			// Any failure is cached as a DefaultProjectRenderer, so the reflective lookup is not
			// retried for that class.
			renderer = new DefaultProjectRenderer();
			RENDERERS.put(className, renderer);

			return renderer;
		}
	}

	public abstract String getHtmlContent(Project project);
}
