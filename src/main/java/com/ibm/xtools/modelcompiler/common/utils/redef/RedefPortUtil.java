/*
 * Works out the interfaces of a port as seen in a redefinition context. getFragmentDefiningType
 * starts at the contextual fragment and walks up the redefinition chain to the first fragment that
 * sets the type. The provided and required queries then read their interfaces from that fragment,
 * or from the port itself when no fragment sets the type.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;

public class RedefPortUtil extends RedefPropertyUtil {
	/**
	 * @return the fragment of the port, in the given context, that sets the port type; null if none does
	 */
	public static Element getFragmentDefiningType(Port port, EObject contextHint) {
		for (Element fragment = getContextualFragment(port, contextHint); fragment != null; fragment = getRedefinedElement(fragment)) {
			if (fragment.eIsSet(uml2.getTypedElement_Type()))
				return fragment;
		}
		// Reached when no fragment in the chain sets the type, and also when the contextual
		// fragment is null, because then the loop never runs.
		return null;
	}

	public static List<Interface> getProvideds(Port port, EObject contextHint) {
		Port p = (Port) getFragmentDefiningType(port, contextHint);
		if (p == null)
			p = port;

		// For a conjugated port the two lists swap, so the provided query returns the required
		// interfaces. Conjugation is read from the port passed in, not from the fragment.
		return PortOperations.isConjugated(port) ? p.getRequireds() : p.getProvideds();
	}

	public static List<Interface> getRequireds(Port port, EObject contextHint) {
		Port p = (Port) getFragmentDefiningType(port, contextHint);
		if (p == null)
			p = port;

		return PortOperations.isConjugated(port) ? p.getProvideds() : p.getRequireds();
	}
}
