/*
 * Eclipse UI plug-in activator that keeps the single running instance in a static field, makes a
 * license call during start-up and resolves image descriptors from this bundle by path.
 */
package com.ibm.ccl.erf.birt.report.ic.internal;

import com.ibm.cic.licensing.common.LicenseCheck;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

  public static String PLUGIN_ID = "com.ibm.ccl.erf.birt.report.ic"; //$NON-NLS-1$

  private static final String L_FEATURE_ID = "com.ibm.ccl.erf.core.feature"; //$NON-NLS-1$
  private static final String L_FEATURE_VERSION = "1.0.0"; //$NON-NLS-1$

  /**
   * Set by the constructor and cleared in stop, so getDefault returns null before construction and
   * after the plug-in stops.
   */
  private static Activator _plugin;

  public Activator() {
    super();

    _plugin = this;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */

  public void start(BundleContext context) throws Exception {
    super.start(context);

    // Runs after super.start so the plug-in is fully started when it passes itself, the feature ID
    // and the version to LicenseCheck.
    LicenseCheck.requestLicense(this, L_FEATURE_ID, L_FEATURE_VERSION);
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */

  public void stop(BundleContext context) throws Exception {
    super.stop(context);
    
    _plugin = null;
  }

  public static Activator getDefault() {
    return _plugin;
  }

  public static ImageDescriptor getImageDescriptor(String path) {
    return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
  }
}
