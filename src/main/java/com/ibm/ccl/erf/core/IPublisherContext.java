package com.ibm.ccl.erf.core;

import java.util.Set;

/**
 * The <code>IPublisherContext</code> interface provides
 * a container for values of named properties used to
 * uniquely identify the publishing process.  Property
 * names are <code>String</code>. Property values
 * are <code>Object</code>. The class supports
 * only properties which were previously set and
 * then retrieved by name. A general purpose
 * look-up mechanism is not provided.
 */
public interface IPublisherContext {  

	/* This set of constants reflects the standard set of properties and values
	 * that make up a publish context when a publisher calls publish(PublishMode, Object, IPublisherContext).
	 * The markup-chain, however, or other chains, do not make any assumptions about these values
	 * and instead must pull out their own parameters from their manifest, if they have any defined.
	 */
	
    //---------------------------------------------------------------------
    // These properties set via preference settings
    public final static String USING_ICONS = "USING_ICONS";
    public final static String EXTRACTING_DIAGRAMS = "EXTRACTING_DIAGRAMS";
    public final static String DIAGRAM_FORMAT = "DIAGRAM_FORMAT";
    public final static String DETAIL_LEVEL = "DETAIL_LEVEL";
    public final static String NAV_STYLE = "NAV_STYLE";
	public static final String SORT_ORDER = "SORT_ORDER"; //$NON-NLS-1$
	public static final String SORT_ORDER_ALPHABETICAL = "alphabetical"; //$NON-NLS-1$
	public static final String SORT_ORDER_STORAGE = "storage"; //$NON-NLS-1$

	// Preference settings for reports
    public final static String CREATE_LINKS = "CREATE_LINKS";
    public final static String COPY_FILES = "COPY_FILES";
    public final static String SAVING_INTERM_REPR = "SAVING_INTERM_REPR";
    public final static String PROGRESS_MONITOR = "PROGRESS_MONITOR";
    
    //---------------------------------------------------------------------
    // These properties set via ant options
    public final static String ANT_MODE = "ANT_MODE";
    public final static String ANT_SELECTION = "ANT_SELECTION";
    public final static String ANT_ERROR_HANDLING = "ANT_ERROR_HANDLING_MODE";;
    
    //---------------------------------------------------------------------
    // Basic properties of the PublishManifest and PublishXWM
    public final static String DISPLAY = "DISPLAY";
	public final static String OUTPUT_PATH = "OUTPUT_PATH"; //$NON-NLS-1$
	public final static String OUTPUT_FILENAME = "OUTPUT_FILE"; //$NON-NLS-1$
	public final static String CONTENT_PATH = "CONTENT_PATH"; //$NON-NLS-1$
    public final static String IMAGES_PATH = "IMAGES_PATH"; //$NON-NLS-1$
	public final static String OVERVIEW_LINK_NAME = "OVERVIEW_LINK_NAME"; //$NON-NLS-1$
	public final static String OVERVIEW_LINK_FILE = "OVERVIEW_LINK_FILE"; //$NON-NLS-1$
	public final static String OVERVIEW_LINK_DESCR = "OVERVIEW_LINK_DESCR"; //$NON-NLS-1$
	public final static String OVERVIEW_FILE = "OVERVIEW_FILE"; //$NON-NLS-1$
	public final static String PREVIEW_OUTPUT = "PREVIEW_OUTPUT"; //$NON-NLS-1$
	public final static String EXTERNAL_LINK_NAME = "EXTERNAL_LINK_NAME"; //$NON-NLS-1$
	public final static String EXTERNAL_LINK_PATH = "EXTERNAL_LINK_PATH"; //$NON-NLS-1$
	
	public final static String BANNER_PATH_KEY  = "BannerPath"; //$NON-NLS-1$
	public final static String AUTHOR_KEY  = "Author"; //$NON-NLS-1$
	public final static String COMPANY_KEY  = "Company"; //$NON-NLS-1$
	public final static String OVERVIEW_TITLE_KEY  = "DocTitle"; //$NON-NLS-1$
	public final static String GENERATE_DATE_KEY  = "GenDate"; //$NON-NLS-1$
	
	public final static String REMOVE_EMPTY_PROPERTIES_KEY  = "REMOVE_EMPTY_PROPERTIES"; //$NON-NLS-1$
    
	public final static String PACKAGES_LIST_XML = "PACKAGES_XML"; //$NON-NLS-1$
	public final static String DIAGRAM_LIST_XML = "DIAGRAMS_XML"; //$NON-NLS-1$
	public final static String ELEMENTS_LIST_XML = "ELEMENTS_XML"; //$NON-NLS-1$

	/**
	 * The &amp;lt;guid&amp;gt; of the top-level element selected for publish.
	 */
	public final static String TOP_LEVEL_ELEMENT_GUID = "TOP_LEVEL_GUID"; //$NON-NLS-1$
	
	/**
	 * The root node of the model being published.
	 */
	public final static String MODEL_NAME = "MODEL_NAME"; //$NON-NLS-1$

	/**
	 * The list of top-level elements selected for publishing.
	 */
	public final static String SELECTION_ROOTS = "ROOTS";
	
	/**
	 * The xsl:param name for accessing the date and time that the publisher began 
	 * the current chain.
	 */
	public final static String PUBLISH_DATE_TIME = "DATE_TIME"; //$NON-NLS-1$	
    
    //The XLST File location under the Markup Chain transofrm section.
    public static final String XSLT_FILE_LOCATION = "xsltFile"; //$NON-NLS-1$
    
    //The OCL query string corresponding to the ocl attribute in the manifest file.
    public static final String OCL_QUERY_ATTR = "oclQuery"; //$NON-NLS-1$
    
    //The OCL self type string corresponding to the oclSelfType attribute in the manifest file.
    public static final String OCL_SELF_TYPE_ATTR = "oclSelfType"; //$NON-NLS-1$
    
    /**
     * The property that is put into the context to tell the chaining 
     * processor to delete any files left over from a previous run through
     * the syntax/phrasing cleanup
     */
    public static final String XSLT_CACHE_CLEAN = "xsltCacheClean"; //$NON-NLS-1$
    
    /**
     * The property that is put into the context to tell the publishers 
     * that the dojo navigation is going to be used
     */
    public static final String DOJO_NAVIGATION_RUNNING = "DojoNavigation"; //$NON-NLS-1$
    
    /**
     * The name of the system property added to Transformer in order to allow us to pass values
     * to our DTD or XSLT.
     */
    public static final String STYLESHEET_PARAMS = "stylesheet_params";
    
    /**
     * Set to point to the initially selected Model Element's URI
     */
    public static final String MODEL_ELEMENT_URI = "model_element_uri";

    /**
     * Returns the Object value of the property indicated by supplied name.
     * @param theName the <code>String</code> property name
     * @return the Object value of the property 
     */
	public Object getPropertyValue(String theName);
	
	/**
	 * Sets the value of the named property
	 * @param theName the <code>String</code> property name
	 * @param theValue the <code>Object</code> property value
	 */
	public void setPropertyValue(String theName, Object theValue);
	
	/**
	 * Returns the set of property names encapsulated by the implementation.
	 * @return the <code>Set</code> of property names in the context implementation.
	 * If the context is empty, returns an empty <code>Set</code>.  
	 */
	public Set getPropertyNames();
	/**
	 * Returns a clone of this context. It is important for visitors that need
	 * to work on a recursive data structure such as the BookStructure/NavigationNode
	 * hierarchy, to fragment and merge context among multiple visitors. Therefore
	 * we can use an already set Context for an ancestor in that hierarchy and simply
	 * tweak some keys without having to worry about affecting the same keys in 
	 * other parts of the hierarchy. 
	 * @return the clone of the current context.
	 */
	public IPublisherContext cloneContext();	
	
}
