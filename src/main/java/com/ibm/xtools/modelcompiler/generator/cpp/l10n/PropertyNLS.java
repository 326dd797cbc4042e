/*
 * Holds, as public static strings, the message texts for diagnostics about attributes, their
 * types, constants and multiplicities.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about attributes and multiplicities. Their texts are in
 * PropertyNLS.properties beside the class.
 */
public class PropertyNLS extends NLSGroup {

	/**
	 * These fields are not final, so they are no compile-time constants: callers read them from
	 * the class at run time instead of inlining a value.
	 */
	public static String AbstractGetter;
	public static String AbstractSetter;
	public static String BadDimension;
	public static String BadName;
	public static String BadType;
	public static String ConstExpreWithoutInitializer;
	public static String ConstantShouldBeStatic;
	public static String Derived;
	public static String MultiplicityBadClass;
	public static String MultiplicityBadFormat;
	public static String MultiplicityNegative;
	public static String MultiplicityNoValue;
	public static String MultiplicityRecursive;
	public static String PrivateMacro;
	public static String ProtectedMacro;
	public static String UnresolvedConstant;
	public static String UnsupportedOwner;
	public static String Untyped;

	static {
		// Called from the static initializer, so it has run before any other class reads a field
		// here.
		init(PropertyNLS.class);
	}
}
