package com.ibm.xtools.publish.uml2.utils;

import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.utils.PublishUtil;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.icu.text.UnicodeSet;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;
import com.ibm.xtools.publish.uml2.internal.l10n.Messages;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.uml.msl.internal.resources.ILogicalUMLResource;
import com.ibm.xtools.uml.msl.internal.resources.LogicalUMLResourceProvider;
import com.ibm.xtools.uml.msl.internal.resources.UnknownLogicalUMLResource;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.query.conditions.eobjects.EObjectCondition;
import org.eclipse.emf.query.ocl.conditions.BooleanOCLCondition;
import org.eclipse.emf.query.statements.FROM;
import org.eclipse.emf.query.statements.IQueryResult;
import org.eclipse.emf.query.statements.SELECT;
import org.eclipse.emf.query.statements.WHERE;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain;
import org.eclipse.gmf.runtime.emf.core.util.ResourceUtil;
import org.eclipse.ocl.ecore.OCL;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLPackage;

public class UML2PublishUtils {
	/**
	 * Returns the XML tag name for <code>element</code>. If the element's
	 * class has element representation in the given XMLHelper's map, the tag
	 * name will be the eClass's name, else it will be the name of the
	 * containment feature (packaged element for packages).
	 * 
	 * 
	 * @param element
	 * @param xmlHelper
	 * @return The tag name
	 */
	public static String getXMLTag(EObject element, XMLHelper xmlHelper) {
		String xmlTag = null;
		XMLResource.XMLMap map = xmlHelper.getXMLMap();
		XMLResource.XMLInfo info = map == null ? null : map
				.getInfo(element.eClass());
		// A representation of 0 is XMLInfo.ELEMENT, meaning the class is written as an element
		// named after itself.
		if (info != null && info.getXMLRepresentation() == 0) {
			xmlTag = xmlHelper.getQName(element.eClass());
		} else {
			EReference reference = element.eContainmentFeature();
			if (element.eClass().equals(
					UMLPackage.eINSTANCE.getPackage())) {
				// Packages always use packagedElement as their tag, even root packages that have
				// no containment feature.
				reference = UMLPackage.eINSTANCE
						.getPackage_PackagedElement();
			}

			// Without a containment feature, fall back to the class name
			if (reference != null) {
				xmlTag = xmlHelper.getQName(reference);
			} else {
				xmlTag = xmlHelper.getQName(element.eClass());
			}
		}

		return xmlTag;
	}
	
	/**
	 * This is a utility function to execute the given OCL query against the
	 * passed in root element.
	 * @param astoclExpression
	 *            any valid OCL query; if empty, the root element alone is
	 *            returned
	 * @param contextClassName
	 *            name of the context class in the UML metamodel to be used in
	 *            the OCL query
	 * @param rootObj
	 *            the root element to be used for querying
	 * @return returns the result of the query as a Set
	 */
	public static Set executePublishOcl(String astoclExpression, String contextClassName, EObject rootObj) {
		Set result = null;
		// A null or blank expression skips the query and yields a set holding only rootObj.
		if(astoclExpression != null && astoclExpression.trim().length() != 0) {
		OCL ocl = null;
		IQueryResult resultSet = null;
		try {
			EClass context = (EClass) UMLPackage.eINSTANCE.getEClassifier(contextClassName);
			ocl = OCL.newInstance();
			EObjectCondition condition = new BooleanOCLCondition(ocl.getEnvironment(), astoclExpression, context);
			SELECT statement = new SELECT(new FROM(rootObj), new WHERE(condition));
			resultSet = (IQueryResult)statement.execute();
		} catch (Exception e) {
			Trace.catching(PublishCorePlugin.getInstance(),PublishDebugOptions.EXCEPTIONS_CATCHING, PublishUtil.class, e.getMessage(), e);
			String[] args = { astoclExpression };
			// After a logged failure resultSet stays null, so the method returns null.
			PublishCorePlugin.logException(Messages.OCL_QUERY_FAILURE, args, 16, e);
		} finally {
			// The OCL instance is disposed whether or not the query succeeded.
			if(ocl != null) {
				ocl.dispose();
			}
		}
		// A query can finish without throwing yet still report an exception in its result. That
		// case is rethrown rather than returned.
		if (resultSet != null) {
		Exception x = resultSet.getException();
		if(x != null){
			x.printStackTrace();
			PublishRuntimeException.throwWrappedException(x);
		}else {
			result = (Set)resultSet;
		}
		}
		} else {
			result = new HashSet<EObject>();
			result.add(rootObj);
		}
		return result;
	}

	/**
	 * this method tries to find the Model which contains the UML element
	 * 
	 * 
	 * @param owner
	 *            an element
	 * @return the container Model or null if not found
	 */
	public static Model getModel(Element owner) {
		// Walks up through Element containers. The walk ends with null when a container is not an
		// Element, and a null owner also returns null.
		if (owner != null && !Model.class.isInstance(owner)) {
			EObject container = owner.eContainer();
			if (container instanceof Element) {
				return getModel((Element) container);
			}
			return null;
		} 
		return (Model) owner;
		
	}
	
	/**
	 * Return UML2 package as model root (final) container of the given
	 * element. Will return null if the root container is not an
	 * org.eclipse.uml2.uml.Package.
	 * 
	 * @param element
	 * @return UML2 package as model root (final) container of the given
	 *         element.
	 */
	public static org.eclipse.uml2.uml.Package getRootPackage(Element element) {
		org.eclipse.uml2.uml.Package rootPackage = null;
		EObject eObject = EcoreUtil.getRootContainer(element);
		if (eObject instanceof org.eclipse.uml2.uml.Package) {
			rootPackage = (org.eclipse.uml2.uml.Package) eObject;
		}

		return rootPackage;
	}
	
	/**
	 * Returns the file system path for the resource containing
	 * <code>element</code>'s root package.
	 * 
	 * @param element
	 * @return file system path of root package resource
	 */
	public static String getRootPackageResourcePath(Element element) {
		String result = null;

		org.eclipse.uml2.uml.Package rootPackage = getRootPackage(element);
		
		try {
			URL url = new URL(rootPackage.eResource().getURI().toString());
			// Resolves platform URLs to local ones so that a file system path can be taken.
			url = FileLocator.resolve(url);
			result = url.getPath();
			// Converts to the platform's native separators.
			result = new Path(result).toOSString();
		} catch (IOException e) {
			UML2PublishPlugin.logException("Error retrieving element's root package resource path", //$NON-NLS-1$
					IStatus.ERROR, e);
		}
		// Null when the URL cannot be formed or resolved.
		return result;
	}
	
	public static String createDisplayableName(String name){
		if (name == null){
			return null;
		}
		// Line breaks are removed, not replaced with spaces: "a\r\nb" becomes "ab".
		return name.replace("\r", "").replace("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * convert platform urls, wrap http and www urls in anchors, leave other
	 * text as is
	 * 
	 * @param isMainPage Whether the main page is being processed
	 * @param page A text string which contains links
	 * @param transformContext The context which contains the various publish parameters
	 * @return The string which contains the converted platform url 
	 */
	public static String convertPlatformURLs(boolean isMainPage, String page, ITransformContext transformContext) {
		String result = page;
		if (page == null || page.equals("")){ //$NON-NLS-1$
			return result;
		}else{
			try{
				// Delimiters are returned as tokens, so the whitespace between words is copied
				// back unchanged. Only whitespace separates tokens, so a URL must be a whole token
				// to be recognised.
				StringTokenizer parser = new StringTokenizer(page, new UnicodeSet("[ \t\n\r\f]", false), true); //$NON-NLS-1$
				StringBuffer buffer = new StringBuffer();
				while(parser.hasMoreTokens()){
					String token = parser.nextToken();
					if (token.startsWith("http://") || token.startsWith("www.")){ //$NON-NLS-1$ //$NON-NLS-2$
						buffer.append("<a target=\"_self\" href=\""); //$NON-NLS-1$
						// Only the href gets the scheme prefix; the visible link text stays as
						// written.
						if (token.startsWith("www.")){ //$NON-NLS-1$
							buffer.append("http://"); //$NON-NLS-1$
						}
						buffer.append(token);
						buffer.append("\">"); //$NON-NLS-1$
						buffer.append(token);
						buffer.append("</a>"); //$NON-NLS-1$
					}else if (token.startsWith("href") && token.indexOf("platform:") > 0){ //$NON-NLS-1$ //$NON-NLS-2$
						buffer.append("href=\""); //$NON-NLS-1$
						if (isMainPage){
							buffer.append("content/"); //$NON-NLS-1$
						}
						int start =  token.indexOf("platform:"); //$NON-NLS-1$
						// Assumes the token ends with the attribute's closing quote. The last
						// character is dropped and a new quote is appended later. Example: for
						// href="platform:/resource/m/m.emx#abc" this yields
						// platform:/resource/m/m.emx#abc.
						int end =  token.length() - 1 ;
						String plarformURL = token.substring(start, end);
						// A reference inside the published logical model always links to its
						// content page, whatever kind of element it is.
						EObject resolvedReference = getReferencedElementInPublishedLogicalModel(plarformURL, transformContext);
						if (resolvedReference != null) {	
							String guid = MSLResourceUtils.getEObjectID(resolvedReference);
							buffer.append(guid + "-content.html\""); //$NON-NLS-1$
							continue;
						} else if (plarformURL.indexOf("#") > 0){ //$NON-NLS-1$
							ArrayList roots = (ArrayList)transformContext.getPropertyValue("ROOTS"); //$NON-NLS-1$
							start =  plarformURL.indexOf("#") ; //$NON-NLS-1$
							String guid = MSLResourceUtils.adoptAsWindowsFilename(plarformURL.substring(start+1));
							// The resource is loaded on demand here, unlike the lookup in
							// getReferencedElementInPublishedLogicalModel.
							EObject obj = MEditingDomain.getInstance().getResourceSet().getEObject(URI.createURI(plarformURL), true);
							// A package without an owner is a root package. It links to its
							// summary when it was itself selected. Otherwise it links to the root
							// page on the main page and the summary elsewhere.
							if (obj instanceof org.eclipse.uml2.uml.Package && ((org.eclipse.uml2.uml.Package)obj).getOwner() == null){
							// when the referenced target element is a root package							
								if (isElementInSelection(obj, roots)){
									buffer.append(guid + "-top-summary.html\""); //$NON-NLS-1$
									continue;
								}else{
									if (isMainPage){
										buffer.append(guid + "_root.html\""); //$NON-NLS-1$
										continue;
									}else{
										buffer.append(guid + "-top-summary.html\""); //$NON-NLS-1$
										continue;
									}									
								}
							}else if (obj instanceof org.eclipse.uml2.uml.Package && (! isElementInSelection(obj, roots)) && isParentInSelection(obj, roots)){
								buffer.append(guid + "-content.html\""); //$NON-NLS-1$
								continue;
							}else if (obj instanceof org.eclipse.uml2.uml.Package){ //obj is a package and its parent is not in selection								
								if (isMainPage){
									buffer.append(guid + "_root.html\""); //$NON-NLS-1$
									continue;
								}else{
									buffer.append(guid + "-top-summary.html\""); //$NON-NLS-1$
									continue;
								}
							} else {
								// Targets that are not packages keep the raw platform URL as the
								// link.
								buffer.append(plarformURL + "\""); //$NON-NLS-1$
							}
						} else {
						  buffer.append(plarformURL + "\"");	//$NON-NLS-1$
						}
					}else{
						buffer.append(token);
					}			
				}
				result = buffer.toString();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return result;	
	}
	
	
	
	/**
	 * Resolves <code>location</code> to an element, but only if it lies in
	 * the same logical UML resource as the context's source element.
	 * 
	 * @param location
	 * @param transformContext
	 * @return the referenced element, or null
	 */
	public static EObject getReferencedElementInPublishedLogicalModel( String location, ITransformContext transformContext ) {		
		URI uri = null;
		try {
			uri = ResourceUtil.getResourceSet(  ).getURIConverter(  ).normalize( URI.createURI( location ) );
		}
		catch (Exception e) {
			//ignore problems; this method isn't worried.
		}
		
		if ( uri == null || !(uri.isPlatformResource(  ) || uri.isFile(  ))) {
			return null;
		}
		String fragmentID = uri.fragment(  );
		if ( fragmentID == null ) {
			return null;
		}

		// If the URI points to a query result, e.g. 
		// platform:/resource/model/model.emx#id?query=.../query, 
		// strip the query part from the fragment.
		int queryIndex = fragmentID.indexOf( "?" ); //$NON-NLS-1$
		// The index must be > 0, so a fragment that begins with '?' is kept whole.
		if ( queryIndex > 0 ) {
			fragmentID = fragmentID.substring( 0, queryIndex ); 
		}
		uri = uri.trimFragment(  );
		Resource referencedResource = null;				
		try {
			// Passing false means the resource is never loaded here. It must already be loaded in
			// the shared resource set.
			referencedResource = ResourceUtil.getResourceSet(  ).getResource( uri, false );
		}
		catch (Exception e) {
			//ignore problems; this method isn't worried.
		}
		if ( referencedResource == null || !referencedResource.isLoaded(  ) ) {
			return null;
		}				
		Object source = transformContext.getSource();

		if ( source instanceof EObject ) {			
			EObject sourceElement = (EObject) source;					
			ILogicalUMLResource logicalResource = LogicalUMLResourceProvider.getLogicalUMLResource( sourceElement );
			ILogicalUMLResource referencedLogicalResource = LogicalUMLResourceProvider.getLogicalUMLResource( referencedResource );

			// Unknown logical resources are never matched, even when both sides are the same
			// unknown instance.
			if ( logicalResource == null || referencedLogicalResource == null ||
					logicalResource instanceof UnknownLogicalUMLResource ||
					referencedLogicalResource instanceof UnknownLogicalUMLResource ) {
				return null;
			}

			// Identity comparison: both elements must belong to the same logical resource object.
			// A source that is not an EObject always gives null.
			if ( logicalResource == referencedLogicalResource )
				return referencedResource.getEObject( fragmentID );
		}
		return null;
	}
	
	/**
	 * Determines whether the element is in the current selection
	 * 
	 * @param element
	 *            The element
	 * @param roots
	 *            The list of all roots selected for publishing to generate
	 *            book
	 * @return true if the element is a member of the selection, false else
	 *         wise
	 */
	public static boolean isElementInSelection(EObject element, ArrayList roots) {
		if (roots == null || roots.size()==0){
			return false;
		}else if (roots.contains(element)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Determines whether the element or any of its containers is in the
	 * current selection
	 * 
	 * @param element
	 *            The element
	 * @param roots
	 *            The list of all roots selected for publishing to generate
	 *            book
	 * @return true if the element or any of its containers is a member of the
	 *         selection, false else wise
	 */
	public static boolean isParentInSelection(EObject element, ArrayList roots) {
		// Unlike isElementInSelection, this also counts the element itself, then each of its
		// containers.
		if (roots == null || roots.size()==0){
			return false;
		}else if (element == null){ //top level element
			return false;
		}
		while(element != null){
			if(roots.contains(element)){
				return true;
			}else{
				element = element.eContainer();
			}
		}
		return false;
	}

}
