package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about parameters. Their texts are in
 * ParameterNLS.properties beside the class.
 */
public class ParameterNLS extends NLSGroup {

	public static String Untyped;

	static {
		init(ParameterNLS.class);
	}
}
