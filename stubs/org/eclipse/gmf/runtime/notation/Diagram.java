/*
 * Stand-in for GMF notation's org.eclipse.gmf.runtime.notation.Diagram (not served by a
 * registry): a diagram kept in a model, with its name, its type and its styles.
 */
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public interface Diagram extends EObject {

	String getName();

	String getType();

	/**
	 * The first style of the diagram of the given kind, or null.
	 */
	EObject getStyle(EClass eClass);
}
