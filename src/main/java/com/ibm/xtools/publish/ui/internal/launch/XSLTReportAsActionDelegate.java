package com.ibm.xtools.publish.ui.internal.launch;

import org.eclipse.debug.ui.actions.ContextualLaunchAction;

/**
 * Contextual launch action for the report launch mode
 */
public class XSLTReportAsActionDelegate
	extends ContextualLaunchAction
{

	public XSLTReportAsActionDelegate()
	{
		super("com.ibm.ccl.erf.ui.launchMode.report"); //$NON-NLS-1$
	}

}
