/*
 * Builds the framework's model from the extension registry. On the first request for clients, each
 * declared integrating client is instantiated and wrapped in an ERFClient holding its declared
 * reports, resolved to file URLs. That list is then kept for the model's life. The client manager
 * answers lookups over those clients and merges their reports with the shared repository's,
 * appending repository reports that no client already holds.
 */
package com.ibm.ccl.erf.repository.internal.impl;

import com.ibm.ccl.erf.repository.factory.RepositoryFactory;
import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClientManager;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFModel;
import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;
import com.ibm.ccl.erf.ui.services.internal.ServicesPluginUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The reporting framework's model: the clients declared under the extension point
 * com.ibm.ccl.erf.ui.services.IntegratingClient (element "class": attributes class, id,
 * reportingSystem; its "report" children: url (platform:/plugin/... or file:), displayName,
 * category, description) with their reports, and the reports of the repository.
 */
public class ERFModel implements IERFModel {

	private static final String REPORT_ELEMENT = "report"; //$NON-NLS-1$

	private List clients;

	/**
	 * Every lookup goes through getClients, so the registry is read by whichever lookup runs
	 * first.
	 */
	private final IERFClientManager clientManager = new IERFClientManager() {

		public IERFReportDefinition getReportDefByUID(URL url) {
			for (Iterator it = getAllReports().iterator(); it.hasNext();) {
				IERFReportDefinition report = (IERFReportDefinition) it.next();
				// Looks reports up by file location string, not by the uid field; returns the
				// first match in getAllReports order, or null.
				if (url.toString().equals(report.getFileLocationAsString())) {
					return report;
				}
			}
			return null;
		}

		public List getAllReports() {
			List reports = new ArrayList();
			for (Iterator it = getClients().iterator(); it.hasNext();) {
				// Client reports are added without a duplicate check; only repository reports are
				// filtered, by equals, against what is already collected.
				reports.addAll(((IERFClient) it.next()).getReports());
			}
			for (Iterator it = RepositoryFactory.getInstance().getDefaultRepository().getReports().iterator(); it.hasNext();) {
				Object report = it.next();
				if (!reports.contains(report)) {
					reports.add(report);
				}
			}
			return reports;
		}

		public IERFClient getClient(String id) {
			for (Iterator it = getClients().iterator(); it.hasNext();) {
				IERFClient client = (IERFClient) it.next();
				// Ids come from the id attribute or, when it is missing, from the contributing
				// plug-in's name, so two clients can share an id; the first in registry order is
				// returned.
				if (client.getId().equals(id)) {
					return client;
				}
			}
			return null;
		}

		// Synchronized on the manager object so two first calls cannot both read the registry;
		// later calls return the cached list.
		public synchronized List getClients() {
			if (clients == null) {
				clients = readClients();
			}
			return clients;
		}
	};

	public IERFClientManager getClientManager() {
		return clientManager;
	}

	private static List readClients() {
		List result = new ArrayList();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				IIntegratingClient.EXTENSIONPOINT_PLUGIN_ID, IIntegratingClient.EXTENSIONPOINT_ID);
		for (int i = 0; i < elements.length; i++) {
			String pluginId = elements[i].getContributor().getName();
			// A CoreException, such as a class that cannot be instantiated, is logged and skips
			// only this element; the remaining clients are still read.
			try {
				IIntegratingClient internal = (IIntegratingClient) elements[i]
						.createExecutableExtension(IIntegratingClient.EXTENSIONPOINT_CLASS);
				String id = elements[i].getAttribute("id"); //$NON-NLS-1$
				ERFClient client = new ERFClient(id != null ? id : pluginId, internal,
						elements[i].getAttribute("reportingSystem")); //$NON-NLS-1$
				IConfigurationElement[] reports = elements[i].getChildren(REPORT_ELEMENT);
				for (int j = 0; j < reports.length; j++) {
					URL url = resolve(reports[j].getAttribute("url")); //$NON-NLS-1$
					// A report whose url is missing or cannot be resolved gets null from resolve
					// and is left out; kept reports use the resolved URL string as uid, have no
					// icon or properties, and are marked built in.
					if (url != null) {
						client.addReport(reports[j].getAttribute("description"), null, //$NON-NLS-1$
								reports[j].getAttribute("category"), reports[j].getAttribute("displayName"), //$NON-NLS-1$ //$NON-NLS-2$
								url.toString(), url, null, true);
					}
				}
				result.add(client);
			} catch (CoreException e) {
				ServicesPluginUtil.logException(e.getMessage(), 0, e);
			}
		}
		return result;
	}

	/** the file URL of a report given as a URL (platform:/plugin/..., file:...), or null */
	private static URL resolve(String url) {
		try {
			// Converts a platform:/plugin URL to a local file: URL; any failure, including a null
			// or malformed string, is logged and yields null.
			return FileLocator.toFileURL(new URL(url));
		} catch (Exception e) {
			ServicesPluginUtil.logException(e.getMessage(), 0, e);
			return null;
		}
	}
}
