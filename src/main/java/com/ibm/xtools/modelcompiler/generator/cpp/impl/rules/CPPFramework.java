/*
 * Builds, from a CPPTypeManager, a fixed set of C++ data types, raw expressions and function
 * parameters that the C++ generator rules use when emitting framework-based code, and hands out
 * cached expression nodes on demand. The constructor resolves each native type name through the
 * type manager, then layers const, pointer, reference and array wrappers over those results. It
 * then builds expressions and parameters that refer to the resolved types. getExpression, getName,
 * getAddress, getInteger, getBoolean and newCase all go through one map keyed by the raw text, so
 * equal text yields the same expression object; getString keeps its own map for string literals.
 * The statement and switch helpers wrap the prebuilt call or index expressions in a new statement
 * on each call, and the generator reference is attached later through setGenerator.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCaseLabel;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPSwitchStatement;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGeneratorRef;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Implements ICPPGeneratorRef so the owning generator can be attached after construction; until
 * then getGenerator returns null.
 */
public class CPPFramework implements ICPPGeneratorRef {
	// Raw expressions
	public final CPPExpression RTEnumerated_decode;
	public final CPPExpression RTEnumerated_encode;
	public final CPPExpression RTNumberConstant;
	public final CPPExpression RTType_null;
	public final CPPExpression RTabstract_copy;
	public final CPPExpression RTabstract_init;
	public final CPPExpression RTenum_decode;
	public final CPPExpression RTenum_encode;
	public final CPPExpression RTnop_destroy;
	public final CPPExpression RTstruct_decode;
	public final CPPExpression RTstruct_encode;
	/**
	 * These private expressions are reachable only through the statement and switch factory
	 * methods further down, each of which wraps them in a fresh statement.
	 */
	private final CPPExpression processHistory;
	private final CPPExpression rtgTransitionBegin;
	private final CPPExpression rtgTransitionEnd;
	private final CPPExpression unexpectedMessage;
	private final CPPExpression unexpectedState;
	private final CPPExpression exitState;
	public final CPPExpression Behavior_forInit;
	public final CPPExpression Behavior_msg_data;
	public final CPPExpression Behavior_msg_sap;
	private final CPPExpression stateIndex;
	public final CPPExpression Behavior_forIncr;
	public final CPPExpression Behavior_portIndex;
	public final CPPExpression Behavior_rtg_parent_state;
	private final CPPExpression signalIndex;
	public final CPPExpression Behavior_getCurrentState;

	// Parameters
	public final CPPFunctionParameter Behavior_portIndexParm;
	public final CPPFunctionParameter Behavior_signalIndexParm;
	public final CPPFunctionParameter Capsule_ctor_ref;
	public final CPPFunctionParameter Capsule_ctor_rts;
	public final CPPFunctionParameter Follow_compId;
	public final CPPFunctionParameter Follow_end;
	public final CPPFunctionParameter Follow_index;
	public final CPPFunctionParameter Follow_portId;
	// Basics
	public final CPPDataType CHAR;
	public final CPPDataType CharConst;
	public final CPPDataType INT;
	public final CPPDataType PCVOID;
	public final CPPDataType VOID;
	public final CPPDataType BOOL;
	// Framework
	public final CPPDataType RTActor;
	public final CPPDataType RTActor_class;
	public final CPPDataType RTActorClass;
	public final CPPDataType RTActorCreator;
	public final CPPDataType RTActorRef;
	public final CPPDataType RTBindingEnd;
	public final CPPDataType RTBindingDescriptor;
	public final CPPDataType RTComponentDescriptor;
	public final CPPDataType RTController;
	public final CPPDataType RTCopyFunction;
	public final CPPDataType RTDebugger;
	public final CPPDataType RTDecodeFunction;
	public final CPPDataType RTDestroyFunction;
	public final CPPDataType RTEncodeFunction;
	public final CPPDataType RTFieldDescriptor;
	public final CPPDataType RTFieldOffset;
	public final CPPDataType RTInitFunction;
	public final CPPDataType RTInSignal;
	public final CPPDataType RTInterfaceDescriptor;
	public final CPPDataType RTLocalBindingDescriptor;
	public final CPPDataType RTNumberFunction;
	public final CPPDataType RTObject_class;
	public final CPPDataType RTOutSignal;
	public final CPPDataType RTPortDescriptor;
	public final CPPDataType RTProtocol;
	public final CPPDataType RTProtocolDescriptor;
	public final CPPDataType RTRelayDescriptor;
	public final CPPDataType RTRootProtocol;
	public final CPPDataType RTSignalDescriptor;
	public final CPPDataType RTStateId;
	public final CPPDataType RTSuperAccessFunction;
	public final CPPDataType RTSymmetricSignal;
	public final CPPDataType RTSystemDescriptor;
	public final CPPDataType RTThread;
	public final CPPDataType RTTypeInstaller;
	public final CPPDataType RTTypeModifier;
	public final CPPDataType RTVersionId;
	// Framework Arrays
	public final CPPDataType RTBindingDescriptorArray;
	public final CPPDataType RTComponentDescriptorArray;
	public final CPPDataType RTFieldDescriptorArray;
	public final CPPDataType RTInterfaceDescriptorArray;
	public final CPPDataType RTLocalBindingDescriptorArray;
	public final CPPDataType RTPortDescriptorArray;
	public final CPPDataType RTSignalDescriptorArray;
	public final CPPDataType RTRelayDescriptorArray;
	public final CPPDataType RTStateIdArray;
	public final CPPDataType StringArray;
	// Pointers
	public final CPPDataType RTActorPtr;
	public final CPPDataType RTActorRefPtr;
	public final CPPDataType RTControllerPtr;
	public final CPPDataType RTDebuggerPtr;
	public final CPPDataType RTDecodingPtr;
	public final CPPDataType RTEncodingPtr;
	public final CPPDataType RTObject_classPtr;
	public final CPPDataType RTStateIdConst;
	public final CPPDataType RTThreadPtr;
	// Const strings
	public final CPPDataType StringConst;
	// References
	public final CPPDataType istreamRef;
	public final CPPDataType ostreamRef;
	public final CPPDataType RTBindingEndRef;

	/**
	 * Set only by setGenerator, which casts to the concrete CPPGenerator; null until that call.
	 */
	protected CPPGenerator generator;

	/**
	 * Resolves the native type first and then asks for its const form, so
	 * constType("RTActorClass", tm) gives the type manager's const RTActorClass.
	 */
	private static CPPDataType constType(String name, CPPTypeManager types) {
		return types.getConst(types.getNative(name));
	}

	/**
	 * Builds a parameter with the given name and type, passing null as the first argument of
	 * newParameter for every framework parameter.
	 */
	private static CPPFunctionParameter newParm(String name, CPPDataType type) {
		return CppModelUtil.newParameter(null, name, type);
	}

	public CPPFramework(CPPTypeManager tm) {
		CHAR = tm.getNative("char");
		CharConst = tm.getConst(CHAR);
		INT = tm.getNative("int");
		VOID = tm.getNative("void");
		// The order of wrapping matters: const is applied to void first and the pointer is taken
		// of that, giving a pointer to const void rather than a const pointer.
		PCVOID = tm.getPointer(tm.getConst(VOID));
		BOOL = tm.getNative("bool");
		processHistory = CppModelUtil.newFunctionCall("processHistory");
		rtgTransitionBegin = CppModelUtil.newFunctionCall("rtgTransitionBegin");
		rtgTransitionEnd = CppModelUtil.newFunctionCall("rtgTransitionEnd");
		unexpectedMessage = CppModelUtil.newFunctionCall("unexpectedMessage");
		unexpectedState = CppModelUtil.newFunctionCall("unexpectedState");
		RTActor = tm.getNative("RTActor");
		RTActor_class = constType("RTActor_class", tm);
		RTActorClass = constType("RTActorClass", tm);
		RTActorCreator = tm.getNative("RTActorCreator");
		RTActorRef = tm.getNative("RTActorRef");
		RTBindingEnd = tm.getNative("RTBindingEnd");
		RTBindingDescriptor = constType("RTBindingDescriptor", tm);
		RTComponentDescriptor = constType("RTComponentDescriptor", tm);
		RTController = tm.getNative("RTController");
		RTCopyFunction = tm.getNative("RTCopyFunction");
		RTDebugger = tm.getNative("RTDebugger");
		RTDecodeFunction = tm.getNative("RTDecodeFunction");
		RTDestroyFunction = tm.getNative("RTDestroyFunction");
		RTEncodeFunction = tm.getNative("RTEncodeFunction");
		RTFieldDescriptor = constType("RTFieldDescriptor", tm);
		RTFieldOffset = tm.getNative("RTFieldOffset");
		RTInSignal = tm.getNative("RTInSignal");
		RTInterfaceDescriptor = constType("RTInterfaceDescriptor", tm);
		RTInitFunction = tm.getNative("RTInitFunction");
		RTLocalBindingDescriptor = constType("RTLocalBindingDescriptor", tm);
		RTNumberFunction = tm.getNative("RTNumberFunction");
		RTObject_class = constType("RTObject_class", tm);
		RTOutSignal = tm.getNative("RTOutSignal");
		RTPortDescriptor = constType("RTPortDescriptor", tm);
		RTProtocol = tm.getNative("RTProtocol");
		RTProtocolDescriptor = constType("RTProtocolDescriptor", tm);
		RTRelayDescriptor = constType("RTRelayDescriptor", tm);
		RTRootProtocol = tm.getNative("RTRootProtocol");
		RTSignalDescriptor = constType("RTSignalDescriptor", tm);
		RTStateId = tm.getNative("RTStateId");
		RTSuperAccessFunction = tm.getNative("RTSuperAccessFunction");
		RTSymmetricSignal = tm.getNative("RTSymmetricSignal");
		RTSystemDescriptor = constType("RTSystemDescriptor", tm);
		RTThread = tm.getNative("RTThread");
		RTTypeInstaller = tm.getNative("RTTypeInstaller");
		RTTypeModifier = constType("RTTypeModifier", tm);
		RTVersionId = tm.getNative("RTVersionId");
		// Each array element type is the const descriptor type built above, so these arrays must
		// be assigned after their element types.
		RTBindingDescriptorArray = CppModelUtil.newArrayType(RTBindingDescriptor, null);
		RTComponentDescriptorArray = CppModelUtil.newArrayType(RTComponentDescriptor, null);
		RTFieldDescriptorArray = CppModelUtil.newArrayType(RTFieldDescriptor, null);
		RTInterfaceDescriptorArray = CppModelUtil.newArrayType(RTInterfaceDescriptor, null);
		RTLocalBindingDescriptorArray = CppModelUtil.newArrayType(RTLocalBindingDescriptor, null);
		RTPortDescriptorArray = CppModelUtil.newArrayType(RTPortDescriptor, null);
		RTRelayDescriptorArray = CppModelUtil.newArrayType(RTRelayDescriptor, null);
		RTSignalDescriptorArray = CppModelUtil.newArrayType(RTSignalDescriptor, null);
		// Builds a const RTStateId directly instead of reading RTStateIdConst, because that field
		// is only assigned further down.
		RTStateIdArray = CppModelUtil.newArrayType(tm.getConst(RTStateId), null);
		// getPointer(CharConst) is a pointer to const char, and the outer getConst makes the
		// pointer itself const, so the elements are const pointers to const char.
		StringArray = CppModelUtil.newArrayType(tm.getConst(tm.getPointer(CharConst)), null);
		RTActorPtr = tm.getPointer(RTActor);
		RTActorRefPtr = tm.getPointer(RTActorRef);
		RTControllerPtr = tm.getPointer(RTController);
		RTDebuggerPtr = tm.getPointer(RTDebugger);
		RTDecodingPtr = tm.getPointer(tm.getNative("RTDecoding"));
		RTEncodingPtr = tm.getPointer(tm.getNative("RTEncoding"));
		RTObject_classPtr = tm.getPointer(RTObject_class);
		RTStateIdConst = tm.getConst(RTStateId);
		RTThreadPtr = tm.getPointer(RTThread);

		// Uses the same const-pointer-to-const-char composition as the StringArray element type.
		StringConst = tm.getConst(tm.getPointer(CharConst));

		istreamRef = tm.getReference(tm.getNative("istream"));
		ostreamRef = tm.getReference(tm.getNative("ostream"));
		RTBindingEndRef = tm.getReference(RTBindingEnd);

		// Must be assigned before exitState, which passes this expression as the call argument.
		Behavior_rtg_parent_state = getExpression("rtg_parent_state");
		exitState = CppModelUtil.newFunctionCall("exitState", Behavior_rtg_parent_state);
		// Loop step that moves to the parent state: with stateIndex 3 it reads
		// rtg_parent_state[2], so the table is indexed from zero while state indices start at one.
		Behavior_forIncr = getExpression("stateIndex = rtg_parent_state[ stateIndex - 1 ]");
		// Loop start that declares stateIndex from the current state; together with
		// Behavior_forIncr it forms a walk up the state hierarchy.
		Behavior_forInit = getExpression("int stateIndex = getCurrentState()");
		Behavior_getCurrentState = getExpression("getCurrentState()");
		Behavior_msg_data = getExpression("msg->data");
		Behavior_msg_sap = getExpression("msg->sap()");
		Behavior_portIndex = getExpression("portIndex");
		signalIndex = getExpression("signalIndex");
		stateIndex = getExpression("stateIndex");
		RTEnumerated_decode = getExpression("RTEnumerated_decode");
		RTEnumerated_encode = getExpression("RTEnumerated_encode");
		RTNumberConstant = getExpression("RTNumberConstant");
		// Emits a null type-descriptor pointer by casting 0 to a const RTObject_class pointer.
		RTType_null = getExpression("(const RTObject_class *)0");
		RTabstract_copy = getExpression("RTabstract_copy");
		RTabstract_init = getExpression("RTabstract_init");
		RTenum_decode = getExpression("RTenum_decode");
		RTenum_encode = getExpression("RTenum_encode");
		RTnop_destroy = getExpression("RTnop_destroy");
		RTstruct_decode = getExpression("RTstruct_decode");
		RTstruct_encode = getExpression("RTstruct_encode");

		// Both behavior parameters are plain int; their names match the portIndex and signalIndex
		// raw expressions built above, so generated bodies can refer to them.
		Behavior_portIndexParm = newParm("portIndex", INT);
		Behavior_signalIndexParm = newParm("signalIndex", INT);
		Capsule_ctor_ref = newParm("rtg_ref", RTActorRefPtr);
		Capsule_ctor_rts = newParm("rtg_rts", RTControllerPtr);
		Follow_compId = newParm("rtg_compId", INT);
		Follow_end = newParm("rtg_end", RTBindingEndRef);
		Follow_portId = newParm("rtg_portId", INT);
		Follow_index = newParm("rtg_repIndex", INT);
	}

	/**
	 * Converts the number to its decimal text, so newCase(5) labels with the cached raw expression
	 * "5".
	 */
	public CPPCaseLabel newCase(int value) {
		return newCase(Integer.toString(value));
	}

	/**
	 * A new label object is created on every call, but its expression comes from the shared cache,
	 * so two labels with the same name share one expression node.
	 */
	public CPPCaseLabel newCase(String name) {
		CPPCaseLabel caseLabel = CPPFactory.eINSTANCE.createCPPCaseLabel();
		caseLabel.setExpression(getExpression(name));
		return caseLabel;
	}

	/**
	 * Each call returns a new statement, but all of them wrap the single
	 * exitState(rtg_parent_state) call expression built in the constructor.
	 */
	public CPPStatement exitState() {
		return CppModelUtil.newExpressionStatement(exitState);
	}

	/**
	 * Prefixes the name with "&", so getAddress("x") yields the cached raw expression "&x".
	 */
	public CPPExpression getAddress(String name) {
		return getExpression("&".concat(name));
	}

	/**
	 * Qualifiers are appended after the name with "::", so getAddress("A", "B", "C") yields
	 * "&A::B::C"; with no qualifiers the result equals the single-argument form.
	 */
	public CPPExpression getAddress(String name, String... qualifiers) {
		StringBuilder buffer = new StringBuilder();
		buffer.append('&').append(name);
		for(String qualifier : qualifiers)
			buffer.append("::").append(qualifier);
		return getExpression(buffer.toString());
	}

	/**
	 * Looks the text up in the literals map and creates and stores a raw expression only on a
	 * miss, so repeated requests for the same text return the identical object.
	 */
	public CPPExpression getExpression(String raw) {
		CPPExpression expression = literals.get(raw);
		if(expression == null) {
			expression = CppModelUtil.newRawExpr(raw);
			literals.put(raw, expression);
		}
		return expression;
	}

	/**
	 * Produces the raw text "true" or "false" through the shared cache.
	 */
	public CPPExpression getBoolean(boolean v) {
		return getExpression(Boolean.toString(v));
	}

	public CPPExpression getInteger(int value) {
		return getExpression(Integer.toString(value));
	}

	/**
	 * Joins the name and the qualifiers with "::", for example getName("A", "B") gives "A::B",
	 * without the address prefix that getAddress adds.
	 */
	public CPPExpression getName(String name, String... qualifiers) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(name);
		for(String qualifier : qualifiers)
			buffer.append("::").append(qualifier);
		return getExpression(buffer.toString());
	}

	/**
	 * Null is mapped to the empty string, so getString(null) and getString("") return the same
	 * literal.
	 */
	public CPPExpression getString(String value) {
		if(value == null)
			value = "";
		// String literals use their own map, so the text abc as a quoted literal and as a raw
		// expression never share an entry.
		CPPExpression literal = strings.get(value);
		if(literal == null)
			strings.put(value, literal = CppModelUtil.newStringLiteral(value));
		return literal;
	}

	/**
	 * Although declared after the constructor, this map is initialized before the constructor body
	 * runs, which is why the getExpression calls inside the constructor can use it.
	 */
	private final Map<String, CPPExpression> literals = new HashMap<String, CPPExpression>();

	private final Map<String, CPPExpression> strings = new HashMap<String, CPPExpression>();

	/**
	 * Each of these factory methods returns a new expression statement around a shared call
	 * expression created once in the constructor.
	 */
	public CPPStatement processHistory() {
		return CppModelUtil.newExpressionStatement(processHistory);
	}

	public CPPStatement rtgTransitionBegin() {
		return CppModelUtil.newExpressionStatement(rtgTransitionBegin);
	}

	public CPPStatement rtgTransitionEnd() {
		return CppModelUtil.newExpressionStatement(rtgTransitionEnd);
	}

	/**
	 * Builds a switch on the signalIndex expression; stateSwitch below does the same on
	 * stateIndex.
	 */
	public CPPSwitchStatement signalSwitch() {
		return CppModelUtil.newSwitchStatement(signalIndex);
	}

	public CPPSwitchStatement stateSwitch() {
		return CppModelUtil.newSwitchStatement(stateIndex);
	}

	public CPPStatement unexpectedMessage() {
		return CppModelUtil.newExpressionStatement(unexpectedMessage);
	}

	public CPPStatement unexpectedState() {
		return CppModelUtil.newExpressionStatement(unexpectedState);
	}

	/**
	 * Ignores the capsule argument and always returns the native RTActor type.
	 */
	public CPPDataType defaultActorBase(EObject capsule) {
		return RTActor;
	}

	/**
	 * Casts to the concrete CPPGenerator, so passing any other ICPPGenerator implementation throws
	 * ClassCastException.
	 */
	@Override
	public void setGenerator(ICPPGenerator generator) {
		this.generator = (CPPGenerator)generator;
	}

	@Override
	public ICPPGenerator getGenerator() {
		return generator;
	}
}
