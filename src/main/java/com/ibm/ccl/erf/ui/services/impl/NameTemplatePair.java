package com.ibm.ccl.erf.ui.services.impl;

/**
 * A publishing type of the web publish dialog's types page: the name shown and the XSL
 * template that publishes it.
 */
public class NameTemplatePair {

	private final String name;

	private final String template;

	public NameTemplatePair(String name, String template) {
		this.name = name;
		this.template = template;
	}

	public String getName() {
		return name;
	}

	public String getTemplate() {
		return template;
	}
}
