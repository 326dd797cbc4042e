/*
 * Stand-in for RSA's com.ibm.xtools.uml.transform.core.IsElementKindCondition (IBM, not served
 * by a registry): holds for the instances of a class and of its subclasses.
 */
package com.ibm.xtools.uml.transform.core;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.query.conditions.eobjects.EObjectCondition;

public class IsElementKindCondition extends EObjectCondition {

	private final EClass kind;

	public IsElementKindCondition(EClass kind) {
		this.kind = kind;
	}

	public boolean isSatisfied(EObject eObject) {
		return kind.isInstance(eObject);
	}
}
