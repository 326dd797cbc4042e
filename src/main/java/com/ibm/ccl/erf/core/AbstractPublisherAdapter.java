package com.ibm.ccl.erf.core;

import com.ibm.ccl.erf.core.internal.PublishDriver;

import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;

/**
 * Implementing class must be able to adapt and forward source for publication
 * independently of the implementation (ie. Eclipse). This provides with a layer
 * that is transparent to the invoking engine and will let other solutions start
 * the same flow. Example use: context menu, Ant task, BuildSystem stepper, IDE, ...etc.
 */
public abstract class AbstractPublisherAdapter
{		
	protected AbstractStartPublisher						mStartPub = null;

		/**
		 * Constructor that verifies arguments to avoid null
		 */	
	protected AbstractPublisherAdapter(AbstractStartPublisher startPub)
	{
		Assert.isNotNull(startPub);
		mStartPub = startPub;
	}
	
	/**
	 * Implementation must provide with a real publication.
	 * 
	 * @param mode		str mode that the publication will have.
	 * @param source	src to be published.
	 * @param context	ctx that is used during publication.
	 */
	public abstract void doPublish(PublishMode mode, Object source, IPublisherContext context);

	/**
	 * Given an IResource, will verify if its file extension is one of the file types
	 * supported by the core publisher engine.
	 * @return true if the resource's file type is supported
	 */
  protected boolean isSupported(IResource res) {
    PublishDriver pubDriver = PublishDriver.getPublishDriver();
    Set supportedFileTypes = pubDriver.getSupportedFileTypes();
    String ext = res.getFileExtension();
  	// the file extension is checked case-insensitively
    if (ext != null && supportedFileTypes.contains(ext.toLowerCase()))
		{
			return true;
		}			
		else
		{
			return false;
		}
	}

	/** 
	 * Publishes the source through the publish driver and registers the
	 * resulting overview link, if any.
	 * 
	 * @param mode
	 * @param source
	 * @param context 
	 */
	protected void publishInternal(PublishMode mode, Object source, IPublisherContext context)
	{
		PublishDriver pubDriver = PublishDriver.getPublishDriver();
		pubDriver.doPublish(mode, source, context);
		
		String linkFile = (String) context.getPropertyValue("OVERVIEW_LINK_FILE");
		String linkName = (String) context.getPropertyValue("OVERVIEW_LINK_NAME");
		String linkDescr = (String) context.getPropertyValue("OVERVIEW_LINK_DESCR");
		
		if (linkFile != null && linkName != null)
		{
			mStartPub.addDocumentLink(linkName, linkFile, linkDescr);
		}
		
		context.setPropertyValue("OVERVIEW_LINK_FILE", null);
		context.setPropertyValue("OVERVIEW_LINK_NAME", null);
		context.setPropertyValue("OVERVIEW_LINK_DESCR", null);
	}
}
