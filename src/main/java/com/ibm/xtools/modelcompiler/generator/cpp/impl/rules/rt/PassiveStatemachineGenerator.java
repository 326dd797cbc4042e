/*
 * Generates C++ code for the state machine of a passive UML class. The analyzer walks the machine
 * once, depth-first, and builds a small graph of states, pseudostates, transitions and triggers.
 * It numbers states in pre-order, with the machine itself as state 1. The Builder then uses that
 * graph to emit several pieces: per-state enter, exit and init methods, a nested struct holding
 * the current state id and history ids, and one switch over the current state inside each trigger
 * operation's function. When any history call was emitted, it also adds a shared rtg_history
 * method. The analysis must finish before any emission, because it sets the state list, the
 * counter types and the history flags that every later step reads.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPCaseLabel;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPCompositeTypeKind;
import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPForLoop;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionCall;
import com.ibm.xtools.cpp2.model.CPPIfStatement;
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPSwitchStatement;
import com.ibm.xtools.cpp2.model.CPPUserCode;
import com.ibm.xtools.cpp2.model.CPPUserExpression;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPContext;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPFramework;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPGenUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.SpecialOperationsGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ClassNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CppTransformNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Event;
import org.eclipse.uml2.uml.FinalState;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Vertex;

/**
 * Note about order of states and substates in generated code: Assign a unique integer ID to each state and substate, in same order as workspace
 * view (top state, super-state's substates, first substate's substates, second substate's substates...). Order the substates under a state by their
 * ID's. Order triggers and transitions by the integer ID's (probably not a big deal).
 */
public class PassiveStatemachineGenerator {
	/**
	 * Collects the generated code that one switch case block runs. The first state owns the
	 * actions. States added later are descendants with no code of their own, whose case labels
	 * fall through to this block.
	 */
	static final class ActionGroup {
		final List<CPPStatement> actions = new ArrayList<CPPStatement>();
		final List<RTState> states = new ArrayList<RTState>(1);

		ActionGroup(RTState initial) {
			states.add(initial);
		}

		/**
		 * The owner's id, used to reset rtg_state when several case labels share one block.
		 */
		public int getId() {
			return states.get(0).getId();
		}
	}

	/**
	 * Carries information along one branch of the analysis walk. The deep-history flag and the
	 * exit depth flow down to nested states. The has-exit-code flag flows back up to the enclosing
	 * state.
	 */
	static final class AnalysisInfo {
		boolean deepHistory = false;
		int exitDepth = 0;
		boolean hasExitCode = false;

		public AnalysisInfo() {
			super();
		}

		/**
		 * The child starts with hasExitCode false, so the caller learns about exit code in that
		 * subtree only through copyUp.
		 */
		public AnalysisInfo copyDown() {
			AnalysisInfo below = new AnalysisInfo();
			below.deepHistory = deepHistory;
			below.exitDepth = exitDepth;
			return below;
		}

		/**
		 * Only the exit-code flag is merged upward; deep-history and depth changes made below stay
		 * with the child.
		 */
		public void copyUp(AnalysisInfo below) {
			hasExitCode |= below.hasExitCode;
		}

		public boolean hasDeepHistory() {
			return deepHistory;
		}

		public boolean hasExitCode() {
			return hasExitCode;
		}

		/**
		 * Counts one more exit-code state on the path from the top. For example, a state with exit
		 * code nested inside another such state returns 2.
		 */
		public int incrementExitDepth() {
			hasExitCode = true;
			return ++exitDepth;
		}

		public void setDeepHistory() {
			deepHistory = true;
		}
	}

	static final class Builder {
		/**
		 * Bit flags threaded through addSegment and addTransition. CF_FIRST marks the first
		 * segment of a chain, where nested states may need exiting. CF_LAST marks the final
		 * segment, where initial or history handling runs. CF_RETURN_AT_END asks for a return
		 * after the chain. CF_SET_STATE records that the state variable still has to be assigned.
		 */
		static final int CF_FIRST = 1;
		static final int CF_LAST = 2;
		static final int CF_RETURN_AT_END = 4;

		static final int CF_SET_STATE = 8;

		/**
		 * Local variable in each generated trigger function holding the state id currently being
		 * dispatched.
		 */
		static final String SWITCH_VAR = "rtg_state";

		/**
		 * If the class has an operation with this name, a call to it follows every generated state
		 * assignment.
		 */
		static final String RTG_STATE_ENTRY = "rtgStateEntry";

		/**
		 * Member name rtg_state_<ClassName>; bookKeepingStateRef is its ".state" field, and
		 * historyRef builds its history fields from it.
		 */
		final String bookKeepingClassVar;
		final String bookKeepingStateRef;
		/**
		 * Set whenever an rtg_history call is emitted; build() generates the rtg_history method
		 * only when this is true, so that step must run last.
		 */
		boolean callsHistory;
		/**
		 * When true, every transition segment gets an effect block, holding empty user code if the
		 * transition has no effect.
		 */
		final boolean codeSyncEnabled;
		final CPPContext context;
		final CPPCompositeType cppClass;
		final CPPFactory factory;
		final CPPFramework framework;

		boolean hasDeepHistory;
		boolean hasShallowHistory;
		boolean hasClassScopedStateEntry;
		/**
		 * Unsigned native type sized from maxExitDepth, used for rtg_count.
		 */
		CPPDataType listCountType;

		final StateMachine machine;
		final CPPGenerator generator;
		/**
		 * Deepest nesting of states with exit code; this is the length of the rtg_list array
		 * declared in trigger functions.
		 */
		int maxExitDepth;

		/**
		 * One entry per trigger operation being built; needList records whether its function must
		 * declare rtg_count and rtg_list.
		 */
		Stack<OperationInfo> operationStack = new Stack<PassiveStatemachineGenerator.Builder.OperationInfo>();
		/**
		 * Choice points on the chain currently being expanded; meeting one again means the chain
		 * loops.
		 */
		Set<Object> loopChecker;

		/**
		 * Unsigned native type wide enough for every state id, used for the state and history
		 * fields and the switch variables.
		 */
		CPPDataType stateListType;
		/**
		 * All states in analysis order: the element at index k has id k+1, so arrays indexed by id
		 * need states.size()+1 slots.
		 */
		List<RTState> states;
		final CPPTypeManager types;

		final org.eclipse.uml2.uml.Class umlClass;

		static class OperationInfo {
			boolean needList = false;
		}

		/**
		 * Names are derived from the C++ class name. Code sync reads the owning node's property,
		 * defaulting to true, and is off when the class has no owning node.
		 */
		public Builder(StateMachine machine, CPPContext context) {
			callsHistory = false;

			this.context = context;
			cppClass = (CPPCompositeType) context.cppNode;
			bookKeepingClassVar = new StringBuilder(32)
				.append("rtg_state_").append(cppClass.getName()).toString(); //$NON-NLS-1$
			bookKeepingStateRef = bookKeepingClassVar + ".state"; //$NON-NLS-1$

			factory = CPPFactory.eINSTANCE;
			hasDeepHistory = false;
			hasShallowHistory = false;
			hasClassScopedStateEntry = false;

			this.machine = machine;
			generator = context.getGenerator();
			framework = generator.getFramework();
			types = generator.getTypeManager();
			umlClass = (org.eclipse.uml2.uml.Class) this.machine.getContext();
			loopChecker = new HashSet<Object>();
			Node node = generator.getOwningNode(umlClass);
			if (node == null) {
				codeSyncEnabled = false;
			} else {
				codeSyncEnabled = node.getBooleanProperty("com.ibm.xtools.umldt.rt.transform.CodeSyncEnabled", true); //$NON-NLS-1$
			}
		}

		/**
		 * Emits rtg_history(&history<id>). A 1 or 0 deep flag is added only when the machine has
		 * both history kinds, matching the parameter list built by buildHistorySignature. Nothing
		 * is emitted for a state with no substates and neither initials nor the requested history
		 * defaults.
		 */
		void addCallHistory(RTState state, boolean deep, List<CPPStatement> body) {
			if (state.hasStates() || state.hasInitialOrHistory(deep)) {
				CPPFunctionCall call = factory.createCPPFunctionCall();
				List<CPPExpression> actuals = call.getActuals();
				call.setName("rtg_history"); //$NON-NLS-1$
				actuals.add(framework.getAddress(historyRef(state)));

				if (hasDeepHistory & hasShallowHistory) {
					actuals.add(framework.getInteger(deep ? 1 : 0));
				}

				callsHistory = true;
				body.add(CppModelUtil.newExpressionStatement(call));
			}
		}

		/**
		 * States without exit code have no rtg_exit<id> method, so no call is generated.
		 */
		void addExitState(RTState state, List<CPPStatement> body) {
			if (state.hasExitCode()) {
				CPPFunctionCall call = factory.createCPPFunctionCall();
				call.setName(state.getExitName());
				body.add(CppModelUtil.newExpressionStatement(call));
			}
		}

		/**
		 * The generated call runs the exit methods of the states pushed into rtg_list while the
		 * switch climbed toward the handling state. The current operation is therefore marked as
		 * needing those locals.
		 */
		void addExitToChainState(List<CPPStatement> body) {
			CPPFunctionCall call = factory.createCPPFunctionCall();
			call.setName("rtg_exit"); //$NON-NLS-1$

			List<CPPExpression> actuals = call.getActuals();
			actuals.add(framework.getExpression("rtg_list")); //$NON-NLS-1$
			actuals.add(framework.getExpression("rtg_count")); //$NON-NLS-1$
			body.add(CppModelUtil.newExpressionStatement(call));
			setNeedList(true);
		}

		/**
		 * rtg_state starts as a copy of the current state id. The exit list is declared only when
		 * some state has exit code and this operation pushes or consumes the list.
		 */
		void addInitializers(boolean uses_rtg_list, List<CPPStatement> body) {
			CPPVariable var = newLocalVar(SWITCH_VAR, stateListType, bookKeepingStateRef);
			body.add(var);

			if (maxExitDepth > 0 && uses_rtg_list) {
				body.add(newLocalVar("rtg_count", listCountType, "0U")); //$NON-NLS-1$ //$NON-NLS-2$
				body.add(newLocalVar("ATTR_UNUSED rtg_list[" + maxExitDepth + ']', stateListType, null)); //$NON-NLS-1$
			}
		}

		/**
		 * Inside rtg_history, points rtg_memory at a nested state's history field so the next loop
		 * pass restores one level deeper.
		 */
		void addressHistory(RTState state, List<CPPStatement> body) {
			CPPBinary assign = factory.createCPPBinary();
			assign.setLeft(framework.getExpression("rtg_memory")); //$NON-NLS-1$
			assign.setOperator("="); //$NON-NLS-1$
			assign.setRight(framework.getAddress(historyRef(state)));
			body.add(CppModelUtil.newExpressionStatement(assign));
		}

		/**
		 * Appends the code for one transition of a chain and returns the updated flags. The order
		 * is: exit nested states, exit the source, run the effect, enter the target, then, on the
		 * last segment, run the target's initial or history handling.
		 */
		int addSegment(RTTransition transition, List<CPPStatement> body, int flags) {
			Transition element = transition.getElement();
			TransitionKind kind = element.getKind();

			// Internal transitions leave and enter nothing; only the effect runs, and every flag
			// except CF_RETURN_AT_END is dropped.
			if (kind == TransitionKind.INTERNAL_LITERAL) {
				transition.addEffect(codeSyncEnabled, body, context);
				return flags & CF_RETURN_AT_END;
			}

			RTVertex source = transition.getSource();

			// Only the first segment can leave substates of the source. It does so through the
			// runtime exit list, so the state must be reassigned later.
			if ((flags & CF_FIRST) != 0) {
				flags ^= CF_FIRST;

				if (source.hasStates() && source.containsExitCode()) {
					addExitToChainState(body);
					flags |= CF_SET_STATE;
				}
			}

			// Leaving the source state means the stored state id is stale until a later segment
			// assigns it.
			if (transition.isExiting()) {
				addExitState(transition.getSourceState(), body);
				flags |= CF_SET_STATE;
			}

			transition.addEffect(codeSyncEnabled, body, context);

			RTVertex target = transition.getTarget();
			// Pseudostate targets act on their enclosing state.
			RTState state = (target instanceof RTState) ? ((RTState) target) : target.getContainer();

			// A final state ends the chain. The enclosing state becomes current, and the history
			// of its whole subtree is cleared so that later re-entry takes the defaults.
			if (target instanceof RTFinalState) {
				addSetState(state, body);
				resetHistoryVars(state, body);
				return flags & CF_RETURN_AT_END;
			}

			// The generated enter method sets the state and history itself, so no separate
			// assignment is pending. Without entry code, the last segment assigns the state here;
			// an earlier segment records only the history and leaves the state assignment pending.
			if (transition.isEntering()) {
				flags &= ~CF_SET_STATE;

				if (state.hasEntryCode()) {
					CPPFunctionCall call = factory.createCPPFunctionCall();
					call.setName(state.getEnterName());
					body.add(CppModelUtil.newExpressionStatement(call));
				} else {
					if ((flags & CF_LAST) != 0) {
						addSetStateAndHistory(state, true, body);
					} else {
						addSetStateAndHistory(state, false, body);
						flags |= CF_SET_STATE;
					}
				}
			}

			// On the last segment, entering a state starts its initial transitions. Otherwise any
			// pending state assignment is flushed before a history target calls rtg_history.
			if ((flags & CF_LAST) != 0) {
				flags ^= CF_LAST;

				if ((target instanceof RTConnectionPoint) || (target instanceof RTState)) {
					if (transition.isEntering()) {
						if (state.hasInitial()) {
							body.add(CppModelUtil.newCallStatement(state.getInitName()));
						}
					} else {
						if ((flags & CF_SET_STATE) != 0) {
							flags ^= CF_SET_STATE;
							addSetState(state, body);
						}
					}
				} else if (target instanceof RTDeepHistory) {
					if ((flags & CF_SET_STATE) != 0) {
						flags ^= CF_SET_STATE;
						addSetState(state, body);
					}

					addCallHistory(state, true, body);
				} else if (target instanceof RTShallowHistory) {
					if ((flags & CF_SET_STATE) != 0) {
						flags ^= CF_SET_STATE;
						addSetState(state, body);
					}

					addCallHistory(state, false, body);
				}
			}

			return flags;
		}

		/**
		 * Only composite states with history own a history field, so other states are skipped.
		 */
		void addSetHistory(RTState state, int value, List<CPPStatement> body) {
			if (state.hasHistoryVar()) {
				body.add(newAssignment(historyRef(state), value));
			}
		}

		/**
		 * Adds an attribute assignment statement <code>ClassName_<i></i>s.state=<code>.
		 *
		 * @param state
		 */
		void addSetState(RTState state, List<CPPStatement> body) {
			CPPBinary assign = factory.createCPPBinary();
			assign.setLeft(framework.getExpression(bookKeepingStateRef));
			assign.setOperator("=");//$NON-NLS-1$
			assign.setRight(framework.getExpression(new StringBuilder()
				.append(Integer.toString(state.getId()))
				.append("U") //$NON-NLS-1$
				.append(CppModelUtil.getQualifiedStateComment(state.element))
				.toString()));

			body.add(CppModelUtil.newExpressionStatement(assign));

			if (hasClassScopedStateEntry) {
				addClassScopedStateEntry(body);
			}
		}

		/**
		 * Stores the entered state's id in its container's history field. For example, entering
		 * state 5 inside container 3 produces history3 = 5U when state 3 keeps history.
		 */
		void addSetStateAndHistory(RTState state, boolean setState, List<CPPStatement> body) {
			RTState container = state.getContainer();
			int id = state.getId();

			if (setState) {
				addSetState(state, body);
			}

			if (container != null) {
				addSetHistory(container, id, body);
			}
		}

		/**
		 * Adds the following for user-written class scoped state entry function:
		 * <code>rtgStateEntry()<code>
		 *
		 */
		void addClassScopedStateEntry(List<CPPStatement> body) {
			CPPFunctionCall call = factory.createCPPFunctionCall();
			call.setName(RTG_STATE_ENTRY);
			body.add(CppModelUtil.newExpressionStatement(call));
		}

		/**
		 * Follows a transition through pseudostates until the chain ends, and returns false only
		 * when a choice loop is detected or no unguarded path leaves a junction. At a choice
		 * point, the segments so far are emitted once and branches are tested at run time. At
		 * other pseudostates, segments are deferred in following and repeated in every outgoing
		 * branch.
		 */
		boolean addTransition(RTTransition transition, List<RTTransition> following, List<CPPStatement> body, int flags) {
			RTVertex target = transition.getTarget();
			List<RTTransition> outgoing = target.getOutgoing();

			if (target instanceof RTChoicePoint) {
				// HashSet.add returns false when this choice point is already on the chain, which
				// means a cycle.
				if (!loopChecker.add(target)) {
					generator.warning(transition.getElement().getOwner(),
						CppTransformNLS.DetectedInfiniteLoopWithTransition);
					return false;
				}

				for (RTTransition trans : following) {
					flags = addSegment(trans, body, flags);
				}

				// A choice point with no way out is the chain's end, so its incoming segment gets
				// last-segment handling.
				if (outgoing.isEmpty()) {
					flags |= CF_LAST;
				}

				flags = addSegment(transition, body, flags);

				// Each branch leaving the choice is forced to return. If none is unguarded,
				// control falls through, so the pending state is assigned and the function
				// returns.
				if (!addTransitions(outgoing, body, (flags | CF_RETURN_AT_END))) {
					if ((flags & CF_SET_STATE) != 0) {
						addSetState(target.getContainer(), body);
					}

					body.add(CppModelUtil.newReturn());
				}

				// Removed again so another path may pass through the same choice point.
				loopChecker.remove(target);
			} else if (outgoing.isEmpty()) {
				for (RTTransition trans : following) {
					flags = addSegment(trans, body, flags);
				}

				flags = addSegment(transition, body, flags | CF_LAST);

				if ((flags & CF_RETURN_AT_END) != 0) {
					body.add(CppModelUtil.newReturn());
				}

				return true;
			} else {
				// Pushed for the duration of the outgoing branches and popped afterwards, so
				// sibling branches do not repeat this segment.
				following.add(transition);
				boolean unconditional = addTransitions(outgoing, following, body, flags);
				following.remove(following.size() - 1);
				return unconditional;
			}

			return true;
		}

		boolean addTransitions(List<RTTransition> transitions, List<CPPStatement> body,int flags) {
			ArrayList<RTTransition> following = new ArrayList<RTTransition>();
			return addTransitions(transitions, following, body, flags);
		}

		/**
		 * Each guarded transition becomes its own if-statement, in list order. The first unguarded
		 * transition (no guard, or else) is emitted after all of them as the fallthrough path.
		 * Further unguarded ones are reported unreachable when that validation is on. The result
		 * is false when there is no unguarded transition.
		 */
		boolean addTransitions(List<RTTransition> transitions, List<RTTransition> following,
			List<CPPStatement> body, int flags) {
			RTTransition unconditional = null;

			for (RTTransition transition : transitions) {
				String guard = transition.getGuard();

				if (guard == null) {
					if (unconditional == null) {
						unconditional = transition;
					} else {
						if (generator.isValidationRuleEnabled(ICPPGenerator.Option.CHECK_MISSING_OUTGOING_TRANSITION)) {
							generator.warning(transition.getElement(), CapsuleNLS.TransitionUnreachable);
						}
					}

					continue;
				}

				CPPCompositeStatement varBody = factory.createCPPCompositeStatement();
				List<CPPStatement> varBody_subBody = varBody.getBody();
				// Forcing a return stops a taken guarded branch from running into the following
				// if-statements.
				addTransition(transition, following, varBody_subBody, flags | CF_RETURN_AT_END);

				Constraint rule = transition.getElement().getGuard();
				CPPExpression condition = newGuard(rule, guard);
				CPPConditional conditional = factory.createCPPConditional();
				conditional.setCondition(condition);

				// A single-statement branch is used directly as the if body instead of a block.
				if (varBody_subBody.size() == 1) {
					conditional.setBody(varBody_subBody.get(0));
				} else {
					conditional.setBody(varBody);
				}

				CPPIfStatement ifStatement = factory.createCPPIfStatement();
				ifStatement.getConditionals().add(conditional);
				body.add(ifStatement);
			}

			if (unconditional == null) {
				return false;
			}

			return addTransition(unconditional, following, body, flags);
		}

		/**
		 * Triggers that have constraints each get an if-statement wrapping their transition.
		 * Unconstrained triggers are passed together to addTransitions, which then orders them by
		 * guard. The result is true when some transition handles the event unconditionally.
		 */
		boolean addTriggers(List<RTTrigger> triggers, List<CPPStatement> body, int flags) {
			List<RTTransition> transitions = new ArrayList<RTTransition>(triggers.size());

			for (RTTrigger trigger : triggers) {
				CPPExpression condition = getGuardExpression(trigger);
				RTTransition transition = trigger.getTransition();

				if (condition == null) {
					transitions.add(transition);
					continue;
				}

				CPPCompositeStatement varBody = factory.createCPPCompositeStatement();
				CPPConditional conditional = factory.createCPPConditional();
				conditional.setBody(varBody);
				conditional.setCondition(condition);
				CPPIfStatement ifStatement = factory.createCPPIfStatement();
				ifStatement.getConditionals().add(conditional);
				body.add(ifStatement);
				addTransitions(Collections.singletonList(transition), varBody.getBody(), flags | CF_RETURN_AT_END);
			}

			return addTransitions(transitions, body, flags);
		}

		/**
		 * Looks through all operations of the class, inherited ones included, for the user hook
		 * name.
		 */
		boolean findClassScopedStateEntry() {
			for (Operation operation : umlClass.getAllOperations()) {
				if (operation.getName().equals(RTG_STATE_ENTRY)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Must run before any generation step because it fills the state list, the depth and the
		 * counter types. For example, 300 states give an unsigned short state type. A false result
		 * means errors were reported and no code is produced.
		 */
		boolean analyze() {
			MachineAnalyzer analyzer = new MachineAnalyzer(machine, generator);
			hasDeepHistory = analyzer.hasDeepHistory();
			hasShallowHistory = analyzer.hasShallowHistory();
			hasClassScopedStateEntry = findClassScopedStateEntry();
			maxExitDepth = analyzer.getMaxExitDepth();
			listCountType = unsignedType(maxExitDepth);
			states = analyzer.getStates();
			stateListType = unsignedType(states.size());
			return !analyzer.hasErrors();
		}

		/**
		 * A class owning any other state machine is rejected first. After analysis, the enter and
		 * exit methods, the state struct and the initial-transition check come before the trigger
		 * functions. Init methods follow, and rtg_history is built last, because earlier steps
		 * decide whether it is needed.
		 */
		public void build() {
			for (Iterator<Behavior> iter = umlClass.getOwnedBehaviors().iterator(); iter.hasNext();) {
				Behavior behavior = iter.next();

				if (behavior != machine && behavior instanceof StateMachine) {
					generator.error(umlClass, ClassNLS.ClassOneMachine);
					return;
				}
			}

			if (!analyze()) {
				return;
			}

			buildEnterExit();
			buildNestedClassForCurrentState();
			checkInitialization();

			for (Operation operation : umlClass.getOperations()) {
				if (RTUtils.isTriggerOperation(operation)) {
					try {
						// The pushed entry scopes needList to this one operation's function; the
						// pop runs even if building throws.
						operationStack.push(new OperationInfo());
						buildBehaviour(operation);
					} finally {
						operationStack.pop();
					}
				}
			}

			for (RTState state : states) {
				buildInit(state);
			}

			if (callsHistory) {
				buildHistory();
			}
		}

		/**
		 * Outside a trigger operation the stack is empty and the request is ignored.
		 */
		void setNeedList(boolean status) {
			if (operationStack.isEmpty())
				return;

			operationStack.peek().needList = status;
		}

		boolean isListNeeded() {
			return !operationStack.isEmpty() && operationStack.peek().needList;
		}

		/**
		 * Rebuilds one trigger operation's function as a switch over the current state. States are
		 * visited in id order, so containers come before their substates. A state without a
		 * handler pushes its exit onto the list and jumps to its container's case, which lets the
		 * event bubble outward. States with no code of their own share their nearest handling
		 * ancestor's case block.
		 */
		void buildBehaviour(Operation operation) {
			CPPFunction function = getTriggerFunction(generator, operation);

			if (function == null) {
				return;
			}

			boolean needLoop = false;
			CPPExpression addExit = framework.getExpression("rtg_list[ rtg_count++ ] = rtg_state"); //$NON-NLS-1$
			// Indexed by state id; slot 0 stays null because only the machine itself has container
			// id 0.
			ActionGroup[] groups = new ActionGroup[states.size() + 1];

			for (RTState state : states) {
				loopChecker.clear();
				int containerId = state.getContainerId();
				List<RTTrigger> triggers = state.getTriggers(operation);

				// A state without triggers and without a group for its container has nothing to
				// pass the event to, so it gets no case.
				if (triggers.isEmpty() && groups[containerId] == null) {
					continue;
				}

				ActionGroup actionGroup = new ActionGroup(state);
				groups[state.getId()] = actionGroup;
				List<CPPStatement> varBody = actionGroup.actions;
				// Each chain starts as the first segment, with the state assignment pending and a
				// return at the end.
				int flags = CF_FIRST | CF_SET_STATE | CF_RETURN_AT_END;

				// An unconditional handler already ended this group with a return, so no bubbling
				// code is needed.
				if (!triggers.isEmpty() && addTriggers(triggers, varBody, flags)) {
					continue;
				}

				// Before bubbling up, the current state is recorded so rtg_exit can run its exit
				// code if an outer transition fires.
				if (state.hasExitCode()) {
					varBody.add(CppModelUtil.newExpressionStatement(addExit));
					setNeedList(true);
				}

				if (!varBody.isEmpty()) {
					// Container id 1 is the machine itself, which has no further handler, so the
					// function returns.
					if (containerId == 1) {
						varBody.add(CppModelUtil.newReturn());
					} else {
						// Setting rtg_state to the container and breaking re-enters the switch at
						// the container's case; this needs the surrounding loop.
						varBody.add(newAssignment(SWITCH_VAR, containerId));
						varBody.add(CppModelUtil.newBreak());
						needLoop = true;
					}
				} else {
					// Climbs past ancestors whose groups are empty until one with code is found.
					// That group gains this state as an extra case label. For example, state 4
					// inside state 2, where 2 has a trigger, yields case 4U: case 2U: followed by
					// 2's code.
					while (true) {
						actionGroup = groups[containerId];

						if (actionGroup == null) {
							break;
						}

						if (!actionGroup.actions.isEmpty()) {
							actionGroup.states.add(state);
							break;
						}

						containerId = actionGroup.states.get(0).getContainerId();
					}
				}
			}

			CPPSwitchStatement switchStatement = CppModelUtil.newSwitchStatement(framework.getExpression(SWITCH_VAR));
			List<CPPStatement> switchBody = switchStatement.getBody();

			for (ActionGroup actionGroup : groups) {
				if (actionGroup == null || actionGroup.actions.isEmpty()) {
					continue;
				}

				for (RTState state : actionGroup.states) {
					switchBody.add(newCase(state));
				}

				// When several labels share a block, rtg_state is reset to the owner's id so exit
				// pushes and container jumps act as the owning state.
				if (actionGroup.states.size() > 1) {
					switchBody.add(newAssignment(SWITCH_VAR, actionGroup.getId()));
				}

				switchBody.addAll(actionGroup.actions);
			}

			// No state reacts to this operation, so the function body is left empty.
			if (switchBody.isEmpty()) {
				function.setBody(factory.createCPPCompositeStatement());
				return;
			}

			// States without a case just return.
			switchBody.add(CppModelUtil.newDefault());
			switchBody.add(CppModelUtil.newReturn());

			CPPStatement stateSwitch = switchStatement;

			// An endless for loop around the switch lets a break redispatch on the updated
			// rtg_state. Every case ends in a return or in such a jump.
			if (needLoop) {
				CPPForLoop forLoop = factory.createCPPForLoop();
				forLoop.setBody(CppModelUtil.newSingletonBlock(switchStatement));
				stateSwitch = forLoop;
			}

			CPPCompositeStatement compositeStatement = factory.createCPPCompositeStatement();
			List<CPPStatement> body = compositeStatement.getBody();
			addInitializers(isListNeeded(), body);
			body.add(stateSwitch);
			function.setBody(compositeStatement);
		}

		/**
		 * Only states with entry code get rtg_enter<id>. It records the state and its container's
		 * history first, then runs the user code in its own block.
		 */
		void buildEnter(RTState state) {
			String code = state.getEnterCode();

			if (code == null) {
				return;
			}

			CPPCompositeStatement compositeStatement = factory.createCPPCompositeStatement();
			List<CPPStatement> body = compositeStatement.getBody();
			Behavior element = state.getElement().getEntry();
			addSetStateAndHistory(state, true, body);
			CPPCompositeStatement subBlock = factory.createCPPCompositeStatement();
			body.add(subBlock);
			CPPUserCode userCode = CppModelUtil.newUserCode(code);
			generator.sourceRef(userCode, element);
			subBlock.getBody().add(userCode);
			CPPFunction function = newPrivateMethod(state.getEnterName(), compositeStatement);
			generator.sourceRef(function, element);
		}

		/**
		 * Creates rtg_exit<id> for each state with exit code. It also builds rtg_exit(list,
		 * count), which walks the list front to back and switches on each stored id to call that
		 * state's exit method. Each state adds three switch entries; the two extra slots are for
		 * the default and its break.
		 */
		void buildEnterExit() {
			List<CPPStatement> body = new ArrayList<CPPStatement>(3 * states.size() + 2);

			for (RTState state : states) {
				buildEnter(state);
				CPPFunction function = buildExit(state);

				if (function != null) {
					body.add(newCase(state));
					body.add(CppModelUtil.newCallStatement(function.getName()));
					body.add(CppModelUtil.newBreak());
				}
			}

			// No state has exit code, so the shared rtg_exit method is not generated.
			if (body.isEmpty()) {
				return;
			}

			body.add(CppModelUtil.newDefault());
			body.add(CppModelUtil.newBreak());

			CPPSwitchStatement switchStatement = CppModelUtil.newSwitchStatement(framework.getExpression("*rtg_list")); //$NON-NLS-1$
			switchStatement.getBody().addAll(body);

			CPPStatement statement = switchStatement;

			CPPForLoop loop = factory.createCPPForLoop();
			loop.setCondition(framework.getExpression("rtg_count != 0U")); //$NON-NLS-1$
			loop.setIncrement(framework.getExpression("--rtg_count, ++rtg_list")); //$NON-NLS-1$
			loop.setBody(CppModelUtil.newSingletonBlock(statement));
			CPPFunction function = newPrivateMethod("rtg_exit", CppModelUtil.newSingletonBlock(loop)); //$NON-NLS-1$
			CppModelUtil.newParameter(function, "rtg_list", types.getPointer(types.getConst(stateListType))); //$NON-NLS-1$
			CppModelUtil.newParameter(function, "rtg_count", listCountType); //$NON-NLS-1$
			setNeedList(true);
		}

		/**
		 * Returns null for states without exit code, which leaves them out of the shared exit
		 * switch.
		 */
		CPPFunction buildExit(RTState state) {
			CPPFunction function = null;
			String code = state.getExitCode();

			if (code != null) {
				function = newUserMethod(state.getExitName(), code, state.getElement()
					.getExit());
			}

			return function;
		}

		/**
		 * Builds rtg_history. The generated function first tests *rtg_memory. Zero means nothing
		 * is remembered: it stores the current state and runs the default history or initial
		 * transitions. A value different from the current state means a remembered state: it
		 * restores that state and enters it. With deep history, the if-chain sits in an endless
		 * loop whose else breaks, so restoration repeats one level at a time until memory matches
		 * the current state.
		 */
		void buildHistory() {
			CPPExpression memory = framework.getExpression("*rtg_memory"); //$NON-NLS-1$
			CPPIfStatement statement = factory.createCPPIfStatement();
			List<CPPConditional> ifs = statement.getConditionals();

			CPPBinary cond = factory.createCPPBinary();
			cond.setLeft(memory);
			cond.setOperator("=="); //$NON-NLS-1$
			cond.setRight(framework.getExpression("0U")); //$NON-NLS-1$

			CPPCompositeStatement compositeStatement = factory.createCPPCompositeStatement();
			buildHistoryDefault(memory, compositeStatement.getBody());

			CPPConditional conditional = factory.createCPPConditional();
			conditional.setBody(compositeStatement);
			conditional.setCondition(cond);

			ifs.add(conditional);

			cond = factory.createCPPBinary();
			cond.setLeft(memory);
			cond.setOperator("!="); //$NON-NLS-1$
			cond.setRight(framework.getExpression(bookKeepingStateRef));

			compositeStatement = factory.createCPPCompositeStatement();
			buildHistoryMemory(memory, compositeStatement.getBody());

			conditional = factory.createCPPConditional();
			conditional.setBody(compositeStatement);
			conditional.setCondition(cond);

			ifs.add(conditional);

			CPPStatement statement2;

			if (hasDeepHistory) {
				statement.setElse(CppModelUtil.newSingletonBlock(CppModelUtil.newBreak()));
				CPPForLoop forLoop = factory.createCPPForLoop();
				forLoop.setBody(CppModelUtil.newSingletonBlock(statement));
				statement2 = forLoop;
			} else {
				statement2 = statement;
			}

			CPPFunction function = buildHistorySignature();
			function.setBody(CppModelUtil.newSingletonBlock(statement2));
		}

		/**
		 * Emits the no-memory branch: remember the current state, then switch on it to run that
		 * state's history defaults. States with neither initials nor history defaults get no case.
		 * The init method is called only when no default transition completed unconditionally.
		 */
		void buildHistoryDefault(CPPExpression memory, List<CPPStatement> subBody) {
			CPPExpression bookkeepingStateRef = framework.getExpression(bookKeepingStateRef);

			CPPBinary assignment = factory.createCPPBinary();
			assignment.setLeft(memory);
			assignment.setOperator("="); //$NON-NLS-1$
			assignment.setRight(bookkeepingStateRef);

			subBody.add(CppModelUtil.newExpressionStatement(assignment));
			CPPSwitchStatement switchStatement = CppModelUtil.newSwitchStatement(bookkeepingStateRef);
			List<CPPStatement> switchBody = switchStatement.getBody();

			for (RTState state : states) {
				List<RTTransition> deepHistory = state.getDeepHistory();
				List<RTTransition> shallowHistory = state.getShallowHistory();
				boolean break_ = false;

				if (!state.hasInitial() && deepHistory.isEmpty() && shallowHistory.isEmpty()) {
					continue;
				}

				// state has initial or history
				switchBody.add(newCase(state));

				if (!deepHistory.isEmpty()) {
					if (!hasShallowHistory) {
						break_ = addTransitions(deepHistory, switchBody, 0);
					} else { // both deep and shallow in this machine
						CPPCompositeStatement compositeStatement = factory.createCPPCompositeStatement();
						CPPBinary cond = factory.createCPPBinary();
						cond.setLeft(framework.getExpression("rtg_deep")); //$NON-NLS-1$
						cond.setOperator("!="); //$NON-NLS-1$
						cond.setRight(framework.getExpression("0")); //$NON-NLS-1$

						CPPConditional conditional = factory.createCPPConditional();
						conditional.setBody(compositeStatement);
						conditional.setCondition(cond);
						CPPIfStatement ifStatement = factory.createCPPIfStatement();
						ifStatement.getConditionals().add(conditional);
						switchBody.add(ifStatement);

						List<CPPStatement> varBody = compositeStatement.getBody();

						if (!addTransitions(deepHistory, varBody, 0)) {
							varBody.add(CppModelUtil.newBreak());
						}
					}
				}

				if (!shallowHistory.isEmpty()) {
					break_ |= addTransitions(shallowHistory, switchBody, 0);
				}

				if (!break_) {
					switchBody.add(CppModelUtil.newCallStatement(state.getInitName()));
				}

				switchBody.add(CppModelUtil.newBreak());
			}

			if (!switchBody.isEmpty()) {
				switchBody.add(CppModelUtil.newDefault());
				switchBody.add(CppModelUtil.newBreak());
				subBody.add(switchStatement);
			}

			// In the deep-history loop this break leaves the loop once defaults have run.
			if (hasDeepHistory) {
				subBody.add(CppModelUtil.newBreak());
			}
		}

		/**
		 * Emits the remembered-state branch: make the remembered id current and run its enter
		 * method. With deep history, memory is repointed to that state's own history field so the
		 * next loop pass restores the level below. When both history kinds exist and rtg_deep is
		 * 0, the loop stops after one level.
		 */
		void buildHistoryMemory(CPPExpression memory, List<CPPStatement> subBody) {
			CPPExpression bookkeepingStateRef = framework.getExpression(bookKeepingStateRef);

			CPPBinary assignment = factory.createCPPBinary();
			assignment.setLeft(bookkeepingStateRef);
			assignment.setOperator("="); //$NON-NLS-1$
			assignment.setRight(memory);

			subBody.add(CppModelUtil.newExpressionStatement(assignment));
			CPPSwitchStatement switchStatement = CppModelUtil.newSwitchStatement(memory);
			List<CPPStatement> switchBody = switchStatement.getBody();

			for (RTState state : states) {
				boolean enter = state.hasEntryCode();
				boolean history = hasDeepHistory && state.hasHistoryVar();

				if (!(enter | history)) {
					continue;
				}

				// state has enter or history
				switchBody.add(newCase(state));

				if (enter) {
					switchBody.add(CppModelUtil.newCallStatement(state.getEnterName()));
				}

				if (history) {
					addressHistory(state, switchBody);
				}

				switchBody.add(CppModelUtil.newBreak());
			}

			if (!switchBody.isEmpty()) {
				switchBody.add(CppModelUtil.newDefault());
				switchBody.add(CppModelUtil.newBreak());
				subBody.add(switchStatement);
			}

			if (hasDeepHistory & hasShallowHistory) {
				CPPBinary cond = factory.createCPPBinary();
				cond.setLeft(framework.getExpression("rtg_deep")); //$NON-NLS-1$
				cond.setOperator("=="); //$NON-NLS-1$
				cond.setRight(framework.getExpression("0")); //$NON-NLS-1$

				CPPConditional conditional = factory.createCPPConditional();
				conditional.setBody(CppModelUtil.newBreak());
				conditional.setCondition(cond);
				CPPIfStatement ifStatement = factory.createCPPIfStatement();
				ifStatement.getConditionals().add(conditional);
				subBody.add(ifStatement);
			}
		}

		/**
		 * rtg_memory points at a state-typed history field; the rtg_deep parameter exists only
		 * when both history kinds occur, matching addCallHistory.
		 */
		CPPFunction buildHistorySignature() {
			CPPFunction function = CppModelUtil.newMethod(cppClass, "rtg_history"); //$NON-NLS-1$
			function.setBody(factory.createCPPCompositeStatement());
			function.setReturnType(framework.VOID);
			function.setVisibility(CPPVisibility.PRIVATE);
			CppModelUtil.newParameter(function, "rtg_memory", types.getPointer(stateListType)); //$NON-NLS-1$

			if (hasDeepHistory & hasShallowHistory) {
				CppModelUtil.newParameter(function, "rtg_deep", framework.INT); //$NON-NLS-1$
			}

			return function;
		}

		/**
		 * States with initial transitions get rtg_init<id>, and the machine itself always gets
		 * one. Its call is appended to the default constructor, when one exists, so a new object
		 * starts in its initial configuration.
		 */
		void buildInit(RTState state) {
			List<RTTransition> initials = state.getInitials();

			if (initials.isEmpty() && state.getId() != 1) {
				return; // state without initials
			}

			CPPCompositeStatement compositeStatement = factory.createCPPCompositeStatement();
			addTransitions(initials, compositeStatement.getBody(), 0);
			CPPFunction function = newPrivateMethod(state.getInitName(), compositeStatement);

			if (state.getId() == 1) {
				CPPConstructor constructor = SpecialOperationsGenerator.DefaultConstructorExt.get(context.cppNode);

				if (constructor != null) {
					compositeStatement = constructor.getBody();
					List<CPPStatement> body = compositeStatement.getBody();
					body.add(CppModelUtil.newCallStatement(function.getName()));
				}
			}
		}

		/**
		 * Adds the nested struct RTState_<Class> and a member of that type named by
		 * bookKeepingClassVar. The state field starts at getInitialStateId(). Each composite state
		 * with history gets a history<id> field starting at 0U, which buildHistory reads as
		 * nothing remembered.
		 */
		void buildNestedClassForCurrentState() {
			CPPCompositeType nestedClass = factory.createCPPCompositeType();
			nestedClass.setKind(CPPCompositeTypeKind.STRUCT);
			nestedClass.setName(new StringBuilder()
				.append("RTState_").append(cppClass.getName()).toString()); //$NON-NLS-1$
			nestedClass.setOwnerType(cppClass);

			CPPConstructor ctor = CppModelUtil.newConstructor(nestedClass);
			ctor.setBody(factory.createCPPCompositeStatement());
			ctor.setInlineKind(CPPInlineKind.INSIDE_CLASS);
			ctor.setVisibility(CPPVisibility.PUBLIC);

			CPPFunction dtor = CppModelUtil.newDestructor(nestedClass);
			dtor.setBody(factory.createCPPCompositeStatement());
			dtor.setInlineKind(CPPInlineKind.INSIDE_CLASS);
			dtor.setVisibility(CPPVisibility.PUBLIC);

			// state variable
			CPPVariable variable = factory.createCPPVariable();
			variable.setName("state");//$NON-NLS-1$
			variable.setOwnerType(nestedClass);
			variable.setType(stateListType);
			variable.setVisibility(CPPVisibility.PUBLIC);
			List<CPPPartInitializer> inits = ctor.getPartInitializers();
			inits.add(CppModelUtil.newPartInitializer("state", //$NON-NLS-1$
				framework.getExpression(getInitialStateId() + "U"))); //$NON-NLS-1$

			CPPExpression zeroLiteral = framework.getExpression("0U"); //$NON-NLS-1$

			for (RTState state : states) {
				if (state.hasHistoryVar()) {
					variable = factory.createCPPVariable();
					variable.setName(new StringBuilder()
						.append("history").append(state.getId()).toString());//$NON-NLS-1$
					variable.setInitialValue(zeroLiteral);
					variable.setOwnerType(nestedClass);
					variable.setType(stateListType);
					variable.setVisibility(CPPVisibility.PUBLIC);
					inits.add(CppModelUtil.newPartInitializer(variable.getName(),
						zeroLiteral));
				}
			}

			variable = factory.createCPPVariable();
			variable.setName(bookKeepingClassVar);
			variable.setOwnerType(cppClass);
			variable.setType(nestedClass);
		}

		/**
		 * Reports an error unless the machine has an unguarded initial transition. A machine with
		 * no states besides itself and no initials is also accepted.
		 */
		void checkInitialization() {
			RTState state = states.get(0);
			List<RTTransition> initials = state.getInitials();

			if (initials.isEmpty()) {
				if (states.size() < 2) {
					return; // pseudo-initial
				}
			} else {
				for (RTTransition transition : initials) {
					if (transition.getGuard() == null) {
						return; // has init
					}
				}
			}

			generator.error(machine, CapsuleNLS.MachineConditionalInit);
		}

		/**
		 * Combines the bodies of a trigger's constraints with &&, skipping else bodies. For
		 * example, bodies x > 0 and y become x > 0 && y. The result is null when nothing remains.
		 */
		CPPExpression getGuardExpression(RTTrigger trigger) {
			CPPExpression result = null;

			for (Constraint rule : trigger.getConstraints()) {
				String body = CPPGenUtils.getBody(rule);
				CPPExpression condition = newGuard(rule, body);

				if (condition == null) {
					continue;
				}

				if (result == null) {
					result = condition;
					continue;
				}

				CPPBinary andExpression = CPPFactory.eINSTANCE.createCPPBinary();
				andExpression.setLeft(result);
				andExpression.setOperator("&&"); //$NON-NLS-1$
				andExpression.setRight(condition);
				result = andExpression;
			}

			return result;
		}

		/**
		 * Normally starts in state 1 and lets the constructor's init call move on. If the only
		 * initial transition is unguarded, has no effect, and targets a state with no entry code
		 * and no initials, that state's id is used directly. For example, that gives 2U instead of
		 * 1U.
		 */
		int getInitialStateId() {
			List<RTTransition> initials = states.get(0).getInitials();
			int stateId = 1;

			if (initials.size() == 1) {
				RTTransition initial = initials.get(0);

				if (initial.getGuard() == null && !initial.hasEffect()) {
					RTVertex vertex = initial.getTarget();

					if (vertex instanceof RTState) {
						RTState state = (RTState) vertex;

						if (!state.hasEntryCode() && state.getInitials().isEmpty()) {
							stateId = state.getId();
						}
					}
				}
			}

			return stateId;
		}

		/**
		 * Forms rtg_state_<Class>.history<id>, the field written by addSetHistory and read by
		 * rtg_history.
		 */
		String historyRef(RTState state) {
			return new StringBuilder(40)
				.append(bookKeepingClassVar).append(".history").append(state.getId()) //$NON-NLS-1$
				.toString();
		}

		CPPStatement newAssignment(String left, String right) {
			CPPBinary assign = factory.createCPPBinary();
			assign.setLeft(framework.getExpression(left));
			assign.setOperator("="); //$NON-NLS-1$
			assign.setRight(framework.getExpression(right));
			return CppModelUtil.newExpressionStatement(assign);
		}

		/**
		 * Adds a U suffix so the generated literal is unsigned, e.g. 3 becomes 3U.
		 */
		CPPStatement newAssignment(String left, int right) {
			CPPBinary assign = factory.createCPPBinary();
			assign.setLeft(framework.getExpression(left));
			assign.setOperator("="); //$NON-NLS-1$
			assign.setRight(framework.getExpression(right + "U")); //$NON-NLS-1$
			return CppModelUtil.newExpressionStatement(assign);
		}

		/**
		 * Case labels are the state id with a U suffix, followed by the state's qualified-name
		 * comment.
		 */
		CPPCaseLabel newCase(RTState state) {
			return framework.newCase(new StringBuilder(6)
				.append(state.getId()).append("U") //$NON-NLS-1$
				.append(CppModelUtil.getQualifiedStateComment(state.element))
				.toString());
		}

		/**
		 * Returns null for a missing body or one that is else after trimming, so callers treat it
		 * as no condition. Otherwise it wraps the text as user code linked back to the constraint.
		 */
		CPPExpression newGuard(Constraint rule, String body) {
			CPPExpression condition = null;

			if (body != null) {
				body = body.trim();

				if (!PREDEFINED_ELSE.equals(body)) {
					CPPConditional conditional = factory.createCPPConditional();
					CPPUserExpression userExpression = CPPFactory.eINSTANCE.createCPPUserExpression();
					userExpression.setText(body);
					generator.sourceRef(userExpression, rule);
					conditional.setCondition(userExpression);
					condition = conditional.getCondition();
				}
			}

			return condition;
		}

		CPPVariable newLocalVar(String name, CPPDataType type, String value) {
			CPPVariable variable = factory.createCPPVariable();
			variable.setName(name);
			variable.setType(type);

			if (value != null) {
				variable.setInitialValue(framework.getExpression(value));
			}

			return variable;
		}

		/**
		 * Create a new private method.
		 */
		CPPFunction newPrivateMethod(String name, CPPCompositeStatement body) {
			CPPFunction function = CppModelUtil.newMethod(cppClass, name);
			function.setBody(body);
			function.setReturnType(framework.VOID);
			function.setVisibility(CPPVisibility.PRIVATE);
			return function;
		}

		/**
		 * Wraps user code in a private void method whose body stays linked to the model behavior.
		 */
		CPPFunction newUserMethod(String name, String code,	Behavior behavior) {
			CPPCompositeStatement body = factory.createCPPCompositeStatement();
			CPPUserCode userCode = CppModelUtil.newUserCode(code);
			generator.sourceRef(userCode, behavior);
			body.getBody().add(userCode);
			CPPFunction function = newPrivateMethod(name, body);
			generator.sourceRef(function, body);
			return function;
		}

		/**
		 * Clears the history of a state and of every nested state, recursively, so that later
		 * re-entry takes the defaults.
		 */
		void resetHistoryVars(RTState state, List<CPPStatement> body) {
			addSetHistory(state, 0, body);

			for (RTState successor : state.getStates()) {
				resetHistoryVars(successor, body);
			}
		}

		/**
		 * The argument is the largest value the type must hold. For example, 255 gives unsigned
		 * char and 256 gives unsigned short; from 65536 on, unsigned is used.
		 */
		CPPDataType unsignedType(int maxValue) {
			if (maxValue < 256) {
				return types.getNative("unsigned char"); //$NON-NLS-1$
			} else if (maxValue < 65536) {
				return types.getNative("unsigned short"); //$NON-NLS-1$
			}

			return types.getNative("unsigned"); //$NON-NLS-1$
		}
	}

	/**
	 * Does all its work in the constructor. It maps each UML vertex to an RT wrapper, records
	 * states in pre-order, then links transitions and triggers between the wrappers and sets the
	 * flags that the Builder queries.
	 */
	static final class MachineAnalyzer {
		boolean deepHistory = false;
		boolean hasErrors = false;

		int lastStateId = 0;
		final StateMachine machine;
		int maxExitDepth;
		final CPPGenerator generator;
		boolean shallowHistory;
		final List<RTState> states;
		final List<Transition> umlTransitions;
		final Map<Vertex, RTVertex> vertexMap;

		/**
		 * Returns the State in which the parameter can be found if it is a subvertex of a Region; Returns null if the parameter is a state
		 * machine, a protocol state machine, a proxy for an entry or exit point, a stub or a termination icon.
		 */
		static final State containingState(Vertex v) {
			if (v == null) {
				return null;
			}

			if (v instanceof State) {
				return (State) v;
			}

			if (v instanceof Pseudostate) {
				State state = ((Pseudostate) v).getState();

				if (state != null) {
					return state;
				}
			}

			Region r = v.getContainer();

			if (r != null) {
				return r.getState();
			}

			return null;
		}

		public MachineAnalyzer(StateMachine machine, CPPGenerator generator) {
			super();
			this.machine = machine;
			this.maxExitDepth = 0;
			this.generator = generator;
			shallowHistory = false;
			states = new ArrayList<RTState>();
			umlTransitions = new ArrayList<Transition>();
			vertexMap = new HashMap<Vertex, RTVertex>();
			analyze();
		}

		void addError(Element element, String message) {
			hasErrors = true;
			generator.error(element, message);
		}

		/**
		 * State 1 stands for the machine itself. Transitions are collected while the region is
		 * walked and resolved afterwards, once every vertex has a wrapper. Their ids follow
		 * collection order and later decide sort order.
		 */
		void analyze() {
			RTState rtState = new RTState();
			states.add(rtState);
			lastStateId = rtState.getId();
			List<Region> regions = machine.getRegions();

			// Machines with zero or several regions are rejected before anything else is analyzed.
			if (regions.size() != 1) {
				addError(machine, CapsuleNLS.MachineOneRegion);
				return;
			}

			for (Pseudostate connectionPoint : machine.getConnectionPoints()) {
				addError(connectionPoint, CapsuleNLS.VertexUnsupported);
			}

			analyzeRegion(rtState, regions.get(0), new AnalysisInfo());
			int id = 0;

			for (Transition umlTransition : umlTransitions) {
				Vertex source = umlTransition.getSource();
				Vertex target = umlTransition.getTarget();
				RTVertex rtSource = vertexMap.get(source);
				RTVertex rtTarget = vertexMap.get(target);

				// An endpoint outside the mapped vertices, including a vertex skipped as
				// unsupported, leaves the transition without code.
				if (rtSource == null || rtTarget == null) {
					addError(umlTransition, CapsuleNLS.TransitionDisconnected);
					continue;
				}

				RTTransition rtTransition = new RTTransition(umlTransition, ++id, rtSource, rtTarget);

				// Entering and exiting are decided only for external and local transitions;
				// internal ones stay in the source state.
				if (umlTransition.getKind() != TransitionKind.INTERNAL_LITERAL) {
					State whereTransition;

					State whereTarget = containingState(target);
					whereTransition = umlTransition.getContainer().getState();

					// If the target lies outside the state owning the transition's region, the
					// target has to be entered.
					if (!CPPGenUtils.isWithin(whereTransition, whereTarget)) {
						// the source of the transition should be exited before entering
						// the target of the transition
						rtTransition.setEntering();
					}

					State whereSource = containingState(source);

					if (whereSource != null) {
						whereSource = RTUtils.originalState(whereSource);

						// It needs exit effect if neither of the source and target of the transition
						// can be the method owner of the effect, and source state is not itself
						State whereOwner = CPPGenUtils.leastCommonAncestor(whereSource, whereTransition);
						whereOwner = CPPGenUtils.leastCommonAncestor(whereOwner, whereTarget);

						// The source must be exited unless it is itself the least common ancestor
						// of source, transition owner and target.
						if (whereSource != whereOwner) {
							rtTransition.setExiting();
						}
					}
				}

				// Where the transition is stored depends on the source type. Initial and history
				// vertices file it with their container's defaults, and states ignore it because
				// they are reached only through triggers.
				rtSource.addOutgoing(rtTransition);

				// Only call-event triggers are kept, keyed by operation. Pseudostates other than
				// connection points discard them, while connection points pass them on to their
				// state.
				for (Trigger trigger : umlTransition.getTriggers()) {
					Event event = trigger.getEvent();

					if (event instanceof CallEvent) {
						Operation operation = ((CallEvent) event).getOperation();
						rtSource.addTrigger(operation, new RTTrigger(trigger, rtTransition));
					}
				}
			}

			boolean reporting = generator.isValidationRuleEnabled(ICPPGenerator.Option.CHECK_MISSING_OUTGOING_TRANSITION);

			// Choice and junction points without outgoing transitions are the only vertices
			// reported here, and only when that validation rule is on.
			for (Map.Entry<Vertex, RTVertex> vertexEntry : vertexMap.entrySet()) {
				RTVertex rtVertex = vertexEntry.getValue();

				if (!rtVertex.validOutgoing() && reporting) {
					generator.error(vertexEntry.getKey(), CapsuleNLS.VertexNoOutgoing);
				}
			}

			// Cycle errors go through addError so that hasErrors blocks generation.
			new TransitionCycleChecker() {
			    @Override
			    protected void reportError(Transition transition, String message) {
					MachineAnalyzer.this.addError(transition, message);
				}

			    @Override
			    protected boolean isCheckTransitionCycleEnabled(){
			    	return MachineAnalyzer.this.generator.isCheckTransitionCycleEnabled();
			    }
			}.check(machine);

		}

		/**
		 * Entry and exit points marked as history act as history vertices of their state. Other
		 * entry and exit points stand in for the state. Any other kind is reported.
		 */
		void analyzeConnection(RTState state, Pseudostate current, AnalysisInfo info) {
			boolean historyPoint = false;
			boolean deepHistory = false;
			PseudostateKind kind = current.getKind();

			switch (kind) {
				case ENTRY_POINT_LITERAL:
				case EXIT_POINT_LITERAL:
					historyPoint = RTUtils.isRTHistoryState(current);

					if (historyPoint) {
						deepHistory = RTUtils.isConnectionPointDeepHistory(current);
						break;
					}

					vertexMap.put(current, new RTConnectionPoint(state));
					return;
				case DEEP_HISTORY_LITERAL:
					historyPoint = true;
					deepHistory = true;
					break;
				case SHALLOW_HISTORY_LITERAL:
					historyPoint = true;
					break;
				default:
					addError(current, CapsuleNLS.VertexUnsupported);
					return;
			}

			if (historyPoint) {
				if (deepHistory) {
					info.setDeepHistory();
					vertexMap.put(current, new RTDeepHistory(state));
				} else {
					vertexMap.put(current, new RTShallowHistory(state));
				}

				state.setHasHistory();
				return;
			}
		}

		void analyzeFinalState(RTState state, FinalState current) {
			vertexMap.put(current, new RTFinalState(state));
		}

		void analyzePseudostate(RTState state, Pseudostate current,
			AnalysisInfo info) {
			PseudostateKind kind = current.getKind();

			switch (kind) {
				case DEEP_HISTORY_LITERAL:
					state.setHasHistory();
					info.setDeepHistory();
					vertexMap.put(current, new RTDeepHistory(state));
					break;
				case SHALLOW_HISTORY_LITERAL:
					state.setHasHistory();
					vertexMap.put(current, new RTShallowHistory(state));
					break;
				case CHOICE_LITERAL:
					vertexMap.put(current, new RTChoicePoint(state));
					break;
				case JUNCTION_LITERAL:
					vertexMap.put(current, new RTJunctionPoint(state));
					break;
				case INITIAL_LITERAL:
					vertexMap.put(current, new RTInitialPoint(state));
					break;
				default:
					addError(current, CapsuleNLS.VertexUnsupported);
					break;
			}
		}

		/**
		 * The first pass finds history pseudostates in this region before any child is analyzed,
		 * so deep history already reaches the children through copyDown. The second pass gives
		 * each child its own copy and merges back exit-code knowledge. Only a region containing
		 * states marks history on its owner and updates the machine-wide flags.
		 */
		void analyzeRegion(RTState state, Region current, AnalysisInfo info) {
			umlTransitions.addAll(current.getTransitions());
			boolean shallowHistory = false;

			for (Vertex vertex : current.getSubvertices()) {
				if (vertex instanceof Pseudostate) {
					PseudostateKind kind = ((Pseudostate) vertex).getKind();

					switch (kind) {
						case DEEP_HISTORY_LITERAL:
							info.setDeepHistory();
							break;
						case SHALLOW_HISTORY_LITERAL:
							shallowHistory = true;
							break;
						default:
							break;
					}
				}
			}

			for (Vertex vertex : current.getSubvertices()) {
				AnalysisInfo below = info.copyDown();
				analyzeVertex(state, vertex, below);
				info.copyUp(below);
			}

			if (state.hasStates()) {
				if (info.hasDeepHistory()) {
					deepHistory = true;
					state.setHasHistory();
				} else if (shallowHistory) {
					state.setHasHistory();
				}

				this.shallowHistory |= shallowHistory;
			}
		}

		/**
		 * The id is assigned before recursing, which produces pre-order numbering. A state with
		 * exit code deepens the exit chain, and maxExitDepth keeps the largest depth found.
		 */
		void analyzeState(RTState state, State current, AnalysisInfo info) {
			RTState rtState = new RTState(current, state, ++lastStateId);
			states.add(rtState);
			vertexMap.put(current, rtState);
			state.addState(rtState);

			if (rtState.getExitCode() != null) {
				int depth = info.incrementExitDepth();

				if (maxExitDepth < depth) {
					maxExitDepth = depth;
				}
			}

			for (Pseudostate connection : current.getConnectionPoints()) {
				analyzeConnection(rtState, connection, info);
			}

			List<Region> regions = current.getRegions();

			switch (regions.size()) {
				case 0:
					break;
				// A state with several regions is reported, then falls through to analyze only its
				// first region.
				default:
					addError(current, CapsuleNLS.OrthogonalState);
				case 1:
					analyzeRegion(rtState, regions.get(0), info);
					break;
			}

			// The info object was updated by this state's own exit code and by copyUp from its
			// region, so the flag covers the whole subtree.
			if (info.hasExitCode()) {
				rtState.setContainsExitCode();
			}
		}

		void analyzeVertex(RTState state, Vertex current, AnalysisInfo info) {
			if (current instanceof Pseudostate) {
				analyzePseudostate(state, (Pseudostate) current, info);
			} else if (current instanceof FinalState) {
				analyzeFinalState(state, (FinalState) current);
			} else if (current instanceof State) {
				analyzeState(state, (State) current, info);
			} else {
				addError(current, CapsuleNLS.VertexUnsupported);
			}
		}

		public int getMaxExitDepth() {
			return maxExitDepth;
		}

		public List<RTState> getStates() {
			return states;
		}

		public boolean hasDeepHistory() {
			return deepHistory;
		}

		public boolean hasErrors() {
			return hasErrors;
		}

		public boolean hasShallowHistory() {
			return shallowHistory;
		}
	}

	/**
	 * Choice points carry no triggers and must have at least one outgoing transition.
	 */
	static final class RTChoicePoint extends RTVertex {
		public RTChoicePoint(RTState state) {
			super(state);
		}

		@Override
		public void addTrigger(Operation operation, RTTrigger trigger) {
		}

		@Override
		public boolean validOutgoing() {
			return !getOutgoing().isEmpty();
		}
	}

	/**
	 * Delegates to its state so that addSegment treats a chain through an entry or exit point like
	 * one from the state.
	 */
	static final class RTConnectionPoint extends RTVertex {
		public RTConnectionPoint(RTState state) {
			super(state);
		}

		@Override
		public boolean containsExitCode() {
			return getContainer().containsExitCode();
		}

		@Override
		public boolean hasStates() {
			return getContainer().hasStates();
		}
	}

	/**
	 * Transitions from a deep history vertex become its state's deep defaults, used when nothing
	 * is remembered.
	 */
	static final class RTDeepHistory extends RTVertex {
		public RTDeepHistory(RTState state) {
			super(state);
		}

		@Override
		public void addOutgoing(RTTransition transition) {
			getContainer().addDeepDefault(transition);
		}

		@Override
		public void addTrigger(Operation operation, RTTrigger trigger) {
		}
	}

	static final class RTFinalState extends RTVertex {
		public RTFinalState(RTState state) {
			super(state);
		}

		@Override
		public void addTrigger(Operation operation, RTTrigger trigger) {
		}
	}

	/**
	 * Transitions from an initial pseudostate become its state's initials, used by that state's
	 * init method.
	 */
	static final class RTInitialPoint extends RTVertex {
		public RTInitialPoint(RTState state) {
			super(state);
		}

		@Override
		public void addOutgoing(RTTransition transition) {
			getContainer().addInitial(transition);
		}

		@Override
		public void addTrigger(Operation operation, RTTrigger trigger) {
		}
	}

	static final class RTJunctionPoint extends RTVertex {
		public RTJunctionPoint(RTState state) {
			super(state);
		}

		@Override
		public void addTrigger(Operation operation, RTTrigger trigger) {
		}

		@Override
		public boolean validOutgoing() {
			return !getOutgoing().isEmpty();
		}
	}

	/**
	 * Transitions from a shallow history vertex become its state's shallow defaults.
	 */
	static final class RTShallowHistory extends RTVertex {
		public RTShallowHistory(RTState state) {
			super(state);
		}

		@Override
		public void addOutgoing(RTTransition transition) {
			getContainer().addShallowDefault(transition);
		}

		@Override
		public void addTrigger(Operation operation, RTTrigger trigger) {
		}
	}

	/**
	 * Wrapper for a state, or, with the no-argument constructor, for the machine itself as id 1
	 * with no element. Generated method names append the id, e.g. rtg_enter5, rtg_exit5,
	 * rtg_init5.
	 */
	static final class RTState extends RTVertex {
		boolean containsExitCode = false;
		List<RTTransition> deepHistory = null;
		final State element;
		String enterCode;
		final String enterName;
		String exitCode;
		final String exitName;
		boolean hasHistory;
		final int id;
		List<RTTransition> initials;
		final String initName;

		List<RTTransition> shallowHistory;
		List<RTState> states;

		Map<Operation, List<RTTrigger>> triggerMap;

		/**
		 * Turns a missing list into an empty one and otherwise sorts it in place with
		 * RTUtils.sort.
		 */
		static List<RTTransition> sorted(List<RTTransition> transitions) {
			if (transitions == null) {
				transitions = Collections.emptyList();
			} else {
				RTUtils.sort(transitions);
			}

			return transitions;
		}

		public RTState() {
			super(null);
			element = null;
			enterCode = null;
			exitCode = null;
			hasHistory = false;
			id = 1;
			initials = null;
			shallowHistory = null;
			triggerMap = null;
			enterName = makeName("rtg_enter"); //$NON-NLS-1$
			exitName = makeName("rtg_exit"); //$NON-NLS-1$
			initName = makeName("rtg_init"); //$NON-NLS-1$
		}

		public RTState(State state, RTState container, int id) {
			super(container);
			element = state;
			enterCode = CPPGenUtils.getBody(state.getEntry(), null);
			exitCode = CPPGenUtils.getBody(state.getExit(), null);
			hasHistory = false;
			this.id = id;
			initials = null;
			shallowHistory = null;
			triggerMap = null;
			enterName = makeName("rtg_enter"); //$NON-NLS-1$
			exitName = makeName("rtg_exit"); //$NON-NLS-1$
			initName = makeName("rtg_init"); //$NON-NLS-1$
		}

		public void addDeepDefault(RTTransition transition) {
			if (deepHistory == null) {
				deepHistory = new ArrayList<RTTransition>(1);
			}

			deepHistory.add(transition);
		}

		public void addInitial(RTTransition transition) {
			if (initials == null) {
				initials = new ArrayList<RTTransition>(1);
			}

			initials.add(transition);
		}

		/**
		 * Transitions leaving a state are reached through its trigger map, so the outgoing list
		 * stays empty.
		 */
		@Override
		public void addOutgoing(RTTransition transition) {
		}

		public void addShallowDefault(RTTransition transition) {
			if (shallowHistory == null) {
				shallowHistory = new ArrayList<RTTransition>(1);
			}

			shallowHistory.add(transition);
		}

		public void addState(RTState state) {
			if (states == null) {
				states = new ArrayList<RTState>();
			}

			states.add(state);
		}

		@Override
		public void addTrigger(Operation operation, RTTrigger trigger) {
			if (triggerMap == null) {
				triggerMap = new HashMap<Operation, List<RTTrigger>>();
			}

			List<RTTrigger> triggers = triggerMap.get(operation);

			if (triggers == null) {
				triggers = new ArrayList<RTTrigger>();
				triggerMap.put(operation, triggers);
			}

			triggers.add(trigger);
		}

		@Override
		public boolean containsExitCode() {
			return containsExitCode;
		}

		public List<RTTransition> getDeepHistory() {
			return sorted(deepHistory);
		}

		public State getElement() {
			return element;
		}

		public String getEnterCode() {
			return enterCode;
		}

		public String getEnterName() {
			return enterName;
		}

		public String getExitCode() {
			return exitCode;
		}

		public String getExitName() {
			return exitName;
		}

		public int getId() {
			return id;
		}

		public List<RTTransition> getInitials() {
			return sorted(initials);
		}

		public String getInitName() {
			return initName;
		}

		public List<RTTransition> getShallowHistory() {
			return sorted(shallowHistory);
		}

		public List<RTState> getStates() {
			if (states == null)
				return Collections.emptyList();

			return states;
		}

		public List<RTTrigger> getTriggers(Operation operation) {
			List<RTTrigger> triggers = null;

			if (triggerMap != null) {
				triggers = triggerMap.get(operation);
			}

			if (triggers == null) {
				triggers = Collections.emptyList();
			}

			return triggers;
		}

		public boolean hasEntryCode() {
			return enterCode != null;
		}

		public boolean hasExitCode() {
			return exitCode != null;
		}

		/**
		 * Only a composite state that has history gets a history field.
		 */
		public boolean hasHistoryVar() {
			return hasHistory && hasStates();
		}

		public boolean hasInitial() {
			return initials != null;
		}

		/**
		 * Initials count first: when present the result is true for either kind; otherwise the
		 * requested history defaults decide.
		 */
		public boolean hasInitialOrHistory(boolean deep) {
			List<RTTransition> transitions = initials;

			if (transitions == null) {
				transitions = deep ? deepHistory : shallowHistory;
			}

			return transitions != null;
		}

		@Override
		public boolean hasStates() {
			return states != null;
		}

		String makeName(String prefix) {
			return new StringBuilder(32)
				.append(prefix).append(id).toString();
		}

		public void setContainsExitCode() {
			containsExitCode = true;
		}

		public void setHasHistory() {
			hasHistory = true;
		}
	}

	/**
	 * Transition wrapper compared by its analysis id. An else guard is stored as no guard, so it
	 * becomes the unconditional fallthrough branch.
	 */
	static final class RTTransition implements Comparable<RTTransition> {
		final String effect;
		boolean entering;
		boolean exiting;
		final String guard;
		final int id;
		final RTVertex source;
		final RTVertex target;
		final Transition transition;

		public RTTransition(Transition transition, int id, RTVertex source,
			RTVertex target) {
			String guard = CPPGenUtils.getBody(transition.getGuard());

			if (guard != null && "else".equals(guard.trim())) { //$NON-NLS-1$
				guard = null;
			}

			effect = CPPGenUtils.getBody(transition.getEffect(), null);
			entering = false;
			exiting = false;
			this.guard = guard;
			this.id = id;
			this.source = source;
			this.target = target;
			this.transition = transition;
		}

		/**
		 * With isAlwaysAdd, a transition without an effect still gets an empty user-code block,
		 * linked to the transition itself in place of a missing effect behavior.
		 */
		public void addEffect(boolean isAlwaysAdd, List<CPPStatement> body, CPPContext context) {
			String effect = this.effect;

			if (effect == null) {
				if (!isAlwaysAdd)
					return;

				effect = ""; //$NON-NLS-1$
			}

			CPPCompositeStatement compositeStatement = CPPFactory.eINSTANCE.createCPPCompositeStatement();
			Behavior eElement = transition.getEffect();
			CPPUserCode userCode = CppModelUtil.newUserCode(effect);
			context.getGenerator().sourceRef(userCode,
				(eElement == null) ? transition : eElement);
			compositeStatement.getBody().add(userCode);
			body.add(compositeStatement);
		}

		@Override
		public int compareTo(RTTransition transition) {
			int transId = transition.id;

			if (id < transId) {
				return -1;
			}

			if (id > transId) {
				return 1;
			}

			return 0;
		}

		public Transition getElement() {
			return transition;
		}

		public String getGuard() {
			return guard;
		}

		public RTVertex getSource() {
			return source;
		}

		/**
		 * Returns the state which contains the source of this transition.
		 */
		public RTState getSourceState() {
			if (source instanceof RTState) {
				return (RTState) source;
			}

			return source.getContainer();
		}

		public RTVertex getTarget() {
			return target;
		}

		public boolean hasEffect() {
			return effect != null;
		}

		/** Return true if the source of the transition should be exited before entering the target of the transition. */
		public boolean isEntering() {
			return entering;
		}

		/**
		 * Returns true if the source of the transition is not a composite of, or the state itself with regard to, the least common ancestor of {the
		 * target of the transition, the owner of the effect, and the owner of the guard}
		 */
		public boolean isExiting() {
			return exiting;
		}

		public void setEntering() {
			entering = true;
		}

		public void setExiting() {
			exiting = true;
		}
	}

	/**
	 * Keeps the transition's owned rules that constrain this trigger and have a body; these become
	 * the if condition in addTriggers.
	 */
	static class RTTrigger implements Comparable<RTTrigger> {
		final List<Constraint> constraints = new ArrayList<Constraint>();
		final RTTransition transition;

		public RTTrigger(Trigger trigger, RTTransition rtTransition) {
			transition = rtTransition;

			for (Constraint rule : rtTransition.getElement()
				.getOwnedRules()) {
				if (!rule.getConstrainedElements().contains(trigger)) {
					continue;
				}

				String body = CPPGenUtils.getBody(rule);

				if (body == null) {
					continue;
				}

				constraints.add(rule);
			}
		}

		@Override
		public int compareTo(RTTrigger other) {
			return transition.compareTo(other.transition);
		}

		public List<Constraint> getConstraints() {
			return constraints;
		}

		public RTTransition getTransition() {
			return transition;
		}
	}

	/**
	 * Base wrapper: container is the enclosing state, null only for the machine itself, and
	 * triggers default to the container.
	 */
	static class RTVertex {
		final RTState container;
		List<RTTransition> outgoing;

		public RTVertex(RTState state) {
			super();
			container = state;
			outgoing = null;
		}

		public void addOutgoing(RTTransition transition) {
			if (outgoing == null) {
				outgoing = new ArrayList<RTTransition>();
			}

			outgoing.add(transition);
		}

		public void addTrigger(Operation operation, RTTrigger trigger) {
			container.addTrigger(operation, trigger);
		}

		public boolean containsExitCode() {
			return false;
		}

		public final RTState getContainer() {
			return container;
		}

		/**
		 * Returns 0 for the machine itself, which has no container.
		 */
		public final int getContainerId() {
			return container == null ? 0 : container.getId();
		}

		public final List<RTTransition> getOutgoing() {
			if (outgoing == null)
				return Collections.emptyList();

			return outgoing;
		}

		public boolean hasStates() {
			return false;
		}

		public boolean validOutgoing() {
			return true;
		}
	}

	static final String PREDEFINED_ELSE = "else"; //$NON-NLS-1$

	/**
	 * Accepts only a passive class that is not a typedef, has state machine generation enabled and
	 * maps to a class or struct kind.
	 */
	static boolean canAccept(StateMachine machine, CPPContext context) {
		if (machine == null)
			return false;

		org.eclipse.uml2.uml.Class umlClass = (org.eclipse.uml2.uml.Class) machine.getContext();

		if (!RTUtils.isPassiveClass(umlClass))
			return false;

		CppPropertyAccessor accessor = context.getGenerator().newPropertyAccessor(umlClass);

		if (accessor.isTypedef() || !accessor.generateStateMachine())
			return false;

		switch( accessor.getClassKind()) {
			case CLASS :
			case STRUCT :
				return true;
			default :
				return false;
		}
	}

	/**
	 * Entry point: builds nothing unless canAccept agrees.
	 */
	public static void generate(StateMachine machine, CPPContext context) {
		if (canAccept(machine, context)) {
			new Builder(machine, context).build();
		}
	}

	/**
	 * Uml-to-C++ transformation maintains a map from UML2 operations to C++ functions representing the trigger handlers. This method gets
	 * the function mapped to the given parameter.
	 */
	public static CPPFunction getTriggerFunction(CPPGenerator generator, Operation operation) {
		return (CPPFunction) generator.getModel2ModelCache().get(operation);
	}

	/**
	 * Uml-to-C++ transformation maintains a map from UML2 operations to C++ functions representing the trigger handlers. This method adds
	 * an entry to the given map for the given UML2 operation.
	 */
	public static void setTriggerFunction(CPPGenerator generator,Operation operation, CPPFunction function) {
		// With putIfAbsent, the first function registered for an operation stays in place.
		generator.getModel2ModelCache().putIfAbsent(operation, function);
	}
}
