/*
 * Resolves model objects by URI for the model loader. Platform URIs are first mapped to file URIs.
 * File URIs rejected by the loader's filter are skipped. URIs whose lookup threw are remembered so
 * they are not tried again, and a lookup that yields nothing is retried once with the query part
 * removed. The class also exposes the loader's message list and load options, caches the
 * documentation stereotype, and unloads every resource on dispose.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoaderFilter;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public final class RTResourceSet extends ResourceSetImpl {

	public static final String DOCUMENTATION_STEREOTYPE = "Default::Documentation"; //$NON-NLS-1$

	final RTModelLoader loader;
	final MessageList messages;
	/**
	 * Holds the URI strings whose lookup threw an exception; getEObject checks it first, so a
	 * failing URI is not retried on each call.
	 */
	final Set<String> unresolvedUries = new HashSet<>();
	
	Stereotype documentationStereotype = null;

	public RTResourceSet(RTModelLoader loader) {
		this.loader = loader;
		this.messages = loader.getMessageList();
		// Installing a map turns on the URI-to-resource cache of ResourceSetImpl, so repeated
		// requests for the same resource URI skip the linear search over all resources.
		setURIResourceMap(new HashMap<>());
	}

	@Override
	public EObject getEObject(URI uri, boolean loadOnDemand) {
		if (uri == null) {
			return null;
		}
		
		// Resolving first makes the failure cache and the filter both see the file form of a
		// platform URI.
		if (uri.isPlatformResource()) {
			uri = loader.getPlatformURIResolver().resolveAsURI(uri);
		}
		
		EObject eObject = null;
		String uriString = uri.toString();
		
		if (unresolvedUries.contains(uriString)) {
			return eObject;
		}
		
		IRTModelLoaderFilter filter = loader.getFilter();
		// The filter applies only to file URIs; with no filter set, every URI goes on to loading.
		if (filter != null && uri.isFile()) {
			Path path = Paths.get(uri.toFileString());
			if (!filter.isIncluded(path)) {
				loader.trace("Ignoring resource : %s", path);
				return eObject;
			}
		}
		
		try {
			eObject = super.getEObject(uri, loadOnDemand);
		} catch (Exception e) {
			// The exception is swallowed, so the result stays null and the query-less retry below
			// still runs.
			unresolvedUries.add(uriString);
		}
		
		// retry without the query part of the URI
		if (eObject == null) {
			// For example, "file:/m/a.emx?v=1#x" is retried as "file:/m/a.emx", which drops the
			// fragment as well; a '?' at index 0 gives no retry.
			int separatorIndex = uriString.lastIndexOf('?');
			if (separatorIndex > 0) {
				uriString = uriString.substring(0, separatorIndex);
				if (!unresolvedUries.contains(uriString)) {
					try {
						eObject = super.getEObject(URI.createURI(uriString), loadOnDemand);						
					} catch (Exception e) {
						unresolvedUries.add(uri.toString());
					}
				}
			}	
		}
		
		return eObject;
	}


	public MessageList getMessageList() {
		return this.messages;
	}
	
	public Map<Object, Object> getLoadOptions() {
		return this.loader.getUMLLoadOptions();
	}
	
	/**
	 * Caches the stereotype for multiple calls from any element of the same resourceSet.
	 * Do not modify the returned value and do not use with multiple resource sets,
	 * if documentation stereotype can be different per resource set. 
	 * @param element
	 * @return Documentation stereotype. 
	 */
	public final Stereotype getDocumentationStereotype(final Element element) {
		if (element == null) {
			return null;
		}
		
		// Once a stereotype is found, it is returned for any later element; a null result is not
		// cached, so the lookup repeats on the next call.
		if (this.documentationStereotype != null) {
			return this.documentationStereotype;
		}
		
		this.documentationStereotype = element.getApplicableStereotype(DOCUMENTATION_STEREOTYPE);
		return this.documentationStereotype;
	}
	
	public static RTResourceSet getRTResouceSet(EObject eObject) {
		if (eObject == null) {
			return null;
		}
		
		Resource res = eObject.eResource();
		// Returns null when the object has no resource or its resource belongs to a resource set
		// of another type.
		return res == null || !(res.getResourceSet() instanceof RTResourceSet) ? null : (RTResourceSet)res.getResourceSet();
	}
	

	public void dispose() {
		// Each resource is unloaded before the list is cleared, so the loaded content of resources
		// still referenced elsewhere is released too.
		this.getResources().forEach(res -> res.unload());
		this.getResources().clear();
	}
}
