package com.ibm.xtools.publish.uml2.internal.traversal;

/**
 * This extractor extends the inheritance extractor so that it also computes and
 * returns inherited operations and attributes.
 * 
 * @see InheritedFeatureExtractor
 * 
 */
public class ClassifierInheritanceExtractor
		extends InheritedFeatureExtractor
{

	/**
	 * Relevant inheritable features from classifiers.
	 */
	private static final String OWNED_OPERATION = "ownedOperation", OWNED_ATTRIBUTE = "ownedAttribute"; //$NON-NLS-1$ //$NON-NLS-2$

	public ClassifierInheritanceExtractor()
	{
		FeatureExtractor attributes = new FeatureExtractor(OWNED_ATTRIBUTE, "inheritedAttribute"); //$NON-NLS-1$
		FeatureExtractor operations = new FeatureExtractor(OWNED_OPERATION, "inheritedOperation"); //$NON-NLS-1$
		addFeatureExtractor(attributes);
		addFeatureExtractor(operations);
	}

}
