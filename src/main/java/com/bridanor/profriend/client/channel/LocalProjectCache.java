package com.bridanor.profriend.client.channel;

import com.bridanor.profriend.client.utility.FileUtil;
import com.bridanor.profriend.client.utility.ProjectUtil;
import com.bridanor.profriend.job.Project;
import com.bridanor.profriend.util.XmlUtil;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>
 * <b>LocalProjectCache is intended to manipulate projects received
 * from server in local file system.</b>
 * </p>
 * <p>
 * Projects are stored as XML files in one folder per project class
 * under the cache directory.
 * </p>
 *
 */
public class LocalProjectCache 
{
	private static final Log LOG = LogFactory.getLog(LocalProjectCache.class);
	
	/**
	 * Folder names are appended directly to this root, so it has to end with a separator.
	 */
	private static final String CACHE_ROOT = FileUtil.getCacheDirectory();
		
	/**
	 * Make sure that directory for given project class exists in local file
	 * system.
	 * 
	 * @param wrapper
	 * @return
	 */
	private static String makeSureCacheFolderExists(ProjectWrapper wrapper) 
	{
		// folder name is the simple class name without its first three characters
		String className = wrapper.getProject().getClass().getSimpleName()
				.substring(3).toUpperCase();
		// For a class named "XyzAbc" this is CACHE_ROOT + "ABC".
		String projectFolder = CACHE_ROOT + className;
		File folder = new File(projectFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return projectFolder;
	}
	
	/**
	 * Cache project inputted to local file system
	 * 
	 * @param inputProjectWrapper
	 * @param overwrite
	 */
	public static void cacheProject(ProjectWrapper inputProjectWrapper, boolean overwrite)
	{
		String fileRoot = makeSureCacheFolderExists(inputProjectWrapper)
				+ System.getProperty("file.separator");
		
		// cache project object
		int id = ProjectUtil.getProjectId(inputProjectWrapper);
		// An id of -1 means there is no id. Nothing is written and only an error is logged.
		if(id != -1) {
			// The file name is the bare id, with no extension.
			File file = new File(fileRoot + id);
			// With overwrite false, an existing file is kept unchanged.
			if (!file.exists() || overwrite) {
				XmlUtil.generateXmlFromObject(inputProjectWrapper, file);
			}
		}
		else {
			if(LOG.isErrorEnabled()) {
				Project prj = inputProjectWrapper.getProject();
				LOG.error("Can not get the id of the given project: "
						+ prj + " - " + prj.getIdentification());
			}
		}
	}
	
	/**
	 * Query given project.
	 * 
	 * @param channelName
	 * @param projectId
	 * @return found project wrapper. Null is returned if the required project is not existed.
	 */
	public static ProjectWrapper queryProject(String channelName, int projectId) 
	{
		// The name is upper-cased to match folders made by makeSureCacheFolderExists, so any case
		// of the channel name finds the folder.
		File channelFolder = new File(CACHE_ROOT + channelName.toUpperCase());
		if(channelFolder.exists() == true) {
			File resultFile = new File(channelFolder, String.valueOf(projectId));
			if(resultFile.exists() == true) {
				// This assumes the file holds a ProjectWrapper, as written by cacheProject.
				return (ProjectWrapper) XmlUtil.parseXmlAsObject(resultFile);
			}
		}
		
		if (LOG.isInfoEnabled()) {
			LOG.info("Can not find project from local cache: " 
					+ channelName + "/" + projectId);
		}
		return null;
	}

}
