package com.bridanor.profriend.client.utility;

import com.bridanor.profriend.client.channel.ProjectWrapper;
import com.bridanor.profriend.util.DomainUtil;

import java.util.Date;

/**
 * Helpers for projects of the job board. A project class is named "Job" plus
 * its channel, so "JobOdesk" has the prefix "Odesk".
 */
public class ProjectUtil
{
	private static final String CLASS_PREFIX = "Job";

	/**
	 * "com.bridanor.profriend.domain.JobOdesk" gives "Odesk".
	 */
	public static String getPrefixFromProjectClassName(String className)
	{
		return getPrefixFromProjectClassSimpleName(className.substring(className.lastIndexOf('.') + 1));
	}

	/**
	 * "JobOdesk" gives "Odesk".
	 */
	public static String getPrefixFromProjectClassSimpleName(String simpleName)
	{
		return simpleName.substring(CLASS_PREFIX.length());
	}

	/**
	 * @return the id of the wrapped project, -1 when it has none
	 */
	public static int getProjectId(ProjectWrapper wrapper)
	{
		return DomainUtil.getDomainId(wrapper.getProject());
	}

	/**
	 * @return the obtain time of the wrapped project in milliseconds, 0 when it has none
	 */
	public static long getProjectObtainTime(ProjectWrapper wrapper)
	{
		Date obtainTime = wrapper.getProject().getObtainTime();
		return obtainTime == null ? 0 : obtainTime.getTime();
	}
}
