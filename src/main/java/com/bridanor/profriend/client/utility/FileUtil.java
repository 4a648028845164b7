package com.bridanor.profriend.client.utility;

import java.io.File;

/**
 * Helpers for the client's local files.
 */
public class FileUtil
{
	/**
	 * @return the cache folder under the user's home, created when missing,
	 *         ending with the file separator
	 */
	public static String getCacheDirectory()
	{
		File folder = new File(System.getProperty("user.home"), ".profriend" + File.separator + "cache");
		folder.mkdirs();
		return folder.getAbsolutePath() + File.separator;
	}
}
