package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages of the C++ transformation and the feedback texts of the generated makefiles. Their texts are in
 * CppTransformNLS.properties beside the class.
 */
public class CppTransformNLS extends NLSGroup {

	public static String Added_N_RequiredSourcesTo;
	public static String BadName;
	public static String ContextSensitiveBuildOnlyWithInclusive;
	public static String DetectedInfiniteLoopWithTransition;
	public static String Feedback_Archiving;
	public static String Feedback_Compiling;
	public static String Feedback_Finished;
	public static String Feedback_Generating;
	public static String Feedback_Linking;
	public static String MakeDrivenOnlyWithInclusive;
	public static String TC_IsNotRequired;
	public static String WrongLinkOrderArgument;

	static {
		init(CppTransformNLS.class);
	}
}
