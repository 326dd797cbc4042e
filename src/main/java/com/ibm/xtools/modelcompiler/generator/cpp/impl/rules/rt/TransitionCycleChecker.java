package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;

/**
 * Finds the cycles of transitions that pass only through choices, junctions
 * and entry or exit points: the chains that would loop without ever reaching
 * a state. The transition that closes each cycle is reported.
 */
public abstract class TransitionCycleChecker {

	/**
	 * @return Whether a chain continues through the vertex with its outgoing
	 *         transitions.
	 */
	static boolean isPassThrough(Vertex vertex) {
		if (vertex instanceof Pseudostate) {
			switch (((Pseudostate) vertex).getKind()) {
				case CHOICE_LITERAL:
				case JUNCTION_LITERAL:
				case ENTRY_POINT_LITERAL:
				case EXIT_POINT_LITERAL:
					return true;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * The outgoing transitions of each pass-through vertex.
	 */
	private final Map<Vertex, List<Transition>> edges = new HashMap<Vertex, List<Transition>>();

	/**
	 * The vertices whose chains have been explored.
	 */
	private final Set<Vertex> done = new HashSet<Vertex>();

	/**
	 * The vertices on the chain being explored.
	 */
	private final Set<Vertex> active = new HashSet<Vertex>();

	/**
	 * Checks the transitions of a state machine, if the check is enabled.
	 * 
	 * @param machine
	 *            The state machine.
	 */
	public void check(StateMachine machine) {
		if (machine == null || !isCheckTransitionCycleEnabled()) {
			return;
		}
		edges.clear();
		done.clear();
		active.clear();
		for (Iterator<EObject> i = machine.eAllContents(); i.hasNext();) {
			final EObject object = i.next();
			if (object instanceof Transition) {
				final Transition transition = (Transition) object;
				final Vertex source = transition.getSource();
				if (isPassThrough(source) && transition.getTarget() != null) {
					List<Transition> outgoing = edges.get(source);
					if (outgoing == null) {
						outgoing = new ArrayList<Transition>(2);
						edges.put(source, outgoing);
					}
					outgoing.add(transition);
				}
			}
		}
		for (Vertex vertex : new ArrayList<Vertex>(edges.keySet())) {
			visit(vertex);
		}
	}

	/**
	 * @return Whether cycles are to be checked.
	 */
	protected boolean isCheckTransitionCycleEnabled() {
		return true;
	}

	/**
	 * Reports a transition that closes a cycle.
	 * 
	 * @param transition
	 *            The transition.
	 * @param message
	 *            The message.
	 */
	protected abstract void reportError(Transition transition, String message);

	private void visit(Vertex vertex) {
		if (done.contains(vertex)) {
			return;
		}
		active.add(vertex);
		final List<Transition> outgoing = edges.get(vertex);
		if (outgoing != null) {
			for (Transition transition : outgoing) {
				final Vertex target = transition.getTarget();
				if (active.contains(target)) {
					reportError(transition, CapsuleNLS.TransitionCycle);
				} else if (isPassThrough(target)) {
					visit(target);
				}
			}
		}
		active.remove(vertex);
		done.add(vertex);
	}
}
