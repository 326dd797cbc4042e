package com.ibm.xtools.modelcompiler.common.nls;

/**
 * An NLS group as the generator's l10n classes are written; its texts are in
 * SampleNLS.properties beside it.
 */
public class SampleNLS extends NLSGroup {

	/**
	 * Field names match the keys in SampleNLS.properties.
	 */
	public static String Feedback_Generating;
	public static String Feedback_Linking;

	static {
		// Fills the static fields from the properties file when the class is first used.
		init(SampleNLS.class);
	}
}
