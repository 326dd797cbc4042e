package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Vertex;

/**
 * Analyzes the ports and roles of a capsule, the classes of its hierarchy
 * one after the other from the root down: an element that redefines another
 * one replaces it in the data of the redefined one, and keeps its id.
 */
public class CapsuleAnalyzer {

	/**
	 * Counts the states that the given regions add to the ones they inherit:
	 * the states that redefine none, nested ones included.
	 * 
	 * @param regions
	 *            The regions of a state machine or state.
	 * @return The number of new states.
	 */
	static int countNewStates(List<Region> regions) {
		int count = 0;
		for (Region region : regions) {
			for (Vertex vertex : region.getSubvertices()) {
				if (vertex instanceof State) {
					final State state = (State) vertex;
					if (isNewState(state)) {
						++count;
					}
					count += countNewStates(state.getRegions());
				}
			}
		}
		return count;
	}

	/**
	 * @return The general of a capsule which is a capsule, or {@code null}.
	 */
	static Class getSuper(Class capsule) {
		for (Classifier general : capsule.getGenerals()) {
			if (RTUtils.isCapsule(general)) {
				return (Class) general;
			}
		}
		return null;
	}

	/**
	 * @return Whether a state gets its own id: it redefines no other state.
	 */
	static boolean isNewState(State state) {
		return state.getRedefinedState() == null;
	}

	final Class capsule;

	boolean errorsFound;

	final CPPGenerator generator;

	/**
	 * The capsule (index 0) and its super capsules, the root last.
	 */
	final Class[] hierarchy;

	/**
	 * The data of each element met in the analysis, original or redefining.
	 */
	final Map<Element, ElementData<?>> originalMap;

	final Map<Port, PortData> ports;

	final Map<Property, RoleData> roles;

	public CapsuleAnalyzer(Class capsule, CPPGenerator generator) {
		this.capsule = capsule;
		this.generator = generator;
		errorsFound = false;
		originalMap = new HashMap<Element, ElementData<?>>();
		ports = new HashMap<Port, PortData>();
		roles = new HashMap<Property, RoleData>();
		final List<Class> classes = new ArrayList<Class>();
		for (Class c = capsule; c != null && !classes.contains(c); c = getSuper(c)) {
			classes.add(c);
		}
		hierarchy = classes.toArray(new Class[classes.size()]);
	}

	/**
	 * Notes an error.
	 */
	void addError(Element element, String message) {
		errorsFound = true;
		generator.error(element, message);
	}

	/**
	 * Analyzes the ports and roles that a class of the hierarchy defines or
	 * redefines.
	 * 
	 * @param c
	 *            A class of the hierarchy.
	 */
	void analyzeStructure(Class c) {
		for (Port port : c.getOwnedPorts()) {
			final Port redefined = RTUtils.getRedefinedPort(port);
			PortData data = redefined == null ? null : (PortData) originalMap.get(redefined);
			if (data == null) {
				data = ElementData.storeAndId(new PortData(port), ports);
			} else {
				data.redefinedBy(port);
			}
			originalMap.put(port, data);
		}
		for (Property part : c.getOwnedAttributes()) {
			if (part instanceof Port || !RTUtils.isCapsuleRole(part)) {
				continue;
			}
			final Property redefined = RTUtils.getRedefinedProperty(part);
			RoleData data = redefined == null ? null : (RoleData) originalMap.get(redefined);
			if (data == null) {
				data = ElementData.storeAndId(new RoleData(part), roles);
			} else {
				data.redefinedBy(part);
			}
			originalMap.put(part, data);
		}
	}

	/**
	 * @return Whether errors were reported.
	 */
	public boolean errorsFound() {
		return errorsFound;
	}

	/**
	 * @return The data of all ports, in order of id.
	 */
	public List<PortData> getPorts() {
		return ElementData.sortValues(ports);
	}

	/**
	 * @return The data of the relay ports, in order of id.
	 */
	public List<PortData> getRelays() {
		final List<PortData> relays = new ArrayList<PortData>();
		for (PortData data : getPorts()) {
			if (data.isRelay()) {
				relays.add(data);
			}
		}
		return relays;
	}

	/**
	 * @return The data of all roles, in order of id.
	 */
	public List<RoleData> getRoles() {
		return ElementData.sortValues(roles);
	}

	/**
	 * @return The super capsule, or {@code null}.
	 */
	public Class getSuper() {
		return hierarchy.length > 1 ? hierarchy[1] : null;
	}
}
