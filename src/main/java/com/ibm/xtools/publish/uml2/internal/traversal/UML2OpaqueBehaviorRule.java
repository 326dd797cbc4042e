/*
 * Publishes an OpaqueBehavior as its usual element node plus a Bodies child with one Body element
 * per body string, pairing each body with the language at the same index. Languages may be fewer
 * than bodies but never more.
 */
package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * UML2OpaqueBehaviorRule process OpaqueBehavior element. An OpaqueBehavior can
 * have a set of bodies. Each body will have a language.
 */
public class UML2OpaqueBehaviorRule extends UML2PublishDecoratingRule {

	/**
	 * Creates the element node and appends the body child nodes to it.
	 */
	@Override
	protected Node createElementNode(Document doc, EObject source,
			XMLHelper helper, ITransformContext context) {

		Node node = super.createElementNode(doc, source, helper, context);
		// Body nodes are appended after the superclass builds the node, so they follow any
		// children it already created.
		createBodyNodes(doc, source, node, context);
		return node;
	}

	private void createBodyNodes(Document doc, EObject source, Node node,
			ITransformContext context) {
		Assert.isTrue(source instanceof EObject);
		Assert.isTrue(source instanceof OpaqueBehavior);
		OpaqueBehavior opaqueBehavior = (OpaqueBehavior) source;
		// With no bodies set, no Bodies element is written at all, not even an empty one.
		if (opaqueBehavior.isSetBodies()) {
			Node bodiesNode = doc.createElement("Bodies"); //$NON-NLS-1$
			node.appendChild(bodiesNode);
			EList<String> bodies = opaqueBehavior.getBodies();
			EList<String> languages = opaqueBehavior.getLanguages();
			Assert.isTrue(languages.size() <= bodies.size());
			int iindex = 0;
			for (String body : bodies) {
				Node bodyNode = doc.createElement("Body"); //$NON-NLS-1$
				bodiesNode.appendChild(bodyNode);
				((Element) bodyNode).setAttribute("body", body); //$NON-NLS-1$ 
				// Bodies ["x=1", "y"] with languages ["Java"] give the first Body a Java language
				// and the second none.
				if (iindex < languages.size()) {
					String language = languages.get(iindex);
					((Element) bodyNode).setAttribute("language", language); //$NON-NLS-1$
				}
				iindex++;
			}

		}
	}
}
