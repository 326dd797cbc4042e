/*
 * Defines the string keys for C++ transformation properties, each formed as the prefix, a dot and
 * the property name; for example, BodyExtension is
 * "com.ibm.xtools.umldt.rt.transform.cpp.BodyExtension". These keys index task property maps and
 * the TransformationDefaults table. generalProperties groups a subset of them, and
 * getStringProperty reads any key from a property map as a non-empty string.
 */
package com.ibm.xtools.modelcompiler.core.tc;

import java.util.Map;

public class CCPropertyId {

	public static final String Prefix = "com.ibm.xtools.umldt.rt.transform.cpp";

	private static final String PrefixDot = Prefix + ".";

	public static final String BodyExtension = PrefixDot + "BodyExtension";

	public static final String CapsulesToTest = PrefixDot + "CapsulesToTest";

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

	public static final String TestContainerName = PrefixDot
			+ "TestContainerName";

	public static final String TestsRunnerName = PrefixDot + "TestsRunnerName";
	
	public static final String Threads = PrefixDot + "Threads";

	public static final String TopCapsule = PrefixDot + "TopCapsule";

	public static final String Translators = PrefixDot + "Translators";

	public static final String UnitName = PrefixDot + "UnitName";

	public static final String UnitSubdirectory = PrefixDot + "UnitSubdirectory";
	
	public static final String ShortUnitInclude = PrefixDot + "ShortUnitInclude";

	/**
	 * Lists fifteen of the keys. JetTransformationId, Translators and ShortUnitInclude, declared
	 * above, are not included, and neither are the build, make and link keys that follow.
	 */
	public static final String[] generalProperties = { BodyExtension,
			CapsulesToTest, CommonPreface, CompileIndividually,
			DefaultArguments, GenerateClassInclusions, HeaderExtension,
			IncludeFilename, SourceSubdirectory, TestContainerName, TestsRunnerName,
			Threads, TopCapsule, UnitName, UnitSubdirectory };

	/**
	 * The keys from here on cover library building, compilation, make, linking and target
	 * settings.
	 */
	public static final String BuildLibraryArguments = PrefixDot
			+ "BuildLibraryArguments";

	public static final String BuildLibraryCommand = PrefixDot
			+ "BuildLibraryCommand";

	public static final String CommonPrefaceIfdef = PrefixDot
			+ "CommonPrefaceIfdef";

	public static final String CompilationMakeArguments = PrefixDot
			+ "CompilationMakeArguments";

	public static final String CompilationMakeCommand = PrefixDot
			+ "CompilationMakeCommand";

	public static final String CompilationTopMakeCommand = PrefixDot
			+ "CompilationTopMakeCommand";

	public static final String CompilationTopMakeArguments = PrefixDot
			+ "CompilationTopMakeArguments";

	public static final String CompilationMakeInsert = PrefixDot
			+ "CompilationMakeInsert";

	public static final String CompilationMakeType = PrefixDot
			+ "CompilationMakeType";

	public static final String CompileArguments = PrefixDot
			+ "CompileArguments";

	public static final String CompileCommand = PrefixDot + "CompileCommand";

	public static final String ExecutableName = PrefixDot + "ExecutableName";

	public static final String ExternalCommand = PrefixDot + "ExternalCommand";

	public static final String ExternalContainer = PrefixDot
			+ "ExternalContainer";

	public static final String ExternalConfigurationName = PrefixDot
			+ "ExternalConfigurationName";

	public static final String GenerateMakefileForExternalProject = PrefixDot
			+ "GenerateMakefileForExternalProject";

	public static final String InclusionPaths = PrefixDot + "InclusionPaths";

	public static final String Libraries = PrefixDot + "Libraries";

	public static final String LibraryName = PrefixDot + "LibraryName";

	public static final String LinkArguments = PrefixDot + "LinkArguments";

	public static final String LinkCommand = PrefixDot + "LinkCommand";

	public static final String LinkOrder = PrefixDot + "LinkOrder";

	public static final String TargetConfiguration = PrefixDot
			+ "TargetConfiguration";

	public static final String TargetServicesLibrary = PrefixDot
			+ "TargetServicesLibrary";

	public static final String UseAbsolutePaths = PrefixDot
			+ "UseAbsolutePaths";

	public static final String UseGenericToolChain = PrefixDot
			+ "UseGenericToolChain";

	public static final String UserLibraries = PrefixDot + "UserLibraries";

	public static final String UserObjectFiles = PrefixDot + "UserObjectFiles";

	/**
	 * Lookups must use the stored key text ending in "SupportFileArtifacts", which differs from
	 * the constant's own name.
	 */
	public static final String SupportForFileArtifacts = PrefixDot
			+ "SupportFileArtifacts"; //$NON-NLS-1$

	public static final String ConstantDefinitions = PrefixDot
			+ "ConstantDefinitions"; //$NON-NLS-1$

	public static final String ConstantProvider = PrefixDot
			+ "ConstantProvider"; //$NON-NLS-1$
	
	public static final String FastLaneForFrequent = PrefixDot
			+ "FastLaneForFrequent"; //$NON-NLS-1$

	public static final String ContextSensitiveLibraryBuild = PrefixDot
			+ "ContextSensitiveLibraryBuild"; //$NON-NLS-1$

	/**
	 * Returns the value only when it is a non-empty String. A missing key, a null value, a value
	 * of another type or "" all give null, so callers need a single null check. For example,
	 * against the TransformationDefaults table, BodyExtension gives "cpp", while
	 * CompileIndividually, which holds Boolean.TRUE, gives null.
	 */
	public static String getStringProperty(Map<String, ?> properties, Object propertyId) {
		Object tmp;
		tmp = properties.get(propertyId);
		if (tmp instanceof String) {
			String string;
			string = (String) tmp;
			if (string.length() != 0) {
				return string;
			}
		}
		return null;
	}
}
