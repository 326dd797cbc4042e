package com.ibm.xtools.modelcompiler.models.cpp.util;

/**
 * <p>
 * Class containing the names of built-in C/C++ types or constants.
 * </p>
 */
public final class CNames {
	public static final String C = "C"; //$NON-NLS-1$
	public static final String C_plus_plus = "C++"; //$NON-NLS-1$
	public static final String INT = "int"; //$NON-NLS-1$
	public static final String BOOL = "bool"; //$NON-NLS-1$
	public static final String SEPARATOR = "::"; //$NON-NLS-1$
	public static final String VOID = "void"; //$NON-NLS-1$
}
