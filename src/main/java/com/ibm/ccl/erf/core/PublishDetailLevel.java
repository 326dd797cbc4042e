/*
 * Defines a fixed set of three named publish detail levels whose ordinals double as indexes into
 * VALUES, so lookups by ordinal or by name return the shared constants.
 */
package com.ibm.ccl.erf.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PublishDetailLevel extends EnumeratedType {
	
	private static final long serialVersionUID = -7011336696718066945L;
	
	/**
	 * Each ordinal must equal its constant's position in VALUES, since resolveOrdinal indexes the
	 * array directly.
	 */
	private static int MINIMUM_ORDINAL = 0;
	private static int CUSTOM_ORDINAL = 1;
	private static int FULL_ORDINAL = 2;

	public static final PublishDetailLevel MINIMUM = new PublishDetailLevel("MINIMUM", MINIMUM_ORDINAL); //$NON-NLS-1$
	public static final PublishDetailLevel CUSTOM = new PublishDetailLevel("CUSTOM", CUSTOM_ORDINAL); //$NON-NLS-1$
	public static final PublishDetailLevel FULL = new PublishDetailLevel("FULL", FULL_ORDINAL); //$NON-NLS-1$
	
	public static final PublishDetailLevel[] VALUES = {
		MINIMUM,
		CUSTOM,
		FULL
	};

	protected PublishDetailLevel(String theName, int theOrdinal) {
		super(theName, theOrdinal);
	}
	
	/**
	 * An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static PublishDetailLevel resolveOrdinal(int theOrdinal) {
		return VALUES[theOrdinal];
	}

	/**
	 * Returns the detail level with the given name, or FULL if none matches.
	 * @param name
	 * @return PublishLevel
	 */
	public static PublishDetailLevel resolveName(String name) {
		for (int i=0; i<VALUES.length; i++) {
			// Matching is case-sensitive, so "custom" yields FULL, and a null name also falls
			// through to FULL.
			if (VALUES[i].getName().equals(name)) {
				return VALUES[i];
			}
		}
		return FULL;
	}

	protected List getValues() {
		// The list is an unmodifiable view backed by VALUES.
		return Collections.unmodifiableList(Arrays.asList(VALUES));
	}

}
