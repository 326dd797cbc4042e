/*
 * Decides whether a C++ annotation property may be applied to an element by looking up the
 * Condition registered for the property id and testing the element against it. The constructor
 * fills the map once, and canApply only reads it.
 */
package com.ibm.xtools.modelcompiler.core.properties.impl;

import com.hcl.xtools.modelcompiler.properties.api.Condition;
import com.hcl.xtools.modelcompiler.properties.api.IPropertyApplicationChecker;
import com.hcl.xtools.modelcompiler.properties.impl.CppAnnotationProperties;

import java.util.HashMap;
import java.util.Map;

public class CppAnnotationPropertiesChecker implements IPropertyApplicationChecker
{
    /**
     * Maps property ids from CppAnnotationProperties to the Condition an element must meet; a
     * property absent from the map is never applicable.
     */
    Map< String, Condition > conditionMap;

    public CppAnnotationPropertiesChecker()
    {
        conditionMap = new HashMap< String, Condition >();
        initializeMap();
    }

    private void initializeMap()
    {
        // Most properties here are limited to passive classes; override needs an operation, and
        // constExpression an operation or property.
        conditionMap.put( CppAnnotationProperties.constParameterDecodeFunction.getId(), PassiveClassCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.overrideFunction.getId(), OperationCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.constExpression.getId(), ConstExprCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.moveConstructorDefault.getId(), PassiveClassCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.moveAssignmentOperatorDefault.getId(), PassiveClassCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.copyConstructorDefault.getId(), PassiveClassCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.copyConstructorDelete.getId(), PassiveClassCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.defaultConstructorDefault.getId(), PassiveClassCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.defaultConstructorDelete.getId(), PassiveClassCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.copyAssignmentOperatorDefault.getId(), PassiveClassCondition.INSTANCE );
        conditionMap.put( CppAnnotationProperties.copyAssignmentOperatorDelete.getId(), PassiveClassCondition.INSTANCE );

    }

    @Override
    public boolean canApply( String language, Object elem, String type, String property )
    {

        // The type argument is not consulted; a null language, element or property id is rejected
        // at once.
        if ( ( language == null ) || ( elem == null ) || ( property == null ) )
            return false;

        // Only the exact string "C++" is handled; any other language returns false.
        if ( language.equals( "C++" ) )
        {
            Condition con = conditionMap.get( property );

            if ( ( con != null ) && ( con.isSatisfied( elem ) ) )
                return true;
            else
                return false;

        }
        return false;

    }

    /**
     * After this, canApply returns false for every property, since no condition can be found.
     */
    public void clear()
    {
        conditionMap.clear();

    }

}
