/*
 * Creates the publish transformation and validates contexts for it. Both steps key only on whether
 * the descriptor id equals the root transform id from PublishRootTransform.
 */
package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.xtools.transform.core.AbstractTransform;
import com.ibm.xtools.transform.core.AbstractTransformationProvider;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.transform.core.ITransformationDescriptor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The class is responsible for creating the transformation,
 * another class, PublishRootTransform, will be used as 
 * the root transform.
 *
 */
public class PublishTransformationProvider extends AbstractTransformationProvider {
	
	

	public AbstractTransform createTransformation(ITransformationDescriptor descriptor) {
		if (descriptor.getId().equals(PublishRootTransform.PUBLISH_ROOT_TRANSFORM_ID)) {
			PublishRootTransform transform = new PublishRootTransform(descriptor);
			return transform;
		}
		// Any other descriptor id yields null, so no transformation is built for it.
		return null;
	}

	public IStatus validateContext(ITransformationDescriptor descriptor, ITransformContext context) {
		
		Status resultStatus = null;
		
		// Both branches build a status with severity OK and code INFO. Only the message differs,
		// and the context argument is never inspected.
		if (descriptor.getId().equals(PublishRootTransform.PUBLISH_ROOT_TRANSFORM_ID)) {
			resultStatus = new Status(Status.OK,"com.ibm.xtools.publish.uml2",Status.INFO,"Context is valid",null);
		} else {
			// invalid context.
			resultStatus = new Status(Status.OK,"com.ibm.xtools.publish.uml2",Status.INFO,"your error message goes here",null);
		}
					
		return resultStatus;
	}

}
