/*
 * Works out the regions and connection points of a state in a redefinition context by merging the
 * content of the state with the content of the states it redefines, then mapping each element to
 * its root fragment. The do-activity, entry and exit behaviours are bound to the single-value
 * lookup, one singleton per feature.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Region;

public class RedefStateUtil extends RedefVertexUtil {
	static class Regions extends MultiValueRedefinableStructuralFeature {
		static Regions instance = new Regions();

		Regions() {
			super(uml2.getState_Region());
		}

		public List<Region> getValue(Element element, EObject contextHint) {
			// Example: a base state owns regions A and B, and the redefining state owns A2, which
			// redefines A. The inherited list starts as A, B; A is removed when A2 is met, giving
			// B, A2, and each of these is then replaced by its root fragment.
			return getRefTargets(RedefInternalUtil.<Region> getAllContent(getContextualFragment(element, contextHint), feature, false));
		}
	}

	static class ConnectionPoints extends MultiValueRedefinableStructuralFeature {
		static ConnectionPoints instance = new ConnectionPoints();

		ConnectionPoints() {
			super(uml2.getState_ConnectionPoint());
		}

		public List<Pseudostate> getValue(Element element, EObject contextHint) {
			return getRefTargets(RedefInternalUtil.<Pseudostate> getAllContent(getContextualFragment(element, contextHint), feature, false));
		}
	}

	/**
	 * A single behaviour per feature, so it takes the single-value lookup and has no merging.
	 */
	static class DoActivity extends SingleValueRedefinableStructuralFeature {
		static DoActivity instance = new DoActivity();

		DoActivity() {
			super(uml2.getState_DoActivity());
		}
	}

	static class Entry extends SingleValueRedefinableStructuralFeature {
		static Entry instance = new Entry();

		Entry() {
			super(uml2.getState_Entry());
		}
	}

	static class Exit extends SingleValueRedefinableStructuralFeature {
		static Exit instance = new Exit();

		Exit() {
			super(uml2.getState_Exit());
		}
	}
}
