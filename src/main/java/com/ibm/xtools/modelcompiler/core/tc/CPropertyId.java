/*
 * Defines the string keys for C transformation properties, using the same property names as the
 * first group in CCPropertyId but without CapsulesToTest, TestContainerName and TestsRunnerName.
 * TransformationDefaults has no entries for these keys, so ModelBuildTask.getProperty returns null
 * for them unless a task or one of its ancestors sets them.
 */
package com.ibm.xtools.modelcompiler.core.tc;

public final class CPropertyId {

	/**
	 * The prefix literal already ends in a dot, so keys read like
	 * "com.ibm.xtools.umldt.rt.transform.c.UnitName".
	 */
	private static final String PrefixDot = "com.ibm.xtools.umldt.rt.transform.c.";

	public static final String BodyExtension = PrefixDot + "BodyExtension";

	public static final String CommonPreface = PrefixDot + "CommonPreface";

	public static final String CompileIndividually = PrefixDot
			+ "CompileIndividually";

	public static final String DefaultArguments = PrefixDot
			+ "DefaultArguments";

	public static final String GenerateClassInclusions = PrefixDot
			+ "GenerateClassInclusions";

	public static final String HeaderExtension = PrefixDot + "HeaderExtension";

	public static final String IncludeFilename = PrefixDot + "IncludeFilename";

	public static String JetTransformationId = PrefixDot
			+ "JetTransformationId";

	public static final String SourceSubdirectory = PrefixDot
			+ "SourceSubdirectory";

	public static final String Threads = PrefixDot	+ "Threads";

	public static final String TopCapsule = PrefixDot + "TopCapsule";

	public static final String Translators = PrefixDot + "Translators";

	public static final String UnitName = PrefixDot + "UnitName";

	public static final String UnitSubdirectory = PrefixDot + "UnitSubdirectory";
	
	public static final String ShortUnitInclude = PrefixDot + "ShortUnitInclude";

	/**
	 * Lists twelve keys, the same selection as CCPropertyId.generalProperties without its three
	 * test-related entries.
	 */
	public static final String[] generalProperties = { BodyExtension,
			CommonPreface, CompileIndividually,
			DefaultArguments, GenerateClassInclusions, HeaderExtension,
			IncludeFilename, SourceSubdirectory,
			Threads, TopCapsule, UnitName, UnitSubdirectory };

	public static final String CodeGenDirName   = null;
	public static final String ComponentUnitDirectory = null;
	public static final String TransformUnitName      = null;
}
