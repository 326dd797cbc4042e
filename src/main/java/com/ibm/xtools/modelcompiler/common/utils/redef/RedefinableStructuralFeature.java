/*
 * A model feature whose value is resolved across fragments; RedefUtil.getValue matches
 * getBasicFeature and then calls getValue.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Element;

public interface RedefinableStructuralFeature
{
	EStructuralFeature getBasicFeature();

	boolean isApplicable(Element element);

	Object getInheritedContent(Element element);

	Object getValue(Element element, EObject contextHint);
}
