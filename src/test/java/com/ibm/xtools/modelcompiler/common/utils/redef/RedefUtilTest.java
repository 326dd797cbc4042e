/*
 * Tests set up a three-level capsule chain, Super, Sub and SubSub, in field initializers and the
 * constructor, then ask the redefinition helpers how ports, states, transitions and feature values
 * look from each capsule. Sub redefines S1, gives t1 an effect through its redefinition, and
 * excludes t2 and port q through redefinitions carrying the excluded keyword. The results show
 * that a query made in a context returns the fragment that context redefines, and that an
 * exclusion holds in the excluding capsule and below it but not above it.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.modelcompiler.common.profiles.RTModel;
import com.ibm.xtools.modelcompiler.common.utils.RTRedefUtil;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

/**
 * A sub capsule inherits a port and the state machine of its super capsule,
 * redefines a state and a transition, and excludes a port and a transition.
 */
class RedefUtilTest {

	RTModel rt = new RTModel();
	Collaboration protocol = rt.apply((Collaboration) rt.model.createOwnedType("Ping", UMLPackage.Literals.COLLABORATION), "Protocol");
	org.eclipse.uml2.uml.Class sup = rt.capsule("Super");
	org.eclipse.uml2.uml.Class sub = rt.capsule("Sub");
	org.eclipse.uml2.uml.Class subSub = rt.capsule("SubSub");
	Port p = sup.createOwnedPort("p", protocol);
	Port q = sup.createOwnedPort("q", protocol);
	StateMachine supSM = (StateMachine) sup.createOwnedBehavior("SM", UMLPackage.Literals.STATE_MACHINE);
	Region r = supSM.createRegion("R");
	State s1 = (State) r.createSubvertex("S1", UMLPackage.Literals.STATE);
	State s2 = (State) r.createSubvertex("S2", UMLPackage.Literals.STATE);
	/**
	 * transition can be called here because field initializers run in order, after s1 and s2 are
	 * created.
	 */
	Transition t1 = transition(r, "t1", s1, s2);
	Transition t2 = transition(r, "t2", s2, s1);

	StateMachine subSM = (StateMachine) sub.createOwnedBehavior("SM", UMLPackage.Literals.STATE_MACHINE);
	Region subR = subSM.createRegion("R");
	State s1x = (State) subR.createSubvertex("S1", UMLPackage.Literals.STATE);
	Transition t1x = subR.createTransition("t1");
	Transition t2x = subR.createTransition("t2");
	/**
	 * qx has no type, yet getType on it below still finds the protocol through the redefined q.
	 */
	Port qx = sub.createOwnedPort("q", null);

	/**
	 * The constructor body runs after every field initializer, so all elements exist before the
	 * generalizations and redefinitions tie them together.
	 */
	RedefUtilTest() {
		sub.createGeneralization(sup);
		subSub.createGeneralization(sub);
		subSM.getExtendedStateMachines().add(supSM);
		subR.setExtendedRegion(r);
		s1x.setRedefinedState(s1);
		t1x.setRedefinedTransition(t1);
		// Only t1x has an effect, which lets the getValue checks below tell Sub's view of t1 from
		// Super's.
		t1x.createEffect("e", UMLPackage.Literals.OPAQUE_BEHAVIOR);
		t2x.setRedefinedTransition(t2);
		t2x.addKeyword("excluded");
		qx.getRedefinedPorts().add(q);
		qx.addKeyword("excluded");
	}

	static Transition transition(Region region, String name, State source, State target) {
		Transition t = region.createTransition(name);
		t.setSource(source);
		t.setTarget(target);
		return t;
	}

	@Test
	void inheritedRedefinedAndExcludedElements() {
		// ports: inherited with their type; the excluded one is left out below the capsule that excludes it
		assertEquals(List.of(p, q), RedefClassifierUtil.getAllPorts(sub));
		assertEquals(List.of(p), RedefClassifierUtil.getAllPorts(subSub));
		assertSame(protocol, RTRedefUtil.getType(p, sub));
		assertSame(protocol, RTRedefUtil.getType(qx, qx));
		assertTrue(ExclusionUtil.isExcluded(q, sub));
		assertFalse(ExclusionUtil.isExcluded(q, sup));
		// The excluded redefinition qx reports an upper limit of "0".
		assertEquals("0", RTUtils.getUpperLimit(qx));

		// states and transitions seen from each capsule
		assertSame(s1x, RTRedefUtil.getContextualFragment(s1, sub));
		assertSame(s1, RTRedefUtil.getContextualFragment(s1, sup));
		assertSame(s2, RTRedefUtil.getContextualFragment(s2, sub));
		assertTrue(RedefUtil.isInherited(s2, subSM));
		assertTrue(RedefUtil.isLocal(s1x, subSM));
		assertSame(t1x, RTRedefUtil.getContextualFragment(t1, sub));
		// Source and target stay s1 and s2, not s1x, and t1x was given no source or target of its
		// own.
		assertSame(s1, RTRedefUtil.getSource(t1, sub));
		assertSame(s2, RTRedefUtil.getTarget(t1, sub));
		assertSame(t1x.getEffect(), RedefUtil.getValue(UMLPackage.Literals.TRANSITION__EFFECT, t1, sub));
		assertNull(RedefUtil.getValue(UMLPackage.Literals.TRANSITION__EFFECT, t1, sup));
		// The subvertices of r seen from Sub are the root states s1 and s2, not s1x.
		assertEquals(Set.of(s1, s2), new HashSet<Object>(RedefUtil.<List<?>> getValue(UMLPackage.Literals.REGION__SUBVERTEX, r, sub)));
		// multi-valued features give the root fragments
		assertEquals(List.of(r), RedefUtil.<List<?>> getValue(UMLPackage.Literals.STATE_MACHINE__REGION, subSM, subSM));
		// Asked for directly, r in Sub resolves to subR.
		assertSame(subR, RTRedefUtil.getContextualFragment(r, sub));

		// the transition excluded in Sub
		assertTrue(ExclusionUtil.isExcluded(t2, sub));
		assertFalse(ExclusionUtil.isExcluded(t2, sup));
		assertEquals(List.of(t2), RedefVertexUtil.getAllOutgoings(s2, sup));
		// Sub excludes t2, so from SubSub S2 has no outgoing transitions, while S1 keeps t1.
		assertEquals(List.of(), RedefVertexUtil.getAllOutgoings(s2, subSub));
		assertEquals(List.of(t1), RedefVertexUtil.getAllOutgoings(s1, subSub));
	}
}
