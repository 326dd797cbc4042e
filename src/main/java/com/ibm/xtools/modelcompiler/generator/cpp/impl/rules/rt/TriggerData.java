package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.TypePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Type;

/**
 * Information about a trigger of a transition: the constraints that guard it
 * and the data and port types of the events it accepts.
 */
public final class TriggerData extends ElementData<Trigger> {

	/**
	 * The constraints guarding this trigger.
	 */
	private List<ConstraintData> constraints;

	/**
	 * The types of the events accepted by this trigger.
	 */
	private final TypePair types;

	TriggerData(Trigger trigger) {
		super(trigger);
		constraints = Collections.emptyList();
		types = new TypePair();
	}

	/**
	 * Computes the types of the events accepted by this trigger.
	 * 
	 * @param op
	 *            The triggering signal, or {@code null} for any signal.
	 * @param portTypes
	 *            The interfaces of the trigger's ports, or {@code null}.
	 */
	void addTrigger(Operation op, Set<Interface> portTypes) {
		types.clear();
		if (op == null) {
			types.mergeData(null);
		} else {
			for (Type type : TransitionData.extractType(op, null)) {
				types.mergeData(type);
			}
		}
		if (portTypes == null) {
			types.mergePort(null);
		} else {
			for (Interface type : portTypes) {
				types.mergePort(type);
			}
		}
	}

	/**
	 * Adds a constraint guarding this trigger.
	 * 
	 * @param constraint
	 *            The constraint.
	 */
	void constrain(ConstraintData constraint) {
		if (constraints.isEmpty()) {
			constraints = new ArrayList<ConstraintData>(1);
		}
		if (!constraints.contains(constraint)) {
			constraints.add(constraint);
		}
	}

	/**
	 * @return The constraints guarding this trigger, in order of id.
	 */
	public List<ConstraintData> getConstraints() {
		return RTUtils.sort(constraints);
	}

	/**
	 * Passes the types of the accepted events on to the constraints.
	 */
	void propagateTypes() {
		for (ConstraintData constraint : constraints) {
			constraint.mergeTypes(types);
		}
	}
}
