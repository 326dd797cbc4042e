/*
 * Holds, as public static strings, the message texts for diagnostics about capsules, their
 * structure and state machines, for other code to read. TransitionCycleChecker, for example,
 * passes TransitionCycle to reportError for each transition that closes a cycle.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about capsules, their structure and their state machines. Their texts are in
 * CapsuleNLS.properties beside the class.
 */
public class CapsuleNLS extends NLSGroup {

	public static String BadGeneral;
	public static String BadName;
	public static String CapsuleConstructor;
	public static String ConnectorBadRelay;
	public static String ConnectorMultiplicity;
	public static String ConsiderUsageGuardInsteadOfConstraint;
	public static String ConstraintBodyNotFoundForLang;
	public static String ConstraintDoesNotConstraintTrigger;
	public static String EffectDuplicated;
	public static String GuardDuplicated;
	public static String InvalidOrCorruptedTrigger;
	public static String InvisiblePort;
	public static String MachineConditionalInit;
	public static String MachineOneRegion;
	public static String OrthogonalState;
	public static String PortNoCapsule;
	public static String SuperTopState;
	public static String TransitionBadTriggers;
	/**
	 * Read by TransitionCycleChecker.visit when a transition's target is already on the chain
	 * being explored.
	 */
	public static String TransitionCycle;
	public static String TransitionDisconnected;
	public static String TransitionUnreachable;
	public static String VertexNoOutgoing;
	public static String VertexUnsupported;

	static {
		// Runs once, when the JVM initializes this class, which happens before any other code can
		// read one of these fields.
		init(CapsuleNLS.class);
	}
}
