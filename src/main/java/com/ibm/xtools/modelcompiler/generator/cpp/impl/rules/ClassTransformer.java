/*
 * Maps UML classes onto C++ model types. createType makes either a typedef (for a class with
 * template bindings, or one marked as a typedef) or a composite type with template formals.
 * transform then looks that type up through the type manager and fills in its implementation type,
 * container, documentation, header/body placement, includes and user declarations.
 * buildInstantiation turns a UML template binding into a C++ template instantiation, placing
 * actuals by the positions from getFormals and falling back to defaults, the framework int type or
 * the literal "0", with warnings, when an actual is missing or cannot be resolved.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstructedType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPPointerType;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateValueParameter;
import com.ibm.xtools.cpp2.model.CPPTypedef;
import com.ibm.xtools.cpp2.model.CPPUserDeclaration;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.RTRedefUtil;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ClassNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.PropertyNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.TemplateNLS;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateParameterSubstitution;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.Type;

public class ClassTransformer
{
	protected final CPPGenerator generator;

	protected final CPPContext context;

	protected final CPPTransformer transformer;

	public ClassTransformer(CPPTransformer transformer, CPPContext context)
	{
		generator = transformer.generator;
		this.context = context;
		this.transformer = transformer;
	}

	/**
	 * <p>Add template formals to cppComposite which is being built from the <code>classifier</code>.
	 * @param generator
	 * @param cppComposite
	 * @param classifier
	 */
	public static void addTemplateFormals(CPPGenerator generator,
										  CPPCompositeType cppComposite, Classifier classifier)
	{
		// Only a classifier that owns a template signature gets formals; for any other classifier
		// the composite's formal list is left untouched.
		TemplateSignature signature = classifier.getOwnedTemplateSignature();
		if (signature == null)
			return;

		CPPFactory factory = CPPFactory.eINSTANCE;
		List<CPPTemplateParameter> formals = cppComposite.getTemplateFormals();

		// Set once any earlier parameter has a default. A later parameter without one is then
		// reported, as a warning for type parameters and an error for value parameters. For
		// example, <A = X, B> reports B.
		boolean haveDefault = false;
		CPPTypeManager types = generator.getTypeManager();
		for (TemplateParameter param : signature.getOwnedParameters())
		{
			ParameterableElement parameteredElement = param.getParameteredElement();
			if (parameteredElement instanceof Classifier)
			{
				ParameterableElement element = param.getDefault();
				CPPTemplateTypeParameter typeParam = factory.createCPPTemplateTypeParameter();

				if (element instanceof Classifier)
				{
					CPPDataType cppDef = types.findType((Classifier) element);
					if (cppDef != null)
					{
						typeParam.setDefaultType(cppDef);
						haveDefault = true;
					}
					else
					{
						// A default that does not map to a known C++ type is dropped, and
						// haveDefault is not set for it.
						generator.warning(param, TemplateNLS.UnknownDefault);
					}
				}
				else
				{
					if (haveDefault)
					{
						generator.warning(param, TemplateNLS.Default);
					}
				}

				typeParam.setName(RTUtils.getTrimmedName((Classifier) parameteredElement));
				formals.add(typeParam);
			}
			else if (parameteredElement instanceof Property)
			{
				String nativeType;
				CppPropertyAccessor accessor = generator.newPropertyAccessor(parameteredElement);
				nativeType = accessor.getNativeType();
				Property property = (Property) parameteredElement;
				Type umlType = null;
				// A native type from the property accessor takes precedence, and the UML type is
				// looked up only when there is none. A property with neither is skipped, so no
				// formal is emitted for it, matching the filter in getFormals.
				if (nativeType == null)
				{
					umlType = RTRedefUtil.getType(property, property);
					if (umlType == null)
					{
						generator.warning(property, PropertyNLS.Untyped);
						continue;
					}
				}
				CPPTemplateValueParameter valueParam = factory.createCPPTemplateValueParameter();
				String defValue = CppModelUtil.getInitializer(property);
				if (defValue != null)
				{
					valueParam.setDefaultValue(defValue);
					haveDefault = true;
				}
				else
				{
					// TODO Should properties inherit default values from ancestors?

					if (haveDefault)
						generator.error(param, TemplateNLS.Default);
				}

				valueParam.setName(RTUtils.getTrimmedName(property));
				// One of nativeType and umlType may be null here, since umlType is only fetched
				// when nativeType is missing.
				valueParam.setType(types.findType(property, nativeType, umlType));
				formals.add(valueParam);
			}
			else
			{
				// Parametered elements that are neither classifiers nor properties produce no
				// formal.
				generator.warning(param, TemplateNLS.Parameter);
			}
		}
	}

	/**
	 * Appends three header-located user declaration blocks in public, protected, private order,
	 * each traced back to its property on the accessor's element.
	 */
	public static void addUserDeclarations(CPPGenerator generator,
										   EList<CPPDeclaration> declarations, CppPropertyAccessor accessor)
	{
		Element element = accessor.getElement();

		CPPUserDeclaration pub =
				CppModelUtil.newUserDecl(accessor.getPublicDeclarations(),
										 CPPVisibility.PUBLIC,
										 Locations.InHeader);
		generator.sourceRef(pub, element, "General", "publicDeclarations");

		CPPUserDeclaration prot =
				CppModelUtil.newUserDecl(accessor.getProtectedDeclarations(),
										 CPPVisibility.PROTECTED,
										 Locations.InHeader);
		generator.sourceRef(prot, element, "General", "protectedDeclarations");

		CPPUserDeclaration priv =
				CppModelUtil.newUserDecl(accessor.getPrivateDeclarations(), CPPVisibility.PRIVATE,
										 Locations.InHeader);
		generator.sourceRef(priv, element, "General", "privateDeclarations");

		CPPTransformer.add(declarations, pub);
		CPPTransformer.add(declarations, prot);
		CPPTransformer.add(declarations, priv);
	}

	public CPPDataType buildInstantiation(TemplateBinding binding)
	{
		TemplateSignature signature = binding.getSignature();
		// The framework int type is the fallback result wherever the template or an actual cannot
		// be resolved.
		CPPDataType intType = generator.getFramework().INT;
		CPPTypeManager types = generator.getTypeManager();
		CPPDataType cppTemplate = null;
		if (signature != null)
		{
			TemplateableElement template = signature.getTemplate();
			if (template instanceof Classifier)
				cppTemplate = types.findType((Classifier) template);
		}

		// An unresolvable template yields plain int rather than an instantiation.
		if (cppTemplate == null)
		{
			generator.warning(binding, TemplateNLS.UnknownTemplate);
			return intType;
		}

		CPPFactory factory = CPPFactory.eINSTANCE;
		// Uses the same filter as addTemplateFormals, so indices line up with the emitted C++
		// formals. For example, a signature (T, untyped p, N) gives formals [T, N], and a
		// substitution for N lands at index 1.
		List<TemplateParameter> formals = getFormals(signature);
		int max = -1;
		// subs is indexed by formal position; max ends as the highest position that has an
		// explicit substitution, or -1 if none matched.
		TemplateParameterSubstitution[] subs = new TemplateParameterSubstitution[formals.size()];

		for (TemplateParameterSubstitution substitution : binding.getParameterSubstitutions())
		{
			// A substitution whose formal was filtered out or is not in the signature is warned
			// about and ignored. A second substitution for the same formal overwrites the first.
			int index = formals.indexOf(substitution.getFormal());
			if (index == -1)
			{
				generator.warning(substitution, TemplateNLS.UnknownFormal);
			}
			else
			{
				subs[index] = substitution;
				max = Math.max(max, index);
			}
		}

		CPPTemplateInstantiation instantiation = factory.createCPPTemplateInstantiation();
		instantiation.setBasicType(cppTemplate);

		CPPDataType cppType;
		final List<CPPTemplateParameterBinding> cppActuals = instantiation.getTemplateActuals();
		// Actuals are emitted only up to max, so trailing formals without substitutions are
		// omitted. Gaps before max are filled explicitly. With formals [T, U, V] and only U bound,
		// max is 1: T gets its default, U its actual, and V is left out.
		for (int index = 0; index <= max; ++index)
		{
			CPPTemplateParameterBinding cppActual = factory.createCPPTemplateParameterBinding();
			// The binding is added before it is filled, so every position up to max has an entry
			// and later actuals keep their positions.
			cppActuals.add(cppActual);

			TemplateParameterSubstitution substitution = subs[index];
			ParameterableElement param;
			if (substitution == null)
			{
				// A gap before a bound position has to spell out the formal's default, because a
				// later actual follows it.
				TemplateParameter formal = formals.get(index);
				param = formal.getParameteredElement();
				if (param instanceof Classifier)
				{
					ParameterableElement element = formal.getDefault();
					if (element instanceof Classifier)
					{
						cppType = types.findType((Classifier) element);
						if (cppType == null)
						{
							generator.warning(param, TemplateNLS.UnknownDefault);
							cppType = intType;
						}
					}
					else
					{
						generator.warning(binding,
										  NLS.bind(TemplateNLS.ActualRequired,
												   ((Classifier) param).getName()));
						cppType = intType;
					}

					cppActual.setType(cppType);
				}
				else if (param instanceof Property)
				{
					String defValue = CppModelUtil.getInitializer((Property) param);
					if (defValue == null)
					{
						generator.warning(binding,
										  NLS.bind(TemplateNLS.ActualRequired,
												   ((Property) param).getName()));
						// A value parameter with no initializer falls back to the literal "0".
						defValue = "0"; //$NON-NLS-1$
					}

					cppActual.setValueLiteral(defValue);
				}
			}
			else
			{
				// An explicit substitution: type formals need a classifier actual, and value
				// formals take the actual property's initializer text.
				ParameterableElement actual = substitution.getActual();
				TemplateParameter formal = substitution.getFormal();
				param = formal.getParameteredElement();
				if (param instanceof Classifier)
				{
					if (actual instanceof Classifier)
					{
						cppType = types.findType((Classifier) actual);
						if (cppType == null)
						{
							generator.warning(substitution, TemplateNLS.UnknownActual);
							cppType = intType;
						}
					}
					else
					{
						generator.warning(substitution, TemplateNLS.UnknownActual);
						cppType = intType;
					}

					cppActual.setType(cppType);
				}
				else if (param instanceof Property)
				{
					String defValue;
					if (actual instanceof Property)
					{
						// The actual property's initializer text becomes the literal passed to the
						// template.
						defValue = CppModelUtil.getInitializer((Property) actual);
						if (defValue == null)
						{
							generator.warning(binding,
											  NLS.bind(TemplateNLS.ActualRequired,
													   ((Property) param).getName()));
							defValue = "0"; //$NON-NLS-1$
						}
					}
					else
					{
						generator.warning(substitution, TemplateNLS.UnknownActual);
						defValue = "0"; //$NON-NLS-1$
					}

					cppActual.setValueLiteral(defValue);
				}
			}
		}

		return instantiation;
	}

	public static CPPDataType createType(CPPGenerator generator, final org.eclipse.uml2.uml.Class classifier)
	{
		CPPFactory factory = CPPFactory.eINSTANCE;
		CPPDataType type;
		// A bound class becomes a typedef. Its target is set later in transform from the first
		// binding via buildInstantiation.
		if (!classifier.getTemplateBindings().isEmpty())
		{
			// a template instantiation (uml binding) can assume nothing more than a typedef
			type = factory.createCPPTypedef();
		}
		else
		{
			CppPropertyAccessor accessor = generator.newPropertyAccessor(classifier);
			if (accessor.isTypedef())
			{
				type = factory.createCPPTypedef();
			}
			else
			{
				CPPCompositeType composite = factory.createCPPCompositeType();
				composite.setKind(accessor.getClassKind());
				// Template formals are only attached to composite types; typedefs never carry
				// them.
				addTemplateFormals(generator, composite, classifier);
				type = composite;
			}
		}

		CPPGenUtils.setName(type, classifier);
		generator.sourceRef(type, classifier, SourceElement.RegionKind.TYPE_NAME_DECLARATION);
		return type;
	}

	/**
	 * Strips constructed-type layers, for example an instantiation down to its template, until
	 * reaching a non-constructed type, and returns that type's source classifier. A pointer type
	 * or null at any step ends the walk with null.
	 */
	public static Classifier getBasicClassifier(CPPDataType type)
	{
		// Find the topmost element
		while (type != null && !(type instanceof CPPPointerType))
		{
			if (type instanceof CPPConstructedType)
				type = ((CPPConstructedType) type).getBasicType();
			else
			{
				// The source may be held directly or wrapped in a SourceElement, which is
				// unwrapped with getSourceEObject.
				Object element = type.getSourceElement();
				if (element instanceof SourceElement)
					element = SourceElement.getSourceEObject(type);
				if (element instanceof Classifier)
					return (Classifier) element;

				return null;
			}
		}

		return null;
	}

	/**
	 * Keeps classifier parameters and property parameters that have a UML or native type, in
	 * signature order; untyped properties are left out.
	 */
	List<TemplateParameter> getFormals(TemplateSignature signature)
	{
		List<TemplateParameter> formals = new ArrayList<TemplateParameter>();
		for (TemplateParameter param : signature.getOwnedParameters())
		{
			final ParameterableElement elem = param.getParameteredElement();
			if (elem instanceof Classifier)
			{
				formals.add(param);
			}
			else if (elem instanceof Property)
			{
				Property property = (Property) elem;
				Type type = RTRedefUtil.getType(property, property);
				if (type != null)
				{
					formals.add(param);
					continue;
				}

				CppPropertyAccessor accessor = generator.newPropertyAccessor(property);
				String nativeType = accessor.getNativeType();
				if (nativeType != null)
				{
					formals.add(param);
				}
			}
		}
		return formals;
	}

	protected CPPDataType transform(org.eclipse.uml2.uml.Class umlClassifier)
	{
		CppPropertyAccessor accessor = generator.newPropertyAccessor(umlClassifier);
		CPPTypeManager typeMgr = generator.getTypeManager();

		// The C++ type must already be known to the type manager; otherwise an error is reported
		// and nothing is generated.
		CPPDataType target = typeMgr.findType(umlClassifier);
		if (target == null)
		{
			generator.error(umlClassifier, "Cannot translate/find class '%s'", umlClassifier); //$NON-NLS-1$
			return null;
		}

		// Preface and ending are added for both typedef and composite targets before either branch
		// runs.
		transformer.addPrefaceAndEnding(accessor, context);

		if (target instanceof CPPTypedef)
		{
			CPPTypedef type = (CPPTypedef) target;

			// With class generation off, the typedef is kept out of the header and its target type
			// is not set.
			if (!accessor.generateClass())
			{
				type.setInHeader(false);
			}
			else
			{
				CPPDataType implType;
				final List<TemplateBinding> bindings = umlClassifier.getTemplateBindings();
				final int count = bindings.size();
				// An unbound typedef takes its target from the implementation type string,
				// resolved as a native type; without one, an error is reported and null is
				// returned.
				if (count == 0)
				{
					String impl = accessor.getImplementationType();
					if (impl == null)
					{
						generator.error(umlClassifier, ClassNLS.NoImpl);
						return null;
					}
					implType = typeMgr.findNative(impl, umlClassifier);
				}
				else
				{
					// Only the first binding is used; extra bindings just produce a warning.
					if (count > 1)
						generator.warning(umlClassifier, TemplateNLS.Bindings);

					implType = buildInstantiation(bindings.get(0));
				}

				type.setType(implType);
			}

			transformer.setContainer(type, umlClassifier, context);
			generator.setDocumentation(type, true, umlClassifier);

			// Typedefs never go in the body, only in the header when enabled.
			type.setInBody(false);

			// Include the header of the classifier underlying the typedef.
			Classifier classifier = getBasicClassifier(type.getType());
			if (classifier != null)
			{
				context.organizer.addInclude(classifier, Locations.InHeader);
			}
		}
		else if (target instanceof CPPCompositeType)
		{
			CPPCompositeType type = (CPPCompositeType) target;

			transformer.transformGeneralizations(umlClassifier, context);
			transformer.setContainer(type, umlClassifier, context);
			generator.setDocumentation(type, true, umlClassifier);

			// The composite goes into both body and header exactly when class generation is on.
			type.setInBody(accessor.generateClass());

			// TODO Why is this moved into the body when we have dependency tracing?
			type.setInHeader(type.isInBody());
			// User declarations are appended after generalizations and container setup, ending the
			// member list with the public, protected and private blocks.
			addUserDeclarations(generator, type.getTypeMembers(), accessor);
		}

		return target;
	}
}
