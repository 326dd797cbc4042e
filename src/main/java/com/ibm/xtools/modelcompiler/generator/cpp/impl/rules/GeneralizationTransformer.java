package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.ProtocolTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ClassNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.DependencyNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.EnumerationNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ProtocolNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.TransformNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;

/**
 * Transformer class for translating a UML generalization to C++2 constructs.
 * <p>
 *
 * @generated NOT
 */
public class GeneralizationTransformer {

	/**
	 * The generator.
	 */
	final CPPGenerator generator;

	/**
	 * Transformation context.
	 */
	final CPPContext context;

	/**
	 * The general element. Initialized by the constructor.
	 */
	final Classifier general;

	/**
	 * The generalization relationship element.
	 */
	final Generalization generalization;

	/**
	 * The specific element. Initialized by the constructor.
	 */
	final Classifier specific;

	/**
	 * Local reference to the type manager
	 */
	final CPPTypeManager types;

	/**
	 * Constructor.
	 *
	 * @param generalization
	 *            the generalization relationship element
	 * @param ctx
	 *            the translation context
	 */
	public GeneralizationTransformer(Generalization generalization,
			CPPContext ctx) {
		this.context = ctx;
		this.generator = ctx.generator;
		this.generalization = generalization;
		this.general = generalization.getGeneral();
		this.specific = generalization.getSpecific();
		this.types = ctx.generator.getTypeManager();
	}

	/**
	 * Translates the instance.
	 */
	public void build() {
		if (general == null) {
			generator.warning(generalization, TransformNLS.MissingGeneral);
			return;
		} else if (general.isLeaf()) {
			generator.error(generalization, TransformNLS.ExtendLeaf);
			return;
		}

		if (RTUtils.isCapsule(specific)) {
			capsuleGeneralization();
		} else if (RTUtils.isProtocol(specific)) {
			protocolGeneralization();
		} else if (specific instanceof org.eclipse.uml2.uml.Class
				|| specific instanceof Interface) {
			classGeneralization();
		} else if (specific instanceof Enumeration) {
			generator.warning(generalization, EnumerationNLS.Generalization);
		} else { // Some other type
			generator.warning(generalization, ClassNLS.IgnoredGeneral);
		}
	}

	void capsuleGeneralization() {
		if (!RTUtils.isCapsule(general)) {
			// A capsule may only specialize another capsule
			generator.error(generalization, CapsuleNLS.BadGeneral);
		} else {
			inherit();
		}
	}

	void classGeneralization() {
		CppPropertyAccessor specializationDecoder = generator
				.newPropertyAccessor(specific);
		if (specializationDecoder.isTypedef()) {
			generator.warning(generalization, ClassNLS.IgnoredGeneral);
		} else {
			inherit();
		}
	}

	/**
	 * Adds the general element's header include.
	 */
	void include() {
		context.organizer.addInclude(general, Locations.InHeader);
	}

	/**
	 * Makes the specific type inherit from the general type.
	 */
	void inherit() {
		include(); // Add header
		CPPDataType extension = types.findType(specific);
		CPPDataType base = types.findType(general);
		inherit(extension, base, false);
	}

	// Inherits between the corresponding port types of two protocols
	void inherit(Collaboration specificProtocol,
			Collaboration generalProtocol, boolean base) {
		CPPDataType specificRole = ProtocolTransformer.findPortType(specificProtocol,
				base, types);
		CPPDataType generalRole = ProtocolTransformer.findPortType(generalProtocol,
				base, types);
		inherit(specificRole, generalRole, true);
	}

	// Adds an inheritance of the base to the extension composite type
	void inherit(CPPDataType extension, CPPDataType base,
			boolean isProtocol) {
		if (base != null && extension instanceof CPPCompositeType) {
			CPPCompositeType composite = (CPPCompositeType) extension;
			CPPFactory cppFactory = CPPFactory.eINSTANCE;
			CppPropertyAccessor accessor = generator
					.newPropertyAccessor(generalization);
			CPPInheritance inheritance = cppFactory.createCPPInheritance();
			String instanceArgs = accessor.getInstanceArguments();
			generator.sourceRef(inheritance, general);
			if (instanceArgs == null) {
				inheritance.setBase(base);
			} else {
				CPPTemplateParameterBinding parameterBinding = cppFactory
						.createCPPTemplateParameterBinding();
				parameterBinding.setValueLiteral(instanceArgs);
				CPPTemplateInstantiation instantiation = cppFactory
						.createCPPTemplateInstantiation();
				instantiation.setBasicType(base);
				instantiation.getTemplateActuals().add(parameterBinding);
				inheritance.setBase(instantiation);
			}

			if (accessor.isVirtual()) {
				if (isProtocol) {
					generator.warning(generalization,
							DependencyNLS.VirtualBase);
				} else {
					inheritance.setVirtual(true);
				}
			}
			inheritance.setVisibility(accessor.getVisibility());
			generator.setDocumentation(inheritance, generalization);
			composite.getBases().add(inheritance);
		}
	}

	void protocolGeneralization() {
		if (!RTUtils.isProtocol(general)) {
			generator.error(generalization, ProtocolNLS.BadGeneral);
		} else {
			include();
			Collaboration specificProtocol = (Collaboration) specific;
			Collaboration generalProtocol = (Collaboration) general;
			inherit(specificProtocol, generalProtocol, true);
			inherit(specificProtocol, generalProtocol, false);
		}
	}
}
