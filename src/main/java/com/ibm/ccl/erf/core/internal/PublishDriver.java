package com.ibm.ccl.erf.core.internal;

import com.ibm.ccl.erf.core.IPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.internal.utils.PublishUtil;
import com.ibm.ccl.erf.core.utils.Trace;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * Publish driver. This is the default publisher for the framework. The driver
 * gets a publish mode and selects the correct publisher for the resource being
 * published.
 */
public class PublishDriver {
	// /////////////////////////////////////////////////////////////////////////
	// CONSTANTS /
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Key in the context for the images dir
	 */
	public static final String IMAGES_DIR = "imagesDir"; //$NON-NLS-1$

	/**
	 * The current location of the images dir
	 */
	public static final String IMAGES_LOCATION = "images/"; //$NON-NLS-1$

	/**
	 * * Key in the context for the URL within the xsd that the content is
	 * persisted
	 */
	public static final String CONTENT_DIR = "contentDir"; //$NON-NLS-1$

	/**
	 * The current location of the content dir
	 */
	public static final String CONTENT_LOC = "content/"; //$NON-NLS-1$

	/**
	 * * Key in the context for the URL within the xsd that the temp is persisted
	 */
	public static final String TEMP_DIR = "tempDir"; //$NON-NLS-1$

	/**
	 * Key in the context for the Mode
	 */
	public static final String MODE = "mode"; //$NON-NLS-1$

	// /////////////////////////////////////////////////////////////////////////
	// STATIC /
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a singleton instance of PublishDriver
	 * 
	 * @return an instance
	 */
	public static PublishDriver getPublishDriver() {
		// Created lazily on the first request and kept for the life of the class.
		if (mInstance == null) {
			mInstance = new PublishDriver();
		}
		return mInstance;
	}

	/**
	 * Publish a resource using given mode and context
	 * 
	 * @param publishMode
	 *            The mode of publishing.
	 * @param element
	 *            The artifact to publish.
	 * @param context
	 *            The publish context.
	 */
	public void doPublish(PublishMode publishMode, Object element, IPublisherContext context) {
		Trace.entering(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_ENTERING, getClass(),
				"PublishDriver.doPublish"); //$NON-NLS-1$

		// Both checks run before any lookup. publishMode is asserted non-null only later, inside
		// getPublishExtensions.
		if (element == null) {
			throw new IllegalArgumentException("null element passed to PublishDriver.doPublish"); //$NON-NLS-1$
		}
		if (context == null) {
			throw new IllegalArgumentException("null context passed to PublishDriver.doPublish"); //$NON-NLS-1$
		}

		// Elements that are neither IFile nor EObject, or have no matching publisher, produce no
		// publish and no error.
		IPublisher publisher = getPublisher(publishMode, element, context);
		if (publisher != null) {
			publisher.publish(publishMode, element, context);
		}

		Trace.exiting(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_EXITING, getClass(),
				"PublishDriver.doPublish"); //$NON-NLS-1$
	}

	/**
	 * Returns a collection of mReportManifest objects contributed by extensions
	 * matching provided file extension and source model type.
	 * 
	 * @param fileExt
	 *            The file extension that pertain to model files.
	 * @param modelType
	 *            The source model type (ie. A metamodels urn).
	 * @param projectNatures
	 *            The project natures that the reporting resource belongs to.
	 * @return A collection of ReportManifest objects
	 */
	public Collection getReportsInfo(String fileExt, String modelType, String[] projectNatures) {

		// get the set of extensions (report generating ones) that match the file
		// extension and the model types
		Set extSet = getPublishExtensions(PublishMode.REPORT, fileExt, modelType, projectNatures);

		// Extract the reports repository from the publishers config elements
		Collection result = new ArrayList(10);
		// Each reportsRepository is resolved independently. A failure for one extension is logged
		// and the rest are still collected.
		Iterator iter = extSet.iterator();
		while (iter.hasNext()) {
			IConfigurationElement configElem = (IConfigurationElement) iter.next();
			String repository = configElem.getAttribute(REPORTS_REPOSITORY_ATTR);
			// Publishers that declare no reportsRepository contribute no manifests.
			if (repository == null) {
				continue;
			}
			// Get file
			try {
				String namespace = configElem.getDeclaringExtension().getNamespaceIdentifier();
				// The bundle root is resolved to a local path, and the repository attribute is
				// taken relative to it.
				URL url = Platform.getBundle(namespace).getEntry("/"); //$NON-NLS-1$
				URL resolveURL = FileLocator.resolve(url);
				String pluginPath = resolveURL.getPath();
				StringBuffer buff = new StringBuffer(pluginPath.length() + repository.length());
				buff.append(pluginPath).append(File.separatorChar).append(repository);
				IPath pathObj = new Path(buff.toString());

				// Every manifest file found in the repository folder may contribute several
				// manifests.
				File[] manifests = ReportManifestInfo.getManifestFiles(pathObj.toFile());
				for (int i = 0; i < manifests.length; i++) {
					result.addAll(ReportManifestInfo.getManifests(manifests[i]));
				}
			} catch (Exception e) {
				Trace.catching(PublishCorePlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING,
						PublishDriver.class, e.getMessage(), e);
				String[] args = new String[1];
				// The extension label identifies the failing contributor in the log message.
				args[0] = configElem.getDeclaringExtension().getLabel();
				PublishCorePlugin.logException(Messages.MANIFEST_FAILURE, args, 9, e);
			}
		}
		return result;
	}

	// /////////////////////////////////////////////////////////////////////////
	// NON PUBLIC /
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Helper method that, given a resource an publish mode, returns the
	 * appropriate publisher that will handle it.
	 * 
	 * @param mode
	 *            The mode of publishing.
	 * @param elemObj
	 *            The object representing the artifact to publish.
	 * @return the publisher that will perform the publish, null if an
	 *         appropriate publisher was not found.
	 */
	private IPublisher getPublisher(PublishMode publishMode, Object elemObj, IPublisherContext context) {
		Trace.entering(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_ENTERING, getClass(),
				"PublishDriver.getPublisher"); //$NON-NLS-1$

		IPublisher result = null;

		if (elemObj instanceof IFile) {
			// Files are matched by extension and project natures only.
			result = getPublisherBasedOnFileType(publishMode, (IFile) elemObj, context);
		} else if (elemObj instanceof EObject) {
			// Model elements are matched by extension, natures and metamodel URI.
			result = getPublisherBasedOnEObject(publishMode, (EObject) elemObj, context);
		}

		Trace.exiting(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_EXITING, getClass(),
				"PublishDriver.getPublisher"); //$NON-NLS-1$

		return result;
	}

	/**
	 * Helper method that, given a file resource an publish mode, returns the
	 * appropriate publisher that will handle it.
	 * 
	 * @param mode
	 *            The mode of publishing.
	 * @param fileToPublish
	 *            The resource to generate the report for.
	 * @return the publisher that will perform the publish, null if an
	 *         appropriate publisher was not found.
	 */
	private IPublisher getPublisherBasedOnFileType(PublishMode publishMode, IFile fileToPublish, IPublisherContext context) {
		Trace.entering(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_ENTERING, getClass(),
				"PublishDriver.getPublisherBasedOnFileType"); //$NON-NLS-1$

		IPublisher result = null;

		// The resource must be contained within a project
		IProject project = fileToPublish.getProject();
		if (project != null) {
			// Build the natures array
			try {
				// getDescription throws CoreException when the project does not exist or is
				// closed; that case is logged and null is returned.
				IProjectDescription description = project.getDescription();
				String[] natureIDs = description.getNatureIds();

				String file_ext = fileToPublish.getFileExtension();
				// A file without an extension is matched as the empty string. It then passes only
				// publishers with no fileType constraint.
				file_ext = (file_ext == null) ? "" : file_ext.toLowerCase(); //$NON-NLS-1$
				// A null model type means sourceModelType declarations are ignored for files.
				Set extensions = getPublishExtensions(publishMode, file_ext, null, natureIDs);

				// The result is a HashSet, so if several publishers match, which one is taken is
				// not determined by declaration order.
				Iterator iter = extensions.iterator();
				if (iter.hasNext()) {
					result = loadPublisher((IConfigurationElement) iter.next());
				}
			} catch (CoreException e) {
				Trace.catching(PublishCorePlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING,
						PublishDriver.class, e.getMessage(), e);
				String[] args = null;
				if (fileToPublish != null) {
					args = new String[1];
					args[0] = fileToPublish.getFullPath().toOSString();
				}
				PublishCorePlugin.logException(Messages.LOAD_PUBLISHER_TYPE_FAILURE, args, 21, e);
			}
		}

		Trace.exiting(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_EXITING, getClass(),
				"PublishDriver.getPublisherBasedOnFileType"); //$NON-NLS-1$

		return result;
	}

	/**
	 * Helper method that, given an EObject an publish mode, returns the
	 * appropriate publisher that will handle it.
	 * 
	 * @param mode
	 *            The mode of publish.
	 * @param elemObj
	 *            An EObject that represent the artifact to publish.
	 * @return the publisher that will perform the publish, null if an
	 *         appropriate publisher was not found.
	 */
	private IPublisher getPublisherBasedOnEObject(PublishMode publishMode, EObject elem, IPublisherContext context) {
		// the namespace URI of the root package is used as the metamodel name
		IPublisher retPublisher = null;
		// The namespace URI of the outermost package is the model type. For example, a class in a
		// nested subpackage matches a declaration of its top package's URI.
		EPackage parentPackage = elem.eClass().getEPackage();
		while (parentPackage.getESuperPackage() != null) {
			parentPackage = parentPackage.getESuperPackage();
		}
		String metamodel_name = parentPackage.getNsURI();
		String[] file_ext = new String[1];
		// getNaturesAndExt fills file_ext[0] through the array. If no non-empty extension comes
		// back, no publisher is searched for and null is returned.
		String[] projectNatures = PublishUtil.getNaturesAndExt(elem, file_ext);
		if (file_ext != null && file_ext[0] != null && file_ext[0].length() > 0) {
			Set extensions = getPublishExtensions(publishMode, file_ext[0], metamodel_name, projectNatures);
			// As with the file path, only the first match from an unordered set is used.
			Iterator iter = extensions.iterator();
			if (iter.hasNext()) {
				retPublisher = loadPublisher((IConfigurationElement) iter.next());
			}
		}
		return retPublisher;
	}

	// HELPER CODE
	private static interface IExtensionConfigVisitor_ {
		/**
		 * Visit a configuration element; returning false stops the iteration
		 */
		boolean visit(IConfigurationElement configElement);
	}

	/**
	 * Iterate through the extensions and for each one successfully verified
	 * call the visitor
	 */
	private void iterateExtensionsConfig(IExtensionConfigVisitor_ visitor) {
		// The visitor is required; a null visitor fails the assertion.
		Assert.isNotNull(visitor);
		// go through all of the IExtensions, looking for applicable
		// IConfigurationElemements
		IExtension[] publishProviders = getPublishProvidersArray();
		for (int i = 0; i < publishProviders.length; i++) {
			IExtension currentExt = publishProviders[i];
			IConfigurationElement[] configElements = currentExt.getConfigurationElements();
			for (int j = 0; j < configElements.length; j++) {
				// verify that required fields are present
				IConfigurationElement configElement = configElements[j];
				// Elements lacking any required attribute are only traced and never reach the
				// visitor.
				if (!validatePublisherAttributes(configElement)) {
					Trace.trace(PublishCorePlugin.getInstance(), PublishDebugOptions.EXTENSION_ATTRIBUTES,
							new StringBuilder(45).append("Missing required attribute for extension ").append(configElement.getName()).toString()); //$NON-NLS-1$
				} else {
					// ready for visit
					if (!visitor.visit(configElement)) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Requires class, name, version, id and publishType. fileType, sourceModelType, projectNatures
	 * and reportsRepository are optional.
	 */
	private boolean validatePublisherAttributes(IConfigurationElement configElement) {
		String attr = configElement.getAttribute(CLASS_ATTR);
		if (attr == null) {
			return false;
		}
		attr = configElement.getAttribute(NAME_ATTR);
		if (attr == null) {
			return false;
		}
		attr = configElement.getAttribute(VERSION_ATTR);
		if (attr == null) {
			return false;
		}
		attr = configElement.getAttribute(ID_ATTR);
		if (attr == null) {
			return false;
		}
		attr = configElement.getAttribute(PUBLISH_TYPE_ATTR);
		if (attr == null) {
			return false;
		}
		return true;
	}

	private IExtension[] getPublishProvidersArray() {
		// The registry is read once per driver. Extensions contributed after the first call are
		// not picked up.
		if (mPublishProviders == null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint extensionPoint = registry.getExtensionPoint(PublishCorePlugin.getPluginId(),
					PUBLISH_PROVIDERS);
			mPublishProviders = extensionPoint.getExtensions();
		}
		return mPublishProviders;
	}

	/**
	 * Returns the file types declared by the publishers; the result is cached
	 * after the first call.
	 * 
	 * @return Set of valid file extensions (all lowercase)
	 */
	public Set getSupportedFileTypes() {
		// Filled on the first call only. Every declared extension is lowercased, so callers must
		// compare lowercase values.
		if (mSupportedFileTypes == null) {
			mSupportedFileTypes = new HashSet();
			iterateExtensionsConfig(new IExtensionConfigVisitor_() {
				// visit pattern
				public boolean visit(IConfigurationElement configElem) {
					String fileType = configElem.getAttribute(FILE_TYPE_ATTR);
					if (fileType != null) {
						// A fileType such as "xml;emx" adds two entries.
						Iterator it = PublishUtil.getSubstrings(fileType, ';').iterator();
						while (it.hasNext()) {
							mSupportedFileTypes.add(((String) it.next()).toLowerCase());
						}
					}
					return true;
				}
			});
		}
		return mSupportedFileTypes;
	}

	/**
	 * Helper method that will load the IPublisher from the plugins that extends
	 * the publishProviders extension point.
	 * 
	 * @param configElement
	 *            the plugins configuration element
	 * @return an IPublisher instance, null if unable to load instance.
	 * @see IPublisher
	 */
	private IPublisher loadPublisher(IConfigurationElement configElement) {
		Trace.entering(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_ENTERING, getClass(),
				"PublishDriver.loadPublisher"); //$NON-NLS-1$

		IPublisher result = null;
		try {
			// A class that does not implement IPublisher fails the cast. That is caught here like
			// any load error, so the caller gets null.
			result = (IPublisher) configElement.createExecutableExtension(CLASS_ATTR);
		} catch (Exception e) {
			Trace.catching(PublishCorePlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING, getClass(), e
					.getMessage(), e);
			String[] args = null;
			if (configElement != null) {
				args = new String[2];
				args[0] = configElement.getName();
				args[1] = configElement.getAttribute(CLASS_ATTR);
			}
			PublishCorePlugin.logException(Messages.PUBLISHER_LOAD_FAILURE, args, 4, e);
		}

		Trace.exiting(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_EXITING, getClass(),
				"PublishDriver.loadPublisher"); //$NON-NLS-1$

		return result;
	}

	/**
	 * Helper method that collects the configuration elements of the
	 * publishProviders extensions matching the given parameters.
	 * 
	 * @param publishMode
	 * @param fileExt
	 * @param modelType
	 * @param projectNatures
	 * @return set of publish extensions supporting the parameters
	 */
	private Set getPublishExtensions(final PublishMode publishMode, final String fileExt, final String modelType,
			final String[] projectNatures) {
		Assert.isNotNull(publishMode);

		Trace.entering(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_ENTERING, getClass(),
				"PublishDriver.getPublishExtensions"); //$NON-NLS-1$

		// check the file extension first, if available, then the model types
		// and/or project natures.
		final Set extSet = new HashSet();
		iterateExtensionsConfig(new IExtensionConfigVisitor_() {

			// Every element whose publishType list contains the mode is added first and then
			// removed again if a declared constraint fails. A constraint list that is empty or
			// absent places no restriction. The visitor always returns true, so every extension is
			// examined.
			public boolean visit(IConfigurationElement configElem) {
				// figure out what types of resource we support
				Set types = PublishUtil.getSubstrings(configElem.getAttribute(PUBLISH_TYPE_ATTR), ';');
				// check publish mode first for quick elimination
				if (types.contains(publishMode.getName())) {
					extSet.add(configElem);
					// do the file type
					if (fileExt != null) {
						// which file type?
						Set pluginFileExtensions = PublishUtil.getSubstrings(configElem.getAttribute(FILE_TYPE_ATTR),
								';');

						// if the plugin place particulary constraints on file
						// ext, then fail if fileExt does not match
						if (!pluginFileExtensions.isEmpty() && !pluginFileExtensions.contains(fileExt)) {
							extSet.remove(configElem);
							return true;
						} else {
							extSet.add(configElem);
						}

					}

					// do the model types
					if (modelType != null) {
						// which model types?
						Set pluginModelTypes = PublishUtil.getSubstrings(configElem.getAttribute(MODEL_TYPE_ATTR), ';');

						// if the plugin place particulary constraints on
						// modeltype, then fail if modelType does not match
						if (!pluginModelTypes.isEmpty() && !pluginModelTypes.contains(modelType)) {
							extSet.remove(configElem);
							return true;
						} else {
							extSet.add(configElem);
						}

					}

					// do the natures
					if (projectNatures == null || projectNatures.length == 0) {
						return true;
					}

					// which project natures?
					Set pluginProjectNatures = PublishUtil.getSubstrings(configElem.getAttribute(PROJ_NATURES_ATTR),
							';');

					// if the plugin place particulary constraints on project
					// nature, then fail if none of the provided
					// projectNatures match (it isn't necessary for
					// all natures to be present)
					if (!pluginProjectNatures.isEmpty()) {
						for (int i = 0; i < projectNatures.length; i++) {
							if (pluginProjectNatures.contains(projectNatures[i])) {
								extSet.add(configElem);
								// short circuit
								return true;
							}
						}
						// no match
						extSet.remove(configElem);
						return true;
					} else {
						extSet.add(configElem);
					}
					return true;
				}
				return true;
			}
		});

		Trace.exiting(PublishCorePlugin.getInstance(), PublishDebugOptions.METHODS_EXITING, getClass(),
				"PublishDriver.getPublishExtensions"); //$NON-NLS-1$

		return extSet;
	}

	// /////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS /
	// /////////////////////////////////////////////////////////////////////////

	private PublishDriver() {
		// Nothing to do here
	}

	// /////////////////////////////////////////////////////////////////////////
	// ATTRIBUTES /
	// /////////////////////////////////////////////////////////////////////////
	private static PublishDriver mInstance = null;

	/**
	 * Caches the publishProviders extensions after the first lookup.
	 */
	private IExtension[] mPublishProviders = null;

	// file types declared by the publishers, cached for getSupportedFileTypes
	private Set mSupportedFileTypes = null;

	// EXT STRUCTURE ATTRIBUTE CONSTANTS
	private static final String PUBLISH_PROVIDERS = "publishProviders"; //$NON-NLS-1$
	/**
	 * Also names the attribute handed to createExecutableExtension in loadPublisher.
	 */
	private static final String CLASS_ATTR = "class"; //$NON-NLS-1$
	private static final String FILE_TYPE_ATTR = "fileType"; //$NON-NLS-1$
	private static final String MODEL_TYPE_ATTR = "sourceModelType"; //$NON-NLS-1$
	private static final String NAME_ATTR = "name"; //$NON-NLS-1$
	private static final String VERSION_ATTR = "version"; //$NON-NLS-1$
	private static final String ID_ATTR = "id"; //$NON-NLS-1$
	private static final String PROJ_NATURES_ATTR = "projectNatures"; //$NON-NLS-1$
	/**
	 * Holds ';'-separated mode names. This is the first filter applied to each element.
	 */
	private static final String PUBLISH_TYPE_ATTR = "publishType"; //$NON-NLS-1$
	private static final String REPORTS_REPOSITORY_ATTR = "reportsRepository"; //$NON-NLS-1$

}
