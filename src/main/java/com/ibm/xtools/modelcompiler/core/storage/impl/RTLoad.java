/*
 * Makes UML XMI loading parse through RTHandler, passing along the model loader it receives.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.uml2.uml.internal.resource.UMLLoadImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Resource loader.
 * 
 */
public class RTLoad extends UMLLoadImpl
{

	protected final IRTModelLoader loader;

	public RTLoad(IRTModelLoader loader, XMLHelper helper)
	{
		super(helper);
		this.loader = loader;
	}

	/**
	 * Builds a new RTHandler over the current resource, helper and options.
	 */
	protected DefaultHandler makeDefaultHandler()
	{
		return new RTHandler(loader, resource, helper, options);
	}
}
