/*
 * Wraps a UML pseudostate that must be of the initial kind, checked by an assertion that runs only
 * when assertions are enabled.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;

/**
 * An initial pseudostate
 */
final class InitialData<TD extends TransitionData<?>> extends PseudostateData<TD> {

	InitialData(Pseudostate pseudostate) {
		super(pseudostate);
		assert pseudostate.getKind() == PseudostateKind.INITIAL_LITERAL;
	}
}
