/*
 * A UML port whose type, when it has none of its own and exactly one redefined port, comes from
 * that redefined port. isConsistentWith checks a redefining port against this one: exclusion
 * markup always passes, and otherwise type conformance, multiplicity and the derived and composite
 * flags are compared.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.utils.redef.ExclusionUtil;

import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.internal.impl.PortImpl;

public class RTPortImpl extends PortImpl
{

	public RTPortImpl()
	{
		super();
	}

	@Override
	public Type basicGetType()
	{
		if (isInherited())
			return ((PortImpl) redefinedPorts.get(0)).basicGetType();

		return super.basicGetType();
	}

	@Override
	public Type getType()
	{
		if (isInherited())
			return redefinedPorts.get(0).getType();

		return super.getType();
	}

	/**
	 * Inherits only with no own type and exactly one redefined port; with two or more, the own
	 * (null) type is used.
	 */
	private boolean isInherited()
	{
		if (type == null && redefinedPorts != null && redefinedPorts.size() == 1)
			return true;

		return false;
	}

	public boolean isConsistentWith(RedefinableElement redefinee)
	{
		// A redefinee marked as excluded counts as consistent without further checks.
		if (ExclusionUtil.isExcluded(redefinee, redefinee))
			//
			// consider exclusion markup
			//
			return true;

		return isConsistentWith(this, redefinee);
	}

	public static boolean isConsistentWith(RTPortImpl property, RedefinableElement redefinee)
	{
		if (redefinee instanceof RTPortImpl && redefinee.isRedefinitionContextValid(property))
		{
			RTPortImpl prop = (RTPortImpl) redefinee;

			// Uses the raw field, so a redefinee without its own type passes even if it would
			// inherit one.
			if (prop.type == null)
				return true;

			Type type = property.getType();
			int upperBound = property.upperBound();
			int lowerBound = property.lowerBound();
			Type propType = prop.getType();
			int propUpperBound = prop.upperBound();
			int propLowerBound = prop.lowerBound();

			// Without an explicit upper value the redefinee takes this port's bounds, so only type
			// and flags are compared.
			if (prop.getUpperValue() == null)
			{
				propUpperBound = upperBound;
				propLowerBound = lowerBound;
			}

			// An upper bound of -1 means unbounded: this port [1..*] accepts a redefinee [2..5],
			// while this port [0..3] rejects a redefinee [0..*].
			return (propType == null ? type == null : propType.conformsTo(type)) && propLowerBound >= lowerBound
					&& (upperBound == -1 || (propUpperBound != -1 && propUpperBound <= upperBound))
					&& (!property.isDerived() || prop.isDerived()) && (!property.isComposite() || prop.isComposite());
		}

		return false;
	}
}
