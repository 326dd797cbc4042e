/*
 * Stamps the publishing sort order onto a generated XML element. It reads the publisher context
 * from a transform-context property, takes that context's SORT_ORDER value, and writes it as the
 * namespaced publish:sortOrder attribute.
 */
package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.core.PublisherContext;
import com.ibm.xtools.transform.core.ITransformContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OrderRule extends UML2PublishDecoratingRule {


	protected void postExecute(ITransformContext context) {

	}

	protected void updateTarget(ITransformContext context, Object target) throws Exception {

		if (target instanceof Node) {
			Element n = (Element) target;
			final String SORT_ORDER_XML_NS = "http://www.ibm.com/Rational/XTools/Publish";
			Object publisherContext = context.getPropertyValue("uml2.publish.property.publish_context");

			if (publisherContext instanceof PublisherContext) {
				Object sortOrder = ((PublisherContext) publisherContext).getPropertyValue("SORT_ORDER");

				// A missing publisher context or a non-string SORT_ORDER leaves the element
				// untouched.
				if (sortOrder instanceof String) {
					n.setAttributeNS(SORT_ORDER_XML_NS, "publish:sortOrder", (String) sortOrder);

				}
			}
		}

	}
}
