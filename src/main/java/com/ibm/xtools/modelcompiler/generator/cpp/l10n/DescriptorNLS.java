package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about type descriptors. Their texts are in
 * DescriptorNLS.properties beside the class.
 */
public class DescriptorNLS extends NLSGroup {

	public static String NoPublicCopyConstructor;
	public static String NoPublicDefaultConstructor;
	public static String NoPublicDestructor;
	public static String NoSuperDescriptor;
	public static String NoneAvailable;
	public static String TooComplex;
	public static String TypedefFunctionsAllOrNone;

	static {
		init(DescriptorNLS.class);
	}
}
