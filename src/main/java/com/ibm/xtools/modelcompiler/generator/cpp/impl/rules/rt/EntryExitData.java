package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Pseudostate;

/**
 * Information about a composite state's entry/exit pseudostate.
 * 
 */
final class EntryExitData<TD extends TransitionData<?>> extends
    PseudostateData<TD>
{

    /**
     * The active state.
     */
    private final StateData<TD> state;

    /**
     * Creates a new EntryExitData object.
     * @param state The owning state.
     * @param entryExit An entry or exit pseudostate of the state.
     */
    EntryExitData(StateData<TD> state, Pseudostate entryExit) {
        super(entryExit);
        assert isEntryOrExit(entryExit);
        assert state != null;
        this.state = state;
    }

    @Override
    StateData<TD> getActiveState() {
        return state;
    }

    @Override
    public boolean hasHistory() {
        return state.hasHistory();
    }

    @Override
    public boolean hasSubstates() {
        return state.hasSubstates();
    }

}
