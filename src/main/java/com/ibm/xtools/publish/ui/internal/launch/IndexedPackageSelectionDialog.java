package com.ibm.xtools.publish.ui.internal.launch;

import com.ibm.xtools.emf.index.search.IIndexSearchManager;
import com.ibm.xtools.emf.index.search.IndexContext;
import com.ibm.xtools.emf.index.search.IndexException;
import com.ibm.xtools.emf.index.util.IProxyData;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.uml.core.type.UMLElementTypes;
import com.ibm.xtools.uml.msl.internal.resources.ILogicalUMLResource;
import com.ibm.xtools.uml.msl.internal.resources.LogicalUMLResourceProvider;
import com.ibm.xtools.uml.msl.internal.resources.UnknownLogicalUMLResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.ui.services.icon.IconService;
import org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain;
import org.eclipse.gmf.runtime.emf.core.internal.domain.MSLEditingDomain;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Tree selection dialog for packages of a model resource, filled from the index with proxies
 */
class IndexedPackageSelectionDialog
	extends ElementTreeSelectionDialog
{
	/**
	 * The label provider for proxies and named elements
	 */
	private static class ProxyLabelProvider
		extends LabelProvider
	{
		public Image getImage(Object element)
		{
			EClass proxyEClass = ((EObject) element).eClass();
			IElementType elementType =
				ElementTypeRegistry.getInstance().getElementType(proxyEClass,
					UMLElementTypes.UML_CLIENT_CONTEXT);
			return IconService.getInstance().getIcon(elementType);
		}

		/**
		 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
		 */
		public String getText(Object element)
		{
			if (element instanceof NamedElement)
			{
				return ((NamedElement) element).getName();
			}

			return super.getText(element);
		}
	}

	/**
	 * The content provider used for getting proxy model element contents
	 */
	private static class ProxyContentProvider
		implements ITreeContentProvider
	{
		private String resourcePath;

		private Resource resource;

		private IndexContext childrenContext;

		private IndexContext rootContext;

		private MEditingDomain domain;

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
		 */
		public boolean hasChildren(Object element)
		{
			return true;
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
		 * java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			if (newInput instanceof String && !((String) newInput).equals(resourcePath))
			{
				domain = null;
				childrenContext = null;
				rootContext = null;
				setResource(newInput);
			}

		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement)
		{
			List<EObject> elements = new ArrayList<EObject>();
			if (resource == null)
				setResource(inputElement);
			if (resource != null)
			{
				elements.addAll(getRootElementsOfType(UMLPackage.Literals.MODEL));
				elements.addAll(getRootElementsOfType(UMLPackage.Literals.PACKAGE));
				elements.addAll(getRootElementsOfType(UMLPackage.Literals.PROFILE));
				elements.addAll(getRootElementsOfType(UMLPackage.Literals.COMPONENT));
			}
			return elements.toArray();
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
		 */
		public Object getParent(Object element)
		{
			if (element instanceof EObject)
			{
				return ((EObject) element).eContainer();
			}

			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object element)
		{
			List<EObject> children = new ArrayList<EObject>();
			children.addAll(getChildrenOfType((EObject) element, UMLPackage.Literals.PACKAGE));
			children.addAll(getChildrenOfType((EObject) element, UMLPackage.Literals.COMPONENT));
			return children.toArray();
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose()
		{
			domain = null;
			resourcePath = null;
			resource = null;
			childrenContext = null;
			rootContext = null;
		}

		/**
		 * Gets the editing domain
		 * 
		 * @return editing domain
		 */
		private MEditingDomain getEditingDomain()
		{
			if (domain == null)
				domain = MSLEditingDomain.createNewDomain();
			return domain;
		}

		/**
		 * Sets the resource based on the input element the dialog passed back
		 * 
		 * @param inputElement
		 *            input element
		 */
		private Resource setResource(Object inputElement)
		{
			if (inputElement instanceof String)
			{
				resourcePath = (String) inputElement;
				Path path = new Path((String) inputElement);
				URI modelURI = URI.createPlatformResourceURI(path.toString(), true);
				resource = getEditingDomain().getResourceSet().createResource(modelURI);
			}
			return resource;
		}

		/**
		 * Gets the index context scoped to just the current resource
		 * 
		 * @return index context
		 */
		private IndexContext getRootIndexContext()
		{
			if (rootContext == null)
			{
				rootContext = IndexContext.createEResourceContext(domain.getResourceSet(), resource);
				rootContext.getOptions().put(
					"STRICT_ECLASS_EQUALITY", Boolean.TRUE); //$NON-NLS-1$
				rootContext.getOptions()
					.put("PROVIDE_INDEXED_DATA_FOR_PROXIES_AND_PARENTS", //$NON-NLS-1$
						Boolean.TRUE);
			}

			return rootContext;
		}

		/**
		 * Gets the context that is responsible for providing children of non-reesource elements
		 * 
		 * @return index context
		 */
		private IndexContext getChildrenIndexContext()
		{
			if (childrenContext == null)
			{
				List<Resource> scope = new ArrayList<Resource>();
				scope.add(resource);
				ILogicalUMLResource logicalResource =
					LogicalUMLResourceProvider.findLogicalUMLResource(resource);
				if (logicalResource != null
					&& !(logicalResource instanceof UnknownLogicalUMLResource))
				{
					scope.addAll(logicalResource.getAllFragments());
				}
				childrenContext = IndexContext.createEResourceContext(getEditingDomain().getResourceSet(), scope);
				childrenContext.getOptions().put(
					"STRICT_ECLASS_EQUALITY", Boolean.TRUE); //$NON-NLS-1$
				childrenContext.getOptions()
					.put("PROVIDE_INDEXED_DATA_FOR_PROXIES_AND_PARENTS", //$NON-NLS-1$
						Boolean.TRUE);
			}

			return childrenContext;
		}

		/**
		 * Gets the root elements of a specified type in the resource, that is those without a container. Proxies are
		 * used to represent the elements, initialized from the indexed data.
		 * 
		 * @param eClass
		 *            class to search for
		 * @return collection of proxies representing model element whose children are not necessarily loaded
		 */
		private Collection<EObject> getRootElementsOfType(EClass eClass)
		{
			List<EObject> result = new ArrayList<EObject>();
			try
			{
				Collection<EObject> indexResults =
					IIndexSearchManager.INSTANCE.findEObjects(getRootIndexContext(), eClass, null);
				for (EObject eObject : indexResults)
				{
					URI childURI = EcoreUtil.getURI(eObject);
					URI container = getRootIndexContext().getProxyData().getContainer(childURI);
					if (container == null)
					{
						result.add(eObject);
						initializeProxy((InternalEObject) eObject, getRootIndexContext()
							.getProxyData());
					}
				}

				return result;
			} catch (IndexException ie)
			{
				PublishUIPlugin.logException(ie.getMessage(), 20, ie);
			}
			return result;
		}

		/**
		 * Gets all of the children of an element of a specified type. The elements returned are the actual objects.
		 * 
		 * @param parent
		 *            parent whose children are wanted. this may be a proxy or not.
		 * @param eClass
		 *            class of the element to return
		 * @return an collection of children of the parent
		 */
		private Collection<EObject> getChildrenOfType(EObject parent, EClass eClass)
		{
			List<EObject> result = new ArrayList<EObject>();
			try
			{
				Collection<EObject> indexResults =
					IIndexSearchManager.INSTANCE.findContainedEObjects(getChildrenIndexContext(),
						parent, null, eClass, null);
				for (EObject eObject : indexResults)
				{
					result.add(eObject);
					initializeProxy((InternalEObject) eObject, getChildrenIndexContext()
						.getProxyData());
				}
				return result;
			} catch (IndexException ie)
			{
				PublishUIPlugin.logException(ie.getMessage(), 20, ie);
			}
			return result;
		}

		/**
		 * Initializes any attributes of an object and its containers using the proxy data of the element.
		 * 
		 * @param proxy
		 *            proxy of the element to initialize
		 * @param data
		 *            proxy data from the index that will provide access to the indexed properties of the model element
		 *            the proxy represents
		 */
		private void initializeProxy(InternalEObject proxy, IProxyData data)
		{
			while (proxy != null)
			{
				if (proxy instanceof NamedElement)
					((NamedElement) proxy).setName((String) data.getValue(proxy.eProxyURI(),
						UMLPackage.Literals.NAMED_ELEMENT__NAME));
				URI containerURI = data.getContainer(proxy.eProxyURI());
				if (containerURI == null)
					proxy = null;
				else
				{
					EClass containerClass = data.getEClass(containerURI);
					if (containerClass == null)
						proxy = null;
					else
					{
						InternalEObject container = (InternalEObject) EMFCoreUtil.createProxy(containerClass, containerURI);
						proxy.eBasicSetContainer(container, -1, null);
						proxy = container;
					}
				}
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param shell
	 */
	public IndexedPackageSelectionDialog(Shell shell)
	{
		super(shell, new ProxyLabelProvider(), new ProxyContentProvider());
	}
}
