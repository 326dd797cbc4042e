/*
 * Names the two C++ build environments and converts between them and the Environment task
 * property, which holds an ordinal Integer, or a display name. A missing or non-Integer property
 * counts as TargetRTS.
 */
package com.ibm.xtools.modelcompiler.core.tc;

import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;

public enum CppEnvironment {
	Standalone("C++"), //$NON-NLS-1$

	// default
	TargetRTS("C++ TargetRTS"); //$NON-NLS-1$

	/**
	 * Ordinal 0 gives Standalone and 1 gives TargetRTS; any other number gives null.
	 */
	public static CppEnvironment get(Integer index) {
		if(Standalone.ordinal() == index) {
			return Standalone;
		}
		if(TargetRTS.ordinal() == index) {
			return TargetRTS;
		}
		return null;
	}
	/**
	 * An Integer outside 0..1 still yields null here. A null task, an absent property or a
	 * non-Integer value falls back to TargetRTS.
	 */
	public static CppEnvironment get(IModelBuildTask t) {
		Object ret = getRawProperty(t);
		if (ret instanceof Integer) {
			return get((Integer)ret);
		}
		return TargetRTS;
	}

	public static CppEnvironment get(String name) {
		if (Standalone.name.equals(name)) {
			return Standalone;
		}
		if (TargetRTS.name.equals(name)) {
			return TargetRTS;
		}
		return null;
	}
	private static Object getRawProperty(IModelBuildTask t) {
		if (t == null) {
			return null;
		}

		return t.getProperty(CommonPropertyId.Environment);
	}

	private final String name;

	private CppEnvironment(String name) {
		this.name = name;
	}

	public boolean matches(IModelBuildTask task) {
		return matches(getRawProperty(task));
	}

	/**
	 * Accepts the constant itself or its ordinal as an Integer; a display-name String never
	 * matches.
	 */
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

}
