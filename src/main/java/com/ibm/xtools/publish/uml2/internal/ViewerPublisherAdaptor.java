package com.ibm.xtools.publish.uml2.internal;

import com.ibm.ccl.erf.core.AbstractPublisherAdapter;
import com.ibm.ccl.erf.core.AbstractStartPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.internal.resPublisher.ResourcePublisherAdapter;
import com.ibm.xtools.uml.navigator.IBaseViewerElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;

/**
 * Adapter class for publishing Viewer based input elements
 * Unravels the element in the viewer element and then hands it off
 * to the appropriate publisher adapter for that element type.
 */
public class ViewerPublisherAdaptor 
	extends AbstractPublisherAdapter
{
	/**
	 * Creates an instance
	 * @param startPub
	 */
	ViewerPublisherAdaptor(AbstractStartPublisher startPub)
	{
		super(startPub);
	}
	
	/** @see AbstractPublisherAdapter#doPublish */
	public void doPublish(PublishMode mode, Object element, IPublisherContext context) 
	{
		Assert.isTrue(element instanceof IBaseViewerElement);
		IBaseViewerElement viewer = (IBaseViewerElement)element;
		Object containedElem = viewer.getElement();
		AbstractPublisherAdapter adapter = null;
		Object elemToPublish = containedElem;
		if (containedElem instanceof IResource)
		{
			adapter = new ResourcePublisherAdapter(mStartPub);
		}
		else if (containedElem instanceof EObject)
		{
			adapter = new EObjectPublisherAdapter(mStartPub);
		}
		if (adapter != null)
		{
			adapter.doPublish(mode, elemToPublish, context);
		}
	}
}
