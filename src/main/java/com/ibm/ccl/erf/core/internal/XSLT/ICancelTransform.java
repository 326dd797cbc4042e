package com.ibm.ccl.erf.core.internal.XSLT;

/**
 * Tells an XSL transformation whether the user cancelled it.
 */
public interface ICancelTransform {

	/**
	 * @return true if the transformation is to stop.
	 */
	boolean isCanceled();
}
