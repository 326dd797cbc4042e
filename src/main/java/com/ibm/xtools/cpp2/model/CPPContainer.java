/*
 * Resource that holds a list of other resources, so containers can nest inside one another.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPResource
 */
public interface CPPContainer extends CPPResource {
	EList<CPPResource> getResources();
}
