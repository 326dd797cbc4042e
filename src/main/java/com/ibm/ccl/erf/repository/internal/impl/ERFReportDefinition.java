package com.ibm.ccl.erf.repository.internal.impl;

import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;

import java.net.URL;
import java.util.HashMap;

/**
 * A report of a client: its design file, its name and category, and its property bag.
 */
public class ERFReportDefinition implements IERFReportDefinition {

	private final IERFClient client;
	private final String description;
	private final Object icon;
	private final String category;
	private final String name;
	private final String uid;
	private final URL fileLocation;
	private final HashMap properties;
	private final boolean builtIn;

	/**
	 * @param client the client that runs the report
	 * @param description the report's description, or null
	 * @param icon the report's icon, or null
	 * @param category the category the report is listed under
	 * @param name the name shown to the user
	 * @param uid the report's unique id
	 * @param fileLocation the report's design file
	 * @param properties the report's property bag, or null
	 * @param builtIn whether the report comes with a plug-in
	 */
	public ERFReportDefinition(IERFClient client, String description, Object icon, String category, String name,
			String uid, URL fileLocation, HashMap properties, boolean builtIn) {
		this.client = client;
		this.description = description;
		this.icon = icon;
		this.category = category;
		this.name = name;
		this.uid = uid;
		this.fileLocation = fileLocation;
		this.properties = properties;
		this.builtIn = builtIn;
	}

	public IERFClient getClient() {
		return client;
	}

	public URL getFileLocation() {
		return fileLocation;
	}

	public String getFileLocationAsString() {
		return fileLocation.toString();
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public HashMap getProperties() {
		return properties;
	}
}
