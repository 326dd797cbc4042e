/*
 * Publishes a UML constraint as DOM attributes. The first constrained element is written onto the
 * given target, and each further one goes onto an element produced by cloneElement. Each of these
 * elements gets the constraint's body and that constrained element's id.
 */
package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.ValueSpecification;
import org.w3c.dom.Element;

/**
 * UML2ConstraintRule the constraint element will have 2 important properties:
 * body, constrainedElement.
 */
public class UML2ConstraintRule extends UML2PublishDecoratingRule {

	/**
	 * Empty implementation to allow children to behave differently
	 */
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
		Assert.isTrue(source instanceof Constraint);
		super.addAttributes(target, context);
		Constraint constraint = (Constraint) source;
		EList eList = constraint.getConstrainedElements();

		// With no constrained elements, neither body nor constrainedElement is set, leaving only
		// the superclass attributes.
		if (eList.size() > 0) {

			EObject obj = (EObject) (eList.get(0));
			String xmiId = MSLResourceUtils.getEObjectID(obj);
			setBodyAttribute(target, constraint);
			target.setAttribute(
					"constrainedElement", //$NON-NLS-1$
					xmiId);

			// Starts at 1 because index 0 was already written to the target; for example, three
			// constrained elements give the target plus two clones.
			for (int i = 1; i < eList.size(); i++) {
				Element clonedComment = (Element) cloneElement(target, context);
				obj = (EObject) (eList.get(i));
				xmiId = MSLResourceUtils.getEObjectID(obj);
				setBodyAttribute(clonedComment, constraint);
				clonedComment
						.setAttribute(
								"constrainedElement", //$NON-NLS-1$
								xmiId);
			}
		}
		return;
	}

	private void setBodyAttribute(Element target, Constraint constraint) {
		String body = null;
		ValueSpecification exp = constraint.getSpecification();
		// Only an opaque expression supplies a body; any other specification, or none, leaves the
		// attribute unset.
		if (exp != null && exp instanceof OpaqueExpression) {
			EList bodies = ((OpaqueExpression) exp).getBodies();
			// Only the first body is used, and any later bodies are ignored.
			if (!bodies.isEmpty())
				body = bodies.get(0).toString();
		}
		if (body != null)
			target.setAttribute("body", body); //$NON-NLS-1$
	}
}
