package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.StateMachine;

/**
 * Model for a state machine
 */
final class MachineData extends ElementData<StateMachine> {

	/**
	 * Create data from a state machine
	 * 
	 * @param machine
	 *            State machine
	 */
	MachineData(StateMachine machine) {
		super(machine);
	}

	/*
	 * @see com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.ElementData#setContext(org.eclipse.uml2.uml.Class)
	 */
	@Override
	void setContext(Class context) {
		if (context != getElement().getContext()) {
			setInherited();
		}
	}
}
