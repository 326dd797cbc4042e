package com.ibm.ccl.erf.core;

import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.CancelTransform;
import com.ibm.ccl.erf.core.internal.IXMLVocabulary;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.PublishErrorHandling;
import com.ibm.ccl.erf.core.internal.PublisherTransformState;
import com.ibm.ccl.erf.core.internal.PublisherTransformStateManager;
import com.ibm.ccl.erf.core.internal.XSLT.XSLTransform;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.internal.utils.PublishTimming;
import com.ibm.ccl.erf.core.internal.utils.PublishUtil;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.core.utils.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.w3c.dom.Document;

/**
 * Implementing class must publish source obtained through the live <code>PublisherAdapter</code>.
 * These sources could be one of many given by the <code>PublishDriver</code> through <code>
 * doPublish()</code>.
 */
public abstract class AbstractPublisher implements IPublisher
{
	/**
	 * Vocabulary used when searching through live element for specific attribute or tag
	 * (ie. XMI, HTML, ...etc.) -  Source dependent.
	 */
	private IXMLVocabulary _vocabulary = null;
	public final static String INDEX_FILENAME = "index.html";
	
	/*
	 * Used to perform perfomance measure, time based.
	 */
	static PublishTimming _timmingHelper = null;
	
	private final static String XML = "xml";
	
	private final static String DOT= ".";
	
	/*
	 * Default xml extension
	 */
	private final static String XML_EXTENSION = DOT + XML;
	
	/*
	 * Mode
	 */
	private final static String XML_MODE_SINGLE = "SINGLE";
	private final static String XML_MODE_SPLIT  = "SPLIT";
	
	/*
	 * Navigation layout
	 */
	private final static String NAVI_JAVADOC = "NAVI_JAVADOC";
	private final static String NAVI_DOJO = "NAVI_DOJO";
	
	/*
	 * parameters needed for the transformation
	 */
	private final static String OUTPUT_DIR = "outputDir";
	private final static String STRING_TABLE_FILENAME = "stringTableFileName";
	protected final static String ROOT_FILE = "rootFile";
	private final static String OVERVIEW_FILE = "overviewFile";
	private final static String XML_PROCESSING_MODE = "xmlProcessingMode";
	private final static String MODEL_NAME = "modelName";
	private final static String NAVIGATION_LAYOUT = "navigation_layout";
	
	/**
	 * Get the separate xslt file path
	 * @param mode for which the XSLT transformation is needed
	 * @param context
	 * @return null if no separate xslt file is used, then getXSLTransform() is called;
	 * otherwise a transform is created from the returned file
	 * @see getXSLTransform(PublishMode mode, IPublisherContext context)
	 */
	protected abstract String getXSLTFilePath(PublishMode mode, IPublisherContext context);
	
	protected abstract XSLTransform getXSLTransform(PublishMode mode, IPublisherContext context);
	
	/**
	 * Tells whether the XSLT transform being applied writes the output
	 * file itself. When it does not, the result of the transformation is
	 * written to the output file in the content location.
	 * @see getXSLTransform(PublishMode mode, IPublisherContext context)
	 */
	protected abstract boolean doesXSLTGenerateOutFile(PublishMode mode, IPublisherContext context);
	
	/**
	 * Traverse an element and put information of the element to the output
	 * document. Calling XSLT transformation is optional (based on publishing 
	 * mode) 
	 * 
	 * @param mode publishing mode
	 * @param output_document A w3c document DOM where you can add as many 
	 * new element as you want.
	 * @param element_to_traverse Element to be traversed
	 * @param context Publishing context
	 * 
	 * The definition of "traverse" is very rich. It could mean one of the following or more:
	 * 1.Walk through its children
	 * 2.Collect data
	 * 3.Change source document (in intermediate step)
	 * 4.Add some additional element to source document for transformation
	 * purpose or mark some element as index entry 
	 * 
	 * @throws PublishRuntimeException
	 */
	protected abstract void traverse(PublishMode mode, Document output_document, Object element_to_traverse, IPublisherContext context)
		throws Exception, PublishRuntimeException;
	
	/**
	 * get string table file name for a given locale
	 * @param defaultLocale
	 * @return file_name the localized file name
	 */
	protected abstract String getStringTableFileName(Locale defaultLocale); 
	
	/**
	 * Get XMLHelper for given resource
	 * @param resource source resource
	 * @return xmlhelper - May return null 
	 */
	protected abstract XMLHelper getXMLHelper(Resource resource);
	
	/* (non-Javadoc)
	 * @see com.ibm.ccl.erf.core.IPublisher#publish(com.ibm.ccl.erf.core.PublishMode, java.lang.Object, com.ibm.ccl.erf.core.IPublisherContext)
	 */
	@Override
	public void publish(PublishMode mode, Object live_element, IPublisherContext context)
		throws PublishRuntimeException
	{
		// These asserts sit outside the try, so a null argument throws AssertionFailedException to
		// the caller rather than being logged.
		Assert.isNotNull(live_element);
		Assert.isNotNull(context);
		
		try 
		{
			Document doc = PublishUtil.createEmptyDoc();
			
			// Runs before traverse so that an Ant error handling mode is already in effect while
			// the element is traversed.
			checkAndAdjustForAntMode(context);
			
			traverse(mode, doc, live_element, context);
			
			// Without OUTPUT_FILE, the element is still traversed but nothing is saved, queued or
			// transformed.
			String output_file = (String) context.getPropertyValue("OUTPUT_FILE");
			if (output_file != null)
			{
				String xmlFilepath = null;
				Object val = context.getPropertyValue("SAVING_INTERM_REPR");
				// SAVING_INTERM_REPR must hold a Boolean. Any other type throws
				// ClassCastException, which the generic catch logs.
				if (val != null && ((Boolean)val).booleanValue() == true) 
				{
					String contentLoc = (String) context.getPropertyValue("CONTENT_PATH");
					FileUtility.createDir(contentLoc);
					// The buffer is sized to the exact joined length, e.g. "out" + "/" + "a.html"
					// gives 10.
					StringBuffer buff = new StringBuffer(contentLoc.length() + File.separator.length() + output_file.length());
					buff.append(contentLoc).append(File.separator).append(output_file);
					xmlFilepath = buff.toString();
					// when flag is true we want to save our intermediate representation
					saveSourceDocument(doc, xmlFilepath);
				}
				// In per-package web mode, every page except index.html has its transformation
				// deferred: its source XML path is queued instead of transformed now.
				if (mode.getOrdinal() == PublishMode.WEB_PERPACKAGE.getOrdinal() 
						&& !output_file.equals(INDEX_FILENAME))
				{
					// The deferred transformation needs the source on disk. Reuse the file saved
					// above when intermediate saving was on; otherwise save it here.
					if (xmlFilepath == null)
					{
						String contentLoc = (String) context.getPropertyValue("CONTENT_PATH");
						FileUtility.createDir(contentLoc);
						xmlFilepath = contentLoc + File.separator + output_file;
						// the deferred transformation reads the source document from this file
						saveSourceDocument(doc, xmlFilepath);
					}
					// The queued path must match the name saveSourceDocument wrote, e.g.
					// "content/pkg.html" becomes "content/pkg.xml".
					xmlFilepath = getXMLFilepathFromOutputPath(xmlFilepath);
					// The deferred state is given the context from cloneContext(), not the shared
					// context object that later publish calls keep using.
					PublisherTransformState state = new PublisherTransformState(xmlFilepath, context.cloneContext());
					PublisherTransformStateManager.pushState(state);
				}
			  // using DOJO_NAVIGATION flag to control whether we 
			  // will do final transformation or not. When it is set
			  // to be true, we will skip transform here
				else
				{
			    // An absent DojoNavigation counts as false. When it is true, the final
			    // transformation is skipped here.
			    val  = context.getPropertyValue("DojoNavigation");
			    boolean dojo_nav = (val == null) ? false : ((Boolean)val).booleanValue();
			    if ( ! dojo_nav)
			    { 
				    executeXSLTransformation(mode, context, doc);
			    }
			  }
			}
		} 
		// cancellation is propagated to the caller
		catch (OperationCanceledException cancel)
		{
			// OperationCanceledException is a RuntimeException, so this clause must stay before
			// catch (Exception). Otherwise a cancel would be logged and swallowed instead of
			// reaching the caller.
			throw cancel;
		}
		catch (Exception ex) 
		{
			Trace.catching(PublishCorePlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING, 
					AbstractPublisher.class, ex.getMessage(), ex);
			
			// Any other failure is traced and logged, not rethrown, so publish returns normally
			// despite its throws clause.
			PublishCorePlugin.logException(Messages.GENERAL_PUBLISHER_FAILURE, null, 12, ex); 
		}
	}
	
	/**
	 * 
	 * @param mode
	 * @param context
	 * @param xml
	 * @throws IOException
	 */
	protected void executeXSLTransformation(PublishMode mode, 
			IPublisherContext context, Document xml) throws IOException {

		DOMSource src = new DOMSource(xml);
		executeXSLTransformation(mode, context, src);
	}

	/**
	 * 
	 * @param mode
	 * @param context
	 * @param xml
	 * @throws IOException
	 */
	protected void executeXSLTransformation(PublishMode mode, 
			IPublisherContext context, Source xml) throws IOException
	{
		XSLTransform transform = internalGetXSLTransform(mode, context);
		// A missing transform, including a configuration failure in createTransform, ends
		// publishing of this element silently.
		if (transform == null)
		{
			return;
		}
		
		// Set stylesheet parameters
		setStyleSheetParams(mode, context, transform);

		String output_file = (String) context.getPropertyValue("OUTPUT_FILE"); 
		// This is set after setStyleSheetParams, so it is the last value given for rootFile, even
		// if stylesheet_params also names it.
		transform.setStylesheetParam(ROOT_FILE, output_file);
		// The result goes to the output file only when the stylesheet does not write its own file.
		applyXSLTransformation(xml, transform, context, output_file, !doesXSLTGenerateOutFile(mode, context));
	}

	/**
	 * Replaces the extension of the output path with the xml extension.
	 */
	private String getXMLFilepathFromOutputPath(String output_path) 
	{	
		String result = null;
		// Only the last dot is replaced, e.g. "a/b.html" becomes "a/b.xml" and "a/b" becomes
		// "a/b.xml".
		int index = output_path.lastIndexOf(DOT);
		if (-1 != index)
		{
			result = output_path.substring(0, index);
		}
		else
		{
			result = output_path;
		}
		
		result = result + XML_EXTENSION;
		return result;
	}

	/*
	 * Saves the source document next to the output file, with the xml extension.
	 */
	private void saveSourceDocument(Document doc, String output_file_path) 
	{
		String xml_source = getXMLFilepathFromOutputPath(output_file_path);
		try 
		{
			// A failed save is logged only, and the caller carries on.
			PublishUtil.saveDocument(doc, xml_source);
		} 
		catch (IOException e) 
		{
					Trace.catching(PublishCorePlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING, 
							getClass(), e.getMessage(), e);
					
			PublishCorePlugin.logException(Messages.PUBLISHER_SAVEXML_FAILURE, null, 7, e); 
		}
	}
	
	/**
	 * Get an source dependent XSLT transform.
	 * 
	 * @param mode Mode of XSLT
	 * @return XSLTransform, may be null
	 */
	protected XSLTransform internalGetXSLTransform(PublishMode mode, IPublisherContext context)
	{
		XSLTransform transform = null;
		String xsltFilePath = getXSLTFilePath(mode, context);
		
		// A separate XSLT file path takes precedence. getXSLTransform is consulted only when it is
		// null.
		if (xsltFilePath == null)
		{
			transform = getXSLTransform(mode, context);
		}
		else
		{
			transform = createTransform(xsltFilePath, context);
		}
		
		return transform;
	}
	
	/**
	 * Create a transform for the given XSL file.
	 * 
	 * @param xsl_file_path Path to source XSL
	 * @return Transform which was created, or null on configuration failure
	 */
	protected XSLTransform createTransform(String xsl_file_path, IPublisherContext context)
	{
		XSLTransform transform = null;
		boolean bCleanXSLTCache = false;
		Object monitorObj = context.getPropertyValue("PROGRESS_MONITOR");
		Object cleanXSLCacheObj = context.getPropertyValue("xsltCacheClean");

		try
		{
			// An absent xsltCacheClean means false. A non-Boolean value throws ClassCastException.
			if (null != cleanXSLCacheObj)
			{
				bCleanXSLTCache = ((Boolean)cleanXSLCacheObj).booleanValue(); 
			}
			
			// With a progress monitor, the transform gets it wrapped in a CancelTransform; without
			// one, null is passed.
			if (monitorObj != null)
			{
				transform = XSLTransform.newTransform(xsl_file_path, bCleanXSLTCache, new CancelTransform((IProgressMonitor)monitorObj));
			}
			else
			{
				transform = XSLTransform.newTransform(xsl_file_path, bCleanXSLTCache, null);
			}
			
			return transform;
		} 
		catch (TransformerConfigurationException e) 
		{
			System.out.println("Exception in AbstractXSLTPublisher: " + e);
			e.printStackTrace();
		}
		// Reached only after a configuration failure.
		return null;
	}
	
	/**
	 * Run transformation on source for an output to local directory stream
	 * 
	 * @param src
	 * @param transform
	 * @param context
	 * @param output_file
	 * @param generate_output whether the result is written to the output file
	 * @throws IOException
	 */
	protected void applyXSLTransformation(Source src, XSLTransform transform, 
			IPublisherContext context, String output_file, boolean generate_output)  throws IOException
	{
		StreamResult strResult = null;
		FileOutputStream fileOutputStream = null;
		
		try
		{
			if (generate_output)
			{
				// Do the XSL Transformation
				String contentLoc = (String) context.getPropertyValue("CONTENT_PATH"); 
				// CONTENT_PATH is required whenever this method writes the output file itself.
				Assert.isNotNull(contentLoc);
				
				FileUtility.createDir(contentLoc);
				StringBuffer buff = new StringBuffer(contentLoc.length() + File.separator.length() + output_file.length());
				buff.append(contentLoc).append(File.separator).append(output_file);
				fileOutputStream = new FileOutputStream(buff.toString());
				strResult = new StreamResult(fileOutputStream);
				
				transform.runTransformation(src, strResult);
			}
			else
			{
				// The stylesheet writes its own output, so this result is discarded.
				transform.runTransformation(src, new StreamResult(new StringWriter()));
			}
		}
		finally
		{
			// strResult is set only after the stream opened, so a failed open leaves nothing to
			// close. A transformation that throws still has its file closed here.
			if (strResult != null)
			{
				Assert.isNotNull(fileOutputStream);
				fileOutputStream.close();
			}
		}
	}
	
	/**
	 * Set XSLT parameters
	 *
	 */
	protected void setStyleSheetParams(PublishMode mode, IPublisherContext context, XSLTransform transform)
	{
        transform.setStylesheetParam("mode", mode.getName());

        String output_path = (String) context.getPropertyValue("OUTPUT_PATH");
        if (output_path != null)
		{
        	transform.setStylesheetParam(OUTPUT_DIR, output_path);
		}
		
		String imgDir = (String) context.getPropertyValue("imagesDir"); 
		if (imgDir != null)
		{
			transform.setStylesheetParam("imagesDir", imgDir);
		}
		String contentDir = (String) context.getPropertyValue("contentDir");
		if (contentDir != null)
		{
			transform.setStylesheetParam("contentDir", contentDir);
		}
		String tmpDir = (String) context.getPropertyValue("tempDir");
		if (tmpDir != null)
		{
			transform.setStylesheetParam("tempDir", tmpDir);
		}
		
		String stringTableFileName = getStringTableFileName(Locale.getDefault());
		if (stringTableFileName != null)
		{
			transform.setStylesheetParam(STRING_TABLE_FILENAME, stringTableFileName);
		}

		String overviewFile = (String) context.getPropertyValue("OVERVIEW_FILE");
		if (overviewFile != null) 
		{
			transform.setStylesheetParam(OVERVIEW_FILE, overviewFile);
		}
		
		/*
		 * Verify if we create single xml 
		 */
		if (mode.getOrdinal() == PublishMode.WEB.getOrdinal())
		{
			transform.setStylesheetParam(XML_PROCESSING_MODE, XML_MODE_SINGLE);
		}
		else
		{
			transform.setStylesheetParam(XML_PROCESSING_MODE, XML_MODE_SPLIT);
		}
		
		/*
		 * Verify if we the navigation Dojo is ON
		 */
		boolean isDojoON = PublishUtil.isDojoNavigationON( context ); 
		if (isDojoON)
		{
			transform.setStylesheetParam(NAVIGATION_LAYOUT, NAVI_DOJO);
		}
		else
		{
			transform.setStylesheetParam(NAVIGATION_LAYOUT, NAVI_JAVADOC);
		}
		
		// Set model_name
		String modelName =  (String) context.getPropertyValue("MODEL_NAME");
		if (modelName != null)
		{
			transform.setStylesheetParam(MODEL_NAME, modelName);
		}
		
		// Set other stylesheet parameters
		Map stylesheetParams = (Map) context.getPropertyValue("stylesheet_params");
		// These entries are applied after all the built-in parameters above. Keys and values must
		// be Strings. The asserts check that only when assertions are enabled; otherwise a
		// non-String throws ClassCastException.
		if (stylesheetParams != null)
		{
			for (Iterator it = stylesheetParams.keySet().iterator(); it.hasNext();) 
			{
				Object obj = it.next();
				assert (obj instanceof String);
				String key = (String)obj;
				obj = stylesheetParams.get(key);
				assert (obj instanceof String);
				String value = (String)obj;
				transform.setStylesheetParam(key, value);
			}
		}
	}
	
	/**
	 * Constructor with vocabulary param.
	 * 
	 * @param vocabulary Vocabulary that helps parsing of special tags, attributes
	 */
	public AbstractPublisher(IXMLVocabulary vocabulary)
	{
		_vocabulary = vocabulary;
	} 
	
	/**
	 * Returns element name given an enum constant of XMLTag
	 * 
	 * @param name Enum constant name
	 * @return Element name in XML
	 */
	protected String getXMLToken(String name)
	{
		// Requires a non-null vocabulary from the constructor.
		return _vocabulary.getToken(name);
	}
	
	/**
	 * Checks whether error handling should be adjusted for Ant run mode
	 * @param context Should not be null
	 */
	private void checkAndAdjustForAntMode( IPublisherContext context )
	{
		Object o = context.getPropertyValue("ANT_MODE");
		
		// instanceof already excludes null. A non-Boolean ANT_MODE is ignored, like false.
		if ( o != null && o instanceof Boolean )
		{
			boolean b = ((Boolean) o).booleanValue();
			
			if ( b )
			{
				adjustErrorHandling( context );
			}
		}
	}

	/**
	 * Set error handling to user direction.
	 * @param context
	 */
	private void adjustErrorHandling(IPublisherContext context)
	{
		Object o = context.getPropertyValue( "ANT_ERROR_HANDLING_MODE" );
		if ( o != null && o instanceof String )
		{
			String mode = (String) o;
			if ( mode != null )
			{
				// The resolved state is set through a static call, not stored on this publisher or
				// its context.
				int state = PublishErrorHandling.resolve( mode );
				PublishErrorHandling.setState( state );
			}
		}
	}
}
