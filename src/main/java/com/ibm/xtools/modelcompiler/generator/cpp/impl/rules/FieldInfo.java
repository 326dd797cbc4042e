package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPPointerType;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPReferenceType;
import com.ibm.xtools.cpp2.model.CPPUserCode;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.cpp2.model.CPPVolatileType;
import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.DescriptorNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.PropertyNLS;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Utility class for dealing with an attribute's properties. It also stores an
 * attribute's data type, which may get violated with dimensions if it's an
 * array.
 * <p>
 *
 * @generated NOT
 */
public final class FieldInfo {

	// Used to detect zero, negative number, or * (wildcard) array sizes.
	static final Pattern BadSize = Pattern.compile("0+|-\\s*\\d+|\\*"); //$NON-NLS-1$

	private final CppPropertyAccessor accessor;

	private CPPDataType baseType;

	private CPPExpression descriptor;

	private List<String> dimensions;

	private final Property field;

	private CPPExpression modifier;

	private final String nativeType;

	private final Type umlType;

	private final CPPGenerator generator;

	public FieldInfo(Property property, CppPropertyAccessor accessor,
			String nativeType, Type umlType) {
		this.accessor = accessor;
		this.baseType = null;
		this.descriptor = null;
		this.dimensions = Collections.emptyList();
		this.field = property;
		this.modifier = null;
		this.nativeType = nativeType;
		this.umlType = umlType;
		this.generator = accessor.getGenerator();
	}

	void addDimension(String size) {
		size = (size == null) ? "" : size.trim(); //$NON-NLS-1$
		// Got a size?
		if (size.length() == 0 || BadSize.matcher(size).matches()) {
			generator.warning(this.field, NLS.bind(PropertyNLS.BadDimension,
					size));
			size = "0";//$NON-NLS-1$
		}

		if (dimensions.isEmpty()) {
			dimensions = new ArrayList<String>(1);
		}
		dimensions.add(size);
	}

	/**
	 * Adds a peer or preamble declaration to a given context. If possible, the
	 * declaration is added as a top-level entity. Otherwise, the declaration is
	 * added indirectly, by making it an internal (private) peer of the
	 * composite's top-level owner.
	 * <p>
	 *
	 * @param declaration
	 *            the declaration entity
	 * @param composite
	 *            the composite type
	 * @param context
	 *            the context for representing and organizing the
	 *            transformation's results
	 */
	private void addPeerOrPreamble(CPPDeclaration declaration,
			CPPCompositeType composite, CPPContext context) {
		EObject parent = composite;
		do {
			parent = parent.eContainer();
			// Record any owning composite or namespace
			if (parent instanceof CPPCompositeType) {
				declaration.setOwnerType((CPPCompositeType) parent);
				declaration.setVisibility(CPPVisibility.PRIVATE);
				return;
			}
			if (parent instanceof CPPNamespace) {
				declaration.setNamespace((CPPNamespace) parent);
				return;
			}
		} while (parent != null);
		// Otherwise, add the entity as a top-level declaration
		declaration.setInHeader(false);
		context.addPreamble(declaration);
	}

	/**
	 * Creates and initializes a composite type's data field descriptor,
	 * including a type modifier descriptor, as applicable. The owning class's
	 * preamble is updated accordingly.
	 * <p>
	 *
	 * @param entity
	 *            the composite type entity
	 * @param context
	 *            the context for representing and organizing the
	 *            transformation's results
	 * @return true, if a descriptor has been created; otherwise, false
	 */
	public boolean buildDescriptor(CPPCompositeType entity, CPPContext context) {
		if (!accessor.getAttributeGenerateDescriptor()) {
			return false;
		}
		// Punt for arrays that aren't fully compile time sized.
		if (accessor.getFieldSize() != null
				&& accessor.getFieldSize().length() > 0) {
			return false;
		}

		String descriptorName = accessor.getTypeDescriptor();
		CPPFramework framework = generator.getFramework();
		int indirectionCount = 0;
		CPPDataType baseType = getBaseType();
		CPPDataType lastBaseType = null;

		// Count the number of levels of indirection, and get the base type
		loop: for (;;) {
			if (baseType instanceof CPPPointerType) {
				if (++indirectionCount <= 1) {
					lastBaseType = baseType;
					baseType = ((CPPPointerType) baseType).getBasicType();
					continue;
				}
				baseType = null;
				break loop; // no more than one level of indirection is tolerated
			} else if (baseType instanceof CPPConstType) {
				if (lastBaseType instanceof CPPPointerType) {
					lastBaseType = baseType;
					baseType = ((CPPConstType) baseType).getBasicType();
					continue;
				}
				indirectionCount = 2; // too complex
				baseType = null;
				break loop;
			} else if (baseType instanceof CPPReferenceType
					|| baseType instanceof CPPVolatileType) {
				indirectionCount = 2; // too complex
				baseType = null;
				break loop;
			} else {
				break loop;
			}
		}
		if (descriptorName != null) { // Descriptor specified - easy
			this.descriptor = framework.getAddress(descriptorName);
			// Cap the indirection count at one
			if (indirectionCount > 1) {
				indirectionCount = 1;
			}
		} else if (baseType != null) { // No descriptor specified
			Object o = SourceElement.getSourceEObject(baseType);
			if (o instanceof Type) { // Get the descriptor
				DescriptorUtil.TypeInfo utConfig = new DescriptorUtil.TypeInfo(
						(Type) o, generator);
				Type descriptorType = utConfig.getDescriptorType();
				this.descriptor = utConfig.getDescriptor();
				if (descriptorType instanceof Classifier
						&& !(descriptorType instanceof PrimitiveType)) {
					Classifier ct = (Classifier) descriptorType;
					Node node = generator.getOwningNode(ct);
					if (node != null) {
						if (CPPGenUtils.isTopLevelElement(ct)
								&& !node.isExternal()) {
							context.organizer.addFwRTType(ct, Locations.InBody);
						} else {
							context.organizer.addInclude(ct, Locations.InBody);
						}
					}
				}
			} else if (baseType instanceof CPPPrimitiveType) {
				CPPPrimitiveType primitiveType = (CPPPrimitiveType) baseType;
				StringBuilder sb = new StringBuilder();
				if (primitiveType.isSigned()) {
					sb.append("signed "); //$NON-NLS-1$
				} else if (primitiveType.isUnsigned()) {
					sb.append("unsigned "); //$NON-NLS-1$
				}
				if (primitiveType.isShort()) {
					sb.append("short "); //$NON-NLS-1$
				} else if (primitiveType.isLong()) {
					sb.append("long "); //$NON-NLS-1$
				}
				String name = baseType.getName();
				if (name == null) {
					name = primitiveType.getBasicDataType().getName();
				}
				sb.append(name);
				this.descriptor = DescriptorUtil.getNativeDescriptor(
						sb.toString(), generator);
			}
		}
		if (this.descriptor == null) {
			if (baseType != null) {
				EObject eObject = SourceElement.getSourceEObject(baseType);
				if (eObject != null && eObject.eIsProxy()) {
					InternalEObject proxy = (InternalEObject) eObject;
					// Report the unresolvable reference - if possible
					generator.getModelLoader().getPlatformURIResolver()
							.reportResolverError(proxy.eProxyURI(),
									generator.getMessageList(), null);
				}
			}
			if (indirectionCount > 1) {
				generator.warning(field, DescriptorNLS.TooComplex);
			} else {
				generator.warning(field, DescriptorNLS.NoneAvailable);
			}
			return false;
		}
		// Provide the null type modifier descriptor, i.e. (const RTTypeModifier
		// *) 0
		this.modifier = framework.getExpression("(const RTTypeModifier *)0"); //$NON-NLS-1$
		if (!accessor.generateTypeModifier()) {
			return true;
		} else if (indirectionCount > 1) {
			generator.warning(field, DescriptorNLS.TooComplex);
			return false;
		}
		// Got a type modifier descriptor
		String body = accessor.getNumElementsFunctionBody();
		CPPExpression numElementsFunction;
		if (body == null) {
			if (indirectionCount != 0 || getDimensionCount() != 0) {
				numElementsFunction = framework.RTNumberConstant;
			} else { // Only CPPHasDescriptor
				return true;
			}
		} else {
			CPPFunction nefb = numElementsFunction(entity);
			nefb.setBody(CppModelUtil.newSingletonBlock(newUserCode(body,
					accessor.getElement(), "TargetRTS", //$NON-NLS-1$
					"numElementsFunctionBody"))); //$NON-NLS-1$
			// Register the function in the preamble
			addPeerOrPreamble(nefb, entity, context);
			// Cast the nefb
			numElementsFunction = framework.getExpression(nefb.getName());
			numElementsFunction = CppModelUtil.newCast(numElementsFunction,
					framework.RTNumberFunction);
		}
		// Build a new initializer
		CPPFactory cppFactory = CPPFactory.eINSTANCE;
		CPPCompositeExpression initialValue = cppFactory
				.createCPPCompositeExpression();
		List<CPPExpression> members = initialValue.getExpressions();
		members.add(numElementsFunction);
		members.add(framework.getExpression(getTotalSize()));
		members.add(framework.getInteger(indirectionCount));
		// Create the type modifier descriptor
		String tmName = "rtg_tm_" + entity.getName() + '_' + getName(); //$NON-NLS-1$
		CPPVariable tm = cppFactory.createCPPVariable();
		tm.setInitialValue(initialValue);
		tm.setName(tmName);
		tm.setStatic(true);
		tm.setType(framework.RTTypeModifier);
		tm.setVisibility(CPPVisibility.PRIVATE);
		// Register the variable in the preamble
		addPeerOrPreamble(tm, entity, context);
		this.modifier = framework.getAddress(tmName);
		return true; // We made a type modifier
	}

	CPPUserCode newUserCode(String value, EObject element, String source,
			String feature) {
		CPPUserCode f = CppModelUtil.newUserCode(value);
		generator.sourceRef(f, element, source, feature);
		return f;
	}

	/**
	 * Gets the base data type of the field - that is, the data type, ignoring
	 * array dimensions.
	 * <p>
	 *
	 * @return the base data type of the field, or an array's element data type
	 */
	private CPPDataType getBaseType() {
		if (baseType == null) {
			initialize();
		}
		return baseType;
	}

	/**
	 * Gets the number of dimensions.
	 * <p>
	 *
	 * @return the number of dimensions, which is zero for a scalar
	 */
	public int getDimensionCount() {
		if (baseType == null) {
			initialize();
		}
		return dimensions.size();
	}

	/**
	 * Creates a descriptor for the field.
	 * <p>
	 *
	 * @param className
	 *            the textual name of the composite type
	 *
	 * @return a descriptor for the field
	 */
	public CPPExpression getFieldDescriptor(CPPExpression className) {
		CPPFactory cppFactory = CPPFactory.eINSTANCE;
		CPPFramework framework = generator.getFramework();
		CPPCompositeExpression initialValue = cppFactory
				.createCPPCompositeExpression();
		List<CPPExpression> members = initialValue.getExpressions();

		members.add(framework.getString(getName()));
		members.add(CppModelUtil.newFunctionCall("RTOffsetOf", //$NON-NLS-1$
				className, framework.getExpression(getReference("0")))); //$NON-NLS-1$
		members.add(descriptor);
		members.add(modifier);
		return initialValue;
	}

	/**
	 * Gets the field.
	 *
	 * @return the field
	 */
	public Property getField() {
		return field;
	}

	/**
	 * Gets the initializer.
	 * <p>
	 *
	 * @return the initializer associated with the field
	 */
	public String getInitializer() {
		return CppModelUtil.getInitializer(field);
	}

	/**
	 * Gets the initializer kind.
	 * <p>
	 *
	 * @return the initializer kind associated with the field
	 */
	public CppPropertyAccessor.InitializerKind getInitializerKind() {
		return accessor.getInitializerKind();
	}

	private String getName() {
		return RTUtils.getTrimmedName(field);
	}

	/**
	 * Gets an one-dimensional reference qualified by the last dimension's
	 * specified subscript value.
	 * <p>
	 *
	 * @param lastSubscriptValue
	 *            the subscript value for the last dimension
	 * @return a one-dimensional name reference qualifying the corresponding
	 *         last dimension
	 */
	public String getReference(String lastSubscriptValue) {
		String reference = getName();
		int count = getDimensionCount();
		if (count != 0) {
			StringBuilder sb = new StringBuilder(reference);
			while (--count > 0) {
				sb.append("[ 0 ]"); //$NON-NLS-1$
			}
			sb.append("[ ").append(lastSubscriptValue) //$NON-NLS-1$
					.append(" ]"); //$NON-NLS-1$
			reference = sb.toString();
		}
		return reference;
	}

	/**
	 * Gets an one-dimensional reference qualified by the dimension count using
	 * the specified subscript base value as a subscript value suffix.
	 * <p>
	 *
	 * @param dimensionSubscriptBase
	 *            the base subcript value for all dimensions
	 * @return a one-dimensional name reference qualified by the dimension count
	 *         using the specified subscript base value as a subscript value
	 *         suffix
	 */
	public String getMultiDimReference(String dimensionSubscriptBase) {
		String reference = getName();
		int count = getDimensionCount();
		if (count == 0) {
			return reference;
		}
		StringBuilder sb = new StringBuilder(reference);
		for (int i = 0; i < count; ++i) {
			sb.append("[ ").append(dimensionSubscriptBase) //$NON-NLS-1$
					.append(i).append(" ]"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * Gets the total size.
	 * <p>
	 *
	 * @return the total size, accounting for dimensional representation
	 */
	public String getTotalSize() {
		if (baseType == null) {
			initialize();
		}
		if (dimensions.isEmpty()) {
			return "1"; // scalar //$NON-NLS-1$
		}
		StringBuilder totalSize = new StringBuilder();
		boolean first = true;
		for (String dimension : dimensions) {
			if (!first) {
				totalSize.append(" * "); //$NON-NLS-1$
			} else {
				first = false;
			}
			totalSize.append('(').append(dimension).append(')');
		}
		return totalSize.toString();
	}

	/**
	 * Gets the dimenstions.
	 * <p>
	 * Dimensions are represented by expressions accounting for size
	 * sub-elements for a macro, enumeration, class constant, or extern data.
	 *
	 * @return the dimensions, represented as an array of expressions
	 */
	public String[] getDimenstions() {
		if (baseType == null) {
			initialize();
		}
		return dimensions.toArray(new String[dimensions.size()]);
	}

	private void initialize() {
		CPPDataType base = generator.getPropertyType(field, nativeType,
				umlType);
		while (base instanceof CPPArrayType) {
			CPPArrayType array = (CPPArrayType) base;
			addDimension(array.getSize());
			base = array.getBasicType();
		}
		if (base == null) {
			generator.error(this.field, PropertyNLS.BadType);
			base = generator.getFramework().INT;
		}
		this.baseType = base;
	}

	/**
	 * Checks if the field is public.
	 * <p>
	 *
	 * @return true, if the field is public; otherwise, false
	 */
	public boolean isPublic() {
		return field.getVisibility() == VisibilityKind.PUBLIC_LITERAL;
	}

	/**
	 * Checks if the field is read-only.
	 * <p>
	 *
	 * @return true, if the field is read-only; otherwise, false
	 */
	public boolean isReadOnly() {
		return (field.isReadOnly() || CPPTypeManager.isConst(getBaseType()));
	}

	private CPPFunction numElementsFunction(CPPCompositeType entity) {
		CPPFactory cppFactory = CPPFactory.eINSTANCE;
		CPPFramework framework = generator.getFramework();
		CPPFunction result = cppFactory.createCPPFunction();
		result.setName("rtg_nefb_" + entity.getName() + '_' + getName()); //$NON-NLS-1$
		result.setReturnType(framework.INT);
		result.setStatic(true);
		CPPTypeManager typeManager = generator.getTypeManager();
		CppModelUtil.newParameter(result, "modifier", typeManager.getPointer( //$NON-NLS-1$
				framework.RTTypeModifier));
		CppModelUtil.newParameter(result, "source", typeManager.getPointer( //$NON-NLS-1$
				typeManager.getConst(entity)));
		return result;
	}
}
