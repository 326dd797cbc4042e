/*
 * A Condition that accepts either the exact string "Capsule" or an EObject that RTUtils reports as
 * a capsule; any other input fails.
 */
package com.ibm.xtools.modelcompiler.core.properties.impl;

import com.hcl.xtools.modelcompiler.properties.api.Condition;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;

import org.eclipse.emf.ecore.EObject;

public class CapsuleCondition extends Condition
{
    public static final Condition INSTANCE = new CapsuleCondition();
    
    public static String CAPSULE = "Capsule";

    public CapsuleCondition()
    {
    }

    @Override
    public boolean isSatisfied( Object object )
    {
        
        // A string argument names an element kind rather than an element, so only an exact match
        // counts.
        if ( object instanceof String )
            return CapsuleCondition.CAPSULE.equals( object );
        
        if ( !( object instanceof EObject ) )
            return false;

        return RTUtils.isCapsule( (EObject) object );
        
    }

}
