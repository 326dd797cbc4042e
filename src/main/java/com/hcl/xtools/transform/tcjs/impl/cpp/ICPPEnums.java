/*
 * Holds the literal values of the four enumerated C++ transformation properties. The literals of
 * each enumeration are grouped in an array named after its type, and CPPDescriptor uses these
 * arrays for getEnumLiterals and these names for getEnumType. Also gives fallback defaults for
 * those properties and a combined keyword list.
 */
package com.hcl.xtools.transform.tcjs.impl.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface ICPPEnums {
	
	String LIBRARY = "Library";
	String EXTERNAL_LIBRARY = "ExternalLibrary";
	String EXECUTABLE = "Executable";
	String TEST_EXECUTABLE = "TestExecutable";
	/**
	 * Array order is the order in which literals are offered to callers.
	 */
	String[] CppTransformType = {LIBRARY, EXTERNAL_LIBRARY, EXECUTABLE, TEST_EXECUTABLE};

	String CLEAR_CASE_CLEARMAKE = "ClearCase_clearmake";
	String CLEAR_CASE_OMAKE = "ClearCase_omake";
	String GNU_MAKE = "GNU_make";
	String MS_NMAKE = "MS_nmake";
	String UNIX_MAKE = "Unix_make";
	String  DEFAULT_MAKE = "Default";
	String[] MakeType = {CLEAR_CASE_CLEARMAKE, CLEAR_CASE_OMAKE, GNU_MAKE, MS_NMAKE, UNIX_MAKE, DEFAULT_MAKE};
	
	String DOXYGEN_JAVA_DOC = "Doxygen_JavaDoc";
	String DOXYGEN_QT = "Doxygen_QT";
	String DEFAULT = "Default";
	String[] CppDocCommentStyle = { DOXYGEN_JAVA_DOC, DOXYGEN_QT, DEFAULT };
	
	String STANDALONE = "Standalone";
	String TARGET_RTS = "TargetRTS";
	String[] CppEnvironment = { STANDALONE, TARGET_RTS };

	public static String getDefaultValue(String property) {
		// Case labels need ICPPProperties constants to be compile-time constants; a null property
		// throws NullPointerException, and compilationMakeType or any unlisted property yields
		// null.
		switch (property) {
			case ICPPProperties.type: return EXECUTABLE;
			case ICPPProperties.compilationMakeType: return null;
			case ICPPProperties.docCommentStyle: return DEFAULT;
			case ICPPProperties.environment: return TARGET_RTS;
		}
		return null;
	}

	/**
	 * Returns the four type names followed by every literal: 4 + 6 + 3 + 2 + 4 = 19 entries, with
	 * "Default" appearing twice.
	 */
	public static String[] getKeywords() {
		List<String> result = new ArrayList<String>();
		result.add("MakeType");
		result.add("CppDocCommentStyle");
		result.add("CppTransformType");
		result.add("CppEnvironment");
		result.addAll(Arrays.asList(MakeType));
		result.addAll(Arrays.asList(CppDocCommentStyle));
		result.addAll(Arrays.asList(CppEnvironment));
		result.addAll(Arrays.asList(CppTransformType));
		return result.toArray(new String[0]);
	}
	
}
