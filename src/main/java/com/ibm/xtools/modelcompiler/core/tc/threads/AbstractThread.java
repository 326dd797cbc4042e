package com.ibm.xtools.modelcompiler.core.tc.threads;

/**
 * Common base of the threads of a transformation configuration: a thread has
 * a name.
 * 
 * @see LogicalThread
 * @see PhysicalThread
 */
public abstract class AbstractThread {
	private final String name;

	protected AbstractThread(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
}
