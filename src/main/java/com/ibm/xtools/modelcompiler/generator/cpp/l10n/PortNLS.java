package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about ports. Their texts are in
 * PortNLS.properties beside the class.
 */
public class PortNLS extends NLSGroup {

	public static String AssumeProtected;
	public static String BadName;
	public static String BadType;
	public static String PortMultiplicityCannotBeZero;
	public static String ReadOnly;
	public static String Static;

	static {
		init(PortNLS.class);
	}
}
