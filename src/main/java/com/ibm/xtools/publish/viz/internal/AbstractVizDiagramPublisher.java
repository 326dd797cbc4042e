/*
 * Publishes a diagram-like model root as web output and builds the XML document map that the fixed
 * XSLT file turns into HTML. publish takes either a workspace file or an EObject. A file is
 * loaded, its first root goes to the shared publish driver, and it is unloaded again only if this
 * call loaded it. An EObject goes through the superclass pipeline, where traverse writes the image
 * and fills the document and context. Subclasses supply the image extraction, the display name and
 * the description.
 */
package com.ibm.xtools.publish.viz.internal;

import com.ibm.ccl.erf.core.AbstractPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.PublishDriver;
import com.ibm.ccl.erf.core.internal.XSLT.XSLTransform;
import com.ibm.ccl.erf.core.internal.utils.ResourceUtilities;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.uml2.rules.XMLVocabulary;
import com.ibm.xtools.transform.core.TransformException;

import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractVizDiagramPublisher
        extends
            AbstractPublisher {

	/**
	 * Appended to the element ID in traverse to name the HTML file, so ID "d1" gives
	 * "d1_root.html".
	 */
	protected static final String ROOT_FILE_SUFFIX = "_root.html"; //$NON-NLS-1$

	/**
	 * The XSLT path is resolved once here, so an IOException from locating the plugin aborts
	 * construction.
	 */
	public AbstractVizDiagramPublisher() throws java.io.IOException {
		super(new VizXMLVocabulary());
		mXSLTFile = getXSLTransformFilePath();
	}

	/**
	 * Joins the resolved plugin install path with a fixed relative resource path and traces the
	 * result under the XSL_TRANSFORM debug option.
	 */
	private String getXSLTransformFilePath() throws java.io.IOException {
		StringBuffer transformFilePath = new StringBuffer(
		        PublishVizPlugin.getPluginPath());
		transformFilePath.append("/resources/VizDiagramPublish.xslt"); //$NON-NLS-1$

		Trace.trace(PublishVizPlugin.getInstance(),
		        PublishDebugOptions.XSL_TRANSFORM, "Using transform file '" //$NON-NLS-1$
		                + transformFilePath.toString() + "'"); //$NON-NLS-1$
		return transformFilePath.toString();
	}

	protected XSLTransform getXSLTransform(PublishMode mode,
	        IPublisherContext context) {
		return null;
	}

	protected String getXSLTFilePath(PublishMode mode,
	        IPublisherContext context) {
		// Only WEB and WEB_PERPACKAGE modes pass, compared by ordinal; any other mode fails the
		// assertion.
		Assert.isTrue(mode.getOrdinal() == PublishMode.WEB.getOrdinal()
		        || mode.getOrdinal() == PublishMode.WEB_PERPACKAGE.getOrdinal());
		return mXSLTFile;
	}

	protected boolean doesXSLTGenerateOutFile(PublishMode mode,
	        IPublisherContext context) {
		Assert.isTrue(mode.getOrdinal() == PublishMode.WEB.getOrdinal()
		        || mode.getOrdinal() == PublishMode.WEB_PERPACKAGE.getOrdinal());
		// Reports that running the transform does not itself write the output file.
		return false;
	}

	/**
	 * No string table is given for any locale.
	 */
	protected String getStringTableFileName(Locale locale) {
		return null;
	}

	/**
	 * resToPublish is a one-element array so the Runnable can hand the found resource back. With a
	 * display, which must be an SWT Display, lookup and load run synchronously on its UI thread
	 * and block the caller until done. Without one they run on the calling thread.
	 */
	protected void loadResource(final Resource[] resToPublish,
	        Object display, final String filePath) {

		if (display != null) {
			Assert.isTrue(display instanceof Display);
			((Display) display).syncExec(new Runnable() {
				public void run() {
					resToPublish[0] = MSLResourceUtils.findResource(filePath);
					MSLResourceUtils.loadResource(resToPublish[0]);
				}
			});
		} else {
			resToPublish[0] = MSLResourceUtils.findResource(filePath);
			MSLResourceUtils.loadResource(resToPublish[0]);
		}
	}

	/**
	 * Uses the same threading rule as loadResource, so unloading happens on the same thread that
	 * loaded the resource.
	 */
	protected void unloadResource(final Resource resource, Object display) {

		if (display != null) {
			Assert.isTrue(display instanceof Display);
			((Display) display).syncExec(new Runnable() {
				public void run() {
					resource.unload();
				}
			});
		} else {
			resource.unload();
		}
	}

	/**
	 * A file counts as loaded when a resource is already found for its absolute location string;
	 * publishFile uses this to leave such resources loaded.
	 */
	protected boolean isResourceLoaded(IFile fileRes) {
		Resource res = MSLResourceUtils.findResource(fileRes.getLocation()
		        .toString());
		if (res != null) {
			return true;
		}
		return false;
	}

	/**
	 * Names go through the vocabulary, the publish prefix is declared in the xmlns namespace, and
	 * the element is appended straight to doc. doc must therefore have no document element yet, or
	 * the DOM rejects the second root.
	 */
	protected Element createRootNode(Document doc, String name) {
		Element rootElem = doc.createElementNS(
		        getXMLToken("http://www.ibm.com/Rational/XTools/Publish"), //$NON-NLS-1$
		        getXMLToken(VizXMLVocabulary.PUBLISH_VIZDIAGRAM_ATTR));
		rootElem.setAttributeNS(
		        getXMLToken("http://www.w3.org/2000/xmlns/"), //$NON-NLS-1$
		        getXMLToken("xmlns:publish"), //$NON-NLS-1$
		        getXMLToken("http://www.ibm.com/Rational/XTools/Publish")); //$NON-NLS-1$
		rootElem.setAttribute(getXMLToken("name"), name); //$NON-NLS-1$
		doc.appendChild(rootElem);
		return rootElem;
	}

	/**
	 * Requires createRootNode to have run first, which the assertion checks. The namespace and
	 * qualified names here are literals and do not go through getXMLToken.
	 */
	void addDocumentLink(Document doc, String nodeName, String output_file) {
		Element docElem = doc.getDocumentElement();
		Assert.isNotNull(docElem);
		Element newElem = doc
		        .createElementNS(
		                "http://www.ibm.com/Rational/XTools/Publish", "publish:link"); //$NON-NLS-1$ //$NON-NLS-2$
		newElem.setAttribute("name", nodeName); //$NON-NLS-1$
		newElem.setAttributeNS(
		        "http://www.ibm.com/Rational/XTools/Publish", "publish:filename", //$NON-NLS-1$ //$NON-NLS-2$
		        output_file);
		docElem.appendChild(newElem);
	}

	/**
	 * Handles IFile and EObject roots.
	 */
	public void publish(PublishMode mode, Object root,
	        IPublisherContext context) throws PublishRuntimeException {

		// Dispatches on the root's type after the mode check; a root that is neither IFile nor
		// EObject is only traced and nothing is published.
		Assert.isTrue(mode.getOrdinal() == PublishMode.WEB.getOrdinal()
		        || mode.getOrdinal() == PublishMode.WEB_PERPACKAGE.getOrdinal());
		if (root instanceof IFile)
			publishFile(mode, (IFile) root, context);
		else if (root instanceof EObject)
			publishEObject(mode, (EObject) root, context);
		else
			Trace
			        .trace(PublishVizPlugin.getInstance(),
			                "Unknown root element passed to AbstarctVizDiagramPublisher.publish"); //$NON-NLS-1$
	}

	protected void publishFile(PublishMode mode, IFile file,
	        IPublisherContext context) {
		// Checked before loading so the finally block knows whether this call was the one that
		// loaded the resource.
		final boolean isLoaded = isResourceLoaded(file);
		IPath filePath = file.getLocation();
		final Resource[] resToPublish = new Resource[1];

		Object display = context.getPropertyValue("DISPLAY"); //$NON-NLS-1$
		loadResource(resToPublish, display, filePath.toOSString());
		// If no resource was found, return without publishing and without unloading.
		if (resToPublish[0] == null) {
			return;
		}

		try {
			// Only the first root of the resource is published, through the shared driver.
			EObject rootObj = ResourceUtilities.getFirstRoot(resToPublish[0]);
			PublishDriver pubDriver = PublishDriver.getPublishDriver();
			pubDriver.doPublish(mode, rootObj, context);
		} finally {
			// Runs even when publishing throws, and unloads only what this call loaded.
			if (!isLoaded) {
				unloadResource(resToPublish[0], display);
			}
		}
	}

	protected void publishEObject(PublishMode mode, EObject object,
	        IPublisherContext context) {
		// A TransformException from the superclass is traced, then rethrown as a
		// PublishRuntimeException that keeps its message, cause and status.
		try {
			super.publish(mode, object, context);
			return;
		} catch (TransformException e) {
			Trace.catching(PublishVizPlugin.getInstance(),
			        PublishDebugOptions.EXCEPTIONS_CATCHING,
			        AbstractVizDiagramPublisher.class, e.getMessage(), e);
			throw new PublishRuntimeException(e.getMessage(), e, e
			        .getStatus());
		}
	}

	/**
	 * Implementations write the root's image to destination in image_format; display follows the
	 * same rule as in loadResource, and monitor may be null.
	 */
	protected abstract void extractImage(Object root, IPath destination,
	        ImageFileFormat image_format, Object display,
	        IProgressMonitor monitor);

	protected void traverse(PublishMode mode, Document doc, Object root,
	        IPublisherContext context) throws Exception,
	        PublishRuntimeException {
		String elemID;
		String name;
		String image_file_name_str;
		EObject eObj = (EObject) root;
		Object val = context
		        .getPropertyValue("EXTRACTING_DIAGRAMS"); //$NON-NLS-1$
		// Does nothing unless EXTRACTING_DIAGRAMS is Boolean true; if it is absent or false, the
		// document stays empty. A value of another type fails the cast.
		if (val == null || ((Boolean) val).booleanValue() != true) {
			return;
		}

		Object display = context.getPropertyValue("DISPLAY"); //$NON-NLS-1$
		Object obj = context
		        .getPropertyValue("PROGRESS_MONITOR"); //$NON-NLS-1$
		IProgressMonitor monitor = (obj == null)
		        ? null
		        : (IProgressMonitor) obj;

		name = geDisplayName(eObj);

		// Create the root node of the document map
		createRootNode(doc, name);

		StringBuffer image_file_name;
		ImageFileFormat image_format;
		val = context
		        .getPropertyValue("DIAGRAM_FORMAT"); //$NON-NLS-1$
		// If DIAGRAM_FORMAT is unset, JPEG is used.
		if (val != null) {
			image_format = (ImageFileFormat) val;
		} else {
			image_format = ImageFileFormat.JPEG;
		}

		// Get the diagram ID and generate the output images file name
		elemID = MSLResourceUtils.getEObjectID(eObj);

		// The image name is the ID, a dot and the format name: ID "d1" with a format named "jpg"
		// gives "d1.jpg".
		image_file_name = new StringBuffer(elemID.length() + 1
		        + image_format.getName().length());
		image_file_name.append(elemID).append(".").append( //$NON-NLS-1$
		        image_format.getName());
		image_file_name_str = image_file_name.toString();

		// set the output images dir
		context.setPropertyValue("imagesDir", //$NON-NLS-1$
		        "images/"); //$NON-NLS-1$

		// Determine the root images path
		String contentLoc = (String) context.getPropertyValue(
		        "CONTENT_PATH"); //$NON-NLS-1$
		// Both paths must be set by the caller. The destination is a plain concatenation with no
		// separator added, so "/out/images/" plus "d1.jpg" gives "/out/images/d1.jpg".
		Assert.isNotNull(contentLoc);
		String imageLoc = (String) context.getPropertyValue(
		        "IMAGES_PATH"); //$NON-NLS-1$
		Assert.isNotNull(imageLoc);

		// create the content and images dir if non-exist
		FileUtility.createDir(contentLoc);
		FileUtility.createDir(imageLoc);

		// append the image name to the location to create the destination URl
		// to be used
		StringBuffer dest = new StringBuffer(imageLoc.length()
		        + image_file_name_str.length());
		dest.append(imageLoc).append(image_file_name_str);
		IPath destination = new Path(dest.toString());

		extractImage(root, destination, image_format, display, monitor);

		// Add an overview link in the created intial html file (XSLT output
		// file)
		StringBuffer buff = new StringBuffer(elemID.length()
		        + ROOT_FILE_SUFFIX.length() + "content/" //$NON-NLS-1$
		                .length());
		// ID "d1" gives OUTPUT_FILE "d1_root.html" and OVERVIEW_LINK_FILE "content/d1_root.html".
		// The buffer is sized for the longer string before being cleared and reused.
		buff.append(elemID).append(ROOT_FILE_SUFFIX);
		String outFile = buff.toString();
		context.setPropertyValue("OUTPUT_FILE", outFile); //$NON-NLS-1$
		context.setPropertyValue("OVERVIEW_LINK_NAME", //$NON-NLS-1$
		        name);
		buff.delete(0, buff.length());
		buff.append("content/").append(outFile); //$NON-NLS-1$
		context.setPropertyValue("OVERVIEW_LINK_FILE", //$NON-NLS-1$
		        buff.toString());
		context.setPropertyValue("OVERVIEW_LINK_DESCR", //$NON-NLS-1$
		        getDescription(eObj));

		// Add a link to the extracted image in the document
		addDocumentLink(doc, name, image_file_name_str);
	}

	/**
	 * Its result names both the document's root node and the overview link.
	 */
	protected abstract String geDisplayName(EObject root);

	protected abstract String getDescription(EObject root);

	/**
	 * Set once by the constructor and returned by getXSLTFilePath.
	 */
	private String mXSLTFile = null;
}
