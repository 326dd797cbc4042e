package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.redef.ExclusionUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.Vertex;

/**
 * Analyzes the state machine of a capsule, together with the ones it
 * inherits. The classes of the hierarchy are analyzed from the root down, so
 * that inherited states and transitions keep the ids given in the super
 * capsules; redefining states and transitions replace the ones they redefine.
 * The top state has id 1, the other states get the next ids in depth-first
 * order; a pseudostate has the id of the state it belongs to.
 * <p>
 * After each class, the triggers and the types of the transitions are
 * computed in that class's context; after the capsule itself, the
 * transitions are linked to their vertices and to the handlers of the states.
 */
public abstract class BehaviorAnalyzer<TD extends TransitionData<TD>, SD extends StateData<TD>> extends
	CapsuleAnalyzer implements TransitionDataProvider<TD>
{

	/**
	 * The class whose context is being analyzed.
	 */
	Class context;

	/**
	 * The data of each region, original or extending.
	 */
	final Map<Region, RegionData<TD>> regions;

	/**
	 * The data of each state, keyed by the state that redefines none.
	 */
	final Map<State, SD> states;

	/**
	 * The region of the top state.
	 */
	RegionData<TD> top;

	/**
	 * The data of each transition, keyed by its root fragment.
	 */
	final Map<Transition, TD> transitions;

	/**
	 * The data of each vertex, original or redefining.
	 */
	final Map<Vertex, VertexData<?, TD>> vertices;

	public BehaviorAnalyzer(Class capsule, CPPGenerator generator) {
		super(capsule, generator);
		regions = new HashMap<Region, RegionData<TD>>();
		states = new HashMap<State, SD>();
		top = null;
		transitions = new HashMap<Transition, TD>();
		vertices = new HashMap<Vertex, VertexData<?, TD>>();
		analyze();
		originalMap.clear();
	}

	private void analyze() {
		int index = hierarchy.length;
		do {
			final Class c = hierarchy[--index];
			context = c;
			analyzeStructure(c);
			ElementData.setContext(c, ports.values());
			final StateMachine machine = RTUtils.getStateMachine(c);
			if (machine != null) {
				analyzeMachine(machine);
			}
			analyzeContext(c, index == 0);
		} while (index != 0);
	}

	/**
	 * Computes the triggers and types of the transitions in the context of a
	 * class of the hierarchy; for the capsule itself, links the transitions.
	 * 
	 * @param c
	 *            A class of the hierarchy.
	 * @param bind
	 *            Whether {@code c} is the capsule.
	 */
	void analyzeContext(Class c, boolean bind) {
		final List<SD> stateList = getStates();
		final List<TD> transitionList = getTransitions();
		ElementData.setContext(c, stateList);
		ElementData.setContext(c, transitionList);
		for (SD data : stateList) {
			if (!data.isExcluded() && ExclusionUtil.isExcluded(data.getElement(), c)) {
				data.exclude();
			}
		}
		for (TD data : transitionList) {
			if (!data.isExcluded() && ExclusionUtil.isExcluded(data.getElement(), c)) {
				data.exclude();
			}
		}
		for (TD data : transitionList) {
			data.computeTriggersAndTypes(this);
		}
		if (bind) {
			for (TD data : transitionList) {
				if (data.isExcluded()) {
					continue;
				}
				final String message = TransitionData.linkEnds(data, vertices);
				if (message != null) {
					addError(data.getElement(), message);
				}
			}
		}
		TransitionData.propagateTypes(transitionList, this, generator);
		for (TD data : transitionList) {
			data.updateTriggersAndTypes(bind);
		}
	}

	void analyzeConnectionPoint(SD state, Pseudostate point) {
		if (!PseudostateData.isEntryOrExit(point)) {
			addError(point, CapsuleNLS.VertexUnsupported);
			return;
		}
		if (!vertices.containsKey(point)) {
			final EntryExitData<TD> data = new EntryExitData<TD>(state, point);
			data.setId(state.getId());
			vertices.put(point, data);
		}
	}

	void analyzeMachine(StateMachine machine) {
		final List<Region> machineRegions = machine.getRegions();
		if (machineRegions.size() > 1 || (machineRegions.isEmpty() && top == null)) {
			addError(machine, CapsuleNLS.MachineOneRegion);
		}
		for (Pseudostate point : machine.getConnectionPoints()) {
			addError(point, CapsuleNLS.VertexUnsupported);
		}
		for (Region region : machineRegions) {
			analyzeRegion(null, region);
		}
	}

	void analyzePseudostate(RegionData<TD> region, Pseudostate pseudostate) {
		if (vertices.containsKey(pseudostate)) {
			return;
		}
		final PseudostateData<TD> data;
		switch (pseudostate.getKind()) {
			case INITIAL_LITERAL: {
				final InitialData<TD> initial = new InitialData<TD>(pseudostate);
				region.addInitial(initial);
				data = initial;
				break;
			}
			case CHOICE_LITERAL:
				data = new ChoiceData<TD>(region, pseudostate);
				break;
			case JUNCTION_LITERAL:
				data = new JunctionData<TD>(region, pseudostate);
				break;
			case DEEP_HISTORY_LITERAL:
			case SHALLOW_HISTORY_LITERAL:
				data = new HistoryData<TD>(region, pseudostate);
				data.setHasHistory();
				break;
			default:
				addError(pseudostate, CapsuleNLS.VertexUnsupported);
				return;
		}
		final StateData<TD> state = region.getContainer();
		data.setId(state == null ? 1 : state.getId());
		vertices.put(pseudostate, data);
	}

	void analyzeRegion(SD container, Region region) {
		final Region extended = region.getExtendedRegion();
		RegionData<TD> data = extended == null ? null : regions.get(extended);
		if (data == null) {
			data = new RegionData<TD>(container, region);
			if (container != null) {
				container.setRegion(data);
			} else if (top == null) {
				top = data;
			}
		} else {
			data.redefinedBy(region);
		}
		regions.put(region, data);
		for (Transition transition : region.getTransitions()) {
			analyzeTransition(transition);
		}
		for (Vertex vertex : region.getSubvertices()) {
			if (vertex instanceof State) {
				analyzeState(data, (State) vertex);
			} else if (vertex instanceof Pseudostate) {
				analyzePseudostate(data, (Pseudostate) vertex);
			} else {
				addError(vertex, CapsuleNLS.VertexUnsupported);
			}
		}
	}

	@SuppressWarnings("unchecked")
	void analyzeState(RegionData<TD> region, State state) {
		SD data;
		if (isNewState(state)) {
			data = createStateData(region, state);
			states.put(state, data);
			data.setId(states.size() + 1);
		} else {
			data = (SD) vertices.get(state.getRedefinedState());
			if (data == null) {
				addError(state, CapsuleNLS.VertexUnsupported);
				return;
			}
			data.redefinedBy(state);
		}
		vertices.put(state, data);
		region.setHasSubstates();
		final List<Region> stateRegions = state.getRegions();
		if (stateRegions.size() > 1) {
			addError(state, CapsuleNLS.OrthogonalState);
		}
		for (Pseudostate point : state.getConnectionPoints()) {
			analyzeConnectionPoint(data, point);
		}
		for (Region stateRegion : stateRegions) {
			analyzeRegion(data, stateRegion);
		}
	}

	void analyzeTransition(Transition transition) {
		final Transition redefined = transition.getRedefinedTransition();
		if (redefined == null) {
			ElementData.storeAndId(createTransitionData(transition), transitions);
		} else {
			final TD data = transitions.get(RedefUtil.getRootFragment(redefined));
			if (data == null) {
				addError(transition, CapsuleNLS.TransitionDisconnected);
			} else {
				data.redefinedBy(transition);
			}
		}
	}

	/**
	 * Creates the data of a new state.
	 */
	protected abstract SD createStateData(RegionData<TD> region, State state);

	/**
	 * Creates the data of a new transition.
	 */
	protected abstract TD createTransitionData(Transition transition);

	/*
	 * @see com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.TransitionDataProvider#getContext()
	 */
	@Override
	public Class getContext() {
		return context;
	}

	/**
	 * @return The states in order of id: the vertices that have their own id.
	 */
	public List<VertexData<?, TD>> getIdVertices() {
		return new ArrayList<VertexData<?, TD>>(getStates());
	}

	/**
	 * @return The initial transitions of the top state.
	 */
	public List<TD> getInitials() {
		if (top == null) {
			return Collections.emptyList();
		}
		return top.getInitials();
	}

	/**
	 * Finds the signal of a call event as seen through the interface of the
	 * trigger's ports: the operation of the same name of that interface, if
	 * any, or else the event's operation.
	 */
	@Override
	public Operation getOperation(CallEvent event, Type portType) {
		final Operation operation = event.getOperation();
		if (operation != null && portType instanceof Interface && operation.getInterface() != portType) {
			for (Operation candidate : ((Interface) portType).getAllOperations()) {
				if (candidate.getName() != null && candidate.getName().equals(operation.getName())) {
					return candidate;
				}
			}
		}
		return operation;
	}

	/*
	 * @see com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.PortDataProvider#getPortData(org.eclipse.uml2.uml.Port)
	 */
	@Override
	public PortData getPortData(Port port) {
		ElementData<?> data = originalMap.get(port);
		if (data == null) {
			data = originalMap.get(RTUtils.originalPort(port));
		}
		return data instanceof PortData ? (PortData) data : null;
	}

	/**
	 * @return The states in order of id, the top state not included.
	 */
	public List<SD> getStates() {
		return ElementData.sortValues(states);
	}

	/*
	 * @see com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.TransitionDataProvider#getTransitionData(org.eclipse.uml2.uml.Transition)
	 */
	@Override
	public TD getTransitionData(Transition transition) {
		return transitions.get(RedefUtil.getRootFragment(transition));
	}

	/**
	 * @return The transitions in order of id.
	 */
	public List<TD> getTransitions() {
		return ElementData.sortValues(transitions);
	}
}
