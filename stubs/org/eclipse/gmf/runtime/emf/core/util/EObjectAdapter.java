/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter (not served
 * by a registry): an IAdaptable for a model element, adapting to EObject and to its own class.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;

public class EObjectAdapter implements IAdaptable {

	private final EObject element;

	public EObjectAdapter(EObject element) {
		this.element = element;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(element) ? adapter.cast(element) : null;
	}
}
