/*
 * Extracts the elements held in a named structural feature of a source EObject and renders each
 * through a rule that emits a non-containment reference node. The accept condition admits a source
 * only when the feature exists on its class and its value is non-null. execute then copies a
 * collection-valued feature's elements into a new list.
 */
package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.transform.core.AbstractContentExtractor;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.transform.core.Transform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.query.conditions.Condition;

public class ReferencingFeatureExtractor extends AbstractContentExtractor {
	
	protected String featureName;
	
	public ReferencingFeatureExtractor(String featureName, String nodeName) {
		super();
		this.featureName = featureName;
		setAcceptCondition(new Condition(){
			public boolean isSatisfied(Object object) {
				if (object instanceof EObject) {
					Object o = getFeatureContents((EObject)object, getFeature());
					if (o != null) 
						return true;
				}
				return false;
			}
		});
		Transform t = new Transform();
		t.add(new NonContainmentReferenceFeatureRule(nodeName){
			
			// Identifies each referenced element by the ID its resource assigns, via
			// MSLResourceUtils.
			protected String getXMIId(EObject target) {
				return MSLResourceUtils.getEObjectID(target);
			}
		});
		setTransform(t);
	}
	
	public String getFeature() {
		return featureName;
	}
	
	public Collection execute( ITransformContext context ) throws Exception {
		Object target = context.getSource();
		Collection results = null;
		if (target instanceof EObject) {
			results = new ArrayList();
			collectFeatures(results, (EObject)target);
		}
		// Returns null rather than an empty list when the source is not an EObject.
		return results;
	}
	
	protected void collectFeatures(Collection collection, EObject current) {
		Object o = getFeatureContents(current, getFeature());
		// A single-valued feature passes the accept condition yet adds nothing, so execute returns
		// an empty list for it.
		if (o instanceof Collection) {
			for (Iterator i = ((Collection)o).iterator(); i.hasNext(); ) {
				collection.add(i.next());
			}
			return;
		}
	}
	
	/**
	 * Looks the feature up by name on the object's class, so an undefined name gives null instead
	 * of an exception.
	 */
	protected Object getFeatureContents(EObject target, String featureName) {
		EStructuralFeature eStructuralFeature = target.eClass().getEStructuralFeature(featureName);
		if (eStructuralFeature != null) {
			return target.eGet(eStructuralFeature);
		}
		return null;
	}
	
}
