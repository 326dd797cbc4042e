/*
 * Stand-in for the RSA transformation framework's com.ibm.xtools.transform.core.ITransformContext
 * (IBM, not served by a registry): the context in which a transformation element runs, a set of
 * properties that falls back to the parent context. Source, target container and target are
 * properties under the names below.
 */
package com.ibm.xtools.transform.core;

public interface ITransformContext {

	/** Property of the element being transformed. */
	String SOURCE = "CONTEXT_SOURCE"; //$NON-NLS-1$

	/** Property of the target that receives the targets made from the source. */
	String TARGET_CONTAINER = "CONTEXT_TARGET_CONTAINER"; //$NON-NLS-1$

	/** Property of the target made from the source. */
	String TARGET = "CONTEXT_TARGET"; //$NON-NLS-1$

	/** Property of the progress monitor of the transformation. */
	String PROGRESS_MONITOR = "CONTEXT_PROGRESS_MONITOR"; //$NON-NLS-1$

	Object getSource();

	Object getTargetContainer();

	Object getTarget();

	/**
	 * The value of the property in this context, else in its parent contexts, else null.
	 */
	Object getPropertyValue(String id);

	/**
	 * Sets the property in this context.
	 */
	void setPropertyValue(String id, Object value);
}
