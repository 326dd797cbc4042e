package com.hcl.xtools.modelcompiler.properties.api;

/**
 * A condition on the element (or the element type name) a property may be
 * applied to.
 */
public abstract class Condition {

	/**
	 * @param object the element, or the name of its type
	 * @return <code>true</code> if the object satisfies this condition
	 */
	public abstract boolean isSatisfied(Object object);
}
