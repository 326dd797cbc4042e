/*
 * Collects the transitions that leave or enter a state machine vertex, either as stored directly
 * on the vertex or across a chain of redefining contexts. The outgoing and incoming searches share
 * one routine. It scans the transitions that refer to the vertex's root fragment through a given
 * reference and checks each one in the hinted context. It keeps the root fragments of matches in
 * first-seen order without duplicates. Internal transitions are then filtered out of the outgoing
 * result.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Vertex;

public class RedefVertexUtil
	extends RedefUtil
{
	public static List<Transition> getLocalOutgoings(Vertex vertex)
	{
		return vertex.getOutgoings();
	}

	public static List<Transition> getAllOutgoings(Vertex v, EObject contextHint)
	{
		// A null hint falls back to the vertex itself, so the vertex's own context builds the
		// chain.
		if (null == contextHint)
		{
			contextHint = v;
		}
		return getAllTransitions(v, contextHint, UMLPackage.eINSTANCE.getTransition_Source());
	}

	public static List<Transition> getLocalIncomings(Vertex vertex)
	{
		return vertex.getIncomings();
	}

	public static List<Transition> getAllIncomings(Vertex v, EObject contextHint)
	{
		if (null == contextHint)
		{
			contextHint = v;
		}
		return getAllTransitions(v, contextHint, UMLPackage.eINSTANCE.getTransition_Target());
	}

	protected static List<Transition> getAllTransitions(Vertex v, EObject contextHint, EReference ref)
	{
		Set<Transition> retVal = new LinkedHashSet<Transition>();

		Vertex root = getRootFragment(v);

		List<Classifier> contextChain = getContextChain(getLocalContextFromHint(contextHint));
		StateMachine context = (StateMachine)getLocalContext(v);

		// Candidates are the transitions that refer to the root fragment through ref, as source or
		// as target.
		for (Iterator it = EMFCoreUtil.getReferencers(root, ref).iterator(); it.hasNext();)
		{
			Transition t = (Transition)it.next();

			if (t.eResource() == null)
				continue; // ignore transitions that are not contained in a resource

			if (contextChain != null)
			{
				// Only transitions whose local context appears in the hint's context chain are
				// considered.
				int index = contextChain.indexOf(getLocalContext(t));
				if (index >= 0)
				{
					Transition temp = getContextualFragment(t, contextHint);
					// The contextual fragment's own source or target, matching ref, must still be
					// the root vertex; otherwise the transition is skipped.
					Vertex redefinedRefTarget = ref == uml2.getTransition_Source() 
							? RedefTransitionUtil.getSource(temp, temp)
							: RedefTransitionUtil.getTarget(temp, temp);
					assert redefinedRefTarget != null;
					if (root == redefinedRefTarget)
					{
						// An excluded fragment is dropped unless its context is the last one in
						// the chain.
						if (RedefUtil.isExcluded(temp))
						{
							index = contextChain.indexOf(getLocalContext(temp));
							if (index != contextChain.size() - 1)
								continue;
						}
						retVal.add(getRootFragment(t));
					}
				}
			}
			else
			{
				// no context chain: only transitions owned by the vertex's own context
				if (context == getLocalContext(t))
				{
					retVal.add(getRootFragment(t));
				}
			}
		}

		// The linked set keeps insertion order, so the list follows scan order.
		return new ArrayList(retVal);
	}

	public static List<Transition> getAllInternalTransitions(Vertex v, EObject contextHint)
	{
		List<Transition> children = new ArrayList<Transition>();
		for (Iterator<Transition> iter = getAllOutgoings(v, contextHint).iterator(); iter.hasNext();)
		{
			Transition tt = iter.next();
			// Only transitions of internal kind are kept, in the order getAllOutgoings returned
			// them.
			if (TransitionKind.INTERNAL_LITERAL == tt.getKind())
			{
				children.add(tt);
			}
		}
		return children;
	}
}
