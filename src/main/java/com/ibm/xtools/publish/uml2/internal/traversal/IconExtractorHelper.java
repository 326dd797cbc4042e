package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.internal.utils.PublishTimming;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.xtools.transform.core.ITransformContext;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.gmf.runtime.common.ui.services.icon.IconOptions;
import org.eclipse.gmf.runtime.common.ui.services.icon.IconService;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Helper class to extract icon images for model elements
 *
 */
public class IconExtractorHelper implements Runnable {

	static private ImageLoader mImageLoader  = new ImageLoader();
	static private Set         mExtractedIcons = new HashSet();
	
	/**
	 * Input object - the source EObject
	 */
	EObject source = null;
	
	/**
	 * Input object - transform context
	 */
	ITransformContext context = null;

	/**
	 * Output object - icon filename
	 */
	String fileName = null;
	
	/**
	 * If called in a separate thread, kick off external
	 * icon extraction method and return result
	 */
	public void run(){
		try{
			
			fileName = extractIcon(source,  context);

		}finally{		
			source=null;
			context=null;
			// leave fileName intact for reader thread
		}
		
	}
	
	static PublishTimming timmingHelper = null;
		
	/**
	 * Clears cached list of extracted icon names, icon extractor
	 * remembers what it extracted during the current session
	 * and does not generate those again
	 */
	public static void cleanIconNameCache(){
		mExtractedIcons.clear();
	}
		
	/**
	 * Extracts the icon for the source, saves the image to the
	 * image dir in the current context and returns the icon file name.
	 * The display argument is not used.
	 */
	public String extractIconToFile(Object display, EObject src, ITransformContext ctx){
		
		fileName = extractIcon(src, ctx);
		
		return( fileName );
	}

	/**
	 * Saves the icon of the source as a PNG file into the images path of the
	 * publisher context and returns the file name, or null if there is no icon.
	 */
	public static String extractIcon(EObject source, ITransformContext context) {

		boolean bAutomatedTestingON = false;

		/**
		 * Create an IAdaptable to wrap the semantic elements We can't just pass in
		 * the IAdaptable as is because it is not a View to wrap.
		 */
		IAdaptable adaptable = new EObjectAdapter(source);

		IconOptions options = new IconOptions();
		options.set(IconOptions.GET_STEREOTYPE_IMAGE_FOR_ELEMENT);

		/**
		 * Get the image.  Make sure we get stereotype icon. 
		 */
 		Image image = IconService.getInstance().getIcon(adaptable, options.intValue()); 

		if (image == null) {
			return( null );
		}
		
		
		//get resource to find resource id
		Resource resource = source.eResource();
		String imageNamePart=null;
		
		//get publish mode
		Object val=context.getPropertyValue("publish.mode.property");
		if(val!=null && (val instanceof PublishMode)){
			bAutomatedTestingON=((PublishMode)val).isAutomatedTestingInProgress();	
		}

		if(bAutomatedTestingON) {
 			//if Automated testing is in progress use
			//the element id to generate icon name
			if(resource instanceof XMLResource){
				XMLResource x=(XMLResource)resource;
				//create icon name
				imageNamePart = x.getID(source);
			}
		}else{
			//create icon name using image object's hashcode 
			int hashCode=image.hashCode();
			imageNamePart=Integer.toString(hashCode);
		}

		imageNamePart = imageNamePart + "_icon";
		String output_name = imageNamePart + ".png";

		//check if this icon name was already extracted
		if(mExtractedIcons.contains(new String(imageNamePart))){
			//same icon with this name was already extracted
			return(output_name);
		}
		// Now, copy the icon's data to the images directory
		// if icon's not been previously extracted,
		// we don't want duplicates that will be emitted if publisher runs multiple times
		// and uses the same context
		ImageData imageData = image.getImageData();

		// Locate the location where the icon image is output and create the directory if necessary
   		Object pubContextObj = context.getPropertyValue("uml2.publish.property.publish_context");
		Assert.isNotNull(pubContextObj);
		IPublisherContext pubContext = (IPublisherContext)pubContextObj;
		String imgLoc = (String)pubContext.getPropertyValue("IMAGES_PATH");
		Assert.isNotNull(imgLoc);
		StringBuffer buff = new StringBuffer(imgLoc.length() + output_name.length());
    	buff.append(imgLoc);
    	FileUtility.createDir(buff.toString());
    	buff.append(output_name);	
		
		{
			mImageLoader.data =  new ImageData[] { imageData };
			mImageLoader.save(buff.toString(), SWT.IMAGE_PNG);
		}
		
		// Add this icon name (file name) to list of previously extracted ones
		mExtractedIcons.add( new String(imageNamePart) );
		return( output_name );

	}

}
