/*
 * Generates the C++ struct for a UML protocol collaboration, with nested public Base and Conjugate
 * types standing for the two ends of the protocol. createType first builds the empty container and
 * both role types. transform later looks the container up, builds one Role helper per end and
 * links the two so each can name the other's signal codes. It then fills each role with a
 * constructor, destructor, signal-code enums, signal methods and a static protocol descriptor. The
 * Base end receives the analyzer's in-signals and sends its out-signals, while the Conjugate end
 * swaps the two sets; the static findPortType and getSignalName helpers map ports and events onto
 * these generated names.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPCompositeTypeKind;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPEnumLiteral;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionCall;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.redef.PortOperations;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefPropertyUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPContext;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPFramework;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.DescriptorUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.IncludeOrganizer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.ProtocolAnalyzer.Signal;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ProtocolNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.TemplateNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Type;

/**
 * Transform a UML protocol into a <code>CPPCompositeType</code>.
 * 
 */
public class ProtocolTransformer
	{
	/**
	 * Names of the two nested role types; findRole, getSignalName and createSignalConstants
	 * address a role through them.
	 */
	public static final String
		Base = "Base",
		Conjugate = "Conjugate";

	/**
	 * Builds the members of one role type; the two Role instances of a protocol share the
	 * container and must be linked through connect before create runs.
	 */
	static final class Role
		{
		/**
		 * Raw C++ expressions used as actual arguments of the generated signal calls and as
		 * descriptor entries.
		 */
		static final CPPExpression
			amp_data = CppModelUtil.newRawExpr("&data"),
			anyRTType = CppModelUtil.newRawExpr("(const RTObject_class *)0"),
			data_data = CppModelUtil.newRawExpr("data.data"),
			data_type = CppModelUtil.newRawExpr("data.type"),
			nullExpr = CppModelUtil.newRawExpr("(const void *)0"),
			thisExpr = CppModelUtil.newRawExpr("this"),
			voidRTType = CppModelUtil.newRawExpr("&RTType_void");

		/**
		 * Linear search of the container's nested types for the one named Base or Conjugate;
		 * returns null when no such role type exists.
		 */
		public static CPPCompositeType findRole(CPPCompositeType container, boolean base)
			{
			String roleName = base ? Base : Conjugate;

			for (CPPDeclaration member : container.getTypeMembers())
				{
				if (member instanceof CPPCompositeType)
					{
					CPPCompositeType role = (CPPCompositeType) member;

					if (roleName.equals(role.getName()))
						{
						return role;
						}
					}
				}

			return null;
			}

		/**
		 * Only the first signature type is considered: an empty signature gives &RTType_void, a
		 * type with a descriptor gives that descriptor, and a null or undescribed type gives a
		 * null RTObject_class pointer.
		 */
		public static CPPExpression getRTTypeAddress(Signal.Signature signature,
			CPPGenerator generator)
			{
			if (signature.size() == 0)
				{
				return voidRTType;
				}

			Type type = signature.getType(0);

			if (type != null)
				{
				CPPExpression type_ref = DescriptorUtil.getDescriptor(type, generator);

				if (type_ref != null)
					{
					return type_ref;
					}
				}

			return anyRTType;
			}

		/**
		 * For the Base role these are the analyzer's in and out signals; for Conjugate they are
		 * swapped.
		 */
		final Collection<Signal> inSignals, outSignals;
		final CPPCompositeType container, role;
		final CPPFactory factory;
		final CPPGenerator generator;
		/**
		 * superName is the parent protocol's name or the root protocol type's name; superClass is
		 * initialized by the constructor and referenced by the descriptor, e.g. "Parent::Base" for
		 * the Base role of a protocol derived from Parent.
		 */
		final String roleName, superClass, superName;

		/**
		 * Set only by connect; createDescriptor and outSignal dereference it.
		 */
		Role conjugate;

		public Role(CPPGenerator generator, CPPCompositeType container, ProtocolAnalyzer analyzer,
			boolean base)
			{
			this.generator = generator;
			this.container = container;
			factory = CPPFactory.eINSTANCE;

			if (base)
				{
				roleName = Base;
				inSignals = analyzer.getInSignals();
				outSignals = analyzer.getOutSignals();
				}
			else
				{
				roleName = Conjugate;
				inSignals = analyzer.getOutSignals();
				outSignals = analyzer.getInSignals();
				}

			// Relies on createType having already added both nested role types to the container.
			role = findRole(container, base);

			Collaboration superProtocol = analyzer.getSuperProtocol();
			String name = null;
			CPPDataType baseType = null;

			// A parent protocol counts only if the type manager maps it to a composite type that
			// holds the matching role; otherwise the role falls back to the framework root
			// protocol.
			if (superProtocol != null)
				{
				name = RTUtils.getTrimmedName(superProtocol);
				CPPDataType superContainer = generator.getTypeManager().findType(superProtocol);
				if (superContainer instanceof CPPCompositeType)
					{
					baseType = findRole((CPPCompositeType) superContainer, base);
					}
				}

			// Only in this fallback does the role get an inheritance here, publicly deriving from
			// the root protocol type, whose name serves as both superName and superClass.
			if (baseType == null || name == null)
				{
				baseType = generator.getFramework().RTRootProtocol;
				superName = baseType.getName();
				superClass = superName;

				CPPInheritance inheritance = factory.createCPPInheritance();

				inheritance.setBase(baseType);
				inheritance.setVisibility(CPPVisibility.PUBLIC);
				role.getBases().add(inheritance);
				}
			else
				{
				superName = name;
				superClass = superName + "::" + roleName;
				}
			}

		/**
		 * Sets both directions at once, so calling it on either role links the pair.
		 */
		public void connect(Role other)
			{
			this.conjugate = other;
			other.conjugate = this;
			}

		/**
		 * The constructor has an empty body and initializes superClass; createDescriptor must run
		 * after connect because it reads the counterpart's role name.
		 */
		public void create(int version)
			{
			CPPConstructor ctor = CppModelUtil.newConstructor(role);

			ctor.setBody(factory.createCPPCompositeStatement());
			ctor.getPartInitializers().add(CppModelUtil.newPartInitializer(superClass));
			ctor.setInlineKind(CPPInlineKind.OUTSIDE_CLASS);
			ctor.setVisibility(CPPVisibility.PUBLIC);

			CPPFunction dtor = CppModelUtil.newDestructor(role);

			dtor.setBody(factory.createCPPCompositeStatement());
			dtor.setInlineKind(CPPInlineKind.OUTSIDE_CLASS);
			dtor.setVisibility(CPPVisibility.PUBLIC);

			createSignalConstants();
			createInSignalMethods();
			createOutSignalMethods();
			createDescriptor(version);
			}

		/**
		 * Every generated signal method is a public member defined outside the class body.
		 */
		CPPFunction createAPIMethod(String name)
			{
			CPPFunction method = CppModelUtil.newMethod(role, name);

			method.setInlineKind(CPPInlineKind.OUTSIDE_CLASS);
			method.setVisibility(CPPVisibility.PUBLIC);

			return method;
			}

		/**
		 * The descriptor lists rtBound and rtUnbound plus every in-signal, inherited ones
		 * included, each with its type descriptor.
		 */
		void createDescriptor(int version)
			{
			CPPFramework framework = generator.getFramework();
			SignalOrganizer organizer = new SignalOrganizer(superClass, container.getName(),
				roleName, conjugate.roleName);

			organizer.addSignal("rtBound", anyRTType, framework);
			organizer.addSignal("rtUnbound", anyRTType, framework);

			for (Signal signal : inSignals)
				{
				organizer.addSignal(signal, generator);
				}

			organizer.createDescriptor(role, version, framework);
			}

		/**
		 * Emits one method per own or redefined in-signal, returning a call named after the
		 * framework in-signal type with this and the signal code; a symmetric signal instead uses
		 * the symmetric-signal type and also passes the counterpart's code, e.g. rti_ping and
		 * Conjugate::rti_ping on the Base role. Invalid names are reported and skipped.
		 */
		void createInSignalMethods()
			{
			CPPFramework framework = generator.getFramework();

			for (Signal signal : inSignals)
				{
				if (signal.isInherited() && !signal.isRedefined())
					{
					continue;
					}

				String name = signal.name;
				Operation operation = signal.getOperation();

				if (!CPPScannerUtil.isValidIdentifier(name))
					{
					generator.error(operation, ProtocolNLS.BadSignalName);
					continue;
					}

				CPPFunctionCall call = factory.createCPPFunctionCall();
				Collection<CPPExpression> actuals = call.getActuals();

				actuals.add(thisExpr);
				actuals.add(framework.getExpression(inSignal(name)));

				CPPDataType type = framework.RTInSignal;

				if (signal.isSymmetric())
					{
					type = framework.RTSymmetricSignal;
					actuals.add(framework.getExpression(outSignal(name)));
					}

				call.setName(type.getName());

				CPPReturn body = factory.createCPPReturn();

				body.setValue(call);

				CPPFunction method = createAPIMethod(name);

				generator.setDocumentation(method, true, operation);
				generator.sourceRef(method, operation);
				method.setBody(CppModelUtil.newSingletonBlock(body));
				method.setReturnType(type);
				}
			}

		/**
		 * Generates a send method returning the framework out-signal type, whose call passes this,
		 * the counterpart's signal code, a data expression and a type expression; the last two
		 * depend on the signature cases below.
		 */
		void createOutSignalMethod(String name, Signal.Signature signature, Operation operation)
			{
			CPPFramework framework = generator.getFramework();
			CPPTypeManager types = generator.getTypeManager();
			CPPDataType returnType = framework.RTOutSignal;
			CPPFunction method = createAPIMethod(name);

			generator.setDocumentation(method, true, operation);
			generator.sourceRef(method, operation);

			CPPExpression data_expr, type_expr;

			// No parameter: a null data pointer and the void type descriptor.
			if (signature.size() == 0)
				{
				data_expr = nullExpr;
				type_expr = voidRTType;
				}
			else
				{
				Type type = signature.getType(0);
				CPPDataType dataType;

				// Untyped parameter: data is an RTTypedValue whose data and type fields are
				// forwarded.
				if (type == null)
					{
					data_expr = data_data;
					type_expr = data_type;
					dataType = getType("RTTypedValue");
					}
				else
					{
					DescriptorUtil.TypeInfo info = new DescriptorUtil.TypeInfo(type, generator);
					Type descType = info.getDescriptorType();

					// The descriptor type, when the type info provides one, replaces the declared
					// type for the parameter.
					if (descType != null)
						{
						type = descType;
						}

					type_expr = info.getDescriptor();

					// No descriptor: the address of data is passed with a null RTObject_class
					// pointer, and the parameter uses the type manager's C++ type.
					if (type_expr == null)
						{
						data_expr = amp_data;
						type_expr = anyRTType;
						dataType = types.findType(type);
						}
					else if (info.isNativeType())
						{
						data_expr = amp_data;
						dataType = getType(type.getName());
						}
					else
						{
						data_expr = data_data;
						type_expr = data_type;

						dataType = typedValueType(type);
						}
					}

				// When no C++ type is found, no data parameter is declared; otherwise it is
				// declared as a const reference, e.g. const T & data.
				if (dataType != null)
					{
					dataType = types.getConst(dataType);
					dataType = types.getReference(dataType);

					CppModelUtil.newParameter(method, "data", dataType);
					}
				}

			CPPFunctionCall call = factory.createCPPFunctionCall();

			call.setName(returnType.getName());

			Collection<CPPExpression> actuals = call.getActuals();

			actuals.add(thisExpr);
			actuals.add(framework.getExpression(outSignal(name)));
			actuals.add(data_expr);
			actuals.add(type_expr);

			CPPReturn body = factory.createCPPReturn();

			body.setValue(call);
			method.setBody(CppModelUtil.newSingletonBlock(body));
			method.setReturnType(returnType);
			}

		/**
		 * Skips inherited, non-redefined signals and invalid names. A wildcard signature gets the
		 * wildcard method, plus a parameterless overload when the signal is not bidirectional; a
		 * bidirectional signal with a concrete signature gets no send method.
		 */
		void createOutSignalMethods()
			{
			for (Signal signal : outSignals)
				{
				if (signal.isInherited() && !signal.isRedefined())
					{
					continue;
					}

				String name = signal.name;
				Operation operation = signal.getOperation();

				if (!CPPScannerUtil.isValidIdentifier(name))
					{
					generator.error(operation, ProtocolNLS.BadSignalName);
					continue;
					}

				Signal.Signature signature = signal.getSignature();

				if (signature == Signal.WILD)
					{
					if (!signal.isBidirectional())
						{
						createOutSignalMethod(name, Signal.VOID, operation);
						}
					}
				else if (signal.isBidirectional())
					{
					// Skip signal.
					continue;
					}

				createOutSignalMethod(name, signature, operation);
				}
			}

		/**
		 * Numbers own in-signals consecutively after the parent's last code, then adds a protected
		 * enum holding this protocol's last code. Example with superName S and own in-signals a
		 * and b in protocol P: rti_a = rtiLast_S + 1, rti_b follows, rtiLast_P = rti_b; with no
		 * own signals rtiLast_P = rtiLast_S. Inherited signals are skipped even when redefined.
		 */
		void createSignalConstants()
			{
			Collection<CPPEnumLiteral> literals = null;
			String name = null;

			for (Signal signal : inSignals)
				{
				if (signal.isInherited() || !CPPScannerUtil.isValidIdentifier(signal.name))
					{
					continue;
					}

				CPPEnumLiteral literal = factory.createCPPEnumLiteral();

				// The public enum is created lazily with the first literal, so a role without own
				// in-signals gets none, and only that first literal carries an explicit value.
				if (literals == null)
					{
					CPPEnum codes = factory.createCPPEnum();

					codes.setInBody(false);
					codes.setOwnerType(role);
					codes.setVisibility(CPPVisibility.PUBLIC);

					literals = codes.getLiterals();
					literal.setValue(LastSignalPrefix + superName + " + 1");
					}

				name = inSignal(signal.name);
				literal.setName(name);
				literals.add(literal);
				}

			CPPEnumLiteral literal = factory.createCPPEnumLiteral();

			literal.setName(LastSignalPrefix + container.getName());
			if (name != null)
				{
				literal.setValue(name);
				}
			else
				{
				literal.setValue(LastSignalPrefix + superName);
				}

			CPPEnum codes = factory.createCPPEnum();

			codes.setInBody(false);
			codes.setOwnerType(role);
			codes.getLiterals().add(literal);
			codes.setVisibility(CPPVisibility.PROTECTED);
			}

		CPPDataType getType(String name)
			{
			return generator.getTypeManager().getNative(name);
			}

		/**
		 * Qualified code of the same signal in the counterpart role, e.g. "Conjugate::rti_go" when
		 * called on the Base role.
		 */
		String outSignal(String name)
			{
			return (conjugate.roleName + "::") + inSignal(name);
			}

		/**
		 * Returns the typed-value wrapper registered for the type, or on first use builds a native
		 * type named from the type's qualifiers (omitted for primitives), "RTTypedValue_" and the
		 * type name, and registers it; e.g. a primitive named int gives RTTypedValue_int.
		 */
		CPPDataType typedValueType(Type valueType)
			{
			CPPTypeManager types = generator.getTypeManager();
			CPPDataType typedValueType = types.findTypedValueType(valueType);

			if (typedValueType == null)
				{
				StringBuilder buffer = new StringBuilder();

				if (!(valueType instanceof PrimitiveType))
					{
					DescriptorUtil.writeQualifiers(buffer, valueType);
					}

				buffer.append("RTTypedValue").append('_').append(valueType.getName());
				typedValueType = types.getNative(buffer.toString());
				types.defineTypedValueType(valueType, typedValueType);
				}

			return typedValueType;
			}
		}

	/**
	 * Collects descriptor entries keyed by signal name; the TreeMap keeps them in name order, and
	 * a later entry with the same name replaces an earlier one.
	 */
	static final class SignalOrganizer
		{
		final String conjRole, protocol, superClass, thisRole;
		final Map<String, CPPExpression> signals;

		public SignalOrganizer(String superClass, String protocol, String thisRole, String conjRole)
			{
			this.conjRole = conjRole;
			this.protocol = protocol;
			this.signals = new TreeMap<String, CPPExpression>();
			this.superClass = superClass;
			this.thisRole = thisRole;
			}

		public void addSignal(Signal signal, CPPGenerator generator)
			{
			CPPExpression typeAddress = Role.getRTTypeAddress(signal.getSignature(), generator);

			addSignal(signal.name, typeAddress, generator.getFramework());
			}

		/**
		 * Each entry is a composite initializer of the name as a string, its type expression and
		 * the name protocol::role::rti_<name>.
		 */
		public void addSignal(String name, CPPExpression type, CPPFramework framework)
			{
			CPPCompositeExpression desc = CPPFactory.eINSTANCE.createCPPCompositeExpression();
			Collection<CPPExpression> values = desc.getExpressions();

			values.add(framework.getString(name));
			values.add(type);
			values.add(framework.getName(protocol, thisRole, inSignal(name)));

			signals.put(name, desc);
			}

		/**
		 * Adds a public static rt_class descriptor, holding the superclass and counterpart
		 * rt_class references, the protocol name, version, signal count and rt_signals, and a
		 * private static rt_signals array of the entries in name order. The count is the map size,
		 * e.g. 5 for rtBound, rtUnbound and three distinct in-signals.
		 */
		public void createDescriptor(CPPCompositeType role, int version, CPPFramework framework)
			{
			CPPFactory factory = CPPFactory.eINSTANCE;
			String name = "rt_class";
			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			Collection<CPPExpression> values = init.getExpressions();

			values.add(framework.getAddress(superClass, name));
			values.add(framework.getAddress(protocol, conjRole, name));
			values.add(framework.getString(protocol));
			values.add(framework.getInteger(version));
			values.add(framework.getInteger(signals.size()));
			values.add(framework.getName(protocol, thisRole, "rt_signals"));

			CPPVariable desc = CppModelUtil.newField(role, name);

			desc.setInitialValue(init);
			desc.setStatic(true);
			desc.setType(framework.RTProtocolDescriptor);
			desc.setVisibility(CPPVisibility.PUBLIC);

			init = factory.createCPPCompositeExpression();
			init.getExpressions().addAll(signals.values());

			desc = CppModelUtil.newField(role, "rt_signals");
			desc.setInitialValue(init);
			desc.setStatic(true);
			desc.setType(framework.RTSignalDescriptorArray);
			desc.setVisibility(CPPVisibility.PRIVATE);
			}
		}

	/**
	 * Adds a header include for each non-null, non-primitive type in the signatures of own or
	 * redefined signals.
	 */
	static void createIncludes(CPPGenerator generator, IncludeOrganizer organizer,
		Collection<Signal> signals)
		{
		for (Signal signal : signals)
			{
			if (signal.isInherited() && !signal.isRedefined())
				{
				continue;
				}

			Signal.Signature signature = signal.getSignature();

			for (int i = 0, n = signature.size(); i < n; ++i)
				{
				Type type = signature.getType(i);

				if (type != null && !(type instanceof PrimitiveType))
					{
					organizer.addInclude(type, Locations.InHeader);
					}
				}
			}
		}

	/**
	 * Creates an empty public nested type under the container, which Role.findRole later locates
	 * by this name.
	 */
	static void createRole(CPPCompositeType container, String roleName)
		{
		CPPCompositeType role = CPPFactory.eINSTANCE.createCPPCompositeType();

		role.setName(roleName);
		role.setOwnerType(container);
		role.setVisibility(CPPVisibility.PUBLIC);
		}

	static final String LastSignalPrefix = "rtiLast_";

	/**
	 * Builds only the skeleton; transform later sets the struct kind and all members.
	 */
	public static CPPDataType createType(CPPGenerator generator, Collaboration protocol)
		{
		CPPFactory factory = CPPFactory.eINSTANCE;
		CPPCompositeType type = factory.createCPPCompositeType();

		type.setName(RTUtils.getTrimmedName(protocol));
		generator.sourceRef(type, protocol);
		createRole(type, Base);
		createRole(type, Conjugate);

		return type;
		}

	public static CPPDataType findPortType(Collaboration protocol, boolean base, CPPTypeManager types)
		{
		CPPDataType dataType = types.findType(protocol);

		if (dataType instanceof CPPCompositeType)
			{
			CPPCompositeType container = (CPPCompositeType) dataType;

			return Role.findRole(container, base);
			}

		return null;
		}

	/**
	 * For an interface owned by a protocol container package, a name equal to the protocol's
	 * selects Base and any other name Conjugate; otherwise null.
	 */
	public static CPPDataType findPortType(Interface portType, CPPTypeManager types)
		{
		Element container = portType.getOwner();

		if (RTUtils.isProtocolContainer(container))
			{
			Collaboration protocol = RTUtils.getProtocolCollaboration((org.eclipse.uml2.uml.Package) container);

			if (protocol != null)
				{
				boolean base = UML2Util.safeEquals(portType.getName(), protocol.getName());

				return findPortType(protocol, base, types);
				}
			}

		return null;
		}

	/**
	 * Resolves the port's type within the context and selects Conjugate for a conjugated port,
	 * Base otherwise.
	 */
	static public CPPDataType findPortType(Port port, NamedElement context, CPPTypeManager typeManager)
		{
		Type protocol = RedefPropertyUtil.getType(port, context);
		CPPDataType type = typeManager.findType(protocol);

		if (type instanceof CPPCompositeType)
			{
			CPPCompositeType container = (CPPCompositeType) type;

			return Role.findRole(container, !PortOperations.isConjugated(port));
			}

		return null;
		}

	/**
	 * E.g. an unconjugated port typed by P with event go gives "P::Base::rti_go"; a port without a
	 * type gives a name starting with "::".
	 */
	static public String getSignalName(Port port, String eventName)
		{
		StringBuilder name = new StringBuilder();
		Type type = port.getType();

		if (type != null)
			{
			name.append(RTUtils.getTrimmedName(type));
			}

		name.append("::");
		name.append((PortOperations.isConjugated(port) ? Conjugate : Base));
		name.append("::");
		name.append(inSignal(eventName));

		return name.toString();
		}

	/**
	 * Signal code constant name, e.g. "rti_go" for go.
	 */
	static String inSignal(String name)
		{
		return "rti_".concat(name);
		}

	final CPPTransformer transformer;

	final Collaboration protocol;

	final CPPContext context;

	final CPPGenerator generator;

	public static void transform(Collaboration protocol, CPPContext context)
		{
		new ProtocolTransformer(protocol, context).transform();
		}

	/**
	 * Reports an error and returns null when the trimmed name is not a valid C++ identifier, so
	 * transform generates nothing.
	 */
	CPPCompositeType findType(CPPGenerator generator, Collaboration protocol)
		{
		String name = RTUtils.getTrimmedName(protocol);

		if (CPPScannerUtil.isValidIdentifier(name))
			{
			CPPTypeManager types = generator.getTypeManager();

			return (CPPCompositeType) types.findType(protocol);
			}
		else
			{
			generator.error(protocol, ProtocolNLS.BadName);
			}

		return null;
		}

	ProtocolTransformer(Collaboration protocol, CPPContext context)
		{
		transformer = context.getGenerator().getTransformer();
		generator = context.getGenerator();
		this.protocol = protocol;
		this.context = context;
		}

	void transform()
		{
		CPPCompositeType type = findType(generator, protocol);

		if (type == null)
			{
			return;
			}

		CppPropertyAccessor accessor = generator.newPropertyAccessor(protocol);
		ProtocolAnalyzer analyzer = new ProtocolAnalyzer(generator, protocol);

		// Template formals only raise a warning; generation continues.
		if (RTUtils.hasTemplateFormals(protocol))
			{
			generator.warning(protocol, TemplateNLS.Protocol);
			}

		transformer.setContainer(type, protocol, context);
		generator.setDocumentation(type, true, protocol);
		type.setKind(CPPCompositeTypeKind.STRUCT);

		Role base = new Role(generator, type, analyzer, true);
		Role conj = new Role(generator, type, analyzer, false);

		// Must precede create, since the descriptor and the signal methods use the counterpart's
		// role name.
		base.connect(conj);

		int version = accessor.getVersion();

		base.create(version);
		conj.create(version);

		IncludeOrganizer organizer = context.organizer;

		// Includes come from both signal sets because each role receives one set and sends the
		// other.
		createIncludes(generator, organizer, analyzer.getInSignals());
		createIncludes(generator, organizer, analyzer.getOutSignals());

		transformer.addPrefaceAndEnding(accessor, context);
		}
	}
