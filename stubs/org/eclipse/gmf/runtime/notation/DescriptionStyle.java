/*
 * Stand-in for GMF notation's org.eclipse.gmf.runtime.notation.DescriptionStyle (not served by a
 * registry): the style that holds a view's description.
 */
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EObject;

public interface DescriptionStyle extends EObject {

	String getDescription();
}
