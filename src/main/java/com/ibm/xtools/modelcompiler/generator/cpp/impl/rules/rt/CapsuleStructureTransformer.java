package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPIfStatement;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPSwitchStatement;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.eval.IConstantEvaluator;
import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.profiles.UMLRTProfile;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.redef.ExclusionUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.PortOperations;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefPropertyUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPContext;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPFramework;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.FieldInfo;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.PortNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Transforms capsule structure into descriptive data.
 */
public class CapsuleStructureTransformer {

	/**
	 * Represents a binding group
	 */
	static final class BindingGroup {
		public final int aStart;
		public final int mult;
		public final int zStart;

		/**
		 * Constructs an instance.
		 * 
		 * @param mult
		 *            binding multiplicity
		 * @param aStart
		 *            binding start index for A-side
		 * @param zStart
		 *            binding start index for Z-side
		 */
		BindingGroup(int mult, int aStart, int zStart) {
			this.aStart = aStart;
			this.mult = mult;
			this.zStart = zStart;
		}
	}

	/**
	 * Hands out contiguous, non-overlapping index ranges on one connector end, up to the end's
	 * multiplicity.
	 */
	static final class Budget {
		final int limit;
		int nextIndex;

		/**
		 * Constructs an instance.
		 * 
		 * @param limit
		 *            budget limit
		 */
		public Budget(int limit) {
			this.limit = limit;
			nextIndex = 0;
		}

		/**
		 * Allocates budget from this instance.
		 * 
		 * @param mult
		 *            multiplicity
		 * @return initial index for the budget
		 */
		public int allocate(int mult) {
			// For example, with limit 5, allocate(3) returns 0 and leaves 2 available, then
			// allocate(2) returns 3.
			int offset = nextIndex;
			nextIndex += mult;
			return offset;
		}

		/**
		 * Computes and returns the available budget.
		 * 
		 * @return remaining budget
		 */
		public int available() {
			return limit - nextIndex;
		}
	}

	/*
	 * Includes all the necessary state that is needed during the transformation.
	 */
	static final class Builder {

		final CPPCompositeType actor;

		final StructureAnalyzer analyzer;

		final org.eclipse.uml2.uml.Class capsule;

		final CPPContext context;

		final IConstantEvaluator evaluator;

		final CPPFactory factory;

		final CPPFramework framework;

		final CPPGenerator generator;

		final Set<org.eclipse.uml2.uml.Class> knownInterfaces;

		final Map<ConnectorData.End, Budget> portBudget;

		final Map<Port, Integer> relayIds;

		final CPPTypeManager types;

		/**
		 * Constructs an instance.
		 * 
		 * @param capsule
		 *            capsule being generated
		 * @param context
		 *            transformation context
		 */
		public Builder(org.eclipse.uml2.uml.Class capsule, CPPContext context) {

			this.context = context;
			generator = context.getGenerator();

			actor = (CPPCompositeType) context.cppNode;
			this.capsule = capsule;

			analyzer = new StructureAnalyzer(capsule, generator);
			evaluator = generator.getConstantEvaluator();
			factory = CPPFactory.eINSTANCE;
			framework = generator.getFramework();
			knownInterfaces = new HashSet<org.eclipse.uml2.uml.Class>();
			portBudget = new HashMap<ConnectorData.End, Budget>();
			relayIds = new HashMap<Port, Integer>();
			types = generator.getTypeManager();
		}

		/**
		 * Adds component bindings (if any).
		 * 
		 * @param part
		 *            component part
		 * @param usage
		 *            interface usage map
		 * @param list
		 *            destination list
		 */
		void addBindings(Property part, Map<Integer, InterfaceUse> usage, List<CPPExpression> list) {

			// No usage is written as a count of 0 and a null descriptor pointer.
			if (usage.isEmpty()) {

				addEmpty(list, framework.RTBindingDescriptor);

			} else {

				CPPCompositeExpression init = factory.createCPPCompositeExpression();
				List<CPPExpression> body = init.getExpressions();

				// One entry is emitted per relay ID and distinct port type, so the count written
				// is the number of entries, not the number of relays.
				for (Map.Entry<Integer, InterfaceUse> entry : usage.entrySet()) {
					CPPExpression id = value(entry.getKey().intValue());
					InterfaceUse use = entry.getValue();
					for (CPPDataType type : use.getPortTypes()) {

						CPPCompositeExpression binding = factory.createCPPCompositeExpression();
						List<CPPExpression> bindingBody = binding.getExpressions();

						bindingBody.add(id);
						bindingBody.add(protocolDescriptorAddress(type));

						body.add(binding);
					}
				}

				CPPVariable array = factory.createCPPVariable();
				array.setInHeader(false);
				array.setInitialValue(init);
				array.setName("rtg_bindings_" + part.getName()); //$NON-NLS-1$
				array.setStatic(true);
				array.setType(framework.RTBindingDescriptorArray);
				context.addPreamble(array);

				list.add(value(body.size()));
				list.add(framework.getExpression(array.getFullyQualifiedName()));
			}
		}

		/*
		 * Adds null/0 for specified type.
		 */
		void addEmpty(List<CPPExpression> list, CPPDataType type) {
			list.add(value(0));
			list.add(nullPointer(type));
		}

		/**
		 * Adds a field descriptions
		 * 
		 * @param list
		 *            destination list
		 */
		void addFields(List<CPPExpression> list) {
			List<FieldInfo> fields = generator.getDescribedFields(capsule, context.cppNode, context);
			list.add(value(fields.size()));
			list.add(fieldDescriptors(fields));
		}

		/**
		 * Adds follow statement for specified trace.
		 * 
		 * @param trace
		 *            trace
		 * @param body
		 *            trace body
		 */
		void addFollowTrace(Trace trace, List<CPPStatement> body) {

			// Compute multiplicity.

			TraceEnd sink = trace.sink;
			// Source indices start..limit-1 map to sink indices shifted by sink.start -
			// source.start. For example, source.start 2, sink.start 4 and multiplicity 3 give
			// limit 5 and a shift of +2, so index 3 maps to sink index 5.
			int start = trace.source.start;
			int limit = start + trace.multiplicity;

			start = sink.start - start;
			// If the sink range runs past the sink end's multiplicity, the limit is cut by the
			// overflow. For example, sink.start 4, multiplicity 3 and a sink multiplicity of 6
			// give excess 1, so the limit drops from 5 to 4. When nothing is left, no statement is
			// emitted.
			int excess = sink.getMultiplicity(capsule, evaluator);
			excess = sink.start + trace.multiplicity - excess;
			if (excess > 0) {

				generator.warning(sink.port, CapsuleNLS.ConnectorMultiplicity);
				limit -= excess;

				if (limit <= 0) {
					return;
				}
			}

			// Compute index.

			String adjustedIndex = framework.Follow_index.getName();
			// The index text stays bare for a zero shift. Otherwise it becomes "index + n" or
			// "index - n", since the sink may start below the source.
			if (start != 0) {
				StringBuilder buffer = new StringBuilder(adjustedIndex);
				if (start > 0) {
					buffer.append(" + ").append(start);
				} else {
					buffer.append(" - ").append(-start);
				}
				adjustedIndex = buffer.toString();
			}

			// Compute data.

			CPPStatement action;

			// A sink on a part forwards into that part's _followIn. A sink on a non-behavior port
			// of this capsule forwards through _followOut. A behavior port ends the search by
			// filling rtg_end and returning 1.
			RoleData sinkRole = sink.roleData;
			if (sinkRole != null) {

				StringBuilder buffer = new StringBuilder(64);
				buffer.append(sinkRole.getElementName());
				buffer.append("._followIn( rtg_end, "); //$NON-NLS-1$
				buffer.append(sink.relayId);
				buffer.append(", "); //$NON-NLS-1$
				buffer.append(adjustedIndex);
				buffer.append(" )"); //$NON-NLS-1$
				action = newReturn(buffer.toString());

			} else if (!sink.portIsBehavior()) {

				StringBuilder buffer = new StringBuilder(64);

				buffer.append("_followOut( rtg_end, "); //$NON-NLS-1$
				buffer.append(sink.relayId);
				buffer.append(", "); //$NON-NLS-1$
				buffer.append(adjustedIndex);
				buffer.append(" )"); //$NON-NLS-1$
				action = newReturn(buffer.toString());

			} else {

				CPPCompositeStatement block = factory.createCPPCompositeStatement();
				List<CPPStatement> blockBody = block.getBody();
				CPPBinary assign;

				assign = factory.createCPPBinary();
				assign.setLeft(framework.getExpression("rtg_end.port")); //$NON-NLS-1$
				assign.setOperator("="); //$NON-NLS-1$
				assign.setRight(framework.getAddress(sink.port.getName()));
				blockBody.add(CppModelUtil.newExpressionStatement(assign));

				assign = factory.createCPPBinary();
				assign.setLeft(framework.getExpression("rtg_end.index")); //$NON-NLS-1$
				assign.setOperator("="); //$NON-NLS-1$
				assign.setRight(framework.getExpression(adjustedIndex));
				blockBody.add(CppModelUtil.newExpressionStatement(assign));

				blockBody.add(newReturn("1")); //$NON-NLS-1$

				action = block;
			}

			// Create the statement.

			body.add(followIf(limit, action));
		}

		/**
		 * Adds an interface usage
		 * 
		 * @param multiplicity
		 *            multiplicity of the interface entry
		 * @param relayName
		 *            name of the relay port
		 * @param list
		 *            destination list
		 */
		void addInterfaceUsage(int multiplicity, String relayName, List<CPPExpression> list) {

			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> body = init.getExpressions();

			body.add(value(relayName));
			body.add(value(multiplicity));

			list.add(init);
		}

		/**
		 * Adds information about how the capsule used by specified component.
		 * 
		 * @param part
		 *            part
		 * @param usage
		 *            interface usage map
		 * @param list
		 *            destination list
		 */
		void addInterfaceUsage(Property part, Map<Integer, InterfaceUse> usage, List<CPPExpression> list) {

			int partMult;
			// A part whose upper limit is 0 or less gets an empty descriptor. That case also
			// avoids dividing by zero below.
			if (usage.isEmpty() || ((partMult = IConstantEvaluator.getUpperLimit(capsule, part, evaluator)) <= 0)) {

				addEmpty(list, framework.RTInterfaceDescriptor);

			} else {

				CPPCompositeExpression init = factory.createCPPCompositeExpression();
				List<CPPExpression> body = init.getExpressions();
				int lastId = -1;

				for (Map.Entry<Integer, InterfaceUse> entry : usage.entrySet()) {

					InterfaceUse use = entry.getValue();
					// Usage is summed over all instances of the part, so it is divided by the
					// part's upper limit to get a per-instance count. For example, 6 over 3 gives
					// 2. Integer division drops remainders, so 2 over 3 gives 0 and the entry is
					// skipped.
					int multiplicity = use.getMultiplicity() / partMult;

					// No multiplicity -> skip.

					if (multiplicity <= 0) {
						continue;
					}

					// Add empties to align with IDs.

					int id = entry.getKey().intValue();
					// Placeholder entries with no name and multiplicity 0 pad the array so that
					// each entry's position equals its relay ID. For example, IDs 0 and 3 produce
					// placeholders at 1 and 2. This relies on the TreeMap iterating IDs in
					// ascending order. Skipped IDs are filled by the padding of the next kept ID,
					// and no trailing padding is added.
					while (++lastId < id) {
						addInterfaceUsage(0, null, body);
					}

					// Add the interface usage to the body.

					addInterfaceUsage(multiplicity, use.getRelayName(), body);
				}

				// Create an RTInterfaceDescriptor if needed.

				if (body.isEmpty()) {

					addEmpty(list, framework.RTInterfaceDescriptor);

				} else {

					CPPVariable array = factory.createCPPVariable();
					array.setInHeader(false);
					array.setInitialValue(init);
					array.setName("rtg_interfaces_" + part.getName()); //$NON-NLS-1$
					array.setStatic(true);
					array.setType(framework.RTInterfaceDescriptorArray);
					context.addPreamble(array);

					list.add(value(body.size()));
					list.add(framework.getExpression(array.getFullyQualifiedName()));
				}
			}
		}

		/**
		 * Adds a local binding.
		 * 
		 * @param multiplicity
		 *            binding multiplicity
		 * @param aIndex
		 *            A-side index
		 * @param zIndex
		 *            Z-side index
		 * @param list
		 *            destination list
		 */
		void addLocalBinding(int multiplicity, int aIndex, int zIndex, List<CPPExpression> list) {
			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> body = init.getExpressions();
			body.add(value(multiplicity));
			body.add(value(aIndex));
			body.add(value(zIndex));
			list.add(init);
		}

		/**
		 * Adds role local bindings (if any).
		 * 
		 * @param behaviorPorts
		 *            behavior ports
		 * @param list
		 *            destination list
		 */
		void addLocalBindings(List<PortData> behaviorPorts, List<CPPExpression> list) {

			CPPVariable array = null;
			// Stays an immutable empty list until the array is created. It is only added to after
			// that point.
			List<CPPExpression> body = Collections.emptyList();

			// The local binding descriptor array is created lazily on the first
			// local binding found; body holds its entries.

			for (ConnectorData data : analyzer.getConnectors()) {

				// Ignore any disqualified connectors.

				if (ExclusionUtil.isExcluded(data.getElement(), capsule)) {
					continue;
				}

				// Skip anything that isn't a local binding.

				ConnectorData.End aEnd = data.getEnd(0);
				ConnectorData.End zEnd = data.getEnd(1);
				PortData aData = aEnd.getPortData();
				PortData zData = zEnd.getPortData();
				if (!isLocalBinding(aData, zData)) {
					continue;
				}

				BindingGroup bundle = createBindings(data, aEnd, zEnd);

				// Cannot create a local binding of 0 multiplicity.

				if (bundle == null) {
					continue;
				}

				// Create an RTLocalBindingDescriptor array if needed.

				if (array == null) {

					CPPCompositeExpression init = factory.createCPPCompositeExpression();
					body = init.getExpressions();

					array = factory.createCPPVariable();
					array.setInHeader(false);
					array.setInitialValue(init);
					array.setName("rtg_local_bindings"); //$NON-NLS-1$
					array.setStatic(true);
					array.setType(framework.RTLocalBindingDescriptorArray);

					context.addPreamble(array);
				}

				// Local bindings refer to ports by their index in behaviorPorts, not by PortData ID.

				int aIndex = behaviorPorts.indexOf(aData);
				int zIndex = behaviorPorts.indexOf(zData);

				// Add the created local binding to the descriptor's local binding array.

				addLocalBinding(bundle.mult, aIndex, zIndex, body);
			}

			// Prepare final expression list.

			if (array == null) {

				addEmpty(list, framework.RTLocalBindingDescriptor);

			} else {

				list.add(value(body.size()));
				list.add(framework.getExpression(array.getFullyQualifiedName()));
			}
		}

		/**
		 * Adds information about the given capsule's ports to a list.
		 * 
		 * @param behaviorPorts
		 *            behavior ports
		 * @param list
		 *            destination list
		 */
		void addPorts(List<PortData> behaviorPorts, List<CPPExpression> list) {

			list.add(value(behaviorPorts.size()));
			list.add(portDescriptors(behaviorPorts));
		}

		/**
		 * Adds information about capsule relays
		 * 
		 * @param list
		 *            destination list
		 */
		void addRelays(List<CPPExpression> list) {

			List<PortData> relays = analyzer.getRelays();

			list.add(value(relays.size()));
			list.add(relayDescriptors(relays));
		}

		/**
		 * Adds information about contained parts.
		 * 
		 * @param list
		 *            destination list
		 */
		void addRoles(List<CPPExpression> list) {

			List<RoleData> roles = analyzer.getRoles();

			list.add(value(roles.size()));
			list.add(roleDescriptors(roles));
		}

		/**
		 * Adds state information to a list.
		 * 
		 * @param list
		 *            destination list
		 */
		void addStates(List<CPPExpression> list) {

			CPPExpression names;
			CPPExpression ids;
			int size;

			// Abstract capsules get null name and ID tables with a count of 0.
			if (capsule.isAbstract()) {

				names = nullPointer(framework.StringConst);
				ids = nullPointer(framework.RTStateIdConst);
				size = 0;

			} else {

				names = framework.getExpression("rtg_state_names"); //$NON-NLS-1$
				ids = framework.getName(actor.getName(), "rtg_parent_state"); //$NON-NLS-1$
				// The count written is one more than the analyzer's state count. For example, 4
				// states give 5.
				size = analyzer.getStateCount() + 1;
			}

			list.add(names);
			list.add(value(size));
			list.add(ids);
		}

		/**
		 * Constructs the descriptor.
		 */
		public void build() {

			generator.trace("Transforming structure for capsule %s", capsule); //$NON-NLS-1$
			buildExternal();
			buildInternal();

			Collection<Trace> traces = getTraces();
			buildFollowIn(traces);
			buildFollowOut(traces);
		}

		/*
		 * Constructs the external data block as a peer variable named after the capsule.
		 */
		void buildExternal() {

			newPeerVariable(capsule.getName(), framework.RTActorClass, externalInit());
		}

		/*
		 * Builds the followIn block.
		 */
		void buildFollowIn(Collection<Trace> traces) {

			// Collect traces starting at relay ports. If there are none, then we're done.

			List<Trace> incoming = new ArrayList<Trace>();
			for (Trace trace : traces) {
				TraceEnd source = trace.source;
				if ((source.roleData == null) && (source.portData != null) && source.portData.isRelay()) {
					incoming.add(trace);
				}
			}

			if (incoming.isEmpty()) {
				return;
			}

			RTUtils.sort(incoming);
			List<CPPStatement> body = followInSwitchBody();

			// One case per relay port, with one follow statement per trace.

			PortData port = null;
			// Traces from the same relay are adjacent after sorting, so a new case opens only when
			// the port changes.
			for (Trace trace : incoming) {
				TraceEnd source = trace.source;
				if (port != source.portData) {
					if (port != null) {
						body.add(CppModelUtil.newBreak());
					}
					port = source.portData;
					body.add(framework.newCase(source.relayId));
				}
				addFollowTrace(trace, body);
			}
			body.add(CppModelUtil.newBreak());
			body.add(CppModelUtil.newDefault());
			body.add(CppModelUtil.newBreak());
		}

		/*
		 * Builds the followOut block.
		 */
		void buildFollowOut(Collection<Trace> traces) {

			// Collect traces starting at roles. If there are none, then we're done.

			List<Trace> outgoing = new ArrayList<Trace>();
			for (Trace trace : traces) {
				TraceEnd source = trace.source;
				if (source.roleData != null) {
					outgoing.add(trace);
				}
			}

			if (outgoing.isEmpty()) {
				return;
			}

			RTUtils.sort(outgoing);

			// One case per role, each containing a nested switch with one case per port.

			RoleData role = null;
			// The outer switch is on the part ID and the inner one is on the relay ID. Traces are
			// sorted by role then relay, so each group is contiguous.
			List<CPPStatement> roleBody = followOutSwitchBody();
			Port port = null;
			// Never written while empty. The first trace always has a role, so a real inner switch
			// is created before any case is added.
			List<CPPStatement> portBody = Collections.emptyList();
			for (Trace trace : outgoing) {

				TraceEnd source = trace.source;

				// A new role closes the previous inner switch and its outer case, then opens a
				// fresh inner switch. port is reset so the first port of the new role always opens
				// a case.
				if (role != source.roleData) {
					if (role != null) {
						portBody.add(CppModelUtil.newBreak());
						portBody.add(CppModelUtil.newDefault());
						portBody.add(CppModelUtil.newBreak());
						roleBody.add(CppModelUtil.newBreak());
					}
					role = source.roleData;
					port = null;
					roleBody.add(framework.newCase(role.getId()));
					portBody = followOutSwitch(roleBody);
				}

				if (port != source.port) {
					if (port != null) {
						portBody.add(CppModelUtil.newBreak());
					}
					port = source.port;
					portBody.add(framework.newCase(source.relayId));
				}

				addFollowTrace(trace, portBody);
			}
			portBody.add(CppModelUtil.newBreak());
			portBody.add(CppModelUtil.newDefault());
			portBody.add(CppModelUtil.newBreak());
			roleBody.add(CppModelUtil.newBreak());
			roleBody.add(CppModelUtil.newDefault());
			roleBody.add(CppModelUtil.newBreak());
		}

		/*
		 * Builds the internal data block (rtg_class) and its getActorData accessor.
		 */
		void buildInternal() {

			// The descriptor is a protected static member. The public virtual const getter returns
			// its address, so each subclass reports its own descriptor.
			CPPFunction getter = CppModelUtil.newMethod(actor, "getActorData"); //$NON-NLS-1$
			CPPVariable desc = CppModelUtil.newField(actor, "rtg_class"); //$NON-NLS-1$

			desc.setInitialValue(internalInit());
			desc.setStatic(true);
			desc.setType(framework.RTActor_class);
			desc.setVisibility(CPPVisibility.PROTECTED);

			CPPReturn body = factory.createCPPReturn();
			body.setValue(framework.getAddress(desc.getFullyQualifiedName()));

			getter.setBody(CppModelUtil.newSingletonBlock(body));
			getter.setConst(true);
			getter.setReturnType(types.getPointer(framework.RTActor_class));
			getter.setVisibility(CPPVisibility.PUBLIC);
			getter.setVirtual(true);
		}

		/*
		 * Assigns relay IDs for the relay ports of the given capsule and its superclasses.
		 */
		void computeInterface(org.eclipse.uml2.uml.Class owner) {

			// Each owner is analyzed once. This also stops the recursion if the superclass chain
			// revisits a class.
			if (!knownInterfaces.add(owner)) {
				return;
			}

			InterfaceAnalyzer analysis = new InterfaceAnalyzer(owner, generator);

			org.eclipse.uml2.uml.Class superCapsule = analysis.getSuper();
			// The superclass is numbered first, so if a port appears in both, the owner's
			// numbering overwrites the inherited one.
			if (superCapsule != null) {
				computeInterface(superCapsule);
			}

			// IDs are the 0-based position of each relay in this owner's relay list, restarting at
			// 0 for every owner.
			int index = -1;
			for (PortData data : analysis.getRelays()) {
				Integer id = Integer.valueOf(++index);
				relayIds.put(data.getElement(), id);
			}
		}

		/*
		 * Computes the relay ID for the given port.
		 */
		int computeRelayId(Port port, ConnectorData connector) {

			// If the port isn't in a capsule, we're pretty much out of luck.

			org.eclipse.uml2.uml.Class owner = port.getClass_();
			// Errors are reported instead of thrown. The method then returns 0 so generation can
			// continue.
			if (!RTUtils.isCapsule(owner)) {

				generator.error(port, CapsuleNLS.PortNoCapsule);

			} else {

				// Otherwise check its relay ID.

				computeInterface(owner);
				Integer id = relayIds.get(port);

				if (id != null) {
					return id.intValue();
				}

				generator.error(connector.getElement(), CapsuleNLS.ConnectorBadRelay);
			}

			return 0;
		}

		/*
		 * Determines how the role interfaces are used.
		 */
		Map<Integer, InterfaceUse> computeUsage(RoleData role) {

			// Don't describe excluded roles.

			if (ExclusionUtil.isExcluded(role.getElement())) {
				return Collections.emptyMap();
			}

			// Prepare to analyze. A tree map keeps the entries ordered by relay ID.

			Map<Integer, InterfaceUse> usage = new TreeMap<Integer, InterfaceUse>();
			for (ConnectorData data : analyzer.getConnectors()) {

				// Ignore any disqualified connectors.

				if (data.isExcluded()) {
					continue;
				}

				// Check both ends of each connector.

				for (int direction = 0; direction < 2; direction++) {

					ConnectorData.End aEnd = data.getEnd(direction);
					if (aEnd.endsOn(role)) {

						Port relay = aEnd.getPort(capsule);
						if (relay != null) {

							// A relay connected to some interface.

							ConnectorData.End zEnd = data.getEnd(direction ^ 1);
							Port zPort = zEnd.getPort(capsule);
							if (zPort != null) {

								int relayId = computeRelayId(relay, data);
								Integer key = Integer.valueOf(relayId);
								InterfaceUse use = usage.get(key);
								// Connectors meeting at the same relay share one entry, keyed by
								// relay ID.
								if (use == null) {
									usage.put(key, use = new InterfaceUse(relay));
								}

								// Compute the protocol on the other end.

								Type zPortType = RedefPropertyUtil.getType(zPort, zPort);
								if (zPortType instanceof Collaboration) {

									context.organizer.addInclude(zPortType, Locations.InBody);
									// This selects the base or conjugate protocol type for the far
									// port. A non-conjugated port gives base, a conjugated one
									// does not, and a local relay at that end flips the choice.
									boolean base = zEnd.isLocalRelay() ^ !PortOperations.isConjugated(zPort);
									CPPDataType type = ProtocolTransformer.findPortType((Collaboration) zPortType, base, types);
									if (type != null) {

										use.addBinding(data, type, capsule, evaluator);
									}
								}
							}
						}
					}
				}
			}

			return usage;
		}

		/*
		 * Creates bindings for the given two ends.
		 * 
		 * @return a BindingGroup or null if one cannot be created (e.g., 0 multiplicity)
		 */
		BindingGroup createBindings(ConnectorData data, ConnectorData.End aEnd, ConnectorData.End zEnd) {

			// Connector multiplicity.

			int mult = data.getMultiplicity(capsule, evaluator);

			if (mult <= 0) {
				return null;
			}

			// Compute A-end multiplicity.

			Budget aBudget = getBudget(aEnd);
			int aAvailable = aBudget.available();
			if (mult > aAvailable) {
				generator.warning(data.getElement(), CapsuleNLS.ConnectorMultiplicity);
			}

			// Compute Z-end multiplicity.

			Budget zBudget = getBudget(zEnd);
			int zAvailable = zBudget.available();
			if (mult > zAvailable) {
				generator.warning(data.getElement(), CapsuleNLS.ConnectorMultiplicity);
			}

			// Compute minimum.

			int avail = Math.min(aAvailable, zAvailable);
			if (mult > avail) {
				mult = avail;
			}
			if (mult <= 0) {
				return null;
			}

			// Compute start indices.

			return new BindingGroup(mult, aBudget.allocate(mult), zBudget.allocate(mult));
		}

		/*
		 * Constructs a function that will be used to create an instance of this actor.
		 */
		CPPExpression creatorFunction() {

			// If the type is abstract, we're done.

			if (capsule.isAbstract()) {
				// Abstract capsules get a null creator, cast to the creator type, instead of a
				// constructor function.
				return CppModelUtil.newCast(value(0), framework.RTActorCreator);
			}

			CPPFunctionParameter rts = framework.Capsule_ctor_rts;
			CPPFunctionParameter ref = framework.Capsule_ctor_ref;
			CPPReturn body = factory.createCPPReturn();

			body.setValue(CppModelUtil.newConstruction(actor.getName(), framework.getExpression(rts.getName()),
					framework.getExpression(ref.getName())));

			CPPFunction function;
			CppModelUtil.addAsPeerOf(function = factory.createCPPFunction(), actor);

			function.setBody(CppModelUtil.newSingletonBlock(body));
			function.setInHeader(false);
			function.setName("new_" + actor.getName()); //$NON-NLS-1$
			function.getParameters().add(rts);
			function.getParameters().add(ref);
			function.setReturnType(framework.RTActorPtr);
			function.setStatic(true);

			CPPExpression address = framework.getExpression(function.getName());

			return address;
		}

		/*
		 * Returns the default class for the given part.
		 */
		CPPExpression defaultClass(Property part) {

			Type type = RedefPropertyUtil.getType(part, capsule);
			// Only class-typed parts add a forward capsule declaration. The address is always
			// taken from the type's name.
			if (type instanceof org.eclipse.uml2.uml.Class) {
				context.organizer.addFwCapsule((org.eclipse.uml2.uml.Class) type, Locations.InBody);
			}

			return framework.getAddress(type.getName());
		}

		/*
		 * Constructs an RTActorClass expression to initialize the external section.
		 */
		CPPExpression externalInit() {

			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> body = init.getExpressions();

			// Super class, name, version, relays and creator function.

			body.add(externalSuper());
			body.add(value(capsule.getName()));
			body.add(version());
			addRelays(body);
			body.add(creatorFunction());

			return init;
		}

		/*
		 * Returns the expression to use for the Super class in the external block.
		 */
		CPPExpression externalSuper() {

			org.eclipse.uml2.uml.Class superCapsule = analyzer.getSuper();
			if (superCapsule == null) {
				// A capsule with no superclass gets a null super pointer.
				return nullPointer(framework.RTActorClass);
			}

			return framework.getAddress(superCapsule.getName());
		}

		/*
		 * Constructs an expression that generates a field descriptor. See addFields() for details.
		 */
		CPPExpression fieldDescriptors(List<FieldInfo> fields) {

			// No described fields means a null pointer. Otherwise the fields go into a public
			// static array member of the actor.
			if (fields.isEmpty()) {
				return nullPointer(framework.RTFieldDescriptor);
			}

			String name = actor.getName();
			CPPExpression className = framework.getExpression(name);

			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> body = init.getExpressions();

			for (FieldInfo field : fields) {
				body.add(field.getFieldDescriptor(className));
			}

			CPPVariable array = CppModelUtil.newField(actor, "rtg_" + name + "_fields"); //$NON-NLS-1$ //$NON-NLS-2$

			array.setInitialValue(init);
			array.setStatic(true);
			array.setType(framework.RTFieldDescriptorArray);
			array.setVisibility(CPPVisibility.PUBLIC);

			return framework.getExpression(array.getFullyQualifiedName());
		}

		/*
		 * Constructs an if statement for use in constructing follow.
		 */
		CPPStatement followIf(int limit, CPPStatement body) {

			String index = framework.Follow_index.getName();
			CPPBinary test = factory.createCPPBinary();

			test.setLeft(framework.getExpression(index));
			test.setOperator("<"); //$NON-NLS-1$
			test.setRight(framework.getInteger(limit));

			CPPConditional conditional = factory.createCPPConditional();
			conditional.setCondition(test);
			conditional.setBody(body);

			CPPIfStatement ifStatement = factory.createCPPIfStatement();
			ifStatement.getConditionals().add(conditional);

			return ifStatement;
		}

		/*
		 * Constructs a _followInV method for handling followIn (relay ports).
		 */
		List<CPPStatement> followInSwitchBody() {

			CPPFunction method = CppModelUtil.newMethod(actor, "_followInV"); //$NON-NLS-1$
			CPPCompositeStatement methodBlock = factory.createCPPCompositeStatement();
			List<CPPFunctionParameter> parameters = method.getParameters();

			method.setBody(methodBlock);
			method.setReturnType(framework.INT);
			method.setVirtual(true);
			method.setVisibility(CPPVisibility.PUBLIC);

			parameters.add(framework.Follow_end);
			parameters.add(framework.Follow_portId);
			parameters.add(framework.Follow_index);

			CPPExpression expr = framework.getExpression(framework.Follow_portId.getName());
			CPPSwitchStatement portSwitch = CppModelUtil.newSwitchStatement(expr);

			String superName = CapsuleTransformer.getName(analyzer.getSuper(), capsule, generator);

			CPPExpression superCall = CppModelUtil.newFunctionCall(superName + "::_followInV", //$NON-NLS-1$
					framework.getExpression(framework.Follow_end.getName()),
					framework.getExpression(framework.Follow_portId.getName()),
					framework.getExpression(framework.Follow_index.getName()));

			CPPReturn ret = factory.createCPPReturn();
			ret.setValue(superCall);

			List<CPPStatement> body = methodBlock.getBody();
			body.add(portSwitch);
			body.add(ret);

			// Cases are appended by the caller. Any port ID that is not matched falls out of the
			// switch to the superclass's _followInV.
			return portSwitch.getBody();
		}

		/*
		 * Constructs a switch based on port ID.
		 */
		List<CPPStatement> followOutSwitch(List<CPPStatement> body) {

			CPPExpression expr = framework.getExpression(framework.Follow_portId.getName());
			CPPSwitchStatement portSwitch = CppModelUtil.newSwitchStatement(expr);

			body.add(portSwitch);

			return portSwitch.getBody();
		}

		/*
		 * Constructs a _followOutV method for handling followOut (component ports).
		 */
		List<CPPStatement> followOutSwitchBody() {

			CPPFunction method = CppModelUtil.newMethod(actor, "_followOutV"); //$NON-NLS-1$
			CPPCompositeStatement methodBlock = factory.createCPPCompositeStatement();
			List<CPPFunctionParameter> parameters = method.getParameters();

			method.setBody(methodBlock);
			method.setReturnType(framework.INT);
			method.setVirtual(true);
			method.setVisibility(CPPVisibility.PUBLIC);

			parameters.add(framework.Follow_end);
			parameters.add(framework.Follow_compId);
			parameters.add(framework.Follow_portId);
			parameters.add(framework.Follow_index);

			CPPExpression expr = framework.getExpression(framework.Follow_compId.getName());
			CPPCompositeStatement partSwitch = CppModelUtil.newSwitchStatement(expr);

			String superName = CapsuleTransformer.getName(analyzer.getSuper(), capsule, generator);

			CPPExpression superCall = CppModelUtil.newFunctionCall(superName + "::_followOutV", //$NON-NLS-1$
					framework.getExpression(framework.Follow_end.getName()),
					framework.getExpression(framework.Follow_compId.getName()),
					framework.getExpression(framework.Follow_portId.getName()),
					framework.getExpression(framework.Follow_index.getName()));

			CPPReturn ret = factory.createCPPReturn();
			ret.setValue(superCall);

			List<CPPStatement> body = methodBlock.getBody();
			body.add(partSwitch);
			body.add(ret);

			// Unmatched part or port IDs fall through to the superclass's _followOutV.
			return partSwitch.getBody();
		}

		/*
		 * Returns the behavior ports that get a full descriptor in the capsule descriptor: relay ports first, then
		 * the others.
		 */
		List<PortData> getBehaviorPorts() {

			List<PortData> ports = analyzer.getPorts();
			int portCount = ports.size();
			List<PortData> behaviorPorts = new ArrayList<PortData>(portCount);
			List<PortData> nonRelayPorts = new ArrayList<PortData>(portCount);

			for (PortData data : ports) {
				if (data.isBehavior()) {
					if (data.isRelay()) {
						behaviorPorts.add(data);
					} else {
						nonRelayPorts.add(data);
					}
				}
			}

			behaviorPorts.addAll(nonRelayPorts);

			return behaviorPorts;
		}

		/*
		 * Returns the budget for a given end.
		 */
		Budget getBudget(ConnectorData.End end) {

			// One budget exists per end key and is created lazily. Its limit is the end's full
			// multiplicity, which later connectors on the same key then share.
			Budget budget = portBudget.get(end);
			if (budget == null) {
				int limit = end.getMultiplicity(capsule, evaluator);
				portBudget.put(end, budget = new Budget(limit));
			}

			return budget;
		}

		/*
		 * Constructs traces for the model.
		 */
		Collection<Trace> getTraces() {

			// Relay IDs must be filled in before any TraceEnd is built, because each TraceEnd
			// reads its relayId once, at construction.
			computeInterface(capsule);
			Collection<Trace> traces = new ArrayList<Trace>();
			for (PortData data : analyzer.getRelays()) {

				Port relay = data.getElement();

				if (!relay.isBehavior()) {
					continue;
				}

				// A behavior relay gets a trace to itself with start 0, so the index passes
				// through unchanged and resolves to the relay port.
				TraceEnd end = new TraceEnd(data, relayIds);
				int mult = IConstantEvaluator.getUpperLimit(capsule, relay, evaluator);

				traces.add(new Trace(end, end, mult));
			}

			Map<Port, List<Port>> connectedTo = new HashMap<Port, List<Port>>();
			Map<Port, Connector> portToConnector = new HashMap<Port, Connector>();
			Map<Port, Integer> minMultiplicity = new HashMap<Port, Integer>();
			Map<Port, Integer> maxMultiplicity = new HashMap<Port, Integer>();

			for (ConnectorData data : analyzer.getConnectors()) {

				// Ignore any disqualified connectors.

				if (ExclusionUtil.isExcluded(data.getElement(), capsule)) {
					continue;
				}

				ConnectorData.End aEnd = data.getEnd(0);
				ConnectorData.End zEnd = data.getEnd(1);
				PortData aData = aEnd.getPortData();
				PortData zData = zEnd.getPortData();

				Port aPort = aEnd.getPort(capsule);
				Port zPort = zEnd.getPort(capsule);

				if (aPort != null) {
					portToConnector.put(aPort, data.getElement());
					if (connectedTo.get(aPort) == null) {
						connectedTo.put(aPort, new ArrayList<Port>());
					}
					if (zPort != null) {
						connectedTo.get(aPort).add(zPort);
					}
					minMultiplicity.put(aPort, aEnd.getMinMultiplicity(capsule, evaluator));
					maxMultiplicity.put(aPort, aEnd.getMultiplicity(capsule, evaluator));
				}
				if (zPort != null) {
					portToConnector.put(zPort, data.getElement());
					if (connectedTo.get(zPort) == null) {
						connectedTo.put(zPort, new ArrayList<Port>());
					}
					if (aPort != null) {
						connectedTo.get(zPort).add(aPort);
					}
					minMultiplicity.put(zPort, zEnd.getMinMultiplicity(capsule, evaluator));
					maxMultiplicity.put(zPort, zEnd.getMultiplicity(capsule, evaluator));
				}

				// Skip local bindings; they are described by addLocalBindings instead of traces.

				if (isLocalBinding(aData, zData)) {
					continue;
				}

				BindingGroup bundle = createBindings(data, aEnd, zEnd);

				// One end had a multiplicity of 0.

				if (bundle == null) {
					continue;
				}

				// Create the traces.

				TraceEnd aTraceEnd = new TraceEnd(aEnd, bundle.aStart, relayIds, capsule);
				TraceEnd zTraceEnd = new TraceEnd(zEnd, bundle.zStart, relayIds, capsule);
				// Each connector yields two traces, one per direction, sharing the same allocated
				// ranges.
				traces.add(new Trace(aTraceEnd, zTraceEnd, bundle.mult));
				traces.add(new Trace(zTraceEnd, aTraceEnd, bundle.mult));
			}

			return traces;
		}

		/*
		 * Constructs an RTCapsuleClass expression to initialize the internal section.
		 */
		CPPExpression internalInit() {

			List<PortData> behaviorPorts = getBehaviorPorts();

			// Super class, states, actor address, roles, ports, local bindings and fields.

			List<CPPExpression> body;
			CPPCompositeExpression init = factory.createCPPCompositeExpression();

			body = init.getExpressions();

			body.add(internalSuper());
			addStates(body);

			body.add(framework.getAddress(capsule.getName()));

			addRoles(body);
			addPorts(behaviorPorts, body);
			addLocalBindings(behaviorPorts, body);
			addFields(body);

			return init;
		}

		/*
		 * Returns the expression to use for the Super class in the internal block.
		 */
		CPPExpression internalSuper() {

			org.eclipse.uml2.uml.Class superCapsule = analyzer.getSuper();
			if (superCapsule == null) {
				// A capsule with no superclass gets a null super pointer.
				return nullPointer(framework.RTActor_class);
			}

			return framework.getAddress(CapsuleTransformer.getName(superCapsule, capsule, generator), "rtg_class"); //$NON-NLS-1$
		}

		/*
		 * Returns true if both ends are behavior ports of this capsule.
		 */
		boolean isLocalBinding(PortData aData, PortData zData) {

			if ((aData == null) || !aData.isBehavior()) {
				return false;
			}

			if ((zData == null) || !zData.isBehavior()) {
				return false;
			}

			List<PortData> ports = analyzer.getPorts();
			if (ports.indexOf(aData) < 0 || ports.indexOf(zData) < 0) {
				return false;
			}

			return true;
		}

		/*
		 * Returns the multiplicity of the given element.
		 */
		CPPExpression multiplicity(MultiplicityElement element) {
			return value(IConstantEvaluator.getUpperLimit(capsule, element, evaluator));
		}

		/*
		 * Creates a peer variable Specified name and type. Specified expression will be used as initial value of the
		 * new variable.
		 */
		CPPVariable newPeerVariable(String name, CPPDataType type, CPPExpression init) {

			CPPVariable variable = factory.createCPPVariable();

			CppModelUtil.addAsPeerOf(variable, actor);

			variable.setInitialValue(init);
			variable.setName(name);
			variable.setType(type);

			return variable;
		}

		/*
		 * Constructs a return statement that returns the given expression
		 * 
		 * @param value expression to return
		 * 
		 * @return statement
		 */
		CPPStatement newReturn(String value) {

			CPPReturn action = factory.createCPPReturn();
			action.setValue(framework.getExpression(value));

			return action;
		}

		/*
		 * Constructs a null pointer as (type*)0.
		 */
		CPPExpression nullPointer(CPPDataType type) {
			return CppModelUtil.newCast(value(0), types.getPointer(type));
		}

		/*
		 * Returns the offset of a field in the actor.
		 */
		CPPExpression offset(String fieldName) {

			CPPExpression actorClass = framework.getExpression(actor.getName());
			CPPExpression field = framework.getExpression(fieldName);

			return CppModelUtil.newFunctionCall("RTOffsetOf", actorClass, field); //$NON-NLS-1$
		}

		/*
		 * Constructs an expression that generates a port descriptor for the given port: name, registration override,
		 * protocol descriptor, offset, multiplicity, ID and properties.
		 */
		CPPExpression portDescriptor(PortData data) {

			Port port = data.getElement();
			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			// The field order must match the port descriptor: name, registration override,
			// protocol, offset, multiplicity, ID, properties.
			List<CPPExpression> body = init.getExpressions();

			body.add(value(data.getElementName()));
			body.add(registrationOverride(port));
			body.add(protocolDescriptorAddress(port));
			body.add(offset(PortTransformer.qualifiedName(port)));
			body.add(multiplicity(port));
			body.add(value(data.getId()));
			body.add(portProperties(port));

			return init;
		}

		/*
		 * Constructs an expression that generates a list of port descriptors for all of the specified behavior ports.
		 */
		CPPExpression portDescriptors(List<PortData> behaviorPorts) {

			// No behavior ports means a null descriptor pointer rather than an empty array.
			if (behaviorPorts.isEmpty()) {
				return nullPointer(framework.RTPortDescriptor);
			}

			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> body = init.getExpressions();

			for (PortData data : behaviorPorts) {
				// Zero-multiplicity ports are reported as errors and left out of the array.
				if (isZeroMultiplicity(data.getElement())) {
					String name = RTUtils.getUpperLimit(data.getElement());
					generator.error(data.getElement(), NLS.bind(PortNLS.PortMultiplicityCannotBeZero, name));
					continue;
				}
				body.add(portDescriptor(data));
			}

			CPPVariable variable = CppModelUtil.newField(actor, "rtg_ports"); //$NON-NLS-1$

			variable.setInitialValue(init);
			variable.setStatic(true);
			variable.setType(framework.RTPortDescriptorArray);

			return framework.getExpression(variable.getFullyQualifiedName());
		}

		/*
		 * Returns an expression describing the properties of a capsule port.
		 */
		CPPExpression portProperties(Port port) {

			StringBuilder properties = new StringBuilder(162);
			boolean unwired = false;

			// This assembles a sum of descriptor flags, for example "RTPortDescriptor::KindWired +
			// RTPortDescriptor::NotificationDisabled + RTPortDescriptor::RegisterNotPermitted +
			// RTPortDescriptor::VisibilityPublic".
			properties.append("RTPortDescriptor::Kind"); //$NON-NLS-1$

			if (RTUtils.isSystemPort(port, capsule)) {

				properties.append("Special"); //$NON-NLS-1$

			} else if (UMLRTProfile.isWired(port)) {

				properties.append("Wired"); //$NON-NLS-1$

			} else {

				properties.append("Unwired"); //$NON-NLS-1$
				unwired = true;
			}

			properties.append(" + RTPortDescriptor::Notification"); //$NON-NLS-1$
			if (UMLRTProfile.isNotification(port, port)) {

				properties.append("Enabled"); //$NON-NLS-1$

			} else {

				properties.append("Disabled"); //$NON-NLS-1$
			}

			properties.append(" + RTPortDescriptor::Register"); //$NON-NLS-1$
			// Registration and publishing apply only to unwired ports. Wired and system ports
			// always get NotPermitted.
			if (!unwired) {

				properties.append("NotPermitted"); //$NON-NLS-1$

			} else {

				String registration = UMLRTProfile.getRegistration(port, port);
				// The registration text is matched ignoring case. Any other value, including null,
				// means Application.
				if ("Automatic".equalsIgnoreCase(registration)) { //$NON-NLS-1$

					properties.append("AutoUnlocked"); //$NON-NLS-1$

				} else if ("Automatic (locked)".equalsIgnoreCase(registration)) { //$NON-NLS-1$

					properties.append("AutoLocked"); //$NON-NLS-1$

				} else {

					properties.append("Application"); //$NON-NLS-1$
				}

				if (UMLRTProfile.isPublish(port)) {

					properties.append("Published"); //$NON-NLS-1$

				} else {

					properties.append("Unpublished"); //$NON-NLS-1$
				}
			}

			properties.append(" + RTPortDescriptor::Visibility"); //$NON-NLS-1$
			// Any visibility other than public is written as Protected.
			if (port.getVisibility() == VisibilityKind.PUBLIC_LITERAL) {
				properties.append("Public"); //$NON-NLS-1$
			} else {
				properties.append("Protected"); //$NON-NLS-1$
			}

			return framework.getExpression(properties.toString());
		}

		/*
		 * Constructs an expression that returns the capsule protocol descriptor that will be used by the capsule port.
		 * 
		 * @param type protocol type, or null to indicate void
		 * 
		 * @return descriptor address
		 */
		CPPExpression protocolDescriptorAddress(CPPDataType type) {

			// A null type stands for a port with no protocol and yields a null descriptor pointer.
			if (type == null) {
				return nullPointer(framework.RTProtocolDescriptor);
			}

			String protoName = type.getFullyQualifiedName();

			return framework.getAddress(protoName, "rt_class"); //$NON-NLS-1$
		}

		/*
		 * Returns the protocol descriptor for the given port.
		 */
		CPPExpression protocolDescriptorAddress(Port port) {

			// Include the port's type, if it has one.

			Type portType = RedefPropertyUtil.getType(port, capsule);
			if (portType != null) {
				context.organizer.addInclude(portType, Locations.InBody);
			}

			CPPDataType type = ProtocolTransformer.findPortType(port, capsule, types);

			return protocolDescriptorAddress(type);
		}

		/*
		 * Returns an expression for the registration override for the given port.
		 */
		CPPExpression registrationOverride(Port port) {

			String override = UMLRTProfile.getRegistrationOverride(port, port);
			// An empty override is treated like no override, so it becomes a null string pointer.
			if (override != null && override.length() == 0) {
				override = null;
			}

			return value(override);
		}

		/*
		 * Constructs an expression that generates a relay descriptor for the given port: name, protocol descriptor
		 * and multiplicity.
		 */
		CPPExpression relayDescriptor(PortData data) {

			Port port = data.getElement();
			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> body = init.getExpressions();

			body.add(value(data.getElementName()));
			body.add(protocolDescriptorAddress(port));
			body.add(multiplicity(port));

			return init;
		}

		/*
		 * Constructs an expression that generates a list of relay descriptors for all of the specified relay ports.
		 */
		CPPExpression relayDescriptors(List<PortData> relays) {

			// No relays means a null pointer. The relay array is a static peer variable kept out
			// of the header.
			if (relays.isEmpty()) {
				return nullPointer(framework.RTRelayDescriptor);
			}

			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> body = init.getExpressions();

			for (PortData data : relays) {
				if (isZeroMultiplicity(data.getElement())) {
					String name = RTUtils.getUpperLimit(data.getElement());
					generator.error(data.getElement(), NLS.bind(PortNLS.PortMultiplicityCannotBeZero, name));
					continue;
				}
				body.add(relayDescriptor(data));
			}

			CPPVariable variable = newPeerVariable("rtg_relays", framework.RTRelayDescriptorArray, init); //$NON-NLS-1$

			variable.setInHeader(false);
			variable.setStatic(true);

			return framework.getExpression(variable.getFullyQualifiedName());
		}

		/*
		 * Constructs an expression that defines the given role.
		 */
		CPPExpression roleDescriptor(RoleData role) {

			Property part = role.getElement();
			String roleName = role.getElementName();
			Map<Integer, InterfaceUse> usage = computeUsage(role);
			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			// The field order must match the component descriptor: name, default class, offset,
			// ID, kind, substitutable flag, multiplicity, interfaces, bindings.
			List<CPPExpression> body = init.getExpressions();

			body.add(value(roleName));
			body.add(defaultClass(part));
			body.add(offset(roleName));
			body.add(value(role.getId()));
			body.add(roleKind(part));
			body.add(value(UMLRTProfile.isSubstitutable(part) ? 1 : 0));
			body.add(multiplicity(part));

			addInterfaceUsage(part, usage, body);
			addBindings(part, usage, body);

			return init;
		}

		/*
		 * Describes contained capsules.
		 */
		CPPExpression roleDescriptors(List<RoleData> roles) {

			// If there are no capsule roles, use a null pointer.

			if (roles.isEmpty()) {
				return nullPointer(framework.RTComponentDescriptor);
			}

			// Create the description list.

			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> body = init.getExpressions();

			for (RoleData role : roles) {
				body.add(roleDescriptor(role));
			}

			CPPVariable array = CppModelUtil.newField(actor, "rtg_capsule_roles"); //$NON-NLS-1$

			array.setInitialValue(init);
			array.setStatic(true);
			array.setType(framework.RTComponentDescriptorArray);

			return framework.getExpression(array.getFullyQualifiedName());
		}

		/*
		 * Returns the role kind for the given component part.
		 */
		CPPExpression roleKind(Property part) {

			// Any part type other than optional or plugin is described as Fixed.
			String kind = "RTComponentDescriptor::Fixed"; //$NON-NLS-1$
			switch (RTUtils.getCapsulePartType(part)) {

				case OPTIONAL:
					kind = "RTComponentDescriptor::Optional"; //$NON-NLS-1$
					break;

				case PLUGIN:
					kind = "RTComponentDescriptor::Imported"; //$NON-NLS-1$
					break;

				default:
					break;
			}

			return framework.getExpression(kind);
		}

		/*
		 * Returns an expression for the given int.
		 */
		CPPExpression value(int i) {
			return framework.getInteger(i);
		}

		/*
		 * Returns an expression for the given String.
		 */
		CPPExpression value(String string) {

			// A null string becomes a null const char pointer rather than an empty literal.
			if (string != null) {
				return framework.getString(string);
			}

			return nullPointer(framework.CharConst);
		}

		/*
		 * Constructs an expression that represents the version ID of the actor.
		 */
		CPPExpression version() {
			return CppModelUtil.newCast(value(0), framework.RTVersionId);
		}

		/*
		 * Returns true if the given non-excluded port has an upper multiplicity of 0.
		 */
		boolean isZeroMultiplicity(Port p) {
			// Null and excluded ports are never reported as zero multiplicity.
			if (p == null || ExclusionUtil.isExcluded(p)) {
				return false;
			}
			return IConstantEvaluator.getUpperLimit(capsule, p, evaluator) == 0;
		}
	}

	/*
	 * Represents an interface entry for a component interface
	 */
	static final class InterfaceUse {

		int multiplicity;

		final Port relay;

		final List<CPPDataType> types;

		/**
		 * Constructs an instance.
		 * 
		 * @param relay
		 *            relay for the entry
		 */
		public InterfaceUse(Port relay) {
			multiplicity = 0;
			this.relay = relay;
			types = new ArrayList<CPPDataType>();
		}

		/**
		 * Adds a binding entry to this instance.
		 * 
		 * @param connector
		 *            connector for this binding entry
		 * @param type
		 *            port type
		 * @param context
		 *            evaluation context
		 * @param evaluator
		 *            evaluator
		 */
		public void addBinding(ConnectorData connector, CPPDataType type, org.eclipse.uml2.uml.Class context,
				IConstantEvaluator evaluator) {

			// The multiplicity accumulates over every connector bound to this relay. Types are
			// kept once each, using equals.
			multiplicity += connector.getMultiplicity(context, evaluator);
			if (!types.contains(type)) {
				types.add(type);
			}
		}

		/**
		 * Returns the accumulated multiplicity.
		 * 
		 * @return total multiplicity
		 */
		public int getMultiplicity() {
			return multiplicity;
		}

		/**
		 * Returns a list of port types that are bound to this entry.
		 * 
		 * @return port types
		 */
		public List<CPPDataType> getPortTypes() {
			return types;
		}

		/**
		 * Returns the name of the relay port.
		 * 
		 * @return name
		 */
		public String getRelayName() {
			return relay.getName();
		}
	}

	/*
	 * Represents a single trace rule.
	 */
	static final class Trace implements Comparable<Trace> {

		final int multiplicity;

		final TraceEnd sink;

		final TraceEnd source;

		/**
		 * Constructs a Trace instance.
		 * 
		 * @param source
		 *            trace source
		 * @param sink
		 *            trace sink
		 * @param multiplicity
		 *            trace multiplicity
		 */
		public Trace(TraceEnd source, TraceEnd sink, int multiplicity) {
			this.multiplicity = multiplicity;
			this.sink = sink;
			this.source = source;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int compareTo(Trace that) {

			// Sorting groups traces by source and orders them by source start, which the follow
			// if-chains depend on.
			int result = source.compareTo(that.source);
			if (result == 0) {
				result = sink.compareTo(that.sink);
			}
			return result;
		}

	}

	/*
	 * Represents one end for a connector.
	 */
	static final class TraceEnd implements Comparable<TraceEnd> {

		final Port port;

		final PortData portData;

		final int relayId;

		final RoleData roleData;

		final int start;

		/**
		 * Returns 0 when the port is null or has no assigned relay ID.
		 */
		static int getRelayId(Port port, Map<Port, Integer> relayIds) {
			if (port != null) {
				Integer id = relayIds.get(port);
				if (id != null) {
					return id.intValue();
				}
			}
			return 0;
		}

		/**
		 * Constructs an instance.
		 * 
		 * @param end
		 *            connector end
		 * @param start
		 *            starting index
		 * @param relayIds
		 *            map of relay IDs
		 * @param context
		 *            evaluation context
		 */
		public TraceEnd(ConnectorData.End end, int start, Map<Port, Integer> relayIds, NamedElement context) {

			this(end.getPort(context), end.getPortData(), end.getRoleData(), start, relayIds);
		}

		/**
		 * Constructs an instances.
		 * 
		 * @param port
		 *            port
		 * @param portData
		 *            port data
		 * @param roleData
		 *            role data
		 * @param start
		 *            start index
		 * @param relayIds
		 *            map of relay IDs
		 */
		TraceEnd(Port port, PortData portData, RoleData roleData, int start, Map<Port, Integer> relayIds) {

			this.port = port;
			this.portData = portData;
			relayId = getRelayId(port, relayIds);
			this.roleData = roleData;
			this.start = start;
		}

		/**
		 * Constructs an instance for relays.
		 * 
		 * @param portData
		 *            relay port data
		 * @param relayIds
		 *            relay IDs
		 */
		public TraceEnd(PortData portData, Map<Port, Integer> relayIds) {

			this(portData.getElement(), portData, null, 0, relayIds);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int compareTo(TraceEnd that) {

			int thisValue;
			int thatValue;

			// Role ID.

			if ((thisValue = getRoleId()) < (thatValue = that.getRoleId())) {
				return -1;
			}
			if (thisValue > thatValue) {
				return 1;
			}

			// Relay ID.

			if ((thisValue = relayId) < (thatValue = that.relayId)) {
				return -1;
			}
			if (thisValue > thatValue) {
				return 1;
			}

			// Start index.

			if ((thisValue = start) < (thatValue = that.start)) {
				return -1;
			}
			if (thisValue > thatValue) {
				return 1;
			}

			return 0;
		}

		/**
		 * Computes and returns the upper multiplicity for this end.
		 * 
		 * @param context
		 *            evaluation context
		 * @param evaluator
		 *            constant-evaluator
		 * @return multiplicity
		 */
		public int getMultiplicity(Classifier context, IConstantEvaluator evaluator) {

			// The port's limit is evaluated in the context of the part's type, then multiplied by
			// the part's multiplicity. For example, a port of 2 on a part of 3 gives 6. A port
			// limit of 0 skips the part evaluation.
			int limit = IConstantEvaluator.getUpperLimit(getPortContext(context), port, evaluator);

			if ((limit != 0) && (roleData != null)) {
				limit *= IConstantEvaluator.getUpperLimit(context, roleData.getElement(), evaluator);
			}

			return limit;
		}

		/**
		 * Returns the role ID.
		 * 
		 * @return ID or 0 if unassigned
		 */
		int getRoleId() {
			return (roleData == null) ? 0 : roleData.getId();
		}

		/**
		 * Returns true if the port at this end is a behavior port.
		 * 
		 * @return true if behavior port
		 */
		public boolean portIsBehavior() {

			if (portData == null) {
				return false;
			}

			return portData.isBehavior();
		}

		/*
		 * Returns the context to use when computing the port multiplicity.
		 */
		Classifier getPortContext(Classifier context) {

			// Falls back to the given context when there is no role or when the part's type is not
			// a Classifier.
			if (roleData != null) {
				Property part = roleData.getElement();
				Type type = RedefPropertyUtil.getType(part, context);
				if (type instanceof Classifier) {
					return (Classifier) type;
				}
			}

			return context;
		}
	}

	/**
	 * Transforms the given capsule and adds the information to the specified context.
	 * 
	 * @param capsule
	 *            capsule
	 * @param context
	 *            transformation context
	 */
	public static void transform(org.eclipse.uml2.uml.Class capsule, CPPContext context) {

		Builder descriptor = new Builder(capsule, context);
		descriptor.build();
	}
}
