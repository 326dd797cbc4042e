package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPGenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.State;

/**
 * Information about a state: its id, entry and exit code, initial
 * transitions, and the handlers of the events that trigger its transitions,
 * grouped by port and signal.
 */
public class StateData<TD extends TransitionData<?>> extends VertexData<State, TD> {

	/**
	 * A transition together with the triggers by which an event fires it.
	 */
	public static final class GuardedTransition<TD extends TransitionData<?>> implements
		Comparable<GuardedTransition<TD>>
	{
		final TD transition;

		final List<TriggerData> triggers;

		GuardedTransition(TD transition, Collection<TriggerData> triggers) {
			this.transition = transition;
			this.triggers = RTUtils.sort(new ArrayList<TriggerData>(triggers));
		}

		@Override
		public int compareTo(GuardedTransition<TD> that) {
			return transition.compareTo(that.transition);
		}

		public TD getTransition() {
			return transition;
		}

		public List<TriggerData> getTriggers() {
			return triggers;
		}
	}

	/**
	 * The transitions fired by one signal.
	 */
	public static final class EventHandler<TD extends TransitionData<?>> {
		public final String eventName;

		public final List<GuardedTransition<TD>> transitions;

		EventHandler(String eventName) {
			this.eventName = eventName;
			this.transitions = new ArrayList<GuardedTransition<TD>>(1);
		}
	}

	/**
	 * The transitions fired by the events of one port.
	 */
	public static final class PortHandler<TD extends TransitionData<?>> implements
		Comparable<PortHandler<TD>>
	{
		final List<GuardedTransition<TD>> defaults;

		final Map<String, EventHandler<TD>> events;

		final PortData port;

		PortHandler(PortData port) {
			this.port = port;
			defaults = new ArrayList<GuardedTransition<TD>>(1);
			events = new TreeMap<String, EventHandler<TD>>();
		}

		void addDefault(TD transition, Set<TriggerData> triggers) {
			defaults.add(new GuardedTransition<TD>(transition, triggers));
		}

		void addEvent(TD transition, Operation operation, Set<TriggerData> triggers) {
			final String name = operation.getName();
			EventHandler<TD> handler = events.get(name);
			if (handler == null) {
				handler = new EventHandler<TD>(name);
				events.put(name, handler);
			}
			handler.transitions.add(new GuardedTransition<TD>(transition, triggers));
		}

		@Override
		public int compareTo(PortHandler<TD> that) {
			return port.compareTo(that.port);
		}

		/**
		 * @return The transitions fired by any signal of the port, in order of
		 *         id.
		 */
		public List<GuardedTransition<TD>> getDefaults() {
			return RTUtils.sort(defaults);
		}

		/**
		 * @return The handlers of the port's signals, in order of name.
		 */
		public List<EventHandler<TD>> getHandlers() {
			final List<EventHandler<TD>> result = new ArrayList<EventHandler<TD>>(events.values());
			for (EventHandler<TD> handler : result) {
				RTUtils.sort(handler.transitions);
			}
			return result;
		}

		public Port getPortElement() {
			return port.getElement();
		}

		public int getPortId() {
			return port.getId();
		}
	}

	/**
	 * The region that contains this state.
	 */
	private final RegionData<TD> container;

	private String entryCode;

	private String exitCode;

	private final Map<PortData, PortHandler<TD>> handlers;

	/**
	 * The region of this state, if any.
	 */
	private RegionData<TD> region;

	/**
	 * Creates the data of a state.
	 * 
	 * @param container
	 *            The containing region.
	 * @param state
	 *            The state.
	 */
	public StateData(RegionData<TD> container, State state) {
		super(state);
		this.container = container;
		this.handlers = new HashMap<PortData, PortHandler<TD>>();
		this.region = null;
		update(state);
	}

	/**
	 * Adds the transitions fired by an event of any signal of each port.
	 */
	void addDefaultHandler(TD transition, Map<PortData, Set<TriggerData>> defaults) {
		for (Map.Entry<PortData, Set<TriggerData>> entry : defaults.entrySet()) {
			getHandler(entry.getKey()).addDefault(transition, entry.getValue());
		}
	}

	/**
	 * Adds the transition fired by the given signals of a port.
	 */
	void addHandler(TD transition, PortData port, Map<Operation, Set<TriggerData>> events) {
		final PortHandler<TD> handler = getHandler(port);
		for (Map.Entry<Operation, Set<TriggerData>> entry : events.entrySet()) {
			handler.addEvent(transition, entry.getKey(), entry.getValue());
		}
	}

	@Override
	StateData<TD> getActiveState() {
		return this;
	}

	/**
	 * @return The id of the containing state; 1 for the top state.
	 */
	public int getContainerId() {
		final StateData<TD> state = container == null ? null : container.getContainer();
		return state == null ? 1 : state.getId();
	}

	/**
	 * @return The entry code of the current (possibly redefining) state, or
	 *         {@code null}.
	 */
	public String getEntryCode() {
		return entryCode;
	}

	/**
	 * @return The exit code of the current (possibly redefining) state, or
	 *         {@code null}.
	 */
	public String getExitCode() {
		return exitCode;
	}

	PortHandler<TD> getHandler(PortData port) {
		PortHandler<TD> handler = handlers.get(port);
		if (handler == null) {
			handler = new PortHandler<TD>(port);
			handlers.put(port, handler);
		}
		return handler;
	}

	/**
	 * @return The handlers of this state, in order of port id.
	 */
	public List<PortHandler<TD>> getHandlers() {
		return RTUtils.sort(new ArrayList<PortHandler<TD>>(handlers.values()));
	}

	/**
	 * @return The initial transitions of this state's region.
	 */
	public List<TD> getInitials() {
		if (region == null) {
			return Collections.emptyList();
		}
		return region.getInitials();
	}

	@Override
	void redefinedBy(State state) {
		super.redefinedBy(state);
		update(state);
	}

	/**
	 * A composite state is entered with its history.
	 */
	@Override
	void setHasSubstates() {
		setFlag(F_SUBSTATES | F_HISTORY);
	}

	void setRegion(RegionData<TD> region) {
		if (this.region == null) {
			this.region = region;
		}
	}

	void update(State state) {
		entryCode = CPPGenUtils.getBody(state.getEntry(), null);
		exitCode = CPPGenUtils.getBody(state.getExit(), null);
	}
}
