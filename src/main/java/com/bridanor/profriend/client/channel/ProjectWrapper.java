package com.bridanor.profriend.client.channel;

import com.bridanor.profriend.job.Project;
import com.bridanor.profriend.util.MiscUtil;

/**
 * 
 * <p>
 * <b>ProjectWrapper holds a project received from the server together with
 * what the user did with it: read and marked as favorite.</b>
 * </p>
 * <p>
 * It is the bean written to the local cache. Two wrappers are equal when
 * their projects are of the same class and have the same id.
 * </p>
 * 
 */
public class ProjectWrapper
{
	private Project project;
	private boolean read;
	private boolean marked;

	public ProjectWrapper()
	{
	}

	public ProjectWrapper(Project project)
	{
		this.project = project;
	}

	public Project getProject()
	{
		return project;
	}

	public void setProject(Project project)
	{
		this.project = project;
	}

	public boolean isRead()
	{
		return read;
	}

	public void setRead(boolean read)
	{
		this.read = read;
	}

	public boolean isMarked()
	{
		return marked;
	}

	public void setMarked(boolean marked)
	{
		this.marked = marked;
	}

	@Override
	public int hashCode()
	{
		if (project == null)
		{
			return 0;
		}
		return 31 * project.getClass().hashCode() + MiscUtil.getHashCode(project.getId());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof ProjectWrapper))
		{
			return false;
		}
		Project other = ((ProjectWrapper) obj).project;
		if (project == null || other == null)
		{
			return project == other;
		}
		return project.getClass() == other.getClass() && MiscUtil.isEqual(project.getId(), other.getId());
	}
}
