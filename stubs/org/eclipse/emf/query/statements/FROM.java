/*
 * Stand-in for EMF Query's org.eclipse.emf.query.statements.FROM (not served by a registry):
 * the search scope of a query, an element and everything it contains.
 */
package org.eclipse.emf.query.statements;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

public class FROM {

	private final EObject root;

	public FROM(EObject root) {
		this.root = root;
	}

	/**
	 * The elements of the scope: the root first, then its contents in tree order.
	 */
	List<EObject> getElements() {
		List<EObject> elements = new ArrayList<EObject>();
		elements.add(root);
		for (TreeIterator<EObject> i = root.eAllContents(); i.hasNext();) {
			elements.add(i.next());
		}
		return elements;
	}
}
