/*
 * Public entry point for publishing any workspace resource. It picks a file adapter for a
 * supported file, or a container adapter that walks a folder or project recursively, and hands the
 * call on with the same mode and context.
 */
package com.ibm.ccl.erf.core.internal.resPublisher;

import com.ibm.ccl.erf.core.AbstractPublisherAdapter;
import com.ibm.ccl.erf.core.AbstractStartPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;

public class ResourcePublisherAdapter extends AbstractPublisherAdapter {

	public ResourcePublisherAdapter(AbstractStartPublisher startPub) {
		super(startPub); 
	}

	public void doPublish(PublishMode mode, Object element, IPublisherContext context) {

		Assert.isTrue(element instanceof IResource);
		IResource resource = (IResource)element;
		int     type = resource.getType();
		AbstractPublisherAdapter    publisher = null;
		
		// Worked case: a folder gives FOLDER, so a container adapter lists its members and
		// publishes each one in turn.
		switch(type)
		{
		case IResource.FILE:
		{
			// An unsupported file leaves publisher null, so the call returns without publishing
			// anything.
			if(isSupported(resource))
				publisher = new FilePublisherAdapter(mStartPub);
			break;
		}
		case IResource.FOLDER:
		case IResource.PROJECT:
		{
			publisher = new ContainerPublisherAdapter(mStartPub);
			break;
		}
		default:
            break;
		}

		if(publisher != null)
			publisher.doPublish(mode, resource, context);
	}
}
