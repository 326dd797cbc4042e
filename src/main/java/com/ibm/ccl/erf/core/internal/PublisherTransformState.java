package com.ibm.ccl.erf.core.internal;

import com.ibm.ccl.erf.core.IPublisherContext;

/**
 * An XSL transformation put off until the traversal is done: the XML file
 * to transform and the publish context to transform it with.
 */
public class PublisherTransformState {

	private final String _xmlFilepath;

	private final IPublisherContext _context;

	public PublisherTransformState(String xmlFilepath, IPublisherContext context) {
		_xmlFilepath = xmlFilepath;
		_context = context;
	}

	public String get_xmlFilepath() {
		return _xmlFilepath;
	}

	public IPublisherContext get_context() {
		return _context;
	}
}
