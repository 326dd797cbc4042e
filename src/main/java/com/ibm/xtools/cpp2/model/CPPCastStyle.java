package com.ibm.xtools.cpp2.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum CPPCastStyle implements Enumerator {
	LEGACY(0, "legacy", "legacy"),

	CONST(1, "const", "const"),

	DYNAMIC(2, "dynamic", "dynamic"),

	REINTERPRET(3, "reinterpret", "reinterpret"),

	STATIC(4, "static", "static");

	/**
	 * The '<em><b>Legacy</b></em>' literal value.
	 * @see #LEGACY
	 */
	public static final int LEGACY_VALUE = 0;

	/**
	 * The '<em><b>Const</b></em>' literal value.
	 * @see #CONST
	 */
	public static final int CONST_VALUE = 1;

	/**
	 * The '<em><b>Dynamic</b></em>' literal value.
	 * @see #DYNAMIC
	 */
	public static final int DYNAMIC_VALUE = 2;

	/**
	 * The '<em><b>Reinterpret</b></em>' literal value.
	 * @see #REINTERPRET
	 */
	public static final int REINTERPRET_VALUE = 3;

	/**
	 * The '<em><b>Static</b></em>' literal value.
	 * @see #STATIC
	 */
	public static final int STATIC_VALUE = 4;

	/**
	 * An array of all the '<em><b>Cast Style</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private static final CPPCastStyle[] VALUES_ARRAY = new CPPCastStyle[] {
			LEGACY,
			CONST,
			DYNAMIC,
			REINTERPRET,
			STATIC,
	};

	/**
	 * A public read-only list of all the '<em><b>Cast Style</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static final List<CPPCastStyle> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Cast Style</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPCastStyle get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPCastStyle result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Cast Style</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPCastStyle getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPCastStyle result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Cast Style</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPCastStyle get(int value) {
		switch (value) {
			case LEGACY_VALUE:
				return LEGACY;
			case CONST_VALUE:
				return CONST;
			case DYNAMIC_VALUE:
				return DYNAMIC;
			case REINTERPRET_VALUE:
				return REINTERPRET;
			case STATIC_VALUE:
				return STATIC;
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
	private CPPCastStyle(int value, String name, String literal) {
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
