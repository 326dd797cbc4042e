/*
 * Wraps a non-null EMF object as a message context, so that a message can point at a model
 * element. Equality and hashing come from the wrapped object, and the text form is its UML
 * qualified text.
 */
package com.ibm.xtools.modelcompiler.common;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * Represents the model element used for defining message context
 */
public class EObjectContext implements MessageContext {

    final public EObject eObject;

    public EObjectContext(final EObject eObject) {
        this.eObject = eObject;
        // The check runs after the field is assigned, but a null argument still throws, so no
        // instance with a null eObject leaves the constructor.
        if (eObject == null) {
            throw new IllegalArgumentException("EObjectContext: eObject cannot be NULL");
        }
    }

    @Override
    public int hashCode() {
        return this.eObject.hashCode();
    }

    @Override
    public boolean equals(final Object context) {
        if (this == context)
            return true;
        // Both classes must be exactly EObjectContext, so a subclass instance is only ever equal
        // to itself.
        if (this.getClass() == EObjectContext.class && context.getClass() == EObjectContext.class) {
            return this.eObject.equals(((EObjectContext) context).eObject);
        }
        return false;
    }

    @Override
    public String toString() {
        return UMLUtil.getQualifiedText(this.eObject);
    }
}
