package com.bridanor.profriend.client.utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads images, texts and HTML templates from the client's resource folder,
 * the one that holds resource.properties.
 */
public class ResourceUtil
{
	private static final Log LOG = LogFactory.getLog(ResourceUtil.class);

	private static final String RESOURCE_ROOT = "/com/bridanor/profriend/client/resource/";

	/**
	 * @return the image, or null when there is no such resource
	 */
	public static ImageIcon getImageIcon(String name)
	{
		URL url = ResourceUtil.class.getResource(RESOURCE_ROOT + name);
		if (url == null)
		{
			if (LOG.isErrorEnabled())
			{
				LOG.error("Can not find image " + name);
			}
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * @param path
	 *            path below the resource folder, such as "intro/odesk.intro"
	 * @return the UTF-8 text, or null when it can not be read
	 */
	public static String getResourceAsString(String path)
	{
		InputStream is = ResourceUtil.class.getResourceAsStream(RESOURCE_ROOT + path);
		if (is == null)
		{
			if (LOG.isErrorEnabled())
			{
				LOG.error("Can not find resource " + path);
			}
			return null;
		}
		try
		{
			try
			{
				return new String(is.readAllBytes(), "UTF-8");
			}
			finally
			{
				is.close();
			}
		}
		catch (IOException e)
		{
			if (LOG.isErrorEnabled())
			{
				LOG.error("Can not read resource " + path, e);
			}
			return null;
		}
	}

	/**
	 * @return the HTML template of that name from the template folder
	 */
	public static String getTemplate(String name)
	{
		return getResourceAsString("template/" + name);
	}
}
