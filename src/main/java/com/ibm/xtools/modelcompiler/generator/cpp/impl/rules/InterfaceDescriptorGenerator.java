/*
 * Builds the runtime type descriptor of a UML interface by filling in AbstractDescriptorGenerator
 * hooks for an interface mapped to a C++ composite type. generate asks canAccept whether a
 * descriptor should be built, then runs build on a CompositeDescriptor; other node kinds get
 * nothing. The descriptor is abstract, has no fields and no init or copy code, and takes its super
 * type and super descriptor from the first general. It encodes and decodes as an RTEnumerated when
 * the interface has a super named RTEnumerated, and as a struct otherwise.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.DescriptorNLS;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interface;

public class InterfaceDescriptorGenerator {
	
	private static final class CompositeDescriptor extends AbstractDescriptorGenerator<Interface, CPPCompositeType, FieldInfo> {
		private final boolean isRTEnumerated;
		public CompositeDescriptor(EObject elem, CPPNode node,
				CPPContext ctx) {
			super(elem, node, ctx);
			// Computed once, because both the encode and the decode hook choose their framework
			// function from it.
			isRTEnumerated = RTUtils.hasSuperNamed(umlType, "RTEnumerated");
		}
		@Override
		protected boolean isAbstractType() {
			return true;
		}
		@Override
		protected String defaultCopyCode() {
			return null; 
		}
		@Override
		protected CPPExpression defaultDecodeFunction() {
			if (isRTEnumerated) return framework.RTEnumerated_decode;
			else return framework.RTstruct_decode;
		}
		@Override
		protected String defaultDestroyCode() {
			// Destroys through an explicit destructor call on target, e.g. target->~Shape() for a
			// type named Shape, unless a destructor is generated with non-public visibility. The
			// destroy function itself is the framework no-op.
			if (hasPublicDestructor())
				return "target->~" + cppType.getName() + "()";
			return null; 
		}
		@Override
		protected CPPExpression defaultDestroyFunction() {
			return framework.RTnop_destroy;
		}
		@Override
		protected CPPExpression defaultEncodeFunction() {
			if (isRTEnumerated) return framework.RTEnumerated_encode;
			else return framework.RTstruct_encode;
		}
		@Override
		protected String defaultInitCode() {
			return null; 
		}
		@Override
		protected CPPDataType getCppSuper() {
			List<Classifier> generals = umlType.getGenerals();
			if (!generals.isEmpty()) {
				return types.findType(generals.get(0));
			}
			return null;
		}
		@Override
		protected List<FieldInfo> getFields() {
			return Collections.emptyList();
		}
		@Override
		protected CPPExpression getSuperDescriptor() {
			// Only the first general counts. When it has no descriptor, an error names it and the
			// base implementation's descriptor is returned instead.
			List<Classifier> generals = umlType.getGenerals();
			if (!generals.isEmpty()) {
				Classifier general = generals.get(0);
				if (general != null) {
					CPPExpression desc = DescriptorUtil.getDescriptor(general, generator);
					if (desc != null)
						return desc;
					generator.error(umlType, NLS.bind(DescriptorNLS.NoSuperDescriptor,
							RTUtils.getTrimmedName(general)));
				}
			}
			return super.getSuperDescriptor();
		}
		private boolean hasPublicDestructor() {
			if (accessor.generateDestructor()) {
				if (accessor.getDestructorVisibility() != CPPVisibility.PUBLIC) {
					return false;
				}
			}
			return true;
		}
	}

	public static boolean canAccept(EObject elem, CPPContext context) {
		return AbstractDescriptorGenerator.shouldBuildFor(elem, context.generator);
	}

	public static void generate(Interface iface, CPPNode node,
			CPPContext ctx) {
		if (canAccept(iface, ctx)) {
			if (node instanceof CPPCompositeType) {
				new CompositeDescriptor(iface, node, ctx).build();
			}
		}
	}
}
