/*
 * UML factory whose created properties and ports are RTPropertyImpl and RTPortImpl instances,
 * while all other element kinds come from the standard factory.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.internal.impl.UMLFactoryImpl;

public class RTUMLFactory extends UMLFactoryImpl {

	@Override
	public Property createProperty() {		
		return new RTPropertyImpl();
	}

	@Override
	public Port createPort() {
		return new RTPortImpl();
	}
}
