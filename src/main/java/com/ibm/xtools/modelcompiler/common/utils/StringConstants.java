/*
 * Exposes the platform line separator, read once when the class loads.
 */
package com.ibm.xtools.modelcompiler.common.utils;

public class StringConstants {

	public static final String lineSeparator = System.lineSeparator();

}
