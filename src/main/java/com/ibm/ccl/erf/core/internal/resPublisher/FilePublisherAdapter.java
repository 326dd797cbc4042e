/*
 * Publishes one workspace file by checking that the element is an IFile and passing it to the
 * shared publishInternal logic.
 */
package com.ibm.ccl.erf.core.internal.resPublisher;

import com.ibm.ccl.erf.core.AbstractPublisherAdapter;
import com.ibm.ccl.erf.core.AbstractStartPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;

class FilePublisherAdapter extends AbstractPublisherAdapter {

	FilePublisherAdapter(AbstractStartPublisher startPub) {
		super(startPub);
	}

	public void doPublish(PublishMode mode, Object element, IPublisherContext context) {
		
		// The callers in this package pass only files that isSupported accepts; the assertion
		// enforces the type, not that check.
		Assert.isTrue(element instanceof IFile);

		publishInternal(mode, element, context);
	}
}
