/*
 * Stand-in for the RSA transformation framework's
 * com.ibm.xtools.transform.core.AbstractTransformElement (IBM, not served by a registry): the
 * common base of rules, content extractors and transforms: an id, a name and an accept condition
 * on the source of the context.
 */
package com.ibm.xtools.transform.core;

import org.eclipse.emf.query.conditions.Condition;

public abstract class AbstractTransformElement {

	private String id;

	private String name;

	private Condition acceptCondition;

	protected AbstractTransformElement() {
		this(null);
	}

	protected AbstractTransformElement(String id) {
		this.id = id;
		this.name = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAcceptCondition(Condition acceptCondition) {
		this.acceptCondition = acceptCondition;
	}

	/**
	 * Answers whether the element runs in the context: its accept condition, if any, holds for
	 * the source.
	 */
	public boolean canAccept(ITransformContext context) {
		return acceptCondition == null || acceptCondition.isSatisfied(context.getSource());
	}
}
