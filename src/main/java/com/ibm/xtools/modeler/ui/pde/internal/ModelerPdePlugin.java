/*
 * Eclipse UI plug-in class that stores the instance it constructs in a static field, so other code
 * can look it up.
 */
package com.ibm.xtools.modeler.ui.pde.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ModelerPdePlugin extends AbstractUIPlugin {
	
	private static ModelerPdePlugin plugin;


	public ModelerPdePlugin() {
		super();
		plugin = this;
	}



	public static ModelerPdePlugin getDefault () {
		return plugin;
	}

	public static String getPluginId () {
		// Throws NullPointerException if called before any instance has been constructed.
		return getDefault().getBundle().getSymbolicName();
	}
}
