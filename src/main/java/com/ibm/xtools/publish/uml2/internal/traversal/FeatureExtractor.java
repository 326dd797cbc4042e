package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.xtools.transform.core.AbstractContentExtractor;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.transform.core.Transform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.query.conditions.Condition;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * The FeatureExtractor retrieves from the context element the collection of
 * elements held by the feature with the given name.
 */

public class FeatureExtractor
		extends AbstractContentExtractor {

	/**
	 * The name of the feature in the EObject.
	 */
	protected String featureName;

	/**
	 * Type whose package decides whether package-visible elements are included.
	 */
	private Type descendent;

	/**
	 * Construct the extractor with the feature name, and the name of the node that will be associated
	 * with this feature.
	 */
	public FeatureExtractor(String featureName, String nodeName) {

		this.featureName = featureName;

		// set the accept condition, that verifies there are features that will be returned by the extractor.
		setAcceptCondition(new Condition() {

			public boolean isSatisfied(Object object) {
				if (object instanceof EObject
						&& getFeatureContents((EObject) object, getFeature()) != null) {
					return true;
				} else {
					return false;
				}
			}
		});

		Transform t;
		// Create a new Transform for this associated rule
		t = new Transform();
		// Set the rules for this Transform.
		t.add(new NonContainmentReferenceFeatureRule(nodeName));
		// Associate this transform with the content extractor.
		setTransform(t);
		descendent = null;

	}

	public void setDescendent(org.eclipse.uml2.uml.Type descendent) {
		this.descendent = descendent;
	}

	/**
	 * Collects the elements of the feature's collection that pass
	 * {@link #verifyInclude(Object, EObject)}.
	 */
	protected void collectFeatures(Collection collection, EObject current) {
		Object o = getFeatureContents(current, getFeature());
		if (o instanceof Collection) {
			for (Iterator i = ((Collection) o).iterator(); i.hasNext();) {
				Object n = i.next();
				if (verifyInclude(n,current)) {
					collection.add(n);
				}
			}
		}
	}

	/**
	 * Checks to see if the Erf HTML report should add this object.
	 */
	protected boolean verifyInclude(Object o, EObject current) {
		if (o instanceof NamedElement) {
			NamedElement n = (NamedElement) o;
			if (n.getVisibility() == VisibilityKind.PRIVATE_LITERAL) {
				return false;
			} else if (n.getVisibility() == VisibilityKind.PACKAGE_LITERAL) {
				if (null == descendent) {
					return true;
				} else if (!(current instanceof Type)){
					return true;
				} else {
					Type t = (Type) current;
					/*
					 * Check the packages, and include the element only if
					 * both are from the same package.
					 */
					org.eclipse.uml2.uml.Package descendantPackage = descendent.getNearestPackage();
					org.eclipse.uml2.uml.Package currentPackage = t.getNearestPackage();
					
					if (descendantPackage == null || currentPackage == null) {
						return false;
					} else if (descendantPackage.equals(currentPackage)) {
						return true;
					}
				}
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Execute the feature extractor.
	 * 
	 * @param context
	 *            the context element as read from the resource.
	 */
	public Collection execute(ITransformContext context) throws Exception {
		// First we need to get the target of the transform context,
		// the context element.
		Object target = context.getSource();
		Collection results = null;
		// We now check that the context element is an EObject as expected.
		if (target instanceof EObject) {
			EObject eObject = (EObject) target;
			// The execute returns the collection of EObjects, we create a collection here
			results = new ArrayList();
			// Fill in the collection with features gathered from using the getFeature() call.

			collectFeatures(results, eObject);

		}

		return results;

	}

	/**
	 * Return the name of the feature whose collection of targets is gathered.
	 */
	public String getFeature() {
		return featureName;
	}
	
	/**
	 * Returns the value of the named feature of the target, or null if the
	 * target has no such feature.
	 */
	protected Object getFeatureContents(EObject target, String featureName) {
		EStructuralFeature eStructuralFeature = target.eClass().getEStructuralFeature(featureName);
		// If the passed featureName is invalid, the return value can be null
		if (eStructuralFeature != null) {
			return target.eGet(eStructuralFeature);
		} else {
			return null;
		}
	}
}
