package com.ibm.ccl.erf.core.internal;

import com.ibm.ccl.erf.core.internal.utils.Log;
import com.ibm.cic.licensing.common.LicenseCheck;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator class controls the plug-in life cycle
 */
public class PublishCorePlugin extends AbstractUIPlugin {
	private static PublishCorePlugin plugin;

	public PublishCorePlugin() {
		plugin = this;
	}

	/*
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		setPreferenceStoreDefaults();
		LicenseCheck.requestLicense(this, L_FEATURE_ID, L_FEATURE_VERSION);
	}

	private void setPreferenceStoreDefaults() {
		IPreferenceStore prefs = getInstance().getPreferenceStore();
		prefs.setDefault(P_RADIO_ERROR_HANDLING, P_RADIO_PROMPT_VALUE);
	}

	/**
	 * Returns the shared instance.
	 */
	public static PublishCorePlugin getInstance() {
		return plugin;
	}

	/**
	 * Returns the plugin ID.
	 */
	public static String getPluginId() {
		String name = null;
		try {
			name = getInstance().getBundle().getSymbolicName();
		} catch (Exception e) {
		}
		return String.valueOf(name);
	}

	/**
	 * Returns the plugin path.
	 * 
	 * @return String the plugin path
	 */
	public static String getPluginPath() throws IOException {
		return FileLocator.resolve(PublishCorePlugin.getInstallURL()).getPath();
	}

	/**
	 * Log an exception with a message built from a format and its inserts,
	 * then let the error handling decide how the publish goes on.
	 * 
	 * @param textFormat the message format.
	 * @param textInserts the values bound into the format.
	 * @param severity the error code to log.
	 * @param e the exception to log 
	 */
	public static void logException(String textFormat, String[] textInserts,
			int severity, Exception e) {

		String message = NLS.bind(textFormat, textInserts);
		logException(message, severity, e);
		PublishErrorHandling.handleError();
	}

	/**
	 * Log an exception. To be used for general calls to the logger 
	 * where no callstack information is provided.
	 * 
	 * @param message the message to log.
	 * @param severity the error code to log.
	 * @param e the exception to log 
	 */
	public static void logException(String message, int severity, Exception e) {

		Log.error(PublishCorePlugin.getInstance(), severity, message, e);

	}
	
	/**
	 * Log a message

	 * @param String message to log.
	 */
	public static void logMessage(String Msg) {

		Log.warning(PublishCorePlugin.getInstance(), 0, Msg);

	}

	public static URL getInstallURL() {
		URL url= PublishCorePlugin.getInstance().getBundle().getEntry("/");
		return url;
	}

	private static final String L_FEATURE_ID = "com.ibm.ccl.erf.core.feature";
	private static final String L_FEATURE_VERSION = "1.0.0";
	
	public static final String P_RADIO_ERROR_HANDLING = "errorHandling";
	public static final String P_RADIO_PROMPT_VALUE = "prompt";
	public static final String P_RADIO_IGNORE_VALUE = "ignore";
}
