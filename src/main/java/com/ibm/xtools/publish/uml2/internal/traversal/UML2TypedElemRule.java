/*
 * Decorates the published XML element of a UML typed element with its type's name. When the type
 * lives in the same EMF resource as the element, it also adds the type's XMI id and, for
 * properties, whether the property belongs to an association. The superclass attributes are
 * written first and these are layered on top.
 */
package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.uml2.rules.XMLVocabulary;
import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;
import org.w3c.dom.Element;

public class UML2TypedElemRule extends UML2PublishDecoratingRule
{
	protected void postExecute(ITransformContext ctx)
	{
	}

	protected void addAttributes(Element elem, ITransformContext ctx)
	{
		Object source = ctx.getSource();
		Assert.isTrue(source instanceof EObject);
		// Both checks guard the casts below, so a non-typed source fails here rather than at a
		// cast.
		Assert.isTrue(source instanceof TypedElement);
		
		super.addAttributes(elem, ctx);

		TypedElement te = (TypedElement)source;
		Type type = te.getType();
		// An untyped element keeps only the superclass attributes.
		if (type == null)
			return;

		String typeName = EMFCoreUtil.getName(type);
		elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.TYPE_ATTR, typeName);

		// If the type of this element is not from the same resource, return
		Resource eResource = ((EObject)source).eResource();
		Resource typeResource = type.eResource();
		// The null test comes first, so a type with no resource never counts as local, even when
		// the element has no resource either.
		if ((typeResource == null) || (typeResource != eResource)) {
			return;
		}

		// Else, add the type_id XMI id
		String xmiId = MSLResourceUtils.getEObjectID(type);
        elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.ID_ATTR, xmiId);

        // If it's a property, then set whether or not it is involved in an association
        if (source instanceof Property) {
        	Property prop = (Property)source;
        	// Boolean.toString gives the attribute value "true" or "false".
        	boolean isAssoc = (prop.getAssociation() != null);
            elem.setAttributeNS(XMLVocabulary.PUBLISH_NS, XMLVocabulary.IS_ASSOCIATION_ATTR, Boolean.toString(isAssoc));
        }
	}
}
