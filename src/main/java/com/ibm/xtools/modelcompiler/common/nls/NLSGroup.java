package com.ibm.xtools.modelcompiler.common.nls;

/**
 * Base class for NLS groups
 * 
 */
public abstract class NLSGroup extends NLS {

	protected static final void init(Class<? extends NLS> clazz) {
		initializeMessages(clazz.getName(), clazz);
	}

	protected NLSGroup() {
		// empty
	}
}
