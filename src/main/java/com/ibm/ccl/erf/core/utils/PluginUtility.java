package com.ibm.ccl.erf.core.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

public class PluginUtility {
	/**
	 * Get the file system path for the given plugin bundle
	 * 
	 * @param bundle
	 * @return
	 * @throws IOException
	 */
	public static String getPluginPath(Bundle bundle) throws IOException {

		URL url = getInstallURL(bundle);

		URL localURL = FileLocator.resolve(url);
		return localURL.getPath();
	}

	/**
	 * Get a platform specific path for the given plugin bundle
	 * 
	 * @param bundle
	 * @return
	 * @throws IOException
	 */
	public static String getPluginOSPath(Bundle bundle) throws IOException {
		Path pluginPath = new Path(getPluginPath(bundle));
		File pluginPathAsFile = pluginPath.toFile();
		return pluginPathAsFile.toString();
	}

	/**
	 * Get the URL representing the location of a bundle.
	 * 
	 * @param bundle
	 * @return
	 */
	public static URL getInstallURL(Bundle bundle) {
		URL url = bundle.getEntry("/"); //$NON-NLS-1$
		return url;
	}
}
