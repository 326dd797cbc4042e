/*
 * Stand-in for EMF Query's org.eclipse.emf.query.statements.WHERE (not served by a registry):
 * the condition that the selected elements satisfy.
 */
package org.eclipse.emf.query.statements;

import org.eclipse.emf.query.conditions.eobjects.EObjectCondition;

public class WHERE {

	final EObjectCondition condition;

	public WHERE(EObjectCondition condition) {
		this.condition = condition;
	}
}
