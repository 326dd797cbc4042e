/*
 * Stand-in for EMF Query's org.eclipse.emf.query.conditions.Condition (not served by a
 * registry): a test on an object, used as accept and filter condition by the transformation
 * stand-ins and as WHERE clause of a query.
 */
package org.eclipse.emf.query.conditions;

public abstract class Condition {

	/**
	 * Answers whether the object satisfies this condition.
	 */
	public abstract boolean isSatisfied(Object object);
}
