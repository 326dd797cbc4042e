package com.ibm.xtools.modeler.ui.pde.internal;

/**
 * IDs used for in-product help.
 * 
 */

public interface IHelpContextIds
{
	/** Prefix for all help context IDs in this plugin */
	static final String PREFIX = "com.ibm.xtools.modeler.ui.pde."; //$NON-NLS-1$

	static final String DEFAULT_CS_HELP = "com.rational.xtools.modeler.pde.help.default_cs_help"; //$NON-NLS-1$

	public static final String TEMPLATE_ELEMENT_COUNTER = "com.rational.xtools.modeler.pde.help.default_cs_help"; //$NON-NLS-1$
}
