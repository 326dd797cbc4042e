/*
 * Keeps a single static table of default property values, keyed by C++ property ids plus two
 * general transform keys. The table is read in three ways: by key through getDefaultValue (used by
 * ModelBuildTask.getProperty), by copying into a task or a map, and through the instance get
 * method that CPPDescriptor.DefaultValueAccessor requires. All callers share the same map, so
 * clean empties it for everyone, after which every lookup returns null.
 */
package com.ibm.xtools.modelcompiler.core.task.impl;

import com.hcl.xtools.transform.tcjs.impl.cpp.CPPDescriptor;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.tc.CCPropertyId;

import java.util.HashMap;
import java.util.Map;

public final class TransformationDefaults implements CPPDescriptor.DefaultValueAccessor {
	
	/**
	 * Filled once in the static initializer. This class stores the "$(...)" and "${...}"
	 * placeholders as plain text and does not expand them.
	 */
	static final Map<String,Object> defaults;
	
	static {
		defaults = new HashMap<>();
		defaults.put("com.ibm.xtools.umldt.rt.transform.Language", "C++"                     );
		defaults.put(CCPropertyId.UnitName             , "UnitName"                   );
		defaults.put(CCPropertyId.GenerateClassInclusions, Boolean.TRUE               );
		defaults.put(CCPropertyId.BodyExtension         , "cpp"                        );
		defaults.put(CCPropertyId.HeaderExtension       , "h"                          );
		defaults.put("com.ibm.xtools.umldt.rt.transform.TargetConfigurationName", "default");
		defaults.put(CCPropertyId.CompileIndividually   , Boolean.TRUE                );
		defaults.put(CCPropertyId.CompileCommand        , "$(CC)"                      );
		defaults.put(CCPropertyId.CompilationMakeArguments, "-s"                       );
		defaults.put(CCPropertyId.CompilationMakeCommand, "$defaultMakeCommand"       );
		defaults.put(CCPropertyId.BuildLibraryCommand   , "$(AR_CMD)"                  );
		defaults.put(CCPropertyId.LinkCommand           , "$(LD)"                      );
		defaults.put(CCPropertyId.TargetServicesLibrary , "${RSA_RT_HOME}/C++/TargetRTS");
		defaults.put(CCPropertyId.ExecutableName        , "executable$(EXEC_EXT)"      );
		defaults.put(CCPropertyId.LibraryName           , "library$(LIB_EXT)"          );
		defaults.put(CCPropertyId.UseGenericToolChain   , Boolean.TRUE                 );
		defaults.put(CCPropertyId.TestContainerName      , "TestContainer"              );
		defaults.put(CCPropertyId.TestsRunnerName       , "TestsRunner"                );
	}

	public static Object getDefaultValue(String property) { return defaults.get(property); }

	/**
	 * Sets only the keys that the task lacks locally, so explicit values are kept. A key whose
	 * local value is null counts as missing.
	 */
	public static void apply(IModelBuildTask task) {
		defaults.forEach((key,val)-> {if (task.getLocalProperty(key) == null) task.setProperty(key,val);});
	}

	/**
	 * Unlike the task overload, putAll overwrites any entries already in the map.
	 */
	public static void apply(Map<String, Object> map) {
		map.putAll(defaults);
	}

	@Override
	public Object get(String id) {
		return defaults.get(id);
	}

	public static void clean() {
		defaults.clear();	
	}
}
