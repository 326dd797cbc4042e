/*
 * Stand-in for EMF Query's org.eclipse.emf.query.statements.SELECT (not served by a registry):
 * selects the elements of the FROM scope that satisfy the WHERE condition.
 */
package org.eclipse.emf.query.statements;

import java.util.LinkedHashSet;

import org.eclipse.emf.ecore.EObject;

public class SELECT {

	private final FROM from;

	private final WHERE where;

	public SELECT(FROM from, WHERE where) {
		this.from = from;
		this.where = where;
	}

	/**
	 * Runs the query; an exception raised by the condition ends it and is kept in the result.
	 */
	public IQueryResult execute() {
		QueryResult result = new QueryResult();
		try {
			for (EObject eObject : from.getElements()) {
				if (where.condition.isSatisfied(eObject)) {
					result.add(eObject);
				}
			}
		} catch (RuntimeException e) {
			result.exception = e;
		}
		return result;
	}

	private static class QueryResult extends LinkedHashSet<EObject> implements IQueryResult {

		private static final long serialVersionUID = 1L;

		Exception exception;

		public Exception getException() {
			return exception;
		}
	}
}
