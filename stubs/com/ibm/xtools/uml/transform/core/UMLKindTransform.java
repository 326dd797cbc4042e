/*
 * Stand-in for RSA's com.ibm.xtools.uml.transform.core.UMLKindTransform (IBM, not served by a
 * registry): a transform that dispatches each model element to the transform of its kind
 * (metaclass). The transform of a kind holds the elements added with addByKind, then a content
 * extractor that runs the element's contents (and the contents of its annotations, where the
 * diagrams are kept) back through this transform. A kind's transform accepts the elements of
 * exactly that metaclass unless another accept condition is set on it; the first kind transform
 * that accepts an element handles it.
 */
package com.ibm.xtools.uml.transform.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.query.conditions.eobjects.EObjectCondition;

import com.ibm.xtools.transform.core.AbstractContentExtractor;
import com.ibm.xtools.transform.core.AbstractTransform;
import com.ibm.xtools.transform.core.AbstractTransformElement;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.transform.core.Transform;

public class UMLKindTransform extends Transform {

	private final Map<EClass, Transform> kindTransforms = new LinkedHashMap<EClass, Transform>();

	public UMLKindTransform(String id) {
		super(id);
	}

	/**
	 * Adds the element to the transform of the kind, made on first use, and returns that
	 * transform.
	 */
	public AbstractTransform addByKind(final EClass kind, AbstractTransformElement element) {
		Transform transform = kindTransforms.get(kind);
		if (transform == null) {
			transform = new Transform(getId() + "." + kind.getName()); //$NON-NLS-1$
			transform.setAcceptCondition(new EObjectCondition() {
				public boolean isSatisfied(EObject eObject) {
					return eObject.eClass() == kind;
				}
			});
			transform.add(new KindContentExtractor());
			kindTransforms.put(kind, transform);
			add(transform);
		}
		List elements = (List) transform.getElements();
		elements.add(elements.size() - 1, element); // before the content extractor
		return transform;
	}

	/**
	 * The transform of exactly this kind, or null.
	 */
	public Transform findTransformByKind(EClass kind) {
		return kindTransforms.get(kind);
	}

	/**
	 * Runs the first kind transform that accepts the source.
	 */
	public void execute(ITransformContext context) throws Exception {
		for (Iterator i = getElements().iterator(); i.hasNext();) {
			AbstractTransform transform = (AbstractTransform) i.next();
			if (transform.canAccept(context)) {
				transform.execute(context);
				return;
			}
		}
	}

	/**
	 * Extracts the contents of an element for this transform.
	 */
	private class KindContentExtractor extends AbstractContentExtractor {

		KindContentExtractor() {
			super(UMLKindTransform.this.getId() + ".contents", UMLKindTransform.this); //$NON-NLS-1$
		}

		public Collection execute(ITransformContext context) {
			List result = new ArrayList();
			Object source = context.getSource();
			if (source instanceof EObject) {
				for (EObject child : ((EObject) source).eContents()) {
					if (child instanceof EAnnotation) {
						result.addAll(((EAnnotation) child).getContents());
					} else {
						result.add(child);
					}
				}
			}
			return result;
		}
	}
}
