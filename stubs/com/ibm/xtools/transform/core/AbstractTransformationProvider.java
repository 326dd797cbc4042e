/*
 * Stand-in for the RSA transformation framework's
 * com.ibm.xtools.transform.core.AbstractTransformationProvider (IBM, not served by a registry): a
 * plug-in's provider of the transformations it declares (see TransformationServiceUtil).
 */
package com.ibm.xtools.transform.core;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractTransformationProvider {

	/**
	 * Creates the transformation of the descriptor, or null if the provider has none by its id.
	 */
	public abstract AbstractTransform createTransformation(ITransformationDescriptor descriptor);

	/**
	 * Checks a context against the descriptor before the transformation runs.
	 */
	public abstract IStatus validateContext(ITransformationDescriptor descriptor, ITransformContext context);
}
