/*
 * Gives a connector's ends either as owned locally or as resolved through redefinition in a given
 * context.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;

public class RedefConnectorUtil extends RedefUtil {
	public static EList<ConnectorEnd> getLocalEnds(Connector connector) {
		return connector.getEnds();
	}

	public static EList<ConnectorEnd> getEnds(Connector connector, EObject contextHint) {
		return (EList<ConnectorEnd>) Ends.instance.getValue(connector, contextHint);
	}

	/**
	 * Binds the connector end feature; getValue looks up the connector's fragment for the context
	 * hint, then takes that fragment's local or inherited value of the feature.
	 */
	static class Ends extends MultiValueRedefinableStructuralFeature {
		static Ends instance = new Ends();

		Ends() {
			super(uml2.getConnector_End());
		}

		public List<ConnectorEnd> getValue(Element element, EObject contextHint) {
			return (List<ConnectorEnd>) RedefInternalUtil.getLocalOrInheritedValue(RedefUtil.getContextualFragment(element, contextHint), feature);
		}
	}
}
