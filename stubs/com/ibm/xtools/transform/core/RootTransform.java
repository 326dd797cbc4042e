/*
 * Stand-in for the RSA transformation framework's com.ibm.xtools.transform.core.RootTransform
 * (IBM, not served by a registry): the transform that a transformation provider creates for a
 * descriptor; it runs its main transform.
 */
package com.ibm.xtools.transform.core;

public class RootTransform extends Transform {

	private AbstractTransform mainTransform;

	public RootTransform(ITransformationDescriptor descriptor) {
		super(descriptor.getId());
		setName(descriptor.getName());
	}

	/**
	 * Sets the main transform.
	 * 
	 * @param mainTransform the transform that does the work
	 * @param addValidation whether to check the context before running (nothing to check here)
	 */
	protected void initialize(AbstractTransform mainTransform, boolean addValidation) {
		this.mainTransform = mainTransform;
		add(mainTransform);
	}

	public AbstractTransform getMainTransform() {
		return mainTransform;
	}
}
