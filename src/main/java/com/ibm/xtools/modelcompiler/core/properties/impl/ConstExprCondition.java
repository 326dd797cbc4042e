/*
 * A Condition met only by EObjects whose EClass is exactly UML Operation or Property; anything
 * else, strings included, is rejected.
 */
package com.ibm.xtools.modelcompiler.core.properties.impl;

import com.hcl.xtools.modelcompiler.properties.api.Condition;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.UMLPackage;

public class ConstExprCondition extends Condition
{
    public static final Condition INSTANCE = new ConstExprCondition();

    public ConstExprCondition()
    {
    }

    @Override
    public boolean isSatisfied( Object object )
    {
        if ( !( object instanceof EObject ) )
            return false;

        // Comparing the EClass with equals matches the exact metaclass, so subclasses such as Port
        // do not qualify.
        return UMLPackage.Literals.OPERATION.equals( ( (EObject) object ).eClass() ) ||  UMLPackage.Literals.PROPERTY.equals( ( (EObject) object ).eClass() ) ;
        
    }

}
