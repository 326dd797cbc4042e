package com.ibm.ccl.erf.core.internal;

/**
 * List of debug options used in this plugin code  
 * 
 * Format of the Debug Option Strings:
 * 
 *  To switch on tracing for trace points, users should choose from the
 *  following list, enter them under the Eclipse Options Tracing node,
 *  and set the value to true
 *  
 *  @see PublishCorePlugin#getPluginId()
 */
public final class PublishDebugOptions {

	//*******************************************************
	//*	CONSTANTS							 				*
	//*******************************************************
	
	// General debug option
    public static final String DEBUG = PublishCorePlugin.getPluginId() + "/debug"; //$NON-NLS-1$
    
    // Tracing exceptions catching in methods
    public static final String EXCEPTIONS_CATCHING = DEBUG + "/exceptions/catching"; //$NON-NLS-1$

    // Tracing exceptions throwing in methods (if not catching)
    public static final String EXCEPTIONS_THROWING = DEBUG + "/exceptions/throwing"; //$NON-NLS-1$
    
	// Methods entering
    public static final String METHODS_ENTERING = DEBUG + "/methods/entering"; //$NON-NLS-1$
    
    // Methods exiting
    public static final String METHODS_EXITING = DEBUG + "/methods/exiting"; //$NON-NLS-1$
    
    // Extension registry attributes
    public static final String EXTENSION_ATTRIBUTES = DEBUG + "/extension/attributes"; //$NON-NLS-1$
    
    // Tracing for Xsl Transforms
    public static final String XSL_TRANSFORM = DEBUG + "/xsl/transform"; //$NON-NLS-1$
    public static final String XSL_MESSAGE = DEBUG + "/xsl/messages"; //$NON-NLS-1$
    
    // Tracing for report generation
    public static final String REPORTING_GENERATION = DEBUG + "/generation"; //$NON-NLS-1$
    
	
    //*******************************************************
	//*	CONSTRUCTORS				 						*
	//*******************************************************

	private PublishDebugOptions() {
		// Nothing to do here
	}

}
