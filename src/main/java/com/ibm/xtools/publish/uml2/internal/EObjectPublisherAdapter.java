package com.ibm.xtools.publish.uml2.internal;

import com.ibm.ccl.erf.core.AbstractPublisherAdapter;
import com.ibm.ccl.erf.core.AbstractStartPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Model;

/**
 * Adapter class for publishing EObject based input elements (UML models and packages)
 */
class EObjectPublisherAdapter 
	extends AbstractPublisherAdapter 
{

	/**
	 * Creates an instance
	 * @param startPub
	 */
	EObjectPublisherAdapter(AbstractStartPublisher startPub)
	{
		super(startPub);
	}
	
	/** @see AbstractPublisherAdapter#doPublish */
	public void doPublish(PublishMode mode, Object element, IPublisherContext context) 
	{
		Assert.isTrue(element instanceof EObject);
		if (element instanceof Model || element instanceof org.eclipse.uml2.uml.Package)
		{
			publishInternal(mode, element, context);
		}
	}
}
