package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about templates and template bindings. Their texts are in
 * TemplateNLS.properties beside the class.
 */
public class TemplateNLS extends NLSGroup {

	public static String ActualRequired;
	public static String Bindings;
	public static String Capsule;
	public static String Default;
	public static String Parameter;
	public static String Protocol;
	public static String UnknownActual;
	public static String UnknownDefault;
	public static String UnknownFormal;
	public static String UnknownTemplate;

	static {
		init(TemplateNLS.class);
	}
}
