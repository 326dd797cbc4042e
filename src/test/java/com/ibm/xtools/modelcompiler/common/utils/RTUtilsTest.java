/*
 * Tests build a small real-time UML model in memory through RTModel, with capsules Super, Sub and
 * Part, and with Sub generalizing Super, so each query can be asked of an element and of its
 * redefinition in Sub. Capsule parts get string multiplicities through the part helper, and the
 * tests check how limits and part kinds are read, including values inherited from a redefined
 * part. Further tests cover the deep history check, port interfaces read through an untyped
 * redefining port, and how excluding a state or port in Sub spreads to the transition and
 * connector that reference it.
 */
package com.ibm.xtools.modelcompiler.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.modelcompiler.common.eval.IConstantEvaluator;
import com.ibm.xtools.modelcompiler.common.profiles.RTModel;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils.CapsulePartType;
import com.ibm.xtools.modelcompiler.common.utils.redef.ExclusionUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.PortOperations;

import java.util.List;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

/**
 * Multiplicities, capsule part kinds, history, port interfaces and exclusion,
 * read through the redefinitions of a sub capsule.
 */
class RTUtilsTest {

	RTModel rt = new RTModel();
	org.eclipse.uml2.uml.Class sup = rt.capsule("Super");
	org.eclipse.uml2.uml.Class sub = rt.capsule("Sub");
	org.eclipse.uml2.uml.Class part = rt.capsule("Part");
	{
		// An instance initializer runs after the field initializers above it, so sup and sub
		// already exist here; each test gets a fresh instance and so a fresh model.
		sub.createGeneralization(sup);
	}

	/**
	 * Creates a CapsulePart attribute typed by Part with composite aggregation; a null lower or
	 * upper leaves that value unset, which is not the same as a value holding text.
	 */
	Property part(org.eclipse.uml2.uml.Class owner, String name, String lower, String upper) {
		Property p = rt.apply(owner.createOwnedAttribute(name, part), "CapsulePart");
		p.setAggregation(AggregationKind.COMPOSITE_LITERAL);
		if (lower != null)
			((LiteralString) p.createLowerValue(null, null, UMLPackage.Literals.LITERAL_STRING)).setValue(lower);
		if (upper != null)
			((LiteralString) p.createUpperValue(null, null, UMLPackage.Literals.LITERAL_STRING)).setValue(upper);
		return p;
	}

	@Test
	void multiplicitiesAndPartKinds() {
		Property fixed = part(sup, "fixed", "2", "2");
		Property optional = part(sup, "optional", "0", "*");
		Property plugin = part(sup, "plugin", "1", "1");
		// Shared aggregation is the only difference from the composite parts here, and
		// getCapsulePartType reports PLUGIN for it.
		plugin.setAggregation(AggregationKind.SHARED_LITERAL);
		Property none = part(sup, "none", null, null);
		Property redefining = part(sub, "fixed", null, null);
		redefining.getRedefinedProperties().add(fixed);

		assertEquals("2", RTUtils.getUpperLimit(fixed));
		// The upper text * comes back as an empty string, while a part with no upper value at all
		// gives null.
		assertEquals("", RTUtils.getUpperLimit(optional));
		assertEquals("0", RTUtils.getLowerLimit(optional));
		assertNull(RTUtils.getUpperLimit(none));
		assertEquals("2", RTUtils.getUpperLimit(redefining)); // inherited from the redefined part
		// Lower 2 equal to upper 2 gives FIXED, and the redefining part, with no limits of its
		// own, gets the same kind through fixed.
		assertEquals(CapsulePartType.FIXED, RTUtils.getCapsulePartType(fixed));
		assertEquals(CapsulePartType.FIXED, RTUtils.getCapsulePartType(redefining));
		assertEquals(CapsulePartType.OPTIONAL, RTUtils.getCapsulePartType(optional));
		assertEquals(CapsulePartType.PLUGIN, RTUtils.getCapsulePartType(plugin));
		// a lower value without text: its stringValue() is null
		Property noText = part(sup, "noText", null, "1");
		noText.createLowerValue(null, null, UMLPackage.Literals.LITERAL_STRING);
		assertEquals(CapsulePartType.OPTIONAL, RTUtils.getCapsulePartType(noText));

		// The evaluator turns the empty string into -1 and any other text into ten times its
		// number; for redefining the inherited upper "2" gives 20, and none, which has no upper
		// value, yields 1.
		IConstantEvaluator eval = (expression, context, element) -> expression.isEmpty() ? -1 : Integer.parseInt(expression) * 10;
		assertEquals(20, IConstantEvaluator.getUpperLimit(sub, redefining, eval));
		assertEquals(1, IConstantEvaluator.getUpperLimit(sup, none, eval));
		// Once redefining carries the excluded keyword its upper limit is 0, so exclusion wins
		// over the inherited "2".
		redefining.addKeyword("excluded");
		assertEquals(0, IConstantEvaluator.getUpperLimit(sub, redefining, eval));
	}

	@Test
	void deepHistory() {
		StateMachine sm = (StateMachine) sup.createOwnedBehavior("SM", UMLPackage.Literals.STATE_MACHINE);
		Pseudostate history = rt.apply((Pseudostate) sm.createRegion("R").createSubvertex("H", UMLPackage.Literals.PSEUDOSTATE), "RTHistorystate");
		// The UML kind is deep history, yet isConnectionPointDeepHistory stays false until the
		// stereotype's historyKind is set to Deep, so the two are read separately.
		history.setKind(PseudostateKind.DEEP_HISTORY_LITERAL);
		assertTrue(RTUtils.isRTHistoryState(history));
		assertFalse(RTUtils.isConnectionPointDeepHistory(history));
		Enumeration historyKind = (Enumeration) rt.umlRealTime.getOwnedType("HistoryKind");
		rt.set(history, "RTHistorystate", "historyKind", historyKind.getOwnedLiteral("Deep"));
		assertTrue(RTUtils.isConnectionPointDeepHistory(history));
	}

	@Test
	void portInterfacesOfAnInheritedType() {
		Collaboration protocol = rt.apply((Collaboration) rt.model.createOwnedType("P", UMLPackage.Literals.COLLABORATION), "Protocol");
		Interface in = (Interface) rt.model.createOwnedType("PIn", UMLPackage.Literals.INTERFACE);
		Interface out = (Interface) rt.model.createOwnedType("POut", UMLPackage.Literals.INTERFACE);
		protocol.createInterfaceRealization("r", in);
		protocol.createUsage(out);
		Port p = rt.apply(sup.createOwnedPort("p", protocol), "RTPort");
		// px has no type and redefines p, so the interfaces below come from p's protocol: PIn
		// provided through the realization, POut required through the usage.
		Port px = rt.apply(sub.createOwnedPort("p", null), "RTPort");
		px.getRedefinedPorts().add(p);

		assertEquals(List.of(in), PortOperations.getProvideds(px, sub));
		assertEquals(List.of(out), PortOperations.getRequireds(px, sub));
		rt.set(p, "RTPort", "isConjugated", true); // the redefining port inherits the conjugation
		assertTrue(PortOperations.isConjugated(px));
		// With conjugation the two lists swap, so POut is now provided and PIn required.
		assertEquals(List.of(out), PortOperations.getProvideds(px, sub));
		assertEquals(List.of(in), PortOperations.getRequireds(px, sub));
	}

	@Test
	void exclusionFollowsReferencedElements() {
		StateMachine sm = (StateMachine) sup.createOwnedBehavior("SM", UMLPackage.Literals.STATE_MACHINE);
		Region r = sm.createRegion("R");
		State a = (State) r.createSubvertex("A", UMLPackage.Literals.STATE);
		State b = (State) r.createSubvertex("B", UMLPackage.Literals.STATE);
		Transition t = r.createTransition("t");
		t.setSource(a);
		t.setTarget(b);
		StateMachine subSM = (StateMachine) sub.createOwnedBehavior("SM", UMLPackage.Literals.STATE_MACHINE);
		// Sub's machine extends Super's and redefines B as bx with the excluded keyword, while t
		// exists only in Super's region.
		subSM.getExtendedStateMachines().add(sm);
		Region subR = subSM.createRegion("R");
		subR.setExtendedRegion(r);
		State bx = (State) subR.createSubvertex("B", UMLPackage.Literals.STATE);
		bx.setRedefinedState(b);
		bx.addKeyword("excluded");

		Port p = sup.createOwnedPort("p", null);
		Port q = sup.createOwnedPort("q", null);
		Connector c = sup.createOwnedConnector("c");
		c.createEnd().setRole(p);
		c.createEnd().setRole(q);
		Port qx = sub.createOwnedPort("q", null);
		qx.getRedefinedPorts().add(q);
		qx.addKeyword("excluded");

		// the transition into an excluded state and the connector to an excluded port are excluded with them
		assertTrue(ExclusionUtil.isExcluded(t, sub));
		// Exclusion is per context: seen from Super neither the transition nor the connector is
		// excluded.
		assertFalse(ExclusionUtil.isExcluded(t, sup));
		assertTrue(ExclusionUtil.isExcluded(c, sub));
		assertFalse(ExclusionUtil.isExcluded(c, sup));
		// getEnds in Sub still returns both ends of the excluded connector, including the one
		// whose role is the excluded port.
		assertEquals(c.getEnds(), RTRedefUtil.getEnds(c, sub));
	}
}
