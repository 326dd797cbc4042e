/*
 * A static front for the model compiler's redefinition queries. Each method passes its element and
 * context hint unchanged to the matching method of RedefPropertyUtil, RedefUtil,
 * RedefTransitionUtil or RedefConnectorUtil. The context hint picks the redefinition context in
 * which the element is seen, so one property or transition can give a different type, bound,
 * source, target or set of connector ends for each context. The class keeps no state.
 */
package com.ibm.xtools.modelcompiler.common.utils;

import com.ibm.xtools.modelcompiler.common.utils.redef.RedefConnectorUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefPropertyUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefTransitionUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.Vertex;

/**
 * The redefinition queries of the model compiler, answered by the
 * redefinition utilities ({@link RedefUtil} and its subclasses): the value
 * of an element as seen in a redefinition context.
 */
public final class RTRedefUtil {

	/**
	 * Private so the class is only used through its static methods.
	 */
	private RTRedefUtil() {
	}

	public static Type getType(Property property, EObject contextHint) {
		return RedefPropertyUtil.getType(property, contextHint);
	}

	public static ValueSpecification getUpperValue(Property property, EObject contextHint) {
		return RedefPropertyUtil.getUpperValue(property, contextHint);
	}

	public static ValueSpecification getLowerValue(Property property, EObject contextHint) {
		return RedefPropertyUtil.getLowerValue(property, contextHint);
	}

	/**
	 * Generic so the caller gets its own element type back, for example a Transition in and a
	 * Transition out.
	 */
	public static <T extends Element> T getContextualFragment(T element, EObject contextHint) {
		return RedefUtil.getContextualFragment(element, contextHint);
	}

	public static Vertex getSource(Transition transition, EObject contextHint) {
		return RedefTransitionUtil.getSource(transition, contextHint);
	}

	public static Vertex getTarget(Transition transition, EObject contextHint) {
		return RedefTransitionUtil.getTarget(transition, contextHint);
	}

	public static EList<ConnectorEnd> getEnds(Connector connector, EObject contextHint) {
		return RedefConnectorUtil.getEnds(connector, contextHint);
	}
}
