package com.ibm.xtools.cpp2.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>Inline Kind</b></em>'.
 * <!-- end-user-doc -->
 * @generated
 */
public enum CPPInlineKind implements Enumerator {
	NOT_INLINED(0, "notInlined", "notInlined"),

	INSIDE_CLASS(1, "insideClass", "insideClass"),

	OUTSIDE_CLASS(2, "outsideClass", "outsideClass");

	/**
	 * The '<em><b>Not Inlined</b></em>' literal value.
	 * @see #NOT_INLINED
	 */
	public static final int NOT_INLINED_VALUE = 0;

	/**
	 * The '<em><b>Inside Class</b></em>' literal value.
	 * @see #INSIDE_CLASS
	 */
	public static final int INSIDE_CLASS_VALUE = 1;

	/**
	 * The '<em><b>Outside Class</b></em>' literal value.
	 * @see #OUTSIDE_CLASS
	 */
	public static final int OUTSIDE_CLASS_VALUE = 2;

	/**
	 * An array of all the '<em><b>Inline Kind</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	private static final CPPInlineKind[] VALUES_ARRAY = new CPPInlineKind[] {
			NOT_INLINED,
			INSIDE_CLASS,
			OUTSIDE_CLASS,
	};

	/**
	 * A public read-only list of all the '<em><b>Inline Kind</b></em>' enumerators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static final List<CPPInlineKind> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>Inline Kind</b></em>' literal with the specified literal value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPInlineKind get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPInlineKind result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Inline Kind</b></em>' literal with the specified name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPInlineKind getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			CPPInlineKind result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>Inline Kind</b></em>' literal with the specified integer value.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public static CPPInlineKind get(int value) {
		switch (value) {
			case NOT_INLINED_VALUE:
				return NOT_INLINED;
			case INSIDE_CLASS_VALUE:
				return INSIDE_CLASS;
			case OUTSIDE_CLASS_VALUE:
				return OUTSIDE_CLASS;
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
	private CPPInlineKind(int value, String name, String literal) {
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

} //CPPInlineKind
