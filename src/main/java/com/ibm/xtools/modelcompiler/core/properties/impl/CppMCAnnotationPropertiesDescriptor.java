/*
 * Exposes C++ annotation properties of EMF model elements to a property UI, reading and writing
 * each value as an annotation under one fixed source URI and the property's annotation key. A read
 * with no stored value falls back to the value on the element's root package or default model,
 * then to the property's own default. A condition checker decides which properties apply to an
 * element, and both reads and writes skip properties it rejects. The value comparator and the
 * inherited lookup together let isOverridden and applyDefaults detect and clear explicit values.
 */
package com.ibm.xtools.modelcompiler.core.properties.impl;

import com.hcl.xtools.modelcompiler.properties.api.IAnnotationProperty;
import com.hcl.xtools.modelcompiler.properties.api.IPropertyApplicationChecker;
import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyActionDelegator;
import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyDescriptor;
import com.hcl.xtools.modelcompiler.properties.impl.CppAnnotationProperties;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

public class CppMCAnnotationPropertiesDescriptor implements IRTPropertyDescriptor
{
    
    public static String LANGUAGE = "C++";
    /**
     * Orders null before any non-null value and compares two Strings or two Booleans naturally;
     * isOverridden only tests the result against 0 to decide equality.
     */
    private final Comparator< Object > valueComparator;
    final private IPropertyApplicationChecker conditionChekcer;
    IRTPropertyActionDelegator delegator;

    public CppMCAnnotationPropertiesDescriptor(IRTPropertyActionDelegator input)
    {
        delegator = input;
        valueComparator = ( v1, v2 ) -> {
            if ( ( v1 == null ) && ( v2 == null ) )
                return 0;
            else if ( ( v1 == null ) && ( v2 != null ) )
                return -1;
            else if ( ( v2 == null ) && ( v1 != null ) )
                return 1;

            // The sort order to be used is by default alphabetical
            if ( ( v2 instanceof String ) && ( v1 instanceof String ) )
                return ( (String) v1 ).compareTo( (String) v2 );
            else if ( ( v2 instanceof Boolean ) && ( v1 instanceof Boolean ) )
                return ( (Boolean) v1 ).compareTo( (Boolean) v2 );

            // Any other pair, including values of mixed types, gives -1, so such a pair is never
            // treated as equal.
            return -1;

        };

        conditionChekcer = new CppAnnotationPropertiesChecker();
    }

    @Override
    public Object getPropertyValue( Object elem, String group, String property )
    {
        
        if ( !isValidElement( elem ) )
            return null;

        IAnnotationProperty cppProperty = getProperty( elem, property );

        if ( cppProperty == null )
            return null;

        // Only a value stored on this element itself is read here; inheritance is handled below.
        Object currentValue = AnnotationUtilities.getValue( (EModelElement) elem, getSourceURI(), cppProperty.getAnnotationKey() );

        // If there is no value explicitly defined, check if the parent has
        // a value and return that value
        if ( currentValue == null )
        {
            // Because of this fallback, an unset property reads the same as its inherited value,
            // which is what lets isOverridden see unset properties as not overridden.
            currentValue = getInheritedValue( elem, group, property );

        }
        // For Boolean values stored as a String, return Boolean type
        // for UI to treat as the appropriate value
        if ( ( currentValue instanceof String ) && ( Boolean.TRUE.toString().equals( (String) currentValue ) || Boolean.FALSE.toString().equals( (String) currentValue ) ) )
            return Boolean.parseBoolean( (String) currentValue );

        return currentValue;
    }

    private IAnnotationProperty getProperty( Object elem, String property )
    {
        IAnnotationProperty cppProperty;
        cppProperty = CppAnnotationProperties.valueOf( property );

        // A property is returned only when the lookup finds it and the checker applies it to this
        // element, so get and set do nothing for properties that do not apply.
        if ( ( cppProperty != null ) && ( isApplied( LANGUAGE, elem, cppProperty.getGroup(), property ) ) )
        {
            return cppProperty;
        }
        return null;
    }

    private String getSourceURI()
    {
        return "com.hcl.xtools.properties";
    }

    private boolean isValidElement( Object elem )
    {
        return ( elem instanceof EModelElement );
    }

    @Override
    public void setPropertyValue( Object elem, String group, String property, Object newValue )
    {
       
        if ( !isValidElement( elem ) )
            return;

        IAnnotationProperty cppProperty = getProperty( elem, property );

        if ( cppProperty == null )
            return;

        // Values become strings before storing, so Boolean.FALSE is stored as "false" and read
        // back as Boolean false by getPropertyValue.
        String valueToSet = null;
        if ( newValue instanceof String )
            valueToSet = (String) newValue;

        if ( newValue instanceof Boolean )
            valueToSet = ( (Boolean) newValue ).toString();

        // null removes the value, so that the inherited one applies
        if ( valueToSet == null && newValue != null )
            return;

        AnnotationUtilities.setValue( (EModelElement) elem, getSourceURI(), cppProperty.getAnnotationKey(), valueToSet );
    }

    @Override
    public Map< String, Object > getAllProperties( Object elem )
    {
       
        // Groups every known property by its group without consulting the checker or the element;
        // each map value is the list of property ids for that group.
        return Arrays.asList( CppAnnotationProperties.values() ).stream().collect( Collectors.groupingBy( IAnnotationProperty::getGroup,
                Collectors.collectingAndThen( Collectors.mapping( IAnnotationProperty::getId, Collectors.toList() ), l -> (Object) l ) ) );
    }

    @Override
    public List< Object > getAllProperties( Object elem, String group )
    {
       
        // Unlike the map variant, this keeps only properties of the given group that apply to the
        // element, and returns the property objects themselves rather than their ids.
        return Arrays.asList( CppAnnotationProperties.values() ).stream().filter( s -> s.getGroup().equals( group ) && ( isApplied( LANGUAGE, elem, group, s.getId() ) ) ).collect( Collectors.toList() );
    }

    @Override
    public String getId()
    {
        return "com.ibm.xtools.umldt.rt.cpp.ui.annotation.descriptor.cpp";
    }

    @Override
    public List< String > getGroups()
    {
        
        return Arrays.asList( IRTPropertyDescriptor.Groups.General_Annotation.toString(), IRTPropertyDescriptor.Groups.TargetRTS_Annotation.toString() );
    }

    @Override
    public String getLanguage()
    {
        return LANGUAGE;
    }

    @Override
    public Object getInheritedValue( Object elem, String group, String property )
    {
        
        if ( !( elem instanceof EObject ) )
            return null;

        // Look up the parent model and return the default value for this
        // property
        org.eclipse.uml2.uml.Package rootPackage = null;

        Element parent = null;

        // A non-root element inherits from its root package, while a root package inherits from
        // the default model.
        if ( !PropertiesUtils.isRootPackage( elem ) )
            rootPackage = PropertiesUtils.getRootPackage( (EObject) elem );
        else
            rootPackage = PropertiesUtils.getDefaultModel( (Element) elem );

        Object inheritedValue = null;
        // The lookup goes through getPropertyValue, so the root's own value is subject to the same
        // applicability check and Boolean conversion.
        if ( rootPackage != null )
            inheritedValue = getPropertyValue( rootPackage, group, property );

        // If no default value has been defined or found for the model;
        // fallback and look up the default value defined in the property
        // itself
        if ( inheritedValue == null )
        {
            // The property default is used only when the property applies to the original element.
            IAnnotationProperty anProperty = getProperty( elem, property );
            if ( anProperty != null )
                inheritedValue = anProperty.getDefaultValue();

        }
        return inheritedValue;
    }

    @Override
    public boolean isOverridden( String language, Object elem, String group )
    {

        
        List< IAnnotationProperty > properties = this.getAllProperties( elem, group ).stream().filter( IAnnotationProperty.class::isInstance ).map( IAnnotationProperty.class::cast )
                .collect( Collectors.toList() );

        for ( IAnnotationProperty pr : properties )
        {
            // Reports an override as soon as one applicable property's effective value differs
            // from its inherited value, so an explicit value equal to the inherited one does not
            // count.
            if ( valueComparator.compare( getInheritedValue( elem, group, pr.getId() ), getPropertyValue( elem, group, pr.getId() ) ) != 0 )
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void applyDefaults( String language, Object elem, String group )
    {

        List< IAnnotationProperty > properties = this.getAllProperties( elem, group ).stream().filter( IAnnotationProperty.class::isInstance ).map( IAnnotationProperty.class::cast )
                .collect( Collectors.toList() );

        // Passing null removes each explicit value, so afterwards every applicable property in the
        // group reads its inherited value.
        properties.stream().forEach( pr -> setPropertyValue( elem, group, pr.getId(), null ) );

    }

    @Override
    public boolean isApplied( String language, Object elem, String group, String property )
    {

        if ( conditionChekcer == null )
            return false;

        return conditionChekcer.canApply( language, elem, group, property ); 
    }

    @Override
    public String getType( Object elem, String group )
    {
        return null;
    }

    @Override
    public void clearCache()
    {
    }

    @Override
    public String[] getTypeNames( String language, Object element )
    {

        return null;
    }

    @Override
    public List< Object > getAllPropertiesForType( Object elem, String type, String group )
    {
        // Same as the grouped filter above, but the checker is given the type in place of an
        // element.
        return Arrays.asList( CppAnnotationProperties.values() ).stream().filter( s -> s.getGroup().equals( group ) && ( isApplied( LANGUAGE, type, group, s.getId() ) ) )
                .collect( Collectors.toList() );
    }

}
