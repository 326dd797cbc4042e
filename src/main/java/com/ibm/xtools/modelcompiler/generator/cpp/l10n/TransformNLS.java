package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages of the transformation about dependencies and required sources. Their texts are in
 * TransformNLS.properties beside the class.
 */
public class TransformNLS extends NLSGroup {

	public static String ComputingRequiredDependencies;
	public static String DependencyIgnored;
	public static String DependencyToNestedElement;
	public static String ExtendLeaf;
	public static String IncludingRequiredSource;
	public static String MissingGeneral;
	public static String MissingSourceTooltipSimple;

	static {
		init(TransformNLS.class);
	}
}
