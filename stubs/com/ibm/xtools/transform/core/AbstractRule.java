/*
 * Stand-in for the RSA transformation framework's com.ibm.xtools.transform.core.AbstractRule
 * (IBM, not served by a registry): a rule makes the target of the source. It first looks for a
 * target made before (findTarget) and updates it; otherwise it creates one and records it
 * (mapTarget).
 */
package com.ibm.xtools.transform.core;

public abstract class AbstractRule extends AbstractTransformElement {

	protected AbstractRule() {
		super();
	}

	protected AbstractRule(String id, String name) {
		super(id);
		setName(name);
	}

	/**
	 * Runs the rule and returns its target, or null.
	 */
	public Object execute(ITransformContext context) throws Exception {
		Object target = findTarget(context);
		if (target != null) {
			updateTarget(context, target);
		} else {
			target = createTarget(context);
			if (target != null) {
				mapTarget(context, target);
			}
		}
		return target;
	}

	/**
	 * Answers whether no later element should handle the source.
	 */
	public boolean isSourceConsumed(ITransformContext context) {
		return false;
	}

	/**
	 * The target already made for the source, or null.
	 */
	protected Object findTarget(ITransformContext context) {
		return null;
	}

	/**
	 * Makes the target of the source, or returns null if there is none.
	 */
	protected Object createTarget(ITransformContext context) throws Exception {
		return null;
	}

	/**
	 * Brings a target found by findTarget up to date.
	 */
	protected void updateTarget(ITransformContext context, Object target) throws Exception {
		// nothing by default
	}

	/**
	 * Records a created target so that findTarget finds it.
	 */
	protected void mapTarget(ITransformContext context, Object target) {
		// nothing by default
	}
}
