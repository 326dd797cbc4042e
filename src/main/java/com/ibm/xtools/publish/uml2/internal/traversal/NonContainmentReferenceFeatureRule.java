/*
 * Renders a non-containment reference as a node named by the constructor argument, tags it with an
 * anchor built from the source's ID, and reports the ID of a target's container rather than the
 * target's own.
 */
package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NonContainmentReferenceFeatureRule extends NonContainmentReferenceRule {
	
	public NonContainmentReferenceFeatureRule(String nodeName) {
		super(nodeName);
	}

	protected Node createElementNode(Document doc, EObject source, XMLHelper helper, ITransformContext context) {
		// The helper is ignored; the three-argument overload creates an element named nodeName.
		Element node = super.createElementNode(doc, source, context);
		String xmiId = MSLResourceUtils.getEObjectID(source);
		node.setAttributeNS("", "anchor", "#" + xmiId);
		return node;
	}
	
	protected String getXMIId(EObject target) {
		// Returns the ID of the owning element, not of the target itself.
		return MSLResourceUtils.getEObjectID(target.eContainer());
	}
}
