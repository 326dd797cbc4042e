/*
 * Turns each owned attribute that RTUtils classifies as a capsule role into a protected C++ field
 * of the framework's RTActorRef type. The field is added to the composite type held by the
 * context. The static transform entry builds an instance and runs generate, which calls
 * createTarget once per role and ignores its result. Roles that are derived, have an invalid C++
 * identifier, or redefine another property get no field.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefPropertyUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPContext;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.PropertyNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class PartTransfomer {

	final CPPContext context;
	final Class capsule;
	final CPPGenerator generator;

	public PartTransfomer(Class capsule, CPPContext context) {
		this.context = context;
		this.capsule = capsule;
		this.generator = context.getGenerator();
	}

	public static void transform(Class capsule, CPPContext context) {
		new PartTransfomer(capsule, context).generate();
	}

	void generate() {
		capsule.getOwnedAttributes().forEach(attr->{
			if (RTUtils.isCapsuleRole(attr)) {
				generator.trace("Transforming part %s for capsule %s", attr, capsule);
				createTarget(attr);				
			}
		});
	}

	/**
	 * Returns null whenever no field is made: a derived property gives a warning, a bad name gives
	 * an error, and a redefinition gives no message.
	 */
	CPPVariable createTarget(Property property) {
		if (property.isDerived()) {
			generator.warning(property, PropertyNLS.Derived);
			return null;
		}
		String name = RTUtils.getTrimmedName(property);

		if (!CPPScannerUtil.isValidIdentifier(name)) {
			generator.error(property, PropertyNLS.BadName);
			return null;
		}
		
		if (RTUtils.getRedefinedProperty(property) != null) {
			return null;
		}
		
		
		// The part's capsule type is needed in the body
		Type type = RedefPropertyUtil.getType(property, property);
		if (type instanceof Class) {
			context.organizer.addFwCapsule((Class) type, Locations.InBody);
		}

		CPPNode owner =  context.cppNode;
		// Assumes the context node is a composite type, so any other node kind would fail this
		// cast.
		CPPVariable variable = CppModelUtil.newField((CPPCompositeType) owner, name);
		variable.setType(generator.getFramework().RTActorRef);
		variable.setVisibility(CPPVisibility.PROTECTED);
		generator.sourceRef(variable, property);
		return variable;
	}

}
