/*
 * Reads the type and multiplicity bounds of a property as seen in a redefinition context. Each
 * public getter calls the singleton of a small nested class that binds one UML feature (type,
 * upper value or lower value) to the lookup of SingleValueRedefinableStructuralFeature. The getter
 * then casts the returned Object to the expected type. RedefPortUtil extends this class, so the
 * same getters also serve ports.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;

public class RedefPropertyUtil extends RedefUtil {
	public static Type getType(Property property, EObject contextHint) {
		return (Type) PropertyType.instance.getValue(property, contextHint);
	}

	public static ValueSpecification getUpperValue(Property property, EObject contextHint) {
		return (ValueSpecification) PropertyUpperValue.instance.getValue(property, contextHint);
	}

	public static ValueSpecification getLowerValue(Property property, EObject contextHint) {
		return (ValueSpecification) PropertyLowerValue.instance.getValue(property, contextHint);
	}

	static class PropertyType extends SingleValueRedefinableStructuralFeature {
		/**
		 * A single shared instance per feature; the getters never create new instances.
		 */
		static PropertyType instance = new PropertyType();

		PropertyType() {
			// The feature passed to the superclass decides what getValue reads; the class adds
			// nothing else.
			super(uml2.getTypedElement_Type());
		}
	}

	static class PropertyUpperValue extends SingleValueRedefinableStructuralFeature {
		static PropertyUpperValue instance = new PropertyUpperValue();

		PropertyUpperValue() {
			super(uml2.getMultiplicityElement_UpperValue());
		}
	}

	static class PropertyLowerValue extends SingleValueRedefinableStructuralFeature {
		static PropertyLowerValue instance = new PropertyLowerValue();

		PropertyLowerValue() {
			super(uml2.getMultiplicityElement_LowerValue());
		}
	}
}
