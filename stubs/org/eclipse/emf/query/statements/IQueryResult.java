/*
 * Stand-in for EMF Query's org.eclipse.emf.query.statements.IQueryResult (not served by a
 * registry): the elements a query selected, in scope order, and the exception that stopped it.
 */
package org.eclipse.emf.query.statements;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public interface IQueryResult extends Set<EObject> {

	/**
	 * The exception raised while the query ran, or null.
	 */
	Exception getException();
}
