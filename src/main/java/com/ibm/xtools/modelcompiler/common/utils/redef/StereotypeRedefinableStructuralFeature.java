/*
 * Treats an element's applied stereotypes and their attribute values as one redefinable feature.
 * Reads first resolve the element to its contextual fragment, then walk up the redefined elements
 * until one holds a value for the stereotype path. Writes and absorption copy stereotype
 * applications, keywords and attribute values from a redefined element into the redefining one,
 * and leave values already set there alone. The class has no instance fields, so the shared
 * instance carries no state between calls.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.BasicEObjectImpl;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.Stereotype;

class StereotypeRedefinableStructuralFeature implements RedefinableStructuralFeature {
	static StereotypeRedefinableStructuralFeature instance = new StereotypeRedefinableStructuralFeature();
	
	public EStructuralFeature getBasicFeature() {
		return null;
	}

	public Object getValue(Element element, EObject contextProvider) {
		// Returns the contextual fragment itself rather than a value, which is the kind of Element
		// that setValue expects as its value argument.
		return RedefUtil.getContextualFragment(element, contextProvider);
	}

	public Object getInheritedContent(Element fragment) {
		assert false;
		return null;
	}

	public void setValue(Element element, Object value) {
		if(false == value instanceof Element) {	
			assert false;
			return;
		}
		
		Element from = (Element)value;
		// Applying the source's stereotypes first gives each setValue below a stereotype
		// application on the target to write into.
		onRedefine(from, element);
		
		for(Iterator<Stereotype> i = from.getAppliedStereotypes().iterator(); i.hasNext();) {
			Stereotype stereotype = i.next();
			for(Iterator<Property> i2 = stereotype.getOwnedAttributes().iterator(); i2.hasNext();) {
				Property property = i2.next();
				String name = property.getName();
				// Properties with the base_ prefix link a stereotype application to the element it
				// extends, so they are not copied as tagged values.
				if(name.startsWith(METACLASS_ROLE_PREFIX)) {
					// this is a metaclass property
					continue;
				}
				element.setValue(stereotype, name, from.getValue(stereotype, name));
			}
		}
	}
	
	public boolean isApplicable(Element element) {
		return true;
	}
	
	/**
	 * When no stereotype of that name is applied to the contextual fragment, the result is null.
	 */
	public Object getValue(Element element, EObject contextProvider, String stereotypeName, String path) {
		element = RedefUtil.getContextualFragment(element, contextProvider); // 'element' is now a contextual fragment

		Stereotype stereotype = element.getAppliedStereotype(stereotypeName);
		if(stereotype != null) {
			// This one-slot array lets doGetValue report which element in the chain supplied the
			// value; getValue ignores it.
			Element[] owner = new Element[] { null };
			return doGetValue(element, stereotype, path, owner);
		}
		else { // no stereotype of the given name is applied
			return null;
		}
	}
	
	// TODO warning: only tells if some ancestor (as opposed to sibling) defines it
	public boolean isValueInherited(Element element, EObject contextProvider, String stereotypeName, String path) {
		element = RedefUtil.getContextualFragment(element, contextProvider); // 'element' is now a contextual fragment

		Stereotype stereotype = element.getAppliedStereotype(stereotypeName);
		Element owner[] = new Element[] { null };
		if(stereotype != null) { 
			doGetValue(element, stereotype, path, owner);
		}
		// With no applied stereotype, owner stays empty and the value reads as not inherited.
		// Otherwise it is inherited when it came from an element other than the fragment itself.
		if(null == owner[0]) return false;
		return element != owner[0];
	}


	/**
	 * Recurses up the redefinition chain while the current element has no value for the path. It
	 * stops at the first element that has one, or at the chain's root, and records that element in
	 * owner[0]. Example: C redefines B, which redefines A, and the value is set only on B. C lacks
	 * it, so the call recurses to B, which has it; owner[0] becomes B and B's value is returned.
	 */
	private Object doGetValue(Element element, Stereotype stereotype, String path, Element[] owner) {
		// without a local value, delegate to the redefined element if there is one
		Element redefined = RedefUtil.getRedefinedElement(element);
		if(null != redefined && !hasValue(element, stereotype, path)) {
			return doGetValue(redefined, stereotype, path, owner);
		}
		// else we found it at this element
		owner[0] = element;
		Object value = null;
		try {
			// UML2 getValue throws IllegalArgumentException for an unknown property or an
			// unapplied stereotype, and that case yields null.
			value = element.getValue(stereotype, path);
		} catch(IllegalArgumentException iae) {
			// no such value
		}
		return  value;
	}
	
	/**
	 * Reads the raw stored slot of the stereotype application with dynamicGet, so a value counts
	 * only when that slot actually holds a non-null object.
	 */
	private boolean hasValue(Element element, Stereotype stereotype, String path) {
		EObject sa = element.getStereotypeApplication(stereotype);
		if(sa == null) return false;
		
		if(false == sa instanceof DynamicEObjectImpl) {
			assert false;
			return false;
		}
		
        EStructuralFeature feature;
        EClass eClass = sa.eClass();

        if(sa != null) {
	        // Each '::'-separated segment is converted to a valid Java identifier and looked up as
	        // a feature name; the first segment that names a feature decides the result.
	        String[] elements = path.split("::");
	        for (String element2 : elements) {
	            feature = null;
	            
	            String tagName = element2;	    
	            feature = eClass.getEStructuralFeature(UML2Util.getValidJavaIdentifier(tagName));
	            
	            if (feature != null) {
	              // found sa, so get value
	        	  Object value =  ((DynamicEObjectImpl)sa).dynamicGet(((BasicEObjectImpl)sa).eDerivedStructuralFeatureID(feature));
	              return  value != null;
	            }
	        } // for
        } // sa != null
        return false;
	}
	
	/**
	 * For each stereotype applied to the redefined element or superclass, copies every attribute
	 * value the redefining element does not already hold, but only when that stereotype is also
	 * applied to the redefining element.
	 */
	public void absorbInheritedContent(Element redefining, Classifier newRootRedefContext, boolean absorbCollections, boolean absorbReferencees, Map<Element, Element> replacements) {
		Element redefined = RedefUtil.getRedefinedElementOrSuperClass(redefining);
		if(null == redefined) return;
		
		for(Iterator<Stereotype> i = redefined.getAppliedStereotypes().iterator(); i.hasNext();) {
			Stereotype stereotype = i.next();
			for(Iterator<Property> i2 = stereotype.getOwnedAttributes().iterator(); i2.hasNext();) {
				Property property = i2.next();
				String name = property.getName();
				if(redefining.hasValue(stereotype, name)) continue; // if 'redefining' has itself an (enforced) value, do not overwrite with inherited value
				if(redefining.isStereotypeApplied(stereotype)) {
					redefining.setValue(stereotype, name, redefined.getValue(stereotype, name));
				}
			}
		}
	}
	
	/**
	 * Performs the same per-attribute copy as absorbInheritedContent, from the redefined element
	 * or superclass.
	 */
	public void absorbInheritedContentFromPredecessor(Element redefining, Map<Element, Element> replacements) {
		Element redefined = RedefUtil.getRedefinedElementOrSuperClass(redefining);
		if(null == redefined) return;
		
		for(Iterator<Stereotype> i = redefined.getAppliedStereotypes().iterator(); i.hasNext();) {
			Stereotype stereotype = i.next();
			for(Iterator<Property> i2 = stereotype.getOwnedAttributes().iterator(); i2.hasNext();) {
				Property property = i2.next();
				String name = property.getName();
				if(redefining.hasValue(stereotype, name)) continue; // if 'redefining' has itself an (enforced) value, do not overwrite with inherited value
				if(redefining.isStereotypeApplied(stereotype)) {
					redefining.setValue(stereotype, name, redefined.getValue(stereotype, name));
				}
			}
		}
	}
	
	public void onExclude(RedefinableElement el) {
		// The list is copied first because unapplying changes the applied-stereotype list.
		// Unapplying and then reapplying replaces each application with a fresh one, dropping any
		// attribute values that were set.
		List<Stereotype> list = new ArrayList<Stereotype>(el.getAppliedStereotypes());
		for(Iterator<Stereotype> i = list.iterator(); i.hasNext();) {
			Stereotype stereotype = i.next();
			el.unapplyStereotype(stereotype);
		}
		for(Iterator<Stereotype> i = list.iterator(); i.hasNext();) {
			Stereotype stereotype = i.next();
			el.applyStereotype(stereotype);
		}
	}
	
	/**
	 * Adds only the stereotypes and keywords that the redefining element lacks, so repeated calls
	 * do not apply or add them twice.
	 */
	public void onRedefine(Element redefined, Element redefining) {
		for(Iterator<Stereotype> i = redefined.getAppliedStereotypes().iterator(); i.hasNext();) {
			Stereotype stereotype = i.next();
			if(null == redefining.getStereotypeApplication(stereotype)) {
				redefining.applyStereotype(stereotype);
			}
		}
		List<String> keywords = redefining.getKeywords();
		for(Iterator<String> i= redefined.getKeywords().iterator(); i.hasNext();) {
			String keyword = i.next();
			if(false == keywords.contains(keyword)) {
				redefining.addKeyword(keyword);
			}
		}
	}

	public void copyContent(Element from, Element to) {
		copyLocalContent(from, to);
	}
	
	public void copyLocalContent(Element from, Element to) {
		// we do not actually copy but we are redirecting to the setValue method (using the same interface)
		// TODO reorganize the RedefinableStructuralFeature protocol
		setValue(to, from);
	}

	private static final String METACLASS_ROLE_PREFIX = "base_";
}
