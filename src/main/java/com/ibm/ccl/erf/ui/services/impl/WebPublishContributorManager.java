package com.ibm.ccl.erf.ui.services.impl;

import com.ibm.ccl.erf.ui.services.interfaces.IPublishContributor;
import com.ibm.ccl.erf.ui.services.internal.ServicesPluginUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * What the com.ibm.xtools.publish.ui.publishContributor extensions give the web publish dialog:
 * the tabs they add (AddDialogPageExtension, UIContributionClass) and the publishing types of
 * the types page (TypePageExtension: name, templatename, and the XSL file holding the template).
 */
public class WebPublishContributorManager {

	private static WebPublishContributorManager instance;

	private WebPublishContributorManager() {
		// the one instance
	}

	public static synchronized WebPublishContributorManager getInstance() {
		if (instance == null) {
			instance = new WebPublishContributorManager();
		}
		return instance;
	}

	/** new tabs of the contributors (IWebPublishTabProvider), one list per dialog */
	public List getUIContributorList() {
		List result = new ArrayList();
		IConfigurationElement[] elements = getElements(IPublishContributor.SCHEMA_ADD_DIALOG_PAGE_EXTENSION);
		for (int i = 0; i < elements.length; i++) {
			try {
				result.add(elements[i].createExecutableExtension(IPublishContributor.SCHEMA_UI_DIALOG_TAB_CLASS));
			} catch (CoreException e) {
				ServicesPluginUtil.logException(e.getMessage(), 0, e);
			}
		}
		return result;
	}

	/** the publishing types (NameTemplatePair), in the order of their declarations */
	public List getNamesAndTemplateInformation() {
		List result = new ArrayList();
		IConfigurationElement[] elements = getElements(IPublishContributor.SCHEMA_UI_TYPE_PAGE_EXTENSION);
		for (int i = 0; i < elements.length; i++) {
			result.add(new NameTemplatePair(elements[i].getAttribute(IPublishContributor.SCHEMA_NAME),
					elements[i].getAttribute(IPublishContributor.SCHEMA_TEMPLATE)));
		}
		return result;
	}

	/** the XSL files (URL strings) that hold the types' templates, each once */
	public List getXSLTSolutionList() {
		List result = new ArrayList();
		IConfigurationElement[] elements = getElements(IPublishContributor.SCHEMA_UI_TYPE_PAGE_EXTENSION);
		for (int i = 0; i < elements.length; i++) {
			String file = elements[i].getAttribute(IPublishContributor.SCHEMA_FILE);
			if (file == null) {
				continue;
			}
			try {
				Bundle bundle = Platform.getBundle(elements[i].getContributor().getName());
				URL entry = bundle == null ? null : bundle.getEntry(file);
				String url = entry == null ? file : FileLocator.toFileURL(entry).toString();
				if (!result.contains(url)) {
					result.add(url);
				}
			} catch (Exception e) {
				ServicesPluginUtil.logException(e.getMessage(), 0, e);
			}
		}
		return result;
	}

	private static IConfigurationElement[] getElements(String name) {
		List result = new ArrayList();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				IPublishContributor.EXTENSIONPOINT_PLUGIN_ID, IPublishContributor.EXTENSIONPOINT_ID);
		for (int i = 0; i < elements.length; i++) {
			if (name.equals(elements[i].getName())) {
				result.add(elements[i]);
			}
		}
		return (IConfigurationElement[]) result.toArray(new IConfigurationElement[result.size()]);
	}
}
