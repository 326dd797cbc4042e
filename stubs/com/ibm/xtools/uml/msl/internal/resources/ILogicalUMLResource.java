/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.resources.ILogicalUMLResource (IBM, not
 * served by a registry): a model as one logical resource, its root resource and the fragment
 * resources its elements are kept in.
 */
package com.ibm.xtools.uml.msl.internal.resources;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

public interface ILogicalUMLResource {

	/**
	 * The resources, other than the root resource, that hold elements of the model.
	 */
	List<Resource> getAllFragments();
}
