package com.ibm.ccl.erf.core.internal.XSLT;

import java.io.FileNotFoundException;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

/**
 * An XSL transformation of an XML source into a result.
 */
public interface IXSLTransform {

	/**
	 * Transforms the XML source into the output target.
	 */
	void runTransformation(Source xmlSource, Result outputTarget);

	/**
	 * Transforms the XML file into the output file.
	 */
	void runTransformation(String xmlFile, String outputFile) throws FileNotFoundException;
}
