/*
 * Static helpers for a publishing plugin: splitting delimited strings into trimmed unique sets,
 * finding the project natures and file extension behind an EMF element, creating, loading and
 * saving namespace-aware DOM documents, running XSLT stylesheets over files, and deriving banner
 * and navigation settings from bundles and the publisher context. The methods keep no shared state
 * and can be called in any order. saveDocument strips empty attributes from the caller's document
 * before writing it. transformWithXSLT rewrites its input file in place through a temporary file.
 * Parse and transform failures are mostly logged or printed and end as null or no-op results,
 * while saveDocument rethrows them as IOException.
 */
package com.ibm.ccl.erf.core.internal.utils;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.core.utils.PluginUtility;
import com.ibm.ccl.erf.core.utils.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PublishUtil 
{
	/**
	 * ID of the plugin that wraps the dojo 
	 */
	public static final String DOJO_RUNTIME_PLUGIN_ID = "com.ibm.dojo.runtime";//$NON-NLS-1$
	/**
	 * Split an input string inton Substrings using the seperator character.  Any duplicate substrings are colapsed
	 * into a single entry.  All resulting substrings are trimed so whitespace is removed from both the beginning
	 * and ending.
	 * 
	 * @param string Input String
	 * @param separator Spearator character
	 * @return Set of Substrings
	 */
	public static Set<String> getSubstrings(String string, char separator){
		// A null input returns this empty set before any indexing is done.
		Set<String> set = new HashSet<String>();
		int nStart = 0;
		String substring;
		if ( string == null )
			return set;
		int nFound = string.indexOf(separator);
        while( -1 != nFound ) 
        {
            // The positive-length check skips empty pieces between adjacent separators. For
            // example, "a, b,,a" with ',' yields "a", " b" (trimmed to "b"), an empty piece that
            // is skipped, then the tail "a", so the set is {"a","b"}.
            if ( nFound - nStart > 0 )
            {
            	substring = string.substring(nStart, nFound);
            	substring = substring.trim();
            	if (substring.length() != 0 )
            		set.add(substring);
            }
            
            nStart = nFound + 1;
            // When the separator is the last character, the search stops here and the tail check
            // below finds nothing left to add.
            if( nStart < string.length() )
                nFound = string.indexOf( separator, nStart );
            else
                nFound = -1;
        }

        // Handles the text after the last separator, or the whole string when no separator occurs;
        // a whitespace-only tail adds nothing.
        if (nStart < string.length()  ){
        	substring = string.substring(nStart);
        	substring = substring.trim();
        	if (substring.length() == 0 )
        		return set;
        	set.add(substring);
        	return set;
        }
        
        return set;
	}
	
	/**
	 * Returns the nature IDs of the workspace project that holds the element's file and writes the
	 * lowercased extension into file_ext[0] as a second result, so callers must pass an array of
	 * length at least one. Returns null when the element has no resource, the path is empty, or
	 * the project description cannot be read.
	 */
	public static String[] getNaturesAndExt(EObject elem, String[] file_ext)
	{
		// Get the target resource
		Resource elementResource = elem.eResource();
		if (elementResource == null)
			return null;
		
		// get the file system path of resource
		String path_str = ResourceUtilities.getFilePath(elementResource);
		
		if ( path_str == null || "".equals(path_str) )  //$NON-NLS-1$
			return null;
		
		//we need to decoded the path. The path could be encoded when the path contains special charactor.
								try {
									// Decodes %XX escapes in the resource path; if decoding fails,
									// the undecoded path is used as is.
									path_str = URLDecoder.decode(path_str, "UTF-8"); //$NON-NLS-1$
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
		
		
		IPath  path = new Path(path_str);
		String[] res = null;
		IWorkspaceRoot ws_root = ResourcesPlugin.getWorkspace().getRoot();
		// find workspace resource
		IResource file = ws_root.getFile(path);	
		if (file == null )
			return null;
		// find the project
		IProject project = file.getProject();
		if (project == null)
			return null;
		try{
			String ext = file.getFileExtension();
			// file_ext[0] is null when the file name has no extension.
			file_ext[0] = (ext == null) ? null : ext.toLowerCase();
			// get natures
		
            IProjectDescription description = project.getDescription();
			// If anything in this block throws, res stays null and the failure is logged with the
			// path.
			res = description.getNatureIds();
		} catch (Exception e) {
			// the code catches the invalid input
			Trace.catching(
					PublishCorePlugin.getInstance(),
					PublishDebugOptions.EXCEPTIONS_CATCHING, 
					PublishUtil.class, 
					e.getMessage(), 
					e);
			// nature obtaining is failed
			String[] args = {path_str};
			PublishCorePlugin.logException(
					Messages.GET_NATURE_FAILURE,
					args,
					17, e);
		}
		
		return res;
	}
	
	public static Document createEmptyDoc() throws ParserConfigurationException
	{
		DocumentBuilderFactory docBuilderFactory;
		DocumentBuilder docBuilder;
		
		docBuilderFactory = DocumentBuilderFactory.newInstance();
		// Namespace awareness matches the setting used by loadDocument.
		docBuilderFactory.setNamespaceAware(true);
		docBuilder = docBuilderFactory.newDocumentBuilder();
		
		return docBuilder.newDocument();
	}
	
	public static void saveDocument(Document doc, String file_path) throws IOException
	{
		Element rootElement = doc.getDocumentElement();
		// A document without a root element is not written, and no file is created.
		if (rootElement == null)
			return;
		// Empty attributes are removed from the caller's document, before the output file is
		// opened.
		removeNullAttributesOnNode(doc);
		// The output file is opened and truncated before the transformer is built, and the finally
		// block closes it on every path.
		FileOutputStream out = new FileOutputStream(file_path);
		try
		{
            // A transformer created without a stylesheet is an identity copy of the tree.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
            t.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
            t.setOutputProperty(OutputKeys.MEDIA_TYPE, "text/xml"); //$NON-NLS-1$
            StreamResult result = new StreamResult (out);
            // Only the root element is serialised, so document-level nodes outside it are not
            // written.
            Source src = new DOMSource(rootElement);
            
            t.transform(src, result);
		}
		catch (TransformerConfigurationException e)
		{
            e.printStackTrace();
            throw new IOException(e.getMessage(), e);
		}
		catch (TransformerFactoryConfigurationError e)
		{
            e.printStackTrace();
            throw new IOException(e.getMessage(), e);
		}
		catch (TransformerException e)
		{
            e.printStackTrace();
            throw new IOException(e.getMessage(), e);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("The input document is : \n"+rootElement.toString()); //$NON-NLS-1$
			throw new IOException(e.getMessage(), e);
		}
		finally
		{
			out.close();
		}
		
	}
	/**
	 * Removes, recursively, all attributes from a given node and its children that have a value of null or ""
	 * 
	 * @param node
	 */
	private static void removeNullAttributesOnNode(Node node)
	{
		if (node.hasAttributes())
		{
			// Names are collected first and removed afterwards, because removing by index while
			// looping over the live map would shift later entries and skip some.
			ArrayList attrsForRemoval = new ArrayList();
			NamedNodeMap attrs = node.getAttributes();
			int attrSize = attrs.getLength();
			for (int i=0; i<attrSize; i++)
			{
				Node attr = attrs.item(i);
				String name = attr.getNodeName();
				String value = attr.getNodeValue();
				if (value == null || value.equalsIgnoreCase("")) //$NON-NLS-1$
				{
					attrsForRemoval.add(name);
				}
			}
			
			for (int i=0; i<attrsForRemoval.size(); i++)
			{
				String name = (String)attrsForRemoval.get(i);
				attrs.removeNamedItem(name);
			}
		}
		
		if (node.hasChildNodes())
		{
			NodeList children = node.getChildNodes();
			// Recurses over every descendant; only element nodes carry attributes, so other nodes
			// simply pass through.
			for (int i=0; i<children.getLength(); i++)
			{
				Node child = children.item(i);
				removeNullAttributesOnNode(child);
			}
		}
	}
	
	/**
	 * Returns null on any failure, such as a missing file or malformed XML, after logging it with
	 * the source path.
	 */
	public static Document loadDocument(String xmlSource)
	{
		Document result = null;
		
		try
		{
			// create input stream and inpit source
			FileInputStream stream = new FileInputStream(xmlSource);
            InputSource src = new InputSource(stream);			
			
			// create document builder
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setNamespaceAware(true);
			// do not resolve external entities
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			DocumentBuilder theBuilder = documentBuilderFactory.newDocumentBuilder();
			
			// parse document
			result = theBuilder.parse(src);
			
			// now clean all resources
			stream.close();
			stream = null;
			theBuilder = null;
		}
		catch (Exception e)
		{
			Trace.catching(
					PublishCorePlugin.getInstance(),
					PublishDebugOptions.EXCEPTIONS_CATCHING, 
					PublishUtil.class, 
					e.getMessage(), 
					e);
			String[] args = new String[]{xmlSource};
			PublishCorePlugin.logException(
					Messages.LOAD_XML_FAILURE,
					args,
					18, 
					e
					);
		}		
		
		return result;
	}
	
	public static String getElementTextContent(Element element)
	{
		String result = null;

		try 
		{
			// Reads only the first child's value. For <a>text</a> this gives "text"; for <a/>
			// item(0) is null, the exception is caught and "" is returned; if the first child is
			// an element, its node value is null and null is returned.
			result =(element.getChildNodes()).item(0).getNodeValue();
		} 
		catch (Exception e) 
		{
			result = "";
		}

		return result;
	}
	
	/**
	 * Applies the stylesheet to xmlPath, writes the result to a temporary file, then copies it
	 * over the original. If the XML file does not exist, nothing is changed and the temporary file
	 * is still deleted. Errors are printed and not rethrown.
	 */
	public static void transformWithXSLT(String xslPath, String xmlPath)
	{
		FileOutputStream fos = null;
		
		try 
		{
			TransformerFactory tFactory = TransformerFactory.newInstance();				
			Transformer transformer = tFactory.newTransformer(new StreamSource(xslPath));
			File xmlFile = new File(xmlPath);
			// The temporary file is created in the system temporary directory.
			File outFile = File.createTempFile("sortXML", ".xml");						 //$NON-NLS-1$ //$NON-NLS-2$
			fos = new FileOutputStream(outFile);
			
			if (xmlFile.exists())
			{
				transformer.transform(new StreamSource(xmlFile), new StreamResult(fos));
				// The copy goes by parent directory and file name, replacing the input file with
				// the transformed output.
				FileUtility.copyFile(outFile.getParent(), xmlFile.getParent(), outFile.getName(), xmlFile.getName());
			}
			outFile.delete();
			
		} catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e)
		{
			e.printStackTrace();
		} catch (TransformerException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					fos.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Runs the stylesheet on xmlPath into outputFile. Every map entry becomes a stylesheet
	 * parameter; a key or value that is not a String throws ClassCastException, which none of the
	 * catch blocks handle.
	 */
	public static void transform(String xslPath, String xmlPath, String outputFile, HashMap properties, boolean shouldDeleteOutput)
	{
		FileOutputStream fos = null;
		
		try 
		{
			TransformerFactory tFactory = TransformerFactory.newInstance();				
			Transformer transformer = tFactory.newTransformer(new StreamSource(xslPath));
			if (properties != null)
			{
				Set set = properties.entrySet();
				Iterator it = set.iterator();
				while (it.hasNext())
				{
					Map.Entry entry = (Map.Entry)it.next();
					String key = (String)entry.getKey();
					String value = (String)entry.getValue();
					transformer.setParameter(key, value);
				}
			}
			
			File xmlFile = new File(xmlPath);
			File outFile = new File(outputFile);	
			fos = new FileOutputStream(outFile);
			transformer.transform(new StreamSource(xmlFile), new StreamResult(fos));
			// When deletion is requested, the output is kept only for the stylesheet's side
			// effects. The stream is closed first so the file is no longer open when deleted; the
			// second close in the finally block does nothing on an already closed stream.
			if(shouldDeleteOutput)
			{
				fos.close();
				outFile.delete();			
			}
			
		} 
		catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		} 
		catch (TransformerFactoryConfigurationError e)
		{
			e.printStackTrace();
		} 
		catch (TransformerException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					fos.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the path of the default banner image shipped with this plugin.
	 * @param context - the context of the toc file
	 * @return the path to the banner image.
	 */	
	public static String getDefaultBannerPath(IPublisherContext context) throws IOException{
		Bundle bundle = PublishCorePlugin.getInstance().getBundle();
		StringBuffer bannerFilePath = new StringBuffer(PluginUtility.getPluginOSPath(bundle));
		// The banner location is the plugin's file-system path with a fixed resource path appended
		// after a forward slash.
		bannerFilePath.append("/resources/overview_banner.jpg"); //$NON-NLS-1$

		String result = bannerFilePath.toString();
		return result;
	}
	
	/**
	 * Checks to see if Dojo Navigation should be enabled.
	 *  
	 * @param context - the context of the toc file.
	 * @return true if Dojo navigation is enabled, false otherwise
	 */
	public static boolean isDojoNavigationON(IPublisherContext context){
		boolean result = false;
		Bundle bundle = Platform.getBundle(DOJO_RUNTIME_PLUGIN_ID);
		// NAV_STYLE must hold a Boolean, or the cast throws ClassCastException.
		Boolean navStyleJavadoc = (Boolean)context.getPropertyValue("NAV_STYLE"); //$NON-NLS-1$
		// True only when the Dojo runtime bundle is installed and NAV_STYLE is explicitly false; a
		// missing property or a missing bundle gives false.
		if (bundle != null && navStyleJavadoc != null && navStyleJavadoc == false)
		{
			// if the Dojo bundle is installed and the javadoc navigation is disabled
			// then the navigation style has been set to "dojo"
			result = true;
		}
		return result;
	}
}
