/*
 * Holds a region's data node, its containing state's node, and the initial pseudostates registered
 * through addInitial.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.StateMachine;

/**
 * A transition region data node. This class contains source element information
 * for regions.
 * 
 */
public final class RegionData<TD extends TransitionData<?>> extends ElementData<Region>
	{
	private final StateData<TD> container;
	/**
	 * Allocated on the first addInitial; null means the region has no initial pseudostate.
	 */
	private List<InitialData<TD>> initials;

	RegionData(StateData<TD> container, Region region)
		{
		super(region);

		this.container = container;
		initials = null;
		}

	void addInitial(InitialData<TD> initialData)
		{
		if (initials == null)
			{
			initials = new ArrayList<InitialData<TD>>(1);
			}

		initials.add(initialData);
		}

	StateData<TD> getContainer()
		{
		return container;
		}

	/**
	 * Merges the outgoing transitions of all initial pseudostates and sorts them with
	 * RTUtils.sort; with none registered it returns an immutable empty list.
	 */
	List<TD> getInitials()
		{
		final List<TD> result;

		if (initials == null)
			{
			result = Collections.emptyList();
			}
		else
			{
			result = new ArrayList<TD>();

			for (InitialData<TD> data : initials)
				{
				List<TD> outgoing = data.getOutgoing();

				if (outgoing != null)
					{
					result.addAll(outgoing);
					}
				}

			RTUtils.sort(result);
			}

		return result;
		}

	/**
	 * Marks the region inherited when it has no containing state machine or that machine's context
	 * is not the given class.
	 */
	@Override
	void setContext(org.eclipse.uml2.uml.Class context)
		{
		final StateMachine machine = getElement().containingStateMachine();

		if (machine == null || context != machine.getContext())
			{
			setInherited();
			}
		}

	/**
	 * Forwards to the containing state; a region without a container state does nothing.
	 */
	void setHasSubstates()
		{
		if (container != null)
			{
			container.setHasSubstates();
			}
		}
	}
