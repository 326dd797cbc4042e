/*
 * Decides whether a UML redefinable element counts as excluded when viewed in a given redefinition
 * context. An element is excluded when its contextual fragment carries the "excluded" keyword. A
 * connector is also excluded when any end's part or port is excluded, and a transition when its
 * source or target vertex, or a State owning either, is excluded. These derived checks call back
 * into isExcluded, so exclusion spreads through related elements. isExclusionEvent names the model
 * changes that can alter the result.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import com.ibm.xtools.modelcompiler.common.utils.RTRedefUtil;

import java.util.Arrays;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Vertex;

public class ExclusionUtil {

    protected final static String EXCLUSION_FLAG = "excluded";

    /**
     * Tests if an element is, or is part of, an excluded element.
     * 
     * @param el
     *            an element. Currently, only elements that implement {@link RedefinableElement} are supported.
     * @param contextHint
     *            the redefinition context in which the element is evaluated.
     * @return <code>true</code> if the element (or one of the elements it depends on) is excluded.
     */
    public static boolean isExcluded(Element el, EObject contextHint) {
        // Non-redefinable elements and a null context are never excluded.
        if (!(el instanceof RedefinableElement) || null == contextHint)
            return false; 
        if (el.eResource() == null || contextHint.eResource() == null) {
            return false; // can not detect without a resource
        }

        // A connector or transition that is not excluded through its related elements still falls
        // through to the keyword check on itself.
        if (el instanceof Connector && isConnectorExcluded(el, contextHint)) {
            return true;
        } else if (el instanceof Transition && isTransitionExcluded(el, contextHint)) {
            return true;
        } else {
            return isExplicitelyExcluded(el, contextHint);
        }

    }

    /**
     * Uses the element as its own redefinition context.
     */
    public static boolean isExcluded(Element el) {
        return isExcluded(el, el);
    }

    /**
     * RESOLVE notifications are ignored, so only edits of annotation details or of a typed
     * element's type count; type matters because a port is checked in the context of its part's
     * type.
     */
    public static boolean isExclusionEvent(Notification notification) {
        // Check event type first.
        return notification.getEventType() != Notification.RESOLVE &&
                Arrays.asList(getStructuralFeaturesToListenTo()).contains(notification.getFeature());
    }

    public static EStructuralFeature[] getStructuralFeaturesToListenTo() {
        return new EStructuralFeature[] { 
                // - EAnnotation#details
                EcorePackage.eINSTANCE.getEAnnotation_Details(),
                // - TypedElement#type
                UMLPackage.eINSTANCE.getTypedElement_Type() };

    }

    private static boolean isExplicitelyExcluded(Element el, EObject contextHint) {
        // The fragment is cast to RedefinableElement, so getContextualFragment must return one for
        // redefinable input.
        RedefinableElement temp = (RedefinableElement) RTRedefUtil.getContextualFragment(el, contextHint);
        return temp.hasKeyword(EXCLUSION_FLAG);
    }

    private static boolean isTransitionExcluded(Element transition, EObject contextHint) {
        Transition t = (Transition) transition;
        Vertex source = RTRedefUtil.getSource(t, contextHint);
        // Returns false as soon as the source is missing, without examining the target.
        if (source == null || source.eResource() == null) {
            return false; // No resource == not excluded
        }

        if (isExcluded(source, contextHint)) {
            return true;
        }
        Element sourceOwner = source.getOwner();
        // Only an owner that is a State is checked; other owners are ignored.
        if (sourceOwner instanceof State && isExcluded(sourceOwner, contextHint)) {
            return true;
        }

        Vertex target = RTRedefUtil.getTarget(t, contextHint);
        if (target == null || target.eResource() == null) {
            return false; // No resource == not excluded
        }

        if (isExcluded(target, contextHint)) {
            return true;
        } else {
            Element targetOwner = target.getOwner();
            if (targetOwner instanceof State && isExcluded(targetOwner, contextHint)) {
                return true;
            }
            return false;
        }

    }

    @SuppressWarnings("unchecked")
    private static boolean isConnectorExcluded(Element connector, EObject contextHint) {
        Connector c = (Connector) connector;
        EList<ConnectorEnd> ends = RTRedefUtil.getEnds(c, contextHint);
        // No ends in this context means not excluded.
        if (ends == null)
            return false;
        for (ConnectorEnd end : ends) {
            if (isPartOrPortExluded(end, contextHint)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPartOrPortExluded(ConnectorEnd end, EObject contextHint) {
        Property part = end.getPartWithPort();
        // For an end reached through a part, the part itself is checked in the current context
        // first.
        if (part != null) {
            if (isExcluded(part, contextHint)) {
                return true;
            }
            ConnectableElement anchor = end.getRole();
            Port port;
            Type type;
            if (anchor instanceof Port) {
                port = (Port) anchor;
                // the port is evaluated in the context of the part's type
                type = RTRedefUtil.getType(part, contextHint);
                // The port's result is returned directly; a role that is not a port through a part
                // leaves the end not excluded.
                return isExcluded(port, type);
            }
        } else {
            ConnectableElement anchor = end.getRole();
            // Without a part, only a port role is checked, and it is checked in the current
            // context.
            if (anchor instanceof Port) {
                Port port = (Port) anchor;
                if (isExcluded(port, contextHint)) {
                    return true;
                }
            }
        }
        return false;
    }

}
