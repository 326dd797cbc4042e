/*
 * Finds the UML package that serves as a default model for an element. It climbs to the outermost
 * containing package and reads the body of that package's first owned comment tagged with the
 * keyword as a URI. It then loads that resource into the element's own resource set and returns
 * its first root if that root is a package. Each step that finds nothing, and any exception during
 * loading, yields null.
 */
package com.ibm.xtools.modelcompiler.core.properties.impl;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UMLPackage;

public class PropertiesUtils {

	public static final String DEFAULT_MODEL_URI_KEYWORD = "defaultModelURI"; //$NON-NLS-1$

	public static org.eclipse.uml2.uml.Package getDefaultModel(Element element) {
		org.eclipse.uml2.uml.Package rootPackage = getRootPackage(element);
		if (rootPackage == null) {
			return null;
		}
		URI defaultModelURI = getDefaultModelURI(rootPackage);
		if (defaultModelURI == null) {
			return null;
		}

		Resource resource = element.eResource();
		if (resource == null) {
			return null;
		}
		ResourceSet resourceSet = resource.getResourceSet();
		if (resourceSet == null) {
			return null;
		}

		try {
			// Passing true loads the resource on demand into the same resource set; load failures
			// surface as exceptions and end in the catch below.
			Resource defaultModelResource = resourceSet.getResource(defaultModelURI, true);
			if (defaultModelResource == null) {
				return null;
			}
			
			EObject root = getFirstRoot(defaultModelResource);
			return (root instanceof org.eclipse.uml2.uml.Package) ? (org.eclipse.uml2.uml.Package) root : null;
		} catch(Exception e) {			
			return null;
		}
	}

	/**
	 * Every package on the container chain overwrites result, so the outermost one wins: a class
	 * in package P inside model M gives M. A null or proxy start gives null.
	 */
	public static org.eclipse.uml2.uml.Package getRootPackage(EObject element) {
		org.eclipse.uml2.uml.Package result = null;
		if (element != null && !element.eIsProxy()) {
			while (element != null) {
				if (UMLPackage.Literals.PACKAGE.isInstance(element)) {
					result = (org.eclipse.uml2.uml.Package) element;
				}
				element = element.eContainer();
			}
		}
		return result;
	}

	public static boolean isRootPackage(Object element) {
		boolean result = element instanceof EObject;
		if (result) {
			EObject eobject = (EObject) element;
			result = UMLPackage.Literals.PACKAGE.isInstance(eobject) && !eobject.eIsProxy()
					&& eobject.eContainer() == null;
		}
		return result;
	}

	/**
	 * A body that URI.createURI rejects with IllegalArgumentException gives null, as does a
	 * missing comment or a missing body.
	 */
	public static URI getDefaultModelURI(org.eclipse.uml2.uml.Package package_) {
		Comment locationComment = getDefaultModelComment(package_);
		if (locationComment != null) {
			String locationAsString = locationComment.getBody();
			if (locationAsString != null) {
				try {
					URI locationURI = URI.createURI(locationAsString);
					return locationURI;
				} catch (IllegalArgumentException e) {
					// fall through
				}
			}
		}
		return null;
	}

	public static EObject getFirstRoot(Resource resource) {
		if (resource.isLoaded()) {
			List contents = resource.getContents();
			if (!contents.isEmpty()) return (EObject) contents.get(0);
		}
		return null;
	}

	private static Comment getDefaultModelComment(org.eclipse.uml2.uml.Package rootPackage) {
		for (Comment comment : rootPackage.getOwnedComments()) {
			if (comment.hasKeyword(DEFAULT_MODEL_URI_KEYWORD)) {
				return comment;
			}
		}
		return null;
	}

}
