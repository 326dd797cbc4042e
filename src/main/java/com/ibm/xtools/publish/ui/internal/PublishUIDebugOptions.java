package com.ibm.xtools.publish.ui.internal;

/**
 * DebugOptions defines the available options for the Publish UI plugin tracing.
 * 
 */
public final class PublishUIDebugOptions
{
	/** Publish UI debug options. */
	public static final String DEBUG = PublishUIPlugin.getPluginId() + "/debug"; //$NON-NLS-1$

	/** Publish UI exceptions catching debug option. */
	public static final String EXCEPTIONS_CATCHING = DEBUG + "/exceptions/catching"; //$NON-NLS-1$

	/** Publish UI exceptions throwing debug option. */
	public static final String EXCEPTIONS_THROWING = DEBUG + "/exceptions/throwing"; //$NON-NLS-1$

	/** Publish UI methods entering debug option. */
	public static final String METHODS_ENTERING = DEBUG + "/methods/entering"; //$NON-NLS-1$

	/** Publish UI methods exiting debug option. */
	public static final String METHODS_EXITING = DEBUG + "/methods/exiting"; //$NON-NLS-1$

	/** Miscellaneous publish UI debug option. */
	public static final String WEBPUBLISH = DEBUG + "/webpublish"; //$NON-NLS-1$

	/** Important publish UI reporting debug option. */
	public static final String REPORTING = DEBUG + "/reporting"; //$NON-NLS-1$

	/**
	 * Constructor not meant to be instantiated.
	 */
	private PublishUIDebugOptions()
	{
		// Do not allow instantiation of this class.
	}
}
