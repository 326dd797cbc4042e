/*
 * Compiles an XSLT stylesheet once into a Templates object held for subclasses.
 */
package com.ibm.ccl.erf.core.internal.XSLT;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;

/**
 * Implementation of an XSLT transformation
 */
public abstract class XSLTransformImpl extends XSLTransformBase implements IXSLTransform
{
	protected final Templates xslTemplate;
	
	public XSLTransformImpl( Source xslSource )
		               throws TransformerConfigurationException
	{
		// A null source fails here with IllegalArgumentException instead of reaching the factory.
		if (xslSource == null) {
            throw new IllegalArgumentException("NULL xslSource passed to XSLTransformImpl constructor");
        }

		// Stylesheet errors surface as TransformerConfigurationException, so no instance exists
		// without a compiled template.
		xslTemplate = tFactory.newTemplates(xslSource);
	}
	
}
