/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.emf.core.util.ResourceUtil (not served by a
 * registry): the resource set of the shared editing domain.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain;

public class ResourceUtil {

	private ResourceUtil() {
		// static methods only
	}

	public static ResourceSet getResourceSet() {
		return MEditingDomain.getInstance().getResourceSet();
	}
}
