package com.ibm.ccl.erf.core;

import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.utils.Trace;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * In contrast with the <code>IPublisherContext</code>,
 * this class stores property values associated with
 * the usual property naming scheme: String, Object.
 * Supports creation, get/set property values, query
 * as to which properties exist, etc.  Does not support
 * a general property query facility in which properties
 * are identified using wild-card or similar
 * mechanisms. Instances are used
 * to convey the state of a model element publish from
 * the Extension Engine to the worker class's <code>publish</code> method.
 * Starter implementation uses a generalized <code>HashMap</code> to
 * store property name/value pairs.
 */
public final class PublisherContext implements IPublisherContext {  
	
     // Properties gathered into a HashMap - consider protecting writes.
    protected HashMap propertyTable = new HashMap();
    
	/**
	 * Create new context
     * All contexts have at least the following properties defined:
     * DocTitle - value taken from the Messages.properties.
	 */
	private PublisherContext() {
		// These are the defaults every context starts with. cloneContext uses this constructor and
		// then overwrites each default with the copied value. PREVIEW_OUTPUT starts false, so no
		// preview opens unless a caller sets it.
		setPropertyValue(OVERVIEW_TITLE_KEY, new String(Messages.DEFAULT_PROJ_TITLE));
		setPropertyValue(SAVING_INTERM_REPR, Boolean.valueOf(true));
		setPropertyValue(EXTRACTING_DIAGRAMS, Boolean.valueOf(true));
		setPropertyValue(USING_ICONS, Boolean.valueOf(true));
		setPropertyValue(DETAIL_LEVEL, PublishDetailLevel.FULL);
		setPropertyValue(NAV_STYLE, Boolean.valueOf(true));
		setPropertyValue(PublisherContext.PREVIEW_OUTPUT, Boolean.valueOf(false));	
	}
	
	/**
	 * Creates a new context to a model element.
	 * @param theImageFormat type of the known source diagram image format. This value will likely cause
	 * Images constructed by the extension engine utilties to change to match the currently handled file type.
	 */
	public PublisherContext(Object theImageFormat) {
		this();
		// DIAGRAM_FORMAT is stored as given, null included.
		setPropertyValue(DIAGRAM_FORMAT, theImageFormat);
	}

	/**
	 * Returns the Object value of the property indicated by supplied name.
     * @param theName the <code>String</code> property name
     * @return the Object value of the property 
     */
	public Object getPropertyValue(String theName) {
		// Returns null both for a missing name and for a name whose value was set to null.
		return propertyTable.get(theName);
	}	

	/**
	 * Sets the value of the named property
	 * @param theName the <code>String</code> property name
	 * @param theValue the <code>Object</code> property value
	 */
	public void setPropertyValue(String theName, Object theValue) {
		propertyTable.put(theName, theValue);
	}
    
	/**
	 * Returns the set of <code>String</code> property names embedded in the implementation.
	 * Returns the set as an unmodifiable set.
	 * @return the <code>Set</code> of property names in the context implementation.
	 * If the context is empty, returns an empty <code>Set</code>.  
	 */
	public Set getPropertyNames() {
		// This is a read-only view backed by the table, so names added later appear in it.
		return Collections.unmodifiableSet(propertyTable.keySet());
	}


	/**
	 * Overridden to output the key/value pairs of the context
	 */
	public String toString() {
		StringBuffer theString = new StringBuffer(super.toString());
		// Pairs are separated by CRLF, with none after the last. Order follows the HashMap and is
		// not fixed. Null values print as "null".
		theString.append("\r\nKey Value pairs\r\n");
		Set keys = propertyTable.keySet();
		for(Iterator iter = keys.iterator(); iter.hasNext();) {
			Object curKey = iter.next();
			Object curValue = propertyTable.get(curKey);
			theString.append(curKey.toString());
			theString.append(", ");
			theString.append(String.valueOf(curValue));
			if (iter.hasNext())
				theString.append("\r\n");
		}	
		return theString.toString();
	}

	/**
	 * Creates a complete copy of the current Context. If an action such as Monitor based on a context, creates
	 * additional Runnable based on the current Context (e.g get Ocl query results), the original context 
	 * could not be used because could have changed when the runnable run(), so it needs to keep a separate copy
	 * of the context for its own operation.
	 * @return the clone of the current context.
	 */
	public IPublisherContext cloneContext() {		
		// The private constructor leaves out DIAGRAM_FORMAT, which arrives with the other copied
		// keys. The copy is shallow: value objects are shared, so changing one affects both
		// contexts.
		PublisherContext result = new PublisherContext();
		try {
			Set propNames = getPropertyNames();
			for(Iterator iter = propNames.iterator(); iter.hasNext();) {
				String name = (String)iter.next();
			    Object value = getPropertyValue(name);
			    result.setPropertyValue(name, value);
			}
			return result;
		}
		
		catch (Exception e) {
			Trace.catching(
					PublishCorePlugin.getInstance(), 
					PublishDebugOptions.EXCEPTIONS_CATCHING, 
					PublisherContext.class, 
					e.getMessage(), 
					e);
			PublishCorePlugin.logException(
					Messages.CONTEXT_CLONE_FAILURE, 
					null, 
					PublishStatusCodes.CONTEXT_CLONE_FAILURE, 
					e);
		}
		return result;
	}
	
}
