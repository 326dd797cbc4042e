package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.richtext.emf.internal.html.HTMLDetector;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.uml.msl.internal.operations.ProfileOperations;
import com.ibm.xtools.uml.msl.internal.resources.ILogicalUMLResource;
import com.ibm.xtools.uml.msl.internal.resources.LogicalUMLResourceProvider;
import com.ibm.xtools.uml.msl.internal.resources.UnknownLogicalUMLResource;
import com.ibm.xtools.uml.msl.internal.util.URLLinkUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.gmf.runtime.common.ui.util.FileUtil;
import org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain;
import org.eclipse.gmf.runtime.emf.core.util.ResourceUtil;
import org.eclipse.uml2.uml.Comment;
import org.w3c.dom.Element;

/**
 * UML2CommentRule the comment element will have 2 important properties: body,
 * annotatedElement.
 */
public class UML2CommentRule extends UML2PublishDecoratingRule {

	/**
	 * Empty implementation to allow children to behave differently
	 */
	@SuppressWarnings("unused")
	protected void postExecute(ITransformContext context) {
		// nothing to do
	}

	/**
	 * @see com.ibm.xtools.transform.core.rules.ProducingRule#addAttributes(org.w3c.dom.Element,
	 *      com.ibm.xtools.transform.core.ITransformContext)
	 */
	protected void addAttributes(Element target, ITransformContext context) {
		Assert.isNotNull(target);
		Assert.isNotNull(context);
		Object source = context.getSource();
		Assert.isTrue(source instanceof EObject);
		Assert.isTrue(source instanceof Comment);
		super.addAttributes(target, context);
		Comment comment = (Comment) source;
		String commentBody = comment.getBody();

		commentBody = fakeTabsNIndents(commentBody);

		boolean isURLLinkCreated = false;
		// Comments in profile resources are always treated as documentation
		if (ProfileOperations.isProfileResource(comment.eResource())
				|| comment.getAppliedStereotype("Default::Documentation") != null) { //$NON-NLS-1$
			target.setAttribute("isDocumentation", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			target.setAttribute("isDocumentation", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (comment.getAppliedStereotype("Default::URL") != null || //$NON-NLS-1$
				comment.getAppliedStereotype("Default::Link") != null) { //$NON-NLS-1$
			target.setAttribute("isURL", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			IPublisherContext pubContext = (IPublisherContext) context
					.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$
			if (pubContext != null) {
				Boolean createLinks = (Boolean) pubContext
						.getPropertyValue("CREATE_LINKS"); //$NON-NLS-1$
				if (createLinks != null && createLinks) {
					createURL(target, comment, context);
					isURLLinkCreated = true;
				}
			}
		} else {
			commentBody = UML2PublishUtils.convertPlatformURLs(false,
					commentBody, context);
			target.setAttribute("isURL", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (!isURLLinkCreated) {
			target.setAttribute("body", commentBody); //$NON-NLS-1$			
		}

		EList eList = comment.getAnnotatedElements();
		if (eList.size() > 0) {
			EObject obj = (EObject) (eList.get(0));
			String xmiId = MSLResourceUtils.getEObjectID(obj);
			target.setAttribute(
					"annotatedElement", xmiId); //$NON-NLS-1$

			for (int i = 1; i < eList.size(); i++) {
				Element clonedComment = (Element) cloneElement(target, context);
				obj = (EObject) (eList.get(i));
				xmiId = MSLResourceUtils.getEObjectID(obj);
				clonedComment
						.setAttribute(
								"annotatedElement", //$NON-NLS-1$
								xmiId);
			}
		} else {
			EObject container = ((Comment) source).eContainer();
			if (container != null) {
				String xmiId = MSLResourceUtils.getEObjectID(container);
				target.setAttribute(
						"annotatedElement", //$NON-NLS-1$
						xmiId);

			}
		}
		return;
	}

	/**
	 * Sets up attributes associated with displaying the URL on the diagram and
	 * in navigation
	 * 
	 * @param target
	 *            The root Element for the comment
	 * @param comment
	 *            The Comment we are representing with this rule
	 * @param context
	 *            The ITransformContext for this transformation
	 */
	public static void createURL(Element target, Comment comment,
			ITransformContext context) {
		String location = comment.getBody();
		String href = getURLReference(location, context, comment);
		String displayName = getDisplayName(comment);

		configureURL(target, href);

		String displayString = displayName != null ? displayName : location;
		target.setAttribute("body", displayString); //$NON-NLS-1$
	}

	/**
	 * Determine where the URL given should point and return an appropriate
	 * reference to use in the HTML produced.
	 * 
	 * @param location
	 *            Location string for this URL reference
	 * @param context
	 *            The ITransformContext for this transformation
	 * @param comment
	 *            The comment this URL is on
	 * @return A string acceptable as an attribute value for the conversion
	 *         stylesheet to process and produce proper HTML
	 */
	public static String getURLReference(String location,
			ITransformContext context, Comment comment) {
		if (location == null) {
			return null;
		}

		// Links to elements of the published logical model point to the
		// element's content page
		EObject resolvedReference = getReferencedElementInPublishedLogicalModel(
				location, context);
		if (resolvedReference != null) {
			String guid = MSLResourceUtils.getEObjectID(resolvedReference);
			return guid + "-content.html"; //$NON-NLS-1$
		}

		String href = null;
		URI uri = null;
		File file = null;
		String commentResourceUrl = getCommentResourceUrl(comment);
		// fall back to the root package's resource path
		if (commentResourceUrl == null) {
			commentResourceUrl = UML2PublishUtils
					.getRootPackageResourcePath(comment);
		}

		File modelFile = new File(commentResourceUrl);
		String modelFolder = modelFile.getParent();

		IPublisherContext pubContext = (IPublisherContext) context
				.getPropertyValue("uml2.publish.property.publish_context"); //$NON-NLS-1$

		String outputFolder = (String) pubContext.getPropertyValue(
				"CONTENT_PATH"); //$NON-NLS-1$
		outputFolder = new Path(outputFolder).toOSString();

		Boolean copyFiles = (Boolean) pubContext
				.getPropertyValue("COPY_FILES"); //$NON-NLS-1$
		if (copyFiles == null) {
			copyFiles = Boolean.FALSE;
		}

		try {
			uri = URI.createFileURI(location);
		} catch (IllegalArgumentException e) {
			uri = URI.createURI(location);
		}
		if (uri != null) {
			if ("pathmap".equalsIgnoreCase(uri.scheme())) { //$NON-NLS-1$
				URIConverter converter = MEditingDomain.getInstance()
						.getResourceSet().getURIConverter();
				uri = converter.normalize(uri);
				String path = uri.toFileString();
				String osString = new Path(path).toOSString();
				file = new File(osString);
				uri = URI.createFileURI(osString);
				href = uri.toString();

				if (file.isFile()) {
					href = uri.toString();
				}
			} else if (uri.isPlatform()) {
				try {
					URL url = new URL(location);
					URL resolvedURL = FileLocator.resolve(url);
					String path = resolvedURL.getPath();

					String absolutePath = new Path(path).toOSString();

					file = new File(absolutePath);

					if (file.exists()) {
						if (FileUtility.areFoldersOnSameDrive(modelFolder,
								outputFolder)) {
							// Can we get a relative path?
							// NOTE: The "dummy" file name makes the path
							// relative to the output folder itself.
							String relativePath = FileUtil.getRelativePath(
									absolutePath, outputFolder + "dummy");//$NON-NLS-1$
							if (relativePath != null) {
								href = relativePath;
							}
						} else if (!copyFiles) {
							file = null;
						}
					}
				} catch (IOException e) {
					// ignore malformed URLs
				}
			} else if (uri.isFile()) {
				if (uri.isRelative()) {
					String absolutePath = FileUtil.getAbsolutePath(location,
							commentResourceUrl);
					file = new File(absolutePath);
					if (FileUtility.areFoldersOnSameDrive(modelFolder,
							outputFolder)) {
						// Can we get a relative path?
						// NOTE: The "dummy" file name makes the path
						// relative to the output folder itself.
						String relativePath = FileUtil.getRelativePath(
								absolutePath, outputFolder + "dummy");//$NON-NLS-1$
						if (relativePath != null) {
							href = relativePath;
						}
					} else if (!copyFiles) {
						file = null;
					}
				} else {
					String locationPath = uri.toFileString();
					file = new File(locationPath);
					if (file.isFile()) {
						href = uri.toString();
					}
				}
			}
		}

		if (file != null && file.exists()) {
			if (copyFiles) {
				try {
					FileUtility.copyFileToDirectory(file.getAbsolutePath(),
							outputFolder);

					href = file.getName();
				} catch (IOException e) {
					// copying failed, no reference can be given
					href = null;
				}
			}
		} else if ((uri != null && !uri.isFile() && !uri.isPlatform())
				|| location.startsWith("\\\\")) { //$NON-NLS-1$
			/*
			 * Non-file URIs and locations starting with \\ cannot be verified
			 * when publishing, so they are kept as entered.
			 */
			href = location;
		} else {
			href = null;
		}

		return href;
	}

	/**
	 * Get the file path of the comment's resource
	 * 
	 * @param comment
	 *            Comment whose resource path is obtained
	 * @return the file path of the resource. Returns null if the comment has
	 *         no resource or the path cannot be resolved
	 */
	private static String getCommentResourceUrl(Comment comment) {
		Resource resource = comment.eResource();
		String finalUrl = null;
		if (resource != null) {
			try {
				URL url = new URL(resource.getURI().toString());
				URL resolvedURL = FileLocator.resolve(url);
				finalUrl = resolvedURL.getPath();
				finalUrl = new Path(finalUrl).toOSString();
			} catch (IOException e) {
				UML2PublishPlugin
						.logException(
								"Error retrieving element's root package resource path", IStatus.ERROR, e); //$NON-NLS-1$
			}
		}
		return finalUrl;
	}

	/**
	 * Check for special URL syntax that may be used to link to a particular
	 * element in a logical model. These links will be used to open elements in
	 * other modeling projects in the new published content.
	 * 
	 * @param location
	 *            the URL text
	 * @param context
	 *            the context of the current transform
	 * @return the resolved element, or null if the URL should hold a reference
	 *         to an external file (such as another resource in the same Eclipse
	 *         workspace)
	 */
	protected static EObject getReferencedElementInPublishedLogicalModel(
			String location, ITransformContext context) {

		URI uri = null;

		try {
			uri = ResourceUtil.getResourceSet().getURIConverter()
					.normalize(URI.createURI(location));
		} catch (Exception e) {
			// just leave the converted URI as null until the next block
		}

		if (uri != null && (uri.isPlatformResource() || uri.isFile())) {
			String fragmentID = uri.fragment();
			if (fragmentID == null) {
				return null;
			}

			// also take off any other query string that may follow the element
			// ID
			int queryIndex = fragmentID.indexOf("?"); //$NON-NLS-1$
			if (queryIndex > 0) {
				fragmentID = fragmentID.substring(0, queryIndex);
			}
			uri = uri.trimFragment();
			Resource referencedResource = null;

			try {
				// trap exception here so as not to cause overall publish
				// failure
				referencedResource = ResourceUtil.getResourceSet().getResource(
						uri, false);
			} catch (Exception e) {
				// couldn't get the resource, just fall through
			}

			// if already loaded, do more processing
			if (referencedResource != null && referencedResource.isLoaded()) {

				Object source = context.getSource();
				if (source instanceof EObject) {
					EObject sourceElement = (EObject) source;

					ILogicalUMLResource logicalResource = LogicalUMLResourceProvider
							.getLogicalUMLResource(sourceElement);
					ILogicalUMLResource referencedLogicalResource = LogicalUMLResourceProvider
							.getLogicalUMLResource(referencedResource);

					if (logicalResource != null
							&& referencedLogicalResource != null
							&& !(logicalResource instanceof UnknownLogicalUMLResource)
							&& !(referencedLogicalResource instanceof UnknownLogicalUMLResource)
							&& logicalResource == referencedLogicalResource) {
						return referencedResource.getEObject(fragmentID);
					}
				}
			}
		}

		return null;
	}

	/**
	 * Set-up of URL attributes for HTML Stylesheet processing
	 * 
	 * @param target
	 *            The Element representing the comment we are processing
	 * @param href
	 *            The reference value
	 */
	private static void configureURL(Element target, String href) {
		target.setAttributeNS(
				"http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
				"publish:url", href); //$NON-NLS-1$
	}

	/**
	 * Retrieve the display name for a Comment, if defined
	 * 
	 * @param comment
	 *            The Comment under consideration
	 * @return The defined display name for the Comment if provided; null
	 *         otherwise
	 */
	public static String getDisplayName(Comment comment) {
		if (comment == null) {
			return null;
		}

		String displayName = URLLinkUtil.getURLDisplayName(comment);
		if (displayName != null && displayName.length() > 0) {
			return displayName;
		}

		return null;
	}

	/**
	 * Fake the Tabs and Indents as the transformation eats them
	 */
	public static String fakeTabsNIndents(String s) {

		String result = s;

		if (s == null || s.equals("")) { //$NON-NLS-1$
			return s;
		}

		if (HTMLDetector.isHTMLText(result)) {
			result = result.replaceAll("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
			result = result.replaceAll("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
			return result;
		}

		result = s.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;"); //$NON-NLS-1$//$NON-NLS-2$

		return result;

	}

	/** TEST ONLY */
	public static void main(String[] args) {
		String result = UML2CommentRule
				.fakeTabsNIndents("\t My documentation"); //$NON-NLS-1$
		System.out.println(result);
	}
}
