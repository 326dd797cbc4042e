/*
 * Plug-in activator holding a static shared instance, which the constructor sets and stop clears.
 * start requests a license for the feature and registers a transformation provider with the
 * reporting registry. stop unregisters that same provider instance, so it relies on start having
 * run. The logging helpers go through the shared instance, so they need the plug-in to be active.
 */
package com.ibm.ccl.erf.rsa.report.ic.internal;

import com.ibm.ccl.erf.ui.services.impl.ReportingTransformationRegistry;
import com.ibm.cic.licensing.common.LicenseCheck;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * <p/>The activator class controls the plug-in life cycle.
 *
 */
public class ICPlugin extends AbstractUIPlugin {
	private static final String L_FEATURE_ID = "com.ibm.ccl.erf.core.feature";
	private static final String L_FEATURE_VERSION = "1.0.0";
	// The shared instance
	private static ICPlugin _plugin;
	// The plug-in ID
	public static String PLUGIN_ID = "com.ibm.ccl.erf.rsa.report.ic"; //$NON-NLS-1$
	private ReportableTransformationProvider transformProvider;

	/**
	 * Constructor.
	 */
	public ICPlugin() {
		_plugin = this;
	}

	public String getPluginId() {
		String pluginId = null;
		try {
			// Reads through the shared instance rather than this, so it reflects whichever
			// instance the constructor stored last.
			pluginId = getDefault().getBundle().getSymbolicName();
		} catch (Exception e) {
			// ignored; "null" is returned
		}
		return String.valueOf(pluginId);
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		LicenseCheck.requestLicense(this, L_FEATURE_ID, L_FEATURE_VERSION);
		
		// Kept in a field so that stop can unregister the same object.
		transformProvider = new ReportableTransformationProvider();
		ReportingTransformationRegistry.getInstance().registerProvider(
				transformProvider);

	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		ReportingTransformationRegistry.getInstance().unregisterProvider(
				transformProvider);
		// After this, getDefault returns null, so logException and log would throw
		// NullPointerException.
		_plugin = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static ICPlugin getDefault() {
		return _plugin;
	}

	public static void logException(Throwable throwable) {
		// Wraps the throwable as an ERROR status under this plug-in's id, with its message as the
		// text.
		Status status = new Status(IStatus.ERROR, PLUGIN_ID, throwable.getMessage(), throwable);
		getDefault().getLog().log(status);
	}

	public static void log(IStatus status) {
		getDefault().getLog().log(status);
	}

}
