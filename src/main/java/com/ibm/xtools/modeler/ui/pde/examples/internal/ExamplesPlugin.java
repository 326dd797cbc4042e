package com.ibm.xtools.modeler.ui.pde.examples.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plugin class for the modeler PDE examples plugin.
 * <p>
 * NOT subclassable or instantiable by clients.
 */
public class ExamplesPlugin
		extends AbstractUIPlugin {

	// Single plugin instance
	private static ExamplesPlugin plugin;

	/**
	 * Creates the plugin instance.
	 */
	public ExamplesPlugin() {
		plugin = this;
	}

	/**
	 * @return the plugin instance for this singleton.
	 */
	public static ExamplesPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the plugin ID, which is the same as the plugin bundle's symbolic
	 *         name
	 */
	public static String getPluginId() {
		return getDefault().getBundle().getSymbolicName();
	}
}
