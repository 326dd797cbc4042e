package com.ibm.xtools.cpp2.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum CPPConditionalKind implements Enumerator {
	IF(0, "if", "if"),

	IFDEF(1, "ifdef", "ifdef"),

	IFNDEF(2, "ifndef", "ifndef"),

	ELIF(3, "elif", "elif"),

	ELSE(4, "else", "else");

	/**
	 * The '<em><b>If</b></em>' literal value.
	 * @see #IF
	 */
	public static final int IF_VALUE = 0;

	/**
	 * The '<em><b>Ifdef</b></em>' literal value.
	 * @see #IFDEF
	 */
	public static final int IFDEF_VALUE = 1;

	/**
	 * The '<em><b>Ifndef</b></em>' literal value.
	 * @see #IFNDEF
	 */
	public static final int IFNDEF_VALUE = 2;

	/**
	 * The '<em><b>Elif</b></em>' literal value.
	 * @see #ELIF
	 */
	public static final int ELIF_VALUE = 3;

	/**
	 * The '<em><b>Else</b></em>' literal value.
	 * @see #ELSE
	 */
	public static final int ELSE_VALUE = 4;

	/**
	 * An array of all the '<em><b>Conditional Kind</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private static final CPPConditionalKind[] VALUES_ARRAY = new CPPConditionalKind[] {
			IF,
			IFDEF,
			IFNDEF,
			ELIF,
			ELSE,
	};

	/**
	 * A public read-only list of all the '<em><b>Conditional Kind</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static final List<CPPConditionalKind> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Conditional Kind</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPConditionalKind get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPConditionalKind result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Conditional Kind</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPConditionalKind getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPConditionalKind result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Conditional Kind</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPConditionalKind get(int value) {
		switch (value) {
			case IF_VALUE:
				return IF;
			case IFDEF_VALUE:
				return IFDEF;
			case IFNDEF_VALUE:
				return IFNDEF;
			case ELIF_VALUE:
				return ELIF;
			case ELSE_VALUE:
				return ELSE;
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
	private CPPConditionalKind(int value, String name, String literal) {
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
