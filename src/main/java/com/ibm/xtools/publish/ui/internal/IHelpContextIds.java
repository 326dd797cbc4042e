package com.ibm.xtools.publish.ui.internal;

/**
 * Help context IDs.
 * <p>
 * Existing help context IDs should be modified with caution, because other plug-ins can contribute
 * documentation in terms of these IDs.
 */
public interface IHelpContextIds
{
	// Launch configuration
	public static final String XSLT_REPORT_LAUNCH_MAIN_TAB = "com.ibm.ccl.erf.cshelp.launchConfigXSLTMainTab"; //$NON-NLS-1$
	public static final String XSLT_REPORT_LAUNCH_BUILT_IN_REPORT_DIALOG = "com.ibm.ccl.erf.cshelp.launchConfigBuiltInReportDialog"; //$NON-NLS-1$
	public static final String XSLT_REPORT_LAUNCH_WORKSPACE_REPORT_DIALOG = "com.ibm.ccl.erf.cshelp.launchConfigWorkspaceReportDialog"; //$NON-NLS-1$
	public static final String XSLT_REPORT_LAUNCH_INPUT_LOCATION_DIALOG = "com.ibm.ccl.erf.cshelp.fileselection"; //$NON-NLS-1$
	public static final String XSLT_REPORT_LAUNCH_INPUT_ELEMENT_DIALOG = "com.ibm.ccl.erf.cshelp.launchConfigInputElementDialog"; //$NON-NLS-1$

	public static final String XSLT_REPORT_LAUNCH_WORKSPACE_OUTPUT_DIALOG = "com.ibm.ccl.erf.cshelp.launchConfigWorkspaceOutputDialog"; //$NON-NLS-1$
}
