package com.ibm.xtools.publish.ui.internal;

import com.ibm.ccl.erf.core.internal.PublishErrorHandling;
import com.ibm.cic.licensing.common.LicenseCheck;

import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The Publish UI bundle activator class.
 * 
 */
public class PublishUIPlugin extends AbstractUIPlugin
{
	/** The singleton instance of the PublishUIPlugin class. */
	private static PublishUIPlugin thePlugin;

	/** Identifier for the license feature. */
	private static final String L_FEATURE_ID = "com.ibm.ccl.erf.core.feature"; //$NON-NLS-1$

	/** Version for the license feature. */
	private static final String L_FEATURE_VERSION = "1.0.0"; //$NON-NLS-1$

	/** The plugin id of this plugin. */
	public static final String PLUGIN_ID = "com.ibm.xtools.publish.ui"; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	public PublishUIPlugin()
	{
		super();

		thePlugin = this;
	}

	/**
	 * Activate the plugin.
	 * 
	 * @param context
	 *            the bundle context
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);

		LicenseCheck.requestLicense(this, L_FEATURE_ID, L_FEATURE_VERSION);
	}

	/**
	 * Returns the current instance of the PublishUIPlugin.
	 * 
	 * @return the current instance of this plugin
	 */
	public static PublishUIPlugin getInstance()
	{
		return thePlugin;
	}

	/**
	 * Returns the plugin id of the PublishUIPlugin. If none is resolved, returns the string
	 * "null".
	 * 
	 * @return the plugin id of <code>PublishUIPlugin</code>, or "null".
	 */
	public static String getPluginId()
	{
		String name = null;
		try
		{
			name = getInstance().getBundle().getSymbolicName();
		}
		catch (Exception e)
		{
		}
		return String.valueOf(name);
	}

	/**
	 * Get an image from a plugin.
	 * 
	 * @param filename
	 *            the relative path
	 * @return an UI image.
	 */
	public static Image getImage(String filename)
	{
		ImageRegistry images = getInstance().getImageRegistry();
		Image image = images.get(filename);
		if (image != null)
		{
			return image;
		}

		ImageDescriptor desc = imageDescriptorFromPlugin(PLUGIN_ID, filename);
		if (desc != null)
		{
			image = desc.createImage();
			if (image != null)
			{
				images.put(filename, image);
			}
		}

		return image;
	}

	/**
	 * Log an exception.
	 * 
	 * @param formatId
	 *            the format id for l10n
	 * @param args
	 *            the variable arguments
	 * @param errCode
	 *            the error code
	 * @param e
	 *            the original exception
	 */
	public static void logException(String formatId, String[] args, int errCode, Exception e)
	{
		// first log the exception
		String message = NLS.bind(formatId, args);
		logException(message, errCode, e);

		// second handle the error
		PublishErrorHandling.handleError();
	}

	/**
	 * Log an exception.
	 * 
	 * @param message
	 *            the localized error message
	 * @param errorCode
	 *            the error code
	 * @param t
	 *            the original exception
	 */
	public static void logException(String message, int errorCode, Exception t)
	{
		Log.error(PublishUIPlugin.getInstance(), errorCode, message, t);
	}
}
