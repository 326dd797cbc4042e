package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Rule that appends a node with the configured name if a non containment reference is encountered.
 * Proxies are not accepted and the rule has no target of its own.
 * 
 */
public class NonContainmentReferenceRule extends UML2PublishDecoratingRule {
	
	protected String nodeName;

	
	public boolean canAccept(ITransformContext context) {
		if (!super.canAccept(context))
			return false;
		EObject source = (EObject)context.getSource();
		return !source.eIsProxy();
	}

	/**
	 * Constructs a rule that renders the given EObject into a node.
	 * @param nodeName The qualified name of the node
	 */
	public NonContainmentReferenceRule(String nodeName) {
		super();
		this.nodeName = nodeName;
	}
	
	protected Object findTarget(ITransformContext context) {
		return null;
	}
	
	protected Node createElementNode(Document doc, EObject source, XMLHelper helper, ITransformContext context) {
		return createElementNode(doc, source, context);
	}

	protected Element createElementNode(Document doc, EObject source, ITransformContext context) {
		return doc.createElement(nodeName);
	}

	protected void postExecute(ITransformContext context) {
	}

}
