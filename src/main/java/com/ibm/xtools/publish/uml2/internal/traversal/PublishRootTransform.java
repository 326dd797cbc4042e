package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.xtools.publish.uml2.rules.UML2PublishTransform;
import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.RootTransform;
import com.ibm.xtools.uml.transform.core.UMLKindTransform;

/**
 * The root transform for the UML2 Publishing Transform.
 * This class has been configured to leverage the RootTransform
 * in the transformation framework.
 * 
 *
 */
public class PublishRootTransform extends RootTransform {

	/**
	 * The id for the RootTransform.
	 */
	static public final String PUBLISH_ROOT_TRANSFORM_ID = "com.ibm.xtools.publish.uml2.PublishTransform.root"; //$NON-NLS-1$

	/**
	 * The property that holds PublishMode object
	 */
	static public final String PUBLISH_MODE_PROPERTY_ID = "PublishMode";
	
	/**
	 * Construct a new PublishRootTransform using the provided descriptor.
	 * @param descriptor
	 * The transformation descriptor being used with this transformation instance.
	 */
	public PublishRootTransform(ITransformationDescriptor descriptor) {
		super(descriptor);
		
		PublishMode mode = (PublishMode)descriptor.getProperty(PUBLISH_MODE_PROPERTY_ID).getValue();
		/**
		 * Create the publish transform.
		 */
		UMLKindTransform umlkindTransform = new UML2PublishTransform("com.ibm.xtools.publish.uml2.PublishTransform", mode);
		initialize(umlkindTransform, false);
	}


}
