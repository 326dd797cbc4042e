/*
 * Stand-in for the RSA transformation framework's com.ibm.xtools.transform.core.AbstractTransform
 * (IBM, not served by a registry): runs its elements in order on the context. A rule's target
 * becomes the context's target; a content extractor's elements are each run through the
 * extractor's transform in a child context whose source is the element and whose target
 * container is the current target; a nested transform runs on the same context.
 */
package com.ibm.xtools.transform.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

public abstract class AbstractTransform extends AbstractTransformElement {

	protected AbstractTransform() {
		super();
	}

	protected AbstractTransform(String id) {
		super(id);
	}

	/**
	 * The elements of the transform, in the order they run.
	 */
	public abstract Collection getElements();

	/**
	 * Creates a context for this transform, a child of the given one (or a root context).
	 */
	public ITransformContext createContext(ITransformContext parentContext) {
		return new TransformContext(parentContext);
	}

	/**
	 * Runs the elements that accept the context.
	 */
	public void execute(ITransformContext context) throws Exception {
		for (Iterator i = new ArrayList(getElements()).iterator(); i.hasNext();) {
			AbstractTransformElement element = (AbstractTransformElement) i.next();
			checkCanceled(context);
			if (!element.canAccept(context)) {
				continue;
			}
			if (element instanceof AbstractRule) {
				AbstractRule rule = (AbstractRule) element;
				Object target = rule.execute(context);
				if (target != null) {
					context.setPropertyValue(ITransformContext.TARGET, target);
				}
				if (rule.isSourceConsumed(context)) {
					return;
				}
			} else if (element instanceof AbstractContentExtractor) {
				executeExtractor((AbstractContentExtractor) element, context);
			} else if (element instanceof AbstractTransform) {
				((AbstractTransform) element).execute(context);
			}
		}
	}

	private void executeExtractor(AbstractContentExtractor extractor, ITransformContext context)
		throws Exception {
		Collection sources = extractor.execute(context);
		AbstractTransform transform = extractor.getTransform();
		if (sources == null || transform == null) {
			return;
		}
		Object container = context.getTarget() != null ? context.getTarget()
			: context.getTargetContainer();
		for (Iterator i = new ArrayList(sources).iterator(); i.hasNext();) {
			Object source = i.next();
			if (extractor.getFilterCondition() != null
				&& !extractor.getFilterCondition().isSatisfied(source)) {
				continue;
			}
			ITransformContext child = transform.createContext(context);
			child.setPropertyValue(ITransformContext.SOURCE, source);
			child.setPropertyValue(ITransformContext.TARGET_CONTAINER, container);
			child.setPropertyValue(ITransformContext.TARGET, null);
			if (transform.canAccept(child)) {
				transform.execute(child);
			}
		}
	}

	private static void checkCanceled(ITransformContext context) {
		Object monitor = context.getPropertyValue(ITransformContext.PROGRESS_MONITOR);
		if (monitor instanceof IProgressMonitor && ((IProgressMonitor) monitor).isCanceled()) {
			throw new OperationCanceledException();
		}
	}
}
