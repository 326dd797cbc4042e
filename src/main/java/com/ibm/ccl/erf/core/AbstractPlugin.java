package com.ibm.ccl.erf.core;

import com.ibm.ccl.erf.core.utils.PluginUtility;

import java.io.IOException;
import java.net.URL;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Abstract data class for holding common methods needed for running the
 * publish core plugin component.
 * 
 */
public class AbstractPlugin extends AbstractUIPlugin {

	/**
	 * Returns the path of this plugin's bundle.
	 * 
	 * @see PluginUtility#getPluginPath(Bundle)
	 */
	public String getPluginPath() throws IOException {		
		return PluginUtility.getPluginPath(getBundle());
	}
	
	/**
	 * Returns the OS specific path of this plugin's bundle.
	 * 
	 * @see PluginUtility#getPluginOSPath(Bundle)
	 */
	public String getPluginOSPath() throws IOException {		
		return PluginUtility.getPluginOSPath(getBundle());
	}
	
	/**
	 * Returns the install URL of this plugin's bundle.
	 * 
	 * @see PluginUtility#getInstallURL(Bundle)
	 */
	public URL getInstallURL() {		
		return PluginUtility.getInstallURL(getBundle());
	}
}
