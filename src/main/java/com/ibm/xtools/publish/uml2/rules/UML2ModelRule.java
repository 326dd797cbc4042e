/*
 * Publishes a UML Model as an XML element in the UML2 namespace and adds publish attributes to it.
 * Those attributes are the root package name, the top-level element id and the diagram image
 * format, the last two read from the publisher context stored in the transform context, followed
 * by the applied profiles. createElementNode builds the node and its property children, and
 * addAttributes then decorates an element for the same source. Both depend on the transform having
 * set PUBLISH_CONTEXT_PROP before the rule runs.
 */
package com.ibm.xtools.publish.uml2.rules;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2PublishDecoratingRule;
import com.ibm.xtools.publish.uml2.utils.RulesUtilities;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.uml2.uml.Model;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UML2ModelRule extends UML2PublishDecoratingRule
{
	/**
	 * Overrides the inherited post-step with an empty body, so no work follows execution for a
	 * model.
	 */
	protected void postExecute(ITransformContext ctx)
	{
	}

	protected Node createElementNode(Document doc, EObject source, XMLHelper xmlHelper, ITransformContext ctx)
	{
		// This is where we're going to put any extra processing for the model element tag
		String xmlTag = UML2PublishUtils.getXMLTag(source, xmlHelper);
		// The tag comes from the XML helper for the source's type and is asserted non-null before
		// it becomes the qualified element name.
		Assert.isNotNull(xmlTag);
		
		Node modelNode = doc.createElementNS(XMLVocabulary.UML2_NS, xmlTag);
		Assert.isNotNull(modelNode);
		
		// Child property nodes are attached before the node is returned, so the caller receives an
		// element that already holds them.
		createPropertyNodes(doc, source, modelNode, ctx);
		
		return modelNode;
	}

	protected void addAttributes(Element elem, ITransformContext ctx)
	{
		Object source = ctx.getSource();
		Assert.isTrue(source instanceof EObject);
		// These checks guard the casts below, so a source that is not a Model fails here rather
		// than later.
		Assert.isTrue(source instanceof Model);
		
		super.addAttributes(elem, ctx);

		// Get the model name and add the model name tag
		String modelName = UML2PublishUtils.getRootPackage((org.eclipse.uml2.uml.Element)source).getName(); 
		elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.PUBLISH_MODELNAME_ATTR, modelName);
		
		// Precondition: PUBLISH_CONTEXT_PROP must hold a publisher context, otherwise the
		// TOP_LEVEL_GUID lookup below throws NullPointerException.
		IPublisherContext publishContext = (IPublisherContext) ctx
				.getPropertyValue(UML2PublishTransform.PUBLISH_CONTEXT_PROP);
		
		// Add the topLevelElementId
		String topLevelElementId = (String) publishContext.getPropertyValue("TOP_LEVEL_GUID"); //$NON-NLS-1$
		elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.PUBLISH_TOPLEVELELEMENTGUID_ATTR, topLevelElementId);

		// add diagram format
		ImageFileFormat format = ImageFileFormat.JPEG;
		Object diagFormat = publishContext.getPropertyValue("DIAGRAM_FORMAT"); //$NON-NLS-1$
		// With no DIAGRAM_FORMAT entry the attribute falls back to JPEG. A value that is present
		// must be an ImageFileFormat, or this cast throws.
		if (diagFormat != null) {
			format = (ImageFileFormat)diagFormat;
		}
		elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.PUBLISH_DIAGRAMFORMAT_ATTR, 
					format.toString());
		
		// Profile data is added last, after the inherited attributes and the three publish
		// attributes above.
		RulesUtilities.addAppliedProfiles(elem, source);
	}
}
