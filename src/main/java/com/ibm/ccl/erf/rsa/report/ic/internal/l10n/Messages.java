/*
 * Binds the public static String fields to same-named keys in the messages bundle through NLS when
 * the class loads.
 */
package com.ibm.ccl.erf.rsa.report.ic.internal.l10n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
  private static final String BUNDLE_NAME = "com.ibm.ccl.erf.rsa.report.ic.internal.l10n.messages"; //$NON-NLS-1$

  public static String RSA_ICImpl_ClientName;
  public static String RSA_ICImpl_ClientDescription;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

}
