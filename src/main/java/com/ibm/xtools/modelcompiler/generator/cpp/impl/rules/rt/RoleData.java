package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Property;

/**
 * Data for a capsule role (a capsule part).
 */
public final class RoleData extends ElementData<Property> {

	/**
	 * Role data
	 * 
	 * @param part
	 *            The capsule part
	 */
	RoleData(Property part) {
		super(part);
	}

	/*
	 * @see com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.ElementData#setContext(org.eclipse.uml2.uml.Class)
	 */
	@Override
	void setContext(Class context) {
		if (context != getElement().getOwner()) {
			setInherited();
		}
	}
}
