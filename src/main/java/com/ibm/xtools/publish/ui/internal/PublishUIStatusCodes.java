package com.ibm.xtools.publish.ui.internal;

/**
 * Provides constants representing the various status codes used by the Publish UI client.
 * 
 */
public final class PublishUIStatusCodes
{

	/** Status code value for OK. */
	public static final int OK = 0;

	/** Status code value for plug-in startup failure. */
	public static final int PLUGIN_STARTUP_FAILURE = 1;

	/** Status code value for plug-in shutdown failure. */
	public static final int PLUGIN_SHUTDOWN_FAILURE = 2;

	/** Status code value for globalized string retrieval failure. */
	public static final int L10N_FAILURE = 3;

	/** Status code value for failure to change preference. */
	public static final int ACTION_FAILURE = 4;

	/** Status code value for publisher startup failure. */
	public static final int PUBLISHER_STARTUP_FAILURE = 5;

	/** Status code value for cannot launch a new report category. */
	public static final int LAUNCH_CONFIGURATION_FAILURE = 20;

	/** Status code value for cannot find an specific report category. */
	public static final int CATEGORY_NOT_INITIALIZED = 40;

	/** Status code value for cannot find an specific report. */
	public static final int REPORT_NOT_INITIALIZED = 60;

	/**
	 * Constructor is hidden from view.
	 */
	private PublishUIStatusCodes()
	{
		// no-op
	}
}
