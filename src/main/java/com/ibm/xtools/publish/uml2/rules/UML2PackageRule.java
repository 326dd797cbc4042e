/*
 * Publishes a UML package in two ways. addAttributes decorates the package's element with the root
 * model name, the top-level element id and the diagram format from the publisher context.
 * postExecute records the package in a separate packages document kept in that same context. Each
 * recorded entry carries the displayable simple name, the displayable and text-processed qualified
 * name, the XMI id and the icons attribute, and is appended under that document's root element.
 * Both methods read the publisher context from PUBLISH_CONTEXT_PROP, so the transform must set it
 * before the rule runs.
 */
package com.ibm.xtools.publish.uml2.rules;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2PublishDecoratingRule;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UML2PackageRule extends UML2PublishDecoratingRule
{
	protected void postExecute(ITransformContext ctx)
	{
		// Get the packages XML document and add a <publish:package> tag with
		// the package name as the name attribute and the qualified name as
		// the publish:qualifiedname attribute
		IPublisherContext publishContext = (IPublisherContext) ctx.getPropertyValue(UML2PublishTransform.PUBLISH_CONTEXT_PROP);

		Document packagesDoc = (Document)publishContext.getPropertyValue("PACKAGES_XML"); //$NON-NLS-1$
		// The packages document is optional: when PACKAGES_XML is absent, no entry is recorded and
		// postExecute does nothing else.
		if (packagesDoc != null) {
			// The source must be an EObject, or this unchecked cast throws.
			EObject source = (EObject)ctx.getSource();
			Element element = packagesDoc.createElementNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.PUBLISH_PACKAGE_TAG);
			element.setAttribute(XMLVocabulary.NAME_ATTR, UML2PublishUtils.createDisplayableName(EMFCoreUtil.getName(source)));
			// The qualified name goes through processText as well as createDisplayableName, unlike
			// the simple name on the line above, and true is passed to getQualifiedName.
			element.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.PUBLISH_QUALIFIEDNAME_ATTR, processText(UML2PublishUtils.createDisplayableName(EMFCoreUtil.getQualifiedName(source, true))));
			// The entry carries the package's id from MSLResourceUtils under the XMI namespace.
			element.setAttributeNS(XMLVocabulary.XMI_NS, XMLVocabulary.XMI_ID_ATTR, MSLResourceUtils.getEObjectID(source));
			setIconsAttribute(element, ctx, source);
			
			// Entries are appended in the order postExecute runs for each package, one entry per
			// call.
			packagesDoc.getDocumentElement().appendChild(element);
		}
	}

	protected void addAttributes(Element elem, ITransformContext ctx)
	{
		Object source = ctx.getSource();
		Assert.isTrue(source instanceof EObject);
		// In UML2, Model is a subtype of Package, so this check also accepts models. The cast
		// below needs only a UML Element.
		Assert.isTrue(source instanceof org.eclipse.uml2.uml.Package);
		
		super.addAttributes(elem, ctx);

		// Get the model name and add the model name tag
		String modelName = UML2PublishUtils.getRootPackage((org.eclipse.uml2.uml.Element)source).getName(); 
		// The value is the name of the package returned by getRootPackage, not this package's own
		// name.
		elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.PUBLISH_MODELNAME_ATTR, modelName);
		
		IPublisherContext publishContext = (IPublisherContext) ctx
				.getPropertyValue(UML2PublishTransform.PUBLISH_CONTEXT_PROP);
		
		// Add the topLevelElementId
		String topLevelElementId = (String) publishContext.getPropertyValue("TOP_LEVEL_GUID"); //$NON-NLS-1$
		elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.PUBLISH_TOPLEVELELEMENTGUID_ATTR, topLevelElementId);

		// add diagram format
		ImageFileFormat format = ImageFileFormat.JPEG;
		Object diagFormat = publishContext.getPropertyValue("DIAGRAM_FORMAT"); //$NON-NLS-1$
		// Falls back to JPEG when DIAGRAM_FORMAT is unset. A value that is present must be an
		// ImageFileFormat, or the cast throws.
		if (diagFormat != null) {
			format = (ImageFileFormat)diagFormat;
		}
		elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.PUBLISH_DIAGRAMFORMAT_ATTR, 
					format.toString());

	}
}
