/*
 * Holds the attribute keys and values, the icon path and the launch type identifier that the
 * report shortcut and tabs share when reading and writing XSLT report launch configurations.
 */
package com.ibm.xtools.publish.ui.internal.launch;

/**
 * Various constants used when configuring and displaying XSLTReport launch configurations
 */
public interface XSLTReportLaunchConstants {
				
	public static final String REPORT_CONFIG_INPUT_MODEL_LOCATION = "inputModelLocation"; //$NON-NLS-1$
	
	public static final String REPORT_CONFIG_INPUT_MODEL_ELEMENT_URI = "inputModelElementURI"; //$NON-NLS-1$
	
	public static final String REPORT_CONFIG_INPUT_MODEL_ELEMENT_NAME = "inputModelElementName"; //$NON-NLS-1$
	
	/**
	 * Key whose value is one of the two REPORT_TYPE_ constants below; the launch shortcut always
	 * stores the workspace-or-file-system value.
	 */
	public static final String REPORT_CONFIG_REPORT_TYPE = "reportType"; //$NON-NLS-1$
	
	/**
	 * Key the launch shortcut compares to find saved configurations for the same report file.
	 */
	public static final String REPORT_CONFIG_REPORT_LOCATION = "reportLocation"; //$NON-NLS-1$
	
	public static final String REPORT_CONFIG_OUTPUT_LOCATION = "outputLocation"; //$NON-NLS-1$

	public static final String REPORT_TYPE_BUILT_IN = "builtIn"; //$NON-NLS-1$
	
	public static final String REPORT_TYPE_WORKSPACE_OR_FILESYSTEM = "workspaceOrFileSystem"; //$NON-NLS-1$
		
	public static final String IMG_MAIN_TAB = "icons/obj16/xsltReportConfig_obj.gif"; //$NON-NLS-1$ 
	
	public static final String XSLT_REPORT_LAUNCH_TYPE_ID = "com.ibm.xtools.publish.ui.launchConfigurationType.xsltReport"; //$NON-NLS-1$
	
}
