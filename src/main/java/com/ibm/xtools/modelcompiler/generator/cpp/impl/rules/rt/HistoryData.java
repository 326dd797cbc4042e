package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Pseudostate;

/**
 * A history pseudostate
 */
final class HistoryData<TD extends TransitionData<?>> extends PseudostateData<TD> {

	/**
	 * Create data for a history pseudostate
	 * 
	 * @param container
	 *            The container AST
	 * @param pseudostate
	 *            The state
	 */
	HistoryData(RegionData<TD> container, Pseudostate pseudostate) {
		super(pseudostate);
		assert container != null;
		assert isHistoryPoint(pseudostate);
	}
}
