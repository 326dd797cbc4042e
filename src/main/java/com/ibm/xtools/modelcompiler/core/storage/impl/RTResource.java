/*
 * A UML resource whose loads run through RTLoad. It also carries a fragments flag that RTHandler
 * sets when it meets the fragments annotation.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.uml2.uml.internal.resource.UMLResourceImpl;

/**
 * UML resource that is loaded through {@link RTLoad}.
 * 
 */
public class RTResource extends UMLResourceImpl
{
	/**
	 * Held in an AtomicBoolean, so a write made during parsing is visible to reads from other
	 * threads.
	 */
	final AtomicBoolean hasFragments = new AtomicBoolean(false);
	protected final IRTModelLoader loader;

	public RTResource(IRTModelLoader loader, URI uri)
	{
		super(uri);
		this.loader = loader;
	}

	protected XMLLoad createXMLLoad()
	{
		// Passes this resource's loader on so that the handler can reach the relationship cache.
		return new RTLoad(loader, createXMLHelper());
	}

	final void internalSetHasFragments(boolean status)
	{
		hasFragments.set(status);
	}

	final boolean internalHasFragments()
	{
		return hasFragments.get();
	}
}
