/*
 * Answers transition queries in a redefinition context. Source, target, effect and guard each bind
 * one UML feature to the single-value lookup through a singleton. Triggers are resolved
 * differently, through RedefInternalUtil.getLocalOrInheritedValue. getSource and getTarget cast
 * the looked-up Object to Vertex.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Vertex;

public class RedefTransitionUtil extends RedefUtil {
	public static Vertex getSource(Transition transition, EObject contextHint) {
		return (Vertex) Source.instance.getValue(transition, contextHint);
	}

	public static Vertex getTarget(Transition transition, EObject contextHint) {
		return (Vertex) Target.instance.getValue(transition, contextHint);
	}

	static class Triggers extends MultiValueRedefinableStructuralFeature {
		static Triggers instance = new Triggers();

		Triggers() {
			super(uml2.getTransition_Trigger());
		}

		public List<Trigger> getValue(Element element, EObject contextHint) {
			// Triggers are not merged across fragments. The whole list comes from the nearest
			// fragment that sets the feature, starting at the contextual one and going up the
			// redefinition chain. If no fragment sets it, the contextual fragment's own unset
			// value is returned.
			return (List<Trigger>) RedefInternalUtil.getLocalOrInheritedValue(RedefUtil.getContextualFragment(element, contextHint), feature);
		}
	}

	static class Effect extends SingleValueRedefinableStructuralFeature {
		static Effect instance = new Effect();

		Effect() {
			super(uml2.getTransition_Effect());
		}
	}

	static class Guard extends SingleValueRedefinableStructuralFeature {
		static Guard instance = new Guard();

		Guard() {
			super(uml2.getTransition_Guard());
		}
	}

	static class Source extends SingleValueRedefinableStructuralFeature {
		static Source instance = new Source();

		Source() {
			super(uml2.getTransition_Source());
		}
	}

	static class Target extends SingleValueRedefinableStructuralFeature {
		static Target instance = new Target();

		Target() {
			super(uml2.getTransition_Target());
		}
	}
}
