/*
 * Holds, as public static strings, the message texts for diagnostics about operations and their
 * constructor and destructor modifiers.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about operations. Their texts are in
 * OperationNLS.properties beside the class.
 */
public class OperationNLS extends NLSGroup {

	public static String AbstractIgnored;
	public static String AssumeReturnsVoid;
	public static String ConstructorAbstractIgnored;
	public static String ConstructorConstIgnored;
	public static String ConstructorOverrideIgnored;
	public static String ConstructorReturnIgnored;
	public static String ConstructorStaticIgnored;
	public static String ConstructorVirtualIgnored;
	public static String DestructorConstIgnored;
	public static String DestructorReturnIgnored;
	public static String DestructorStaticIgnored;
	public static String InterfaceConstructor;
	public static String TriggerBodyIgnored;
	public static String Unnamed;
	public static String UnsupportedOwner;

	static {
		// Java runs this static block as part of class initialization, and that finishes before
		// code outside this class reads any field above.
		init(OperationNLS.class);
	}
}
