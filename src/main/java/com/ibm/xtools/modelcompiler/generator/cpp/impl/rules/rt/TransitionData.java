/*
 * Holds per-transition generation state for a capsule state machine: effect and guard code,
 * trigger and constraint data grouped by port and operation, a flag word, and the data and port
 * types that flow along the transition. The constructor and redefinedBy read code, triggers and
 * constraints from the model. linkEnds attaches the transition to its source and target vertex
 * data and registers message handlers on the source's active state. computeTriggersAndTypes seeds
 * types and the reachable flag for trigger-headed transitions, which propagateTypes then pushes
 * through non-state vertices, and updateTriggersAndTypes settles the final effect and guard types.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefClassifierUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefTransitionUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPGenUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.TypeMerger;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.TypePair;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.uml2.uml.AnyReceiveEvent;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Event;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.LiteralBoolean;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.Vertex;

public abstract class TransitionData<TD extends TransitionData<TD>> extends ElementData<Transition> {

	/**
	 * Guard body that, once trimmed, keeps the transition marked unconditional in update.
	 */
	public static final String ELSE = "else"; //$NON-NLS-1$

	/**
	 * Each flag is a distinct single bit, so several can be combined with |, as in
	 * setFlag(F_CHAIN_HEAD | F_REACHABLE).
	 */
	static final int F_CHAIN_HEAD = 0x0008;

	static final int F_EFFECT_TYPE_CHANGE = 0x0010;

	static final int F_ENTERING = 0x0020;

	static final int F_EXITING = 0x0040;

	static final int F_GUARD_TYPE_CHANGE = 0x0080;

	static final int F_LOCAL_EFFECT = 0x0100;

	static final int F_LOCAL_GUARD = 0x0200;

	static final int F_REACHABLE = 0x0400;

	static final int F_TRIGGER_HEAD = 0x0800;

	static final int F_UNCONDITIONAL = 0x1000;

	static final int F_HAS_PARENT_EFFECT = 0x2000;

	static final int F_HAS_PARENT_GUARD = 0x4000;

	/**
	 * Returns the vertex itself when it is a State, the owning state of a pseudostate that has
	 * one, and otherwise the state owning the vertex's region; gives null for null input or a
	 * vertex in a top-level region.
	 */
	static State containingState(Vertex v) {
		if (v == null)
			return null;
		if (v instanceof State)
			return (State) v;
		if (v instanceof Pseudostate) {
			State s = ((Pseudostate) v).getState();
			if (s != null)
				return s;
		}
		Region r = v.getContainer();
		if (r == null)
			return null;
		return r.getState();
	}

	/**
	 * Collects operations into a set first, so an operation reached through two interfaces is read
	 * once; operations without parameters contribute null.
	 */
	static Set<Type> extractAllTypes(Set<Interface> portTypes, Set<Type> gen) {
		Set<Operation> ops = new HashSet<Operation>();
		for (Interface i : portTypes)
			ops.addAll(i.getAllOperations());
		for (Operation op : ops)
			gen = extractType(op, gen);
		return gen;
	}

	/**
	 * Returns null rather than an empty set when no port resolves to an interface, which mergeInto
	 * and addTriggers treat as "nothing gathered".
	 */
	static Set<Interface> extractPortTypes(List<Port> ports, org.eclipse.uml2.uml.Class context) {
		Set<Interface> gen = null;
		for (Port p : ports) {
			Interface i = RTUtils.getPortInterfaceType(p, context);
			if (i == null)
				continue;
			if (gen == null)
				gen = new HashSet<Interface>();
			gen.add(i);
		}
		return gen;
	}

	/**
	 * Adds every parameter type of the operation's signature to alt, creating the set when null; a
	 * parameterless signal adds null to stand for "no data".
	 */
	static Set<Type> extractType(Operation op, Set<Type> alt) {
		if (alt == null)
			alt = new HashSet<Type>();
		ProtocolAnalyzer.Signal.Signature sig = ProtocolAnalyzer.Signal.extractSignature(op);
		int p = sig.size();
		if (p == 0) {
			alt.add(null);
			return alt;
		}
		for (int i = 0; i < p; ++i)
			alt.add(sig.getType(i));
		return alt;
	}

	/**
	 * Returns an error message or null; an excluded end excludes this transition without error.
	 * Excluded triggers are stripped before handlers are registered, and a port whose triggers
	 * were all excluded is skipped. Triggers need an active source state, so TransitionBadTriggers
	 * is only reported when live port events or defaults exist and none was found.
	 */
	static final <TD extends TransitionData<TD>> String linkEnds(TD td, Map<Vertex, VertexData<?, TD>> vds) {
		td.source = vds.get(td.getSourceVertex());
		td.target = vds.get(td.getTargetVertex());
		if (td.source == null || td.target == null)
			return CapsuleNLS.TransitionDisconnected;
		if (td.source.isExcluded() || td.target.isExcluded()) {
			td.exclude();
			return null;
		}
		td.source.addOutgoing(td);
		StateData<TD> sd = td.source.getActiveState();
		for (Map.Entry<PortData, Map<Operation, Set<TriggerData>>> e : td.portEvents.entrySet()) {
			if (sd == null)
				return CapsuleNLS.TransitionBadTriggers;
			PortData pd = e.getKey();
			Map<Operation, Set<TriggerData>> m = e.getValue();
			removeExclusions(m);
			if (m.isEmpty())
				continue;
			sd.addHandler(td, pd, m);
		}
		removeExclusions(td.portDefaults);
		if (!td.portDefaults.isEmpty()) {
			if (sd == null)
				return CapsuleNLS.TransitionBadTriggers;
			sd.addDefaultHandler(td, td.portDefaults);
		}
		return null;
	}

	/**
	 * Adds a into b and returns b, creating b only when a has elements; with a null or empty a, b
	 * comes back unchanged, possibly null.
	 */
	static <T> Set<T> mergeInto(Set<T> a, Set<T> b) {
		if (a == null || a.isEmpty())
			return b;
		if (b == null)
			b = new HashSet<T>();
		b.addAll(a);
		return b;
	}

	/**
	 * Worklist fixpoint starting from reachable transitions. Each round sums the types of
	 * transitions by target vertex, then merges each sum into every live outgoing transition of
	 * that vertex, marking it reachable. A transition re-enters the worklist only when its merge
	 * reports a change, so loops through choice points end once types stop growing. State targets
	 * are skipped, so types never flow past a state.
	 */
	static final <TD extends TransitionData<TD>>  void propagateTypes(Collection<TD> outgoings, TransitionDataProvider<TD> provider, CPPGenerator generator) {
		org.eclipse.uml2.uml.Class context = provider.getContext();
		Collection<TD> check = new ArrayList<TD>();
		for (TD td : outgoings)
			if (td.isReachable())
				check.add(td);
		while (!check.isEmpty()) {
			// Fresh per round so that all transitions entering the same pseudostate are merged
			// before flowing on.
			Map<Vertex, TypePair> sums = new HashMap<Vertex, TypePair>();
			for (TD td : check) {
				Transition t = td.getElement();
				Vertex v = RedefTransitionUtil.getTarget(t, context);
				if (v == null) {
					generator.error(t, "Cannot compute target for the given transition, the model is corrupted"); //$NON-NLS-1$
					continue;
				}
				if (v instanceof State)
					continue;
				TypePair s = sums.get(v);
				if (s == null)
					sums.put(v, s = new TypePair());
				s.merge(td.types);
			}
			check.clear();
			for (Map.Entry<Vertex, TypePair> x : sums.entrySet()) {
				Vertex v = x.getKey();
				TypePair s = x.getValue();
				for (Transition t : v.getOutgoings()) {
					TD td = provider.getTransitionData(t);
					if (td == null || td.isExcluded())
						continue;
					td.setFlag(F_REACHABLE);
					if (td.types.merge(s))
						check.add(td);
				}
			}
		}
	}

	/**
	 * Uses iterator removal to drop excluded triggers and then any entry left with no triggers, so
	 * an empty map means no live triggers remain.
	 */
	static void removeExclusions(Map<?, Set<TriggerData>> m) {
		for (Iterator<Set<TriggerData>> x = m.values().iterator(); x.hasNext();) {
			Set<TriggerData> c = x.next();
			for (Iterator<TriggerData> y = c.iterator(); y.hasNext();) {
				TriggerData td = y.next();
				if (td.isExcluded())
					y.remove();
			}
			if (c.isEmpty())
				x.remove();
		}
	}

	/**
	 * Starts as the shared empty map and is swapped for a HashMap on first insert; portDefaults,
	 * portEvents and triggerData follow the same pattern, which is why writers test isEmpty before
	 * allocating.
	 */
	Map<Constraint, ConstraintData> constraints = Collections.emptyMap();

	String effectCode = null;

	Type effectDataType = null;

	Type effectPortType = null;

	public final CPPGenerator generator;

	String guardCode = null;

	Type guardDataType = null;

	Type guardPortType = null;

	/**
	 * Any-receive triggers keyed by port; call-event triggers live in portEvents, keyed by port
	 * then operation.
	 */
	public Map<PortData, Set<TriggerData>> portDefaults = Collections.emptyMap();

	public Map<PortData, Map<Operation, Set<TriggerData>>> portEvents = Collections.emptyMap();

	public VertexData<?, TD> source = null;

	public VertexData<?, TD> target = null;

	Map<Trigger, TriggerData> triggerData = Collections.emptyMap();

	public final TypePair types = new TypePair();

	/**
	 * Starts unconditional; update clears this only when a guard body other than "else" is found.
	 */
	public TransitionData(Transition t, CPPGenerator generator) {
		super(t);
		this.generator = generator;
		setFlag(F_UNCONDITIONAL);
		update(t);
		addTriggers(t);
	}

	/**
	 * Initial and history sources take any message, so the transition is reachable with null data
	 * and port types.
	 */
	void addAnyTrigger() {
		setFlag(F_CHAIN_HEAD | F_REACHABLE);
		types.mergeData(null);
		types.mergePort(null);
	}

	/**
	 * Ports without PortData are ignored.
	 */
	void addDefaultTrigger(TriggerData td, List<Port> ports, PortDataProvider provider) {
		for (Port port : ports) {
			PortData pd = provider.getPortData(port);
			if (pd == null)
				continue;
			Set<TriggerData> m = portDefaults.get(pd);
			if (m == null) {
				if (portDefaults.isEmpty())
					portDefaults = new HashMap<PortData, Set<TriggerData>>();
				m = new HashSet<TriggerData>();
				portDefaults.put(pd, m);
			}
			m.add(td);
		}
	}

	void addTrigger(TriggerData td, Operation op, List<Port> ports, PortDataProvider provider) {
		for (Port port : ports) {
			PortData pd = provider.getPortData(port);
			if (pd == null)
				continue;
			Map<Operation, Set<TriggerData>> m = portEvents.get(pd);
			if (m == null) {
				if (portEvents.isEmpty())
					portEvents = new HashMap<PortData, Map<Operation, Set<TriggerData>>>();
				m = new HashMap<Operation, Set<TriggerData>>();
				portEvents.put(pd, m);
			}
			Set<TriggerData> t = m.get(op);
			if (t == null) {
				t = new HashSet<TriggerData>();
				m.put(op, t);
			}
			t.add(td);
		}
	}

	/**
	 * Builds TriggerData for every trigger, then scans owned rules. A literal false rule excludes
	 * the triggers it constrains and a literal true one is ignored. Any other rule with a C/C++
	 * body becomes one ConstraintData shared by all constrained triggers, created only when at
	 * least one of them is a known trigger. The guard skips checkConstraint but is still scanned.
	 */
	void addTriggers(Transition t) {
		List<Trigger> tl = t.getTriggers();
		if (!tl.isEmpty()) {
			if (triggerData.isEmpty())
				triggerData = new HashMap<Trigger, TriggerData>();
			for (Trigger d : tl)
				ElementData.storeAndId(new TriggerData(d), triggerData);
		}
		Constraint guard = t.getGuard();
		for (Constraint c : t.getOwnedRules()) {
			if (guard != c)
				checkConstraint(c);
			ValueSpecification sp = c.getSpecification();
			if (sp instanceof LiteralBoolean) {
				// Only concerns if it is excluded
				if (!sp.booleanValue()) {
					for (Element ce : c.getConstrainedElements()) {
						TriggerData td = triggerData.get(ce);
						if (td != null)
							td.exclude();
					}
				}
				continue;
			}
			String body = CPPGenUtils.getBody(c);
			if (body == null)
				continue;
			ConstraintData cd = null;
			for (Element ce : c.getConstrainedElements()) {
				TriggerData td = triggerData.get(ce);
				if (td == null)
					continue;
				if (cd == null) {
					if (constraints.isEmpty())
						constraints = new HashMap<Constraint, ConstraintData>();
					cd = new ConstraintData(c, body);
					ElementData.storeAndId(cd, constraints);
				}
				td.constrain(cd);
			}
		}
	}

	/**
	 * Warns once if any constrained element is not a trigger, once per element lacking trigger
	 * data, and when an opaque expression has no C/C++ body.
	 */
	protected void checkConstraint(Constraint c) {
		for (Element e : c.getConstrainedElements())
			if (!(e instanceof Trigger)) {
				generator.warning(c, CapsuleNLS.ConsiderUsageGuardInsteadOfConstraint);
				break;
			}
		for (Element e : c.getConstrainedElements())
			if (triggerData.get(e) == null) {
				generator.warning(c, CapsuleNLS.ConstraintDoesNotConstraintTrigger);
			}

		ValueSpecification sp = c.getSpecification();
		if (!(sp instanceof OpaqueExpression))
			return;
		String body = CPPGenUtils.getBody(c);
		if (body == null)
			generator.warning(c, NLS.bind(CapsuleNLS.ConstraintBodyNotFoundForLang, "C/C++")); //$NON-NLS-1$
	}

	/**
	 * For each live trigger, validates its ports and merges their interfaces into ports. A call
	 * event resolves its operation against the merged port type and adds the parameter types to
	 * alt; an any-receive event registers a default handler and notes whether any port is a
	 * non-system port. Other event kinds only contribute ports. If nothing was gathered, no flags
	 * are set.
	 */
	void addTriggers(TransitionDataProvider<TD> provider) {
		Set<Interface> ports = null;
		Set<Type> alt = null;
		Set<Interface> anyports = null;
		org.eclipse.uml2.uml.Class context = provider.getContext();
		boolean hasData = false;
		for (Map.Entry<Trigger, TriggerData> e : triggerData.entrySet()) {
			Trigger t = e.getKey();
			TriggerData td = e.getValue();
			if (td.isExcluded())
				continue;
			Event ev = t.getEvent();
			List<Port> trigPorts = t.getPorts();
			validatePorts(t, trigPorts);
			Set<Interface> pg = extractPortTypes(trigPorts, context);
			ports = mergeInto(pg, ports);
			if (ev instanceof CallEvent) {
				CallEvent ce = (CallEvent) ev;
				Type tp = TypeMerger.merge(pg);
				Operation op = provider.getOperation(ce, tp);
				if (op != null) {
					td.addTrigger(op, pg);
					addTrigger(td, op, trigPorts, provider);
					alt = extractType(op, alt);
				} else {
					generator.error(t, CapsuleNLS.InvalidOrCorruptedTrigger);
				}
			} else if (ev instanceof AnyReceiveEvent) {
				td.addTrigger(null, pg);
				addDefaultTrigger(td, trigPorts, provider);
				anyports = mergeInto(pg, anyports);
				if (!hasData) {
					for (Port p : trigPorts)
						if (!RTUtils.isSystemPort(p, context)) {
							hasData = true;
							break;
						}
				}
			}
		}
		// A non-system any-receive port leaves the data type open, so alt becomes a single null,
		// discarding call-event types; that immutable set is never added to, because
		// extractAllTypes below needs !hasData.
		if (hasData)
			alt = Collections.singleton(null);
		if (anyports == null && alt == null && ports == null)
			return;
		setFlag(F_CHAIN_HEAD | F_TRIGGER_HEAD | F_REACHABLE);
		// Any-receive on system ports only: every operation of those ports' interfaces can arrive,
		// so all their parameter types are merged.
		if (anyports != null && !hasData)
			alt = extractAllTypes(anyports, alt);
		if (alt != null)
			for (Type x : alt)
				types.mergeData(x);
		if (ports != null)
			for (Type x : ports)
				types.mergePort(x);
	}

	/**
	 * A port is accepted when owned by the trigger's capsule or one of its ancestors, or listed
	 * among the capsule's ports; anything else reports InvisiblePort. The ancestor and port sets
	 * are built lazily, at most once per call, and no check runs without an owning capsule.
	 */
	void validatePorts(Trigger t, List<Port> ports) {
		if (t == null || ports == null || ports.size() == 0) {
			// Nothing to check without a trigger or trigger ports
			return;
		}

		org.eclipse.uml2.uml.Class capsule = RTUtils.getOwningCapsule(t);
		if (capsule != null) {
			HashSet<Port> visiblePorts = null;
			HashSet<Classifier> parents = null;
			for (Port p : ports) {
				Classifier pCapsule = RTUtils.getOwningCapsule(p);
				if (pCapsule != null && pCapsule.equals(capsule)) {
					// This port is Owned by the Capsule, so it is a valid one
					continue;
				}
				if (parents == null) {
					parents = new HashSet<Classifier>(capsule.allParents());
				}
				if (parents.contains(pCapsule)) {
					// This port is a Port Owned by a parent class
					continue;
				}
				if (visiblePorts == null) {
					visiblePorts = new HashSet<Port>(RedefClassifierUtil.getAllPorts(capsule));
				}
				if (!visiblePorts.contains(p)) {
					generator.error(t, NLS.bind(CapsuleNLS.InvisiblePort, pCapsule != null ? pCapsule.getName() : "", p.getName())); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Resets derived types and handler maps; triggerData and constraints stay.
	 */
	void clearTriggersAndTypes() {
		effectDataType = null;
		effectPortType = null;
		guardDataType = null;
		guardPortType = null;
		portDefaults = Collections.emptyMap();
		portEvents = Collections.emptyMap();
		types.clear();
		clearFlag(F_EFFECT_TYPE_CHANGE | F_GUARD_TYPE_CHANGE | F_REACHABLE);
	}

	/**
	 * A choice source only marks a chain head, its types arriving through propagateTypes. Other
	 * pseudostates read their triggers only when no live incoming transition exists, since
	 * otherwise types come from the chain. State sources fall through to addTriggers.
	 */
	final void computeTriggersAndTypes(TransitionDataProvider<TD> provider) {
		if (isExcluded())
			return;
		Vertex v = getSourceVertex();
		if (v instanceof Pseudostate) {
			switch (((Pseudostate) v).getKind()) {
				case CHOICE_LITERAL:
					// Part of a chain already set
					setFlag(F_CHAIN_HEAD);
					return;
				case DEEP_HISTORY_LITERAL:
				case INITIAL_LITERAL:
				case SHALLOW_HISTORY_LITERAL:
					// Initial points and (*) history points accept an
					// arbitrary trigger
					addAnyTrigger();
					return;
				default:
					// Only need to process the triggers once for each of the
					// all 'chain'-transitions.
					for (Transition t : v.getIncomings()) {
						TD td = provider.getTransitionData(t);
						if (td != null && !td.isExcluded())
							return;
					}
			}
		}
		addTriggers(provider);
	}

	@Override
	final void exclude() {
		setFlag(F_UNCONDITIONAL);
		clearTriggersAndTypes();
		super.exclude();
	}

	protected final List<ConstraintData> getConstraints() {
		return ElementData.sortValues(constraints);
	}

	/**
	 * Null when the transition lies in a top-level region.
	 */
	State getContainingState() {
		return this.getElement().getContainer().getState();
	}

	/**
	 * Walks the redefinition chain and returns the first effect found, so the nearest redefinition
	 * wins; getGuard does the same.
	 */
	protected final Behavior getEffect() {
		Transition t = this.getElement();
		for (;;) {
			Behavior b = t.getEffect();
			if (b != null)
				return b;
			t = t.getRedefinedTransition();
			if (t == null)
				break;
		}
		return null;
	}

	protected final String getEffectCode() {
		return effectCode;
	}

	protected final Type getEffectDataType() {
		return effectDataType;
	}

	protected final Type getEffectPortType() {
		return effectPortType;
	}

	protected final Constraint getGuard() {
		Transition t = this.getElement();
		for (;;) {
			Constraint b = t.getGuard();
			if (b != null)
				return b;
			t = t.getRedefinedTransition();
			if (t == null)
				break;
		}
		return null;
	}

	protected final String getGuardCode() {
		return guardCode;
	}

	protected final Type getGuardDataType() {
		return guardDataType;
	}

	protected final Type getGuardPortType() {
		return guardPortType;
	}

	protected final VertexData<?, TD> getSource() {
		return source;
	}

	State getSourceState() {
		return containingState(getSourceVertex());
	}

	/**
	 * Resolves the source through RedefTransitionUtil, with the transition itself as context.
	 */
	public Vertex getSourceVertex() {
		Transition t = getElement();
		return RedefTransitionUtil.getSource(t, t);
	}

	public final VertexData<?, TD> getTarget() {
		return target;
	}

	State getTargetState() {
		return containingState(getTargetVertex());
	}

	public final Vertex getTargetVertex() {
		Transition t = getElement();
		return RedefTransitionUtil.getTarget(t, t);
	}

	/**
	 * Marks everything read so far as inherited, before a redefining transition adds its own.
	 */
	final void inheritConstraintsAndTriggers() {
		for (ConstraintData cd : constraints.values())
			cd.setInherited();
		for (TriggerData td : triggerData.values())
			td.setInherited();
	}

	protected final boolean isChainHead() {
		return testFlag(F_CHAIN_HEAD);
	}

	public final boolean isEffectLocal() {
		return testFlag(F_LOCAL_EFFECT);
	}

	public final boolean isEffectTypeChange() {
		return testFlag(F_EFFECT_TYPE_CHANGE);
	}

	protected final boolean isEntering() {
		return testFlag(F_ENTERING);
	}

	protected final boolean isExiting() {
		return testFlag(F_EXITING);
	}

	public final boolean isGuardLocal() {
		return testFlag(F_LOCAL_GUARD);
	}

	public final boolean isGuardTypeChange() {
		return testFlag(F_GUARD_TYPE_CHANGE);
	}
	
	public final boolean hasParentEffect() {
		return testFlag(F_HAS_PARENT_EFFECT);
	}
	
	public final boolean hasParentGuard() {
		return testFlag(F_HAS_PARENT_GUARD);
	}


	public final boolean isInternal() {
		return getElement().getKind() == TransitionKind.INTERNAL_LITERAL;
	}

	public final boolean isReachable() {
		return testFlag(F_REACHABLE);
	}

	protected final boolean isTriggerHead() {
		return testFlag(F_TRIGGER_HEAD);
	}

	public final boolean isUnconditional() {
		return testFlag(F_UNCONDITIONAL);
	}

	/**
	 * Internal transitions never enter; otherwise entry is needed when the target's state lies
	 * outside the transition's containing state.
	 */
	boolean mustEnterTarget() {
		if (isInternal())
			return false;
		return !CPPGenUtils.isWithin(getContainingState(), getTargetState());
	}

	/**
	 * Exit is needed unless the original source state is itself the least common ancestor of the
	 * source, the containing state and the target state.
	 */
	boolean mustExitSource() {
		if (isInternal())
			return false;
		State source = getSourceState();
		if (source == null)
			return false;
		source = CPPGenUtils.originalState(source);
		State c = CPPGenUtils.leastCommonAncestor(source, getContainingState());
		c = CPPGenUtils.leastCommonAncestor(c, getTargetState());
		return source != c;
	}

	@Override
	final void redefinedBy(Transition t) {
		super.redefinedBy(t);
		update(t);
		inheritConstraintsAndTriggers();
		addTriggers(t);
	}

	@Override
	final void setContext(org.eclipse.uml2.uml.Class context) {
		if (isInherited())
			return;
		if (context != getElement().containingStateMachine().getContext()) {
			inheritConstraintsAndTriggers();
			clearFlag(F_LOCAL_EFFECT | F_LOCAL_GUARD);
			setInherited();
		}

	}

	/**
	 * Existing code at this point comes from a redefined transition, hence the parent flags. When
	 * no body is found, the local flag clears but the earlier code is kept. A guard body of "else"
	 * leaves the transition unconditional, any other body makes it conditional, and no body leaves
	 * the flag as it was.
	 */
	void update(Transition t) {

		setFlag(F_ENTERING, mustEnterTarget());
		setFlag(F_EXITING, mustExitSource());
		
		if (effectCode != null) {
			setFlag(F_HAS_PARENT_EFFECT);
		}
		String code = CPPGenUtils.getBody(t.getEffect(), effectCode);
		if (code == null) {
			clearFlag(F_LOCAL_EFFECT);
		} else {
			setFlag(F_LOCAL_EFFECT);
			effectCode = code;
		}
		
		if (guardCode != null) {
			setFlag(F_HAS_PARENT_GUARD);
		}
		
		code = CPPGenUtils.getBody(t.getGuard(), guardCode);
		if (code == null) {
			clearFlag(F_LOCAL_GUARD);
		} else {
			guardCode = code;
			setFlag(F_LOCAL_GUARD);
			setFlag(F_UNCONDITIONAL, ELSE.equals(code.trim()));
		}
	}

	/**
	 * Only reachable transitions are settled. Trigger and constraint types are propagated first,
	 * then the accumulated types are taken and cleared. Local code adopts them directly; inherited
	 * code keeps its types unless the new ones fail to conform, which sets the type-change flag.
	 * With bind false, the handler maps and the change and reachable flags are dropped but the
	 * computed types stay.
	 */
	final void updateTriggersAndTypes(boolean bind) {
		if (!isReachable())
			return;
		for (TriggerData td : triggerData.values())
			td.propagateTypes();
		for (ConstraintData cd : constraints.values())
			cd.setTypes();
		TypePair p = this.types;
		Type data = p.getData();
		Type port = p.getPort();
		p.clear();
		if (isEffectLocal()) {
			effectDataType = data;
			effectPortType = port;
		} else if (!TypeMerger.conformsTo(data, effectDataType) || !TypeMerger.conformsTo(port, effectPortType)) {
			setFlag(F_EFFECT_TYPE_CHANGE);
			effectDataType = data;
			effectPortType = port;
		}
		if (isGuardLocal()) {
			guardDataType = data;
			guardPortType = port;
		} else if (!TypeMerger.conformsTo(data, guardDataType) || !TypeMerger.conformsTo(port, guardPortType)) {
			setFlag(F_GUARD_TYPE_CHANGE);
			guardDataType = data;
			guardPortType = port;
		}
		if (!bind) {
			portDefaults = Collections.emptyMap();
			portEvents = Collections.emptyMap();
			clearFlag(F_EFFECT_TYPE_CHANGE | F_GUARD_TYPE_CHANGE | F_REACHABLE);
		}
	}

}
