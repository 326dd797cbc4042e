package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.uml2.uml.Profile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * UML2ProfileRule add top level guid, diagram format
 * 
 */
public class UML2ProfileRule extends UML2PublishDecoratingRule {

	/**
	 * Empty implementation to allow children to behave differently
	 */
	protected void postExecute(ITransformContext context) {
		// nothing to do
	}

	/**
	 * @see com.ibm.xtools.transform.core.rules.ProducingRule#createElementNode(Document,
	 *      EObject, XMLHelper, ITransformContext)
	 */
	protected Node createElementNode(Document doc, EObject source,
			XMLHelper helper, ITransformContext context) {

		String xmlTag = UML2PublishUtils.getXMLTag(source, helper);
		assert xmlTag != null;

		Node aNode = doc.createElementNS(
				"http://www.eclipse.org/uml2/1.0.0/UML", xmlTag); //$NON-NLS-1$
		assert aNode != null;

		// create property child nodes
		createPropertyNodes(doc, source, aNode, context);

		return aNode;
	}

	/**
	 * @see com.ibm.xtools.transform.core.rules.ProducingRule#addAttributes(org.w3c.dom.Element,
	 *      com.ibm.xtools.transform.core.ITransformContext)
	 */
	protected void addAttributes(Element target, ITransformContext context) {

		// check precondition
		Object source = context.getSource();
		assert source instanceof EObject;
		assert source instanceof Profile;

		super.addAttributes(target, context);

		IPublisherContext pubContext = (IPublisherContext) context
				.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$

		// top level guid
		String topLevelElementId = (String) pubContext
				.getPropertyValue("TOP_LEVEL_GUID"); //$NON-NLS-1$
		target.setAttributeNS(
				"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
				"publish:toplevelguid", //$NON-NLS-1$
				topLevelElementId);

		// Diagram picture format option
		ImageFileFormat image_format = ImageFileFormat.JPEG;
		Object val = pubContext
				.getPropertyValue("DIAGRAM_FORMAT"); //$NON-NLS-1$
		if (val != null) {
			image_format = (ImageFileFormat) val;
		}

		target.setAttributeNS(
				"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
				"publish:diagramFormat", //$NON-NLS-1$
				image_format.toString());
	}
}
