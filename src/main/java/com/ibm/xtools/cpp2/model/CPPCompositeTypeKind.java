package com.ibm.xtools.cpp2.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Composite Type Kind</b></em>'.
 * The name of a literal is what the C++ text holds.
 * <!-- end-user-doc -->
 * @generated
 */
public enum CPPCompositeTypeKind implements Enumerator {
	CLASS(0, "class", "class"),

	STRUCT(1, "struct", "struct"),

	UNION(2, "union", "union");

	/**
	 * The '<em><b>Class</b></em>' literal value.
	 * @see #CLASS
	 */
	public static final int CLASS_VALUE = 0;

	/**
	 * The '<em><b>Struct</b></em>' literal value.
	 * @see #STRUCT
	 */
	public static final int STRUCT_VALUE = 1;

	/**
	 * The '<em><b>Union</b></em>' literal value.
	 * @see #UNION
	 */
	public static final int UNION_VALUE = 2;

	/**
	 * An array of all the '<em><b>Composite Type Kind</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private static final CPPCompositeTypeKind[] VALUES_ARRAY = new CPPCompositeTypeKind[] {
			CLASS,
			STRUCT,
			UNION,
	};

	/**
	 * A public read-only list of all the '<em><b>Composite Type Kind</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static final List<CPPCompositeTypeKind> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Composite Type Kind</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPCompositeTypeKind get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPCompositeTypeKind result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Composite Type Kind</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPCompositeTypeKind getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPCompositeTypeKind result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Composite Type Kind</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPCompositeTypeKind get(int value) {
		switch (value) {
			case CLASS_VALUE:
				return CLASS;
			case STRUCT_VALUE:
				return STRUCT;
			case UNION_VALUE:
				return UNION;
		}
		return null;
	}

	private final int value;

	private final String name;

	private final String literal;

	/**
	 * Only this class can construct instances.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private CPPCompositeTypeKind(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	/**
	 * Returns the literal value of the enumerator, which is its int value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the name of this enumerator literal.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the literal value of this enumerator, which is its string representation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public String getLiteral() {
		return literal;
	}

	/**
	 * Returns the literal value of the enumerator, which is its string representation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	public String toString() {
		return literal;
	}

} //CPPCompositeTypeKind
