package com.ibm.xtools.modeler.ui.pde.examples.internal;

/**
 * Plugin-specific help context ids
 */
public interface IHelpContextIds {

	/**
	 * The prefix for help ids in this plugin.
	 */
	public static final String PREFIX = "com.ibm.xtools.modeler.ui.pde.examples."; //$NON-NLS-1$

	// Default context-sensitive help.
	public static final String DEFAULT_CS_HELP = "com.rational.xtools.modeler.pde.help.default_cs_help"; //$NON-NLS-1$
}
