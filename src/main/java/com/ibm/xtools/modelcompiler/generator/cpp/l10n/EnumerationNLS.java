package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about enumerations. Their texts are in
 * EnumerationNLS.properties beside the class.
 */
public class EnumerationNLS extends NLSGroup {

	public static String Generalization;

	static {
		init(EnumerationNLS.class);
	}
}
