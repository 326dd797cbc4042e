/*
 * Static helpers that classify UML elements under the UML real-time profile (capsules, capsule
 * parts, protocols, RT classes, system ports, history states), read names, multiplicity bounds and
 * operation bodies, and walk containment, generalization and redefinition chains. Most predicates
 * compare the element's exact EClass and then ask UMLRTProfile for a qualified stereotype, so
 * subclasses of Class or Property do not match. Containment walks climb eContainer or getOwner;
 * generalization walks are breadth-first with a visited set; redefinition walks follow the first
 * redefined element until there is none. isRealTimeObject, getOwningRTContext and isRTClass call
 * one another, but the calls end because isRTClass only calls back into isRealTimeObject when a
 * root package exists, and in that case isRealTimeObject does not recurse.
 */
package com.ibm.xtools.modelcompiler.common.utils;

import com.ibm.xtools.modelcompiler.common.profiles.UMLRTProfile;
import com.ibm.xtools.modelcompiler.common.utils.redef.EMFCoreUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.ExclusionUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.PortOperations;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefPropertyUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefUtil;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.LiteralNull;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.StringExpression;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;

public class RTUtils {
	
	/**
	 * Keyword whose presence on a class makes isRTClass return false.
	 */
	public static final String KEYWORD_NON_PASSIVE_CLASS = "NonPassiveClass";

	/**
	 * Yields the plain, untrimmed name for NamedElements and null for any other object, including
	 * null.
	 */
	public static String getName(EObject eObject) {
		if (eObject instanceof NamedElement) {
			return ((NamedElement) eObject).getName();
		}
		
		return null;
	}
	
	/**
	 * Prefers the trimmed name expression; falls back to the trimmed plain name when there is no
	 * expression or it trims to empty, e.g. expression "  " and name " A " give "A". Returns ""
	 * when both are missing and null for non-NamedElements.
	 */
	public static String getTrimmedName(EObject eObject) {
		NamedElement element = eObject instanceof NamedElement ? (NamedElement) eObject : null;
		
		if (element == null) return null;

		StringExpression expr = null;
		String name = null;
		
		//retrieve name from StringExpression
		if ((expr = element.getNameExpression()) == null || (name = expr.stringValue().trim()).length() == 0) {
			//if no StringExpression, then fallback
			if ((name = element.getName()) == null) {
				// Empty rather than null, so a NamedElement always yields a non-null result.
				name = ""; //$NON-NLS-1$
			} else {
				name = name.trim();
			}
		}
		
		return name;
	}
	
	/**
	 * Keeps overwriting the result on the way up, so it returns the outermost package, not the
	 * nearest; e.g. Model M > Package P > Class C gives M. Returns null for null, proxy, or a
	 * chain with no package.
	 */
	public static org.eclipse.uml2.uml.Package getRootPackage(EObject element) {
		org.eclipse.uml2.uml.Package result = null;
		if(element == null || element.eIsProxy())
			return result;
		while(element != null) {
			// isInstance also accepts subtypes such as Model and Profile.
			if(UMLPackage.Literals.PACKAGE.isInstance(element)) {
				result = (org.eclipse.uml2.uml.Package)element;
			}
			element = element.eContainer();
		}
		return result;
	}
	
	/**
	 *      A breadth first search implementation for walking all parents of
	 *      the passed type. BFS ensures that super-types that are sourced
	 *      earlier in {@link Classifier#getGenerals()} are visited first.
	 *      There could be duplicate references to same type in a complex
	 *      'specialization DAG'.
	 *      <p>
	 *      Already-visited types are tracked to prevent cycles and duplicate
	 *      visits.
	 * @param type
	 * @param consumer
	 */
	public static void allParentsBFS(Classifier type, Consumer<Classifier> consumer) {

		// Null inputs make the walk a no-op.
		if (type == null || consumer == null) {
			return;
		}
		
		
		Deque<Classifier> queue = new ArrayDeque<Classifier>();
		// The start type is visited first, and a type reachable along two paths goes to the
		// consumer only once, at its first dequeue.
		Set<EObject> visited = new HashSet<EObject>();

		queue.add(type);
		
		while(!queue.isEmpty()) {
		
			Classifier curr = queue.poll();

			//avoid cycle: termination
			if (!visited.add(curr)) {
				continue;
			}
			
			consumer.accept(curr);
			
			// Generals are enqueued even if already seen; the visited check at dequeue drops
			// repeats. For D extending B and C, both extending A, the order is D, B, C, A, and the
			// second A is skipped.
			queue.addAll(curr.getGenerals());
		}
		
	}

	/**
	 * Null for a null or empty resource; later roots are ignored.
	 */
	public static EObject getFirstRoot(Resource resource) {
		return (resource != null && !resource.getContents().isEmpty() ? resource.getContents().get(0) : null);
	}
	/**
	 * Exact Class EClass without the Capsule stereotype; within exact Classes it is the complement
	 * of isCapsule.
	 */
	public static boolean isPassiveClass(EObject eObject) {
		return (eObject != null && UMLPackage.Literals.CLASS.equals(eObject
				.eClass()) && !UMLRTProfile.hasAppliedStereotype((Element) eObject,
				"UMLRealTime::Capsule"));		
	}

	/**
	 * Exact EClass match, so only plain Enumeration instances qualify.
	 */
	public static boolean isEnumeration(EObject eObject) {
		
		return (eObject != null && UMLPackage.Literals.ENUMERATION.equals(eObject.eClass()));
	}

	/**
	 * Exact match against Property, so a Port, which is a subtype of Property, is not an attribute
	 * here.
	 */
	public static boolean isAttribute(EObject eObject) {
		
		return (eObject != null && UMLPackage.Literals.PROPERTY.equals(eObject.eClass()));
	}

	/**
	 * Exact EClass match against Operation.
	 */
	public static boolean isOperation(EObject eObject) {
		
		return (eObject != null && UMLPackage.Literals.OPERATION.equals(eObject.eClass()));
	}
	
	/**
	 * Exact Class EClass plus the Capsule stereotype; subclasses of Class never count.
	 */
	public static boolean isCapsule(EObject element) {
		return (element != null && element.eClass().equals(UMLPackage.Literals.CLASS) && UMLRTProfile.hasAppliedStereotype((Element) element, "UMLRealTime::Capsule"));
	}
	
	/**
	 * Checks if the passed UML object represents an instance of {@link Property} that is
	 * annotated with the appropriate RT capsule part stereotype. This implementation also
	 * accounts for {@link Port}s.
	 * @param eObject
	 * @return
	 */
	public static boolean isCapsuleRole ( EObject eObject ) {
		if (eObject instanceof Property) {
			Property property = (Property) eObject;
			if (!isCapsulePart(property)) return false;
			// Type is resolved through redefinition, using the property itself as the context
			// hint.
			Type type = RedefPropertyUtil.getType(property, eObject);
			// The type may be a proxy; treat it as a capsule without resolving it
			if(type != null && type.eIsProxy())
				return true;
			// isCapsule returns false for a null type.
			return isCapsule(type);
		}
		else
			return false;
	}
	
    /**
     * Checks only the stereotype, not what the part is typed by.
     */
    public static boolean isCapsulePart(Element eElement) {
    	return eElement instanceof Property && UMLRTProfile.hasAppliedStereotype(eElement, "UMLRealTime::CapsulePart");
	}
    
    /**
     * A protocol is a Collaboration carrying the Protocol stereotype.
     */
    public static boolean isProtocol(EObject element) {
    	return element instanceof Collaboration && UMLRTProfile.hasAppliedStereotype((Element) element, "UMLRealTime::Protocol");
	}
	
    /**
     * A protocol container is a Package carrying the ProtocolContainer stereotype.
     */
    public static boolean isProtocolContainer(EObject element) {
    	return element instanceof org.eclipse.uml2.uml.Package && UMLRTProfile.hasAppliedStereotype((Element) element, "UMLRealTime::ProtocolContainer");
	}
	
    public static boolean isPackage(EObject element) {
    	return element instanceof org.eclipse.uml2.uml.Package;
	}
 
    /**
     * Returns the first owned type that is a protocol; null for a null container or when none is
     * found.
     */
    public static Collaboration getProtocolCollaboration(org.eclipse.uml2.uml.Package protocolContainer) {
		if ( protocolContainer != null) {			
			for (Type type : protocolContainer.getOwnedTypes()) {
				if (isProtocol(type)) {
					return (Collaboration) type;
				}
			}
		}
		return null;
	}
    /**
     * Requires both a Pseudostate and the RTHistorystate stereotype as spelled here.
     */
    public static boolean isRTHistoryState(Element element) {
		return (element instanceof Pseudostate && UMLRTProfile.hasAppliedStereotype(element,"UMLRealTime::RTHistorystate"));
	}
    
    // "Deep" connection point history is defined with an EnumurationTag "Deep".
	public static boolean isConnectionPointDeepHistory(Pseudostate state) {
		// Reads the stereotype's historyKind tag; a non-history pseudostate or an unset tag yields
		// false.
		if (isRTHistoryState(state)) {
			Stereotype stereotypeRTHistoryState = UMLRTProfile.getAppliedStereotype(state,"UMLRealTime::RTHistorystate");
			EnumerationLiteral value = (EnumerationLiteral)state.getValue(stereotypeRTHistoryState,"historyKind");  //$NON-NLS-1$
			if (value != null) {
				//just check for Deep case, since we've already established that
				//element is a RTHistoryState
				return ("Deep".equals(value.getName()));
			} 
		}
		return false;
	}
	
	/**
	 * A type counts as an instantiation when it has at least one template binding;
	 * non-templateable types give false.
	 */
	public static boolean isTemplateInstantiation(Type type) {
		if (type instanceof TemplateableElement)
		{
			TemplateableElement template = (TemplateableElement) type;
			return !template.getTemplateBindings().isEmpty();
		}
		return false;
	}
		
	/**
	 * Looks only at the direct owner, so a top-level classifier gives null.
	 */
	public static Classifier getOwnerClassifier(Classifier classifier) {
    	Element owner = classifier.getOwner();
		return (owner instanceof Classifier ? (Classifier) owner : null);
	}

	/**
	 * Returns the element itself when it is a Classifier, otherwise the nearest owning Classifier,
	 * or null.
	 */
	public static Classifier containingClassifier(Element element) {
		if (element == null)
			return null;
		while (element != null) {
			if (element instanceof Classifier)
				return (Classifier) element;
			else
				element = element.getOwner();
		}
		return null;
	}
	
	/**
	 * "0" for null or excluded elements, null when no upper value exists, "" when the text is null
	 * or unbounded ("*" or "-1"), otherwise the trimmed text; e.g. "* " gives "". Properties are
	 * read through RTRedefUtil with the element as context.
	 */
	public static String getUpperLimit(MultiplicityElement element) {
		if (element == null || ExclusionUtil.isExcluded(element) )
			return "0";
		ValueSpecification upper = null;
		if (element instanceof Property) {
	    	upper = RTRedefUtil.getUpperValue((Property)element, element);
		}
		else 
			upper = element.getUpperValue();
		if(upper == null)
			return null;
		// Trimming comes before the unbounded check, so " -1 " is also mapped to "".
		String size = upper.stringValue();
		if (size == null) {
			 return "";
		}
		
		size = size.trim();
		if(size.equals("*") || size.equals("-1")) // $NON-NLS-1$ $NON-NLS-2$
			size = "";
		return size;
	}
	
	/**
	 * Same contract as getUpperLimit for the lower bound, except the text is neither trimmed
	 * before the comparison nor on return.
	 */
	public static String getLowerLimit(MultiplicityElement element) {
		if (element == null || ExclusionUtil.isExcluded(element) )
			return "0";
		ValueSpecification lower = null;
		if (element instanceof Property) {
	    	lower = RTRedefUtil.getLowerValue((Property)element, element);
		}
		else 
			lower = element.getLowerValue();
		if(lower == null)
			return null;
		String size = lower.stringValue();
		if (size == null)
			 return "";
		else if ((size.equals("-1") || size.equals("*")))
			size = ""; // $NON-NLS-1$
		return size;
	}

	
	/**
	 * True when the operation's direct owner is an Interface.
	 */
	public static boolean isInterfaceOperation (Operation op) {
		return op != null && op.getOwner() instanceof Interface;
	}
	

	/**
	 * True when the operation carries the Trigger stereotype.
	 */
	public static boolean isTriggerOperation (Operation op) {
		return op != null && UMLRTProfile.hasAppliedStereotype(op, "UMLRealTime::Trigger");
	}
	
	/**
	 * Pairs body text with the behavior it came from; method is null when the caller's default was
	 * used.
	 */
	public static final class OperationBody {
		public OperationBody(String body, Behavior method) {
			this.body = body;
			this.method = method;
		}
		
		public final String body;
		public final Behavior method;
	}
	/**
	 * Walks the operation's methods in order and returns the first non-null body of the first
	 * OpaqueBehavior that has one; non-opaque methods are skipped. Null for a null operation,
	 * otherwise the default with a null method when no body is found.
	 */
	public static OperationBody getOperationBody(Operation op, String defaultValue) {
		if(op == null)
			return null;
		String body;
		for(Behavior method : op.getMethods()) {
			if (method instanceof OpaqueBehavior) {
				OpaqueBehavior ob = (OpaqueBehavior) method;
				for (EList<String> bodies = ob.getBodies(); bodies != null; ) {
					for (Iterator<String> itr = bodies.iterator(); itr != null && itr.hasNext(); ) {
						if ((body = itr.next()) != null)
							return new OperationBody(body, method);
					}
					// Ends the single-pass outer loop after one behavior's bodies are scanned, so
					// the next method is tried.
					bodies = null;
				}
			}
		}
		return new OperationBody(defaultValue, null);
	}
	
    /**
     * @param feature
     * @return true if enclosing class is abstract
     */
    public static boolean isOwnerAbstract(Feature feature) {
		// Only the direct owner is consulted; a non-classifier owner gives false.
		Element owner = feature.getOwner();
		if ( owner instanceof Classifier) {
			return ((Classifier)owner).isAbstract();
		}
		return false;
	}
    
    
    /**
     *  @param operation
     *  @return UML2 CallEvent for this operation (It assumes there is only on for the operation)
     */
    @SuppressWarnings("unchecked")
	public static CallEvent getCallEvent(Operation operation) {
    	if(operation == null) return null;
    	// Scans objects that reference the operation through CallEvent.operation; the first
    	// CallEvent found is returned.
    	for(Object it : EMFCoreUtil.getReferencers(operation, UMLPackage.Literals.CALL_EVENT__OPERATION)) {
    		if(it instanceof CallEvent)
    			return (CallEvent) it;
    	}
    	return null;
    }
    
    /**
     * Breadth-first search for supertype named
     * 
     * @param classifier
     * @param name
     * @return
     */
    public static boolean hasSuperNamed(final Classifier classifier, final String name) {

		// Holds every classifier already checked, including the start, so shared or cyclic
		// generals are tested once.
		final Set<Classifier> done = new HashSet<Classifier>();
		final Queue<Classifier> todo = new ArrayDeque<Classifier>();

		Classifier curr = classifier;

		while (true) {

			// The start classifier is tested before its parents, so its own name can satisfy the
			// search.
			if (done.add(curr)) {

				// Compares against the trimmed name, so a type named " Foo " matches "Foo".
				if (name.equals(getTrimmedName(curr))) {
					return true;
				}

				// grow the frontier
				todo.addAll(curr.getGenerals());

			}

			// terminate
			if (todo.isEmpty()) {
				return false;
			}

			// remove cannot fail here because emptiness was checked just above.
			curr = todo.remove();

		}
	}
    
    /**
     * @param element
     * @return true is the uml element represents a UML Primitive Type.
     */
    public static boolean isPrimitiveType(EObject element) {    	

    	// instanceof, so subtypes of PrimitiveType also count.
    	return (element instanceof PrimitiveType);
    }    
		
	/**
	 * Obtain the first model seen by traversing context's hierarchy
	 */
	public static org.eclipse.uml2.uml.Package getModel(EObject context) {
		if (context == null)
			return null;
		EObject current;
		// Starts at the container, not the context itself, and stops at the first package that has
		// no container. From C in Model M > P > C this gives M; from M itself, or under a
		// non-package root, the loop ends with null.
		for (current = context.eContainer(); current != null; current = current
				.eContainer()) {
			if (isPackage(current)) {
				if (current.eContainer() == null)
					break; // Is model
			}
		}
		return (current instanceof org.eclipse.uml2.uml.Package ? (org.eclipse.uml2.uml.Package) current
				: null);
	}
 
	public static boolean hasTemplateFormals ( Classifier classifier ) {
		// True only when the classifier owns a signature with at least one parameter.
		TemplateSignature sig = classifier.getOwnedTemplateSignature();
		return sig != null && !sig.getOwnedParameters().isEmpty();
	}
	

	/**
	 * Sort a list in its natural order. List should be modifiable.
	 *  
	 * @param list the list to sort
	 * @return the same list
	 */
	public static <T extends Comparable<? super T>> List<T> sort(final List<T> list) {
		// Lists of size 0 or 1 are returned untouched, so short unmodifiable lists are accepted
		// too.
		if (list.size() > 1) {
			
			Collections.sort(list);
			
		}
		
		return list;
	}
	
	/**
	 * Sort a list with a comparator. List should be modifiable.
	 * 
	 * @param comp comparator
	 * @return the same list
	 */
	public static <T> List<T> sort(final List<T> list, final Comparator<T> comp) {
		// Same size guard as the natural-order variant.
		if (list.size() > 1) {
			
			Collections.sort(list, comp);
			
		}
		
		return list;
	}
	
	/**
	 * Searches inherited attributes too, by exact untrimmed name; the first match in
	 * getAllAttributes order wins.
	 */
	public static Property getAttribute(Classifier classifier, String name) {
		if (classifier != null && name != null) {
			for (Property property : classifier.getAllAttributes()) {
				if (name.equals(property.getName())) {
					return property;
				}
			}
		}
		return null;
	}
	
	/**
	 * Only owned literals are searched, by exact name.
	 */
	public static EnumerationLiteral getLiteral(Enumeration enumeration, String name) {
		if (enumeration != null && name != null) {
			for (EnumerationLiteral literal : enumeration.getOwnedLiterals()) {
				if (name.equals(literal.getName())) {
					return literal;
				}
			}
		}
		return null;
	}
	
	public static Interface getPortInterfaceType(final Port port, final EObject contextHint) {
		

		// Port type is resolved through redefinition with the caller's hint passed unchanged.
		Type type = RedefPropertyUtil.getType(port, contextHint);

		if ( ! isProtocol(type)) {
			return null;
		}

		Collaboration collaboration = (Collaboration) type;
		List<Interface> interfaces;
		
		// A conjugated port presents the protocol's used interfaces; an unconjugated one presents
		// its implemented interfaces. Only the first is returned.
		if (PortOperations.isConjugated(port)) {
			interfaces = collaboration.getUsedInterfaces();
		} else {
			interfaces = collaboration.getImplementedInterfaces();
		}
		
		if ( interfaces != null && !interfaces.isEmpty() ) {
			return interfaces.get(0);
		}

		return null;
	}
	
	public static boolean isSystemPort(final Port port, final EObject contextHint) {
		if (port == null) return false;

		// Unlike getPortInterfaceType, the hint is normalized before the type lookup.
		EObject context = RedefUtil.normalizeContextHint(port, contextHint);
		Type ptype = RedefPropertyUtil.getType(port, context);

		return isSystemProtocol(ptype);
	}
	
	public static boolean isSystemProtocol(Element protocol) {
		// Requires both the Protocol and the SystemElements::SystemProtocol stereotypes.
		if ( isProtocol(protocol) ) {
			return UMLRTProfile.hasAppliedStereotype(protocol, "SystemElements::SystemProtocol");
		}
		
		return false;
	}
	
    public static boolean isRealTimeObject(EObject contextElement) {

    	if (contextElement != null) {

    		// Inside a package tree, the answer depends only on whether the outermost package has
    		// the UMLRealTime profile applied, looked up with the second argument true.
    		org.eclipse.uml2.uml.Package rootPackage = getRootPackage(contextElement);

    		if (rootPackage == null) {
    			// With no enclosing package, the element counts when it or a container is a
    			// capsule, RT class or protocol.
    			return getOwningRTContext(contextElement) != null;
    		} else if (rootPackage.getAppliedProfile("UMLRealTime", true) != null) {
    			return true;
    		}
    	}
		return false;
    }
    
	public static boolean isRTClass(EObject eObject) {
    	
		EObject contextElement = eObject;
		
		// Only exact, non-capsule Classes can be RT classes.
		if(contextElement != null && UMLPackage.Literals.CLASS.equals(eObject.eClass()) && !isCapsule(eObject)) {
			
			final org.eclipse.uml2.uml.Class classObj = (org.eclipse.uml2.uml.Class) eObject;

            boolean isRTClass = false;
			
            org.eclipse.uml2.uml.Package rootPackage = getRootPackage(eObject);
			
			if (rootPackage == null) {

                // for partial models (i.e. packages not held in a model there
				// are currently no definite indicators)
                // so we make the assumption for triggers
                // (this could be overly-broad)
				Collection<Operation> operations = classObj.getAllOperations();
				for (Operation op : operations) {
					if ( isTriggerOperation(op)) {
                        isRTClass = true;
						break;
					}
				}

                if (!isRTClass) {
					/*
					 * A class with one of the RT class property stereotypes
					 * applied is treated as a Real-Time Class.
					 */
					EList<Stereotype> list = classObj.getAppliedStereotypes();
					for (Stereotype stereo : list) {
						// Only the stereotype's simple name is compared, whatever profile it comes
						// from.
						if ("GeneralClassProperties".equals(stereo
								.getName())
								|| "TargetRTSClassProperties"
								.equals(stereo.getName())) {
                            isRTClass = true;
							break;
						}
					}
				}
			} else if (isRealTimeObject(classObj)) {
                isRTClass = true;
			}
            
            // a class marked with the non-passive keyword is not an RT class
            if (isRTClass) {
            	// The keyword vetoes either path: an RT-profiled class marked NonPassiveClass
            	// still returns false.
            	return !classObj.hasKeyword("NonPassiveClass");
            }
		}
		return false;
	}

	public static BehavioredClassifier getOwningRTContext(EObject element) {
		// Starts at the element itself and returns the nearest capsule, RT class or protocol; all
		// three are BehavioredClassifiers, so the cast holds.
		for (EObject container = element; container != null; container = container.eContainer()) {
    		if(isCapsule(container) || isRTClass(container) || isProtocol(container)) {
    			return (BehavioredClassifier) container;
    		}
		}
		
		return null;
	}

	public static org.eclipse.uml2.uml.Class getOwningCapsule(EObject element) {
		// Only the nearest RT context is examined, so an RT class or protocol nested in a capsule
		// yields null rather than that capsule.
		EObject container = getOwningRTContext(element);
    	if (isCapsule(container)) {
    		return (org.eclipse.uml2.uml.Class) container;
    	}
		
		return null;
	}

	public static Property getRedefinedProperty(Property property) {
		// Only the first redefined property is considered.
		List<Property> redefined = property.getRedefinedProperties();
		return redefined.isEmpty() ? null : redefined.get(0);
	}
	
	public static Port getRedefinedPort(Port port) {
		// Only the first redefined port is considered.
		List<Port> redefined = port.getRedefinedPorts();
		return redefined.isEmpty() ? null : redefined.get(0);
	}	
    public static boolean typeInherited (Port port, Port redefined) {
		// Each type is resolved with its own port as context and compared by identity.
		Type redefinedType = RedefPropertyUtil.getType(redefined, redefined);
		Type portType = RedefPropertyUtil.getType(port, port);
		return redefinedType == portType;
	}
    public static Port originalPort(Port port) {
		if (port != null) {
			Port redefined;
			// Follows first-redefined links to the root, e.g. p3 redefines p2, which redefines p1,
			// gives p1.
			while ((redefined = getRedefinedPort(port)) != null)
				port = redefined;
		}
		return port;
	}
	public static Property originalProperty(Property property) {
		if (property != null) {
			Property redefined;
			// Same root walk as originalPort, for properties.
			while ((redefined = getRedefinedProperty(property)) != null)
				property = redefined;
		}
		return property;
	}
	public static State originalState(State state) {
		if (state != null) {
			State redefined;
			// Same root walk, using each state's single redefined state.
			while ((redefined = state.getRedefinedState()) != null)
				state = redefined;
		}
		return state;
	}

    public static enum CapsulePartType {
		/**
		 * Values returned by getCapsulePartType; INVALID covers null and non-shared, non-composite
		 * aggregation.
		 */
		FIXED, OPTIONAL, PLUGIN, INVALID;
	}
	public static String getStringValue(ValueSpecification tmp) {
		// A missing bound or LiteralNull is read as "1", so unset multiplicities count as exactly
		// one.
		if(tmp == null || tmp instanceof LiteralNull)
			return "1"; // UML2 default value
		return tmp.stringValue(); // this can still return null
	}

	public static CapsulePartType getCapsulePartType(Property p) {
		if (p != null) {
			// Aggregation is taken from the root fragment of the redefinition chain, not the
			// property itself.
			AggregationKind aggregationKind = RedefUtil.getRootFragment(p).getAggregation();// models might not be normalized
	        switch (aggregationKind) {
				case SHARED_LITERAL:
					return CapsulePartType.PLUGIN;
				case COMPOSITE_LITERAL: {
			        Classifier hint = RedefUtil.getLocalContextFromHint(p, p);
			        String lower = getStringValue(RedefPropertyUtil.getLowerValue(p, hint));
			        String upper = getStringValue(RedefPropertyUtil.getUpperValue(p, hint));
			        
					// Bounds are compared as text: 0..1 and 1..* give OPTIONAL; unset bounds
					// ("1","1") and 2..2 give FIXED.
					if (!Objects.equals(lower, upper) || "0".equals(lower)) //$NON-NLS-1$
						return CapsulePartType.OPTIONAL; // This also covers multi cardinality
					return CapsulePartType.FIXED;
				}
				default:
					break;
			}
		}
		return CapsulePartType.INVALID;
	}
	
	public static StateMachine getStateMachine(org.eclipse.uml2.uml.Class element) {
		if (element == null)
			return null;
		// The first owned StateMachine in owned-behavior order is returned.
		Optional<Behavior> sm = element.getOwnedBehaviors()
				.stream()
				.filter(b -> b instanceof StateMachine)
				.findFirst();
		
		return sm.isPresent() ? (StateMachine) sm.get() : null;
	}
	
	public static String getEProxyName(EObject eObject) {
		if(eObject == null)
			return null;
		// A non-proxy gives its qualified name when named, otherwise its URI string.
		if(!eObject.eIsProxy()) { // do not have a chance to load the proxy
			if(eObject instanceof NamedElement)
				return ((NamedElement) eObject).getQualifiedName();
			
			return EcoreUtil.getURI(eObject).toString();
		}
		URI uri = ((InternalEObject) eObject).eProxyURI();
		String text = uri.toString();
		int sep = text.indexOf("?"); // $NON-NLS-1$
		// For a proxy, only the text after the first '?' in its URI is kept; without '?', the
		// whole URI is returned.
		text = sep >= 0 ? text.substring(sep + 1) : null;
		if(text == null) {
			return uri.toString();
		}
		else {
			// Turns '/' into the "::" separator and drops any further '?', e.g. query "Pkg/Cls"
			// gives "Pkg::Cls".
			return text.replace("/", NamedElement.SEPARATOR).replace("?", ""); // Let the freedom for model developers to add '/' instead of ::
		}
	}

	public static String getUMLElementKind(EObject element) {
		if(element == null)
			return "";// Element no longer exists?
		// Check UMLExtensions
		if(RTUtils.isCapsule(element)) {
			// Capsule is checked before Class because capsules are also exact Classes.
			return "Capsule";
		}
		// Check base UML
		if(element.eClass().equals(UMLPackage.Literals.CLASS)) {
			return "Class";
		}
		if(RTUtils.isProtocol(element)) {
			return "Protocol";
		}
		if(RTUtils.isEnumeration(element)) {
			return "Enumeration";
		}
		if(UMLPackage.Literals.PROPERTY.equals(element.eClass())) {
			return "Attribute";
		}
		// Anything unmatched falls back to its EClass name, e.g. "Operation" or "Port".
		return element.eClass().getName();
	}
	
	
	public static String getSimpleQualifiedNamed(EObject eObject) {
		// Builds the "::"-joined path from the outermost container down to the element.
		final StringBuilder sb = new StringBuilder(100);
		getSimpleQualifiedNamed(eObject, sb);
		return sb.toString();
	}
	
	 static void getSimpleQualifiedNamed(EObject eObject, StringBuilder sb) {
		if(eObject == null) {
			return;
		}
		// Recursing first writes ancestors before this element, so the root comes first, e.g.
		// "M::P::C".
		getSimpleQualifiedNamed(eObject.eContainer(), sb);
		// The separator goes between levels, never before the first one.
		if(sb.length() > 0) {
			sb.append("::");
		}
		final String name = getName(eObject);
		if(name == null) {
			// Elements without a name, including non-NamedElements, appear as their EClass name in
			// angle brackets, e.g. "<Comment>".
			sb.append('<').append(eObject.eClass().getName()).append('>');
		} else {
			sb.append(name);
		}
	}
	
}
