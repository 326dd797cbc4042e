/*
 * Reads the C++ code-generation properties of one UML model element and turns them into typed
 * values. Most getters ask the PropertyAccessorCache for this element's value under a group
 * ("General" or "TargetRTS") and a property name, then narrow the raw Object. Booleans fall back
 * to a per-property default, strings fall back to null, and enumerated strings map
 * case-insensitively to enum constants with a per-enum default. The annotation-property getters
 * take a second path: they ask the generator's PropertiesManagerService for "C++" values and fall
 * back to the property's declared default, so they need a non-null generator. Get and set method
 * names have the element's trimmed name substituted into them.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.utils;

import com.hcl.xtools.modelcompiler.properties.PropertiesManagerService;
import com.hcl.xtools.modelcompiler.properties.impl.CppAnnotationProperties;
import com.hcl.xtools.modelcompiler.properties.impl.CppAnnotationPropertiesConstants;
import com.ibm.xtools.cpp2.model.CPPCompositeTypeKind;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * CppPropertyAccessor is a convenient class for accessing the C++ property values of a model element.
 */
@SuppressWarnings("deprecation")
public final class CppPropertyAccessor {

	/**
	 * Lookup keys are the lower-case literals returned by toString, not the constant names, so
	 * "mutable member" resolves to MutableMember; a null or unrecognised value yields Member.
	 */
	public enum AttributeKind
	{
		Constant("constant"),
		Global("global"),
		Member("member"),
		MutableMember("mutable member");
		
		/**
		 * The static map is built after the constants exist, so values() is complete here; every
		 * nested enum repeats this pattern with its own map.
		 */
		private static final Map<String, AttributeKind> valueMap = createMap(values());
		
		public static AttributeKind get(String value) { return lookup(value, valueMap, Member); }
		
		private final String literal;
		
		AttributeKind(String literal) { this.literal = literal; }
		
		public String toString() { return literal; }
	}
	
	/**
	 * No toString override, so the keys are the constant names; matching ignores case, so
	 * "debugonly" resolves to DebugOnly and null or unknown text yields True.
	 */
	public enum GenerateDescriptorKind
	{
		DebugOnly,
		False,
		Manual,
		True;
		
		private static final Map<String, GenerateDescriptorKind> valueMap = createMap(values());
		
		public static GenerateDescriptorKind get(String value) { return lookup(value, valueMap, True); }
	}
	
	/**
	 * Only the exact literal "declaration only" (in any letter case) selects DeclarationOnly;
	 * anything else, including null, generates both declaration and definition.
	 */
	public enum GenerateOperationKind
	{
		DeclarationOnly("declaration only"),
		Normal("declaration and definition");
		
		private static final Map<String, GenerateOperationKind> valueMap = createMap(values());
		
		public static GenerateOperationKind get(String value) { return lookup(value, valueMap, Normal); }
		
		private final String literal;
		
		GenerateOperationKind(String literal) { this.literal = literal; }
		
		public String toString() { return literal; }
	}
	
	/**
	 * Keyed by constant name; a missing or unrecognised kind means None.
	 */
	public enum GetSetKind
	{
		Abstract,
		Common,
		Friend,
		None,
		Static,
		Virtual;
		
		private static final Map<String, GetSetKind> valueMap = createMap(values());
		
		public static GetSetKind get(String value) { return lookup(value, valueMap, None); }
	}
	
	/**
	 * Keys are the literal templates with <T> as the type placeholder, so spacing must match
	 * exactly: "const <T>&" is not found and falls back to ConstReference.
	 */
	public enum GetTypeKind
	{
		Const("const <T>"),
		ConstReference("const <T> &"),
		Reference("<T> &"),
		Type("<T>");
		 
		private static final Map<String, GetTypeKind> valueMap = createMap(values());
		
		public static GetTypeKind get(String value) { return lookup(value, valueMap, ConstReference); }
		
		private final String literal;
		
		GetTypeKind(String literal) { this.literal = literal; }
		
		public String toString() { return literal; }
	}
	
	/**
	 * Keyed by constant name; a missing or unrecognised value yields Constructor.
	 */
	public enum InitializerKind
	{
		Assignment,
		Constant,
		Constructor;
		
		private static final Map<String, InitializerKind> valueMap = createMap(values());
		
		public static InitializerKind get(String value) 
		{ 
			return lookup(value, valueMap, Constructor);
		}
	}
	
	/**
	 * Keyed by constant name; a missing or unrecognised value yields Member.
	 */
	public enum OperationKind
	{
		Friend,
		Global,
		Member;
		
		private static final Map<String, OperationKind> valueMap = createMap(values());
		
		public static OperationKind get(String value) { return lookup(value, valueMap, Member); }
	}
	
	/**
	 * Uses the same templates as GetTypeKind plus "void", which is also the fallback for
	 * unrecognised text.
	 */
	public enum SetTypeKind
	{
		Const("const <T>"),
		ConstReference("const <T> &"),
		Reference("<T> &"),
		Type("<T>"),
		Void("void");
		 
		private static final Map<String, SetTypeKind> valueMap = createMap(values());
		
		public static SetTypeKind get(String value) { return lookup(value, valueMap, Void); }
		
		private final String literal;
		
		SetTypeKind(String literal) { this.literal = literal; }
		
		public String toString() { return literal; }
	}
	
	/**
	 * Keyed by whatever toString returns for each CPPCompositeTypeKind constant, compared without
	 * regard to case.
	 */
	private static final Map<String, CPPCompositeTypeKind> compositeTypeMap = 
		createMap(CPPCompositeTypeKind.values());
	
	/**
	 * Matches both the bare "$name" form and the braced "${name}" form; the match is
	 * case-sensitive, so "$NAME" is left untouched.
	 */
	private static final Pattern NamePatternLowerCase =
		Pattern.compile("\\$name|\\$\\{name\\}");
	
	/**
	 * Matched after the lower-case pass, with the name's first letter capitalised.
	 */
	private static final Pattern NamePatternUpperCase =
		Pattern.compile("\\$Name|\\$\\{Name\\}");
	
	private static final Map<String, CPPVisibility> visibilityMap =
		createMap(CPPVisibility.values());
	
	/**
	 * The model element whose properties every cache-backed getter reads; it is also the source of
	 * the name used in pattern expansion.
	 */
	protected Element element;
	/**
	 * Fixed at construction from the generator's Env; it gates getTypeDescriptorHint.
	 */
	protected boolean enableComplexTypeDescriptors;
	protected PropertyAccessorCache cache;
	protected CPPGenerator generator;
	/**
	 * Null when the accessor is built without a generator.
	 */
	protected final Env env;

	/**
	 * <p>
	 * Replaces the name variable in the specified pattern and
	 * returns an expanded pattern.  There are two variables
	 * supported: $name and $Name.
	 * </p>
	 * 
	 * @param value A non-<code>null</code> string.
	 * @param name A non-<code>null</code> string.
	 * @return A non-<code>null</code> string.
	 */
	public static String expandNamePattern(String value, String name)
	{		
		// Substitutes the name as given, for example "get_${name}_$Name" with "count" becomes
		// "get_count_$Name" at this point.
		String tmp = NamePatternLowerCase.matcher(value).replaceAll(name);
		
		// The length check prevents charAt(0) on an empty name. A name that already starts with a
		// capital, or with a non-letter, is used unchanged for $Name.
		if ((name.length() > 0) && Character.isLowerCase(name.charAt(0)))
		{
			StringBuilder sb = new StringBuilder(name.length());
			
			sb.append(Character.toUpperCase(name.charAt(0)));
			
			if (name.length() > 1)
			{
				sb.append(name.substring(1));
			}
			
			name = sb.toString();
		}
		
		// Continuing the example, "get_count_$Name" becomes "get_count_Count".
		tmp = NamePatternUpperCase.matcher(tmp).replaceAll(name);
		
		return tmp;
	}
	
	/**
	 * The case-insensitive TreeMap makes every enum lookup ignore letter case. Keys come from
	 * toString, so enums that override it are keyed by their literal. Two keys that differ only in
	 * case would collapse into one entry.
	 */
	static<E extends Enum<E>> Map<String, E> createMap(final E[] values) {
	
		Map<String, E> map = new TreeMap<String, E>(String.CASE_INSENSITIVE_ORDER);
		
		for (final E value : values) {
			
			map.put(value.toString(), value);
		}
		
		return map;
	}
	
	/**
	 * Returns the mapped constant or the caller's default. For example, with the GetSetKind map,
	 * "virtual" gives Virtual and "virt" gives None.
	 */
	static<E> E lookup(String name, Map<String, E> map, E defaultValue) {

		E value = null;
		
		// Skips the map for a null name, because the case-insensitive comparator cannot compare
		// null.
		if (null != name) {
			
			value = map.get(name);
		}
		
		
		if (null == value) {
			
			value = defaultValue;
		}
		
		return value;
	}
	
	/**
	 * Returns the trimmed string, or null when the input is null or only whitespace: "  int  "
	 * gives "int" and "   " gives null.
	 */
	private static String trim(String string) {
		
		if ((null != string) && (0 == (string = string.trim()).length())) {
			
			string = null;
		}
		
		return string;
	}
	
	/**
	 * Without a generator, env stays null and complex type descriptors stay disabled. The
	 * PropertiesManagerService-based methods dereference the generator, so only the cache-backed
	 * getters apply to an accessor built this way.
	 */
	public CppPropertyAccessor(Element element, PropertyAccessorCache cache) {
		
		this(null, element, cache);
	}
	
	public CppPropertyAccessor(CPPGenerator generator, Element element, PropertyAccessorCache cache) {
		
		this.element = element;
		this.cache = cache;
		this.generator = generator;
		// The Env is reached only through the generator's model loader.
		this.env = (null != generator) ? generator.getModelLoader().getEnv() : null;
		this.enableComplexTypeDescriptors = (null != env) && env.isComplexTypeDescriptorsEnabled();
	}
	
	public Element getElement() {
		
		return element;
	}
	public CPPGenerator getGenerator() {
		
		return generator;
	}
	
	/**
	 * Yields 0 to 5 by counting the typedef function-body overrides among init, copy, decode,
	 * encode and destroy. An empty-string body reads as null, so it is not counted, and
	 * numElementsFunctionBody is not counted at all.
	 */
	public int countTypedefBodyOverrides()
	{
		int count = 0;
		
		if (null != getInitFunctionBody()) { count++; }
		if (null != getCopyFunctionBody()) { count++; }
		if (null != getDecodeFunctionBody()) { count++; }
		if (null != getEncodeFunctionBody()) { count++; }
		if (null != getDestroyFunctionBody()) { count++; }
		
		return count;
	}

	/**
	 * Null passes through. Elements that are not NamedElement keep the text unexpanded, so any
	 * $name placeholders remain literally.
	 */
	private String expandVariables(String value) {
		
		if (null == value) { return null; }
		
		if (element instanceof NamedElement) {
			
			String name = RTUtils.getTrimmedName((NamedElement) element);
			
			value = expandNamePattern(value, name);
		}
		
		return value;
	}

	/**
	 * Every General-group boolean below reads through getGeneralBoolean; the second argument
	 * applies when the property is absent or not a Boolean.
	 */
	public boolean generateAssignment() {
		
		return getGeneralBoolean("generateAssignmentOperator", true);
	}
	
	public boolean generateClass() {
		
		return getGeneralBoolean("generateClass", true);
	}
	
	public boolean generateCopyConstructor() {
		
		return getGeneralBoolean("generateCopyConstructor", true);
	}
	
	public boolean generateDefaultConstructor() {
		
		return getGeneralBoolean("generateDefaultConstructor", true);
	}
	
	public boolean generateDestructor() {
		
		return getGeneralBoolean("generateDestructor", true);
	}
		
	public boolean generateEqualityOperator() {
		
		return getGeneralBoolean("generateEqualityOperator", false);
	}
	
	public boolean generateExtractionOperator() {
		
		return getGeneralBoolean("generateExtractionOperator", false);
	}
	
	public boolean generateInequalityOperator() {
		
		return getGeneralBoolean("generateInequalityOperator", false);
	}
	
	public boolean generateInsertionOperator() {
		
		return getGeneralBoolean("generateInsertionOperator", false);
	}
	
	/**
	 * Reads the raw "generate" string and maps it through GenerateOperationKind's literals.
	 */
	public GenerateOperationKind generateOperation() {
		
		return GenerateOperationKind.get(getGeneralString("generate"));
	}
	
	public boolean generateStateMachine() {
		
		return getGeneralBoolean("generateStateMachine", true);
	}
	
	/**
	 * Read from the TargetRTS group rather than General.
	 */
	public boolean generateTypeModifier() {
		
		return getTargetRTSBoolean("generateTypeModifier", true);
	}
	
	public CPPVisibility getAssignmentVisibility() {
		
		return getVisibility("assignmentOperatorVisibility", CPPVisibility.PUBLIC);
	}
	
	/**
	 * Reads "generateDescriptor" as a Boolean. The class variant below reads the same property
	 * name as a String, so each variant falls back to its default when the stored value has the
	 * other type.
	 */
	public boolean getAttributeGenerateDescriptor() {
		
		return getTargetRTSBoolean("generateDescriptor", true);
	}
	
	public AttributeKind getAttributeKind() {
		
		return AttributeKind.get(getGeneralString("attributeKind"));
	}
	
	/**
	 * Null or unknown text gives True.
	 */
	public GenerateDescriptorKind getClassGenerateDescriptor() {
		
		return GenerateDescriptorKind.get(getTargetRTSString("generateDescriptor"));
	}
	
	/**
	 * A missing or unrecognised classKind gives CLASS. isTypedef checks the same raw string
	 * separately.
	 */
	public CPPCompositeTypeKind getClassKind() {
		
		return lookup(getRawClassKind(), compositeTypeMap, CPPCompositeTypeKind.CLASS);
	}
	
	public String getConstructorInitializer() {
		
		return getGeneralString("constructorInitializer");
	}
	
	public CPPVisibility getCopyConstructorVisibility() {
		
		return getVisibility("copyConstructorVisibility", CPPVisibility.PUBLIC);
	}
	
	/**
	 * The body getters return null for both missing and empty bodies, and keep any surrounding
	 * whitespace.
	 */
	public String getCopyFunctionBody() {
		
		return getTargetRTSText("copyFunctionBody");
	}
	
	public String getDecodeFunctionBody() {
		
		return getTargetRTSText("decodeFunctionBody");
	}
	
	public CPPVisibility getDefaultConstructorVisibility() {
		
		return getVisibility("defaultConstructorVisibility", CPPVisibility.PUBLIC);
	}
	
	public String getDestroyFunctionBody() {
		
		return getTargetRTSText("destroyFunctionBody");
	}

	public CPPVisibility getDestructorVisibility() {
		
		return getVisibility("destructorVisibility", CPPVisibility.PUBLIC);
	}
	
	public String getEncodeFunctionBody() {
		
		return getTargetRTSText("encodeFunctionBody");
	}
	
	public CPPVisibility getEqualityOperatorVisibility() {
		
		return getVisibility("equalityOperatorsVisibility", CPPVisibility.PUBLIC);
	}
	
	/**
	 * Every General-group read goes through the cache with this accessor's element.
	 */
	private Object getGeneral(String property) { return getValue("General", property); }
	
	private Object getValue(String group, String property) { return cache.getValue(element, group, property); }
	
	/**
	 * Accepts only an actual Boolean; a String such as "true" falls back to the default.
	 */
	private boolean getGeneralBoolean(String property, boolean defaultValue) {
		
		Object value = getGeneral(property);
		
		if (value instanceof Boolean) {

			return (Boolean) value;
		}
		
		return defaultValue;
	}

	/**
	 * Returns the raw string untouched, so an empty or whitespace-only value is returned as is,
	 * unlike the Text and Trimmed variants.
	 */
	public String getGeneralString(String property)
	{
		Object value = getGeneral(property);
		if (value instanceof String) {
			return (String)value;
		}
		return null;
	}
	
	/**
	 * Collapses an empty string to null but keeps whitespace-only text, so a preface of "\n" still
	 * counts.
	 */
	private String getGeneralText(String property) {

		Object value = getGeneral(property);

		if (value instanceof String) {
			
			String text = (String) value;
			
			if (0 != text.length()) {
				
				return text;
			}
		}
		
		return null;
	}
	
	/**
	 * Combines trimming with null-for-blank, so "  " gives null.
	 */
	private String getGeneralTrimmedString(String property) { return trim(getGeneralString(property)); }
	
	public String getHeaderEnding() {

		return getGeneralText("headerEnding");
	}

	public String getHeaderPreface() {

		return getGeneralText("headerPreface");
	}

	public String getImplementationEnding() {

		return getGeneralText("implementationEnding");
	}

	public String getImplementationPreface() {

		return getGeneralText("implementationPreface");
	}

	/**
	 * Blank values read as null through getGeneralTrimmedString.
	 */
	public String getImplementationType() { return getGeneralTrimmedString("implementationType"); }
	
	public CPPVisibility getInequalityOperatorVisibility() {
		
		return getVisibility("inequalityOperatorsVisibility", CPPVisibility.PUBLIC);
	}
	
	public String getFieldSize() {
		
		return getGeneralString("fieldSize");
	}
	
	public String getInitFunctionBody() {
		
		return getTargetRTSText("initFunctionBody");
	}
	
	public InitializerKind getInitializerKind() {
		
		return InitializerKind.get(getGeneralString("initializerKind"));
	}
	
	public String getInstanceArguments() { return getGeneralTrimmedString("instanceArguments"); }

	public GetSetKind getMethodKind() {
		
		return GetSetKind.get(getGeneralString("getMethodKind"));
	}
	
	/**
	 * Expands name variables, for example "get$Name" on an element named "speed" gives "getSpeed".
	 * A missing property stays null.
	 */
	public String getMethodName() {
		
		return expandVariables(getGeneralString("getMethodName"));
	}

	/**
	 * A missing or unmatched template yields ConstReference.
	 */
	public GetTypeKind getMethodReturns() {
		
		return GetTypeKind.get(getGeneralString("getMethodReturns"));
	}

	public CPPVisibility getMethodVisibility() {
		
		return getVisibility("getMethodVisibility", CPPVisibility.PUBLIC);
	}
	
	public String getNativeType() { return getGeneralTrimmedString("nativeType"); }
	
	public String getNumElementsFunctionBody() {
		
		return getTargetRTSText("numElementsFunctionBody");
	}
	
	public OperationKind getOperationKind() {
		
		return OperationKind.get(getGeneralString("operationKind"));
	}
	
	public String getPrivateDeclarations() {

		return getGeneralString("privateDeclarations");
	}

	public String getProtectedDeclarations() {

		return getGeneralString("protectedDeclarations");
	}
	
	public String getPublicDeclarations() {

		return getGeneralString("publicDeclarations");
	}
	
	/**
	 * The raw string is shared by getClassKind and isTypedef.
	 */
	private String getRawClassKind() { return getGeneralString("classKind"); }
	
	/**
	 * Every TargetRTS read goes through the same cache as the General group.
	 */
	private Object getTargetRTS(String property) { return getValue("TargetRTS", property); }
	
	/**
	 * Mirrors getGeneralBoolean for the TargetRTS group.
	 */
	private boolean getTargetRTSBoolean(String property, boolean defaultValue) {
		
		Object value = getTargetRTS(property);
		
		if (value instanceof Boolean) {

			return (Boolean) value;
		}
		
		return defaultValue;
	}
	
	private String getTargetRTSString(String property) {
		
		Object value = getTargetRTS(property);
		
		if (value instanceof String) {
			
			return (String) value;
		}
		
		return null;
	}
	
	/**
	 * Same empty-to-null rule as getGeneralText, applied to TargetRTS.
	 */
	private String getTargetRTSText(String property) {
		
		Object value = getTargetRTS(property);
		
		if (value instanceof String) {
			
			String text = (String) value;
			
			if (0 != text.length()) {
				
				return text;
			}
		}
		
		return null;
	}

	/**
	 * Runs the text through trim, so a whitespace-only descriptor also becomes null.
	 */
	public String getTypeDescriptor() { return trim(getTargetRTSText("typeDescriptor")); }
	
	/**
	 * Only an Integer is accepted; a missing value or any other type, such as a String "2", gives
	 * 0.
	 */
	public int getVersion() {
		
		Object value = getTargetRTS("version");
		
		if (value instanceof Integer) {
		
			return (Integer) value;
		}
		
		return 0;
	}

	/**
	 * The element's own visibility defaults to UNSPECIFIED, while each generated-member visibility
	 * below defaults to PUBLIC.
	 */
	public CPPVisibility getVisibility() {
		
		return getVisibility("visibility", CPPVisibility.UNSPECIFIED);
	}
	
	/**
	 * Unknown or missing visibility names fall back to the given default, compared without regard
	 * to case.
	 */
	private CPPVisibility getVisibility(String property, CPPVisibility defaultVisibility) {
		
		return lookup(getGeneralString(property), visibilityMap,
			defaultVisibility);
	}

	public boolean isAssignmentInline() {
		
		return getGeneralBoolean("assignmentOperatorInline", false);
	}
	
	public boolean isCallFromDestructor() {
		
		return getGeneralBoolean("callFromDestructor", false);
	}
	
	public boolean isConstructorExplicit() {
		
		return getGeneralBoolean("constructorExplicit", false);
	}
	
	public boolean isCopyConstructorExplicit() {
		
		return getGeneralBoolean("copyConstructorExplicit", false);
	}

	public boolean isCopyConstructorInline() {
		
		return getGeneralBoolean("copyConstructorInline", false);
	}
	
	public boolean isDeclareExceptions() { return getGeneralBoolean("declareExceptions", false); }
	
	public boolean isDefaultConstructorExplicit() {
		
		return getGeneralBoolean("defaultConstructorExplicit", false);
	}
	
	public boolean isDefaultConstructorInline() {
		
		return getGeneralBoolean("defaultConstructorInline", false);
	}
	
	public boolean isDestructorInline() {
		
		return getGeneralBoolean("destructorInline", false);
	}
	
	/**
	 * Unlike the other flags here, this defaults to true.
	 */
	public boolean isDestructorVirtual() {
		
		return getGeneralBoolean("destructorVirtual", true);
	}
	
	public boolean isEqualityOperatorInline() {
		
		return getGeneralBoolean("equalityOperatorInline", false);
	}
	
	/**
	 * The const and volatile flags for get and set methods all default to true.
	 */
	public boolean isGetMethodConst() { return getGeneralBoolean("getMethodConstant", true); }
	
	public boolean isGetMethodInline() {
		
		return getGeneralBoolean("getMethodInline", false);
	}
	
	public boolean isGetMethodVolatile() { return getGeneralBoolean("getMethodVolatile", true); }
	
	public boolean isInequalityOperatorInline() {

		return getGeneralBoolean("inequalityOperatorInline", false);
	}
	
	public boolean isInline() {

		return getGeneralBoolean("inline", false);
	}
	
	public boolean isPolymorphic() {
		
		return getGeneralBoolean("polymorphic", false);
	}
	
	public boolean isSetMethodConst() { return getGeneralBoolean("setMethodConstant", true); }
	
	public boolean isSetMethodInline() {
		
		return getGeneralBoolean("setMethodInline", false);
	}
	
	public boolean isSetMethodVolatile() { return getGeneralBoolean("setMethodVolatile", true); }
	
	/**
	 * Compares the raw, untrimmed classKind without regard to case, so " typedef" does not match;
	 * a null value gives false.
	 */
	public boolean isTypedef() { return "typedef".equalsIgnoreCase(getRawClassKind()); }
	
	/**
	 * Reads the "virtualInheritance" property.
	 */
	public boolean isVirtual() {
		
		return getGeneralBoolean("virtualInheritance", false);
	}
	
	public GetSetKind setMethodKind() {
		
		return GetSetKind.get(getGeneralString("setMethodKind"));
	}
	
	/**
	 * Expands name variables the same way as getMethodName.
	 */
	public String setMethodName() {
		
		return expandVariables(getGeneralString("setMethodName"));
	}
	
	/**
	 * Uses GetTypeKind, so the parameter form has no "void" option and defaults to ConstReference.
	 */
	public GetTypeKind setMethodParameter() {
		
		return GetTypeKind.get(getGeneralString("setMethodParameter"));
	}

	public SetTypeKind setMethodReturns() {
		
		return SetTypeKind.get(getGeneralString("setMethodReturns"));
	}
	
	public CPPVisibility setMethodVisibility() {
		
		return getVisibility("setMethodVisibility", CPPVisibility.PUBLIC);
	}

	/**
	 * Reads the "fieldPointsToConstType" property.
	 */
	public boolean isReferenceConstant() {
		
		return getGeneralBoolean("fieldPointsToConstType", false);
	}
	

	/**
	 * The artifact property names are capitalised, unlike the other General properties.
	 */
	public String getArtifactImplementation() {
		return getGeneralString("Implementation");
	}
	
	public String getArtifactHeader() {
		return getGeneralString("Header");
	}

	public boolean isEnabledCLinkage() {
		// Any exception raised while reading is swallowed, and the method answers false.
		try {
			return getGeneralBoolean("enableCLinkage", false);
		}
		catch (Exception e) {}
		return false;
	}
	
	// 3 = implementation and header, 1 = header, 2 = implementation, 0 = none
	public int getGenerateFileKind() {
		// The match is exact and case-sensitive, so "header" and null both yield 3, and so does
		// any exception thrown by the read.
		try {
			String v = getGeneralString("generateFile");
			if ("ImplementationAndHeader".equals(v))
				return 3;
			else if ("Header".equals(v))
				return 1;
			else if ("Implementation".equals(v))
				return 2;
			else if ("None".equals(v))
				return 0;
			return 3;
		}
		catch (Exception ex) {
			return 3;
		}
	}

	public String getTypeDescriptorHint() {
		// Always null unless complex type descriptors were enabled when the accessor was built.
		if (! enableComplexTypeDescriptors)
			return null;
		try {
			String v = getTargetRTSString("typeDescriptorHint");
			// A missing or empty hint gives null; whitespace is not trimmed.
			if ((null == v) || (0 == v.length()))
				return null;
			return v;
		}
		catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Bypasses the cache and asks the PropertiesManagerService in the "C++" namespace, with the
	 * same Boolean-or-default logic as getBooleanAnnotationPropertyValue; the next two methods
	 * follow the same logic.
	 */
	public boolean makeConstTargetParameter() {
		PropertiesManagerService propertiesMngr = generator.getModelLoader().getPropertyService();
		Object propertyValue = propertiesMngr.getValue("C++", element, CppAnnotationProperties.constParameterDecodeFunction.getGroup(),
				CppAnnotationProperties.constParameterDecodeFunction.getId());
		if(propertyValue instanceof Boolean)
			return  ((Boolean) propertyValue).booleanValue();
		return (Boolean)CppAnnotationProperties.constParameterDecodeFunction.getDefaultValue();
	}
	
	public boolean isOverriden() {
		PropertiesManagerService propertiesMngr = generator.getModelLoader().getPropertyService();
		Object propertyValue = propertiesMngr.getValue("C++", element, CppAnnotationProperties.overrideFunction.getGroup(), CppAnnotationProperties.overrideFunction.getId());
		if(propertyValue instanceof Boolean)
			return  ((Boolean) propertyValue).booleanValue();
		return (Boolean)CppAnnotationProperties.overrideFunction.getDefaultValue();
	}
	
	public boolean isConstExpr() {
		PropertiesManagerService propertiesMngr = generator.getModelLoader().getPropertyService();
		Object propertyValue = propertiesMngr.getValue("C++", element, CppAnnotationProperties.constExpression.getGroup(), CppAnnotationProperties.constExpression.getId());
		if(propertyValue instanceof Boolean)
			return  ((Boolean) propertyValue).booleanValue();
		return (Boolean)CppAnnotationProperties.constExpression.getDefaultValue();
	}
	
		
	/**
	 * A non-Boolean or missing value yields the property's declared default, cast to Boolean.
	 */
	private boolean getBooleanAnnotationPropertyValue(CppAnnotationProperties cppProperty) {
		PropertiesManagerService propertiesMngr = generator.getModelLoader().getPropertyService();
		Object propertyValue = propertiesMngr.getValue("C++", element,
				cppProperty.getGroup(),
				cppProperty.getId());
		if(propertyValue instanceof Boolean) {
			
			return ((Boolean) propertyValue).booleanValue();
		}
		
		return (Boolean)cppProperty.getDefaultValue();
	}
	
	/**
	 * Any non-String value, including a missing one, is replaced by the property's declared
	 * default.
	 */
	private String getStringAnnotationPropertyValue(CppAnnotationProperties cppProperty) {
		String val = null;
		PropertiesManagerService propertiesMngr = generator.getModelLoader().getPropertyService();
		Object propertyValue = propertiesMngr.getValue("C++", element,
				cppProperty.getGroup(),
				cppProperty.getId());
		if(propertyValue instanceof String) {
			 val = (String)propertyValue;
		}
		else {
			val = (String)cppProperty.getDefaultValue();
		}
		
		return val;
	}
	
	/**
	 * True for every value except the exact NONE text, including values that match neither DEFAULT
	 * nor DELETE.
	 */
	public boolean generateMoveConstructor() {
		return (!CppAnnotationPropertiesConstants.NONE.toString().equals(getStringAnnotationPropertyValue(CppAnnotationProperties.moveConstructorDefault)));
	}
	
	public boolean generateMoveAssignment() {
		return (!CppAnnotationPropertiesConstants.NONE.toString().equals(getStringAnnotationPropertyValue(CppAnnotationProperties.moveAssignmentOperatorDefault)));
	}
	
	/**
	 * The move operations share one string property per operation, so DEFAULT, DELETE and NONE
	 * exclude each other; matching is exact and case-sensitive.
	 */
	public boolean isDefaultMoveAssignmentOperator() {
		return (getStringAnnotationPropertyValue(CppAnnotationProperties.moveAssignmentOperatorDefault).equals(
				CppAnnotationPropertiesConstants.DEFAULT.toString()));	
	}
	
	public boolean isDeletedMoveAssignmentOperator() {
		return (getStringAnnotationPropertyValue(CppAnnotationProperties.moveAssignmentOperatorDefault).equals(
				CppAnnotationPropertiesConstants.DELETE.toString()));
	}
	
	public boolean isDefaultMoveConstructor() {
		return (getStringAnnotationPropertyValue(CppAnnotationProperties.moveConstructorDefault).equals(
				CppAnnotationPropertiesConstants.DEFAULT.toString()));	
	}
	
	public boolean isDeletedMoveConstructor() {
		return (getStringAnnotationPropertyValue(CppAnnotationProperties.moveConstructorDefault).equals(
				CppAnnotationPropertiesConstants.DELETE.toString()));	
	}
	
	/**
	 * Copy and default operations use separate delete and default booleans, so nothing here
	 * prevents both from being true for the same operation.
	 */
	public boolean isDeletedCopyConstructor() {
		return getBooleanAnnotationPropertyValue(CppAnnotationProperties.copyConstructorDelete);
	}
	public boolean isDefaultCopyConstructor() {
		return getBooleanAnnotationPropertyValue(CppAnnotationProperties.copyConstructorDefault);
	}
	
	public boolean isDeletedDefaultConstructor() {
		return getBooleanAnnotationPropertyValue(CppAnnotationProperties.defaultConstructorDelete);
	}
	
	public boolean isDefaultDefaultConstructor() {
		return getBooleanAnnotationPropertyValue(CppAnnotationProperties.defaultConstructorDefault);
	}
	
	public boolean isDeletedCopyAssignmentOperator() {
		return getBooleanAnnotationPropertyValue(CppAnnotationProperties.copyAssignmentOperatorDelete);
	}
	
	public boolean isDefaultCopyAssignmentOperator() {
		return getBooleanAnnotationPropertyValue(CppAnnotationProperties.copyAssignmentOperatorDefault);
	}
}
