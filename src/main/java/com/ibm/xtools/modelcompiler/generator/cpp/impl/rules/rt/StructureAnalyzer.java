package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTRedefUtil;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefClassifierUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StateMachine;

/**
 * Analyzes the structure of a capsule: its ports, roles and connectors, and
 * the number of states of its state machine (which must agree with the ids
 * that {@link BehaviorAnalyzer} gives).
 */
public class StructureAnalyzer extends CapsuleAnalyzer {

	final Map<Connector, ConnectorData> connectors;

	int stateCount;

	public StructureAnalyzer(Class capsule, CPPGenerator generator) {
		super(capsule, generator);
		connectors = new HashMap<Connector, ConnectorData>();
		stateCount = 0;
		analyze();
		originalMap.clear();
	}

	private void analyze() {
		int index = hierarchy.length;
		Class c;
		do {
			c = hierarchy[--index];
			analyzeStructure(c);
			final StateMachine machine = RTUtils.getStateMachine(c);
			if (machine != null) {
				stateCount += countNewStates(machine.getRegions());
			}
		} while (index != 0);
		ElementData.setContext(capsule, ports.values());
		ElementData.setContext(capsule, roles.values());
		for (Connector connector : RedefClassifierUtil.getAllConnectors(capsule)) {
			final List<ConnectorEnd> ends = RTRedefUtil.getEnds(connector, capsule);
			if (ends.size() != 2) {
				continue;
			}
			final ConnectorData.End a = newEnd(ends.get(0));
			final ConnectorData.End z = newEnd(ends.get(1));
			if (a != null && z != null) {
				ElementData.storeAndId(new ConnectorData(connector, a, z), connectors);
			}
		}
		ElementData.setContext(capsule, connectors.values());
	}

	/**
	 * @return The data of the connectors, in order of id.
	 */
	public List<ConnectorData> getConnectors() {
		return ElementData.sortValues(connectors);
	}

	/**
	 * @return The number of states of the state machine, the top state not
	 *         counted.
	 */
	public int getStateCount() {
		return stateCount;
	}

	/**
	 * Creates the end of a connector attached to a port of the capsule, to a
	 * role, or to a port of a role.
	 * 
	 * @return The end, or {@code null} if it is attached to none of them.
	 */
	ConnectorData.End newEnd(ConnectorEnd end) {
		final ConnectableElement role = end.getRole();
		final Property part = end.getPartWithPort();
		if (part != null) {
			final ElementData<?> data = originalMap.get(part);
			if (data instanceof RoleData) {
				return new ConnectorData.End((RoleData) data, role instanceof Port ? (Port) role : null);
			}
			return null;
		}
		final ElementData<?> data = originalMap.get(role);
		if (data instanceof PortData) {
			return new ConnectorData.End((PortData) data);
		}
		if (data instanceof RoleData) {
			return new ConnectorData.End((RoleData) data, null);
		}
		return null;
	}
}
