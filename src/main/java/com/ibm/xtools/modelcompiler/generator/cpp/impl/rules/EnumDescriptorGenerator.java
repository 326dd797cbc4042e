/*
 * Builds the run-time type descriptor for a UML enumeration by supplying the enum-specific pieces
 * to AbstractDescriptorGenerator. The defaults copy by assignment, initialise to the enum cast
 * from zero, use the framework's enum encode and decode functions, and destroy with a no-op. The
 * field list is one entry per named literal that allows descriptor generation, emitted as a static
 * array placed beside the C++ enum. generate is the entry point and builds nothing when
 * shouldBuildFor rejects the element.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

public class EnumDescriptorGenerator {

	/**
	 * The cppNode passed in is cast to CPPEnum, so it must be the C++ enum that was generated for
	 * umlType.
	 */
	static final class EnumDescriptor extends AbstractDescriptorGenerator<Enumeration,CPPEnum,Literal> {
		
		private final CPPEnum cppEnum;
		
		public EnumDescriptor(EObject umlNode, CPPNode cppNode, CPPContext context) {
			super(umlNode, cppNode, context);
			this.cppEnum = (CPPEnum)cppNode;
		}

		@Override
		protected String defaultCopyCode() {
			return "*target = *source";
		}

		@Override
		protected CPPExpression defaultDecodeFunction() {
			return framework.RTenum_decode;
		}

		@Override
		protected String defaultDestroyCode() {
			return null;
		}

		@Override
		protected CPPExpression defaultDestroyFunction() {
			return framework.RTnop_destroy;
		}

		@Override
		protected CPPExpression defaultEncodeFunction() {
			return framework.RTenum_encode;
		}

		@Override
		protected String defaultInitCode() {
			// For an enum named Color this yields `*target = (Color)0`.
			return "*target = (" + cppEnum.getName() + ")0";
		}

		/**
		 * Emits a static variable `rtg_<EnumName>_literals` whose initializer lists one field
		 * descriptor per literal, and returns its fully qualified name as the expression used in
		 * the enclosing descriptor.
		 */
		@Override
		protected CPPExpression fieldDescriptors(List<Literal> fields) {
			String name = cppEnum.getName();
			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> values = init.getExpressions();
			CPPVariable array;
			for (Literal field : fields) {
				values.add(field.descriptor(framework));
			}
			CppModelUtil.addAsPeerOf(array = factory.createCPPVariable(), cppEnum);
			// The array goes into the header only when the enum is nested in a type, where it is a
			// static member beside the enum.
			array.setInHeader(CppModelUtil.getOwnerType(array) != null);
			array.setInitialValue(init);
			array.setName("rtg_" + name + "_literals");
			array.setStatic(true);
			array.setType(framework.RTFieldDescriptorArray);
			return framework.getExpression(array.getFullyQualifiedName());
		}

		@Override
		protected List<Literal> getFields() {
			List<EnumerationLiteral> umlLiterals = umlType.getOwnedLiterals();
			List<Literal> literals = new ArrayList<Literal>(umlLiterals.size());
			String name;
			for (EnumerationLiteral literal : umlLiterals) {
				// Literals whose trimmed name is empty are skipped before the per-literal
				// descriptor setting is consulted.
				if ((name = RTUtils.getTrimmedName(literal)).length() == 0) continue;
				CppPropertyAccessor literalAccessor = generator.newPropertyAccessor(literal);
				if (!literalAccessor.getAttributeGenerateDescriptor()) continue;
				literals.add(new Literal(name));
			}
			return literals;
		}

		@Override
		protected void setSourceElement(CPPDeclaration decl,
				TypeDescriptorSourceElementKind kind) {
			// The kind argument is ignored: any declaration without a source element is mapped to
			// the enumeration's definition region.
			if (decl == null) return;
			if (decl.getSourceElement() != null) return;
			Enumeration umlEnum = umlType;
			generator.sourceRef(decl, umlEnum, SourceElement.RegionKind.DEFINITION);
		}
	}
	
	/**
	 * Holds one literal's name and turns it into a field descriptor initializer.
	 */
	private static final class Literal {
		
		private final String name;
		
		public Literal(String name) {
			super();
			this.name = name;
		}
		
		/**
		 * The initializer has four entries in order: name string, the literal itself cast to
		 * RTFieldOffset, a null type, and a null modifier pointer.
		 */
		public CPPExpression descriptor(CPPFramework framework) {
			CPPFactory factory = CPPFactory.eINSTANCE;
			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> values = init.getExpressions();
			values.add(framework.getString(this.name));
			values.add(offset(framework));
			values.add(framework.RTType_null);
			values.add(modifier(framework));
			return init;
		}
		
		private CPPExpression modifier(CPPFramework framework) {
			return framework.getExpression("(const RTTypeModifier *)0");
		}

		private CPPExpression offset(CPPFramework framework) {
			// The offset slot carries the enumerator's value, such as `(RTFieldOffset)Red`, rather
			// than a memory offset.
			return CppModelUtil.newCast(framework.getExpression(this.name), framework.RTFieldOffset);
		}
		
	}

	
	public static void generate(EObject umlNode, CPPNode cppNode, CPPContext context) {
		if (!AbstractDescriptorGenerator.shouldBuildFor( umlNode, context.generator)) return;
		
		new EnumDescriptor(umlNode, cppNode, context).build();
	}
}
