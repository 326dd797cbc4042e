/*
 * Static helpers for UML redefinition, where one logical element is split into fragments: a root
 * fragment and the fragments that redefine or extend it in subclasses or extending state machines.
 * getRootFragment climbs up to the root, and getContextualFragment walks back down from that root
 * through getRedefinitions, picking the fragment whose owning classifier lies in the context chain
 * of a hint. isLocal, isInherited, getLocalFragment, canReinherit and getValue are built on these
 * two walks. Shared features are read from the root, and other features go to the matching
 * RedefinableStructuralFeature. A map key carries the context hint through edit-request
 * parameters.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Vertex;

public class RedefUtil
	extends RedefInternalUtil
{
	/**
	 * Name prefix that marks a redefinition reference as an extension in
	 * isExtensionStructuredFeature; a member named extendedRegion would match, one named
	 * redefinedState would not.
	 */
	private static final String EXTENDED = "extended"; //$NON-NLS-1$

//-------------------------------------------------------------------------------------------------------------------------------------
	protected static RedefUtil redefUtilInstance = new RedefUtil();
	
//-------------------------------------------------------------------------------------------------------------------------------------
	public static RedefUtil getInstance()
	{
		// The field is protected and not final, so a subclass can replace the instance; getValue
		// reaches getRedefinableFeatures through this instance.
		return redefUtilInstance;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public RedefinableStructuralFeature[] getRedefinableFeatures()
	{
		// A new array is built on each call; getValue scans it in this order and stops at the
		// first entry whose basic feature matches.
		return new RedefinableStructuralFeature[] 
		{
			StereotypeRedefinableStructuralFeature.instance,
			RedefPropertyUtil.PropertyType.instance,
			RedefPropertyUtil.PropertyUpperValue.instance,
			RedefPropertyUtil.PropertyLowerValue.instance,
			RedefClassifierUtil.Connectors.instance,
			RedefClassifierUtil.Attributes.instance,
			RedefClassifierUtil.Ports.instance,
			RedefClassifierUtil.Operations.instance,
			RedefRegionUtil.Transitions.instance,
			RedefRegionUtil.Subvertices.instance,
			RedefStateUtil.Regions.instance,
			RedefStateUtil.ConnectionPoints.instance,
			RedefStateUtil.DoActivity.instance,
			RedefStateUtil.Entry.instance,
			RedefStateUtil.Exit.instance,
			RedefStateMachineUtil.ConnectionPoints.instance,
			RedefStateMachineUtil.Regions.instance,
			RedefTransitionUtil.Triggers.instance,
			RedefTransitionUtil.Effect.instance,
			RedefTransitionUtil.Guard.instance,
			RedefTransitionUtil.Source.instance,
			RedefTransitionUtil.Target.instance,
			RedefConnectorUtil.Ends.instance
		};
	}


//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isLocal(Element element, EObject contextHint)
	{
		// An element that is its own hint is local without any context lookup.
		if (element == contextHint)
			return true;
		// A null element or hint, or an element that isInheritable rejects for this hint, falls
		// through to true and counts as local.
		if (null != element && null != contextHint && isInheritable(element, contextHint))
		{
			Classifier contextContext = getLocalContextFromHint(element, contextHint);			
			Classifier elementContext = getLocalContextIfExists(element);
			// Local when both classifiers are the same or either is missing; e.g. an attribute
			// owned by class A seen with a hint inside subclass B gives A != B, so it is not
			// local.
			return null == contextContext || null == elementContext || contextContext == elementContext;
		}
		return true;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> T getRootFragment(T element)
	{
		// Elements that cannot be redefined have no fragments and are their own root.
		if (false == element instanceof RedefinableElement)
		{
			return element;
		}

		RedefinableElement retVal = (RedefinableElement)element;

		// visited stops the climb on a cycle; the loop then exits and the original element is
		// returned instead of a member of the cycle.
		Set<RedefinableElement> visited = new HashSet<RedefinableElement>();
		List<? extends RedefinableElement> list;
		while (false == visited.contains(retVal))
		{
			visited.add(retVal);
			// Plain classes climb through generals and every other redefinable element through
			// redefined elements; only the first entry is followed, so with several generals the
			// first one wins.
			list = retVal instanceof org.eclipse.uml2.uml.Class && false == retVal instanceof StateMachine 
				?
					(List<? extends RedefinableElement>)((org.eclipse.uml2.uml.Class)retVal).getGenerals()
				:
					retVal.getRedefinedElements();
			// Nothing above the current element means it is the root.
			if (list.size() == 0)
			{
				T r = (T)retVal;
				return r;
			}
			retVal = list.get(0);
		}

		return element;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> T getContextualFragment(T element, EObject contextHint)
	{
		// Proxies, elements that cannot be redefined and classifiers other than state machines are
		// not split into fragments and come back unchanged.
		if (element == null || element.eIsProxy()
				|| false == element instanceof RedefinableElement
				|| element instanceof Classifier && false == element instanceof StateMachine)
		{
			return element;
		}
		if (element == contextHint)
			return element;
		// The result is found by walking down from the root, so it does not matter which fragment
		// was passed in.
		T root = getRootFragment(element);
		Classifier context = getLocalContextFromHint(element, contextHint);
		List<Classifier> contextChain = getContextChain(context);
		// With no chain, no owning classifier for the root, or a root classifier outside the
		// chain, the hint does not apply and the element is returned as given.
		if (null == contextChain)
		{
			return element;
		}
		Classifier c = getLocalContextIfExists(root);
		if (null == c)
		{
			return element;
		}
		if (false == contextChain.contains(c))
		{
			return element;
		}

		// A single-entry chain must be the root's own classifier, because contains just succeeded,
		// so no redefinition needs scanning.
		if (contextChain.size() == 1)
			return root;

		element = root;
		boolean found;
		// Each pass moves to the first redefinition whose classifier is in the chain and stops
		// when none is; e.g. root in A, redefined in B, redefined again in C, with B and C in the
		// chain, walks A to B to C.
		do
		{
			found = false;
			for (T redefiningElement : RedefUtil.<T> getRedefinitions(element))
			{
				c = getLocalContextIfExists(redefiningElement);
				if (contextChain.contains(c))
				{
					element = redefiningElement;
					found = true;
					break;
				}
			}
		} while (false != found);

		return element;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static interface IRedefintionContextAccessor
	{
		/**
		 * View that exposes only the hint; ElementWithRedefinitionContext.getAdapter returns it on
		 * request.
		 */
		EObject getRedefinitionContextHint();
	}
	
//-------------------------------------------------------------------------------------------------------------------------------------
	public static class ElementWithRedefinitionContext<T extends Element> implements IAdaptable
	{
		/**
		 * Pairs an element with the hint used to resolve its contextual fragment, so both travel
		 * together as one IAdaptable.
		 */
		final T element;
		final EObject contextHint;
				
		public ElementWithRedefinitionContext(T element, EObject contextHint)
		{
			this.element = element;
			this.contextHint = contextHint;
		}
		
		public T getElement()
		{
			return element;
		}
		
		public EObject getRedefinitionContextHint()
		{
			return contextHint;
		}		
		
		@Override
		public Object getAdapter(Class adapter)
		{
			// A request for the accessor type gets a new wrapper around the hint, a type the
			// element is an instance of gets the element itself, and any other type gets null.
			if (adapter == IRedefintionContextAccessor.class)
			{
				return new IRedefintionContextAccessor()
				{
					public EObject getRedefinitionContextHint()
					{
						return contextHint;
					}
				};
			}
			if (adapter.isInstance(element))
			{
				return element;
			}
			return null;
		}
	}	

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> T getContextualFragment(ElementWithRedefinitionContext<T> elementWithContext)
	{		
		return getContextualFragment(elementWithContext.getElement(), elementWithContext.getRedefinitionContextHint());
	}	

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> T getLocalFragment(T element, EObject contextHint)
	{
		// Starts from the root, so the result is the same for any fragment passed in; null means
		// the fragment chosen for the hint lives outside the hint's classifier.
		T fragment = getContextualFragment(getRootFragment(element), contextHint);
		return isLocal(fragment, contextHint) ? fragment : null;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isInherited(Element element, EObject contextHint)
	{
		// Inherited means the root fragment is not local to the hint; e.g. an attribute first
		// declared in superclass A, seen from subclass B.
		return false == isLocal(getRootFragment(element), contextHint);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static StateMachine getContainingStateMachine(EObject eObject)
	{
		// The search starts at the container, so a state machine passed in yields its enclosing
		// state machine; eObject must be nested in a StateMachine, or the climb reaches a null
		// container and eContainer() throws NullPointerException.
		EObject sm = eObject.eContainer();
		while(false == sm instanceof StateMachine)
		{
			sm = sm.eContainer();
		}
		return (StateMachine)sm;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> Collection<T> getRedefinitions(T redefElement)
	{
		// Reverse lookup: the elements that refer to redefElement through any feature in
		// redefinitionStructuredFeatures, which getContextualFragment uses to step one fragment
		// down.
		Collection<T> redefinitions = EMFCoreUtil.getReferencers(redefElement, redefinitionStructuredFeatures);
		return redefinitions;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> T getRedefinedElement(T element)
	{
		// Returns the one fragment directly above; null for elements that cannot be redefined and
		// for roots.
		if (false == element instanceof RedefinableElement)
		{
			return null;
		}
		RedefinableElement el = (RedefinableElement)element;
		List<RedefinableElement> redef = el.getRedefinedElements();
		if (redef.size() == 0)
		{
			return null;
		}
		// The walks in this class follow a single parent, so more than one redefined element
		// raises RedefinitionSupportException.
		if (redef.size() > 1)
		{
			throw new RedefinitionSupportException("multi-redefinition is not supported."); //$NON-NLS-1$
		}
		T retVal = (T)redef.get(0);
		return retVal;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> T getReferenceTarget(T candidate, EObject contextHint)
	{
		// contextHint is ignored, so every reference resolves to the root fragment.
		return getRootFragment(candidate);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> List<T> getReferencesTargets(Collection<T> candidates, EObject contextHint)
	{
		// Keeps the order and any duplicates of candidates.
		List<T> retVal = new ArrayList<T>(candidates.size());
		for (T element : candidates)
		{
			retVal.add(getReferenceTarget(element, contextHint));
		}
		return retVal;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static Classifier getLocalContext(EObject element)
	{
		// The search starts at the container, so a classifier passed in yields its enclosing
		// classifier; it throws when the containment chain ends without one.
		EObject owner = element.eContainer();
		while (true)
		{
			if (owner == null)
			{
				throw new RedefinitionSupportException("owning Class is not found"); //$NON-NLS-1$
			}
			if (owner instanceof Classifier)
			{
				return (Classifier)owner;
			}
			owner = owner.eContainer();
		}
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static Classifier getLocalContextIfExists(EObject element)
	{
		if (null == element)
		{
			return null;
		}
		// Same climb as getLocalContext, but it returns null instead of throwing and accepts a
		// null element.
		return doGetLocalContextFromHint(element.eContainer());
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	static Classifier doGetLocalContextFromHint(EObject contextHint)
	{
		// Unlike getLocalContextIfExists, it tests the starting object itself, so a classifier
		// hint is its own context.
		EObject owner = contextHint;
		while (owner != null)
		{
			if (owner instanceof Classifier)
			{
				return (Classifier)owner;
			}
			owner = owner.eContainer();
		}
		return null;
	}
	
//-------------------------------------------------------------------------------------------------------------------------------------
	public static Classifier getLocalContextFromHint(EObject contextHint)
	{
		EObject owner = contextHint;
		while (owner != null)
		{
			if (owner instanceof Classifier)
			{
				return (Classifier)owner;
			}
			// Differs from doGetLocalContextFromHint only in stepping with getContainer instead of
			// eContainer.
			owner = getContainer(owner);
		}
		return null;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static Classifier getLocalContextFromHint(Element element, EObject contextHint)
	{
		if (element instanceof Port)
		{
			// normalizeContextHint as written here returns the hint as is, so ports use the hint
			// as given.
			contextHint = normalizeContextHint(element, contextHint);
		}
		Classifier context = doGetLocalContextFromHint(contextHint);
		// A state machine seen from a hint inside a state machine resolves to the classifier
		// enclosing that state machine, so contexts are compared at the level of the owning
		// classes.
		if (element instanceof StateMachine && context instanceof StateMachine)
		{
			context = getLocalContextIfExists(context);
		}		
		return context;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T extends Element> Collection<T> getRedefinitionTree(T element)
	{
		// The element comes first, followed by whatever addRedefining appends.
		List<T> retVal = new LinkedList<T>();
		retVal.add(element);
		addRedefining(element, retVal);
		return retVal;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean canReinherit(Element element, EObject contextHint)
	{
		// Works on the fragment chosen for the hint; reinheriting needs that fragment to redefine
		// something and to be local to the hint, that is, a local override.
		element = getContextualFragment(element, normalizeContextHint(element, contextHint));			

		if (null == RedefUtil.getRedefinedElement(element))
		{
			return false;
		}

		if (false == RedefUtil.isLocal(element, contextHint))
		{
			return false;
		}

		/*
		 * Reinherit is possible only if none of the elements referenced by the fragment is excluded in the context.
		 */
		if (element instanceof Transition)
		{
			// A transition whose source or target, resolved for the hint, is excluded cannot be
			// reinherited.
			Transition t = (Transition)element;

			Vertex source = RedefTransitionUtil.getSource(t, contextHint);
			if (isExcluded(source, contextHint))
			{
				return false;
			}

			Vertex target = RedefTransitionUtil.getTarget(t, contextHint);
			if (isExcluded(target, contextHint))
			{
				return false;
			}
		}
		else if (element instanceof Connector)
		{
			// Each connector end's role and part-with-port are checked for exclusion within the
			// connector's owner.
			Connector c = (Connector)element;

			for (Iterator it = RedefConnectorUtil.getEnds(c, contextHint).iterator(); it.hasNext();)
			{
				ConnectorEnd end = (ConnectorEnd)it.next();

				ConnectableElement role = end.getRole();
				if (role instanceof RedefinableElement)
				{
					if (isExcluded(role, c.eContainer()))
					{
						return false;
					}
				}

				Property partWithPort = end.getPartWithPort();
				if (partWithPort != null)
				{
					if (isExcluded(partWithPort, c.eContainer()))
					{
						return false;
					}

					// A role reached through a part is also checked within the part's type, as
					// resolved for the connector.
					if (isExcluded(role, RedefPropertyUtil.getType(partWithPort, c)))
					{
						return false;
					}
				}
			}
		}
		return true;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isRedefinitionStructuredFeature(Object sf)
	{
		// Null is never a redefinition feature.
		if (null == sf)
		{
			return false;
		}
		return redefinitionStructuredFeatures.contains(sf);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isExtensionStructuredFeature(Object sf)
	{
		if (false == isRedefinitionStructuredFeature(sf))
		{
			return false;
		}
		// Only members of the redefinition feature set reach this cast to EReference.
		return ((EReference)sf).getName().startsWith(EXTENDED);
	}


//-------------------------------------------------------------------------------------------------------------------------------------
	public static final String CONTEXT_HINT = "RedefinitionContextHint"; //$NON-NLS-1$
	public static final String REFACTORING_ROOT_FRAGMENT_REMOVAL = "refactoringRootFragmentRemoval"; //$NON-NLS-1$
	/**
	 * Suppression is signalled by the key's presence, not its value; setSupressUIParam stores it
	 * with a null value, and isUISuppressed tests containsKey.
	 */
	public static final String EDIT_REQUEST_PARAM_SUPRESS_UI = "Supress.UI"; //$NON-NLS-1$

//-------------------------------------------------------------------------------------------------------------------------------------
	public static EObject getContextHint(Map<?, ?> parameters)
	{
		if (null == parameters)
		{
			return null;
		}
		// A missing key gives null; an entry that is not an EObject throws ClassCastException.
		return (EObject)parameters.get(CONTEXT_HINT);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static Map<Object, Object> getContextHintMap(EObject hint)
	{
		// Returns a new mutable map, so callers can add more parameters such as the UI-suppression
		// flag.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(CONTEXT_HINT, hint);
		return map;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static void setSupressUIParam(Map<Object, Object> params, boolean suppress)
	{
		if (suppress)
		{
			params.put(EDIT_REQUEST_PARAM_SUPRESS_UI, null);
		}
		else
		{
			params.remove(EDIT_REQUEST_PARAM_SUPRESS_UI);
		}
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isUISuppressed(Map<Object, Object> params)
	{
		return params != null && params.containsKey(EDIT_REQUEST_PARAM_SUPRESS_UI);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static Collection<Classifier> getSubclasses(Classifier clazz)
	{
		Set<Classifier> retVal = new HashSet<Classifier>();
		Set<Classifier> visited = new HashSet<Classifier>();
		findSubclasses(clazz, retVal, visited);
		return retVal;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	protected static final UMLPackage uml2 = UMLPackage.eINSTANCE;

//-------------------------------------------------------------------------------------------------------------------------------------
	private static final EStructuralFeature[] sharedFeatures = new EStructuralFeature[] 
	{
		uml2.getNamedElement_Name(),
		uml2.getNamedElement_Visibility(),
		uml2.getPort_IsBehavior(),
		uml2.getPort_IsService(),
		uml2.getFeature_IsStatic(),
		uml2.getTransition_Kind(),
		uml2.getProperty_Aggregation()
	};
	
//-------------------------------------------------------------------------------------------------------------------------------------
	public static EStructuralFeature[] getSharedFeatures()
	{
		// Shared features hold one value for all fragments, kept on the root; copySharedContent,
		// getValue and isValueLocal all read them there. The same array is returned each time, so
		// callers must not modify it.
		return sharedFeatures;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static void copySharedContent(Element source, Element target)
	{
		// Copies from the root, not from source, and only the features the root's class has; e.g.
		// isService is copied for a port but skipped for a transition. The target needs each
		// copied feature too, or eSet fails.
		Element root = getRootFragment(source);
		EClass eClass = root.eClass();
		EStructuralFeature[] sharedFeatures = getSharedFeatures();
		for (int i = 0; i < sharedFeatures.length; i++)
		{
			EStructuralFeature feature = sharedFeatures[i];
			if (eClass.getEAllStructuralFeatures().contains(feature))
			{
				target.eSet(feature, root.eGet(feature));
			}
		}
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static Element getRedefinedElementOrSuperClass(Element fragment)
	{
		// Structured classifiers other than state machines return their single general, or null
		// when there are none or several; everything else goes through getRedefinedElement.
		if (fragment instanceof StructuredClassifier && false == fragment instanceof StateMachine)
		{
			List<Classifier> generals = ((StructuredClassifier)fragment).getGenerals();
			return generals.size() == 1 ? generals.get(0) : null;
		}
		return RedefUtil.getRedefinedElement(fragment);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static EReference getRedefinitionStructuralFeature(RedefinableElement el)
	{
		// Port is tested before Property because a UML port is a property, so ports map to
		// redefinedPort; any unlisted kind gives null.
		if (el instanceof StateMachine)
		{
			return UMLPackage.Literals.STATE_MACHINE__EXTENDED_STATE_MACHINE;
		}
		if (el instanceof Region)
		{
			return UMLPackage.Literals.REGION__EXTENDED_REGION;
		}
		if (el instanceof State)
		{
			return UMLPackage.Literals.STATE__REDEFINED_STATE;
		}
		if (el instanceof Transition)
		{
			return UMLPackage.Literals.TRANSITION__REDEFINED_TRANSITION;
		}
		if (el instanceof Port)
		{
			return UMLPackage.Literals.PORT__REDEFINED_PORT;
		}
		if (el instanceof Connector)
		{
			return UMLPackage.Literals.CONNECTOR__REDEFINED_CONNECTOR;
		}
		if (el instanceof Property)
		{
			return UMLPackage.Literals.PROPERTY__REDEFINED_PROPERTY;
		}	
		if (el instanceof Operation)
		{
			return UMLPackage.Literals.OPERATION__REDEFINED_OPERATION;
		}
		return null;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static EObject normalizeContextHint(Element semanticElement, EObject contextHint)
	{
		// Returns the hint unchanged and ignores the semantic element.
		return contextHint;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static Object getStereotypeValue(Element element, EObject contextHint, String stereotypeName, String valueName)
	{
		return StereotypeRedefinableStructuralFeature.instance.getValue(element, contextHint, stereotypeName, valueName);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isStereotypeValueInherited(Element element, EObject contextHint, String stereotypeName, String valueName)
	{
		return StereotypeRedefinableStructuralFeature.instance.isValueInherited(element, contextHint, stereotypeName, valueName);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * returns <code>true</code> if property <code>propertyName</code> exists and is redefinable, or if
	 * <code>stereotype</code> or <code>propertyName</code> is <code>null</code>; otherwise <code>false</code>.
	 */
	public static boolean isStereotypePropertyRedefinable(Stereotype stereotype, String propertyName)
	{
		if (stereotype == null || propertyName == null)
		{
			return true;
		}
		// A null type makes getAttribute match by name only; a leaf attribute cannot be redefined,
		// and a missing one gives false.
		Property attribute = stereotype.getAttribute(propertyName, null);
		return attribute != null && false == attribute.isLeaf();
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static Collection<Classifier> getInheritanceTree(Classifier clazz)
	{
		// The LinkedHashSet keeps clazz first and drops repeats that findSubclasses may add.
		Collection<Classifier> retVal = new LinkedHashSet<Classifier>();
		retVal.add(clazz);

		findSubclasses(clazz, retVal);

		return retVal;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isUMLRedefinitionStructuralFeature(EReference sf)
	{
		// Only these five features count; e.g. extendedRegion and redefinedPort give false.
		return sf == UMLPackage.Literals.STATE_MACHINE__EXTENDED_STATE_MACHINE ||
				sf == UMLPackage.Literals.STATE__REDEFINED_STATE ||
				sf == UMLPackage.Literals.TRANSITION__REDEFINED_TRANSITION ||
				sf == UMLPackage.Literals.PROPERTY__REDEFINED_PROPERTY ||
				sf == UMLPackage.Literals.GENERALIZATION__GENERAL
				;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T> T getValue(EStructuralFeature feature, Element element, EObject contextHint)
	{
		// Shared features come from the root, features covered by a RedefinableStructuralFeature
		// go through its getValue, and anything else is read from the contextual fragment; e.g. a
		// redefined port's name comes from the root port.
		if (Arrays.asList(RedefUtil.getSharedFeatures()).contains(feature))
		{
			return (T)getRootFragment(element).eGet(feature);
		}
		RedefinableStructuralFeature[] features = getInstance().getRedefinableFeatures();
		for (int i = 0; i < features.length; i++)
		{
			if (features[i].getBasicFeature() == feature)
			{
				return (T)features[i].getValue(element, contextHint);
			}
		}
		return (T)getContextualFragment(element, contextHint).eGet(feature);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isValueLocal(EStructuralFeature feature, Element element, EObject contextHint)
	{
		// False when the fragment chosen for the hint is not local; a shared feature then counts
		// as local only if element itself is the root, and any other feature only if that fragment
		// has it set.
		Element cf = getContextualFragment(element, contextHint);
		if (false == isLocal(cf, contextHint))
		{
			return false;
		}
		if (Arrays.asList(RedefUtil.getSharedFeatures()).contains(feature))
		{
			return getRootFragment(element) == element;
		}
		return cf.eIsSet(feature);
	}

	public static boolean isInheritable(Element el, EObject contextHint)
	{
		// Exposes the inherited check from RedefInternalUtil as a public static call on this
		// class.
		return RedefInternalUtil.isInheritable(el, contextHint);
	}
	 
//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isRedefinitionContextValid(Classifier elementContext, Classifier contextHintContext)
	{
		// Valid only when elementContext appears in the context chain of the hint's classifier; a
		// null hint classifier or a missing chain gives false.
		if (contextHintContext == null)
			return false;

		List<Classifier> contextChain = getContextChain(contextHintContext);

		if (contextChain != null)
		{
			if (true == contextChain.contains(elementContext))
				return true;
		}

		return false;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T> List<T> getInheritedContent(EObject element, EReference slot, Class<T> clazz) 
	{
		// Only owned-operation and owned-attribute slots of classes, interfaces and structured
		// classifiers are handled; element must match the slot's cast, or ClassCastException is
		// thrown.
		if (slot == UMLPackage.Literals.CLASS__OWNED_OPERATION)
		{
			return filterBySF(((org.eclipse.uml2.uml.Class)element).getInheritedMembers(), slot );
		}
		else if (slot == UMLPackage.Literals.INTERFACE__OWNED_OPERATION)
		{
			return filterBySF(((Interface)element).getInheritedMembers(), slot);
		}
		else if (slot == UMLPackage.Literals.STRUCTURED_CLASSIFIER__OWNED_ATTRIBUTE)
		{
			return filterBySF(((StructuredClassifier)element).getInheritedMembers(), slot);
		}
		else if (slot == UMLPackage.Literals.INTERFACE__OWNED_ATTRIBUTE)
		{
			return filterBySF(((Interface)element).getInheritedMembers(), slot);
		}
		// Any other slot gives a new empty list.
		return new ArrayList<T>(1);
	}	
	
//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isExcluded(Element contextualFragment)
	{
		// Forwards to ExclusionUtil for a fragment already resolved to its context.
		return ExclusionUtil.isExcluded(contextualFragment);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static boolean isExcluded(Element rootFragment, EObject redefinitionContextHint)
	{
		return ExclusionUtil.isExcluded(rootFragment, redefinitionContextHint);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T> EList<T> getSFContainer(EObject element, EStructuralFeature sf, Class<T> contentType)
	{
		// Features the element's class lacks give a new empty list instead of an eGet failure;
		// otherwise the live model list is returned, so edits to it change the model.
		if (false == element.eClass().getEAllStructuralFeatures().contains(sf))
		{
			return new BasicEList();
		}
		EList<T> container = (EList<T>)element.eGet(sf);
		return container;
	}
//-------------------------------------------------------------------------------------------------------------------------------------
	public static <T> List<T> getLocalContent(EObject element, EStructuralFeature sf, Class<T> contentType)
	{
		// An unset feature gives an immutable empty list; a set one gives a copy that callers can
		// change without touching the model.
		if (false == element.eIsSet(sf))
		{
			return Collections.emptyList();
		}
		return new ArrayList<T>(getSFContainer(element, sf, contentType));
	}
}
