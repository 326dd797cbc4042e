package com.ibm.ccl.erf.core.utils;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * 
 * This class contains useful tools for processing configuration elements.
 * 
 */
public class ConfigurationElementUtility 
{
	private static final String BUNDLE_VERSION 	= "Bundle-Version";

	/**
	 * Determine the plugin ID for the resource given the associated configuration element and the name of the attribute 
	 * containing the URI.
	 * 
	 * @param curCE The configuration element.
	 * @param attributeURLIDPath Name of the attribute holding the URI.
	 * @return Returns the plugin ID enclosed in '$' signs at the start of the URI, the contributor's name if the URI
	 * does not start with a '$', or null if the closing '$' is missing.
	 */
	public static String getPluginIDFromConfigurationElement(IConfigurationElement curCE, String attributeURLIDPath)
	{
		String pluginId = null;
		// Check if the URL string starts with a $.
		String rawPath = curCE.getAttribute(attributeURLIDPath);
		if (rawPath.startsWith ("$")) {
			// Find the next $.
			int stopIdx = rawPath.indexOf ("$", 1);
			if (stopIdx == -1)
				return pluginId;			
			//We got the second $! 
			pluginId = rawPath.substring (1, stopIdx);
			rawPath = rawPath.substring (stopIdx + 1);
		}
		else {
			pluginId = curCE.getContributor ().getName ();
		}
		return pluginId;
	}
	
	public static String getPluginIDFromDollarSign(String rawPath)
	{
		String pluginID = null;
		if (hasDollarSign (rawPath)){
			int stopIdx = rawPath.indexOf ("$", 1);
			if (stopIdx != -1){
				pluginID = rawPath.substring(1, stopIdx);
			}
		}
		return pluginID;
	}
	
	public static String getPluginVersion(String pluginID){
		String pluginVersion = null;
		
		Bundle theBundle = Platform.getBundle(pluginID);
		pluginVersion = (String)theBundle.getHeaders().get(BUNDLE_VERSION);
	
		return pluginVersion;
	}

	/**
	 * Check if the resource URI starts with a '$'. If it does, we know that the resource belongs to another bundle.
	 * @param path The resource URI.
	 * @return true if the URI starts with a '$'.
	 */
	public static boolean hasDollarSign (String path){
		boolean bRet = false;
		if (path.startsWith ("$")) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Check if the resource URI starts with a '$'. If it does, we know that the resource belongs to another bundle.
	 * @param curCE The configuration element.
	 * @param attributeURLIDPath Name of the attribute holding the file URI.
	 * @return true if the URI starts with a '$'.
	 */
	public static boolean hasDollarSign (IConfigurationElement curCE, String attributeURLIDPath){
		boolean bRet = false;
		String rawPath = curCE.getAttribute(attributeURLIDPath);
		if (hasDollarSign (rawPath)){
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Calculate the resource URI given the associated configuration element and the name of the attribute 
	 * containing the URI.
	 * 
	 * @param curCE The configuration element.
	 * @param attributeURLIDPath Name of the attribute holding the URI.
	 * @return Returns the URI of the resources or null if the URI cannot be determined.
	 */
	public static URL calculateResourceLocation(IConfigurationElement curCE, String attributeURLIDPath)
	{
		URL url = null;
		String contributorId = null;
		// Check if the URL string starts with a $.
		String rawPath = curCE.getAttribute(attributeURLIDPath);
		if (hasDollarSign (rawPath)) {
			// Find the next $.
			int stopIdx = rawPath.indexOf ("$", 1);
			if (stopIdx == -1)
				return url;			
			//We got the second $! 
			contributorId = rawPath.substring (1, stopIdx);
			rawPath = rawPath.substring (stopIdx + 1);
		}
		else {
			contributorId = curCE.getContributor ().getName ();
		}
		try {
			Bundle theBundle = Platform.getBundle(contributorId);
			URL uTemp = theBundle.getEntry(rawPath);
			url = FileLocator.resolve(uTemp); // Converts the bundle entry URL to a local one
			if (url != null){
				return url;
			}
		}
		catch (Exception e) {
			// Cannot generate URL. Continue test below
		}
		
		try {
			// Possibly a remote URL.
			url = new URL(rawPath);
			if (url != null) {
				return url;
			}
		} catch (Exception e) {
			// Cannot generate URL. Continue test below
		}
		
		try {
			// Absolute OS path.
			File file = new File(rawPath);
			if (file != null && file.exists()){
				url = file.toURL();
				if(url == null){
					return url;
				}
			}
		} catch (Exception e) {
			return url;
		}
				
		return url;
	}
	
}
