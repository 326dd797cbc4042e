package com.ibm.ccl.erf.core.internal.XSLT;

import javax.xml.transform.TransformerFactory;

/**
 * Base of the XSLT transformations; holds the shared transformer factory.
 */
public abstract class XSLTransformBase
{
	static final protected TransformerFactory tFactory;

	static {
		tFactory = TransformerFactory.newInstance(); 
	}

	XSLTransformBase() {
		// the factory must support SAX and DOM sources and results
		if (tFactory.getFeature(javax.xml.transform.sax.SAXSource.FEATURE) &&
				 tFactory.getFeature(javax.xml.transform.sax.SAXResult.FEATURE) &&
				 tFactory.getFeature(javax.xml.transform.dom.DOMSource.FEATURE) &&
				 tFactory.getFeature(javax.xml.transform.dom.DOMResult.FEATURE)) {
			return;
		} else {
			throw new IllegalStateException("The transform factory does not support SAX or DOM sources/results");
		}
	}
	
	public TransformerFactory getTransformerFactory()
	{
		return tFactory;
	}
}
