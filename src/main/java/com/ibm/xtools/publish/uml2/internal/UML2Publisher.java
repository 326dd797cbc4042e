package com.ibm.xtools.publish.uml2.internal;

import com.ibm.ccl.erf.core.AbstractPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishDetailLevel;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.IXMLVocabulary;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.PublishDriver;
import com.ibm.ccl.erf.core.internal.PublishErrorHandling;
import com.ibm.ccl.erf.core.internal.PublisherTransformState;
import com.ibm.ccl.erf.core.internal.PublisherTransformStateManager;
import com.ibm.ccl.erf.core.internal.XSLT.XSLTransform;
import com.ibm.ccl.erf.core.internal.utils.PublishUtil;
import com.ibm.ccl.erf.core.internal.utils.ResourceUtilities;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.core.utils.PluginUtility;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.ccl.erf.ui.services.impl.PublishContributorManager;
import com.ibm.xtools.publish.uml2.internal.l10n.Messages;
import com.ibm.xtools.publish.uml2.internal.traversal.IconExtractorHelper;
import com.ibm.xtools.publish.uml2.internal.traversal.UML2PublishDecoratingRule;
import com.ibm.xtools.publish.uml2.rules.UML2PublishTransform;
import com.ibm.xtools.publish.uml2.rules.XMLVocabulary;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.richtext.emf.internal.html.HTMLDetector;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.transform.core.ITransformationProperty;
import com.ibm.xtools.transform.core.RootTransform;
import com.ibm.xtools.transform.core.TransformationServiceUtil;
import com.ibm.xtools.transform.core.services.TransformationDescriptor;
import com.ibm.xtools.transform.core.services.TransformationProperty;
import com.ibm.xtools.uml.msl.internal.operations.ElementOperations;
import com.ibm.xtools.uml.transform.core.UMLKindTransform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIHelperImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLInfoImpl;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.swt.widgets.Display;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.PackageImport;
import org.eclipse.uml2.uml.Profile;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Driver class used to do transforms.
 */
public class UML2Publisher extends AbstractPublisher {

	/**
	 * Whether the XSLT file writes the output file itself
	 */
	private boolean mIsXSLTGeneratingOutFile = true;

	/**
	 * XSL file path
	 */
	private String mXSLTFile = null;

	// cached transform for per-package publishing
	private static XSLTransform mTransform = null;

	/**
	 * XSLT system variable that indicates which method to use
	 */
	private boolean systemVarInitialized = false;
	
	private boolean systemVarUseXMLMethod = false;

	/**
	 * Context of the last executed publish transform
	 */
	private ITransformContext transformContext;

	private static final String PUBLISH_TEMPLATE_PATH = "/resources/WebPublish.xsl"; //$NON-NLS-1$
	private static final String PUBLISH_TEMPLATE_PATH_XML = "/resources/WebPublishXML.xsl"; //$NON-NLS-1$
	private static final String STRING_TABLE_DEFAULT_NAME = "messages.xml"; //$NON-NLS-1$
	private static final String STRING_TABLE_EXTENSION = ".xml"; //$NON-NLS-1$
	private static final String STRING_TABLE_SEPARATOR = "_"; //$NON-NLS-1$
	private static final String STRING_TABLE_ROOT_NAME = "messages"; //$NON-NLS-1$
	private static final String ROOT_FILE_SUFFIX = "_root.html"; //$NON-NLS-1$
	private static final String PERPACKAGE_OCL_QUERY = "self.oclIsKindOf(Package)"; //$NON-NLS-1$
	private static final String PERPACKAGE_OCL_SELF = "Package"; //$NON-NLS-1$
	private static final String PUBLISH_PACKAGES = "publish:packages"; //$NON-NLS-1$
	private static final String PUBLISH_DIAGRAMS = "publish:diagrams"; //$NON-NLS-1$
	private static final String PUBLISH_ELEMENTS = "publish:elements"; //$NON-NLS-1$
	private static final String PACKAGES_FILE = "packages.xml"; //$NON-NLS-1$
	private static final String DIAGRAMS_FILE = "diagrams.xml"; //$NON-NLS-1$
	private static final String ALLELEMENTS_FILE = "allelements.xml"; //$NON-NLS-1$
	private static final String HIERARCHY_FILE = "hierarchy.xml"; //$NON-NLS-1$

	/**
	 * Default constructor
	 * 
	 * @throws IOException
	 *             If there is a problem finding the XSLT file which is part of the plugin
	 */
	public UML2Publisher() throws IOException {
		this(new XMLVocabulary());
	}

	/**
	 * Constructor
	 * 
	 * @param vocabulary
	 *            the XML vocabulary used by this publisher
	 * @throws IOException
	 *             If there is a problem finding the XSLT file which is part of the plugin
	 */
	public UML2Publisher(IXMLVocabulary vocabulary) throws IOException {
		super(vocabulary);
		mXSLTFile = getXSLTransformFilePath();
		mIsXSLTGeneratingOutFile = true;
	}

	/**
	 * Constructor allowing an explicit definition of the XSLT file which to use in the
	 * transformation
	 * 
	 * @param XSLTFile
	 *            the full path of the XSLT file to use
	 * @param isXSLTGeneratingOutFile
	 *            indicator on whether or not the XSLT file will output the XML document to a file
	 */
	public UML2Publisher(String XSLTFile, boolean isXSLTGeneratingOutFile) throws IOException {
		// The delegated constructor resolves the default template path first (and can throw
		// IOException from the plugin state lookup); only afterwards are the explicit path and
		// flag put in its place.
		this();
		mXSLTFile = XSLTFile;
		mIsXSLTGeneratingOutFile = isXSLTGeneratingOutFile;
	}

	/**
	 * @see com.ibm.ccl.erf.core.AbstractPublisher#setStyleSheetParams(
	 *      com.ibm.ccl.erf.core.PublishMode, com.ibm.ccl.erf.core.IPublisherContext,
	 *      com.ibm.ccl.erf.core.internal.XSLT.XSLTransform)
	 */
	@Override
	protected void setStyleSheetParams(
		PublishMode mode, IPublisherContext context, XSLTransform transform) {

		super.setStyleSheetParams(mode, context, transform);
		
		String pathToUserConfig = null;
		try {
			pathToUserConfig = UML2PublishPlugin.getInstance().getPluginOSPath();
			// foContextDir is set to the plugin's OS path. If that path cannot be read, the
			// failure is logged, the parameter is left unset and publishing continues.
			transform.setStylesheetParam("foContextDir", pathToUserConfig); //$NON-NLS-1$
		} catch (IOException e) {
			Trace.catching(UML2PublishPlugin.getInstance(),
				PublishDebugOptions.EXCEPTIONS_CATCHING, UML2Publisher.class, e.getMessage(), e);
			String[] args = {pathToUserConfig};
			UML2PublishPlugin.logException(Messages.SET_XSLT_PARAMS_FAILURE, args,
				6, e);
		}
	}

	/**
	 * @see com.ibm.ccl.erf.core.AbstractPublisher#getXSLTFilePath(
	 *      com.ibm.ccl.erf.core.PublishMode, com.ibm.ccl.erf.core.IPublisherContext)
	 */
	protected String getXSLTFilePath(PublishMode mode, IPublisherContext context) {

		if (mode.getOrdinal() == PublishMode.WEB.getOrdinal()) {
			return mXSLTFile;
		}

		// Per-package mode returns no path here because its transform comes from the static cache
		// in getXSLTransform, not from a path.
		if (mode.getOrdinal() == PublishMode.WEB_PERPACKAGE.getOrdinal()) {
			return null;
		}

		/*
		 * REPORT ****************************
		 */
		String pluginPath = null;

		// Get the provided xslt file location
		Object xslt_file = context.getPropertyValue("xsltFile"); //$NON-NLS-1$
		// When no "xsltFile" property is supplied, report modes return no path.
		if (xslt_file == null) {
			return null;
		}

		System.out.println("XSLT file location is : " + xslt_file); //$NON-NLS-1$
		String xsltPath = (String) xslt_file;

		// Figure out what type of processing we need to do
		if (xsltPath.indexOf(':') >= 0) {
			URI xsltURI = URI.createURI(xsltPath);

			String fileString = xsltURI.toFileString();
			if (fileString != null) {
				xsltPath = fileString;
			}
			File xsltFile = new File(xsltPath);
			if (xsltFile.isAbsolute()) {
				return xsltPath;
			}
		}

		// Append the XSLT file path to this bundle's location
		try {
			pluginPath = UML2PublishPlugin.getInstance().getPluginOSPath();
			System.out.println("UML2 plugin is located at: " + pluginPath); //$NON-NLS-1$
		} catch (Exception e) {
			PublishRuntimeException.throwWrappedException(e);
		}

		// The extra character is the separator. For example, "xsl/report.xsl" becomes
		// "<pluginPath>/xsl/report.xsl".
		StringBuffer buff = new StringBuffer(pluginPath.length() + xsltPath.length() + 1);
		buff.append(pluginPath).append(File.separatorChar).append(xsltPath);
		return buff.toString();
	}

	/**
	 * @see com.ibm.ccl.erf.core.AbstractPublisher#getXSLTransform(
	 *      com.ibm.ccl.erf.core.PublishMode, com.ibm.ccl.erf.core.IPublisherContext)
	 */
	protected XSLTransform getXSLTransform(PublishMode mode, IPublisherContext context) {

		// return null for all but web perpackage
		if (mode.getOrdinal() != PublishMode.WEB_PERPACKAGE.getOrdinal()) {
			return null;
		}

		boolean bCacheReset = false;
		Boolean value = (Boolean) context.getPropertyValue("xsltCacheClean"); //$NON-NLS-1$

		if (value != null) {
			bCacheReset = value.booleanValue();
		}

		// The transform is static, so it is shared by every publisher instance and reused across
		// per-package runs until "xsltCacheClean" is true. It is always built from the WEB-mode
		// path, which is mXSLTFile.
		if (mTransform == null || bCacheReset) {
			String xslPath = getXSLTFilePath(PublishMode.WEB, context);
			mTransform = this.createTransform(xslPath, context);
		}

		return mTransform;
	}

	/**
	 * @see com.ibm.ccl.erf.core.AbstractPublisher#
	 * doesXSLTGenerateOutFile(com.ibm.ccl.erf.core.PublishMode, com.ibm.ccl.erf.core.IPublisherContext)
	 */
	protected boolean doesXSLTGenerateOutFile(PublishMode mode, IPublisherContext context) {
		// Report modes always report that the XSLT writes the output file. Only the two web modes
		// follow the constructor flag.
		boolean result = true;

		// For report, the XSLT always produces the out file.
		if (mode.getOrdinal() == PublishMode.WEB.getOrdinal() ||
			mode.getOrdinal() == PublishMode.WEB_PERPACKAGE.getOrdinal()) {
			result = mIsXSLTGeneratingOutFile;
		}
		return result;
	}

	/**
	 * Runs the ERF traversal for the root elements and invokes the XSL-transform to produce the XML
	 * from the UML model.
	 * 
	 * @param mode
	 *            the mode of the publishing session
	 * @param doc
	 *            the XML document into which the root node will be inserted
	 * @param root
	 *            the root object, an EObject
	 * @param context
	 *            the existing PublishContext
	 */
	protected void traverse(PublishMode mode, Document doc, Object root, IPublisherContext context)
		throws Exception, PublishRuntimeException {

		Assert.isNotNull(root);
		Assert.isTrue(root instanceof EObject);

		EObject rootObj = (EObject) root;

		try {
			if (mode.getOrdinal() == PublishMode.WEB.getOrdinal() ||
				mode.getOrdinal() == PublishMode.WEB_PERPACKAGE.getOrdinal()) {
				executeWebPubTransform(mode, doc, rootObj, context);
			} else if (mode.getOrdinal() == PublishMode.REPORT.getOrdinal() ||
				mode.getOrdinal() == PublishMode.REPORT_BIRT.getOrdinal()) { 
				executeReportingTransform(mode, doc, rootObj, context);
			}
		} finally {
			// Always clean up the icon cache.
			IconExtractorHelper.cleanIconNameCache();
		}
	}

	/**
	 * Executes the transform in the webpublishing context.
	 */
	private void executeWebPubTransform(
		PublishMode mode,
		Document doc,
		EObject rootObj,
		IPublisherContext context)
		throws Exception {

		// In web modes the model XML is placed directly under the document node.
		executePublishTransform(mode, doc, doc, rootObj, context);

		Boolean dojoInProgress =
			(Boolean) context.getPropertyValue("DojoNavigation"); //$NON-NLS-1$
		// The Dojo hierarchy pass runs with DojoNavigation set to true, so it keeps the
		// OUTPUT_FILE that publishDojo chose. Any other pass names its output after the root id,
		// so "abc" becomes "abc_root.html".
		if (dojoInProgress == null || dojoInProgress.booleanValue() == false) {
			String rootId = MSLResourceUtils.getEObjectID(rootObj);
			// Set the output name so the extractor can name the image file to match it
			StringBuffer buff = new StringBuffer(rootId.length() + ROOT_FILE_SUFFIX
				.length());
			buff.append(rootId).append(ROOT_FILE_SUFFIX);
			context.setPropertyValue("OUTPUT_FILE", buff //$NON-NLS-1$
				.toString());

			// packageName is only stored when XSL tracing is on. internalGetXSLTransform reads it
			// back as a stylesheet parameter.
			if (Trace.shouldTrace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_TRANSFORM) &&
				rootObj instanceof NamedElement) {

				NamedElement namedElement = (NamedElement) rootObj;
				context.setPropertyValue("packageName", namedElement //$NON-NLS-1$
					.getName());
			}
		}
	}

	/**
	 * Executes the transform in the report generation context.
	 */
	private void executeReportingTransform(
		PublishMode mode,
		Document rootDoc,
		EObject rootObj,
		IPublisherContext context)
		throws Exception {

		// Get the input OCL and run it to get the result set
		Object oclObj = context.getPropertyValue("oclQuery"); //$NON-NLS-1$
		Object oclSelf = context.getPropertyValue("oclSelfType"); //$NON-NLS-1$

		Set resultSet = null;
		// The OCL text and self type come from the context as strings. The returned set is
		// iterated without a null check.
		resultSet = UML2PublishUtils.executePublishOcl((String) oclObj, (String) oclSelf, rootObj);

		// Warn if the query returned no elements
		Iterator iter = resultSet.iterator();
		// An empty result only logs a warning. The report root element and overview properties are
		// still produced.
		if (!iter.hasNext()) {
			String message = Messages.REPORTING_NO_ELEMENTS;
			Log.warning(UML2PublishPlugin.getInstance(), 2, message);
		}

		// Create a new root node so that we don't conflict
		// with other roots nodes produced.
		Node rootElem = rootDoc;
		// A DOM document may have only one document element. The publish:report wrapper lets every
		// query result be appended under a single root.
		if (isReportingRootNodeRequired()) {
			Element newRootElem =
				rootDoc.createElementNS("http://www.ibm.com/Rational/XTools/Publish", //$NON-NLS-1$
					"publish:report"); //$NON-NLS-1$
			UML2PublishDecoratingRule.decorateRootNode(newRootElem);
			rootDoc.appendChild(newRootElem);
			rootElem = newRootElem;
		}

		while (iter.hasNext()) {
			EObject eObj = (EObject) iter.next();
			// Every result element is transformed into the same target node, in the set's
			// iteration order.
			executePublishTransform(mode, rootDoc, rootElem, eObj, context);
		}

		String reportName = (String) context.getPropertyValue("name"); //$NON-NLS-1$
		context.setPropertyValue("OVERVIEW_LINK_NAME", reportName); //$NON-NLS-1$

		String outFileName =
			(String) context.getPropertyValue("OUTPUT_FILE"); //$NON-NLS-1$
		// When no output name was supplied, it defaults to "<rootId>_root.html" and is written
		// back so later steps use the same name.
		if (outFileName == null || outFileName.equals("")) { //$NON-NLS-1$

			String rootId = MSLResourceUtils.getEObjectID(rootObj);
			StringBuffer buff =
				new StringBuffer(rootId.length() + ROOT_FILE_SUFFIX.length());
			buff.append(rootId).append(ROOT_FILE_SUFFIX);
			outFileName = buff.toString();

			context.setPropertyValue("OUTPUT_FILE", outFileName); //$NON-NLS-1$
		}
		Assert.isNotNull(outFileName);

		StringBuffer buff =
			new StringBuffer(outFileName.length() + "content/".length()); //$NON-NLS-1$
		buff.append("content/").append(outFileName); //$NON-NLS-1$
		// In report modes the overview link is the bare output file name. Web modes set it with a
		// "content/" prefix in publishEObject.
		context.setPropertyValue("OVERVIEW_LINK_FILE", outFileName); //$NON-NLS-1$
		context.setPropertyValue("OVERVIEW_LINK_DESCR", context //$NON-NLS-1$
			.getPropertyValue("description")); //$NON-NLS-1$
	}

	/**
	 * Utility method for indicating if, in the course of reporting, the root node of the XML
	 * document outside the generated XML from the model, should be generated. The default value is
	 * true.
	 * 
	 * @return <code>true</code> if the root node should be generated.
	 */
	protected boolean isReportingRootNodeRequired() {
		return true;
	}

	/**
	 * @see com.ibm.ccl.erf.core.AbstractPublisher#createXMLInfo(java.lang.String, int)
	 */
	protected XMLResource.XMLInfo createXMLInfo(String name, int type) {

		XMLResource.XMLInfo info = new XMLInfoImpl();
		info.setName(name);
		info.setXMLRepresentation(type);
		return info;
	}

	/**
	 * Creates a transformer for the element
	 */
	private void executePublishTransform(
		PublishMode mode,
		Document doc,
		Node target,
		EObject rootObj,
		IPublisherContext context)
		throws Exception {

		UMLKindTransform transform = getUMLModelTransformer(mode);
		Resource resource = rootObj.eResource();
		XMLHelper xmlHelper = getXMLHelper(resource);

		// This field is overwritten on each call. publishEObject later reads it to convert
		// platform URLs, so it reflects the last element transformed.
		transformContext = transform.createContext(null);
		transformContext.setPropertyValue("CONTEXT_SOURCE", rootObj); //$NON-NLS-1$
		transformContext.setPropertyValue("CONTEXT_TARGET_CONTAINER", target); //$NON-NLS-1$
		transformContext.setPropertyValue("CONTEXT_TARGET", target); //$NON-NLS-1$
		transformContext.setPropertyValue("com.ibm.xtools.publish.document_node", doc); //$NON-NLS-1$
		transformContext.setPropertyValue("com.ibm.xtools.publish.xml_helper", xmlHelper); //$NON-NLS-1$
		transformContext.setPropertyValue(
			"uml2.publish.property.publish_context", //$NON-NLS-1$
			context);
		transformContext.setPropertyValue("publish.mode.property", mode); //$NON-NLS-1$

		// In per-package mode no progress monitor is handed to the transform. publishPerPackage
		// drives the monitor itself, one unit per package.
		if (mode.getOrdinal() != PublishMode.WEB_PERPACKAGE.getOrdinal()) {
			transformContext.setPropertyValue("CONTEXT_PROGRESS_MONITOR", context //$NON-NLS-1$
				.getPropertyValue("PROGRESS_MONITOR")); //$NON-NLS-1$
		}

		transformContext.setPropertyValue("DISPLAY", context //$NON-NLS-1$
			.getPropertyValue("DISPLAY")); //$NON-NLS-1$

		transformContext.setPropertyValue("ROOTS", context //$NON-NLS-1$
			.getPropertyValue("ROOTS")); //$NON-NLS-1$

		if (Trace.shouldTrace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_TRANSFORM) &&
			rootObj instanceof NamedElement) {

			NamedElement namedElement = (NamedElement) rootObj;
			context.setPropertyValue("packageName", namedElement //$NON-NLS-1$
				.getName());
		}

		transform.execute(transformContext);
	}

	/**
	 * Creates an XML helper for the resource
	 */
	protected XMLHelper getXMLHelper(Resource resource) {

		XMLHelper xmlHelper;

		// The resource must be an XMLResource, otherwise the cast throws ClassCastException.
		xmlHelper = new XMIHelperImpl((XMLResource) resource);

		return xmlHelper;
	}

	/**
	 * Gets an instance of the Root Transform and gets the element transform from it
	 */
	protected UMLKindTransform getUMLModelTransformer(PublishMode mode) {
		UMLKindTransform result = null;
		try {
			TransformationDescriptor descriptor =
				(TransformationDescriptor) TransformationServiceUtil
					.getTransformationDescriptor("com.ibm.xtools.publish.uml2.PublishTransform.root"); //$NON-NLS-1$

			ITransformationProperty modeProperty =
				new TransformationProperty(
					"PublishMode", //$NON-NLS-1$
					"PublishMode", //$NON-NLS-1$
					mode,
					false);
			// The descriptor is looked up by id and can be reused, so the mode property is
			// re-attached on every call. It is removed before being added so the current mode is
			// the one carried.
			descriptor.removeProperty(modeProperty);
			descriptor.addProperty(modeProperty);

			Object trx = TransformationServiceUtil.createTransformation(descriptor);

			// A RootTransform is unwrapped to its main transform. If the result is null or not a
			// UMLKindTransform, a plain UML2PublishTransform is built for the given mode.
			if (trx != null && trx instanceof RootTransform) {
				trx = ((RootTransform) trx).getMainTransform();
			}

			if (trx != null && trx instanceof UMLKindTransform) {
				result = (UMLKindTransform) trx;
			} else {
				result =
					new UML2PublishTransform(
						"com.ibm.xtools.publish.uml2.PublishTransform", mode); //$NON-NLS-1$
			}

		} catch (Exception e) {
			PublishRuntimeException.throwWrappedException(e);
		}

		return result;

	}

	/**
	 * Used to load the resource at the given path and return the loaded resource
	 * 
	 * @param resToPublish
	 *            the array into which the loaded resource will be put
	 * @param display
	 *            the display (not used when loading)
	 * @param filePath
	 *            the file for which the resource should be loaded.
	 */
	private void loadResource(Resource[] resToPublish, Object display, String filePath) {

		// The display argument is not used when loading.
		Resource res = MSLResourceUtils.findResource(filePath);

		MSLResourceUtils.loadResource(res);

		resToPublish[0] = res;
	}

	private void unloadResource(Resource resource, Object display) {

		// Unloading runs through syncExec on the supplied Display when there is one. The call
		// blocks until the UI thread has unloaded the resource.
		if (display != null) {
			Assert.isTrue(display instanceof Display);
			((Display) display).syncExec(new Runnable() {

				@Override
				public void run() {
					resource.unload();
				}
			});
		} else {
			resource.unload();
		}
	}

	/**
	 * Returns whether or not the given resource is loaded
	 */
	private boolean isResourceLoaded(IFile fileRes) {

		// A resource counts as loaded when one already exists for the file location. publishFile
		// uses this to leave such resources loaded afterwards.
		Resource res = MSLResourceUtils.findResource(fileRes.getLocation().toString());
		if (res != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Utility method for obtaining the filename of the string table which is in the relevant
	 * locale.
	 * 
	 * @param locale
	 *            the target locale
	 * @return the string table file name
	 */
	protected String getStringTableFileName(Locale locale) {

		// Default choice
		String stringTableFileName = STRING_TABLE_DEFAULT_NAME;

		// Lookup order is messages_<lang>_<country>.xml, then messages_<lang>.xml, then
		// messages.xml. For fr_CA that is messages_fr_CA.xml, then messages_fr.xml, then
		// messages.xml. A locale with no country first tries "messages_fr_.xml", which then falls
		// back to the language-only name.
		try {
			// Build the string table path buffer
			StringBuffer localizedTableRootPathBuffer =
				new StringBuffer(UML2PublishPlugin.getInstance().getPluginPath());
			localizedTableRootPathBuffer.append(File.separator);
			localizedTableRootPathBuffer.append("resources"); //$NON-NLS-1$
			localizedTableRootPathBuffer.append(File.separator);
			localizedTableRootPathBuffer.append("l10n"); //$NON-NLS-1$
			localizedTableRootPathBuffer.append(File.separator);

			// Generate the filename with the locale which contains
			// the language and country.
			String languageAndCountryFileName = generateLanguageAndCountryStringTableFileName(locale);

			// Build the file path for checking the existence of the file
			StringBuffer languageAndCountryPathBuffer = new StringBuffer();
			languageAndCountryPathBuffer.append(localizedTableRootPathBuffer);
			languageAndCountryPathBuffer.append(languageAndCountryFileName);
			File languageAndCountryFile = new File(languageAndCountryPathBuffer.toString());

			// Determine that we have a valid file.
			if (!languageAndCountryFile.exists() || !languageAndCountryFile.isFile()) { // invalid

				// Generate the filename with the language only,
				// the country is excluded.
				String languageOnlyFileName = generateLanguageOnlyStringTableFileName(locale);

				// Build the file path for checking the existence of the file
				StringBuffer languagePathBuffer = new StringBuffer();
				languagePathBuffer.append(localizedTableRootPathBuffer);
				languagePathBuffer.append(languageOnlyFileName);
				File languageFile = new File(languagePathBuffer.toString());

				if (languageFile.exists() && languageFile.isFile()) {

					// Use the generated file name.
					stringTableFileName = languageOnlyFileName;
				}
			} else {
				// Use the generated file name.
				stringTableFileName = languageAndCountryFileName;
			}

		} catch (IOException e) {
			// If the plugin path cannot be read, the default name messages.xml is kept and the
			// failure is only logged.
			Trace.catching(UML2PublishPlugin.getInstance(),
				PublishDebugOptions.EXCEPTIONS_CATCHING, this.getClass(), e.getMessage(), e);

			String[] args = null;
			if (locale != null) {
				args = new String[1];
				args[0] = locale.toString();
			}
			UML2PublishPlugin.logException(Messages.LOCALE_DATA_FAILURE, args,
				5, e);
		}
		Trace.trace(
			UML2PublishPlugin.getInstance(),
			PublishDebugOptions.XSL_TRANSFORM,
			"Using localized string file '" + stringTableFileName.toString() + "'"); //$NON-NLS-1$ //$NON-NLS-2$

		return stringTableFileName;
	}

	/**
	 * Utility method for generating a string table file name using both language and country
	 * 
	 * @param locale
	 *            the target locale
	 * @return the generated file name which contains the language and country.
	 */
	private String generateLanguageAndCountryStringTableFileName(Locale locale) {

		// Generate the filename...
		StringBuffer fileNameBuffer = new StringBuffer();
		fileNameBuffer.append(STRING_TABLE_ROOT_NAME);
		fileNameBuffer.append(STRING_TABLE_SEPARATOR);
		fileNameBuffer.append(locale.getLanguage());
		fileNameBuffer.append(STRING_TABLE_SEPARATOR);
		// getCountry() returns an empty string when the locale has none, which leaves a trailing
		// separator in the name.
		fileNameBuffer.append(locale.getCountry());
		fileNameBuffer.append(STRING_TABLE_EXTENSION);
		return fileNameBuffer.toString();
	}

	/**
	 * Utility method for generating a string table file name using the language only
	 * 
	 * @param locale
	 *            the target locale
	 * @return the generated file name which contains the language.
	 */
	private String generateLanguageOnlyStringTableFileName(Locale locale) {

		// Generate the filename...
		StringBuffer fileNameBuffer = new StringBuffer();
		fileNameBuffer.append(STRING_TABLE_ROOT_NAME);
		fileNameBuffer.append(STRING_TABLE_SEPARATOR);
		fileNameBuffer.append(locale.getLanguage());
		fileNameBuffer.append(STRING_TABLE_EXTENSION);
		return fileNameBuffer.toString();
	}

	private boolean useXMLMethod() {
		// Check to see if they want to use the new XML output method or the old HTML method;
		// the system property is read only once
		if (!systemVarInitialized) {
			// The property is read once per instance and cached. Boolean.valueOf accepts "true" in
			// any case; every other value, including an absent one, selects the HTML template.
			String property = System.getProperty("com.ibm.xtools.publish.uml2.METHOD_XML", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			systemVarUseXMLMethod = Boolean.valueOf(property);
			
			systemVarInitialized = true;
		}	
		return systemVarUseXMLMethod;
	}
	
	/**
	 * Gets the path of the template that we should use
	 * 
	 * @return a relative path
	 */
	private String getPublishTemplatePath() {
		String templatePath = PUBLISH_TEMPLATE_PATH;
		if (useXMLMethod()) {
			templatePath = PUBLISH_TEMPLATE_PATH_XML;
		}
		System.out.println(templatePath);
		return templatePath;
	}

	/**
	 * Gets the xslt transform file path.
	 * 
	 * @return the path of the template that we should use
	 * @throws IOException
	 *         if there are any problems accessing the state directory
	 */
	private String getXSLTransformFilePath() throws IOException {
		// Look under the the workspace path
		String path;
		String pluginStatePath = null;

		// A customized template in the plugin state location takes precedence. Otherwise the
		// template shipped in the plugin directory is used.
		pluginStatePath = UML2PublishPlugin.getInstance().getStateLocation().toFile().toString();

		StringBuffer transformFilePath = new StringBuffer(pluginStatePath);
		transformFilePath.append(getPublishTemplatePath());
		path = transformFilePath.toString();
		if (!new File(path).exists()) {
			// Un-customized template file
			String pluginOSPath = UML2PublishPlugin.getInstance().getPluginOSPath();
			StringBuffer transformFilePath1 = new StringBuffer(pluginOSPath);
			transformFilePath1.append(getPublishTemplatePath());
			path = transformFilePath1.toString();
		}
		Trace.trace(UML2PublishPlugin.getInstance(), PublishDebugOptions.XSL_TRANSFORM,
			"Using transform file '" + path + "'"); //$NON-NLS-1$//$NON-NLS-2$
		return path;
	}

	@Override
	public void publish(PublishMode mode, Object root, IPublisherContext context)
		throws PublishRuntimeException {

		// String-valued options are converted before anything reads them. Later code casts
		// EXTRACTING_DIAGRAMS and USING_ICONS straight to Boolean.
		normalizeContext(context);

		// Clear the TransformerFactory system property while publishing;
		// it is restored afterwards
		String key = "javax.xml.transform.TransformerFactory"; //$NON-NLS-1$
		String value = null;
		// A TransformerFactory named in this property is removed for the whole publish, so JAXP
		// uses its default lookup. The property is only touched when it holds a String. The
		// finally block puts the same value back even when publishing fails.
		Properties props = System.getProperties();
		Object initialValue = props.get(key);
		if (initialValue instanceof String)
			value = (String) initialValue;
		if (value != null) {
			props.remove(key);
			System.setProperties(props);
		}

		try {
			if (root instanceof IFile) {
				publishFile(mode, (IFile) root, context);
			} else if (root instanceof EObject) {
				publishEObject(mode, (EObject) root, context);
			} else {
				// Any root that is neither an IFile nor an EObject fails this assertion.
				Assert.isTrue(false, "Unknown root element passed to UML2Publisher.publish"); //$NON-NLS-1$
			}
		} finally {
			if (value != null) {
				props = System.getProperties();
				props.put(key, value); // put value back
				System.setProperties(props);
			}
		}
	}

	private static void normalizeContext(IPublisherContext context) {
		Object val;

		val = context.getPropertyValue("DETAIL_LEVEL"); //$NON-NLS-1$
		// The string forms are mapped to their typed equivalents. Values that are already typed,
		// or absent, are left alone.
		if (val instanceof String) {
			context.setPropertyValue("DETAIL_LEVEL", PublishDetailLevel //$NON-NLS-1$
				.resolveName((String) val));
		}
		val = context.getPropertyValue("DIAGRAM_FORMAT"); //$NON-NLS-1$
		if (val instanceof String) {
			context.setPropertyValue("DIAGRAM_FORMAT", //$NON-NLS-1$
				ImageFileFormat.resolveImageFormat((String) val));
		}
		val = context.getPropertyValue("EXTRACTING_DIAGRAMS"); //$NON-NLS-1$
		if (val instanceof String) {
			context.setPropertyValue("EXTRACTING_DIAGRAMS", //$NON-NLS-1$
				Boolean.valueOf((String) val));
		}
		val = context.getPropertyValue("USING_ICONS"); //$NON-NLS-1$
		if (val instanceof String) {
			context.setPropertyValue("USING_ICONS", Boolean //$NON-NLS-1$
				.valueOf((String) val));
		}
	}

	/**
	 * Loads the resource for the given file and publishes its first root element.
	 * 
	 * @param mode
	 *            the mode of the publishing session
	 * @param file
	 *            the root element
	 * @param context
	 *            the existing PublishContext
	 */
	private void publishFile(PublishMode mode, IFile file, IPublisherContext context) {

		// This must be checked before loading, because loading makes the resource exist. The check
		// decides whether it is unloaded afterwards.
		boolean isLoaded = isResourceLoaded(file);

		IPath filePath = file.getLocation();
		Resource[] resToPublish = new Resource[1];

		Object display = context.getPropertyValue("DISPLAY"); //$NON-NLS-1$
		loadResource(resToPublish, display, filePath.toOSString());

		// A file whose resource cannot be found is skipped silently.
		if (resToPublish[0] == null) {
			return;
		}

		// Only the first root of the resource is published. The resource is unloaded in the
		// finally block only if this method loaded it.
		try {
			// Get the published element from the resource
			EObject rootObj = ResourceUtilities.getFirstRoot(resToPublish[0]);
			// Publish the element
			PublishDriver pubDriver = PublishDriver.getPublishDriver();
			pubDriver.doPublish(mode, rootObj, context);

		} finally {

			if (!isLoaded) {
				unloadResource(resToPublish[0], display);
			}
		}
	}

	/**
	 * Runs the traversal and transform.
	 * 
	 * @param mode
	 *            the mode of the publishing session
	 * @param root
	 *            the root element
	 * @param context
	 *            the existing PublishContext
	 */
	private void publishEObject(PublishMode mode, EObject root, IPublisherContext context) {

		try {
			// Do any required pre-publish operations
			PublishContributorManager pcm = PublishContributorManager.getInstance();
			// Contributors see the context before image locations and MODEL_NAME are set.
			// postPublish runs only after the transform has finished.
			pcm.prePublish(mode, root, context);

			// Process the image paths
			processImageLocation(mode, context);

			// Profiles are skipped here, so MODEL_NAME keeps any earlier value.
			if (root instanceof Profile == false) {
				String modelName =
					UML2PublishUtils
						.getRootPackage((org.eclipse.uml2.uml.Element) root).getName();
				context.setPropertyValue("MODEL_NAME", modelName); //$NON-NLS-1$
			}

			if (mode.getOrdinal() == PublishMode.WEB_PERPACKAGE.getOrdinal()) {
				publishPerPackage(mode, root, context);
			} else {
				// Run the traversal and transform
				super.publish(mode, root, context);

				String topElementId = MSLResourceUtils.getEObjectID(root);
				context.setPropertyValue("TOP_LEVEL_GUID", topElementId); //$NON-NLS-1$

			}

			// Do any required post-publish operations
			pcm.postPublish(mode, root, context);

			// For web modes the overview link is "content/<rootId>_root.html". For example, "abc"
			// gives "content/abc_root.html".
			if (mode.getOrdinal() != PublishMode.REPORT.getOrdinal() &&
				mode.getOrdinal() != PublishMode.REPORT_BIRT.getOrdinal()) {

				// Set the Overview Link file
				String rootId = MSLResourceUtils.getEObjectID(root);
				StringBuffer buff =
					new StringBuffer(rootId.length() + ROOT_FILE_SUFFIX
						.length() +
						"content/".length()); //$NON-NLS-1$
				buff.append("content/").append(rootId).append( //$NON-NLS-1$
					ROOT_FILE_SUFFIX);
				context.setPropertyValue("OVERVIEW_LINK_FILE", buff //$NON-NLS-1$
					.toString());

				// Set the Overview Link description, converting it if the documentation contains HTML code
				String documentation = ElementOperations.getDocumentation((org.eclipse.uml2.uml.Element) root);
				// Only HTML documentation is rewritten. Its platform URLs are converted using the
				// context of the last transform, and every CR and LF is removed. Plain-text
				// documentation is stored unchanged.
				if (HTMLDetector.isHTMLText(documentation)) {
					documentation =
						UML2PublishUtils.convertPlatformURLs(true,
							documentation, transformContext);

					// Remove all breaks and linefeeds in the documentation
					documentation = documentation.replaceAll("\r", "");//$NON-NLS-1$ //$NON-NLS-2$
					documentation = documentation.replaceAll("\n", "");//$NON-NLS-1$ //$NON-NLS-2$
				}
				context.setPropertyValue("OVERVIEW_LINK_DESCR", //$NON-NLS-1$
					documentation);

				context.setPropertyValue("OVERVIEW_LINK_NAME", EMFCoreUtil //$NON-NLS-1$
					.getName(root));
			}

		} catch (OperationCanceledException e) {

			// Cancellation is rethrown as is so callers can recognize it. Every other exception is
			// wrapped in a PublishRuntimeException.
			throw e;

		} catch (Exception exception) {

			PublishRuntimeException.throwWrappedException(exception);
		}
	}

	/**
	 * Processes the image location to set up the content relative path in the context
	 * 
	 * @param mode
	 *            the mode of the publishing session
	 * @param context
	 *            the existing PublishContext
	 */
	private void processImageLocation(PublishMode mode, IPublisherContext context) {

		String imgLoc = null;
		// Set the relative directory path from within the content
		// directory for the saved images
		if (mode.getOrdinal() != PublishMode.WEB.getOrdinal() &&
			mode.getOrdinal() != PublishMode.WEB_PERPACKAGE.getOrdinal()) {
			// For reporting the images directory is prefixed with the output file name
			String name =
				(String) context.getPropertyValue("OUTPUT_FILE"); //$NON-NLS-1$

			if (name == null || name.equals("")) { //$NON-NLS-1$
				imgLoc = "images/"; //$NON-NLS-1$
			} else {
				imgLoc = name + '_' + "images/"; //$NON-NLS-1$
			}
		} else {
			imgLoc = "images/"; //$NON-NLS-1$
		}
		context.setPropertyValue("imagesDir", imgLoc); //$NON-NLS-1$

		// Set a temporary location for the resultant images when diagrams or icons
		// are extracted; otherwise the images directory is used.
		Object val = context.getPropertyValue("EXTRACTING_DIAGRAMS"); //$NON-NLS-1$
		boolean extracting_diagrams = val == null ? false : ((Boolean)val).booleanValue();
		
		val = context.getPropertyValue("USING_ICONS"); //$NON-NLS-1$
		boolean using_icons = val == null ? false : ((Boolean)val).booleanValue();
		
		String tmpLoc = null;
		if (extracting_diagrams || using_icons) {
			try {
				String output_path =
					(String) context.getPropertyValue("OUTPUT_PATH"); //$NON-NLS-1$

				// OUTPUT_PATH is required whenever diagrams or icons are extracted.
				Assert.isTrue(output_path != null);

				File outDir = new File(output_path);
				if (!outDir.exists()) {
					// mkdir creates only the last directory level, so the parent of OUTPUT_PATH
					// must already exist.
					outDir.mkdir();
				}

				// The temp file is created only to obtain a unique name inside the output
				// directory. The file is then deleted and its name is used as a relative
				// directory.
				File tmpDir = File.createTempFile("modelpublish", "tmp", outDir); //$NON-NLS-1$ //$NON-NLS-2$
				tmpLoc = tmpDir.getName() + '/'; // Note: a '/' is required since it's forced into URIs
				tmpDir.delete();
			} catch (IOException e) {
				PublishRuntimeException.throwWrappedException(e);
			}
		} else {
			tmpLoc = imgLoc; // images dir
		}
		context.setPropertyValue("tempDir", tmpLoc); //$NON-NLS-1$

		// Create the full path for the image because the diagram transform
		// will need to output the image at the correct location.
		String output_path =
			(String) context.getPropertyValue("OUTPUT_PATH"); //$NON-NLS-1$
		// OUTPUT_PATH is required in every mode. For example, "/out" with "images/" gives
		// "/out/images/".
		Assert.isNotNull(output_path);
		StringBuffer buff =
			new StringBuffer(output_path.length() + File.separator.length() + imgLoc.length());
		buff.append(output_path).append(File.separator).append(imgLoc);
		context.setPropertyValue("IMAGES_PATH", buff.toString()); //$NON-NLS-1$
	}

	/**
	 * Runs the traversal and transform for many elements (individually).
	 * 
	 * @param mode
	 *            the mode of the publishing session
	 * @param root
	 *            the root element
	 * @param context
	 *            the existing PublishContext
	 */
	private void publishPerPackage(PublishMode mode, EObject root, IPublisherContext context)
		throws Exception {

		// flag for manual garbage collection
		boolean garbageCollect = false;
		int gcStep = 50; // perform a garbage collection every gcStep packages published

		Document packagesDoc = null;
		Document elementsDoc = null;
		Document diagramsDoc = null;

		// determine if diagram extraction is on or off
		Object val = context.getPropertyValue("EXTRACTING_DIAGRAMS"); //$NON-NLS-1$
		boolean extract_diagrams = val == null ? false : ((Boolean)val).booleanValue();
		
		// determine if navigation is dojo or standard
		boolean dojo_nav = PublishUtil.isDojoNavigationON(context);

		// create the packages.xml document
		packagesDoc = PublishUtil.createEmptyDoc();
		// packages.xml is always built. allelements.xml is built only without Dojo navigation, and
		// diagrams.xml only when diagram extraction is on. Each is put in the context so the
		// transforms can append to it, and is cleared again after saving.
		seedDocument(packagesDoc, PUBLISH_PACKAGES);
		context.setPropertyValue("PACKAGES_XML", packagesDoc); //$NON-NLS-1$
		
		// create the allelements.xml document
		// NOTE: If using dojo navigation, the all-elements document isn't created
		if (!dojo_nav) {
			elementsDoc = PublishUtil.createEmptyDoc();
			Element rootNode = seedDocument(elementsDoc, PUBLISH_ELEMENTS);
			rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi", //$NON-NLS-1$ //$NON-NLS-2$
				"http://www.w3.org/2001/XMLSchema-instance"); //$NON-NLS-1$
			context.setPropertyValue("ELEMENTS_XML", elementsDoc); //$NON-NLS-1$
		}

		// create the diagrams.xml document (unless diagram extraction is OFF)
		if (extract_diagrams) {
			diagramsDoc = PublishUtil.createEmptyDoc();
			seedDocument(diagramsDoc, PUBLISH_DIAGRAMS);
			context.setPropertyValue("DIAGRAMS_XML", diagramsDoc); //$NON-NLS-1$
		}

		// run the OCL query to collect the packages
		String topElementId = MSLResourceUtils.getEObjectID(root);
		context.setPropertyValue("TOP_LEVEL_GUID", topElementId); //$NON-NLS-1$
		Set set =
			UML2PublishUtils.executePublishOcl(PERPACKAGE_OCL_QUERY,
				PERPACKAGE_OCL_SELF, root);
		int numPackages = set.size();
		
		// set up the progress monitor for the transformation phase of publishing
		IProgressMonitor monitor =
			(IProgressMonitor) context
				.getPropertyValue("PROGRESS_MONITOR"); //$NON-NLS-1$
		// The previous phase's task is closed first. The transform phase then counts one unit per
		// package found by the OCL query.
		if (monitor != null) {
			// finish the previous task
			monitor.done();

			// begin the TRANSFORM task
			monitor.beginTask(Messages.PROGRESS_TRANSFORMING_MODEL, numPackages); 
		}

		boolean bIsCancelled = false;
		try {
			// clear the publisher transform state manager before the transform step
			PublisherTransformStateManager.clear();

			// if the set of packages is 0 or 1 then publish the selected element
			if (numPackages <= 1) {
				// run default publishing behavior
				super.publish(mode, root, context);

				/*
				 * Also publish the packages imported by the root package that are not
				 * model libraries and not part of the selection
				 */
				if (root instanceof org.eclipse.uml2.uml.Package) {
					ArrayList roots =
						(ArrayList) context
							.getPropertyValue("ROOTS"); //$NON-NLS-1$
					int i = 0;
					numPackages = ((org.eclipse.uml2.uml.Package) root).getPackageImports().size();
					for (Iterator it =
						((org.eclipse.uml2.uml.Package) root).getPackageImports()
							.iterator(); it.hasNext();) {

						PackageImport elementImport = (PackageImport) it.next();

						org.eclipse.uml2.uml.Package element =
							elementImport.getImportedPackage();
						String elementId = MSLResourceUtils.getEObjectID(element);
						// TOP_LEVEL_GUID points at each imported package while it is published,
						// and is restored to the root's id after the loop.
						context.setPropertyValue("TOP_LEVEL_GUID", elementId); //$NON-NLS-1$

						if (element != null &&
							!element.isModelLibrary() &&
							!UML2PublishUtils.isElementInSelection(element, roots)) {
							if (monitor != null) {
								String format = Messages.PROGRESS_PACKAGE_DETAILS;
							    Object[] args = new Object[]{Integer.toString(i),
				                                    Integer.toString(numPackages)};
								String message = MessageFormat.format(format, args);
								monitor.subTask(message);
							}

							super.publish(
								mode,
								element,
								context);

							if (monitor != null) {
								monitor.worked(1);
								bIsCancelled = monitor.isCanceled();
							}
						
							// Each imported package also gets its own Dojo hierarchy file when
							// Dojo navigation is on.
							publishDojo(element, context, elementId);
						}
					}
					// Restore the top-level GUID in the context
					context.setPropertyValue("TOP_LEVEL_GUID", topElementId); //$NON-NLS-1$
				}
			}
			// more than one package: publish each package individually
			else
			{
				int i = 1, j = 1;
				// Packages are keyed by id so that a package imported by several selected packages
				// is published only once.
				HashMap<String, Boolean> visitedPackages = new HashMap<String, Boolean>();
            	int size = set.size();

				// publish root packages
				for (Iterator iter = set.iterator(); iter.hasNext() && !bIsCancelled;) {
					
					EObject pkg = (EObject) iter.next();
	            	if (monitor != null) {
						String format = Messages.PROGRESS_PACKAGE_DETAILS;
					    Object[] args = new Object[]{Integer.toString(i),
		                                    Integer.toString(size)};
						String message = MessageFormat.format(format, args);
						
						monitor.subTask(message);
					}
					// The first pass publishes every package from the OCL result. Each pass stops
					// at the next package once the monitor reports cancellation.
					super.publish(mode, pkg, context);
					visitedPackages.put(MSLResourceUtils.getEObjectID(pkg), true);
					if (monitor != null) {
						monitor.worked(1);
						bIsCancelled = monitor.isCanceled();
					}

					// if the garbage collection flag is turned on...
					if (garbageCollect && i % gcStep == 0) {
						// perform manual garbage collection to conserve memory
						System.runFinalization();
						System.gc();
						System.out.println("Garbage collection #" + j++); //$NON-NLS-1$
					}

					i++;
				}
				
				i = 1; j = 1;
				// publish packages that have not been published via looking at PackageImport metadata
				for (Iterator iter = set.iterator(); iter.hasNext() && !bIsCancelled;) {
					
					EObject pkg = (EObject) iter.next();
					if (pkg instanceof org.eclipse.uml2.uml.Package)
					{
						ArrayList roots = (ArrayList)context.getPropertyValue("ROOTS"); //$NON-NLS-1$
						size = ((org.eclipse.uml2.uml.Package)pkg).getPackageImports().size();
						for (Iterator it = ((org.eclipse.uml2.uml.Package)pkg).getPackageImports().iterator(); it.hasNext();) {
							
							PackageImport elementImport = (PackageImport) it.next();
							org.eclipse.uml2.uml.Package element = elementImport.getImportedPackage();
							String elementId = MSLResourceUtils.getEObjectID(element);
							if (visitedPackages.get(elementId) != null && visitedPackages.get(elementId)) {
								continue;
							}
							context.setPropertyValue("TOP_LEVEL_GUID", elementId); //$NON-NLS-1$
							
							if (element != null && !element.isModelLibrary() && !UML2PublishUtils.isElementInSelection(element, roots)) {
								if (monitor != null) {
									String format = Messages.PROGRESS_PACKAGE_DETAILS;
								    Object[] args = new Object[]{Integer.toString(i),
					                                    Integer.toString(size)};
									String message = MessageFormat.format(format, args);
									monitor.subTask(message);
								}
								super.publish(mode, element, context);
								visitedPackages.put(elementId, true);
								if (monitor != null) {
									monitor.worked(1);
									bIsCancelled = monitor.isCanceled();
								}
								publishDojo(element, context, elementId);
							}
						}
						// Restore the top-level GUID in the context
						context.setPropertyValue("TOP_LEVEL_GUID", topElementId); //$NON-NLS-1$
						
						i++;
					}
				}
			
				// Now we can safely set the total number of packages that were published
				// to the number of visited packages
				numPackages = visitedPackages.size();
			}
			
			// The root's hierarchy is produced after all packages, still inside the try, so
			// monitor cleanup and abort marking follow it.
			publishDojo(root, context, topElementId);
		} finally {
			if (monitor != null) {
				// A cancelled monitor is recorded as a global abort before the monitor is closed.
				if(monitor.isCanceled()) {
					PublishErrorHandling.setState(PublishErrorHandling.ABORT);
				}
				monitor.done();
			}
		}

		// An abort set elsewhere also skips saving and the deferred transforms.
		if (PublishErrorHandling.isAborted()) {
			bIsCancelled = true;
		}

		// unless progress was cancelled, run the post-transform steps
		if (!bIsCancelled) {
			if (monitor != null) {
				// begin PACKAGE_XMLS task
				monitor.beginTask(Messages.PROGRESS_TRANSFORMING_PACKAGE_XMLS, numPackages);
			}

			try {
				// save the packages.xml file
				String contentLoc =
					(String) context.getPropertyValue("CONTENT_PATH"); //$NON-NLS-1$
				FileUtility.createDir(contentLoc);
				// Files are named "<CONTENT_PATH><topId>-<name>", for example "abc-packages.xml".
				// They land inside CONTENT_PATH only if that path ends in a separator.
				contentLoc += topElementId + "-"; //$NON-NLS-1$
				PublishUtil.saveDocument(packagesDoc, contentLoc + PACKAGES_FILE);
				// The saved documents are removed from the context and released so they are not
				// appended to or kept in memory afterwards.
				context.setPropertyValue("PACKAGES_XML", null); //$NON-NLS-1$
				packagesDoc = null;

				// if NOT using dojo navigation...
				// NOTE: If using dojo navigation, the all-elements document isn't created
				if (!dojo_nav) {
					// save the allelements.xml file
					PublishUtil.saveDocument(elementsDoc, contentLoc + ALLELEMENTS_FILE);
					context.setPropertyValue("ELEMENTS_XML", null); //$NON-NLS-1$
					elementsDoc = null;
				}
				
				// save the diagrams.xml file if diagram extraction is ON
				if (extract_diagrams) {
					Assert.isNotNull(diagramsDoc);
					PublishUtil
						.saveDocument(diagramsDoc, contentLoc + DIAGRAMS_FILE);
					context.setPropertyValue("DIAGRAMS_XML", null); //$NON-NLS-1$
					diagramsDoc = null;
				}
				
				// If this is being done as part of the automated test framework...
				if (mode.isAutomatedTestingInProgress()) {
					// format the output using a sort utility
					String sortXSLPath =
						FileUtility.locateAbsolutePath(UML2PublishPlugin.getInstance()
							.getBundle(), "resources/utilities/SortUtility.xsl"); //$NON-NLS-1$
					
					// Only do this step if we are NOT using Dojo Navigation
					if (!dojo_nav) {
						PublishUtil.transformWithXSLT(sortXSLPath, contentLoc
							+ ALLELEMENTS_FILE);
					}
					PublishUtil.transformWithXSLT(sortXSLPath, contentLoc
						+ PACKAGES_FILE);
					
					if (extract_diagrams) {
						PublishUtil.transformWithXSLT(sortXSLPath, contentLoc
							+ DIAGRAMS_FILE);
					}
				}

				if (garbageCollect) {
					System.gc();
				}
				
				// transform all the deferred XSLT actions (originally from the traversal step)
				PublisherTransformState state = PublisherTransformStateManager.popState();
				int i = 1;
				while (state != null && !bIsCancelled) {
					String filepath = state.get_xmlFilepath();
					FileInputStream fileInputStream = new FileInputStream(filepath);
					try
					{
						Source source = new StreamSource(fileInputStream);
						if (monitor != null) {
							String format = Messages.PROGRESS_PACKAGE_DETAILS;
						    Object[] args = new Object[]{Integer.toString(i),
			                                    Integer.toString(numPackages)};
							String message = MessageFormat.format(format, args);
							monitor.subTask(message);
						}
	
						this.executeXSLTransformation(mode, state.get_context(), source);
	
						if (monitor != null) {
							monitor.worked(1);
							bIsCancelled = monitor.isCanceled();
						}
						state = PublisherTransformStateManager.popState();
						i++;
					}
					finally
					{
						if (fileInputStream != null)
							fileInputStream.close();
					}
				}
			} finally {
				if (monitor != null) {
					if(monitor.isCanceled()) {
						PublishErrorHandling.setState(PublishErrorHandling.ABORT);
					}
					monitor.done();
				}
			}

		} // end if NOT cancelled

	}

	// Dojo Navigation: extract toplevel hierarchy for using Dojo Navigation
	private void publishDojo(EObject root, IPublisherContext context, String topElementId) 
		throws IOException, FileNotFoundException {
		// if dojo-type navigation is on...
		if (PublishUtil.isDojoNavigationON(context)){
			// The hierarchy file is "<id>-hierarchy.xml". A null id yields "null-hierarchy.xml".
			String hierarchyLoc = new StringBuilder(String.valueOf(topElementId)).append("-").append(HIERARCHY_FILE).toString(); //$NON-NLS-1$
			// A cloned context keeps the changed OUTPUT_FILE and DojoNavigation values out of the
			// caller's context. DojoNavigation=true stops executeWebPubTransform from renaming the
			// output.
			IPublisherContext hierarchyContext = context.cloneContext();
			hierarchyContext.setPropertyValue("OUTPUT_FILE", hierarchyLoc); //$NON-NLS-1$
			hierarchyContext.setPropertyValue("DojoNavigation", new Boolean(true)); //$NON-NLS-1$

			// run the traversal and transform
			super.publish(PublishMode.WEB, root, hierarchyContext);
			
			// The Dojo runtime folder is copied into "<CONTENT_PATH>/dojo" every time this runs
			// with Dojo navigation on.
			Bundle bundle = Platform.getBundle("com.ibm.dojo.runtime"); //$NON-NLS-1$
			StringBuffer dojoPath = new StringBuffer(PluginUtility.getPluginOSPath(bundle));
			dojoPath.append("/resources"); //$NON-NLS-1$
				
			String contentLoc = (String)context.getPropertyValue("CONTENT_PATH"); //$NON-NLS-1$
			FileUtility.createDir(new StringBuilder(String.valueOf(contentLoc)).append("/dojo").toString()); //$NON-NLS-1$
			FileUtility.copyFolder(new StringBuilder(dojoPath.toString()).append("/dojo").toString(), new StringBuilder(String.valueOf(contentLoc)).append("/dojo").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Appends the published root node into the given document.
	 * 
	 * @param doc
	 *            the document node is to be inserted into
	 * @return a reference to the root node
	 */
	private Element seedDocument(Document doc, String rootNodeName) {

		Element rootNode;

		rootNode =
			doc.createElementNS("http://www.ibm.com/Rational/XTools/Publish", rootNodeName); //$NON-NLS-1$
		// The publish and xmi prefixes are declared on the root so that nodes added later under it
		// can use them.
		rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", //$NON-NLS-1$
			"xmlns:publish", "http://www.ibm.com/Rational/XTools/Publish"); //$NON-NLS-1$ //$NON-NLS-2$

		rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", //$NON-NLS-1$
			"xmlns:xmi", "http://www.omg.org/XMI"); //$NON-NLS-1$ //$NON-NLS-2$
		// The document must still be empty, because a DOM document accepts only one document
		// element.
		doc.appendChild(rootNode);

		return rootNode;
	}
	
	/**
	 * Calls super and sets package name (debug only)
	 * 
	 * @param mode
	 *            the mode of publishing
	 * @param context
	 *            the existing PublishContext
	 * @return an XSLTransform
	 */	
	@Override
	protected XSLTransform internalGetXSLTransform(PublishMode mode, IPublisherContext context) {
		XSLTransform transform = super.internalGetXSLTransform(mode, context);
		
		// The packageName parameter is only passed while XSL tracing is on and a name was stored
		// by a transform step.
		if (transform != null &&
				Trace.shouldTrace(PublishCorePlugin.getInstance(), 
					PublishDebugOptions.XSL_TRANSFORM)) {
			String packageName = (String)context.getPropertyValue(
					"packageName"); //$NON-NLS-1$
			if (packageName != null) {
				transform.setStylesheetParam("packageName", //$NON-NLS-1$
						packageName);
			}
		}
		return transform;
	}
}
