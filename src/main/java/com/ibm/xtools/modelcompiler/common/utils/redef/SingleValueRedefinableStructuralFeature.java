/*
 * Wraps one EMF structural feature so its value can be read through the redefinition chain:
 * getValue maps an element to its contextual fragment for the given context and asks
 * RedefInternalUtil for the local or inherited value. getInheritedContent starts one step higher,
 * at the redefined element or superclass.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Element;

public class SingleValueRedefinableStructuralFeature implements RedefinableStructuralFeature {

	protected final EStructuralFeature feature;
	
	protected SingleValueRedefinableStructuralFeature(EStructuralFeature feature) {
		this.feature = feature;
	}
	
	@Override
	public EStructuralFeature getBasicFeature() {
		return feature;
	}
	
	@Override
	public Object getInheritedContent(Element fragment) {
		Element p = RedefUtil.getRedefinedElementOrSuperClass(fragment);
		if (p == null) return null;
		
		return getValue(p, p);
	}
	
	@Override
	public Object getValue(Element element, EObject contextProvider) {
		return RedefInternalUtil.getLocalOrInheritedValue(RedefUtil.getContextualFragment(element, contextProvider), feature);
	}

	// TODO this should be part of the public RedefinableStructuralFeature protocol
	public boolean isValueInherited(Element element, EObject contextProvider) {
		element = RedefUtil.getContextualFragment(element, contextProvider);
		// A value counts as inherited exactly when the contextual fragment has not set the feature
		// itself.
		return false == element.eIsSet(feature);
	}
	
	@Override
	public boolean isApplicable(Element element) {
		return element.eClass().getEAllStructuralFeatures().contains(feature);
	}
}
