package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPBasicDataTypes;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPPointerType;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPReferenceType;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.cpp2.model.CPPVolatileType;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGeneratorRef;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPGenUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.ClassTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.InterfaceTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.CapsuleTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.ProtocolTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ParameterNLS;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ElementImport;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * Type definitions and lookup/resolution
 */
public final class CPPTypeManager implements ICPPGeneratorRef {
	private static final class MapBuilder {
		public static Map<String, NamedElement> buildFor(CPPTypeManager theManager,
				Namespace theNamespace) {
			return new MapBuilder(theManager).buildFor(theNamespace);
		}

		private final CPPTypeManager manager;
		private final Map<String, NamedElement> members;
		private final Set<NamedElement> visited;

		private MapBuilder(CPPTypeManager theManager) {
			manager = theManager;
			members = new HashMap<String, NamedElement>();
			visited = new HashSet<NamedElement>();
		}

		private boolean addType(Classifier type, boolean follow) {
			if (visited.add(type)==false)
				return false;
			
			String name = RTUtils.getTrimmedName(type);
			if (name.length() != 0) {
				if (!members.containsKey(name)) {
					if (isType(type) && manager.findType(type) != null) {
						members.put(name, type);
					}
				}
			}
			
			if (follow) {
				for (Dependency dep : type.getClientDependencies()) {
					for (Element client : dep.getTargets()) {
						if (client instanceof Classifier)
							addType((Classifier) client, false);
					}
				}
				
				// include types referenced through associations in the search
				for (Property attribute : type.getAttributes()) {
					if (attribute.getAssociation()==null)
						continue;
					
					Type attrType = attribute.getType();
					if ((attrType == type) || !(attrType instanceof Classifier))
						continue;
					
					addType((Classifier) attrType, false);
				}
			}
			
			return true;
		}

		private Map<String, NamedElement> buildFor(Namespace ns) {
			if (ns instanceof Classifier)
			{
				RTUtils.allParentsBFS((Classifier)ns, parent -> {
						if (!addType(parent, true))
							return;
						
						for (Element child : parent.getOwnedElements())
							if (child instanceof Classifier) {
								addType((Classifier)child, false);
							}

						for (ElementImport ei : parent.getElementImports()) {
							String aliasName = ei.getName();
							if (aliasName == null)
								continue;
							aliasName = aliasName.trim();
							if (aliasName.length()==0 || members.containsKey(aliasName))
								continue;
							PackageableElement element = ei.getImportedElement();
							if (element instanceof Classifier) {
								members.put(aliasName, element);
							}
						}
					});
			} else if (ns instanceof org.eclipse.uml2.uml.Package) {
				for (NamedElement member : ns.getMembers()) {
					if (member instanceof Classifier) {
						addType((Classifier) member, false);
					} else {
						String name = RTUtils.getTrimmedName(member);
						if (name.length() != 0) {
							if (!members.containsKey(name)) {
								members.put(name, member);
							}
						}
					}
				}
			}

			return members;
		}

	}

	private static final class PrimitiveMapCreator {
		private static final int LONG = 0x01;
		private static final int SHORT = 0x02;
		private static final int SIGNED = 0x04;
		private static final int UNSIGNED = 0x08;

		private Map<String,CPPPrimitiveType> map;

		public PrimitiveMapCreator() {
		}

		private void add(CPPBasicDataTypes basic, int modifiers,
				String... types) {
			CPPPrimitiveType primitive = CPPFactory.eINSTANCE
					.createCPPPrimitiveType();
			primitive.setBasicDataType(basic);
			primitive.setLong((modifiers & LONG) != 0);
			primitive.setShort((modifiers & SHORT) != 0);
			primitive.setSigned((modifiers & SIGNED) != 0);
			primitive.setUnsigned((modifiers & UNSIGNED) != 0);
			for (String type : types) {
				map.put(type, primitive);
			}
		}

		private void addInt(int modifiers, String... types) {
			add(CPPBasicDataTypes.INT, modifiers, types);
		}

		public Map<String, CPPPrimitiveType> create() {
			map = new HashMap<String,CPPPrimitiveType>();

			// Both word orders of a modifier combination map to the same type
			add(CPPBasicDataTypes.BOOL, 0, "bool"); //$NON-NLS-1$
			add(CPPBasicDataTypes.CHAR, 0, "char"); //$NON-NLS-1$
			add(CPPBasicDataTypes.CHAR, SIGNED, "signed char", //$NON-NLS-1$
					"char signed"); //$NON-NLS-1$
			add(CPPBasicDataTypes.CHAR, UNSIGNED, "unsigned char", //$NON-NLS-1$
					"char unsigned"); //$NON-NLS-1$
			add(CPPBasicDataTypes.DOUBLE, 0, "double"); //$NON-NLS-1$
			add(CPPBasicDataTypes.DOUBLE, LONG, "long double"); //$NON-NLS-1$
			add(CPPBasicDataTypes.FLOAT, 0, "float"); //$NON-NLS-1$
			add(CPPBasicDataTypes.FLOAT, LONG, "long float"); //$NON-NLS-1$
			addInt(0, "int"); //$NON-NLS-1$
			addInt(SIGNED,
					new String[] { "signed", "signed int", "int signed" }); //$NON-NLS-1$
			addInt(UNSIGNED, "unsigned", "unsigned int", "int unsigned"); //$NON-NLS-1$
			addInt(SHORT, "short", "short int", "int short"); //$NON-NLS-1$
			addInt(SHORT | SIGNED, new String[] { "signed short", //$NON-NLS-1$
					"short signed" }); //$NON-NLS-1$
			addInt(SHORT | UNSIGNED, new String[] { "unsigned short", //$NON-NLS-1$
					"short unsigned" }); //$NON-NLS-1$
			addInt(LONG, "long", "long int", "int long"); //$NON-NLS-1$
			addInt(LONG | SIGNED, new String[] { "signed long", //$NON-NLS-1$
					"long signed" }); //$NON-NLS-1$
			addInt(LONG | UNSIGNED, new String[] { "unsigned long", //$NON-NLS-1$
					"long unsigned" }); //$NON-NLS-1$
			add(CPPBasicDataTypes.VOID, 0, "void"); //$NON-NLS-1$
			add(CPPBasicDataTypes.WCHAR_T, 0, "wchar_t"); //$NON-NLS-1$

			return map;
		}
	}

	public enum ParameterType {
		/**
		 * The default parameter type (T&&)
		 */
		@SuppressWarnings("nls")
		Type("T&&"),
		/**
		 * A parameter type with the const modifier (const T&&)
		 */
		@SuppressWarnings("nls")
		ConstType("const T&&"),
		/**
		 * A parameter type with the volatile modifier (volatile T&&)
		 */
		@SuppressWarnings("nls")
		VolatileType("volatile T&&"),
		/**
		 * A parameter type with both the const and volatile modifier (const volatile T&&)
		 */
		@SuppressWarnings("nls")
		ConstVolatileType("const volatile T&&");
		String name;
		ParameterType(String name) {
			this.name = name;
		}

		/**
		 * Return the value of the enum
		 * @return the value
		 */
		public String value() {
			return name();
		}

		/**
		 * Compare this value to the given type
		 * @param type the type to compare
		 * @return true if the types are equal; false if not, or the parameter is null
		 */
		public boolean equals(String type) {
			return name != null && name.equals(type);
		}
	}
	
	private static class Scope {
		static final CPPTypeManager.Scope INVALID_SCOPE = new Scope() {
			@Override
			public NamedElement findMember(String name) {
				return null;
			}

			@Override
			public CPPDataType parse(String type, CPPTypeManager typeManager, Classifier context) {
				return null;
			}
		};

		private final Map<String, NamedElement> members;

		private final Map<String, CPPDataType> parsed;

		public Scope() {
			this(new HashMap<String, NamedElement>());
		}

		private Scope(Map<String, NamedElement> membersMap) {
			members = membersMap;
			parsed = new HashMap<String, CPPDataType>();
		}

		public Scope(CPPTypeManager manager, Namespace namespace) {
			this(MapBuilder.buildFor(manager, namespace));
		}

		public NamedElement findMember(String string) {
			return members.get(string);
		}

		public CPPDataType parse(String type, CPPTypeManager manager,
				Classifier context) {
			CPPDataType result = parsed.get(type);
			if (result != null)
				return result;

			result = CPPTypeParser.parseType(type, manager, context);

			if (result != null)
				parsed.put(type, result);

			return result;
		}
	}

	enum TypeHint {
		Capsule, Class, Protocol, Enumeration, Interface, DataType
	}

	/**
	 * Get a flag indicating whether the given type is considered constant. A
	 * type is constant if the basic-most type is constant
	 * 
	 * @param type
	 *            the type to check
	 */
	public static boolean isConst(CPPDataType type) {
		while (true) {
			if (type instanceof CPPArrayType) {
				type = ((CPPArrayType) type).getBasicType();
			} else if (type instanceof CPPReferenceType) {
				type = ((CPPReferenceType) type).getBasicType();
			} else if (type instanceof CPPVolatileType) {
				type = ((CPPVolatileType) type).getBasicType();
			} else
				break;
		}

		return type instanceof CPPConstType;
	}

	public static boolean isType(Classifier classifier) {
		boolean isType;

		if (classifier instanceof DataType) {
			isType = true;
		} else {
			isType = RTUtils.isPassiveClass(classifier);
		}
		return isType;
	}

	/**
	 * Get a flag indicating whether the given type is considered volatile. A
	 * type is volatile if the basic-most type is volatile
	 * 
	 * @param type
	 *            the type to check
	 */
	public static boolean isVolatile(CPPDataType type) {
		while (true) {
			if (type instanceof CPPArrayType) {
				type = ((CPPArrayType) type).getBasicType();
			} else if (type instanceof CPPReferenceType) {
				type = ((CPPReferenceType) type).getBasicType();
			} else if (type instanceof CPPConstType) {
				type = ((CPPConstType) type).getBasicType();
			} else
				break;
		}

		return type instanceof CPPVolatileType;
	}

	private static List<? extends NamedElement> qualify(
			List<? extends NamedElement> typeCandidates, String[] names) {
		for (int i = 0; ++i < names.length && !typeCandidates.isEmpty();) {
			String attempt = names[i];
			List<NamedElement> newCandidates = new ArrayList<NamedElement>(1);

			for (NamedElement candidate : typeCandidates) {
				if (candidate instanceof Namespace) {
					for (NamedElement element : ((Namespace) candidate)
							.getMembers())
						if (attempt.equals(RTUtils.getTrimmedName(element)))
							newCandidates.add(element);
				}
			}

			typeCandidates = newCandidates;
		}
		return typeCandidates;
	}

	private final Map<Classifier, Type> baseTypes;

	private final Map<CPPDataType, CPPConstType> consts;

	private CPPGenerator generator;

	private final Map<Type, CPPDataType> known;

	private final Map<String, CPPPrimitiveType> natives;

	private final Map<CPPDataType, CPPPointerType> pointers;

	private final Map<String, CPPPrimitiveType> primitives;

	private final Map<CPPDataType, CPPReferenceType> references;

	private final Map<Namespace, Scope> scopes;

	private final Set<Namespace> loopChecker;

	private final Map<Type, CPPExpression> typeDescriptors;

	private final Map<Type, CPPDataType> typedValueTypes;

	private final Map<CPPDataType, CPPVolatileType> volatiles;

	public CPPTypeManager() {
		baseTypes = new HashMap<Classifier, Type>();
		consts = new HashMap<CPPDataType, CPPConstType>();
		known = new HashMap<Type, CPPDataType>();
		natives = new HashMap<String, CPPPrimitiveType>();
		pointers = new HashMap<CPPDataType, CPPPointerType>();
		primitives = new PrimitiveMapCreator().create();
		references = new HashMap<CPPDataType, CPPReferenceType>();
		scopes = new HashMap<Namespace, Scope>();
		loopChecker = new HashSet<Namespace>();
		typeDescriptors = new HashMap<Type, CPPExpression>();
		typedValueTypes = new HashMap<Type, CPPDataType>();
		volatiles = new HashMap<CPPDataType, CPPVolatileType>();
		scopes.put(null, new Scope());
	}

	/**
	 * Define a known mapping between a type and its C++ equivalent
	 * 
	 * @param cls
	 *            the class of model elements to map
	 * @param type
	 *            the C++ representative
	 */
	public void defineType(Type cls, CPPDataType type) {
		if (type instanceof CPPPrimitiveType) {
			String name = RTUtils.getTrimmedName(cls);
			if (name.length()!=0) {
				natives.put(name, (CPPPrimitiveType) type);
			}
		}

		known.put(cls, type);
	}

	/**
	 * Define a specialized type descriptor for a type.
	 * 
	 * @param cls
	 *            the source element
	 * @param typeDescriptor
	 *            the type descriptor object
	 */
	public void defineTypeDescriptor(Type cls, CPPExpression typeDescriptor) {
		typeDescriptors.put(cls, typeDescriptor);
	}

	public void defineTypedValueType(Type cls, CPPDataType typedValueType) {
		typedValueTypes.put(cls, typedValueType);
	}

	/**
	 * Find a (possibly qualified) type starting at the given context
	 * 
	 * @param typeName
	 *            the type name
	 * @param context
	 *            the context
	 * @return the type or <code>null</code> if not found or match is not a
	 *         classifier
	 */
	@SuppressWarnings("unchecked")
	public Classifier findClassifier(String[] typeName, Classifier context) {

		String first = typeName[0];
		int depth = typeName.length;
		for (Namespace it = context; it != null; it = it.getNamespace()) {
			NamedElement element;
			Scope scope = getScopeFor(it);
			if ((element = scope.findMember(first)) != null) {
				if (depth > 1) {
					List<NamedElement> namespace = Collections
						.singletonList(element);
					namespace = (List<NamedElement>) qualify(namespace, typeName);
					if (namespace.size() != 1)
						continue;
					element = namespace.get(0);
				}

				if (element instanceof Classifier) {
					Classifier classifier = (Classifier) element;
					if (isType(classifier))
						return classifier;
				}
			}
		}
		
		NamedElement result = findFullyQualified(typeName, context);
		if (result instanceof Classifier)
		{
			Classifier classifier = (Classifier) result;
			if (isType(classifier))
				return classifier;
		}

		return null;
	}

	/**
	 * Find an element (class, data type, enumeration, property, etc.) of the
	 * given qualified name, starting in the given context
	 * 
	 * @param typeName
	 *            the qualified element name segments
	 * @param context
	 *            the namespace to start the search from
	 * @return the element or <code>null</code> if not found
	 */
	@SuppressWarnings("unchecked")
	public NamedElement findElement(String[] typeName, Namespace context) {
		String first = typeName[0];
		int depth = typeName.length;

		for (Namespace it = context; it != null; it = it.getNamespace()) {
			NamedElement element;
			Scope scope = getScopeFor(it);
			if ((element = scope.findMember(first)) != null) {
				if (depth > 1) {
					List<NamedElement> namespace = Collections
						.singletonList(element);
					namespace = (List<NamedElement>) qualify(namespace, typeName);
					if (namespace.size() != 1)
						continue;
					element = namespace.get(0);
				}

				return element;
			}
		}

		return findFullyQualified(typeName, context);
	}

	private NamedElement findFullyQualified(String[] typeName, Namespace context) {
		// we expect fully-qualified names here
		if (typeName.length<2)
			return null;
		
		Node rootNode = generator.getOwningNode(context);
		if (rootNode!=null) {
			List<? extends NamedElement> namespace = rootNode.getAllRootPackages(typeName[0]);
			namespace = qualify(namespace, typeName);
			if (namespace.size() != 1)
				return null;
			
			return namespace.get(0);
		}
		return null;
	}

	/**
	 * Find a native type using the given string. Report an error if it could
	 * not be found
	 * 
	 * @param nativeType
	 *            the type to lookup
	 * @param source
	 *            the source element to associate any error with or top level if
	 *            <code>null</code>
	 * @return a non-<code>null</code> CPPDataType
	 */
	public CPPDataType findNative(String nativeType, NamedElement source) {
		Classifier owner = RTUtils.containingClassifier(source);
		CPPDataType theType = parseType(nativeType, owner);
		if (theType == null) {
			generator.error(source, "Unable to parse type expression."); //$NON-NLS-1$
			theType = generator.getFramework().INT;
		}
		return theType;
	}

	/**
	 * Find a type using the given string or, if that is <code>null</code>, the model type.
	 * If the native type can not be parsed, an error message will be issued and an alternate, valid
	 * type (<code>&lt;built-in int&gt;</code>) will be returned.

	 * @param info the source element to associate any error with or top level if
	 *            <code>null</code>
	 * @param nativeType the native alternate name
	 * @param umlType the UML type for this instance
	 * @return a CPPDatatype or <code>null</code> if both are <code>null</code>
	 */
	public CPPDataType findType(NamedElement info, String nativeType, Type umlType) {
		CPPDataType result = null;

		if (nativeType != null) {
			nativeType = nativeType.trim();
			result = findNative(nativeType, info);
		} else if (umlType != null) {
			result = findType(umlType);
		}
		
		return result;
	}
	
	/**
	 * Find a uml type using the given context, allowing for global name lookup
	 * @param namespace the (possibly qualified) name segments to look up
	 * @param isGlobal true if global lookup should be performed
	 * @param context the immediate context of the name
	 * @return the type found or <code>null</code> if none found
	 */
	@SuppressWarnings("unchecked")
	CPPDataType findType(String[] namespace, boolean isGlobal,
			Classifier context) {
		String first = namespace[0];
		int depth = namespace.length;
		for (Namespace it = context; it != null; it = it.getNamespace()) {
			NamedElement element;
			Scope scope = getScopeFor(it);
			if ((element = scope.findMember(first)) != null) {
				if (isGlobal && element instanceof Classifier) {
					if (RTUtils.getOwnerClassifier((Classifier) element) != null)
						continue;
				}

				if (depth > 1) {
					List<NamedElement> namespace2 = Collections
						.singletonList(element);
					namespace2 = (List<NamedElement>) qualify(namespace2, namespace);

					if (namespace2.size() != 1)
						continue;
					element = namespace2.get(0);
				}
				
				if (element instanceof Classifier) {
					CPPDataType type = findType((Classifier) element);
					if (type != null)
						return type;
				}
			}
		}
		
		NamedElement result = findFullyQualified(namespace, context);
		if (result instanceof Classifier)
		{
			return findType((Classifier) result);
		}
		return null;
	}

	/**
	 * Find a UML type.
	 * 
	 * @param type the UML type
	 * @return the C++ type or <code>null</code> if the type can not be mapped
	 */
	public CPPDataType findType(Type type) {

		CPPDataType newType = known.get(type);

		if (newType == null) {
			if (type instanceof org.eclipse.uml2.uml.Class) {
				if (RTUtils.isCapsule(type)) {
					newType = createTypeFrom((org.eclipse.uml2.uml.Class) type, TypeHint.Capsule);
				} else {
					newType = createTypeFrom((org.eclipse.uml2.uml.Class) type, TypeHint.Class);
				}
			} else if (type instanceof Enumeration) {
				newType = createTypeFrom((Enumeration) type,
					TypeHint.Enumeration);
			} else if (type instanceof DataType) {
				newType = createTypeFrom((DataType) type, TypeHint.DataType);
			} else if (RTUtils.isProtocol(type)) {
				newType = createTypeFrom((Collaboration) type,
					TypeHint.Protocol);
			} else if (type instanceof Interface) {
				newType = createTypeFrom((Interface) type, TypeHint.Interface);
			}

			if (newType != null) {
				known.put(type, newType);

				if (newType instanceof CPPDeclaration) {
					Element owner = type.getOwner();
					if (owner instanceof org.eclipse.uml2.uml.Class) {
						Node node = generator.getOwningNode(type);
						if (!generator.isGenerating(node)) {
							CPPDataType owningType = findType((org.eclipse.uml2.uml.Class) owner);
							if (owningType instanceof CPPCompositeType) {
								((CPPDeclaration) newType)
									.setOwnerType((CPPCompositeType) owningType);
							}
						}
					}
				}

			}

		}
		return newType;
	}

	/**
	 * Find the type descriptor for the given class. If the 'cls' parameter has
	 * previously been defined through {@link #defineTypeDescriptor(Type, CPPExpression)}, 
	 * then that result is returned.
	 * 
	 * @param cls
	 *            the class to find the type for
	 * @return the type descriptor or <code>null</code> if not present
	 */
	public CPPExpression findTypeDescriptor(Type cls) {
		return typeDescriptors.get(cls);
	}

	public CPPDataType findTypedValueType(Type cls) {
		return typedValueTypes.get(cls);
	}

	/**
	 * Get a base type for the concept represented by 'typedef' having
	 * the implementation expressed by the string 'impl'
	 * 
	 * @param typedef the element to read
	 * @param impl  an expression denoting the implementation type
	 * @return the base type or <code>null</code>
	 */
	public Type getBaseType(Classifier typedef, String impl) {
		if (baseTypes.containsKey(typedef))
			return baseTypes.get(typedef);
		
		CPPDataType theType = parseType(impl, typedef);
		Type theUmlType = null;
		if (theType != null) {
			Object sourceElement = theType.getSourceElement(); 
			if (sourceElement instanceof SourceElement)
				sourceElement = SourceElement.getSourceEObject(theType);
			
			if (sourceElement instanceof Type)
				theUmlType = (Type) sourceElement;
		}
		
		baseTypes.put(typedef, theUmlType);
		return theUmlType;
	}

	/**
	 * Provide a const variant of the given type. The type will
	 * not have const applied again if already const by itself
	 * @param type the type to wrap
	 * @return a const variant
	 */
	public CPPDataType getConst(CPPDataType type) {

		if (isConst(type))
			return type;

		CPPConstType typed = consts.get(type);
		if (typed == null) {
			typed = CPPFactory.eINSTANCE.createCPPConstType();
			typed.setBasicType(type);
			consts.put(type, typed);
		}
		return typed;
	}

	/**
	 * Get the primitive or named type that matches the 'native' type
	 * expression, creating a named type if none is known yet
	 * 
	 * @param nativeType
	 *            the native type expression
	 * @return a non-<code>null</code> type reference
	 */
	public CPPDataType getNative(String nativeType) {
		CPPPrimitiveType type = getPrimitiveOrNative(nativeType);
		if (type == null) {
			type = CPPFactory.eINSTANCE.createCPPPrimitiveType();
			type.setName(nativeType);
			natives.put(nativeType, type);
		}
		return type;
	}

	/**
	 * Provide a pointer-to variant of the given type.
	 * @param type the type to wrap
	 * @return a pointer-to variant
	 */
	public CPPDataType getPointer(CPPDataType type) {
		CPPPointerType typed = pointers.get(type);
		if (typed == null) {
			typed = CPPFactory.eINSTANCE.createCPPPointerType();
			typed.setBasicType(type);
			pointers.put(type, typed);
		}
		return typed;
	}

	/**
	 * Get the primitive or native type that matches the given type expression.
	 * 
	 * @param typeExpr
	 *            the type expression string
	 * @return the type found or <code>null</code> if not found or the name
	 *         is null
	 */
	private CPPPrimitiveType getPrimitiveOrNative(String typeExpr) {
		CPPPrimitiveType primitive = null;
		if (typeExpr != null && (primitive = primitives.get(typeExpr)) == null) {
			primitive = natives.get(typeExpr);
		}
		return primitive;
	}

	/**
	 * Get a reference variant of the given type.
	 * 
	 * @param type
	 *            the type to wrap
	 * @return a reference variant
	 */
	public CPPDataType getReference(CPPDataType type) {
		CPPReferenceType typed = references.get(type);
		if (typed == null) {
			typed = CPPFactory.eINSTANCE.createCPPReferenceType();
			typed.setBasicType(type);

			references.put(type, typed);
		}
		return typed;
	}

	private Scope getScopeFor(Namespace namespace) {

		Scope scope = scopes.get(namespace);
		if (scope == null) {
			if (loopChecker.contains(namespace))
				return Scope.INVALID_SCOPE;
			
			try {
				loopChecker.add(namespace);
				scopes.put(namespace, scope = new Scope(this, namespace));
			} finally {
				loopChecker.remove(namespace);
			}
		}

		return scope;
	}

	/**
	 * Provide a volatile variant of the given type. The type will
	 * not have volatile applied again if already volatile by itself
	 * @param type the type to wrap
	 * @return a volatile variant
	 */
	public CPPDataType getVolatile(CPPDataType type) {
		if (isVolatile(type))
			return type;
		
		CPPVolatileType typed = volatiles.get(type);
		if (typed == null) {
			typed = CPPFactory.eINSTANCE.createCPPVolatileType();
			typed.setBasicType(type);
			volatiles.put(type, typed);
		}
		return typed;
	}

	/**
	 * Parse a type, using 'context' as the parent scope
	 * 
	 * @param type
	 *            the type to parse
	 * @param context
	 *            the parent scope
	 * @return a read-only type representing the denoted type or <code>null</code>
	 *         if it could not be found/read
	 */
	public CPPDataType parseType(String type, Classifier context) {
		if (type==null)
			return null;
		
		// walk outwards through the owning classifiers, ending with the global scope
		while (true) {
			Scope scope = getScopeFor(context);
			CPPDataType result = scope.parse(type, this, context);
			if (result != null || context == null)
				return result;
			context = RTUtils.getOwnerClassifier(context);
		}
	}
	
	@Override
	public void setGenerator(ICPPGenerator generator) {
		this.generator = (CPPGenerator) generator;
	}
	
	@Override
	public ICPPGenerator getGenerator() {
		return generator;
	}

	protected CPPDataType createTypeFrom(EObject info, TypeHint hint) {
		if (info == null || hint == null)
			return null;

		switch (hint) {
		case Capsule:
			return CapsuleTransformer.createType(generator, (org.eclipse.uml2.uml.Class) info);
		case Class:
			return createPassiveTypeFrom((org.eclipse.uml2.uml.Class) info);
		case DataType:
			CPPPrimitiveType dataType = CPPFactory.eINSTANCE
					.createCPPPrimitiveType();
			CPPGenUtils.setName(dataType, info);
			return dataType;
		case Enumeration:
			CPPEnum theEnum = CPPFactory.eINSTANCE.createCPPEnum();
			CPPGenUtils.setName(theEnum, info);
			generator.sourceRef(theEnum, info,
					SourceElement.RegionKind.TYPE_NAME_DECLARATION);
			return theEnum;
		case Protocol:
			return ProtocolTransformer.createType(generator,
				(Collaboration) info);
		case Interface:
			return InterfaceTransformer.createType(generator, (Interface) info);
		default:
			break;
		}

		return null;
	}

	static void createRole(CPPCompositeType owner,
			String name) {
		final CPPCompositeType compositeType = CPPFactory.eINSTANCE
				.createCPPCompositeType();
		compositeType.setName(name);
		compositeType.setOwnerType(owner);
		compositeType.setVisibility(CPPVisibility.PUBLIC);
	}

	public CPPDataType createInterfaceTypeFrom(Interface info) {
		CPPFactory factory = CPPFactory.eINSTANCE;

		final CppPropertyAccessor accessor = generator.newPropertyAccessor(info);
		
		CPPDataType theType;

		if (!info.getTemplateBindings().isEmpty()) {
			theType = factory.createCPPTypedef();
		} else
		if (accessor.isTypedef()) {
			theType = factory.createCPPTypedef();
		} else {
			CPPCompositeType theClass = factory.createCPPCompositeType();
			theClass.setKind(accessor.getClassKind());
			ClassTransformer.addTemplateFormals(generator, theClass, info );
			theType = theClass;
		}

		CPPGenUtils.setName(theType, info);

		if (theType instanceof CPPCompositeType) {
			if (accessor.generateDestructor()) {
			}
		}

		generator
				.sourceRef(
						theType,
						info,
						SourceElement.RegionKind.TYPE_NAME_DECLARATION);

		return theType;
	}

	public CPPDataType createPassiveTypeFrom(org.eclipse.uml2.uml.Class info) {
		return ClassTransformer.createType(generator, info);
	}

	/**
	 * Get the type of the given property
	 * @param property
	 * the property to get the type for
	 * @param nativeType
	 * the native type or <code>null</code> if unspecified
	 * @param umlType
	 * the type or <code>null</code> if unspecified
	 * @return a type representing the property or <code>null</code> if the
	 *         data-type could not be found
	 */
	public CPPDataType getPropertyType(Property property, String nativeType, Type umlType) {
		final CppPropertyAccessor accessor = generator.newPropertyAccessor(property);
		
		CPPDataType theType = findType(property, nativeType, umlType);
		if (theType == null) {
			generator.warning(property, "Property with unspecified type not generated.");
		} else {
			AggregationKind aggKind = property.getAggregation();
			String upper = RTUtils.getUpperLimit(property);
			if (upper!=null)
				upper = adjustUmlReference(upper, property );
			
			if (property.getAssociation()==null) {
				if (aggKind== AggregationKind.SHARED_LITERAL)
					theType = getPointer(theType);
				
				if (upper != null)
					theType = CppModelUtil.newArrayType(theType, upper);
			} else {
				if (aggKind!= AggregationKind.COMPOSITE_LITERAL)
					theType = getPointer(theType);
				
				if (upper != null && !upper.equals("1")) {
					if (upper.length()!=0) {
						theType = CppModelUtil.newArrayType(theType, upper);
					} else {
						theType = getPointer(theType);
					}
				}
			}

			if (theType instanceof CPPPointerType && accessor.isReferenceConstant()) {
				CPPPointerType pointerType = (CPPPointerType) theType;
				CPPDataType basicType = pointerType.getBasicType();
				theType = getPointer(getConst(basicType));
			}
			if (property.isReadOnly()) {
				theType = getConst(theType);
			}
		}

		return theType;
	}

	@SuppressWarnings({ "unchecked", "nls" })
	public String adjustUmlReference(String upper, NamedElement source) {
		List<String> scope = null;

		String separator = "::";
		int sepLength = separator.length();
		int start = 0;
		for(int end; (end = upper.indexOf(separator, start))>=0; ) {
			if (scope == null)
			{
				scope = new ArrayList<String>();
			}
			
			scope.add(upper.substring(start, end).trim());
			start = end + sepLength;
		}
		
		if (scope==null)
			return upper;
		
		scope.add(upper.substring(start).trim());
		String[] typeName = scope.toArray(new String[scope.size()]);
		assert typeName.length>=2;
		
		Namespace namespace = source.getNamespace();
		NamedElement element = findElement(typeName, namespace);
		String name = typeName[typeName.length-1];
		if (element instanceof Property)
		{
			Property property = (Property) element;
			CppPropertyAccessor accessor = generator.newPropertyAccessor(property);
			switch (accessor.getAttributeKind()) {
			case Constant:
			case Global:
				return name;
			default:
				break;
			}
		} else if (element instanceof EnumerationLiteral) {
			int count = typeName.length - 2;
			if (count==0)
				return name;
			
			StringBuilder buffer = new StringBuilder(upper.length());
			
			for (int i=0; i<count; i++) {
				buffer.append(typeName[i]).append("::");
			}
			
			buffer.append(name);
			upper = buffer.toString();
		}
			
		return upper;
	}

	/**
	 * Get the type of the parameter. Untyped parameters (except return-types and exceptions),
	 * will not be returned
	 * @param source the source parameter
	 * @return the type or <code>null</code> if an error occurs or the parameter
	 * is untyped
	 */
	public CPPDataType getParameterType(Parameter source) {
		final CppPropertyAccessor accessor = generator.newPropertyAccessor(source);
		String nativeType = accessor.getNativeType();
		Type umlType = source.getType();
		CPPDataType theType = null;

		if (nativeType != null)
			nativeType = nativeType.trim();
		
		if (source.isException() || source.getDirection()==ParameterDirectionKind.RETURN_LITERAL) {
			theType = findType(source, nativeType, umlType);
		} else if ("...".equals(nativeType)) {
			theType = getNative(nativeType);
		} else {
			theType = findType(source, nativeType, umlType);
		}
		if (theType == null) {
			generator.warning(source, ParameterNLS.Untyped );
		} else {
			String upper  = RTUtils.getUpperLimit(source);
			if (upper!=null) {
				upper = adjustUmlReference(upper, source );
				theType = CppModelUtil.newArrayType(theType, upper );
			}
		}
		
		return theType;
	}

}
