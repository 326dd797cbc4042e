package com.ibm.xtools.modeler.ui.pde.internal;

/**
 * Status codes used in logging
 * 
 */
public final class ModelerPdeStatusCodes {

	/** Success */
	public static final int OK = 0;
	/** Error */
	public static final int ERROR = 1;
	/** An Exception occurred */
	public static final int EXCEPTION_OCCURED = 10;


	/**
	 * Cannot allow instantiation of ModelerPdeStatusCodes
	 */
	private ModelerPdeStatusCodes() {
		// empty private constructor
	}
}
