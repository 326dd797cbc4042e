package com.ibm.xtools.publish.ui.internal.launch;

/**
 * Class that contains configuration constants for reports parsing
 */
class ReportsXmlConfig
{

	/**
	 * Declare a report category that reports belong to.
	 */
	public static final String E_CATEGORY = "category"; //$NON-NLS-1$
	
	/**
	 * The category unique identifier
	 */
	public static final String A_CATEGORY_ID = "id"; //$NON-NLS-1$
	
	/**
	 * The category display name
	 */
	public static final String A_CATEGORY_DISPLAY_NAME = "displayName"; //$NON-NLS-1$
	
	/**
	 * The category icon
	 */
	public static final String A_CATEGORY_ICON = "icon"; //$NON-NLS-1$
	
	/**
	 * Declare a report.
	 */
	public static final String E_REPORT = "report"; //$NON-NLS-1$
	
	/**
     * The id of the category which the report belongs to
     */
	public static final String A_REPORT_CATEGORY = "category"; //$NON-NLS-1$
	
	/**
     * The URL of the report
     */
	public static final String A_REPORT_URL = "url"; //$NON-NLS-1$

	/**
     * The report display name
     */
	public static final String A_REPORT_DISPLAY_NAME = "displayName"; //$NON-NLS-1$
  
    /**
     * The report icon
     */
	public static final String A_REPORT_ICON = "icon"; //$NON-NLS-1$
	
}
