package com.ibm.xtools.cpp2.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum CPPBasicDataTypes implements Enumerator {
	BOOL(0, "bool", "bool"),

	CHAR(1, "char", "char"),

	DOUBLE(2, "double", "double"),

	FLOAT(3, "float", "float"),

	INT(4, "int", "int"),

	VOID(5, "void", "void"),

	WCHAR_T(6, "wchar_t", "wchar_t");

	/**
	 * The '<em><b>Bool</b></em>' literal value.
	 * @see #BOOL
	 */
	public static final int BOOL_VALUE = 0;

	/**
	 * The '<em><b>Char</b></em>' literal value.
	 * @see #CHAR
	 */
	public static final int CHAR_VALUE = 1;

	/**
	 * The '<em><b>Double</b></em>' literal value.
	 * @see #DOUBLE
	 */
	public static final int DOUBLE_VALUE = 2;

	/**
	 * The '<em><b>Float</b></em>' literal value.
	 * @see #FLOAT
	 */
	public static final int FLOAT_VALUE = 3;

	/**
	 * The '<em><b>Int</b></em>' literal value.
	 * @see #INT
	 */
	public static final int INT_VALUE = 4;

	/**
	 * The '<em><b>Void</b></em>' literal value.
	 * @see #VOID
	 */
	public static final int VOID_VALUE = 5;

	/**
	 * The '<em><b>Wchar t</b></em>' literal value.
	 * @see #WCHAR_T
	 */
	public static final int WCHAR_T_VALUE = 6;

	/**
	 * An array of all the '<em><b>Basic Data Types</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private static final CPPBasicDataTypes[] VALUES_ARRAY = new CPPBasicDataTypes[] {
			BOOL,
			CHAR,
			DOUBLE,
			FLOAT,
			INT,
			VOID,
			WCHAR_T,
	};

	/**
	 * A public read-only list of all the '<em><b>Basic Data Types</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static final List<CPPBasicDataTypes> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Basic Data Types</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPBasicDataTypes get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPBasicDataTypes result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Basic Data Types</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPBasicDataTypes getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPBasicDataTypes result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Basic Data Types</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPBasicDataTypes get(int value) {
		switch (value) {
			case BOOL_VALUE:
				return BOOL;
			case CHAR_VALUE:
				return CHAR;
			case DOUBLE_VALUE:
				return DOUBLE;
			case FLOAT_VALUE:
				return FLOAT;
			case INT_VALUE:
				return INT;
			case VOID_VALUE:
				return VOID;
			case WCHAR_T_VALUE:
				return WCHAR_T;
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
	private CPPBasicDataTypes(int value, String name, String literal) {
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
	
}
