package com.ibm.ccl.erf.ui.services.internal.l10n;

import org.eclipse.osgi.util.NLS;

/**
 *
 * The externalized strings to be used in this plugin
 * 
 *
 */
public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.ibm.ccl.erf.ui.services.internal.l10n.messages"; //$NON-NLS-1$

	public static String IntegratingClientImpl_programLaunchFailed_errorDialog_title;
	
	public static String IntegratingClientImpl_programLaunchFailed_error;
	

	static
	{
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
