package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.w3c.dom.Element;

/**
 * UML2ParameterRule the parameter element will have 1 important properties:
 * direction.
 */
public class UML2ParameterRule extends UML2TypedElemRule {

	public static final String DIRECTION_ATTRIBUTE = "direction"; //$NON-NLS-1$

	/**
	 * Empty implementation to allow children to behave differently
	 */
	@SuppressWarnings("unused")
	protected void postExecute(ITransformContext context) {
		// nothing to do
	}

	/**
	 * @see com.ibm.xtools.transform.core.rules.ProducingRule#addAttributes(org.w3c.dom.Element,
	 *      com.ibm.xtools.transform.core.ITransformContext)
	 */
	protected void addAttributes(Element target, ITransformContext context) {
		Object source = context.getSource();
		Assert.isTrue(source instanceof EObject);
		Assert.isTrue(source instanceof Parameter);
		super.addAttributes(target, context);
		Parameter parameter = (Parameter) source;
		ParameterDirectionKind direction = parameter.getDirection();
		target.setAttribute(DIRECTION_ATTRIBUTE, direction.toString());
	}
}
