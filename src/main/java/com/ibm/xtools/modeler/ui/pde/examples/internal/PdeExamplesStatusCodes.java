/*
 * Defines integer status codes: OK is 0, ERROR is 1 and EXCEPTION_OCCURED is 10.
 */
package com.ibm.xtools.modeler.ui.pde.examples.internal;

public final class PdeExamplesStatusCodes {

	public static final int OK = 0;

	public static final int ERROR = 1;

	public static final int EXCEPTION_OCCURED = 10;

	private PdeExamplesStatusCodes() {
		/* private constructor to prevent instantiation */
	}
}
