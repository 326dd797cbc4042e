package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;

/**
 * A junction
 */
final class JunctionData<TD extends TransitionData<?>> extends PseudostateData<TD> {

	/**
	 * Create data for a junction pseudostate
	 * 
	 * @param container
	 *            The container AST
	 * @param pseudostate
	 *            The state
	 */
	JunctionData(RegionData<TD> container, Pseudostate pseudostate) {
		super(pseudostate);
		assert container != null;
		assert pseudostate.getKind() == PseudostateKind.JUNCTION_LITERAL;
	}

}
