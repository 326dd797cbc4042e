/*
 * Collects preference keys for the C++ transformation, the code generator and automatic dependency
 * detection, together with a few default values and the allowed choices for one key.
 */
package com.ibm.xtools.modelcompiler.core.tc;

public interface CppTransformationPreferences {
	//transformation related
	String PrefixDot = "com.ibm.xtools.umldt.rt.transform.cpp.preferences"; //$NON-NLS-1$
	/**
	 * Each suffix starts with a dot because this PrefixDot, unlike the one in CommonPropertyId,
	 * has no trailing dot.
	 */
	String LinkOrder = PrefixDot + ".link.order"; //$NON-NLS-1$
	String CompileOrder = PrefixDot + ".compile.order"; //$NON-NLS-1$
	String CommandFormat = PrefixDot + ".command.format"; //$NON-NLS-1$
	String ExpandCleanRule = PrefixDot + ".expandClean"; //$NON-NLS-1$
	/**
	 * These three are values that may be stored under ExpandCleanRule, not keys.
	 */
	String ExpandCleanRule_Always = "Always"; //$NON-NLS-1$
	String ExpandCleanRule_Windows = "Windows only";  //$NON-NLS-1$
	String ExpandCleanRule_Never = "Never"; //$NON-NLS-1$
	String CheckForMissingOutgoingTransitions = PrefixDot + ".missingOutogingTransitionCheck"; //$NON-NLS-1$
	String IgnoreCodeGenWarningsForAbstractElements = PrefixDot + ".ignoreWarningsForAbstractElements"; //$NON-NLS-1$
	String TreatWarningsAsErrors = PrefixDot + ".treatWarningsAsErrors"; //$NON-NLS-1$
	/**
	 * Default for LinkOrder: user linker flags first, then object lists, then unit and user
	 * libraries.
	 */
	String DefaultLinkOrder = "$(USER_LDFLAGS) $(ALL_OBJS_LIST) $(USER_OBJS_LIST) $(UNIT_LIBS) $(USER_LIBS)"; //$NON-NLS-1$
	String DefaultCommandFormat = ""; //$NON-NLS-1$

	//generator related
	String AutoIndentCode = PrefixDot + ".autoIndent"; //$NON-NLS-1$
	String AutoIndentSize = PrefixDot + ".autoIndentSize"; //$NON-NLS-1$
	/**
	 * A numeric default paired with the AutoIndentSize key, not a preference name.
	 */
	int AutoIndentDefaultSize = 4;
	String UseMultithreadedGenerator = PrefixDot + ".useMultithreadedGenerator"; //$NON-NLS-1$
	String NumberOfThreads = PrefixDot + ".numberOfThreads"; //$NON-NLS-1$
	String GenerateTypeDescriptorsForComplexTypes =
			PrefixDot + ".genTypeDescriptorsForComplexTypes"; //$NON-NLS-1$

	// Automatic syncing related
	String DetectDependenciesAutomatically = PrefixDot + ".autoDep"; //$NON-NLS-1$
	String DetectDependenciesAutomaticallyLog = PrefixDot + ".autoDepLog"; //$NON-NLS-1$
	String DetectDependenciesAutomaticallyContextSensitive =
			PrefixDot + ".autoDepContextSensitive"; //$NON-NLS-1$
	String OptimizeMultiDimAccess =
			PrefixDot + ".optimizeMultiDimArrayAccess"; //$NON-NLS-1$
}
