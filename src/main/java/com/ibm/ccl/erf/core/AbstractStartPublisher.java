package com.ibm.ccl.erf.core;

import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.IXMLVocabulary;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.PublishErrorHandling;
import com.ibm.ccl.erf.core.internal.XSLT.XSLTransform;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.internal.utils.PublishUtil;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.core.utils.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A starting publisher serves as a base for publisher implemnetations that serve as a first publisher in a chain
 * by taking in the model that needs to be published as an input.
 */
public abstract class AbstractStartPublisher extends AbstractPublisher {

	public static final String INDEX_XML_FILENAME = "index.xml"; //$NON-NLS-1$
	public static final String MULTIPLE_SEL = "MULTIPLE_SEL"; //$NON-NLS-1$
	public static final String BEGIN_VAL = "BEGIN"; //$NON-NLS-1$
	public static final String ROLLING_VAL = "ROLLING"; //$NON-NLS-1$
	public static final String END_VAL = "END"; //$NON-NLS-1$
	public static final String NAMELESS_STUB = Messages.NAMELESS_MODEL_STRING;
	protected static final String PUBLISH_PROJECT_ATTR = "publish:project"; //$NON-NLS-1$
	
	private String mXSLTFile = null;
	protected Document mDocument = null;
	private static String pluginPath = ""; //$NON-NLS-1$
	
	public AbstractStartPublisher(PublishMode theMode, IXMLVocabulary theVocabulary) throws IOException {
		super(theVocabulary);
		// pluginPath must be assigned before the next line, because getXSLTransformFilePath builds
		// the transform path from it. The field is static, so all instances share the value
		// assigned last.
		pluginPath = PublishCorePlugin.getPluginPath();			
		mXSLTFile = getXSLTransformFilePath();
		PublishErrorHandling.reset(theMode);
	}
	
	/**
	 * Overrides the base implementation and returns the transform file path
	 * resolved in the constructor.
	 */
	protected String getXSLTFilePath(PublishMode theMode, IPublisherContext theContext) {	
		return mXSLTFile;
	}	
	
	/**
	 * Overrides the base implementation but no-ops it. The action for this
	 * is handled in the constructor.
	 */
	protected XSLTransform getXSLTransform(PublishMode theMode, IPublisherContext theContext) {
		return null;
	}
	
	/**
	 * Overrides base implementation but no-ops it. The superclass implementation
	 * isn't applicable to the first publisher in a chain for which the input is
	 * the model that needs to be published.
	 */
	protected boolean doesXSLTGenerateOutFile(PublishMode theMode, IPublisherContext theContext) {
		return false;
	}

	/**
	 * Called at <code>PUBLISHING</code> state by the publisher.  The first
	 * invocation asks the implementation to create and return a 
	 * container node to hold published properties.  Subsequent invocations
	 * insert properties into the container node.  Callers must not make
	 * their own insertions into the <code>Document</code> argument. 
	 * @param theDoc the <code>Document</code> into which property subtree will be placed.
	 * @param theContext the <code>IPublisherContext</code> holding publish state.
	 * @return the root of the container subtree into which property 
	 * elements will be inserted
	 */
	protected abstract Element createRootNode(Document theDoc, IPublisherContext theContext);
	
	/**
	 * Called to add a link to an external document to the navigation tree.
	 * This is typically overridden for output formats that uses annotations.
	 * @param linkName the name of hte document.
	 * @param theDocumentUri the location of thte external document.
	 * @param theDescription a description of the external document.
	 */
	protected abstract void addDocumentLink(String linkName, String theDocumentUri, String theDescription);

	/**
	 * Starts the publishing process by having the contained IPublishers process each top element.
	 * @param theMode the <code>PublishMode</code> to use.
	 * @param theDocument the document in which the root node is created.
	 * @param theRoot the collection of top-level elements.
	 * @param theContext the <code>IPublisherContext</code> to use.
	 */
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	protected void traverse(PublishMode theMode, Document theDocument, Object theRoot, IPublisherContext theContext) {
		// This runs before mDocument is assigned, so createRootNode must work from its Document
		// argument and not from the field.
		createRootNode(theDocument, theContext);
		mDocument = theDocument;
		String externalLinkName = (String)theContext.getPropertyValue(IPublisherContext.EXTERNAL_LINK_NAME);
		String externalLinkPath = (String)theContext.getPropertyValue(IPublisherContext.EXTERNAL_LINK_PATH);
		if (externalLinkName != null && externalLinkPath != null) {
			addDocumentLink(externalLinkName, externalLinkPath, null);
		}
		// theRoot must be a Collection. It is iterated twice: once to gather the selection roots
		// and once to publish.
		Assert.isTrue(theRoot instanceof Collection);
		Collection targetTops = (Collection)theRoot;
		ArrayList rootList = new ArrayList();
		for(Iterator iter = targetTops.iterator(); iter.hasNext();) {
		    Object curElem = iter.next();
		    addToRootList(curElem, rootList, theContext);
		}
		// All roots are gathered and stored before any element is published, so adapters see the
		// full selection while the first element is still being published.
		theContext.setPropertyValue(IPublisherContext.SELECTION_ROOTS, rootList);
		int count = 0;
		// With more than one top element, MULTIPLE_SEL marks each one's position. For 3 elements
		// it is BEGIN, ROLLING, END; for 2 it is BEGIN, END. With a single element the property is
		// left as it already was in the context.
		for(Iterator iter = targetTops.iterator(); iter.hasNext();) {
			if (targetTops.size() > 1) {
				if (count++ == 0)
					theContext.setPropertyValue(AbstractStartPublisher.MULTIPLE_SEL, AbstractStartPublisher.BEGIN_VAL);
				else if (count == targetTops.size())
					theContext.setPropertyValue(AbstractStartPublisher.MULTIPLE_SEL, AbstractStartPublisher.END_VAL);
				else
					theContext.setPropertyValue(AbstractStartPublisher.MULTIPLE_SEL, AbstractStartPublisher.ROLLING_VAL);
			}
			Object curTop = iter.next();	
			// Elements for which no adapter is found are skipped without any report.
			AbstractPublisherAdapter publisher = selectAdapter(curTop);
			if (publisher != null) {
				publisher.doPublish(theMode, curTop, theContext);
			}
		}
		// publish reads OUTPUT_FILENAME to build the preview path, so index.html under OUTPUT_PATH
		// is the file that gets opened.
		theContext.setPropertyValue(IPublisherContext.OUTPUT_FILENAME, "index.html");
		theContext.setPropertyValue(IPublisherContext.CONTENT_PATH, theContext.getPropertyValue(IPublisherContext.OUTPUT_PATH));
	}
	
	/**
	 * Selects the publisher adapter for a top-level element.
	 * @param arg the top-level element
	 * @return the Publisher implementation registered for the objects class
	 */
	protected abstract AbstractPublisherAdapter selectAdapter(Object arg);
	
	/**
	 * Not applicable to this implementation - the context's local string table
	 * is not used.
	 */
	protected String getStringTableFileName(Locale locale) {
		return null;
	}
	
	/**
	 * Returns the path of the XSLT file to use for publishing models.
	 * @return the XSLT file path as a string.
	 */
	private String getXSLTransformFilePath() {
		StringBuffer transformFilePath = new StringBuffer(pluginPath); 
		transformFilePath.append("/resources/"); //$NON-NLS-1$
		transformFilePath.append("ProjectPublish.xsl"); //$NON-NLS-1$
		Trace.trace(
			PublishCorePlugin.getInstance(), 
			PublishDebugOptions.XSL_TRANSFORM, 
			"Using transform file '" + transformFilePath.toString() + '\''); //$NON-NLS-1$
		return transformFilePath.toString();
	}
	
	/**
	 * @see IPublisher#publish
	 */
	public void publish(PublishMode mode, Object theModelElement, IPublisherContext theContext) {
		try {
			super.publish(mode, theModelElement, theContext);
			// After an abort no preview is opened.
			if (PublishErrorHandling.isAborted()) return; 
			String output_path = (String)theContext.getPropertyValue(IPublisherContext.OUTPUT_PATH);
			// if preview-on-complete was turned on, fire it up.
			Object previewObj = theContext.getPropertyValue(IPublisherContext.PREVIEW_OUTPUT);
			// A preview runs only when PREVIEW_OUTPUT holds Boolean.TRUE. A non-null value of
			// another type fails the cast and ends up in the catch below.
			if (previewObj != null) {
				boolean isPreview = ((Boolean)previewObj).booleanValue();
				if (isPreview) {
					String root_file = (String)theContext.getPropertyValue(IPublisherContext.OUTPUT_FILENAME);
					StringBuffer buff = new StringBuffer(output_path.length() + File.separator.length() + root_file.length());
					buff.append(output_path);
					buff.append(File.separator);
					buff.append(root_file);
					final IPath path = new Path(buff.toString());
					Object displayObj = theContext.getPropertyValue(IPublisherContext.DISPLAY);
					// With a Display in the context, the launch runs on its UI thread and this
					// call waits for it to finish. Without one it runs on the current thread.
					if (displayObj != null) {
						Assert.isTrue(displayObj instanceof Display);
						Display display = (Display)displayObj;
						display.syncExec(new Runnable() {
							public void run() {
								showInBrowser(path);
							}
						});						
					}
					else {
						showInBrowser(path);
					}
				}
			}
		}
		catch (Throwable t) {
			// Every Throwable, Errors included, is traced before being passed to
			// throwWrappedException.
			Trace.catching(
					PublishCorePlugin.getInstance(), 
					PublishDebugOptions.EXCEPTIONS_CATCHING, 
					AbstractStartPublisher.class, 
					t.getMessage(), 
					t);
			PublishRuntimeException.throwWrappedException(t);
		}
	}

	/**
	 * Returns the banner image path and copies the image into OUTPUT_PATH. An explicit
	 * BANNER_PATH_KEY wins. Otherwise the default is computed and stored back so later calls reuse
	 * it. An empty path means no banner, and nothing is copied.
	 */
	protected String prepareBannerImage(IPublisherContext theContext) throws FileNotFoundException, IOException {
		String result = null;
		String output_path = (String)theContext.getPropertyValue(IPublisherContext.OUTPUT_PATH);
		Object val = theContext.getPropertyValue(IPublisherContext.BANNER_PATH_KEY);
		if (val != null) {
			result = (String)val;
		}
		else {			
			result = PublishUtil.getDefaultBannerPath(theContext);
			theContext.setPropertyValue(IPublisherContext.BANNER_PATH_KEY, result);
		}
		if ( !result.equals(""))	FileUtility.copyFileToDirectory(result, output_path); //$NON-NLS-1$
		return result;		
	}
	
	/**
	 * Opens the file with the program associated with it by the system
	 * 
	 * @param url
	 */	
	public static void showInBrowser(IPath url) {
		// Opens the file with its system-associated program through Program.launch. With no active
		// workbench window or page it returns without launching anything. Launch failures are only
		// printed.
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null)
			return;

		IWorkbenchPage page = window.getActivePage();
		if (page == null)
			return;
		
		try {

			String urlStr = CheckAndAdjustURL(url.toOSString());
			if (urlStr != null && urlStr.length() > 0)
			{
				Program.launch(urlStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public static String CheckAndAdjustURL(String url )
	{
		String result = ""; //$NON-NLS-1$
		result = "file://" + url; //$NON-NLS-1$
		
		String operatingSystem = Platform.getOS();
		if ( operatingSystem.equals( Platform.OS_LINUX ))
		{
			result = result.replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$  
		}	
		return result;
	}
	
	/**
	 * The shared EditorInput_ instance is created only when this holder class is first used.
	 */
	static class EditorInputHelper {
		static EditorInput_ input = new EditorInput_();
	}
	
	/**
	 * Name and tooltip are both urlStr, which stays null until assigned. exists() always returns
	 * false.
	 */
	private static class EditorInput_ implements IEditorInput {
		String urlStr;
		
		EditorInput_() {
		}
		
		public boolean exists() {
			return false;
		}

		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		public String getName() {
			return urlStr;
		}

		public IPersistableElement getPersistable() {
			return null;
		}

		public String getToolTipText() {
			return urlStr;
		}

		public Object getAdapter(Class adapter) {
			return null;
		}
		
	}

	/**
	 * Creates a selection list of the top-level elements being published.
	 * @param theTop the top-level element.
	 * @param theRoots the current list of top-level root elements.
	 * @param theContext the publishing state.
	 */
	protected void addToRootList(Object theTop, ArrayList theRoots, IPublisherContext theContext) {
	    // Dispatches by type: model objects are added directly, containers are expanded, files are
	    // ignored, and anything else goes to addOtherElementsToRootList.
	    try {
		    if (theTop instanceof EObject) {
		        theRoots.add(theTop);
		    }
		    else if (theTop instanceof IContainer) {
		        addContainerElementsToRootList(theTop, theRoots, theContext);
		    }
		    else if (theTop instanceof IFile) {
		        addFileElementToRootList(theTop, theRoots);
		    }
		    else {
			    addOtherElementsToRootList(theTop, theRoots, theContext);
		    }
	    }
	    catch (Exception e) {
	        Trace.catching(
        		PublishCorePlugin.getInstance(),
				PublishDebugOptions.EXCEPTIONS_CATCHING,
				AbstractStartPublisher.class,
				e.getMessage(), 
				e);
	        PublishCorePlugin.logException(
	        		Messages.TOP_ELEMENT_COLLECTION_FAILURE, 
	        		null, 
					PublishStatusCodes.TOP_ELEMENT_COLLECTION_FAILURE, 
					e);
	    }
	}

	/**
	 * No-ops the addition of <code>IFile</code> instances to the roots list.
	 * @param theFile the file to add.
	 * @param theRoots the roots list to which the <code>IFile</code> argument is added.
	 */
	protected void addFileElementToRootList(Object theFile, ArrayList theRoots) {
		// no-op this to avoid use of getContents or similar on a default file(chain) top-level
	}

	/**
	 * Adds the elements of a container to the roots list.
	 * @param theTop the top-level element - an <code>IContainer</code>
	 * @param theRoots the roots list to which each container element is added
	 * @param theContext the publishing state.
	 * @throws CoreException if access to the underlying workspace fails.
	 */
	protected void addContainerElementsToRootList(Object theTop, ArrayList theRoots, IPublisherContext theContext) throws CoreException {
	    IContainer container = (IContainer) theTop;
	    IResource[] members = container.members();
	    for (int idx=0; idx<members.length; idx++) {
	        IResource curResource = members[idx];
	        // This recurses through addToRootList, so nested folders are walked depth first. A
	        // failure inside one member is caught in that call, and its siblings are still
	        // processed.
	        addToRootList((Object) curResource, theRoots, theContext);
	    }
	}

	/**
	 * Adds a top-level element of any other type to the roots list. The base
	 * implementation adds nothing.
	 * @param theTop the top-level element.
	 * @param theRoots the roots list to which the argument is added.
	 * @return <code>true</code> if the top-level element was of a type supported for inclusion or
	 * <code>false</code> if the type of the argument wasn't one of those supported for inclusion.
	 */
	protected boolean addOtherElementsToRootList(Object theTop, ArrayList theRoots, IPublisherContext theContext) { 
		// addToRootList ignores this return value.
		return false;
	}

}
