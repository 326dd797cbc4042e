/*
 * Builds a ping protocol container, two capsules, and a port, part and connector on Top in a fresh
 * RTModel. It then checks what RTUtils and UMLRTProfile report from the applied stereotypes. It
 * covers the RTPort defaults, values written through the RTPort, CapsulePart and RTConnector
 * stereotypes, and elements that carry no stereotype.
 */
package com.ibm.xtools.modelcompiler.common.profiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;

import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

/**
 * A capsule with a port typed by a protocol, a part and a connector, marked
 * with the UMLRealTime profile loaded from rteprofiles/UMLRealTime.epx.
 */
class UMLRTProfileTest {

	/**
	 * JUnit creates a new instance for each test, so these fields give each test its own model.
	 */
	RTModel rt = new RTModel();
	org.eclipse.uml2.uml.Package container = rt.apply(rt.model.createNestedPackage("Ping"), "ProtocolContainer");
	Collaboration protocol = rt.apply((Collaboration) container.createOwnedType("Ping", UMLPackage.Literals.COLLABORATION), "Protocol");
	Interface in = (Interface) container.createOwnedType("PingIn", UMLPackage.Literals.INTERFACE);
	Interface out = (Interface) container.createOwnedType("PingOut", UMLPackage.Literals.INTERFACE);
	org.eclipse.uml2.uml.Class top = rt.capsule("Top");
	org.eclipse.uml2.uml.Class pinger = rt.capsule("Pinger");
	/**
	 * The port is typed by the protocol collaboration, not by an interface; its interface is found
	 * through the protocol.
	 */
	Port port = rt.apply(top.createOwnedPort("p", protocol), "RTPort");
	Property part = rt.apply(top.createOwnedAttribute("pinger", pinger), "CapsulePart");
	Connector connector = rt.apply(top.createOwnedConnector("c"), "RTConnector");

	/**
	 * The protocol realizes PingIn and uses PingOut; the port interface lookups below resolve
	 * through these two relations.
	 */
	UMLRTProfileTest() {
		protocol.createInterfaceRealization("r", in);
		protocol.createUsage(out);
	}

	@Test
	void profileAnswersFromAppliedStereotypes() {
		assertNotNull(rt.umlRealTime.getDefinition());
		assertTrue(RTUtils.isCapsule(top));
		assertTrue(RTUtils.isProtocolContainer(container));
		assertSame(protocol, RTUtils.getProtocolCollaboration(container));
		assertTrue(RTUtils.isCapsulePart(part));
		assertTrue(RTUtils.isCapsuleRole(part));
		assertFalse(RTUtils.isCapsuleRole(port));
		assertFalse(RTUtils.isPassiveClass(top));

		// profile defaults: wired, not conjugated, not published, automatic registration
		assertTrue(UMLRTProfile.isWired(port));
		assertFalse(UMLRTProfile.isConjugated(port));
		assertFalse(UMLRTProfile.isPublish(port));
		assertEquals("Automatic", UMLRTProfile.getRegistration(port, port));
		// An unconjugated port resolves to the interface its protocol realizes.
		assertSame(in, RTUtils.getPortInterfaceType(port, top));

		// Each value is written on the stereotype application and then read back through
		// UMLRTProfile; the connector multiplicity is stored and returned as the string 3.
		rt.set(port, "RTPort", "isConjugated", true);
		rt.set(port, "RTPort", "isWired", false);
		rt.set(port, "RTPort", "isPublish", true);
		rt.set(port, "RTPort", "isNotification", true);
		rt.set(part, "CapsulePart", "isSubstitutable", true);
		rt.set(connector, "RTConnector", "multiplicity", "3");
		assertTrue(UMLRTProfile.isConjugated(port));
		assertFalse(UMLRTProfile.isWired(port));
		assertTrue(UMLRTProfile.isPublish(port));
		assertTrue(UMLRTProfile.isNotification(port, top));
		assertTrue(UMLRTProfile.isSubstitutable(part));
		assertEquals("3", UMLRTProfile.getProperty(connector, "UMLRealTime::RTConnector", "multiplicity"));
		// a conjugated port is typed by the interface its protocol uses
		assertSame(out, RTUtils.getPortInterfaceType(port, top));
	}

	@Test
	void elementsWithoutTheStereotypes() {
		// A second port on Top without the RTPort stereotype: its flag reads false and the lookups
		// return null.
		Port plain = top.createOwnedPort("plain", protocol);
		org.eclipse.uml2.uml.Class passive = rt.model.createOwnedClass("Data", false);
		assertFalse(UMLRTProfile.isWired(plain));
		assertNull(UMLRTProfile.getRegistration(plain, plain));
		assertNull(UMLRTProfile.getProperty(plain, "UMLRealTime::RTPort", "isWired"));
		assertTrue(RTUtils.isPassiveClass(passive));
		assertFalse(RTUtils.isCapsule(passive));
		// Top's port counts as a system port only once its protocol carries SystemProtocol from
		// the SystemElements profile.
		assertFalse(RTUtils.isSystemPort(port, top));
		protocol.applyStereotype(rt.systemElements.getOwnedStereotype("SystemProtocol"));
		assertTrue(RTUtils.isSystemPort(port, top));
	}
}
