package com.ibm.xtools.publish.uml2.internal;

import com.ibm.ccl.erf.core.AbstractPublisherAdapter;
import com.ibm.ccl.erf.core.AbstractStartPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.internal.utils.ResourceUtilities;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.icu.text.DateFormat;
import com.ibm.xtools.publish.uml2.rules.XMLVocabulary;
import com.ibm.xtools.uml.navigator.IBaseViewerElement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.xml.XMLConstants;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StartPublisher extends AbstractStartPublisher {

	
	protected void addFileElementToRootList(Object obj, ArrayList rootList) {
		// Try and load the resource, and report the root element from it instead of the file
		IFile file = (IFile)obj;
		IPath filePath = file.getLocation();
		String path = filePath.toString();
		if(path.endsWith(".emx")||path.endsWith(".tpx")||path.endsWith(".dnx")||path.endsWith(".epx")){
			Resource res = MSLResourceUtils.findResource(path);
			boolean bLoaded = false;
			try{
				if(res==null||!res.isLoaded()){
					MSLResourceUtils.loadResource(res);
					bLoaded = true;
				}
				if(res!=null){
					Object rootObj = ResourceUtilities.getFirstRoot(res);
					rootList.add(rootObj);
				}
			} finally{
				if(bLoaded){ // never unload what was passed in.
					ResourceUtilities.unload(res);
				}
			}
		}

	}

	public StartPublisher(PublishMode mode) throws IOException {
		super(mode, new XMLVocabulary());
	}

	/**
	 * Select the adaptor to be used
	 * @param obj
	 * @return
	 */
	protected AbstractPublisherAdapter selectAdapter(Object obj)
	{
		AbstractPublisherAdapter result = null;

		// Viewer element adapter
		if (obj instanceof IBaseViewerElement)
		{
			result = new ViewerPublisherAdaptor(this);
		}
		// Catch-all for EMF based elements
		else if (obj instanceof EObject)
		{
			result = new EObjectPublisherAdapter(this);
		}
		return result;
	}

	/** Hook method adding the element contained in a viewer element to the root list */
	protected boolean addOtherElementsToRootList(Object obj, ArrayList rootList, IPublisherContext context)
	{
		boolean result = false;
		if (obj instanceof IBaseViewerElement)
		{
			IBaseViewerElement viewer = (IBaseViewerElement)obj;
			Object containedElement = viewer.getElement();
			addToRootList(containedElement, rootList, context);
			result = true;
		}
		return result;
	}
	
	protected Element createRootNode(Document doc, IPublisherContext context)
	{
		// Build up the dom.  Create a root node <publish:project>THE NAME</publish:project>
		Element rootElem = doc.createElementNS("http://www.ibm.com/Rational/XTools/Publish", "publish:project"); //$NON-NLS-1$
		
		String title = null;
		
		Object val = context.getPropertyValue("DocTitle"); //$NON-NLS-1$
		
		if (val == null) {
			title = Messages.DEFAULT_PROJ_TITLE;
		} else {
			title = (String)(val);
		}

		val = context.getPropertyValue("GenDate"); //$NON-NLS-1$
		if (val != null) {
			if ((Boolean)(val) == true) {
				//User requests date to be reported.
				String date = String.valueOf(DateFormat.getDateTimeInstance().format(new GregorianCalendar().getTime()));
				context.setPropertyValue("DATE_TIME", date); //$NON-NLS-1$
				rootElem.setAttribute("publishDateTime", date); //$NON-NLS-1$
			}
		}
		val = context.getPropertyValue("Author"); //$NON-NLS-1$
		if (val != null) {
			String author = (String)(val);
			if (!(author.equals(""))) { //$NON-NLS-1$
				rootElem.setAttribute("publishAuthor", author); //$NON-NLS-1$
			}
		}
		val = context.getPropertyValue("Company"); //$NON-NLS-1$
		if (val != null) {
			String company = (String)(val);
			if (!(company.equals(""))) { //$NON-NLS-1$
				rootElem.setAttribute("publishCompany", company); //$NON-NLS-1$
			}
		}
		try {
			//Get banner path and create a file object from it.
			String s = prepareBannerImage(context);
			File p = new File(s);
			String simpleName = p.getName();
			rootElem.setAttribute("publishBannerPath", simpleName); //$NON-NLS-1$
		} catch (Exception e) {
			// There is no banner.  
			e.printStackTrace();
		}
		String projectName = title;
		if (projectName == null)
		{
			projectName = Messages.DEFAULT_PROJ_TITLE;
		}
		rootElem.setAttributeNS(
				getXMLToken(XMLConstants.XMLNS_ATTRIBUTE_NS_URI), 
			 	getXMLToken(XMLConstants.XMLNS_ATTRIBUTE+":publish"), 
				getXMLToken("http://www.ibm.com/Rational/XTools/Publish")); //$NON-NLS-1$
		rootElem.setAttribute("name", projectName); //$NON-NLS-1$
		doc.appendChild(rootElem);
		return rootElem;
	}

	protected void addDocumentLink(String nodeName, String output_file, String descr) {
		//Add the doc link to the dom.
		Element docElem = mDocument.getDocumentElement();
		Assert.isNotNull(docElem);
		Element newElem = mDocument.createElementNS("http://www.ibm.com/Rational/XTools/Publish", "publish:link"); //$NON-NLS-1$
		if (nodeName.trim().equals("")) { //$NON-NLS-1$
			nodeName = NAMELESS_STUB;
		}
		newElem.setAttribute("name", nodeName); //$NON-NLS-1$
		newElem.setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:filename", output_file); //$NON-NLS-1$ //$NON-NLS-2$
		if (descr != null) {
			newElem.setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "publish:description", descr); //$NON-NLS-1$ //$NON-NLS-2$
		}
		docElem.appendChild(newElem);
	}


	/**
	 * No XML helper is provided; always returns null.
	 */
	protected XMLHelper getXMLHelper(Resource resource) {
		return null;
	}

}
