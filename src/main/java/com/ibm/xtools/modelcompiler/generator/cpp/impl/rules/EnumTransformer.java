/*
 * Turns a UML enumeration into a C++ enum in the generated model. createType makes the named,
 * empty CPPEnum that the type manager holds, and transform later looks it up, places it in its
 * container, attaches documentation, and adds one CPPEnumLiteral per owned UML literal, each
 * inserted through a fresh child context of the enum.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPEnumLiteral;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

public class EnumTransformer {
	
	protected final CPPTransformer transformer;
	protected final CPPGenerator generator;
	protected final CPPContext context;		
	
	public EnumTransformer(CPPTransformer transformer, CPPContext context) {
		this.transformer  = transformer;
		this.generator = transformer.generator;
		this.context = context;
	}
	
	/**
	 * Creates only the name and source reference; literals, container and header placement are
	 * added later by transform.
	 */
	public static CPPDataType createType(CPPGenerator generator, Enumeration umlEnum) {
		CPPEnum cppEnum = CPPFactory.eINSTANCE.createCPPEnum();
		CPPGenUtils.setName(cppEnum, umlEnum);
		generator.sourceRef(cppEnum, umlEnum, SourceElement.RegionKind.TYPE_NAME_DECLARATION);
		return cppEnum;
	}
	
	protected CPPEnum transform(Enumeration umlEnum) { 
		// Relies on a CPPEnum already registered for this enumeration; when none is found an error
		// is reported on the enumeration and null is returned.
		CPPEnum cppEnum = (CPPEnum) generator.getTypeManager().findType(umlEnum);
		if (cppEnum == null) {
			generator.error(umlEnum, "Cannot translate this enumeration");			
			return null;
		}		
		CppPropertyAccessor accessor = generator.newPropertyAccessor(umlEnum);
		transformer.addPrefaceAndEnding(accessor, context);	
		transformer.setContainer(cppEnum, umlEnum, this.context);
		
		generator.setDocumentation(cppEnum, true, umlEnum);

		cppEnum.setInBody(false);
		// The enum never goes into the body file, and it appears in the header only when the
		// class-generation property allows it.
		cppEnum.setInHeader(accessor.generateClass());
		// Each literal gets its own new context whose parent is the C++ enum, so literals are
		// inserted into that enum in model order.
		umlEnum.getOwnedLiterals().forEach(lit -> transformEnumLiteral(lit, transformer.newContext(context, cppEnum) ));	
		return cppEnum;
	}
	
	protected void transformEnumLiteral(EnumerationLiteral element, CPPContext context) {
		CppPropertyAccessor accessor = generator.newPropertyAccessor(element);
		CPPEnumLiteral literal = CPPFactory.eINSTANCE.createCPPEnumLiteral();
		generator.sourceRef(literal, element);
		generator.setDocumentation(literal, true, element);
		CPPGenUtils.setName(literal, element);
		CPPGenUtils.addPrefaceAndEnding(literal, Locations.InHeader, accessor);		
		// A literal without a specification gets no explicit value and keeps C++'s implicit
		// numbering; otherwise the specification's string value is used as written.
		if (element.getSpecification() != null) {
			literal.setValue(element.getSpecification().stringValue());
		}
		transformer.insert(literal, context);				
	}
}
