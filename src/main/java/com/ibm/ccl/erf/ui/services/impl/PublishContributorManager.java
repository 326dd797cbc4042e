/*
 * Notifies publish contributors read from the extension registry, calling prePublish and
 * postPublish on each in the order the registry gives its elements. The single instance is created
 * lazily under a class lock. The contributor list is built on first use under the instance lock
 * and kept from then on.
 */
package com.ibm.ccl.erf.ui.services.impl;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.ui.services.interfaces.IPublishContributor;
import com.ibm.ccl.erf.ui.services.internal.ServicesPluginUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;

/**
 * Notifies the publish contributors (the PublishProcessorExtension elements of the
 * com.ibm.xtools.publish.ui.publishContributor extensions) before and after publishing.
 */
public class PublishContributorManager {

	private static PublishContributorManager instance;

	/**
	 * Null until the first notification. After that it holds the cached list, which is never
	 * rebuilt, so contributors installed later are not seen.
	 */
	private List contributors;

	private PublishContributorManager() {
		// the one instance
	}

	public static synchronized PublishContributorManager getInstance() {
		if (instance == null) {
			instance = new PublishContributorManager();
		}
		return instance;
	}

	public void prePublish(PublishMode mode, EObject root, IPublisherContext context) {
		for (Iterator it = getContributors().iterator(); it.hasNext();) {
			((IPublishContributor) it.next()).prePublish(mode, root, context);
		}
	}

	public void postPublish(PublishMode mode, EObject root, IPublisherContext context) {
		for (Iterator it = getContributors().iterator(); it.hasNext();) {
			((IPublishContributor) it.next()).postPublish(mode, root, context);
		}
	}

	private synchronized List getContributors() {
		if (contributors == null) {
			contributors = new ArrayList();
			// If the extension point is not registered, the list stays empty and both
			// notifications do nothing.
			IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(
					IPublishContributor.EXTENSIONPOINT_PLUGIN_ID, IPublishContributor.EXTENSIONPOINT_ID);
			if (point != null) {
				IConfigurationElement[] elements = point.getConfigurationElements();
				for (int i = 0; i < elements.length; i++) {
					// Only elements with the publish processor name are instantiated. One whose
					// class cannot be created is logged and skipped, and the rest still load.
					if (IPublishContributor.SCHEMA_PUBLISH_PROCESSOR.equals(elements[i].getName())) {
						try {
							contributors.add(elements[i].createExecutableExtension(IPublishContributor.SCHEMA_PUBLISH_PROCESSOR_CLASS));
						} catch (CoreException e) {
							ServicesPluginUtil.logException(e.getMessage(), 0, e);
						}
					}
				}
			}
		}
		return contributors;
	}
}
