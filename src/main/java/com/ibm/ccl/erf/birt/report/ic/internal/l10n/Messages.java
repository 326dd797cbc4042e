/*
 * Loads the named message bundle through NLS when the class initializes, binding its keys to
 * matching static String fields.
 */
package com.ibm.ccl.erf.birt.report.ic.internal.l10n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS  {
  private static final String BUNDLE_NAME = "com.ibm.ccl.erf.birt.report.ic.l10n.messages"; //$NON-NLS-1$


  
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
