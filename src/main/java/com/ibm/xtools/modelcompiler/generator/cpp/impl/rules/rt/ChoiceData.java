package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;

/**
 * We maintain information about the choice pseudostates of a state's region.
 */
final class ChoiceData<TD extends TransitionData<?>> extends PseudostateData<TD> {

    /**
     * Creates a new instance of ChoiceData.
     * 
     * @param container The containing region.
     * @param choice The original choice pseudostate.
     */
    ChoiceData(RegionData<TD> container, Pseudostate choice) {
        super(choice);
        assert container != null;
        assert choice.getKind() == PseudostateKind.CHOICE_LITERAL;
    }

}
