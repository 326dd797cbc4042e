package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about classes. Their texts are in
 * ClassNLS.properties beside the class.
 */
public class ClassNLS extends NLSGroup {

	public static String CallNoName;
	public static String CannotFindTypeDescriptorFor;
	public static String ClassOneMachine;
	public static String ConflictingKeyWords;
	public static String DestructorCall;
	public static String IgnoredGeneral;
	public static String NoImpl;

	static {
		init(ClassNLS.class);
	}
}
