/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.resources.LogicalUMLResourceProvider (IBM,
 * not served by a registry): the logical resource of a UML model. A fragment resource (one whose
 * root element is contained by an element of another resource) belongs to the logical resource
 * of the resource that holds the model's top element; one logical resource per root resource.
 */
package com.ibm.xtools.uml.msl.internal.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;

public class LogicalUMLResourceProvider {

	private static final Map<Resource, ILogicalUMLResource> LOGICAL_RESOURCES = new WeakHashMap<Resource, ILogicalUMLResource>();

	private LogicalUMLResourceProvider() {
		// static methods only
	}

	public static ILogicalUMLResource getLogicalUMLResource(EObject element) {
		return getLogicalUMLResource(element == null ? null : element.eResource());
	}

	public static ILogicalUMLResource getLogicalUMLResource(Resource resource) {
		if (resource == null || resource.getContents().isEmpty()) {
			return UnknownLogicalUMLResource.INSTANCE;
		}
		EObject top = EcoreUtil.getRootContainer(resource.getContents().get(0));
		if (!(top instanceof Element) || top.eResource() == null) {
			return UnknownLogicalUMLResource.INSTANCE;
		}
		final Resource root = top.eResource();
		synchronized (LOGICAL_RESOURCES) {
			ILogicalUMLResource logical = LOGICAL_RESOURCES.get(root);
			if (logical == null) {
				logical = new ILogicalUMLResource() {
					public List<Resource> getAllFragments() {
						List<Resource> fragments = new ArrayList<Resource>();
						for (TreeIterator<EObject> i = root.getAllContents(); i.hasNext();) {
							for (EObject child : i.next().eContents()) {
								Resource r = child.eResource();
								if (r != null && r != root && !fragments.contains(r)) {
									fragments.add(r);
								}
							}
						}
						return fragments;
					}
				};
				LOGICAL_RESOURCES.put(root, logical);
			}
			return logical;
		}
	}

	/**
	 * The logical resource of the resource, as getLogicalUMLResource.
	 */
	public static ILogicalUMLResource findLogicalUMLResource(Resource resource) {
		return getLogicalUMLResource(resource);
	}
}
