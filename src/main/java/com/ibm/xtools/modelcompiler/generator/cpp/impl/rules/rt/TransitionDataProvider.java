/*
 * Gives the capsule class, resolves a call event to an operation under a port type, and maps
 * transitions to their data, null when none.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;

interface TransitionDataProvider<TD extends TransitionData<?>> extends PortDataProvider {
	
	org.eclipse.uml2.uml.Class getContext();
	Operation getOperation(CallEvent ce, Type data);
	TD getTransitionData(Transition t);
	
}
