package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.uml2.internal.l10n.Messages;
import com.ibm.xtools.publish.uml2.rules.UML2AbstractPublishRule;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.uml2.uml.Slot;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * UML2PublishDecoratingRule decorates the published elements: namespace
 * declarations on the root node, and name, xsi:type, xmi:id and qualified
 * name attributes on each element.
 * 
 */
public class UML2PublishDecoratingRule extends UML2AbstractPublishRule {

	/**
	 * Declares the namespaces and other required attributes for the root node of the
	 * XMI document for the "new" model
	 * 
	 * @param rootNode The root node for the XMI document
	 */
	static public void decorateRootNode(Element rootNode) {
		
		rootNode.setAttribute("xmi:version", "2.0"); //$NON-NLS-1$ //$NON-NLS-2$
		
		rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", //$NON-NLS-1$
				"xmlns:xmi", //$NON-NLS-1$
				"http://www.omg.org/XMI"); //$NON-NLS-1$
		
		rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", //$NON-NLS-1$
				"xmlns:xsi", //$NON-NLS-1$
				"http://www.w3.org/2001/XMLSchema-instance"); //$NON-NLS-1$
		
		rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", //$NON-NLS-1$
				"xmlns:com.ibm.xtools.notation", //$NON-NLS-1$
				"http:///com/ibm/xtools/notation.ecore"); //$NON-NLS-1$
		
		rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", //$NON-NLS-1$
				"xmlns:uml", //$NON-NLS-1$
				"http://www.eclipse.org/uml2/1.0.0/UML"); //$NON-NLS-1$
		
		rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", //$NON-NLS-1$
				"xmlns:publish", //$NON-NLS-1$
				"http://www.ibm.com/Rational/XTools/Publish"); //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.xtools.transform.core.rules.ProducingRule#addAttributes(org.w3c.dom.Element,
	 *      com.ibm.xtools.transform.core.ITransformContext)
	 */
	protected void addAttributes(Element target, ITransformContext context) {
		Assert.isTrue(target != null);

		Node parent = target.getParentNode();

		// the root element gets the namespace declarations
		if (Node.DOCUMENT_NODE == parent.getNodeType()) {
			decorateRootNode(target);
		}

		Object source = context.getSource();
		Assert.isTrue(source instanceof EObject);
		/*
		 * set name attribute; an unnamed slot takes the name of its defining
		 * feature, other unnamed elements get a default name
		 */
		String name = EMFCoreUtil.getName((EObject) source);
		if ((source instanceof Slot) && (name == null || name.equalsIgnoreCase(""))) { //$NON-NLS-1$
			name = EMFCoreUtil.getName(((Slot) source).getDefiningFeature());
		}
		if ((null != name) && (!name.equalsIgnoreCase(""))) { //$NON-NLS-1$
			name = UML2PublishUtils.createDisplayableName(name);

		} else {
			Object publisherContext = context
					.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
			IPublisherContext pubContext = (IPublisherContext) publisherContext;
			Object val;
			val = pubContext.getPropertyValue("DojoNavigation"); //$NON-NLS-1$
			boolean dojoNav = (val == null) ? false : (Boolean) val;
			if (dojoNav) {
				name = ""; //$NON-NLS-1$
			} else {
				name = NLS.bind(Messages.UNNAMED, ((EObject) source).eClass()
						.getName());
			}
		}
		target.setAttribute("name", name); //$NON-NLS-1$

		// set xsi:type
		Object helper = context
				.getPropertyValue("com.ibm.xtools.publish.xml_helper"); //$NON-NLS-1$
		Assert.isNotNull(helper);
		Assert.isTrue(helper instanceof XMLHelper);
		XMLHelper xmlHelper = (XMLHelper) helper;
		String xsiType = xmlHelper.getQName(((EObject) source).eClass());
		if (xsiType.equals("umlnotation:UMLDiagram")) { //$NON-NLS-1$
			xsiType = "notation:Diagram"; //$NON-NLS-1$
		}

		target.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", //$NON-NLS-1$
				"xsi:type", xsiType); //$NON-NLS-1$

		// xmi:id

		String xmiId = getXMIId((EObject) source);
		target.setAttributeNS("http://www.omg.org/XMI", //$NON-NLS-1$
				"xmi:id", xmiId); //$NON-NLS-1$

		// Add qualified name
		String qualifiedName = processText(EMFCoreUtil.getQualifiedName(
				(EObject) source, true));
		qualifiedName = UML2PublishUtils.createDisplayableName(qualifiedName);
		target.setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
				"publish:qualifiedname", qualifiedName); //$NON-NLS-1$
		
		// set icon attributes
		setIconsAttribute(target, context, source);
	}
	
	/**
	 * Returns the ID for this source element
	 * 
	 * @param target
	 * @return the id to be used for the target
	 */
	protected String getXMIId(EObject target) {
		return MSLResourceUtils.getEObjectID(target);
	}	
}
