/*
 * Stand-in for RSA's com.ibm.xtools.emf.index.search.IndexContext (IBM, not served by a
 * registry): the scope of an index search, resources of a resource set, with its options, and
 * the proxy data of the elements found, read from the resources.
 */
package com.ibm.xtools.emf.index.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.ibm.xtools.emf.index.util.IProxyData;

public class IndexContext {

	private final ResourceSet resourceSet;

	private final List<Resource> resources;

	private final Map<Object, Object> options = new HashMap<Object, Object>();

	private IndexContext(ResourceSet resourceSet, List<Resource> resources) {
		this.resourceSet = resourceSet;
		this.resources = resources;
	}

	public static IndexContext createEResourceContext(ResourceSet resourceSet, Resource resource) {
		return new IndexContext(resourceSet, Collections.singletonList(resource));
	}

	public static IndexContext createEResourceContext(ResourceSet resourceSet, List<Resource> resources) {
		return new IndexContext(resourceSet, new ArrayList<Resource>(resources));
	}

	public Map<Object, Object> getOptions() {
		return options;
	}

	List<Resource> getResources() {
		return resources;
	}

	/**
	 * The element of the URI in the scope's resource set, loaded if needed, or null.
	 */
	EObject resolve(URI uri) {
		if (uri == null) {
			return null;
		}
		try {
			return resourceSet.getEObject(uri, true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public IProxyData getProxyData() {
		return new IProxyData() {
			public EClass getEClass(URI uri) {
				EObject element = resolve(uri);
				return element == null ? null : element.eClass();
			}

			public URI getContainer(URI uri) {
				EObject element = resolve(uri);
				return element == null || element.eContainer() == null ? null : EcoreUtil.getURI(element.eContainer());
			}

			public Object getValue(URI uri, EStructuralFeature feature) {
				EObject element = resolve(uri);
				return element == null || !element.eClass().getEAllStructuralFeatures().contains(feature) ? null
					: element.eGet(feature);
			}
		};
	}
}
