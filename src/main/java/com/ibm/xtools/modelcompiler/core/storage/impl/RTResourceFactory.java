/*
 * Creates RTResource instances that share one model loader, which is given through setModelLoader.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.internal.resource.UMLResourceFactoryImpl;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Resource factory creating {@link RTResource} instances.
 * 
 */
public class RTResourceFactory extends UMLResourceFactoryImpl
{

	/**
	 * Remains null until setModelLoader is called, and resources created before that receive a
	 * null loader.
	 */
	protected IRTModelLoader loader;

	public RTResourceFactory()
	{
		super();
	}

	public void setModelLoader(IRTModelLoader loader)
	{
		this.loader = loader;
	}

	public IRTModelLoader getModelLoader()
	{
		return loader;
	}

	public Resource createResourceGen(URI uri)
	{
		// Each resource gets the loader current at creation time and UTF-8 encoding.
		UMLResource result = new RTResource(loader, uri);
		result.setEncoding("UTF-8");
		return result;
	}

}
