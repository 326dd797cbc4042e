package com.ibm.xtools.publish.uml2.internal.traversal;

import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.uml2.utils.UML2PublishUtils;
import com.ibm.xtools.transform.core.ITransformContext;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.uml2.uml.CallOperationAction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * UML2CallOperationActionRule handles a few extra tasks for CallOperationAction element
 * primarily to add a link from a property that points to the Target 
 * of this operation to the html file generated for the target element's property page.
 * 
 *
 */
public class UML2CallOperationActionRule extends UML2PublishDecoratingRule {
	 
	
	protected Node createElementNode(Document doc, EObject source, XMLHelper helper, ITransformContext context) {
	    	    	
		String xmlTag = UML2PublishUtils.getXMLTag(source,helper);	    	
		assert xmlTag != null;
	    
	    Node node = doc.createElementNS(null, xmlTag);	
	    assert node != null;	
	    

	    //Get the ID of the target of this referenced element
	    String targetURL = null;
	    if (source instanceof CallOperationAction)
	    {
	    	//cast the source into a CallOperationAction	    	
	    	CallOperationAction coa = (CallOperationAction) source;
	    	if (coa.getTarget() != null)
	    	{
		    	String targetID = MSLResourceUtils.getEObjectID(coa.getTarget());
		    	targetURL = targetID + "-content.html";	    		    		
	    	}		
	    }

	    //create the ERF attributes -this is the super's normal behaviour
	    Node x = createPropertyNodes(doc,source,node,context);
	    
	    //now examine the PROPERTY table tag for a property called "Target" and 
	    //add the URL that points at the target of this action; 
	    
	    if (x!= null){
		    NodeList children=x.getChildNodes();	    
		    int childrenCount = children.getLength();
		    for(int index=0;index<childrenCount;++index){
		    	Node child = children.item(index);	    	
				String name = ((Element)child).getAttribute("name");
		    	if (name.equals("Target"))
		    	{
		    		//add only the reference that points at the target
		    		((Element)child).setAttributeNS("http://www.ibm.com/Rational/XTools/Publish", "url_link", targetURL);						
		    		return node;
		    	}
		    }	    	
	    }
	    
		return node;
	}
	
	    

}
