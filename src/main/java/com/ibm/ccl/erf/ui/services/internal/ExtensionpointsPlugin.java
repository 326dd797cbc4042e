/*
 * Serves as the plugin's activator and keeps the active instance in a static field. The
 * constructor sets that field, start requests a license once the base start has finished, and stop
 * clears the field. Until construction or after stop, getDefault returns null, and the logging
 * helpers pass that value on.
 */
package com.ibm.ccl.erf.ui.services.internal;

import com.ibm.cic.licensing.common.LicenseCheck;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ExtensionpointsPlugin extends AbstractUIPlugin {

    private static ExtensionpointsPlugin plugin;
    private static final String L_FEATURE_ID = "com.ibm.ccl.erf.core.feature"; //$NON-NLS-1$
    private static final String L_FEATURE_VERSION = "1.0.0"; //$NON-NLS-1$

    public ExtensionpointsPlugin() {
        super();
        plugin = this;
    }

	/**
	 * The license request comes after super.start, so it runs against a started bundle.
	 */
	public void start(BundleContext context) throws Exception {
        super.start(context);
        
        LicenseCheck.requestLicense(this, L_FEATURE_ID, L_FEATURE_VERSION);               
    }

    /*
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        plugin = null;
    }
    
    public static ExtensionpointsPlugin getDefault()
    {
        return plugin;
    }

	/**
	 * The bundle id is a fixed literal, so this works even when getDefault would return null.
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.ccl.erf.extensionpoints", path); //$NON-NLS-1$
	}

}
