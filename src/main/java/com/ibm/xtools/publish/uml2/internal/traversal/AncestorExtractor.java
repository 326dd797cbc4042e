package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.xtools.transform.core.AbstractContentExtractor;
import com.ibm.xtools.transform.core.ITransformContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Realization;

/**
 * This extractor returns all "parent" classifiers in the generalization
 * hierarchy. The parents include interfaces and classes.
 * 
 */
public class AncestorExtractor
		extends AbstractContentExtractor
{

	/**
	 * The name of the generalization feature
	 */
	private static final String GENERALIZATION = "generalization"; //$NON-NLS-1$

	/**
	 * Returns all parents of the input classifier/interface in the generalization hierarchy
	 */
	@Override
	public Collection execute(ITransformContext context)
			throws Exception
	{
		Classifier target = (Classifier) context.getSource();
		return getParents(target);
	}

	/**
	 * This method collects all parents of the target element in the generalization hierarchy (this
	 * includes indirect parents). It assumes that multiple inheritance and realization hierarchies
	 * are allowed in the chain of generalizations in order to properly build the full set of
	 * parents (as we could encounter classes with interface paths in between).
	 * 
	 * A classic "Breadth First Search" is used. Dependency realizations and transitive Interface
	 * realizations are also handled properly.
	 * 
	 * @param target
	 *            The element for which generalized parent classifiers are needed.
	 * @return A collection of all parent classifiers.
	 */
	private Collection<NamedElement> getParents(Classifier target)
	{
		Queue<NamedElement> remainingGeneralizations = new LinkedList();
		Queue<NamedElement> remainingSpecifications = new LinkedList();
		Set<NamedElement> allParents = new LinkedHashSet();
		Set<NamedElement> redundancyPrevention = new HashSet();
		remainingGeneralizations.offer(target);
		redundancyPrevention.add(target);
		while (!remainingGeneralizations.isEmpty())
		{
			NamedElement current = remainingGeneralizations.poll();
			for (NamedElement generalization : collectGeneralizations(current))
			{
				if (!redundancyPrevention.contains(generalization))
				{
					remainingGeneralizations.offer(generalization);
					allParents.add(generalization);
					redundancyPrevention.add(generalization);
				}
			}
			for (NamedElement specification : collectSpecifications(current))
			{
				if (!redundancyPrevention.contains(specification))
				{
					remainingSpecifications.offer(specification);
					redundancyPrevention.add(specification);
				}
			}
		}
		while (!remainingSpecifications.isEmpty())
		{
			NamedElement current = remainingSpecifications.poll();
			allParents.add(current);
			for (NamedElement generalization : collectGeneralizations(current))
			{
				if (!redundancyPrevention.contains(generalization))
				{
					remainingSpecifications.offer(generalization);
					redundancyPrevention.add(generalization);
				}
			}
		}
		return (allParents);
	}

	/**
	 * This method collects immediate parent elements of the target element in the generalization
	 * hierarchy.
	 * 
	 * @param target
	 *            The element for which generalized parent classifiers are needed.
	 * @return A collection of classifier parents.
	 */
	Collection<NamedElement> collectGeneralizations(EObject target)
	{
		List<NamedElement> collect = new ArrayList();
		Object generalizationRelationships = getFeatureContents(target, GENERALIZATION);
		if (generalizationRelationships instanceof Collection)
		{
			Iterator i = ((Collection) generalizationRelationships).iterator();
			while (i.hasNext())
			{
				Object c = i.next();
				if (c instanceof Generalization)
				{
					Generalization gen = (Generalization) c;
					Classifier aParent = gen.getGeneral();
					if (aParent != null)
					{
						collect.add(aParent);
					}
				}
			}
			return (collect);
		}
		return (collect);
	}

	/**
	 * This method collects specifications relationships for a particular classifier.
	 * 
	 * @param target
	 *            The element for specifications are needed.
	 * @return A collection of classifier specifications.
	 */
	Collection<NamedElement> collectSpecifications(EObject target)
	{
		List<NamedElement> collect = new ArrayList();
		if (target instanceof NamedElement)
		{
			NamedElement ne = (NamedElement) target;
			Iterator i = ne.getClientDependencies().iterator();
			while (i.hasNext())
			{
				Dependency d = (Dependency) i.next();
				if (d instanceof Realization)
				{
					Realization r = (Realization) d;
					collect.addAll(r.getSuppliers());
				}
			}
			return (collect);
		}
		return (collect);
	}

	/**
	 * Retrieves the value of a particular feature.
	 * 
	 * @param target
	 *            The element for which the feature is to be retrieved.
	 * @param featureName
	 *            The name of the feature.
	 * @return The value of the feature in the target.
	 */
	protected Object getFeatureContents(EObject target, String featureName)
	{
		EStructuralFeature eStructuralFeature = target.eClass().getEStructuralFeature(featureName);
		if (null != eStructuralFeature)
		{
			return (target.eGet(eStructuralFeature));
		}
		return (null);
	}
}
