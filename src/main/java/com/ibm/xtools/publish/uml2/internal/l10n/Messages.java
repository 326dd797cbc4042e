package com.ibm.xtools.publish.uml2.internal.l10n;

import org.eclipse.osgi.util.NLS;

/**
 * Messages used by this plugin
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.xtools.publish.uml2.internal.l10n.messages"; //$NON-NLS-1$

	/** error trav. elements traversing element */
	public static String ELEMENT_TRAVERSAL_FAILURE;

	/** report transform diagram desc */
	public static String EXTRACTING_DIAGRAM;

	/** report transform name */
	public static String TRANSFORM_NAME;
	
	/** message when no elements were reported */
	public static String REPORTING_NO_ELEMENTS;
	
	/** element name above diagrams */
	public static String ACTUAL_NAME;
	
	/** element category */
	public static String ACTUAL_CATEGORY;
	
	/** element description */
	public static String ACTUAL_DESCRIPTION;
	
	/** default name if element has not defined a name */
	public static String UNNAMED;
	
	/** progress monitor message for the model transform */
	public static String PROGRESS_TRANSFORMING_MODEL;
	
	/** progress monitor message for the xml->html transformation phase */
	public static String PROGRESS_TRANSFORMING_PACKAGE_XMLS;
	
	/** progress monitor message for package details */
	public static String PROGRESS_PACKAGE_DETAILS;

	/** failure to create or set data on the properties element */
    public static String PROPERTIES_CREATION_FAILURE;

    /** failure to copy specific custom files */
    public static String FILE_COPY_FAILURE;

    /** failure to calc locale data for sorting */
    public static String LOCALE_DATA_FAILURE;
    
    /** failure to set xslt params from the properties file */
    public static String SET_XSLT_PARAMS_FAILURE;

	/* failure to execute an ocl query */
	public static String OCL_QUERY_FAILURE;

    static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
