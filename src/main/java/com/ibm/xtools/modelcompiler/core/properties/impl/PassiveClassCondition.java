/*
 * A Condition that accepts either the exact string "PassiveClass" or an EObject that RTUtils
 * reports as a passive class; any other input fails.
 */
package com.ibm.xtools.modelcompiler.core.properties.impl;

import com.hcl.xtools.modelcompiler.properties.api.Condition;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;

import org.eclipse.emf.ecore.EObject;

public class PassiveClassCondition extends Condition
{
    public static final Condition INSTANCE = new PassiveClassCondition();
    
    public static String PASSIVE_CLASS = "PassiveClass";

    public PassiveClassCondition()
    {
    }

    @Override
    public boolean isSatisfied( Object object )
    {
        
        // A string argument names an element kind rather than an element, so only an exact match
        // counts.
        if ( object instanceof String )
            return PassiveClassCondition.PASSIVE_CLASS.equals( object );
        
        if ( !( object instanceof EObject ) )
            return false;

        return RTUtils.isPassiveClass( (EObject) object );
        
    }

}
