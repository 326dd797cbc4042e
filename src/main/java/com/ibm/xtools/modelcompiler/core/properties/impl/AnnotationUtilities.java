/*
 * Static wrappers over EcoreUtil that write or read one string entry of a model element's
 * EAnnotation, chosen by annotation source and key.
 */
package com.ibm.xtools.modelcompiler.core.properties.impl;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Annotation Utilities
 */
public class AnnotationUtilities
{

    public static void setValue( EModelElement object, String source, String key, String value )
    {
        EcoreUtil.setAnnotation( object, source, key, value );
    }

    public static String getValue( EModelElement object, String source, String key )
    {
        return EcoreUtil.getAnnotation( object, source, key );
    }
}
