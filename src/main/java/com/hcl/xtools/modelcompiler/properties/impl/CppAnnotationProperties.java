/*
 * Defines the C++ annotation properties, each with a group, an ID used in its annotation key, a
 * value type, a display name and a default value. The Boolean entries default to false. The two
 * Enumeration-typed entries keep their allowed labels as a String array in the default field;
 * getLabels returns that array and getDefaultValue reduces it to its first label. Annotation keys
 * have the form "cpp/" + ID + "/" + the type's class name.
 */
package com.hcl.xtools.modelcompiler.properties.impl;

import com.hcl.xtools.modelcompiler.properties.api.IAnnotationProperty;
import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyDescriptor;

import org.eclipse.uml2.uml.Enumeration;

public enum CppAnnotationProperties implements IAnnotationProperty {
	/**
	 * The labels array doubles as the default value: getDefaultValue yields "None" and getLabels
	 * yields all three labels.
	 */
	moveConstructorDefault(IRTPropertyDescriptor.Groups.General_Annotation.toString(), "moveConstructorDefault",
			Enumeration.class, "Default", new String[] { "None", "Default", "Delete" }),
	moveAssignmentOperatorDefault(IRTPropertyDescriptor.Groups.General_Annotation.toString(),
			"moveAssignmentOperatorDefault", Enumeration.class, "Default", new String[] { "None", "Default", "Delete" }),
	/**
	 * For copy constructors, default constructors and copy assignment, the Default and Delete
	 * choices are separate Boolean entries, whereas the move entries above use a single
	 * three-label enumeration.
	 */
	copyConstructorDefault(IRTPropertyDescriptor.Groups.General_Annotation.toString(), "copyConstructorDefault",
			Boolean.class, "Default", Boolean.FALSE),
	copyConstructorDelete(IRTPropertyDescriptor.Groups.General_Annotation.toString(), "copyConstructorDelete",
			Boolean.class, "Delete", Boolean.FALSE),
	defaultConstructorDefault(IRTPropertyDescriptor.Groups.General_Annotation.toString(), "defaultConstructorDefault",
			Boolean.class, "Default", Boolean.FALSE),
	defaultConstructorDelete(IRTPropertyDescriptor.Groups.General_Annotation.toString(), "defaultConstructorDelete",
			Boolean.class, "Delete", Boolean.FALSE),
	copyAssignmentOperatorDefault(IRTPropertyDescriptor.Groups.General_Annotation.toString(),
			"copyAssignmentOperatorDefault", Boolean.class, "Default", Boolean.FALSE),
	copyAssignmentOperatorDelete(IRTPropertyDescriptor.Groups.General_Annotation.toString(),
			"copyAssignmentOperatorDelete", Boolean.class, "Delete", Boolean.FALSE),
	constParameterDecodeFunction(IRTPropertyDescriptor.Groups.TargetRTS_Annotation.toString(), "constParameterDecodeFunction",
			Boolean.class, "Const Target Parameter for Decode Function", Boolean.FALSE),
	overrideFunction(IRTPropertyDescriptor.Groups.General_Annotation.toString(), "overrideFunction", Boolean.class,
			"Override", Boolean.FALSE),
	constExpression(IRTPropertyDescriptor.Groups.General_Annotation.toString(), "constExpression", Boolean.class,
			"ConstExpr", Boolean.FALSE);

	/**
	 * This form leaves defaultValue null, so getDefaultValue would return null and getLabels a
	 * single empty label; every constant listed above uses the five-argument form instead.
	 */
	CppAnnotationProperties(String group, String inputId, Class<?> inputType, String inputDN) {
		this.group = group;
		id = inputId;
		type = inputType;
		displayName = inputDN;
	}

	CppAnnotationProperties(String group, String inputId, Class<?> inputType, String inputDN, Object inputDefaultValue) {
		this.group = group;
		id = inputId;
		type = inputType;
		displayName = inputDN;
		defaultValue = inputDefaultValue;
	}

	/**
	 * @return Name displayed in the properties view.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return default Value or the first label in case of an enumeration (by
	 *         convention the default label, the first Element)
	 */
	public Object getDefaultValue() {
		// Only an array with more than one element is reduced to its first label; a one-element
		// array would be returned whole, as the array itself.
		if (defaultValue instanceof String[] && ((String[]) defaultValue).length > 1) {
			return ((String[]) defaultValue)[0];
		} else {
			return defaultValue;
		}
	}

	/**
	 * @return String used in the annotation key
	 */
	final public String getId() {
		return id;
	}


	public Class<?> getType() {
		return type;
	}

	public String displayName() {
		return displayName;
	}

	public String getAnnotationKey() {
		// For example, moveConstructorDefault gives
		// "cpp/moveConstructorDefault/org.eclipse.uml2.uml.Enumeration" and overrideFunction gives
		// "cpp/overrideFunction/java.lang.Boolean".
		return "cpp/" + getId() + SEPARATOR + type.getName();
	}

	@Override
	public String getGroup() {
		return group;
	}

	@Override
	public String[] getLabels() {
		// Non-array defaults, such as the Boolean ones, yield one empty label instead of null, so
		// callers can always index the first element.
		if (defaultValue instanceof String[]) {
			return (String[]) defaultValue;
		} else
			return new String[] { "" };
	}

	final String group;
	final String id; // used to build the annotation key
	final Class<?> type;
	final String displayName; // name displayed on the property definition widget
	final String SEPARATOR = "/";

	/**
	 * Unlike the other fields this one is not final, but only the five-argument constructor
	 * assigns it.
	 */
	Object defaultValue = null;
}
