package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about dependencies and inheritance. Their texts are in
 * DependencyNLS.properties beside the class.
 */
public class DependencyNLS extends NLSGroup {

	public static String VirtualBase;
	public static String WillInclude;

	static {
		init(DependencyNLS.class);
	}
}
