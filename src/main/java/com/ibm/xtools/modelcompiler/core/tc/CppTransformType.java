/*
 * Enumerates the four C++ transform outputs. Each has a display name that toString returns, and
 * each can be decoded from the Type task property (an ordinal Integer) or from that display name.
 */
package com.ibm.xtools.modelcompiler.core.tc;

import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;

public enum CppTransformType {
	Library("C++ Library"), //$NON-NLS-1$
	ExternalLibrary("C++ External Library"), //$NON-NLS-1$
	Executable("C++ Executable"), //$NON-NLS-1$
	TestExecutable("C++ Test Executable"); //$NON-NLS-1$

	/**
	 * Ordinals follow declaration order: 0 Library, 1 ExternalLibrary, 2 Executable, 3
	 * TestExecutable; other values give null.
	 */
	public static CppTransformType get(Integer index) {
		if(Library.ordinal() == index) {
			return Library;
		}
		if(ExternalLibrary.ordinal() == index) {
			return ExternalLibrary;
		}
		if(Executable.ordinal() == index) {
			return Executable;
		}
		if(TestExecutable.ordinal() == index) {
			return TestExecutable;
		}
		return null;
	}

	/**
	 * Compares against display names such as "C++ Library", not constant names, so "Library" gives
	 * null.
	 */
	public static CppTransformType get(String name) {
		if (Library.name.equals(name)) {
			return Library;
		}
		if (ExternalLibrary.name.equals(name)) {
			return ExternalLibrary;
		}
		if (Executable.name.equals(name)) {
			return Executable;
		}
		if (TestExecutable.name.equals(name)) {
			return TestExecutable;
		}
		return null;
	}

	private final String name;

	private CppTransformType(String name) {
		this.name = name;
	}

	public boolean matches(Object value) {
		if(value instanceof Integer && ((Integer) value).intValue() == ordinal()) {
			return true;
		}
		return equals(value);
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The property is read as an Integer ordinal. An absent value defaults to Executable, while an
	 * ordinal such as 7 gives null from get(Integer).
	 */
	public static CppTransformType getType(IModelBuildTask task) {
		Integer value = (Integer)task.getProperty(CommonPropertyId.Type);
		return value == null
				? Executable
				: get(value);
	}
}
