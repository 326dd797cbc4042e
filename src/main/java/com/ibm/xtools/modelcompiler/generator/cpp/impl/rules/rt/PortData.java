package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.profiles.UMLRTProfile;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Data for a port.
 */
public final class PortData extends ElementData<Port> {

	/**
	 * Indicate if the port is a relay.
	 * 
	 * @param port
	 *            A port
	 * @return Answer
	 */
	public static boolean isRelay(Port port) {
		// Slightly expensive
		return port.isService() && port.getVisibility() == VisibilityKind.PUBLIC_LITERAL && UMLRTProfile.isWired(port);
	}

	/**
	 * Port data
	 * 
	 * @param port
	 *            The port
	 */
	PortData(Port port) {
		super(port);
	}

	/**
	 * Indicate if the port is behaviour
	 * 
	 * @return True if this is a behaviour port
	 */
	public boolean isBehavior() {
		return getElement().isBehavior();
	}

	/**
	 * Indicate if this port is a relay.
	 * 
	 * @return True if this is a relay port
	 */
	public boolean isRelay() {
		return isRelay(getElement());
	}

	/*
	 * @see com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.ElementData#setContext(org.eclipse.uml2.uml.Class)
	 */
	@Override
	void setContext(Class context) {
		if (context != getElement().getOwner()) {
			setInherited();
		}
	}
}
