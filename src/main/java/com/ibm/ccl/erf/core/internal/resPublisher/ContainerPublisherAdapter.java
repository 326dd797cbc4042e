/*
 * Publishes every supported file inside a folder or project, walking the tree depth first. For
 * each child resource it picks an adapter by resource type and passes along the same start
 * publisher, mode and context. Files go to a file adapter and nested folders or projects to a new
 * instance of this class, so recursion depth follows how deeply folders are nested.
 */
package com.ibm.ccl.erf.core.internal.resPublisher;

import com.ibm.ccl.erf.core.AbstractPublisherAdapter;
import com.ibm.ccl.erf.core.AbstractStartPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.utils.Trace;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;

class ContainerPublisherAdapter extends AbstractPublisherAdapter {

	public ContainerPublisherAdapter(AbstractStartPublisher startPub) {
		super(startPub); 
	} 

	public void doPublish(PublishMode mode, Object elem, IPublisherContext context) {
		// Precondition: only containers are accepted; any other element fails the assertion.
		Assert.isTrue(elem instanceof IContainer);
		IContainer element = (IContainer)elem;
		IResource[] resources = null;
		try {
			resources = element.members();
		} catch (CoreException e) {
			Trace.catching(
					PublishCorePlugin.getInstance(),
					PublishDebugOptions.EXCEPTIONS_CATCHING, 
					ContainerPublisherAdapter.class, 
					e.getMessage(), 
					e);
			// A failed member listing is traced and logged, not rethrown; resources stays null, so
			// nothing under this container is published.
			PublishCorePlugin.logException(Messages.SELECTION_ANALYSIS_FAILURE, null, 10, e);
		} 
															 
		if(resources != null)
		{
			for(int i = 0; i < resources.length; i++)
			{
				IResource resource = resources[i];
				int     type = resource.getType();
				AbstractPublisherAdapter    publisher = null;
				
				switch(type)
				{
				case IResource.FILE:
				{
					// Files that isSupported rejects get no adapter and are skipped without any
					// message.
					if(isSupported(resource))
						publisher = new FilePublisherAdapter(mStartPub);
					break;
				}
				case IResource.FOLDER:
				// Projects are walked the same way as folders, since both are containers whose
				// members can be listed.
				case IResource.PROJECT:
				{
					publisher = new ContainerPublisherAdapter(mStartPub);
					break;
				}
				// Any other resource type gets no adapter, so the null check below skips it.
				default:
                    break;
				}
	
				if(publisher != null)
					publisher.doPublish(mode, resource, context);
			} 
		}
	}
}
