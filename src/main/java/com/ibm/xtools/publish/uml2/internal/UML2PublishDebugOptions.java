package com.ibm.xtools.publish.uml2.internal;

/**
 * Utility class providing static strings to represent this plugin's debug
 * options.
 * 
 */
public final class UML2PublishDebugOptions {

    private UML2PublishDebugOptions() { //noop
    }

    /** constant indicating the plugin specific debug */
    public static final String DEBUG = UML2PublishPlugin.getPluginId() + "/debug"; //$NON-NLS-1$

    /** constant indicating the plugin specific exception flag */
    public static final String EXCEPTIONS_CATCHING = DEBUG + "/exceptions/catching"; //$NON-NLS-1$

    /** constant indicating the plugin specific exception flag */
    public static final String EXCEPTIONS_THROWING = DEBUG + "/exceptions/throwing"; //$NON-NLS-1$

    /** constant indicating the plugin specific methods tracing */
    public static final String METHODS_ENTERING = DEBUG + "/methods/entering"; //$NON-NLS-1$

    /** constant indicating the plugin specific methods tracing */
    public static final String METHODS_EXITING = DEBUG + "/methods/exiting"; //$NON-NLS-1$

    /** constant indicating whether to trap the intermediate XML */
    public static final String INTERMEDIATE_XML = DEBUG + "/intermediate_xml"; //$NON-NLS-1$

    /** constant indicating the filters to apply to element traversal */
	public static final String ELEMENT_TRAVERSAL = DEBUG + "/element/traversal"; //$NON-NLS-1$

}
