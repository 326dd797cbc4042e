/*
 * Decides whether model elements and transformation nodes are left out of generation by an
 * optional filter; with no filter nothing is filtered. Element verdicts are cached per EObject.
 * The constructor seeds that cache with the platform: source IDs it can resolve, marked as
 * included, so later lookups for those objects skip the ID and name checks.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.utils;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenFilter;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.NamedElement;

public class CPPGenFilterHelper {

	final ICPPGenFilter filter;

	final IRTModelLoader loader;

	/**
	 * True means the element is filtered out and false means it is included.
	 */
	final Map<EObject, Boolean> cache;

	final MessageList messages;

	public CPPGenFilterHelper(ICPPGenFilter filter, IRTModelLoader loader, MessageList messages) {

		this.cache = new HashMap<EObject, Boolean>();
		this.filter = filter;
		this.loader = loader;
		this.messages = messages;

		cache();
	}

	// resolve platform URIs among the source IDs and mark them as included
	void cache() {

		if (this.filter == null) {
			return;
		}

		ResourceSet rs = loader.getResourceSet();

		filter.getSourceIDs().forEach(id -> {

			if (id.startsWith("platform:")) { //$NON-NLS-1$

				URI uri = URI.createURI(id);
				// With loadOnDemand false, only resources already in the set can resolve; a
				// failure is only reported.
				EObject eObject = rs.getEObject(uri, false);

				if (eObject == null) {
					this.messages.formatError("--genSource: failed to resolve URI %s", id); //$NON-NLS-1$
				} else {
					cache.put(eObject, Boolean.FALSE);
				}
			}
		});
	}

	public boolean isSourceFiltered(EObject eObject) {

		if (filter == null) {
			return false;
		}

		Boolean verdict = this.cache.get(eObject);

		if (verdict == null) {

			URI uri = EcoreUtil.getURI(eObject);

			// File URIs are turned into platform form so they can match the platform IDs in the
			// filter.
			if (uri.isFile()) {
				uri = loader.getPlatformURIResolver().deresolve(uri);
			}

			String id = eObject.eResource().getURIFragment(eObject);

			boolean included = filter.getSourceIDs().contains(id) || filter.getSourceIDs().contains(uri.toString());

			// Qualified names are tried last, and only then is the element cast to NamedElement.
			if (!included && !filter.getSourceQNames().isEmpty()) {
				NamedElement element = (NamedElement) eObject;
				included = filter.getSourceQNames().contains(element.getQualifiedName());
			}

			verdict = !included;

			cache.put(eObject, verdict);
		}

		return verdict;
	}

	/**
	 * @param node
	 * @return true if node should be filtered out
	 */
	public boolean isNodeFiltered(Node node) {

		if (filter == null) {
			return false;
		}

		URI id = node.task.getId();
		// File IDs are compared as normalized paths and lowercased on Windows; node verdicts are
		// not cached.
		String ref = id.isFile()
				? Paths.get(id.toFileString()).normalize().toString()
				: id.toString();

		if (Env.IS_WIN) {
			ref = ref.toLowerCase();
		}

		boolean included = filter.getTCs().contains(ref);

		return !included;
	}
}
