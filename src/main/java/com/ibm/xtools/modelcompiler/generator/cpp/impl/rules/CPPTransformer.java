/*
 * Turns a UML model into C++ model declarations, one source file at a time. transform() visits
 * each node and each of its file mappings, and builds a CPPContext for every such pair.
 * transform(EObject, CPPContext) looks at the kind of element and hands it to a per-kind method.
 * That method calls a helper transformer and then recurses into owned members, using a child
 * context that wraps the newly created C++ node. insert, add and setContainer attach created
 * declarations to the current container. Each file's context is finalized after its content is
 * built, so the include organizer sees every root declaration.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPEnumLiteral;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPUserDeclaration;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.core.cache.IDependencyCache;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.IFileArtifact;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.ModelToNodeMapping;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.NodeToFileMapping;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.CapsuleStatemachineTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.CapsuleStructureTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.CapsuleTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.PartTransfomer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.PassiveStatemachineGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.PortTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.ProtocolTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.FileGenerationExtension;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.ValueSpecification;

public class CPPTransformer
{
	/**
	 * Shared by every method: used for tracing, warnings, property accessors, source paths and the
	 * option that turns implementation generation on or off.
	 */
	protected final CPPGenerator generator;
	/**
	 * Source of the nodes that transform() walks.
	 */
	protected final ModelToNodeMapping nodeMapping;
	protected final NodeToFileMapping fileMapping;
	/**
	 * Single shared factory for creating C++ model objects, reachable from subclasses and static
	 * helpers.
	 */
	protected static final CPPFactory factory = CPPFactory.eINSTANCE;

	public CPPTransformer(CPPGenerator generator, ModelToNodeMapping m2n, NodeToFileMapping n2f)
	{
		this.generator = generator;
		this.nodeMapping = m2n;
		this.fileMapping = n2f;
	}

	/**
	 * Makes one pass over all nodes, in the mapping's iteration order. Each file mapping of a node
	 * is processed independently with its own fresh context.
	 */
	public void transform()
	{
		nodeMapping.forEach(node -> {
			node.getFileMapping().forEach(fileMapping -> transform(fileMapping));
		});
	}

	protected void transform(Node.FileMapping mapping)
	{
		CPPContext context = newContext(mapping.getNode(), mapping.sourceFile);
		if(mapping.isUnit())
		{
			UnitTransformer.transform(mapping.getNode(), context);
		}
		else
		{
			// Mark the CPP source file with the configured file generation kind
			CppPropertyAccessor accessor = generator.newPropertyAccessor(mapping.eObject);
			FileGenerationExtension.set(mapping.sourceFile, accessor.getGenerateFileKind());
			
			if(! (mapping.eObject instanceof Artifact))
			{
				// create the standard "inBoth.h" include
				context.organizer.addInclude(mapping.getNode(), Locations.InBoth);

				// Add standard C++ pragmas
				Path path = generator.getSourcePath(mapping.getNode(), mapping.eObject);
				new PragmaGenerator(generator, mapping.sourceFile).addPragmas(mapping.getNode(), path, null);
			}
			
			// Handle the C++ file copyright text
			String copyright = mapping.getNode().getCopyrightText();
			mapping.sourceFile.setHeaderDocumentation(copyright);
			mapping.sourceFile.setBodyDocumentation(copyright);
			
			// all other elements get transformed
			transform(mapping.eObject, context);
		}
		// Runs after all declarations have been added, so that finalizeContext can see every root
		// declaration before the organizer finalizes the source.
		finalizeContext(context);
	}

	/**
	 * For each root declaration whose source model element is a NamedElement, that element is
	 * registered as an include needed only in the body. Other root declarations are skipped. The
	 * includes must be registered before finalizeSource is called, because the organizer emits
	 * includes at that point.
	 */
	protected void finalizeContext(CPPContext context)
	{
		context.getRootDeclarations().forEach(decl -> {
			EObject eObject = SourceElement.getSourceEObject(decl);
			if(eObject instanceof NamedElement)
			{
				context.organizer.addIncludeOnlyInBody((NamedElement)eObject);
			}
		});
		context.organizer.finalizeSource();
	}

	/**
	 * Elements the generator treats as external are traced and skipped. Otherwise the first
	 * matching branch wins, so the order of the checks decides how an element that fits several
	 * tests is handled. Elements that match no branch are silently ignored. Parameters arrive here
	 * through transformOperation, and owned members arrive through the transformOwnedMembers
	 * variants.
	 */
	protected void transform(EObject element, CPPContext context)
	{
		if(generator.isExternal(element))
		{
			generator.trace("Element '%s' was excluded. Ignoring...", element);
		}
		else
		{
			///////////////////////////////////////////////////////////////////
			// UML Passive Classes 
			///////////////////////////////////////////////////////////////////
			if(RTUtils.isPassiveClass(element))
			{
				transformPassiveClass((org.eclipse.uml2.uml.Class)element, context);
			}
			///////////////////////////////////////////////////////////////////
			// UML Capsules
			///////////////////////////////////////////////////////////////////
			else if(RTUtils.isCapsule(element))
			{
				transformCapsule((org.eclipse.uml2.uml.Class)element, context);
			}
			///////////////////////////////////////////////////////////////////
			// UML Enumerations
			///////////////////////////////////////////////////////////////////
			else if(RTUtils.isEnumeration(element))
			{
				transformEnumeration((Enumeration)element, context);
			}
			///////////////////////////////////////////////////////////////////
			// UML Properties
			///////////////////////////////////////////////////////////////////
			else if(RTUtils.isAttribute(element))
			{
				transformAttribute((Property)element, context);
			}
			////////////////////////////////////////////////////////////////////
			// Operation
			////////////////////////////////////////////////////////////////////
			else if(RTUtils.isOperation(element))
			{
				transformOperation((Operation)element, context);
			}
			////////////////////////////////////////////////////////////////////
			// Parameter
			////////////////////////////////////////////////////////////////////
			else if(element instanceof Parameter)
			{
				transformParameter((Parameter)element, context);
			}
			////////////////////////////////////////////////////////////////////
			// UML Artifact files
			////////////////////////////////////////////////////////////////////
			else if(element instanceof Artifact)
			{
				transformArtifact((Artifact)element, context);				
			}
			////////////////////////////////////////////////////////////////////
			// Protocols Classes 
			///////////////////////////////////////////////////////////////////
			else if(RTUtils.isProtocol(element))
			{
				transformProtocol((Collaboration)element, context);
			}
			////////////////////////////////////////////////////////////////////
			// Interfaces Classes 
			///////////////////////////////////////////////////////////////////
			else if(element instanceof Interface)
			{
				transformInterface((Interface)element, context);
			}
		}
	}

	/**
	 * The root property defaults to false, so artifacts produce nothing unless the property is set
	 * explicitly. When it is set, the created file artifact is stored as an extension of the
	 * current file.
	 */
	protected void transformArtifact(Artifact element, CPPContext context) 
	{
		// We only support artifact files when opting into the support
		if(context.node.getRoot().getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.SupportFileArtifacts", false))
		{
			generator.trace("Transforming artifact %s in context %s", element, context);
			IFileArtifact artifact = CPPFileArtifactTransformer.createFileArtifact(context.node, element, generator);
			context.file.getExtension().add(artifact);
		}
	}

	/**
	 * Parameters are transformed only when the OperationTransformer returns a function; a null
	 * result drops them. Each parameter gets its own child context whose C++ node is that
	 * function.
	 */
	protected void transformOperation(Operation element, CPPContext context)
	{
		generator.trace("Transforming operation %s in context %s", element, context);
		OperationTransformer transformer = new OperationTransformer(element, generator, context);
		CPPFunction function = transformer.transform();
		if(function != null)
		{
			// if we have created a CPP function, continue transforming any of the parameters
			// and make the CPPFunction the new context
			element.getOwnedParameters().forEach(param -> {
				transform(param, newContext(context, function)); 
			});
		}
	}

	protected void transformParameter(Parameter element, CPPContext context)
	{
		new ParameterTransfomer(this, context).transform(element);
	}

	/**
	 * Members are transformed in CPPGenUtils' translation order, all sharing the caller's context
	 * rather than a per-member one.
	 */
	protected void transformOwnedMembers(Namespace element, CPPContext context)
	{
		CPPGenUtils.OwnedMembers members = CPPGenUtils.getOwnedMembers(element);
		members.translationOrder().forEach(n -> transform(n, context));
	}
	
	/**
	 * The special operations are generated at most once. They come right before the first
	 * Operation in translation order, or after all members if the class has no operations. For
	 * example, with members [attribute a, operation f, operation g], the order is a, special ops,
	 * f, g. The flag is an AtomicBoolean because the lambda needs a mutable captured value.
	 * compareAndSet runs before generateImplementation, so the flag is consumed even when
	 * implementation generation is off.
	 */
	protected void transformPassiveOwnedMembers(org.eclipse.uml2.uml.Class element, CPPContext context)
	{
		CPPGenUtils.OwnedMembers members = CPPGenUtils.getOwnedMembers(element);
		AtomicBoolean specialOps = new AtomicBoolean(false);
		members.translationOrder().forEach(n -> 
		{
			if((n instanceof Operation) && specialOps.compareAndSet(false, true) && generator.generateImplementation())
				SpecialOperationsGenerator.generate((CPPDataType)context.cppNode, element, context);
			transform(n, context);
		});
		// If we haven't generated any special ops yet (no methods on the class), go ahead an generate them now
		if(specialOps.compareAndSet(false, true) && generator.generateImplementation())
			SpecialOperationsGenerator.generate((CPPDataType)context.cppNode, element, context);
	}
	
	/**
	 * A capsule owned by another capsule is reported as a warning and skipped entirely. For a
	 * translated capsule, parts and ports are built first, then owned members and the state
	 * machine (the latter only when implementation generation is on). The structure transformer
	 * runs after the members, and dependencies and generalizations come last, all in the capsule's
	 * own context. A null result from CapsuleTransformer produces nothing more.
	 */
	protected void transformCapsule(org.eclipse.uml2.uml.Class element, CPPContext context)
	{
		generator.trace("Transforming capsule %s in context %s", element, context);

		// we do not support nested capsules
		if(RTUtils.isCapsule(element.getOwner()))
		{
			generator.warning(element, "Nested capsules are not supported and will be ignored while generating source code.", element.getQualifiedName());
			return;
		}

		// translate the capsule
		CPPCompositeType result = CapsuleTransformer.transform(element, context);
		if(result != null)
		{
			// A new capsule context is needed
			CPPContext capsuleContext = newContext(context, result);

			// parts and ports
			PartTransfomer.transform(element, capsuleContext);
			PortTransformer.transform(element, capsuleContext);

			// owned members of the capsule
			transformOwnedMembers(element, capsuleContext);
			
			// Build the state machine
			if(generator.generateImplementation())
				CapsuleStatemachineTransformer.transform(element, capsuleContext);
			
			// Modify the capsule structure after the owned members
			CapsuleStructureTransformer.transform(element, capsuleContext);
			
			// dependencies / generalizations
			transformDependencies(element, capsuleContext);
			transformGeneralizations(element, capsuleContext);
		}
	}

	/**
	 * Dependencies and the type descriptor are created in the outer context. Members and the state
	 * machine use the new type context. The special operations need context.cppNode to be the
	 * CPPDataType, which is why the type context is passed to transformPassiveOwnedMembers. When
	 * ClassTransformer returns null, the class is only traced.
	 */
	protected void transformPassiveClass(org.eclipse.uml2.uml.Class element, CPPContext context)
	{
		generator.trace("Transforming class %s in context %s", element, context);

		CPPDataType type = new ClassTransformer(this, context).transform(element);
		if(type != null)
		{
			CPPContext typeContext = newContext(context, type);
			
			// dependencies
			transformDependencies(element, context);
			
			// Create the type descriptor for the type
			TypeDescriptorGenerator.generate(element, type, context);
			
			// and the members
			transformPassiveOwnedMembers(element, typeContext);		
			
			// Generate the state machine if any for the passive class
			if (generator.generateImplementation())
				PassiveStatemachineGenerator.generate(RTUtils.getStateMachine(element), typeContext);
		}
		else
		{
			generator.trace("Unable to translate translate class %s", element);
		}
	}
	
	/**
	 * Dependencies and the interface descriptor use the outer context. Generalizations and owned
	 * members use the context wrapping the new C++ type. A null type is only traced.
	 */
	protected void transformInterface(Interface element, CPPContext context)
	{
		generator.trace("Transforming interface %s in context %s", element, context);
		
		CPPDataType type = InterfaceTransformer.transform(element, context);
		if(type != null)
		{
			CPPContext typeContext = newContext(context, type);

			transformDependencies(element, context);
			transformGeneralizations(element, typeContext);
			
			// Generate the type descriptor for this type
			InterfaceDescriptorGenerator.generate(element, type, context);

			// members
			transformOwnedMembers(element, typeContext);			
		}
		else
		{
			generator.trace("Unable to translate translate interface %s", element);		
		}
	}
	
	/**
	 * Dependencies are transformed even when EnumTransformer returns null. The descriptor and the
	 * owned members need a non-null enum. Members run in the enum's context, so insert() places
	 * each CPPEnumLiteral into the enum's literal list.
	 */
	protected void transformEnumeration(Enumeration element, CPPContext context)
	{
		generator.trace("Transforming enumeration %s in context %s", element, context);
		
		CPPEnum cppEnum = new EnumTransformer(this, context).transform(element);
		if (cppEnum != null)
			EnumDescriptorGenerator.generate(element, cppEnum, context);

		transformDependencies(element, context);

		if(cppEnum != null)
			transformOwnedMembers(element, newContext(context, cppEnum));
		
	}
	
	/**
	 * Capsule parts are excluded here because transformCapsule builds them through PartTransfomer.
	 */
	protected void transformAttribute(Property element, CPPContext context)
	{
		generator.trace("Transforming attribute %s in context %s", element, context);
		if(! RTUtils.isCapsulePart(element))
		{
			PropertyTransformer.transform(element, context);
		}
	}
	
	/**
	 * Generalizations are built for any classifier. Interface realizations are handled only for
	 * behaviored classifiers that are not Collaborations, which are the kind dispatched as
	 * protocols.
	 */
	protected void transformGeneralizations(Classifier element, CPPContext context)
	{
		generator.trace("Transforming generalizations of %s", element);
		element.getGeneralizations().forEach(gen -> {
			new GeneralizationTransformer(gen, context).build();
		});
		// If we are a classifier (instead of a protocol), create the interface realizations
		if ( (element instanceof BehavioredClassifier) && !(element instanceof Collaboration) ) {
			((BehavioredClassifier)element).getInterfaceRealizations().forEach( rel -> {
				new InterfaceRealizationTransformer().transform(rel, context);
			});
		}
	}

	/**
	 * Dependencies come from the model loader's relationship cache. An empty set does nothing, not
	 * even a trace; otherwise the whole set is handed to a single DependencyTransformer.
	 */
	protected void transformDependencies(EObject element, CPPContext context)
	{
		IDependencyCache cache = generator.getModelLoader().getRelationshipCache();
		Set<Dependency> deps = cache.getDependencies(element);
		if(!deps.isEmpty())
		{
			generator.trace("Transforming [%d] dependencies of %s", deps.size(), element);
			new DependencyTransformer(element, deps, context).build();
		}
	}
	
	/**
	 * Protocols get no child context: the protocol, its generalizations and its dependencies are
	 * all built in the caller's context.
	 */
	protected void transformProtocol(Collaboration element, CPPContext context)
	{
		generator.trace("Transforming protocol %s in context %s", element, context);
        ProtocolTransformer.transform(element, context);
        transformGeneralizations(element, context);
        transformDependencies(element, context);

	}
	
	/**
	 * Returns early when the variable, the property or its default value is null. An opaque
	 * expression contributes its raw body; any other value specification is converted to a C++
	 * literal. A null string leaves the variable without a default; otherwise it is wrapped as a
	 * framework expression and applied through CPPGenUtils together with the property's accessor.
	 */
	protected void transformDefaultValue(CPPVariable variable, Property element, CPPContext context)
	{
		if(variable == null || element == null || element.getDefaultValue() == null)
		{
			return;
		}
		CppPropertyAccessor accessor = generator.newPropertyAccessor(element);
		
		// get the default value specification
		ValueSpecification value = element.getDefaultValue();
		if(value == null)
		{
			return;
		}

		String init = null;
		if(value instanceof OpaqueExpression)
		{
			init = CppModelUtil.getRawBody((OpaqueExpression)value);
		}
		else
		{
			init = CppModelUtil.getCppLiteral(value);
		}
		if(init != null)
		{
			CPPGenUtils.setDefaultValue(accessor, variable, generator.getFramework().getExpression(init));
		}
	}

	/**
	 * Derives the text in the same way as the property overload, but stores the raw string
	 * directly on the parameter, without a property accessor or framework expression.
	 */
	protected void transformDefaultValue(CPPFunctionParameter parameter, Parameter element, CPPContext context)
	{
		if(parameter == null || element == null || element.getDefaultValue() == null)
		{
			return;
		}
		
		// get the default value specification
		ValueSpecification value = element.getDefaultValue();
		if(value == null)
		{
			return;
		}

		String init = null;
		if(value instanceof OpaqueExpression)
		{
			init = CppModelUtil.getRawBody((OpaqueExpression)value);
		}
		else
		{
			init = CppModelUtil.getCppLiteral(value);
		}
		if(init != null)
		{
			parameter.setDefaultValue(init);
		}
	}

	/**
	 * Adds four user regions in a fixed order: header preface, header ending, implementation
	 * preface and implementation ending. Each resulting declaration is linked back to the
	 * accessor's element under the "General" category, with the matching property name.
	 */
	public void addPrefaceAndEnding(CppPropertyAccessor accessor, CPPContext context)
	{
		CPPUserDeclaration decl = null;
		
		decl = context.addHeaderOrEnding(accessor.getHeaderPreface(), SourceElement.RegionKind.HEADER_PREFACE);
		generator.sourceRef(decl, accessor.getElement(), "General", "headerPreface");

		decl = context.addHeaderOrEnding(accessor.getHeaderEnding(), SourceElement.RegionKind.HEADER_ENDING);
		generator.sourceRef(decl, accessor.getElement(), "General", "headerEnding");

		decl = context.addHeaderOrEnding(accessor.getImplementationPreface(), SourceElement.RegionKind.IMPLEMENTATION_PREFACE);
		generator.sourceRef(decl, accessor.getElement(), "General", "implementationPreface");

		decl = context.addHeaderOrEnding(accessor.getImplementationEnding(), SourceElement.RegionKind.IMPLEMENTATION_ENDING);
		generator.sourceRef(decl, accessor.getElement(), "General", "implementationEnding");
	}
	
	public final CPPGenerator getGenerator()
	{
		return generator;
	}

	/**
	 * An enum literal goes into an enclosing enum. Otherwise a declaration goes to the root list
	 * when the context is the root, or into a composite type's members. Any other combination is
	 * not attached. The node is returned in every case so that calls can be chained.
	 */
	protected <T extends CPPNode> T insert(T node, CPPContext context)
	{
		if(node instanceof CPPEnumLiteral && context.cppNode instanceof CPPEnum)
		{
			((CPPEnum)context.cppNode).getLiterals().add((CPPEnumLiteral)node);
		}
		else if(context.isRoot() && node instanceof CPPDeclaration)
		{
			context.addRootDeclaration((CPPDeclaration)node);
		}
		else if(context.cppNode instanceof CPPCompositeType && node instanceof CPPDeclaration)
		{
			((CPPCompositeType)context.cppNode).getTypeMembers().add((CPPDeclaration)node);
		}
		
		return node;
	}

	/**
	 * Adds the object only when both the list and the object are non-null. Either way the object
	 * is returned typed as T; a null object comes back as null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CPPNode> T add(EList<T> list, CPPNode object)
	{
		if(list != null && object != null)
		{
			list.add((T)object);
		}
		return (T)object;
	}

	/**
	 * Creates a file-level context for a node and its source file; this is the starting point
	 * before any child contexts exist.
	 */
	protected CPPContext newContext(Node node, CPPSourceFile file)
	{
		return CPPContext.create(node, generator, file);
	}

	/**
	 * Derives a child context from an existing one, with the given C++ node as the new container;
	 * the creation is delegated to CPPContext.create.
	 */
	protected CPPContext newContext(CPPContext context, CPPNode node)
	{
		return CPPContext.create(context, node);
	}

	/**
	 * Same as newContext, but delegates to CPPContext.forceCreate.
	 */
	protected CPPContext forceNewContext(CPPContext context, CPPNode node)
	{
		return CPPContext.forceCreate(context, node);
	}

	protected CPPExpression getExpression(String raw)
	{
		// Turns raw C++ text into an expression through the generator's framework.
		return generator.getFramework().getExpression(raw);
	}

	/**
	 * Inside a composite type, the declaration gets its owner type and a visibility read from the
	 * source's C++ properties. This sets the owner rather than adding the declaration to the
	 * member list, as insert does. Inside a namespace, only the namespace is set. Any other
	 * container makes the declaration a root declaration of the context.
	 */
	public void setContainer(CPPDeclaration declaration, Classifier source, CPPContext context)
	{
		CPPNode container = context.cppNode;
		if(container instanceof CPPCompositeType)
		{
			declaration.setOwnerType((CPPCompositeType)container);
			
			// For members of composite type, also set any visibility defined by the 
			// C++ programming language generation properties
			declaration.setVisibility(generator.translateVisibility(generator.newPropertyAccessor(source)));
		}
		else if(container instanceof CPPNamespace)
		{
			declaration.setNamespace((CPPNamespace)container);
		}
		else
		{
			context.addRootDeclaration(declaration);
		}
	}
}
