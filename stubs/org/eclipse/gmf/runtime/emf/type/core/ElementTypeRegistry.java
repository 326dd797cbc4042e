/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry (not
 * served by a registry): one element type per metaclass and client context.
 */
package org.eclipse.gmf.runtime.emf.type.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;

public class ElementTypeRegistry {

	private static final ElementTypeRegistry INSTANCE = new ElementTypeRegistry();

	private final Map<String, IElementType> types = new HashMap<String, IElementType>();

	private ElementTypeRegistry() {
		// the shared registry
	}

	public static ElementTypeRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * The element type of the metaclass in the client context.
	 */
	public synchronized IElementType getElementType(final EClass eClass, String clientContext) {
		String key = clientContext + '/' + eClass.getEPackage().getNsURI() + '#' + eClass.getName();
		IElementType type = types.get(key);
		if (type == null) {
			type = new IElementType() {
				public EClass getEClass() {
					return eClass;
				}

				public <T> T getAdapter(Class<T> adapter) {
					return adapter.isInstance(eClass) ? adapter.cast(eClass) : null;
				}
			};
			types.put(key, type);
		}
		return type;
	}
}
