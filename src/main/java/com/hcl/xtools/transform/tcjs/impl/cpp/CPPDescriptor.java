/*
 * Describes the C++ transformation's configuration properties behind the ITCDescriptor interface.
 * The constructor reads the String constants of ICPPProperties by reflection and builds two-way
 * maps between short names (field names) and long names (field values). Every classification and
 * enumeration query first passes its argument through longName, so callers may use either form.
 * Enumeration literals come from the ICPPEnums arrays. Defaults come from one static accessor
 * shared by all instances, and registerDefaultValues can replace it.
 */
package com.hcl.xtools.transform.tcjs.impl.cpp;

import com.hcl.xtools.transform.tcjs.api.ITCDescriptor;
import com.hcl.xtools.transform.tcjs.impl.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;

public class CPPDescriptor implements ITCDescriptor {
	/**
	 * Transformation id returned by getId.
	 */
	public static final String CPP_TRANSFORM_ID = "com.ibm.xtools.umldt.rt.transform.cpp.UML2CppTransform";
	/**
	 * short2long is keyed by field name and long2short by value; if two fields held the same
	 * value, long2short would keep only the one visited last.
	 */
	final Map<String, String> short2long = new HashMap<>();
	final Map<String, String> long2short = new HashMap<>();
	/**
	 * Long names in the order reflection returned the fields; exposed read-only by
	 * getAllProperties.
	 */
	final List<String> allProperties = new ArrayList<>();
	
	/**
	 * Lookup hook for default values; it receives the id exactly as the caller passed it to
	 * getDefaultValue.
	 */
	public interface DefaultValueAccessor {
		Object get(String id);
	}
	
	/**
	 * Static, so one accessor serves every CPPDescriptor instance.
	 */
	static DefaultValueAccessor daccessor = new Defaults();
	
	/**
	 * Built-in defaults keyed by long name only; values are Strings or Boolean.TRUE, and texts
	 * such as "$(CC)" are stored as literal text with no expansion here.
	 */
	static final class Defaults implements DefaultValueAccessor {
		static final Map<String, Object> defaults = new HashMap<>();
		static {
			defaults.put("com.ibm.xtools.umldt.rt.transform.Language","C++");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.UnitName","UnitName");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.GenerateClassInclusions",Boolean.TRUE);
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.BodyExtension","cpp");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.HeaderExtension","h");
			defaults.put("com.ibm.xtools.umldt.rt.transform.TargetConfigurationName","default");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.CompileIndividually", Boolean.TRUE);
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.CompileCommand","$(CC)");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeArguments","-s");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeCommand","$defaultMakeCommand");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.BuildLibraryCommand","$(AR_CMD)");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.LinkCommand","$(LD)");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.TargetServicesLibrary","${RSA_RT_HOME}/C++/TargetRTS");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.ExecutableName","executable$(EXEC_EXT)");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.LibraryName","library$(LIB_EXT)");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.UseGenericToolChain",Boolean.TRUE);
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.TestContainerName","TestContainer");
			defaults.put("com.ibm.xtools.umldt.rt.transform.cpp.TestsRunnerName","TestsRunner");
			
		}
		
		@Override
		public Object get(String id) {
			// A short name or an unknown id finds no entry and yields null.
			return defaults.get(id);
		}
		
	}
	
	public CPPDescriptor() {
		// Each public static String constant of ICPPProperties maps its field name (short) to its value (long)
		Field[] prps = ICPPProperties.class.getDeclaredFields();
		for (Field f : prps) {
			// A field whose value cannot be read is skipped, and the loop goes on with the rest.
			try {
				// Interface fields are implicitly public static final, so the filter keeps every
				// String constant and skips fields of other types.
				int modifiers = f.getModifiers();
				if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && f.getType() == String.class) {
					String name = f.getName();
					// Passing null to get is valid only because the field is static.
					String value = (String) f.get(null);
					short2long.put(name, value);
					long2short.put(value, name);
					allProperties.add(value);
				}
			} catch (Exception e) {}
		}
	}
	
	@Override
	public String getId() {
		return CPP_TRANSFORM_ID;
	}

	@Override
	public String getName() {
		return "CPP_TRANSFORM";
	}


	@Override
	public String shortName(String id) {
		// Ids without a mapping come back unchanged, for example shortName("x") returns "x".
		return long2short.getOrDefault(id, id);
	}

	@Override
	public String longName(String prop) {
		return short2long.getOrDefault(prop, prop);
	}

	@Override
	public boolean isValidProperty(String property) {
		// Accepts either form, since a property is known if it is a field name or a field value.
		return short2long.containsKey(property) || long2short.containsKey(property);
	}

	@Override
	public boolean isMultiline(String prop) {
		// Normalizing first lets the checks below compare only against long names.
		prop = longName(prop);
		
		// "CONFIG_DOCUMENTATION" is compared literally, so it matches when that text has no
		// short-to-long mapping or is itself a long name.
		return "com.ibm.xtools.umldt.rt.transform.Copyrighttext".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.CommonPreface".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeInsert".equals(prop)
				|| "CONFIG_DOCUMENTATION".equals(prop);
	}

	@Override
	public boolean isStringList(String prop) {
		prop = longName(prop);
		
		return "com.ibm.xtools.umldt.rt.transform.cpp.InclusionPaths".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.UserLibraries".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.UserObjectFiles".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.Libraries".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.ConstantDefinitions".equals(prop);
	}

	@Override
	public boolean isEnumeration(String prop) {
		prop = longName(prop);
		
		// These four names must stay in step with the switch cases in getEnumLiterals and
		// getEnumType.
		return "com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeType".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.Type".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.Environment".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.DocCommentStyle".equals(prop);
	}

	@Override
	public boolean isBoolean(String prop) {
		prop = longName(prop);
		
		return "com.ibm.xtools.umldt.rt.transform.ManagingTargetConfiguration".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.SupportFileArtifacts".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.CompileIndividually".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.FastLaneForFrequent".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.GenerateMakefileForExternalProject".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.GenerateClassInclusions".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.UseAbsolutePaths".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.Abstract".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.ContextSensitiveLibraryBuild".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.GenUserCodeQualifiers".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.UseGenericToolChain".equals(prop)
				|| "com.ibm.xtools.umldt.rt.transform.cpp.ShortUnitInclude".equals(prop);
	}

	@Override
	public void contributeBindings(Bindings bindings) {
		// Hands the ICPPEnums interface to Utils.constantsToBinding so scripts evaluated with
		// these bindings can use its constants.
		Utils.constantsToBinding(bindings, ICPPEnums.class);
	}

	@Override
	public List<String> getAllProperties() {
		// Callers get a view that rejects changes; the list is filled only in the constructor.
		return Collections.unmodifiableList(allProperties);
	}
	
	@Override
	public Object getDefaultValue(String id) {
		// The id is not normalized, so with the built-in Defaults a short name returns null; a
		// null accessor also yields null.
		return daccessor != null ? daccessor.get(id) : null;
	}
	
	/**
	 * Affects all instances at once; passing null disables defaults.
	 */
	public static void registerDefaultValues(DefaultValueAccessor accessor) {
		daccessor = accessor;
	}

	@Override
	public String[] getEnumLiterals(String prop) {
		// Guard needed because a switch on a null String throws NullPointerException.
		if (prop == null)
			return null;
		prop = longName(prop);
		switch (prop) {
		case "com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeType":
			return ICPPEnums.MakeType;
		case "com.ibm.xtools.umldt.rt.transform.Type":
			return ICPPEnums.CppTransformType;
		case "com.ibm.xtools.umldt.rt.transform.Environment":
			return ICPPEnums.CppEnvironment;
		case "com.ibm.xtools.umldt.rt.transform.DocCommentStyle":
			return ICPPEnums.CppDocCommentStyle;
		}
		// Properties that are not enumerations fall through to null.
		return null;
	}

	@Override
	public String getEnumType(String prop) {
		if (prop == null)
			return null;
		prop = longName(prop);
		switch (prop) {
		case "com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeType":
			// Each returned type name is also the name of the matching array in ICPPEnums and
			// appears in its keyword list.
			return "MakeType";
		case "com.ibm.xtools.umldt.rt.transform.Type":
			return "CppTransformType";
		case "com.ibm.xtools.umldt.rt.transform.Environment":
			return "CppEnvironment";
		case "com.ibm.xtools.umldt.rt.transform.DocCommentStyle":
			return "CppDocCommentStyle";
		}
		return null;
	}
}
