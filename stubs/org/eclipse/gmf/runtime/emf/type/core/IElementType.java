/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.emf.type.core.IElementType (not served by a
 * registry): the element type of a metaclass.
 */
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EClass;

public interface IElementType extends IAdaptable {

	EClass getEClass();
}
