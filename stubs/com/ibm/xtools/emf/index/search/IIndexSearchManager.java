/*
 * Stand-in for RSA's com.ibm.xtools.emf.index.search.IIndexSearchManager (IBM, not served by a
 * registry): finds elements of a class in the resources of a context, by reading the resources
 * (there is no persistent index). Elements are returned as proxies of their URIs, as the index
 * does. With the option STRICT_ECLASS_EQUALITY, only elements of exactly the class are found.
 */
package com.ibm.xtools.emf.index.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;

public interface IIndexSearchManager {

	IIndexSearchManager INSTANCE = new IIndexSearchManager() {

		public Collection<EObject> findEObjects(IndexContext context, EClass eClass, IProgressMonitor monitor)
			throws IndexException {
			List<EObject> result = new ArrayList<EObject>();
			for (Resource resource : context.getResources()) {
				load(resource);
				for (TreeIterator<EObject> i = resource.getAllContents(); i.hasNext();) {
					EObject element = i.next();
					if (element.eResource() != resource) {
						i.prune(); // another resource of the scope
					} else if (matches(context, eClass, element)) {
						result.add(EMFCoreUtil.createProxy(element.eClass(), EcoreUtil.getURI(element)));
					}
				}
			}
			return result;
		}

		public Collection<EObject> findContainedEObjects(IndexContext context, EObject parent,
			EReference reference, EClass eClass, IProgressMonitor monitor) throws IndexException {
			List<EObject> result = new ArrayList<EObject>();
			for (Resource resource : context.getResources()) {
				load(resource);
			}
			EObject container = parent.eIsProxy() ? context.resolve(EcoreUtil.getURI(parent)) : parent;
			if (container == null) {
				return result;
			}
			for (EObject element : container.eContents()) {
				if ((reference == null || element.eContainmentFeature() == reference)
					&& context.getResources().contains(element.eResource()) && matches(context, eClass, element)) {
					result.add(EMFCoreUtil.createProxy(element.eClass(), EcoreUtil.getURI(element)));
				}
			}
			return result;
		}

		private boolean matches(IndexContext context, EClass eClass, EObject element) {
			if (Boolean.TRUE.equals(context.getOptions().get("STRICT_ECLASS_EQUALITY"))) { //$NON-NLS-1$
				return element.eClass() == eClass;
			}
			return eClass.isInstance(element);
		}

		private void load(Resource resource) throws IndexException {
			if (!resource.isLoaded()) {
				try {
					resource.load(null);
				} catch (java.io.IOException e) {
					throw new IndexException(e.getMessage(), e);
				}
			}
		}
	};

	/**
	 * The elements of the class in the resources of the context.
	 */
	Collection<EObject> findEObjects(IndexContext context, EClass eClass, IProgressMonitor monitor)
		throws IndexException;

	/**
	 * The elements of the class that the parent (an element or its proxy) contains directly, through
	 * the reference if one is given, in the resources of the context.
	 */
	Collection<EObject> findContainedEObjects(IndexContext context, EObject parent, EReference reference,
		EClass eClass, IProgressMonitor monitor) throws IndexException;
}
