/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.resources.UnknownLogicalUMLResource (IBM,
 * not served by a registry): the logical resource of a resource that holds no UML model.
 */
package com.ibm.xtools.uml.msl.internal.resources;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

public class UnknownLogicalUMLResource implements ILogicalUMLResource {

	static final UnknownLogicalUMLResource INSTANCE = new UnknownLogicalUMLResource();

	private UnknownLogicalUMLResource() {
		// one instance
	}

	public List<Resource> getAllFragments() {
		return Collections.emptyList();
	}
}
