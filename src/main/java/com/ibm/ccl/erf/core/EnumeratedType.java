package com.ibm.ccl.erf.core;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the publishing enumerations: each literal has a name and an
 * ordinal; several literals may share an ordinal (for example a mode and
 * its testing variant).
 */
public abstract class EnumeratedType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final int ordinal;

	protected EnumeratedType(String name, int ordinal) {
		this.name = name;
		this.ordinal = ordinal;
	}

	/**
	 * Returns the name of the literal.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the ordinal of the literal.
	 */
	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * Returns the literals of the enumeration.
	 */
	protected abstract List getValues();

	public String toString() {
		return getName();
	}
}
