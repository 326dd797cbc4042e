package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.BehavioredClassifier;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Internal support of {@link RedefUtil}: the redefinition references, the
 * chain of redefinition contexts, and the content of a fragment together with
 * the content it inherits.
 */
public class RedefInternalUtil
{
//-------------------------------------------------------------------------------------------------------------------------------------
	protected static final Set<EStructuralFeature> redefinitionStructuredFeatures = new HashSet<EStructuralFeature>(Arrays.asList(
		UMLPackage.Literals.STATE_MACHINE__EXTENDED_STATE_MACHINE,
		UMLPackage.Literals.REGION__EXTENDED_REGION,
		UMLPackage.Literals.STATE__REDEFINED_STATE,
		UMLPackage.Literals.TRANSITION__REDEFINED_TRANSITION,
		UMLPackage.Literals.PORT__REDEFINED_PORT,
		UMLPackage.Literals.CONNECTOR__REDEFINED_CONNECTOR,
		UMLPackage.Literals.PROPERTY__REDEFINED_PROPERTY,
		UMLPackage.Literals.OPERATION__REDEFINED_OPERATION));

//-------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Elements that are inherited by the subclasses of their context: the redefinable elements other than classifiers
	 * (state machines excepted).
	 */
	public static boolean isInheritable(Element el, EObject contextHint)
	{
		return el instanceof RedefinableElement && (false == el instanceof Classifier || el instanceof StateMachine);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Returns the redefinition contexts from the root to the given context: each class of the generalization chain
	 * followed by its state machines. A state machine owned by a class stands for that class.
	 */
	protected static List<Classifier> getContextChain(Classifier context)
	{
		if (null == context)
		{
			return null;
		}
		Classifier owner = RedefUtil.getLocalContextIfExists(context);
		if (context instanceof StateMachine && null != owner)
		{
			context = owner;
		}
		LinkedList<Classifier> chain = new LinkedList<Classifier>();
		for (Classifier c = context; null != c && false == chain.contains(c); c = (Classifier)RedefUtil.getRedefinedElementOrSuperClass(c))
		{
			if (c instanceof BehavioredClassifier && false == c instanceof StateMachine)
			{
				for (Behavior behavior : ((BehavioredClassifier)c).getOwnedBehaviors())
				{
					if (behavior instanceof StateMachine)
					{
						chain.addFirst(behavior);
					}
				}
			}
			chain.addFirst(c);
		}
		return chain;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * The container of an element; an element seen in a redefinition context is contained by that context.
	 */
	protected static EObject getContainer(EObject eObject)
	{
		if (eObject instanceof RedefUtil.IRedefintionContextAccessor)
		{
			return ((RedefUtil.IRedefintionContextAccessor)eObject).getRedefinitionContextHint();
		}
		return eObject.eContainer();
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * The value of the feature in the nearest fragment, from the given one up the redefinition chain, that sets it.
	 */
	public static Object getLocalOrInheritedValue(Element fragment, EStructuralFeature feature)
	{
		for (Element el = fragment; null != el; el = RedefUtil.getRedefinedElement(el))
		{
			if (el.eIsSet(feature))
			{
				return el.eGet(feature);
			}
		}
		return fragment.eGet(feature);
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * The content of the fragment in the feature together with the content it inherits: an inherited element is
	 * replaced by its local redefinition, and an element excluded by an ancestor fragment is left out.
	 */
	protected static <T extends Element> List<T> getAllContent(Element fragment, EStructuralFeature feature, boolean inherited)
	{
		Element redefined = RedefUtil.getRedefinedElement(fragment);
		List<T> all = null == redefined ? new ArrayList<T>() : RedefInternalUtil.<T> getAllContent(redefined, feature, true);
		for (Object local : RedefUtil.getLocalContent(fragment, feature, Element.class))
		{
			if (local instanceof RedefinableElement)
			{
				all.removeAll(((RedefinableElement)local).getRedefinedElements());
			}
			if (false == inherited || false == RedefUtil.isExcluded((Element)local))
			{
				all.add((T)local);
			}
		}
		return all;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Replaces each element by its root fragment, the element that references target.
	 */
	public static <T extends Element> List<T> getRefTargets(List<T> elements)
	{
		List<T> retVal = new ArrayList<T>(elements.size());
		for (T element : elements)
		{
			retVal.add(RedefUtil.getRootFragment(element));
		}
		return retVal;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	protected static <T> List<T> filter(Collection<?> elements, Class<T> type)
	{
		List<T> retVal = new ArrayList<T>();
		for (Object element : elements)
		{
			if (type.isInstance(element))
			{
				retVal.add(type.cast(element));
			}
		}
		return retVal;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * The elements held in the given containment feature.
	 */
	protected static <T> List<T> filterBySF(Collection<? extends EObject> elements, EReference sf)
	{
		List<T> retVal = new ArrayList<T>();
		for (EObject element : elements)
		{
			if (element.eContainmentFeature() == sf)
			{
				retVal.add((T)element);
			}
		}
		return retVal;
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	protected static <T extends Element> void addRedefining(T element, List<T> redefining)
	{
		for (T redefinition : RedefUtil.<T> getRedefinitions(element))
		{
			redefining.add(redefinition);
			addRedefining(redefinition, redefining);
		}
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	protected static void findSubclasses(Classifier clazz, Collection<Classifier> subclasses)
	{
		findSubclasses(clazz, subclasses, new HashSet<Classifier>());
	}

//-------------------------------------------------------------------------------------------------------------------------------------
	protected static void findSubclasses(Classifier clazz, Collection<Classifier> subclasses, Set<Classifier> visited)
	{
		if (false == visited.add(clazz))
		{
			return;
		}
		for (Object generalization : EMFCoreUtil.getReferencers(clazz, UMLPackage.Literals.GENERALIZATION__GENERAL))
		{
			Classifier specific = ((Generalization)generalization).getSpecific();
			if (null != specific)
			{
				subclasses.add(specific);
				findSubclasses(specific, subclasses, visited);
			}
		}
	}
}
