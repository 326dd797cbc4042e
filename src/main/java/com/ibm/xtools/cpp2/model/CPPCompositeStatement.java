/*
 * Statement whose body is an ordered list of child statements.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPStatement
 */
public interface CPPCompositeStatement extends CPPStatement {
	EList<CPPStatement> getBody();
}
