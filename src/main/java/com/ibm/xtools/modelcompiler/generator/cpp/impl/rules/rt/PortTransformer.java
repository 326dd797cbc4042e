/*
 * Produces C++ members for a capsule's ports. transform(Port) checks each port, reporting bad
 * names and missing interface types as errors, and read-only, static or non-public, non-protected
 * ports as warnings. It creates a protected field only for behaviour ports that are not excluded
 * and do not inherit their type through redefinition. initializeRedefinedPorts applies the same
 * filters to owned behaviour ports that redefine another port. For each one it appends a part
 * initializer that casts the qualified original port to the port type. qualifiedName supplies that
 * qualification.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.redef.ExclusionUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPContext;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.PortNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.List;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;

public class PortTransformer {

	public static void initializeRedefinedPorts(Class capsule, List<CPPPartInitializer> initializers,
			CPPContext context) {
		CPPGenerator generator = context.getGenerator();
		CPPTypeManager types = generator.getTypeManager();

		for (Port port : capsule.getOwnedPorts()) {
			if (port.isBehavior()) {
				if (ExclusionUtil.isExcluded(port)) {
					continue;
				}
				Port redefined = RTUtils.getRedefinedPort(port);
				if (redefined == null) {
					continue;
				}
				if (RTUtils.typeInherited(port, redefined)) {
					continue;
				}
				// A port whose type cannot be resolved is skipped, so it gets no initializer.
				CPPDataType portType = ProtocolTransformer.findPortType(port, port, types);
				if (portType == null) {
					continue;
				}
				// Builds a C-style cast. For port p of type ns::T, whose original is owned by a
				// class that CapsuleTransformer.getName names X, this gives (ns::T &)X::p.
				StringBuilder value = new StringBuilder();
				value.append('(');
				value.append(portType.getFullyQualifiedName());
				value.append(" &)");
				value.append(qualifiedName(port));

				CPPExpression expression = generator.getFramework().getExpression(value.toString());
				initializers.add(CppModelUtil.newPartInitializer(port.getName(), expression));
			}
		}
	}

	public static String qualifiedName(Port port) {
		Port original = RTUtils.originalPort(port);
		// Only a port whose original is a different port gets qualified; otherwise the bare name
		// is returned.
		if (port != original) {
			return CapsuleTransformer.getName(original.getClass_(), null, null) + "::" + original.getName();
		}
		return port.getName();
	}

	public static CPPVariable transform(Port port, CPPContext context) {
		CPPGenerator generator = context.getGenerator();
		Port original = RTUtils.originalPort(port);
		// The name comes from the original port, so a redefining port's field keeps the original's
		// trimmed name.
		String name = RTUtils.getTrimmedName(original);

		generator.trace("Transfomring port %s", port);

		if (!CPPScannerUtil.isValidIdentifier(name)) {
			generator.error(port, PortNLS.BadName);
			return null;
		}

		Interface type = RTUtils.getPortInterfaceType(port, port);
		if (type == null) {
			generator.error(port, PortNLS.BadType);
			return null;
		}
		if (port.isReadOnly()) {
			generator.warning(port, PortNLS.ReadOnly);
		}
		if (port.isStatic()) {
			generator.warning(port, PortNLS.Static);
		}
		// Private or package visibility only triggers a warning, because any field created below
		// is made protected.
		switch (port.getVisibility()) {
		case PUBLIC_LITERAL:
		case PROTECTED_LITERAL:
			break;
		default:
			generator.warning(port, PortNLS.AssumeProtected);
		}

		// Behaviour ports
		if (!port.isBehavior()) {
			return null;
		}

		if (ExclusionUtil.isExcluded(port)) {
			return null;
		}
		Port redefined = RTUtils.getRedefinedPort(port);
		// A redefining port that inherits its type needs no new field, while one that changes the
		// type gets a field.
		if (redefined != null && RTUtils.typeInherited(port, redefined)) {
			return null;
		}

		CPPCompositeType owner = (CPPCompositeType) context.cppNode;
		CPPVariable variable = CppModelUtil.newField(owner, name);
		CPPTypeManager typeManager = generator.getTypeManager();
		CPPDataType portType = ProtocolTransformer.findPortType(port, port, typeManager);
		generator.setDocumentation(variable, true, port);
		// This reference field is the one that initializeRedefinedPorts binds through its cast
		// initializer.
		if (redefined != null) {
			// We initialise to the parent!
			portType = typeManager.getReference(portType);
		}
		variable.setType(portType);
		variable.setVisibility(CPPVisibility.PROTECTED);
		generator.sourceRef(variable, port);

		// The interface resolved above is added as a header include for the new field.
		context.organizer.addInclude(type, Locations.InHeader);

		return variable;
	}

	/**
	 * Transforms each owned port in order and discards the returned fields.
	 */
	public static void transform(Class element, CPPContext capsuleContext) {
		element.getOwnedPorts().forEach(port -> {
			PortTransformer.transform(port, capsuleContext);
		});

	}
}
