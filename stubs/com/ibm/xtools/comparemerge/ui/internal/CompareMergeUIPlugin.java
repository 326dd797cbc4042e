/*
 * Stand-in for the activator of IBM's compare/merge UI plug-in (com.ibm.xtools.comparemerge.ui, not
 * served by a registry): the team server reads the compare/merge preferences through it.
 */
package com.ibm.xtools.comparemerge.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CompareMergeUIPlugin extends AbstractUIPlugin {

	private static CompareMergeUIPlugin plugin;

	public CompareMergeUIPlugin() {
		plugin = this;
	}

	public static CompareMergeUIPlugin getDefault() {
		return plugin;
	}
}
