package com.ibm.ccl.erf.tools;

import com.ibm.xtools.uml.navigator.IBaseViewerElement;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.ActivityGroup;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Helpers for the model resources of the modeling tool's shared editing domain: finding and
 * loading a model file, and the ids of model elements as used in the names of published files.
 */
public class MSLResourceUtils {

	/** characters a Windows file name can't hold */
	private static final String ILLEGAL_FILENAME_CHARS = "\\/:*?\"<>|"; //$NON-NLS-1$

	private MSLResourceUtils() {
		// static methods only
	}

	/**
	 * The resource of the shared editing domain for the model file at the given path: the one
	 * already there, or else a new, not yet loaded one; null when there is no such file. A file
	 * of the workspace goes by its platform:/resource URI.
	 * 
	 * @param path
	 *            the file system path of the model file
	 * @return the resource, or null
	 */
	public static Resource findResource(String path) {
		if (path == null) {
			return null;
		}
		URI uri = URI.createFileURI(new File(path).getAbsolutePath());
		if (ResourcesPlugin.getPlugin() != null) {
			// a file of the workspace goes by its platform:/resource URI
			IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(new File(path).getAbsoluteFile().toURI());
			if (files.length > 0) {
				uri = URI.createPlatformResourceURI(files[0].getFullPath().toString(), true);
			}
		}
		ResourceSet resourceSet = getResourceSet();
		Resource resource = resourceSet.getResource(uri, false);
		if (resource == null && new File(path).isFile()) {
			resource = resourceSet.createResource(uri);
		}
		return resource;
	}

	/**
	 * Loads the resource if it is not loaded yet.
	 * 
	 * @param resource
	 *            the resource, may be null
	 */
	public static void loadResource(Resource resource) {
		if (resource == null || resource.isLoaded()) {
			return;
		}
		try {
			resource.load(resource.getResourceSet().getLoadOptions());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * The id of the element, as usable in a file name: its XMI id, or else its URI fragment.
	 * 
	 * @param eObject
	 *            the element
	 * @return the id
	 */
	public static String getEObjectID(EObject eObject) {
		Resource resource = eObject.eResource();
		String id = null;
		if (resource instanceof XMLResource) {
			id = ((XMLResource) resource).getID(eObject);
		}
		if (id == null) {
			id = resource != null ? resource.getURIFragment(eObject) : Integer.toHexString(System.identityHashCode(eObject));
		}
		return adoptAsWindowsFilename(id);
	}

	/**
	 * The string with each character that a Windows file name can't hold replaced by '_'.
	 * 
	 * @param name
	 *            the string
	 * @return the file name
	 */
	public static String adoptAsWindowsFilename(String name) {
		StringBuffer buffer = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			buffer.append(ILLEGAL_FILENAME_CHARS.indexOf(c) >= 0 || c < ' ' ? '_' : c);
		}
		return buffer.toString();
	}

	/**
	 * The outermost activity that holds the activity group.
	 * 
	 * @param group
	 *            the group
	 * @return the activity, or null
	 */
	public static Activity getTopActivity(ActivityGroup group) {
		Activity top = null;
		for (EObject container = group; container != null; container = container.eContainer()) {
			if (container instanceof Activity) {
				top = (Activity) container;
			}
		}
		return top;
	}

	/**
	 * The shared editing domain of the models open in the modeling tool.
	 */
	public static MEditingDomain getDomain() {
		return MEditingDomain.getInstance();
	}

	/**
	 * The resource set of the shared editing domain (it knows the model packages and file types).
	 */
	private static ResourceSet getResourceSet() {
		return getDomain().getResourceSet();
	}
	/**
	 * The selection of the active workbench window (the model explorer's entries), or an empty
	 * selection.
	 */
	public static IStructuredSelection determineSelection() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISelection selection = window == null ? null : window.getSelectionService().getSelection();
		if (selection instanceof IStructuredSelection) {
			return (IStructuredSelection) selection;
		}
		return StructuredSelection.EMPTY;
	}

	/**
	 * The description of the selected model element shown to the user: its qualified name, or
	 * its resource's path; null when nothing is selected.
	 */
	public static String getSelectionModelElementDescription() {
		EObject element = getSelectedElement();
		if (element instanceof NamedElement && ((NamedElement) element).getQualifiedName() != null) {
			return ((NamedElement) element).getQualifiedName();
		}
		return element == null || element.eResource() == null ? null : element.eResource().getURI().toString();
	}

	/**
	 * The file system path of the selected model element's resource (a file, or a file of the
	 * workspace by its platform:/resource URI), or null.
	 */
	public static String getSelectedResourceFullPath() {
		EObject element = getSelectedElement();
		if (element == null || element.eResource() == null) {
			return null;
		}
		URI uri = element.eResource().getURI();
		if (uri.isPlatformResource()) {
			IPath location = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true))).getLocation();
			return location == null ? null : location.toOSString();
		}
		return uri.isFile() ? uri.toFileString() : null;
	}

	private static EObject getSelectedElement() {
		Object first = determineSelection().getFirstElement();
		if (first instanceof IBaseViewerElement) {
			first = ((IBaseViewerElement) first).getElement();
		}
		return first instanceof EObject ? (EObject) first : null;
	}
}
