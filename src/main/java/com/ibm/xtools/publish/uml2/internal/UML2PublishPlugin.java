package com.ibm.xtools.publish.uml2.internal;

import com.ibm.ccl.erf.core.AbstractPlugin;
import com.ibm.ccl.erf.core.internal.PublishErrorHandling;
import com.ibm.cic.licensing.common.LicenseCheck;

import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;

public class UML2PublishPlugin extends AbstractPlugin {

	/** bundle id for the plugin */
	public final static String PLUGIN_ID = "com.ibm.xtools.publish.uml2"; //$NON-NLS-1$

	/** The shared singleton plugin instance */
	private static AbstractPlugin _plugin = null;

	/** licensing requirements ...*/
	private static final String FEATURE_ID = "com.ibm.ccl.erf.core.feature"; //$NON-NLS-1$
	private static final String FEATURE_VERSION = "1.0.0"; //$NON-NLS-1$
	
	public UML2PublishPlugin() {
		super();
		_plugin = this;
	}

	/** @see org.eclipse.core.runtime.Plugin#start(BundleContext) */
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		LicenseCheck.requestLicense(this, FEATURE_ID, FEATURE_VERSION);
	}

	/**
	 * Use this to obtain the plugin singleton
	 */
	public static AbstractPlugin getInstance() {
		return _plugin;
	}


	/**
	 * Utility method to standardize exception logging. 
	 * 
	 * @param msgIDTemplate - for the template message to use.
	 * @param tokens
	 * @param e
	 */
	public static void logException(String msgIDTemplate, String[] tokens, int statusCode, Exception e) {
		String template = msgIDTemplate;
		String message = NLS.bind(template, tokens);
		logException(message, statusCode, e);
		PublishErrorHandling.handleError();
	}
	
	/**
	 * Utility method to standardize exception logging. 
	 * 
	 * @param msgID - the message to log.
	 * @param e
	 */
	public static void logException(String msgID, int statusCode, Exception e) {
		Log.error(getInstance(), statusCode, msgID, e);
	}

	
    /**
     * Returns the id for this plugin.
     */
    public static String getPluginId() {
    	String name = null;
    	try {
    		name = getInstance().getBundle().getSymbolicName();
    	} catch (Exception e) {}
        return String.valueOf(name);
    }
}
