package com.ibm.ccl.erf.core;

/**
 * <code>PublishStatusCodes</code> is a final class
 * containing constant values that provide the status
 * codes that can be generated from the error-checking
 * process.  Status codes are unique within this
 * <code>Plugin</code>.
 */
public final class PublishStatusCodes
{
	/** Constructor */
	private PublishStatusCodes()
	{

	}

	/**
	 * ok constant
	 */
	public static final int OK = 0;

	/**
	 * Plugin startup failure constant <br>
	 */
	public static final int PLUGIN_STARTUP_FAILURE = 1;
	/**
	 * Plugin shutdown failure constant <br>
	 */
	public static final int PLUGIN_SHUTDOWN_FAILURE = 2;

	/**
	 * Precompiler resource localization (L10n) failure constant. <br>
	 */
	public static final int L10N_FAILURE = 3;

	/**
	 * publish extension error constant
	 */
	public static final int PUBLISH_EXTENSION_ERROR = 4;

	/**
	 * xslt publisher error constant
	 */
	public static final int XSLT_PUBLISHER_ERROR = 5;
	
	/**
	 * Failure during the writing of the xml to be used
	 * as input to XSLT parse.
	 */
	public static final int PUBLISH_SAVEXML_ERROR = 7;

	/**
	 * A required ant task attribute was not supplied in the build script.
	 */
	public static final int MISSING_REQUIRED_ATTR = 8;
	
	/**
	 * The UML model with which an attempt to use the manifest file does not appear to be compatible.
	 */
	public static final int MANIFEST_FAILURE = 9;
	
	/**
	 * The selection analysis failed. Called by each subclass resolve(Object...) implementation.
	 */
	public static final int SELECTION_ANALYSIS_FAILURE = 10;
	
	/**
	 * The analysis of the <code>PublishManifest</code> to isolate the top-level elements failed.
	 */
	public static final int TOP_ELEMENT_COLLECTION_FAILURE = 11;
	
	/**
	 * The Publish operation failed.
	 */
	public static final int GENERAL_PUBLISHER_FAILURE = 12;
	
	/**
	 * An attempt to create or transfer publish output to a browser window failed.
	 */
	public static final int BROWSER_INIT_FAILURE = 13;

	/**
	 * An attempt to clone the <code>IPublisherContext</code> failed.
	 */
	public static final int CONTEXT_CLONE_FAILURE = 14;
	/**
	 * An attempt to verify the existence of a publish output directory and to create if it's not already there failed.
	 */
	public static final int FOLDER_CREATION_FAILURE = 15;
	/**
	 * An attempt to process an OCL query failed.
	 */
	public static final int OCL_QUERY_FAILURE = 16;
	
	/**
	 * An attempt to get a UML project nature failed.
	 */
	public static final int GET_NATURE_FAILURE = 17;
	/**
	 * An attempt of load an XML file failed.
	 */
	public static final int LOAD_XML_FAILURE = 18;
	
	/**
	* An attempt to load the PublishManifest failed.
	*/
	public static final int PARSE_MANIFEST_FAILURE = 19;
	
	/**
	* An attempt to close a file (or char array tied to a string buffer, etc) failed.
	*/
	public static final int CLOSE_FILE_FAILURE = 20;

	/**
	* An attempt to load the <code>PublisherType</code> failed.
	*/
	public static final int LOAD_PUBLISHER_TYPE_FAILURE = 21;

	/**
	 * An ant task attribute in the build script is not legal.
	 */
	public static final int ERROR_ILLEGAL_ANT_TASK_ATTRIBUTE = 22;

	/**
	 * The project that contains the model is closed.
	 */
	public static final int ERROR_PROJECT_THE_MODEL_IS_IN_IS_CLOSED = 23;
	
	/**
	 * The return value of the AntTask.start() method was null.
	 */
	public static final int ERROR_ANT_TASK_RETURNED_NULL_STATUS = 24;

	/**
	 * A failure of a service.
	 */
	public static final int SERVICE_FAILURE = 25;
	
	public static final int ILLEGAL_PATH_ARGUMENT = 242;
	
}
