/*
 * Works out the transitions and subvertices of a region in a redefinition context. Each nested
 * class takes the contextual fragment of the region and merges the content of its feature along
 * the redefinition chain with RedefInternalUtil.getAllContent. getRefTargets then maps each result
 * to its root fragment.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;

public class RedefRegionUtil extends RedefUtil {
	static class Transitions extends MultiValueRedefinableStructuralFeature {
		static Transitions instance = new Transitions();

		Transitions() {
			super(uml2.getRegion_Transition());
		}

		public List<Transition> getValue(Element element, EObject contextHint) {
			// inherited is false, so content owned by this fragment is kept even when it is
			// excluded; exclusion only drops content of ancestor fragments, and an inherited
			// element is replaced by the local element that redefines it.
			return getRefTargets(RedefInternalUtil.<Transition> getAllContent(getContextualFragment(element, contextHint), feature, false));
		}
	}

	static class Subvertices extends MultiValueRedefinableStructuralFeature {
		static Subvertices instance = new Subvertices();

		Subvertices() {
			super(uml2.getRegion_Subvertex());
		}

		public List<Vertex> getValue(Element element, EObject contextHint) {
			return getRefTargets(RedefInternalUtil.<Vertex> getAllContent(getContextualFragment(element, contextHint), feature, false));
		}
	}
}
