/*
 * Stand-in for the RSA transformation framework's
 * com.ibm.xtools.transform.core.AbstractContentExtractor (IBM, not served by a registry): finds
 * the elements to transform next from the source; each one that passes the filter condition is
 * run through the extractor's transform in a child context (see AbstractTransform).
 */
package com.ibm.xtools.transform.core;

import java.util.Collection;

import org.eclipse.emf.query.conditions.Condition;

public abstract class AbstractContentExtractor extends AbstractTransformElement {

	private AbstractTransform transform;

	private Condition filterCondition;

	protected AbstractContentExtractor() {
		super();
	}

	protected AbstractContentExtractor(String id, AbstractTransform transform) {
		super(id);
		this.transform = transform;
	}

	/**
	 * The elements extracted from the source of the context.
	 */
	public abstract Collection execute(ITransformContext context) throws Exception;

	public AbstractTransform getTransform() {
		return transform;
	}

	public void setTransform(AbstractTransform transform) {
		this.transform = transform;
	}

	public Condition getFilterCondition() {
		return filterCondition;
	}

	/**
	 * Sets the condition that an extracted element must satisfy to be transformed.
	 */
	public void setFilterCondition(Condition filterCondition) {
		this.filterCondition = filterCondition;
	}
}
