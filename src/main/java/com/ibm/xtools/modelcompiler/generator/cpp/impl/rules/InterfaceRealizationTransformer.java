/*
 * Turns a UML interface realization into a public C++ base class on the implementing classifier's
 * composite type. transform needs both ends present, and it warns and stops when the implementer
 * is a typedef. Otherwise it adds a header include of the interface, looks up both C++ types and
 * lets inherit add the base. The realization's documentation goes onto the inheritance only when
 * one was created.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ClassNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;

public class InterfaceRealizationTransformer {

	/**
	 * Returns null and changes nothing unless the base type was found and the extension maps to a
	 * composite type. When the realization carries instance arguments, the base becomes a template
	 * instantiation of base with those arguments as a single literal binding. Virtual inheritance
	 * follows the realization's property, and the visibility is always public.
	 */
	CPPInheritance inherit(CPPGenerator model, InterfaceRealization rel, CPPDataType extension, CPPDataType base) {
		
		if (base != null && extension instanceof CPPCompositeType) {
			CPPCompositeType cls = (CPPCompositeType) extension;
			CPPFactory factory = CPPFactory.eINSTANCE;
			CppPropertyAccessor accessor = model.newPropertyAccessor(rel);
			CPPInheritance inherit = factory.createCPPInheritance();
			String instanceArgs = accessor.getInstanceArguments();
			
			if (instanceArgs == null) {
				inherit.setBase(base);
			} else {
				CPPTemplateParameterBinding parm = factory.createCPPTemplateParameterBinding();
				parm.setValueLiteral(instanceArgs);
				CPPTemplateInstantiation templ = factory.createCPPTemplateInstantiation();
				templ.setBasicType(base);
				templ.getTemplateActuals().add(parm);
				inherit.setBase(templ);
			}

			if (accessor.isVirtual()) {
				inherit.setVirtual(true);
			}
			
			inherit.setVisibility(CPPVisibility.PUBLIC);
			cls.getBases().add(inherit);
			return inherit;
		}
		return null;
	}
	
	public void transform(InterfaceRealization realization, CPPContext model) {
		CPPGenerator generator = model.generator;
		CPPTypeManager typeManager = generator.getTypeManager();
		BehavioredClassifier extension = realization.getImplementingClassifier();
		Interface base = realization.getContract();
		
		if (extension == null || base == null)
			return;

		// A typedef'd implementing classifier gets no base class; the
		// realization is ignored with a warning.
		CppPropertyAccessor accessor = generator.newPropertyAccessor(extension);
		if (accessor.isTypedef()) {
			generator.warning(realization, ClassNLS.IgnoredGeneral);
			return;
		}
		
		// The include is added before the type lookups, so it stays even when inherit creates no
		// base.
		model.organizer.addInclude(base, Locations.InHeader);
		CPPDataType extensionType = typeManager.findType(extension);
		CPPDataType baseType = typeManager.findType(base);
		CPPInheritance inheritance = inherit(generator, realization, extensionType, baseType);
		if (inheritance != null)
			generator.setDocumentation(inheritance, realization);
	}

}
