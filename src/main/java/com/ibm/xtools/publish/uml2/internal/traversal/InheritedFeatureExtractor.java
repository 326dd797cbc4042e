package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.transform.core.Transform;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.query.conditions.Condition;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.UMLPackage;

public class InheritedFeatureExtractor extends AncestorExtractor {
	
	private Set<FeatureExtractor> featureExtractors;
	private Transform transform;
	
	public InheritedFeatureExtractor() {
		super();		
		setAcceptCondition(new Condition() {
			public boolean isSatisfied(Object object) {
				return UMLPackage.eINSTANCE.getClassifier().isInstance(object);
			}			
		});
		featureExtractors = new HashSet<FeatureExtractor>();
		transform = new Transform();
		transform.add(new NonContainmentReferenceRule("ancestor"));
		setTransform(transform);
	}

	public void addFeatureExtractor(FeatureExtractor featureExtractor) {
		transform.add(featureExtractor);
		featureExtractors.add(featureExtractor);
	}
	
	/*
	 * Sets the source classifier as the descendent of every registered feature extractor
	 * before the ancestors are extracted.
	 * @param context The transform context
	 * @exception Exception if an exception occurs during execution
	 */
	public Collection execute(ITransformContext context) throws Exception {
		Classifier target = (Classifier)context.getSource();
		for (Iterator i = featureExtractors.iterator(); i.hasNext(); ) {
			FeatureExtractor ex = (FeatureExtractor)i.next();
			ex.setDescendent(target);
		}
		return super.execute(context);
	}
}
