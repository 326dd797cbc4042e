package com.ibm.xtools.cpp2.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Visibility</b></em>'.
 * The name of a literal is what the C++ text holds.
 * <!-- end-user-doc -->
 * @generated
 */
public enum CPPVisibility implements Enumerator {
	PUBLIC(0, "public", "public"),

	PROTECTED(1, "protected", "protected"),

	PRIVATE(2, "private", "private"),

	UNSPECIFIED(3, "unspecified", "unspecified");

	/**
	 * The '<em><b>Public</b></em>' literal value.
	 * @see #PUBLIC
	 */
	public static final int PUBLIC_VALUE = 0;

	/**
	 * The '<em><b>Protected</b></em>' literal value.
	 * @see #PROTECTED
	 */
	public static final int PROTECTED_VALUE = 1;

	/**
	 * The '<em><b>Private</b></em>' literal value.
	 * @see #PRIVATE
	 */
	public static final int PRIVATE_VALUE = 2;

	/**
	 * The '<em><b>Unspecified</b></em>' literal value.
	 * @see #UNSPECIFIED
	 */
	public static final int UNSPECIFIED_VALUE = 3;

	/**
	 * An array of all the '<em><b>Visibility</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private static final CPPVisibility[] VALUES_ARRAY = new CPPVisibility[] {
			PUBLIC,
			PROTECTED,
			PRIVATE,
			UNSPECIFIED,
	};

	/**
	 * A public read-only list of all the '<em><b>Visibility</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static final List<CPPVisibility> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Visibility</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPVisibility get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPVisibility result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Visibility</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPVisibility getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPVisibility result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Visibility</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPVisibility get(int value) {
		switch (value) {
			case PUBLIC_VALUE:
				return PUBLIC;
			case PROTECTED_VALUE:
				return PROTECTED;
			case PRIVATE_VALUE:
				return PRIVATE;
			case UNSPECIFIED_VALUE:
				return UNSPECIFIED;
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
	private CPPVisibility(int value, String name, String literal) {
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

} //CPPVisibility
