/*
 * Gives typed access to this plug-in's localized texts: error messages, default titles and the
 * labels and tooltips of an error-handling dialog. The static initializer loads the properties
 * bundle named by BUNDLE_NAME and fills each public static String field whose name matches a key
 * in it, so callers read the fields directly instead of looking up keys.
 */
package com.ibm.ccl.erf.core.internal.l10n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, given as a dotted path; NLS resolves it to the messages
	 * properties file in this package, including locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.ibm.ccl.erf.core.internal.l10n.messages"; //$NON-NLS-1$

	public static String PUBLISHER_LOAD_FAILURE;

	public static String PUBLISHER_SCHEMA_FAILURE;

	public static String XSLT_TRANSFORMATION_FAILURE;
	
	public static String XSLT_TRANSFORMATION_FAILURE2;

	public static String GENERATE_XML_FAILURE;

	public static String DEFAULT_PROJ_TITLE;

	public static String PUBLISHER_SAVEXML_FAILURE;

	public static String MISSING_REQUIRED_ATTR_FAILURE;

	public static String MANIFEST_FAILURE;

	public static String SELECTION_ANALYSIS_FAILURE;

	public static String TOP_ELEMENT_COLLECTION_FAILURE;

	public static String GENERAL_PUBLISHER_FAILURE;

	public static String BROWSER_INIT_FAILURE;
	
	public static String CONTEXT_CLONE_FAILURE;
	
	public static String FOLDER_CREATION_FAILURE;
	
	public static String GET_NATURE_FAILURE;
	
	public static String LOAD_XML_FAILURE;
	
	public static String PARSE_MANIFEST_FAILURE;

    public static String CLOSE_FILE_FAILURE;
    
    public static String LOAD_PUBLISHER_TYPE_FAILURE;
    
    public static String CREATE_PDF_INPUT_FAILURE;
    
    public static String CREATE_PDF_OUTPUT_FAILURE;
    
	/**
	 * Field names must match the bundle keys exactly, because NLS binds values by field name
	 * through reflection; renaming a field without renaming its key leaves that field without its
	 * text.
	 */
	public static String ERROR_HANDLING_DIALOG_MESSAGE;
    public static String ERROR_HANDLING_DIALOG_TITLE;

    public static String ERROR_HANDLING_DIALOG_IGNORE_LABEL;
    public static String ERROR_HANDLING_DIALOG_IGNORE_ALL_LABEL;
    public static String ERROR_HANDLING_DIALOG_ABORT_LABEL;

    public static String ERROR_HANDLING_DIALOG_IGNORE_TTIP;
    public static String ERROR_HANDLING_DIALOG_IGNORE_ALL_TTIP;
    public static String ERROR_HANDLING_DIALOG_ABORT_TTIP;
    
    public static String NAMELESS_MODEL_STRING;
    
    public static String PUBLISH_PDF_ERROR_DIALOG_TITLE;
    
    public static String AbstractAntTask_ErrorAntTaskFailed;
    public static String AbstractAntTask_ErrorIllegalAntTaskAttribute;
    public static String AbstractAntTask_ErrorProjectIsClosed;
    public static String AbstractAntTask_ErrorAntTaskReturnedNullStatus;
    public static String AbstractAntTask_ErrorGenericFailMessage;
    public static String AbstractAntTask_ErrorModelPublishSpecificFailMessage;
    public static String AbstractAntTask_ErrorReportPublishSpecificFailMessage;

	static {
		// Runs once, when the class is first loaded, so every field is filled before any caller
		// can read it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
