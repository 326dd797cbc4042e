/*
 * Base for pseudostate data nodes, with static tests that classify a pseudostate by its kind and
 * owner.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;

/**
 * Abstract base class for a pseudostate data node.
 * 
 */
abstract class PseudostateData<TD extends TransitionData<?>> extends VertexData<Pseudostate, TD>
	{
	/**
	 * True only for entry and exit points owned by a state; those owned elsewhere return false.
	 */
	public static boolean isEntryOrExit(Pseudostate pseudo)
		{
		switch (pseudo.getKind().getValue())
			{
			case PseudostateKind.ENTRY_POINT:
			case PseudostateKind.EXIT_POINT:
				{
				if (pseudo.getState() != null)
					{
					return true;
					}

				break;
				}
			}

		return false;
		}

	/**
	 * True for deep and shallow history pseudostates, false for every other kind.
	 */
	public static boolean isHistoryPoint(Pseudostate pseudo)
		{
		switch (pseudo.getKind().getValue())
			{
			case PseudostateKind.DEEP_HISTORY:
			case PseudostateKind.SHALLOW_HISTORY:
				{
				return true;
				}
			}

		return false;
		}

	PseudostateData(Pseudostate element)
		{
		super(element);
		assert element != null;
		}
	}
