package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Vertex;

/**
 * Information about a vertex of a state machine: its outgoing transitions,
 * and whether entering it leads into substates or history.
 * 
 */
public abstract class VertexData<E extends Vertex, TD extends TransitionData<?>> extends ElementData<E> {

	static final int F_HISTORY = LAST_F_ELEMENT_DATA << 1;

	static final int F_SUBSTATES = LAST_F_ELEMENT_DATA << 2;

	/**
	 * The outgoing transitions, or {@code null} if none.
	 */
	private List<TD> outgoing;

	VertexData(E element) {
		super(element);
		outgoing = null;
	}

	/**
	 * Adds an outgoing transition.
	 * 
	 * @param transition
	 *            A transition whose source is this vertex.
	 */
	void addOutgoing(TD transition) {
		if (outgoing == null) {
			outgoing = new ArrayList<TD>(2);
		}
		outgoing.add(transition);
	}

	/**
	 * @return The state whose handlers receive the triggers of the transitions
	 *         leaving this vertex, or {@code null} if they may have no
	 *         triggers.
	 */
	StateData<TD> getActiveState() {
		return null;
	}

	/**
	 * @return The outgoing transitions in order of id, or {@code null} if
	 *         there are none.
	 */
	public List<TD> getOutgoing() {
		if (outgoing == null) {
			return null;
		}
		return RTUtils.sort(outgoing);
	}

	/**
	 * @return Whether entering this vertex resumes the history of a state.
	 */
	public boolean hasHistory() {
		return testFlag(F_HISTORY);
	}

	/**
	 * @return Whether this vertex leads into states nested in it.
	 */
	public boolean hasSubstates() {
		return testFlag(F_SUBSTATES);
	}

	void setHasHistory() {
		setFlag(F_HISTORY);
	}

	void setHasSubstates() {
		setFlag(F_SUBSTATES);
	}

	/*
	 * @see com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.ElementData#setContext(org.eclipse.uml2.uml.Class)
	 */
	@Override
	void setContext(org.eclipse.uml2.uml.Class context) {
		final StateMachine machine = getElement().containingStateMachine();
		if (machine == null || context != machine.getContext()) {
			setInherited();
		}
	}
}
