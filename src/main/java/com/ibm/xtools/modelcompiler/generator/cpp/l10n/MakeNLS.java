package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Comments of the generated makefiles. Their texts are in
 * MakeNLS.properties beside the class.
 */
public class MakeNLS extends NLSGroup {

	public static String Generated;
	public static String GeneratedFrom;
	public static String GnuSpaces;

	static {
		init(MakeNLS.class);
	}
}
