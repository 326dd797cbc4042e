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
 * Keeps reference to a report registered with the xsltReports extension point
 */
public class ReportDescriptor
{

	/**
	 * category identifier
	 */
	private String categoryId;

	/**
	 * the display name of the report
	 */
	private String displayName;

	/**
	 * URL containing the source of the report
	 */
	private String url;

	private URL iconURL;

	public ReportDescriptor(String categoryId, String displayName, String url,
		URL iconURL)
	{
		this.categoryId = categoryId;
		this.displayName = displayName;
		this.url = url;
		this.iconURL = iconURL;
	}

	public ReportDescriptor(IConfigurationElement config)
		throws CoreException
	{
		String categoryId = config.getAttribute(ReportsXmlConfig.A_REPORT_CATEGORY);
		if (categoryId == null || categoryId.length() <= 0)
		{
			throw new CoreException(new Status(Status.WARNING, PublishUIPlugin.getPluginId(),
				60, Messages.bind(Messages.report_not_init_WARN_,
					config.getContributor().getName(),  Messages.report_no_category_ERROR_), null));
		}

		String displayName = config.getAttribute(ReportsXmlConfig.A_REPORT_DISPLAY_NAME);
		if (displayName == null || displayName.length() <= 0)
		{
			throw new CoreException(new Status(Status.WARNING, PublishUIPlugin.getPluginId(),
				60, Messages.bind(Messages.report_not_init_WARN_,
					config.getContributor().getName(),  Messages.report_no_displayName_ERROR_), null));
		}

		String url = config.getAttribute(ReportsXmlConfig.A_REPORT_URL);
		if (url == null || url.length() <= 0)
		{
			throw new CoreException(new Status(Status.WARNING, PublishUIPlugin.getPluginId(),
				60,  Messages.bind(Messages.report_not_init_WARN_,
					config.getContributor().getName(),  Messages.report_no_path_ERROR_), null));
		}

		String iconFilePath = config.getAttribute(ReportsXmlConfig.A_REPORT_ICON);
		if (iconFilePath != null)
		{
			String pluginId = config.getDeclaringExtension().getContributor().getName();
			if (pluginId != null)
			{
				iconURL = getUrlFromPlugin(pluginId, iconFilePath);
			}
		}

		this.categoryId = categoryId;
		this.displayName = displayName;
		this.url = url;
	}

	/**
	 * @return the categoryId
	 */
	public String getCategoryId()
	{
		return categoryId;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * @return the url
	 */
	public String getURL()
	{
		return url;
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
