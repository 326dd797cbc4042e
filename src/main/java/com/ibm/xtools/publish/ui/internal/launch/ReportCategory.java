package com.ibm.xtools.publish.ui.internal.launch;

import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Keeps reference to a category object registered with the xsltReports extension point
 */
public class ReportCategory
{

	private String id;

	private String displayName;

	private URL iconURL;

	/**
	 * Construct a category.
	 * 
	 * @param id
	 *            id
	 * @param displayName
	 *            display name
	 * @param iconURL
	 *            icon URL
	 */
	public ReportCategory(String id, String displayName, URL iconURL)
	{
		this.id = id;
		this.displayName = displayName;
		this.iconURL = iconURL;
	}

	public ReportCategory(IConfigurationElement config)
		throws CoreException
	{
		String id = config.getAttribute(ReportsXmlConfig.A_CATEGORY_ID);
		if (id == null || id.length() <= 0)
		{
			throw new CoreException(new Status(Status.WARNING, PublishUIPlugin.getPluginId(),
				40, Messages.bind(Messages.category_not_init_WARN_, config.getContributor().getName(), Messages.category_no_id_ERROR_), null));
		}

		String name = config.getAttribute(ReportsXmlConfig.A_CATEGORY_DISPLAY_NAME);
		if (name == null || name.length() <= 0)
		{
			throw new CoreException(new Status(Status.WARNING, PublishUIPlugin.getPluginId(),
				40, Messages.bind(Messages.category_not_init_WARN_,  config.getContributor().getName(),  Messages.category_no_name_ERROR_), null));
		}

		String iconFilePath = config.getAttribute(ReportsXmlConfig.A_CATEGORY_ICON);
		if (iconFilePath != null)
		{
			String pluginId = config.getDeclaringExtension().getContributor().getName();
			if (pluginId != null)
			{
				iconURL = getUrlFromPlugin(pluginId, iconFilePath);
			}
		}

		this.id = id;
		this.displayName = name;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * @return the iconURL
	 */
	public URL getIconURL()
	{
		return iconURL;
	}

	/**
	 * Resolves the image path as an entry of the given plugin, falling back to reading it as an absolute URL.
	 * 
	 * @param pluginId
	 * @param imageFilePath
	 * @return the image URL, or null if it cannot be resolved
	 */
	private URL getUrlFromPlugin(String pluginId, String imageFilePath)
	{
		Bundle bundle = Platform.getBundle(pluginId);
		URL result = bundle.getEntry(imageFilePath);
		if (result == null)
		{
			try
			{
				result = new URL(imageFilePath);
			} catch (MalformedURLException e)
			{
				result = null;
			}
		}
		return result;
	}
}
