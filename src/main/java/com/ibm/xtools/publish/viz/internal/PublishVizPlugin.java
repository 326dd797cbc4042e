/*
 * Plugin activator: construction records the single instance for static access, and start requests
 * a license after the normal startup. getPluginPath resolves the bundle's root entry to a local
 * path, which the publishers use to find their XSLT file.
 */
package com.ibm.xtools.publish.viz.internal;

import com.ibm.cic.licensing.common.LicenseCheck;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class PublishVizPlugin
        extends AbstractUIPlugin {

    /** L-feature ID for this product */
    private static final String L_FEATURE_ID = "com.ibm.ccl.erf.core.feature"; //$NON-NLS-1$
    /** L-feature version for this product */
    private static final String L_FEATURE_VERSION = "1.0.0"; //$NON-NLS-1$
    private static PublishVizPlugin plugin;

    public PublishVizPlugin() {
        // The framework constructs the activator; until then getInstance returns null and
        // getPluginPath fails.
        plugin = this;
    }

    /**
     * Starts up the plugin
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Requested after super.start so the bundle is fully started first.
        LicenseCheck.requestLicense(this, L_FEATURE_ID, L_FEATURE_VERSION);
    }

    public static PublishVizPlugin getInstance() {
        return plugin;
    }

    public static String getPluginPath() throws IOException {
        // FileLocator.resolve turns the bundle entry URL into a resolvable URL, and getPath keeps
        // only its path part; an IOException propagates to the caller.
        return FileLocator.resolve(getInstallURL()).getPath();
    }

    public static URL getInstallURL() {

        URL url = getInstance().getBundle().getEntry("/"); //$NON-NLS-1$
        return url;
    }
}
