package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPForLoop;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionCall;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPIfStatement;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPSwitchStatement;
import com.ibm.xtools.cpp2.model.CPPUserCode;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.CppNamePolicy;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPContext;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPFramework;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.Vertex;

public class CapsuleStatemachineTransformer {

	static final class Builder {

		final StateMachine stateMachine;

		final CPPCompositeType actor;

		final org.eclipse.uml2.uml.Class capsule;

		/** Translation context */
		final CPPContext context;

		/** Has errors been noted? */
		boolean errorsFound;

		final CPPFactory factory;

		final CPPFramework framework;

		List<VertexData<?, CppTransition>> idVertices;

		List<CppTransition> initials;

		/** Generator model */
		final CPPGenerator generator;

		final CodePath rootPath;

		List<CppState> states;

		/** Super class of {@link #capsule} (if any) */
		org.eclipse.uml2.uml.Class superCapsule;

		/** For super methods: {@code "<SUPER_CAPSULE_NAME>::"} */
		String superPrefix;

		/** State-machine transitions */
		List<CppTransition> transitions;

		final CPPTypeManager types;

		public Builder(org.eclipse.uml2.uml.Class capsule, StateMachine stateMachine, CPPContext context) {

			super();

			this.stateMachine = stateMachine;

			this.actor = (CPPCompositeType) context.cppNode;
			this.capsule = capsule;
			this.context = context;

			{
				factory = CPPFactory.eINSTANCE;
			}

			generator = context.getGenerator();
			framework = generator.getFramework();
			rootPath = new CodePath();
			types = generator.getTypeManager();

		}

		/**
		 * Note an error.
		 * 
		 * @param element
		 * @param message
		 */
		public void addError(Element element, String message) {

			// Note that errors have been found
			this.errorsFound = true;

			// Report the error
			this.generator.error(element, message);

		}

		/**
		 * If all the triggers of the guarded transitions are {@code frequent} return {@code true}.
		 * 
		 * @param transitions
		 * @return whether they are frequent
		 */
		boolean isFrequentEvent(List<StateData.GuardedTransition<CppTransition>> transitions) {

			boolean isFrequent = false;

			for (StateData.GuardedTransition<CppTransition> guarded : transitions) {

				for (TriggerData trigger : guarded.getTriggers()) {

					if (trigger.element.hasKeyword("frequent")) isFrequent = true;
					else return false;

				}

			}

			return isFrequent;

		}

		/**
		 * Add a list of guarded effects to a list of statements, followed by a break if no path
		 * returns.
		 * 
		 * @param data
		 * @param body
		 */
		void addGuardedEffects(List<StateData.GuardedTransition<CppTransition>> data,
				List<CPPStatement> body) {

			ChainBuilder builder = new ChainBuilder(this);

			boolean handled = builder.addGuardedTo(data, body);
			if (!handled) {
				body.add(CppModelUtil.newBreak());
			}
		}

		void addLocalMacros(CPPFunction method, boolean doSuperMethod, boolean hasParentMethod) {

			if ((method != null) && (superCapsule != null)) {

				List<CPPMacro> macros = method.getLocalMacros();

				if (!hasParentMethod) {// If method is NOT defined in a base class

					if (doSuperMethod) {

						// Define SUPERMETHOD to nothing
						CPPMacro macro;
						macros.add(macro = factory.createCPPMacro());
						macro.setName("SUPERMETHOD");
						macro.setReplacement("");

					}

					// Define CALLSUPER as if in user code to notify the coder that this method is
					// not defined on the parent. The calling code still needs to make a valid
					// function call
					CPPMacro macro;
					macros.add(macro = factory.createCPPMacro());
					macro.setName("CALLSUPER");
					macro.setReplacement("/* Super Capsule does not have corresponding method */");

				} else {// If method IS defined in a base class

					// Generate the base class call

					StringBuilder buffer = new StringBuilder(superPrefix).append(method.getName());

					int methodLength = buffer.length();
					boolean first = true;
					buffer.append('(');
					for (CPPFunctionParameter parameter : method.getParameters()) {
						if (!first) buffer.append(',');
						first = false;
						buffer.append(' ').append(parameter.getName());
					}
					if (!first) buffer.append(' ');
					buffer.append(')');

					String string = buffer.toString();

					// Define it for super state
					if (doSuperMethod) {
						CPPMacro macro;
						macros.add(macro = factory.createCPPMacro());
						macro.setName("SUPERMETHOD");
						macro.setReplacement(string.substring(0, methodLength));
					}

					// Define it for method
					CPPMacro macro;
					macros.add(macro = factory.createCPPMacro());
					macro.setName("CALLSUPER");
					macro.setReplacement(string);

				}

			}

		}

		/**
		 * Note a warning.
		 * 
		 * @param element
		 * @param message
		 */
		public void addWarning(Element element, String message) {

			// Report the warning
			this.generator.warning(element, message);

		}

		void analyze() {

			CppAnalyzer analyzer = new CppAnalyzer(capsule, generator);

			this.superCapsule = analyzer.getSuper();
			this.superPrefix = CapsuleTransformer.getName(superCapsule, capsule, generator).concat(
					"::");

			this.idVertices = analyzer.getIdVertices();

			this.initials = analyzer.getInitials();
			this.states = analyzer.getStates();
			this.transitions = analyzer.getTransitions();
			this.errorsFound = analyzer.errorsFound();

		}

		/**
		 * Build capsule statemachine behavior
		 */
		public void build() {

			generator.trace("Transforming statemachine of capsule %s", capsule);

			{// Analyze the UML model
				analyze();
			}

			{// Generate statemachine transitions and hooks

				/* This creates the enterStateV and exitStateV methods */
				buildEnterExit(true);
				buildEnterExit(false);

				buildTransitions();

				if (capsule.isAbstract()) {

					/* At last, this actually creates rtsBehavior... */
					buildBehavior(false);

				} else {

					checkInitialization();

					if (errorsFound) return;

					buildChains();

					/* At last, this actually creates rtsBehavior... */
					buildBehavior(!states.isEmpty());

					buildStateNames();

					buildStateParents();

				}

			}

		}

		/**
		 * Build rtsBehavior. Unless {@code concrete}, it is pure virtual and has no body.
		 * 
		 * @param concrete
		 */
		void buildBehavior(boolean concrete) {

			CPPFunction method = CppModelUtil.newMethod(actor, "rtsBehavior");
			List<CPPFunctionParameter> parameters = method.getParameters();
			parameters.add(framework.Behavior_signalIndexParm);
			parameters.add(framework.Behavior_portIndexParm);
			method.setReturnType(framework.VOID);
			method.setVirtual(true);
			method.setVisibility(CPPVisibility.PUBLIC);

			if (concrete) {
				method.setBody(buildBehaviorBody());
			} else {
				method.setInBody(false);
				method.setPureVirtual(true);
			}

		}

		CPPCompositeStatement buildBehaviorBody() {

			boolean bMovestateIndexDeclaration = false;

			/*
			 * for(;;)
			 */
			CPPCompositeStatement forLoopStmt = factory.createCPPCompositeStatement();
			List<CPPStatement> forLoopStmtBody = forLoopStmt.getBody();

			CPPCompositeStatement funcStmt = factory.createCPPCompositeStatement();
			List<CPPStatement> funcStmtBody = funcStmt.getBody();

			boolean bOptimiseFrequentTriggers = generator.getOwningNode(capsule).getBooleanProperty(
					"com.ibm.xtools.umldt.rt.transform.cpp.FastLaneForFrequent", false);

			if (bOptimiseFrequentTriggers) {
				// Before stateIndex is initialised generate the fast lane for frequent drivers
				buildFrequentTransitions(forLoopStmtBody, funcStmtBody);

				if (!funcStmtBody.isEmpty()) {
					funcStmtBody.add(0, CppModelUtil
							.newExpressionStatement(framework.Behavior_forInit));
					bMovestateIndexDeclaration = true;
				}
			}

			/*
			 * switch.. (stateIndex)
			 */
			CPPSwitchStatement stateSwitch = framework.stateSwitch();
			List<CPPStatement> stateSwitchBody = stateSwitch.getBody();

			stateSwitchBody.add(framework.newCase(1));
			stateSwitchBody.add(buildTopStateCase()); // state 1 is the top state
			stateSwitchBody.add(framework.unexpectedMessage());
			stateSwitchBody.add(factory.createCPPReturn());

			for (CppState state : states) {
				if (state.isExcluded()) continue;
				StringBuilder builder = new StringBuilder(Integer.toString(state.getId()))
						.append(CppModelUtil.getQualifiedStateComment(state.element));
				stateSwitchBody.add(framework.newCase(builder.toString()));
				stateSwitchBody.add(buildStateCase(state));
				stateSwitchBody.add(CppModelUtil.newBreak());
			}

			stateSwitchBody.add(CppModelUtil.newDefault());
			stateSwitchBody.add(framework.unexpectedState());
			stateSwitchBody.add(factory.createCPPReturn());

			forLoopStmtBody.add(stateSwitch);

			/*
			 * for (...)
			 */

			CPPForLoop loop = factory.createCPPForLoop();
			if (!bMovestateIndexDeclaration) loop.setInitializer(framework.Behavior_forInit);
			loop.setBody(forLoopStmt);
			loop.setIncrement(framework.Behavior_forIncr);

			funcStmtBody.add(loop);

			return funcStmt;

		}

		/**
		 * Build the chain methods for this capsule.
		 * 
		 * @see CapsuleStatemachineTransformer.CodePath#createChains(Builder)
		 * @see CapsuleStatemachineTransformer.CppTransition#addTo(CodePath, Builder, Collection)
		 * @see CapsuleStatemachineTransformer.CodePath#defineChains(Builder)
		 */
		void buildChains() {

			Collection<CppTransition> active = new HashSet<CppTransition>(transitions.size());

			for (CppTransition transition : transitions) {
				if (transition.isReachable()) {
					transition.addTo(rootPath, this, active);
				}
			}

			rootPath.createChains(this);

			rootPath.defineChains(this);

		}

		/**
		 * Create either the enterStateV or exitStateV function that calls the enter or exit method
		 * of each state that has one.
		 * 
		 * @param enter
		 */
		void buildEnterExit(boolean enter) {

			String methodName = enter ? "enterStateV" : "exitStateV";

			List<CPPStatement> switchBody = null;

			for (CppState state : states) {

				CPPFunction method;

				if (enter) method = state.createEntry(this);
				else method = state.createExit(this);

				if (method == null) continue;

				addLocalMacros(method, false, true);

				if (switchBody == null) switchBody = buildEnterExitMethod(methodName);

				switchBody.add(framework.newCase(state.getId()));
				switchBody.add(CppModelUtil.newCallStatement(method.getName()));
				switchBody.add(CppModelUtil.newBreak());

			}

			if (switchBody != null) {

				String superMethod = superPrefix.concat(methodName);
				switchBody.add(CppModelUtil.newDefault());
				switchBody.add(CppModelUtil.newCallStatement(superMethod));
				switchBody.add(CppModelUtil.newBreak());

			}

		}

		List<CPPStatement> buildEnterExitMethod(String methodName) {

			CPPSwitchStatement stateSwitch = CppModelUtil
					.newSwitchStatement(framework.Behavior_getCurrentState);

			CPPFunction method = newProtectedMethod(methodName);
			method.setBody(CppModelUtil.newSingletonBlock(stateSwitch));
			method.setVirtual(true);

			return stateSwitch.getBody();

		}

		void buildFrequentTransitions(List<CPPStatement> forLoopStmtBody,
				List<CPPStatement> funcStmtBody) {
			for (CppState state : states) {
				if (state.isExcluded()) continue;

				for (StateData.PortHandler<CppTransition> portHandler : state.getHandlers()) {

					ChainBuilder chainBuilder = new ChainBuilder(this);

					boolean bHasParentState = (state.getContainerId() != 1);
					boolean bGenerateOutsideForStmt = !state.hasSubstates();

					List<StateData.EventHandler<CppTransition>> handlers = portHandler.getHandlers();

					for (StateData.EventHandler<CppTransition> eventHandler : handlers) {
						if (isFrequentEvent(eventHandler.transitions)) {

							// 1. Create 'if' stmt
							CPPIfStatement ifStatement = factory.createCPPIfStatement();

							// 2. Create condition
							CPPConditional conditional = factory.createCPPConditional();

							CPPExpression condition = framework
									.getExpression("/* frequent trigger */ LIKELY(stateIndex == "
											+ Integer.toString(state.getId()) + "/*"
											+ state.getElementName() + "*/ && portIndex == "
											+ Integer.toString(portHandler.getPortId()) + "/*"
											+ portHandler.getPortElement().getName()
											+ "*/ && signalIndex == "
											+ ProtocolTransformer.getSignalName(portHandler
													.getPortElement(), eventHandler.eventName)
											+ ")");

							conditional.setCondition(condition);

							// 3. Create if( ) body
							CPPCompositeStatement ifBranchStmt = factory
									.createCPPCompositeStatement();
							List<CPPStatement> ifBranchStmtBody = ifBranchStmt.getBody();

							// 4. Generate active transitions for this event
							{
								boolean handled = chainBuilder.addGuardedTo(eventHandler.transitions,
										ifBranchStmtBody);
								if (!handled) {
									if (bGenerateOutsideForStmt) {
										if (!bHasParentState) ifBranchStmtBody.add(factory
												.createCPPReturn());
									} else {
										ifBranchStmtBody.add(factory.createCPPContinue());
									}
								}
							}

							// 5. Combine the lot and add to parent statement
							conditional.setBody(ifBranchStmt);

							ifStatement.getConditionals().add(conditional);

							if (bGenerateOutsideForStmt) {
								funcStmtBody.add(ifStatement);
							} else {
								forLoopStmtBody.add(ifStatement);
							}
						}
					}

					// Now do default triggers.
					// 1. Create 'if' stmt
					List<StateData.GuardedTransition<CppTransition>> defaults = portHandler
							.getDefaults();
					if (handlers.isEmpty() && isFrequentEvent(defaults)) {
						CPPIfStatement ifStatement = factory.createCPPIfStatement();

						// 2. Create condition
						CPPConditional conditional = factory.createCPPConditional();

						CPPExpression condition = framework
								.getExpression("/* frequent * trigger */ LIKELY(stateIndex == "
										+ Integer.toString(state.getId()) + "/*"
										+ state.getElementName() + "*/ && portIndex == "
										+ Integer.toString(portHandler.getPortId()) + "/*"
										+ portHandler.getPortElement().getName() + "*/)");
						conditional.setCondition(condition);

						// 3. Create if( ) body
						CPPCompositeStatement ifBranchStmt = factory.createCPPCompositeStatement();
						List<CPPStatement> ifBranchStmtBody = ifBranchStmt.getBody();

						// 4. Generate active transitions for this event
						{
							boolean handled = chainBuilder.addGuardedTo(defaults, ifBranchStmtBody);
							if (!handled) {
								if (bGenerateOutsideForStmt) {
									if (!bHasParentState)
										ifBranchStmtBody.add(factory.createCPPReturn());
								} else {
									ifBranchStmtBody.add(factory.createCPPContinue());
								}
							}
						}

						// 5. Combine the lot and add to parent statement
						conditional.setBody(ifBranchStmt);

						ifStatement.getConditionals().add(conditional);

						if (bGenerateOutsideForStmt) {
							funcStmtBody.add(ifStatement);
						} else {
							forLoopStmtBody.add(ifStatement);
						}
					}
				}
			}
		}

		void buildPortCase(List<CPPStatement> portSwitchBody,
				StateData.PortHandler<CppTransition> portHandler) {

			boolean bOptimiseFrequentTriggers = generator.getOwningNode(capsule).getBooleanProperty(
					"com.ibm.xtools.umldt.rt.transform.cpp.FastLaneForFrequent", false);

			Port port = portHandler.getPortElement();

			List<StateData.EventHandler<CppTransition>> handlers = portHandler.getHandlers();
			List<StateData.GuardedTransition<CppTransition>> defaults = portHandler.getDefaults();

			if (handlers.isEmpty()) {

				addGuardedEffects(defaults, portSwitchBody);

			} else {

				CPPSwitchStatement signalSwitch = framework.signalSwitch();
				List<CPPStatement> signalSwitchBody = signalSwitch.getBody();

				for (StateData.EventHandler<CppTransition> eventHandler : handlers) {
					//check if this is an event with "frequent" trigger. If so we skip it because
					//it has already been handled before.
					if (bOptimiseFrequentTriggers && isFrequentEvent(eventHandler.transitions)) {
						continue;
					}

					String eventName = eventHandler.eventName;
					String name = ProtocolTransformer.getSignalName(port, eventName);
					signalSwitchBody.add(framework.newCase(name));
					addGuardedEffects(eventHandler.transitions, signalSwitchBody);
				}

				signalSwitchBody.add(CppModelUtil.newDefault());

				addGuardedEffects(defaults, signalSwitchBody);

				portSwitchBody.add(signalSwitch);
				portSwitchBody.add(CppModelUtil.newBreak());

			}

		}

		CPPStatement buildStateCase(CppState state) {

			CPPSwitchStatement portSwitch = CppModelUtil
					.newSwitchStatement(framework.Behavior_portIndex);
			List<CPPStatement> portSwitchBody = portSwitch.getBody();

			portSwitchBody.add(framework.newCase("0 /*RTControlPort*/"));
			portSwitchBody.add(buildSystemPortCase(state.getInitials()));
			portSwitchBody.add(CppModelUtil.newBreak());

			for (StateData.PortHandler<CppTransition> handler : state.getHandlers()) {

				boolean bOptimiseFrequentTriggers = generator
						.getOwningNode(capsule)
						.getBooleanProperty(
								"com.ibm.xtools.umldt.rt.transform.cpp.FastLaneForFrequent", false);

				// If:
				// 1. There NO non frequent driven trigers for this handler AND
				// 2. There are some frequent triggers AND
				// 3. The optimisation has been enabled for this capsule
				// Then: Just continue... The benefit of this is that most times you end up
				// with just one handler per state. So we are left with one "if" within the stateIndex
				// case of the code snippet and no need to have any inside the PortIndex snippet.
				if (handler.getHandlers().isEmpty() && bOptimiseFrequentTriggers
						&& isFrequentEvent(handler.getDefaults())) {
					continue;
				}

				StringBuilder builder = new StringBuilder(Integer.toString(handler.getPortId()))
						.append(" /*").append(handler.getPortElement().getName()).append("*/");
				portSwitchBody.add(framework.newCase(builder.toString()));

				buildPortCase(portSwitchBody, handler);

			}

			portSwitchBody.add(CppModelUtil.newDefault());
			portSwitchBody.add(CppModelUtil.newBreak());

			return portSwitch;

		}

		/**
		 * Create array of state names.
		 */
		void buildStateNames() {

			CPPCompositeExpression init = factory.createCPPCompositeExpression();

			CPPVariable names = factory.createCPPVariable();
			names.setInHeader(false);
			names.setInitialValue(init);
			names.setName("rtg_state_names");
			names.setStatic(true);
			names.setType(framework.StringArray);
			context.addPreamble(names);

			Collection<CPPExpression> values = init.getExpressions();
			values.add(value(CapsuleNLS.SuperTopState));
			for (VertexData<?, CppTransition> vertex : idVertices) {
				values.add(value(vertex.getElementName()));
			}

		}

		/**
		 * Create array of state parents.
		 */
		void buildStateParents() {

			CPPCompositeExpression init = factory.createCPPCompositeExpression();

			CPPVariable parents = CppModelUtil.newField(actor, "rtg_parent_state");
			parents.setInitialValue(init);
			parents.setStatic(true);
			parents.setType(framework.RTStateIdArray);
			parents.setVisibility(CPPVisibility.PUBLIC);

			Collection<CPPExpression> values = init.getExpressions();
			values.add(value(0));
			for (CppState state : states) {
				values.add(value(state.getContainerId()));
			}

		}

		CPPStatement buildSystemPortCase(List<CppTransition> init) {

			CPPSwitchStatement signalSwitch = framework.signalSwitch();
			List<CPPStatement> signalSwitchBody = signalSwitch.getBody();

			signalSwitchBody.add(framework.newCase("1 /*RTInitSignal*/"));
			ChainBuilder chainBuilder = new ChainBuilder(this);
			boolean handled = chainBuilder.addTo(init, signalSwitchBody);
			if (!handled) {
				signalSwitchBody.add(factory.createCPPReturn());
			}

			signalSwitchBody.add(CppModelUtil.newDefault());
			signalSwitchBody.add(CppModelUtil.newBreak());

			return signalSwitch;

		}

		CPPStatement buildTopStateCase() {

			CPPSwitchStatement portSwitch = CppModelUtil
					.newSwitchStatement(framework.Behavior_portIndex);
			List<CPPStatement> portSwitchBody = portSwitch.getBody();

			portSwitchBody.add(framework.newCase(0));
			portSwitchBody.add(buildSystemPortCase(initials));
			portSwitchBody.add(CppModelUtil.newBreak());

			portSwitchBody.add(CppModelUtil.newDefault());
			portSwitchBody.add(CppModelUtil.newBreak());

			return portSwitch;

		}

		/**
		 * Create effects and guards
		 */
		void buildTransitions() {

			for (CppTransition transition : transitions) {

				if (transition.isExcluded()) continue;

				for (CPPFunction method : transition.createTriggerGuards(this)) {
					addLocalMacros(method, true, true);
				}

				addLocalMacros(transition.createGuard(this), true, transition.hasParentGuard());

				addLocalMacros(transition.createEffect(this), true, transition.hasParentEffect());

			}

		}

		/**
		 * Return an expression that casts the message data to the desired type
		 * 
		 * @param type
		 *            is the desired UML type of the expression or {@code null} for {@code void}
		 * @return the cast message data, or the uncast message data if {@code type} is
		 *         {@code null}
		 * @see #newDataParm(Type)
		 */
		public CPPExpression castData(Type type) {

			CPPExpression data = framework.Behavior_msg_data;

			if (type != null) {
				CPPDataType dataType = getDataType(type);
				data = CppModelUtil.newCast(data, dataType);
			}

			return data;

		}

		/**
		 * Return an expression that casts the message port to the desired type
		 * 
		 * @param type
		 *            is the desired UML type of the expression or {@code null} for
		 *            {@code RTProtocol}
		 * @return the cast message port, or the uncast message port if {@code type} is
		 *         {@code null}
		 * @see #newPortParm(Type)
		 */
		public CPPExpression castPort(Type type) {

			CPPExpression port = framework.Behavior_msg_sap;

			if (type != null) {
				CPPDataType dataType = getPortType(type);
				port = CppModelUtil.newCast(port, dataType);
			}

			return port;

		}

		/**
		 * Report an error unless the machine has an unconditional initial transition or has
		 * neither initial transitions nor states.
		 */
		void checkInitialization() {

			if (initials.isEmpty()) {

				if (states.isEmpty()) return;

			} else {

				for (CppTransition transition : initials) {
					if (transition.isUnconditional()) return;
				}

			}

			addError(getMachine(), CapsuleNLS.MachineConditionalInit);

		}

		CPPDataType getDataType(Type type) {

			CPPDataType dataType;

			if (type == null) {
				dataType = this.framework.PCVOID;
			} else {
				dataType = this.types.findType(type);
				dataType = this.types.getConst(dataType);
				dataType = this.types.getPointer(dataType);
			}

			return dataType;

		}

		/**
		 * Returns the actual following transitions for arbitrary path.
		 * 
		 * @param transition
		 * @param excludeChoice
		 * @return the outgoing transitions of the target, or {@code null} for internal
		 *         transitions, state or history targets, and a {@code choice} with
		 *         {@code excludeChoice == true}
		 */
		public List<CppTransition> getFollowing(CppTransition transition,
				boolean excludeChoice) {

			if (transition.isInternal()) return null;

			VertexData<?, CppTransition> target = transition.getTarget();
			Vertex vertex = (Vertex) target.getElement();

			if (vertex instanceof State) return null;

			List<CppTransition> outgoing = target.getOutgoing();

			if (vertex instanceof Pseudostate) {

				switch (((Pseudostate) vertex).getKind()) {

					case DEEP_HISTORY_LITERAL:
					case SHALLOW_HISTORY_LITERAL: {

						return null;

					}
					case CHOICE_LITERAL:
						if (outgoing == null) {
							if (generator
									.isValidationRuleEnabled(ICPPGenerator.Option.CHECK_MISSING_OUTGOING_TRANSITION)) {
								addWarning(vertex, CapsuleNLS.VertexNoOutgoing);
							}
						}
						if (excludeChoice) return null;
						break;
					case JUNCTION_LITERAL:
						if (outgoing == null) {
							if (generator
									.isValidationRuleEnabled(ICPPGenerator.Option.CHECK_MISSING_OUTGOING_TRANSITION)) {
								addWarning(vertex, CapsuleNLS.VertexNoOutgoing);
							}
						}
						break;
					default:
						break;

				}

			}

			return outgoing;

		}

		protected StateMachine getMachine() {
			return stateMachine;
		}

		CPPDataType getPortType(Type type) {

			CPPDataType dataType = null;

			if (type instanceof Interface) {
				dataType = ProtocolTransformer.findPortType((Interface) type, this.types);
			}

			if (dataType == null) {
				dataType = this.framework.RTProtocol;
			}

			dataType = this.types.getPointer(dataType);

			return dataType;

		}

		/**
		 * @see #castData(Type)
		 * @see CppModelUtil#newParameter(String, String, CPPDataType)
		 */
		public CPPFunctionParameter newDataParm(Type type) {

			return CppModelUtil.newParameter(null, "rtdata", getDataType(type));

		}

		/**
		 * @see #castPort(Type)
		 * @see CppModelUtil#newParameter(String, String, CPPDataType)
		 */
		public CPPFunctionParameter newPortParm(Type type) {

			return CppModelUtil.newParameter(null, "rtport", getPortType(type));

		}

		CPPFunction newProtectedMethod(String name) {

			CPPFunction method = CppModelUtil.newMethod(actor, name);
			method.setReturnType(framework.VOID);
			method.setVisibility(CPPVisibility.PROTECTED);
			return method;

		}

		CPPFunction newUserMethod(String name, Element element) {

			CPPFunction method = newProtectedMethod(name);
			method.setBody(factory.createCPPCompositeStatement());
			method.setPrefix("INLINE_METHODS");
			generator.sourceRef(method, element);
			return method;

		}

		/**
		 * Create a method holding the user code and link it to its source behavior.
		 * 
		 * @param name
		 * @param code
		 * @param behavior
		 * @return the built function
		 */
		public CPPFunction newUserMethod(String name, String code, Behavior behavior) {

			CPPFunction method = newUserMethod(name, behavior);

			CPPUserCode userCode = CppModelUtil.newUserCode(code);
			generator.sourceRef(userCode, behavior);
			method.getBody().getBody().add(userCode);

			return method;

		}

		/**
		 * Create a method holding the user code and link it to its source constraint.
		 * 
		 * @param name
		 * @param code
		 * @param constraint
		 * @return the built function
		 */
		public CPPFunction newUserMethod(String name, String code, Constraint constraint) {

			CPPFunction method = newUserMethod(name, constraint);

			CPPUserCode userCode = CppModelUtil.newUserCode(code);
			generator.sourceRef(userCode, constraint);
			method.getBody().getBody().add(userCode);

			return method;

		}

		/**
		 * Given a list of transitions, seperate the transitions into those having guards and at most
		 * one without. If there are multiple without guards, all but the first are reported as
		 * unreachable (if that validation is enabled).
		 * 
		 * @param transitionList
		 *            to be split
		 * @param conditional
		 *            is a non-null {@code List<CppTransition>} that receives the guarded
		 *            transitions
		 * @return the first unconditional transition or {@code null} if all are conditional
		 */
		public CppTransition split(List<CppTransition> transitionList,
				List<CppTransition> conditional) {

			CppTransition unconditional = null;

			for (CppTransition transition : transitionList) {
				if (transition.isUnconditional()) {
					if (unconditional == null) {
						unconditional = transition;
					} else {
						if (generator
								.isValidationRuleEnabled(ICPPGenerator.Option.CHECK_MISSING_OUTGOING_TRANSITION)) {
							addWarning(transition.getElement(),
									CapsuleNLS.TransitionUnreachable);
						}
					}
				} else {
					conditional.add(transition);
				}
			}

			return unconditional;

		}

		/**
		 * Create an integer expression for the given value.
		 * 
		 * @param i
		 *            is the expression's value
		 * @return the new expression
		 */
		CPPExpression value(int i) {
			return framework.getInteger(i);
		}

		/**
		 * Create a string expression for the given value.
		 * 
		 * @param string
		 *            is the expression's value
		 * @return the new expression
		 */
		CPPExpression value(String string) {
			return framework.getString(string);
		}

	}

	static final class ChainBuilder {

		final Builder builder;

		CodePath path;

		public ChainBuilder(Builder builder) {

			super();

			this.builder = builder;
			this.path = builder.rootPath;

		}

		/**
		 * Add a collection of guarded transitions to a statement block.
		 * 
		 * @param data
		 * @param body
		 * @return {@code true} if an unconditional path ends the block
		 */
		public boolean addGuardedTo(List<StateData.GuardedTransition<CppTransition>> data,
				List<CPPStatement> body) {

			CPPFactory factory = builder.factory;

			{// Create a list of all transitions without guards
				List<CppTransition> unconstrained = new ArrayList<CppTransition>(data.size());

				for (StateData.GuardedTransition<CppTransition> guarded : data) {

					CppTransition transition = guarded.getTransition();
					for (TriggerData trigger : guarded.getTriggers()) {
						List<ConstraintData> constraints = trigger.getConstraints();
						if (constraints.isEmpty()) {

							unconstrained.add(transition);

						} else {

							CPPExpression condition = transition.buildCondition(constraints,
									builder);

							CPPCompositeStatement variant = factory.createCPPCompositeStatement();
							CPPConditional conditional = factory.createCPPConditional();
							conditional.setBody(variant);
							conditional.setCondition(condition);
							CPPIfStatement ifStatement = factory.createCPPIfStatement();
							ifStatement.getConditionals().add(conditional);
							body.add(ifStatement);

							addTo(Collections.singletonList(transition), variant.getBody());

						}
					}

				}

				return addTo(unconstrained, body);

			}

		}

		/**
		 * Add a single transition and path to a statement block.
		 * 
		 * @param transition
		 * @param body
		 * @see #addTo(List, List)
		 */
		boolean addTo(CppTransition transition, List<CPPStatement> body) {

			CodePath savedPath = this.path;
			try {

				this.path = path.append(transition);

				List<CppTransition> following = builder.getFollowing(transition, true);
				if (following != null) {

					return addTo(following, body);

				} else {

					body.add(path.getChainCall());
					body.add(CppModelUtil.newReturn());
					return true;

				}

			} finally {
				this.path = savedPath;
			}

		}

		/**
		 * Add a collection of transitions to a statement block. Only the first unconditional
		 * transition is used.
		 * 
		 * @param transitions
		 *            to be added
		 * @param body
		 *            that will receive them
		 * @return {@code true} if an unconditional path ends the block
		 * @see #addTo(CppTransition, List)
		 */
		public boolean addTo(List<CppTransition> transitions, List<CPPStatement> body) {

			if (transitions.isEmpty()) return false;

			CPPFactory factory = builder.factory;

			List<CppTransition> conditional = new ArrayList<CppTransition>();
			CppTransition unconditional = builder.split(transitions, conditional);

			for (CppTransition transition : conditional) {

				if (transition.isExcluded()) continue;

				CPPExpression condition = transition.getGuardCall(builder);

				CPPCompositeStatement variant = factory.createCPPCompositeStatement();
				CPPConditional guarded = factory.createCPPConditional();
				guarded.setBody(variant);
				guarded.setCondition(condition);
				CPPIfStatement ifStatement = factory.createCPPIfStatement();
				ifStatement.getConditionals().add(guarded);
				body.add(ifStatement);

				addTo(transition, variant.getBody());

			}

			if (unconditional == null) return false;

			return addTo(unconditional, body);

		}

	}

	static final class CodePath {

		CPPFunction chain = null;

		final Map<CppTransition, CodePath> extensions = new TreeMap<CppTransition, CodePath>();

		/** Ancestor path segment (if any) */
		final CodePath prefix;

		/** Transition for this path segment (if any) */
		final CppTransition transition;

		public CodePath() {

			this(null, null);

		}

		CodePath(CodePath prefix, CppTransition transition) {

			super();

			this.prefix = prefix;
			this.transition = transition;

		}

		/**
		 * Append a new transition.
		 * 
		 * @param segment
		 * @return the path ending with the new transition
		 */
		public CodePath append(CppTransition segment) {

			CodePath extension = extensions.get(segment);
			if (extension == null) {
				extension = new CodePath(this, segment);
				extensions.put(segment, extension);
			}

			return extension;

		}

		/**
		 * This method creates a chain proxy method.
		 * 
		 * @param builder
		 */
		void createChain(Builder builder) {

			assert chain == null;

			String name = makeName(null).toString();
			chain = CppModelUtil.newMethod(builder.actor, name);
			chain.setPrefix("INLINE_CHAINS");
			chain.setReturnType(builder.framework.VOID);
			chain.setVisibility(CPPVisibility.PRIVATE);

		}

		/**
		 * Create all the chain methods for leaf path segments.
		 * 
		 * @param builder
		 */
		public void createChains(Builder builder) {

			if (extensions.isEmpty()) {
				if (transition != null) createChain(builder);
			} else {
				for (CodePath extension : extensions.values()) {
					extension.createChains(builder);
				}
			}

		}

		/**
		 * This method defines a chain proxy method.
		 * 
		 * @param builder
		 */
		void defineChain(Builder builder) {

			assert chain != null;

			CPPCompositeStatement block = CPPFactory.eINSTANCE.createCPPCompositeStatement();
			List<CPPStatement> body = block.getBody();
			defineChain(body, builder, true);

			int last = body.size() - 1;
			if (last >= 0) {
				if (body.get(last) instanceof CPPReturn) body.remove(last);
			}

			chain.setBody(block);

		}

		/**
		 * Add the segments of this path, ancestors first, to the body of a chain proxy method.
		 * 
		 * @param body
		 * @param builder
		 * @param last
		 */
		void defineChain(List<CPPStatement> body, Builder builder, boolean last) {

			if (this.prefix != null) this.prefix.defineChain(body, builder, false);
			if (this.transition != null) this.transition.addChainSegment(body, builder, last);

		}

		/**
		 * Define the bodies of all the chain methods.
		 * 
		 * @param builder
		 */
		public void defineChains(Builder builder) {

			if (extensions.isEmpty()) {
				if (transition != null) defineChain(builder);
			} else {
				for (CodePath extension : extensions.values()) {
					extension.defineChains(builder);
				}
			}

		}

		/**
		 * Return a statement that calls the chain proxy method for this path element.
		 * 
		 * @return the call-chain statement
		 */
		public CPPStatement getChainCall() {
			return CppModelUtil.newCallStatement(chain.getName());
		}

		/**
		 * @param buffer
		 * @return the name IMPLIED by this path
		 */
		StringBuilder makeName(StringBuilder buffer) {

			if (this.prefix != null) {
				buffer = this.prefix.makeName(buffer);
			}
			if (this.transition != null) {
				if (buffer == null) {
					buffer = this.transition.makeNameBuffer("chain", CppNamePolicy.INSTANCE);
				} else {
					buffer.append('_').append(transition.getId());
				}
			}

			return buffer;

		}

	}

	static final class CppAnalyzer extends BehaviorAnalyzer<CppTransition, CppState> {

		public CppAnalyzer(org.eclipse.uml2.uml.Class capsule, CPPGenerator model) {

			super(capsule, model);

		}

		@Override
		protected CppState createStateData(RegionData<CppTransition> region, State state) {
			return new CppState(region, state);
		}

		@Override
		protected CppTransition createTransitionData(Transition transition) {

			CppTransition result = new CppTransition(transition, generator);

			return result;

		}

	}

	static final class CppState extends StateData<CppTransition> {

		public CppState(RegionData<CppTransition> region, State state) {

			super(region, state);

		}

		/**
		 * If this state has local entry code, return the generated entry method.
		 * 
		 * @param builder
		 * @return the generated enter method or {@code null}
		 */
		public CPPFunction createEntry(Builder builder) {

			if (isInherited()) return null;

			String code = getEntryCode();
			if (code == null) return null;

			CPPFunction result = builder.newUserMethod(this.makeName("enter",
					CppNamePolicy.INSTANCE), code, this.getElement().getEntry());

			return result;

		}

		/**
		 * If this state has local exit code, return the generated exit method.
		 * 
		 * @param builder
		 * @return the generated exit method or {@code null}
		 */
		public CPPFunction createExit(Builder builder) {

			if (isInherited()) return null;

			String code = getExitCode();
			if (code == null) return null;

			CPPFunction result = builder.newUserMethod(this.makeName("exit", CppNamePolicy.INSTANCE),
					code, this.getElement().getExit());

			return result;

		}

	}

	static final class CppTransition extends TransitionData<CppTransition> {

		public CppTransition(Transition transition, CPPGenerator generator) {

			super(transition, generator);

		}

		/**
		 * Add a chain-method statement block that calls this transition.
		 * 
		 * @param body
		 * @param builder
		 * @param last
		 */
		public void addChainSegment(List<CPPStatement> body, Builder builder, boolean last) {

			boolean internal = isInternal();

			body.add(rtgChainBegin(builder));

			CPPFramework framework = builder.framework;

			if (!internal) {

				/*
				 * Exit to depth of transition source.
				 */
				if (isTriggerHead()) {
					if (getSource().hasSubstates()) {
						body.add(exitToChainState(builder));
					}
				}

				if (isExiting()) body.add(framework.exitState());

			}

			/*
			 * Fire the effect between the transition begin and end markers.
			 */
			body.add(framework.rtgTransitionBegin());
			addTransitionCall(body, builder);
			body.add(framework.rtgTransitionEnd());

			if (internal) return;

			if (isEntering()) body.add(enterState(builder));

			if (last) {

				List<CppTransition> following = builder.getFollowing(this, false);
				if (following != null) {

					ChainBuilder chainBuilder = new ChainBuilder(builder);
					chainBuilder.addTo(following, body);

				} else {

					if (getTarget().hasHistory()) {

						body.add(framework.processHistory());

					}

				}

			}

		}

		/**
		 * Add the paths starting at this transition if it heads a chain.
		 * 
		 * @param rootPath
		 * @param builder
		 * @param active
		 */
		public void addTo(CodePath rootPath, Builder builder, Collection<CppTransition> active) {

			if (isChainHead()) {
				addToInternal(rootPath, builder, active);
			}

		}

		/**
		 * Extend the path with this transition and its followers, reporting cycles.
		 * 
		 * @param path
		 * @param builder
		 * @param active
		 */
		void addToInternal(CodePath path, Builder builder, Collection<CppTransition> active) {

			if (!active.add(this)) {

				builder.addError(this.getElement(), CapsuleNLS.TransitionCycle);

			} else {

				try {

					CodePath extension = path.append(this);

					List<CppTransition> following = builder.getFollowing(this, true);
					if (following != null) {
						for (CppTransition transition : following) {
							transition.addToInternal(extension, builder, active);
						}
					}

				} finally {
					active.remove(this);
				}

			}

		}

		/**
		 * Add the call of the effect method, if there is effect code.
		 * 
		 * @param body
		 * @param builder
		 */
		void addTransitionCall(List<CPPStatement> body, Builder builder) {

			if (this.getEffectCode() != null) {

				CPPExpression data = builder.castData(this.getEffectDataType());
				CPPExpression port = builder.castPort(this.getEffectPortType());
				body.add(CppModelUtil.newCallStatement(this.getEffectName(), data, port));

			}

		}

		/**
		 * Build a consolidated constraint expression of the supplied list of constraints.
		 * 
		 * @param constraints
		 *            is a non-empty list of constraints to be combined
		 * @param builder
		 * @return the combined constraint call
		 */
		public CPPExpression buildCondition(List<ConstraintData> constraints, Builder builder) {

			assert !constraints.isEmpty();

			CPPExpression result = null;

			for (ConstraintData constraint : constraints) {

				CPPExpression call = this.getConstraintCall(constraint, builder);
				if (result == null) result = call;
				else {

					CPPBinary and = builder.factory.createCPPBinary();
					and.setLeft(result);
					and.setOperator("&&");
					and.setRight(call);
					result = and;

				}

			}

			return result;

		}

		/**
		 * Create the effect method for this transition.
		 * 
		 * @param builder
		 * @return the created method, or {@code null} if the effect is inherited without a type
		 *         change
		 */
		public CPPFunction createEffect(Builder builder) {

			if (!isEffectLocal()) {
				if (!isEffectTypeChange()) return null;
				builder.addWarning(this.getElement(), CapsuleNLS.EffectDuplicated);
			}

			CPPFunction effect = builder.newUserMethod(this.getEffectName(), this.getEffectCode(),
					this.getEffect());

			List<CPPFunctionParameter> parameters = effect.getParameters();

			Type dataType = this.getEffectDataType();
			parameters.add(builder.newDataParm(dataType));

			Type portType = this.getEffectPortType();
			parameters.add(builder.newPortParm(portType));

			return effect;

		}

		/**
		 * Create the guard method for this transition.
		 * 
		 * @param builder
		 * @return the created method, or {@code null} if the transition is unconditional or the
		 *         guard is inherited without a type change
		 */
		public CPPFunction createGuard(Builder builder) {

			if (this.isUnconditional()) return null;

			if (!isGuardLocal()) {
				if (!isGuardTypeChange()) return null;
				builder.addWarning(this.getElement(), CapsuleNLS.GuardDuplicated);
			}

			CPPFunction guard = builder.newUserMethod(this.getGuardName(), this.getGuardCode(),
					this.getGuard());
			guard.setReturnType(builder.framework.INT);

			List<CPPFunctionParameter> parameters = guard.getParameters();

			Type dataType = this.getGuardDataType();
			parameters.add(builder.newDataParm(dataType));

			Type portType = this.getGuardPortType();
			parameters.add(builder.newPortParm(portType));

			return guard;

		}

		/**
		 * Create the trigger-guard methods for this transition.
		 * 
		 * @param builder
		 * @return the created methods, never {@code null}
		 */
		public List<CPPFunction> createTriggerGuards(Builder builder) {

			List<CPPFunction> guards = Collections.emptyList();

			for (ConstraintData constraint : this.getConstraints()) {

				Constraint source = constraint.getElement();
				if (constraint.isInherited()) {
					if (!constraint.isTypeChange()) continue;
					if (constraint.isEmptyType()) continue;
					builder.addWarning(source, CapsuleNLS.GuardDuplicated);
				}

				String name = constraint.makeName(this, CppNamePolicy.INSTANCE);
				CPPFunction guard = builder.newUserMethod(name, constraint.getCode(), source);
				guard.setReturnType(builder.framework.INT);

				List<CPPFunctionParameter> parameters = guard.getParameters();

				Type dataType = constraint.getDataType();
				parameters.add(builder.newDataParm(dataType));

				Type portType = constraint.getPortType();
				parameters.add(builder.newPortParm(portType));

				if (guards.isEmpty()) guards = new ArrayList<CPPFunction>();
				guards.add(guard);

			}

			return guards;

		}

		/**
		 * Return a statement that calls the enterState method for this transition.
		 * 
		 * @param builder
		 * @return the enter-statement
		 */
		CPPStatement enterState(Builder builder) {

			CPPFunctionCall call = builder.factory.createCPPFunctionCall();
			call.setName("enterState");
			List<CPPExpression> actuals = call.getActuals();
			actuals.add(builder.value(this.getTarget().getId()));
			return CppModelUtil.newExpressionStatement(call);

		}

		/**
		 * Return a statement that calls the exitToChainState method for this transition.
		 * 
		 * @param builder
		 * @return the exit-statement
		 */
		CPPStatement exitToChainState(Builder builder) {

			CPPFunctionCall call = builder.factory.createCPPFunctionCall();
			call.setName("exitToChainState");
			List<CPPExpression> actuals = call.getActuals();
			actuals.add(builder.value(this.getSource().getId()));
			actuals.add(builder.framework.Behavior_rtg_parent_state);
			return CppModelUtil.newExpressionStatement(call);

		}

		/**
		 * Return an expression that calls the guard of the given trigger constraint.
		 * 
		 * @param constraint
		 * @param builder
		 * @return the call expression
		 */
		CPPExpression getConstraintCall(ConstraintData constraint, Builder builder) {

			CPPExpression data = builder.castData(constraint.getDataType());
			CPPExpression port = builder.castPort(constraint.getPortType());

			String name = constraint.makeName(this, CppNamePolicy.INSTANCE);
			return CppModelUtil.newFunctionCall(name, data, port);

		}

		String getEffectName() {
			return makeName("transition", CppNamePolicy.INSTANCE);
		}

		/**
		 * @param builder
		 * @return the expression that calls the guard of this transition
		 */
		public CPPExpression getGuardCall(Builder builder) {

			CPPExpression data = builder.castData(this.getGuardDataType());
			CPPExpression port = builder.castPort(this.getGuardPortType());
			return CppModelUtil.newFunctionCall(getGuardName(), data, port);

		}

		String getGuardName() {
			return makeName("guard", CppNamePolicy.INSTANCE);
		}

		/**
		 * @return a statement that begins a chain segment.
		 * 
		 * @param builder
		 */
		CPPStatement rtgChainBegin(Builder builder) {

			CPPFunctionCall call = builder.factory.createCPPFunctionCall();
			call.setName("rtgChainBegin");
			List<CPPExpression> actuals = call.getActuals();
			actuals.add(builder.value(this.getSource().getId()));
			actuals.add(builder.value(this.getElementName()));
			return CppModelUtil.newExpressionStatement(call);

		}

	}

	/**
	 * Assemble the Statemachine associated with the capsule. If the capsule has no
	 * UML::StateMachine Behavior, this is only traced.
	 * 
	 * @param capsule
	 * @param context
	 */
	public static void transform(org.eclipse.uml2.uml.Class capsule, CPPContext context) {

		Optional<Behavior> statemachine = capsule.getOwnedBehaviors().stream()
				.filter(b -> b instanceof StateMachine).findFirst();

		if (statemachine.isPresent()) {
			new Builder(capsule, (StateMachine) statemachine.get(), context).build();
		}

		else context.getGenerator().trace("Cannot find statemachine in capsule %s", capsule);

	}

}
