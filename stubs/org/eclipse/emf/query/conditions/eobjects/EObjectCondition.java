/*
 * Stand-in for EMF Query's org.eclipse.emf.query.conditions.eobjects.EObjectCondition (not
 * served by a registry): a condition on model elements; other objects never satisfy it.
 */
package org.eclipse.emf.query.conditions.eobjects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.query.conditions.Condition;

public abstract class EObjectCondition extends Condition {

	/**
	 * Answers whether the element satisfies this condition.
	 */
	public abstract boolean isSatisfied(EObject eObject);

	public boolean isSatisfied(Object object) {
		return object instanceof EObject && isSatisfied((EObject) object);
	}
}
