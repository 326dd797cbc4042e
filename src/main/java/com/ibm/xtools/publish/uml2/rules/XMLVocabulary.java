/*
 * Defines the namespace URIs, qualified attribute names and tag names used in published XML, and
 * exposes a token lookup table through IXMLVocabulary. The constructor fills the table once;
 * getToken only reads it. Only some constants are entered, so keys such as PUBLISH_SORT_ORDER or
 * RAISED_EXCEPTION_TAG return null from getToken. Rules also use the constants directly, for
 * example as the namespace and qualified-name arguments of setAttributeNS and createElementNS.
 */
package com.ibm.xtools.publish.uml2.rules;

import com.ibm.ccl.erf.core.internal.IXMLVocabulary;

import java.util.HashMap;

public class XMLVocabulary implements IXMLVocabulary {
    
	/**
	 * Raw map from token to token. In this class it is written only by the constructor, and every
	 * value stored is a String.
	 */
	protected HashMap _vocabulary = new HashMap();
	
	public static final String W3_NS = "http://www.w3.org/2000/xmlns/"; //$NON-NLS-1$
	public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$
	public static final String XMI_NS = "http://www.omg.org/XMI"; //$NON-NLS-1$
	/**
	 * Namespace under which the rules set publish:-prefixed attributes, such as the model name and
	 * diagram format.
	 */
	public static final String PUBLISH_NS = "http://www.ibm.com/Rational/XTools/Publish"; //$NON-NLS-1$
	public static final String NOTATION_NS = "http:///com/ibm/xtools/notation.ecore"; //$NON-NLS-1$
    /**
     * The model rule creates its element in this namespace.
     */
    public static final String UML2_NS = "http://www.eclipse.org/uml2/1.0.0/UML"; //$NON-NLS-1$
	
	/**
	 * Prefix-declaration attribute names; each one pairs by prefix with a namespace URI above.
	 */
	public static final String XSI_NS_ATTR = "xmlns:xsi"; //$NON-NLS-1$
	public static final String XMI_NS_ATTR = "xmlns:xmi"; //$NON-NLS-1$
	public static final String PUBLISH_NS_ATTR = "xmlns:publish"; //$NON-NLS-1$
	public static final String NOTATION_NS_ATTR = "xmlns:com.ibm.xtools.notation"; //$NON-NLS-1$
	public static final String UML2_NS_ATTR = "xmlns:uml"; //$NON-NLS-1$
	
	/**
	 * Unprefixed attribute names. The package rule sets NAME_ATTR with setAttribute, with no
	 * namespace.
	 */
	public static final String NAME_ATTR = "name"; //$NON-NLS-1$
	public static final String CANONICAL_NAME_ATTR = "canonicalName"; //$NON-NLS-1$
	public static final String URL_ATTR = "url_link"; //$NON-NLS-1$
	public static final String DATE_TIME_ATTR = "publishDateTime"; //$NON-NLS-1$
	public static final String AUTHOR_ATTR = "publishAuthor"; //$NON-NLS-1$
	public static final String COMPANY_ATTR = "publishCompany"; //$NON-NLS-1$
	public static final String BANNER_PATH_ATTR = "publishBannerPath"; //$NON-NLS-1$
	
	/**
	 * Qualified names with the publish: prefix, passed as the qualified-name argument of
	 * setAttributeNS together with PUBLISH_NS.
	 */
	public static final String PUBLISH_TOPLEVELELEMENTGUID_ATTR = "publish:toplevelguid"; //$NON-NLS-1$
	public static final String PUBLISH_DIAGRAMFORMAT_ATTR = "publish:diagramFormat"; //$NON-NLS-1$
	public static final String PUBLISH_ICON_ATTR = "publish:icon"; //$NON-NLS-1$
	public static final String PUBLISH_FILENAME_ATTR = "publish:filename"; //$NON-NLS-1$
	public static final String PUBLISH_VALUE_ATTR = "publish:value"; //$NON-NLS-1$
	public static final String PUBLISH_DESCRIPTION_ATTR = "publish:description"; //$NON-NLS-1$
	public static final String PUBLISH_CATEGORY_ATTR = "publish:category"; //$NON-NLS-1$
	public static final String PUBLISH_QUALIFIEDNAME_ATTR = "publish:qualifiedname"; //$NON-NLS-1$
	public static final String PUBLISH_MODELNAME_ATTR = "publish:modelname"; //$NON-NLS-1$
	public static final String PUBLISH_PROFILES_ATTR = "publish:profiles"; //$NON-NLS-1$
	public static final String PUBLISH_SORT_ORDER = "publish:sortOrder"; //$NON-NLS-1$
	/**
	 * These unprefixed names, along with PUBLISH_PROFILES_ATTR, PUBLISH_SORT_ORDER and
	 * PUBLISH_ISMODELLINK_ATTR, are not entered in the table, so getToken returns null for them.
	 */
	public static final String APPLIED_PROFILES = "appliedProfiles"; //$NON-NLS-1$
	public static final String PROFILE_ELEMENT = "profile"; //$NON-NLS-1$
	public static final String VISIBILITY = "visibility"; //$NON-NLS-1$
	public static final String PUBLISH_ISMODELLINK_ATTR = "publish:ismodellink"; //$NON-NLS-1$
	
	/**
	 * Names carry the xmi: or xsi: prefix, except TYPE_ATTR, ID_ATTR and IS_ASSOCIATION_ATTR,
	 * which use publish:. LANGUAGE_ATTR and IS_ASSOCIATION_ATTR are not entered in the table.
	 */
	public static final String VERSION_ATTR = "xmi:version"; //$NON-NLS-1$
	public static final String CONSTRAINED_ELEM_ATTR = "constrainedElement"; //$NON-NLS-1$
	public static final String BODY_ATTR = "body"; //$NON-NLS-1$
	public static final String LANGUAGE_ATTR = "language"; //$NON-NLS-1$
	public static final String IS_DOCUMENTATION_ATTR = "isDocumentation"; //$NON-NLS-1$
	public static final String IS_URL_ATTR = "isURL"; //$NON-NLS-1$
	public static final String ANNOTATED_ELEM_ATTR = "annotatedElement"; //$NON-NLS-1$
	public static final String XSI_TYPE_ATTR = "xsi:type"; //$NON-NLS-1$
	public static final String XMI_ID_ATTR = "xmi:id"; //$NON-NLS-1$
	public static final String TYPE_ATTR = "publish:type"; //$NON-NLS-1$
	public static final String ID_ATTR = "publish:typeid"; //$NON-NLS-1$
	public static final String IS_ASSOCIATION_ATTR = "publish:is_association"; //$NON-NLS-1$
	
	public static final String PUBLISH_REPORT_TAG = "publish:report"; //$NON-NLS-1$
	public static final String PUBLISH_LINK_TAG = "publish:link"; //$NON-NLS-1$
	public static final String PUBLISH_PROPERTIES_TAG = "publish:properties"; //$NON-NLS-1$
	public static final String PUBLISH_PROPERTY_TAG = "publish:property"; //$NON-NLS-1$
	/**
	 * Holds the string "2.0" rather than an element name; like most entries, it maps to itself in
	 * the table.
	 */
	public static final String VERSION_TAG = "2.0"; //$NON-NLS-1$
	public static final String PUBLISH_PACKAGE_TAG = "publish:package"; //$NON-NLS-1$
    public static final String OWNED_COMMENT_TAG = "ownedComment";//$NON-NLS-1$
    public static final String PUBLISH_ELEMENT_TAG = "publish:element";//$NON-NLS-1$
    /**
     * These tag names, from ANCESTOR_TAG through OPAQUE_BEHAVIOR_BODY_TAG, are not entered in the
     * table.
     */
    public static final String ANCESTOR_TAG = "ancestor";//$NON-NLS-1$
    public static final String INHERITED_ATTRIBUTE_TAG = "inheritedAttribute";//$NON-NLS-1$
    public static final String INHERITED_OPERATION_TAG = "inheritedOperation";//$NON-NLS-1$
    /**
     * The transform passes this as both arguments of the ReferencingFeatureExtractor it registers
     * for operations and receptions.
     */
    public static final String RAISED_EXCEPTION_TAG = "raisedException";//$NON-NLS-1$
    public static final String OPAQUE_BEHAVIOR_BODIES_TAG = "Bodies";//$NON-NLS-1$
    public static final String OPAQUE_BEHAVIOR_BODY_TAG = "Body";//$NON-NLS-1$
    
    public XMLVocabulary() {
    
		// Each token maps to itself, except the package tag
		_vocabulary.put(W3_NS, W3_NS);
		_vocabulary.put(XSI_NS, XSI_NS);
		_vocabulary.put(XSI_NS_ATTR, XSI_NS_ATTR);
		_vocabulary.put(XMI_NS, XMI_NS);
		_vocabulary.put(XMI_NS_ATTR, XMI_NS_ATTR);
		_vocabulary.put(PUBLISH_NS, PUBLISH_NS);
		_vocabulary.put(PUBLISH_NS_ATTR, PUBLISH_NS_ATTR);
		_vocabulary.put(NOTATION_NS, NOTATION_NS);
		_vocabulary.put(NOTATION_NS_ATTR, NOTATION_NS_ATTR);
        _vocabulary.put(UML2_NS, UML2_NS);
        _vocabulary.put(UML2_NS_ATTR, UML2_NS_ATTR);
		
		_vocabulary.put(NAME_ATTR, NAME_ATTR);
		_vocabulary.put(CANONICAL_NAME_ATTR, CANONICAL_NAME_ATTR);
		_vocabulary.put(URL_ATTR, URL_ATTR);
		
		_vocabulary.put(DATE_TIME_ATTR, DATE_TIME_ATTR);
		_vocabulary.put(AUTHOR_ATTR, AUTHOR_ATTR);
		_vocabulary.put(COMPANY_ATTR, COMPANY_ATTR);
		_vocabulary.put(BANNER_PATH_ATTR, BANNER_PATH_ATTR);
		
		_vocabulary.put(PUBLISH_REPORT_TAG, PUBLISH_REPORT_TAG);
		_vocabulary.put(PUBLISH_TOPLEVELELEMENTGUID_ATTR, PUBLISH_TOPLEVELELEMENTGUID_ATTR);
		_vocabulary.put(PUBLISH_DIAGRAMFORMAT_ATTR, PUBLISH_DIAGRAMFORMAT_ATTR);
		_vocabulary.put(PUBLISH_ICON_ATTR, PUBLISH_ICON_ATTR);
		_vocabulary.put(PUBLISH_LINK_TAG, PUBLISH_LINK_TAG);
		_vocabulary.put(PUBLISH_FILENAME_ATTR, PUBLISH_FILENAME_ATTR);
		_vocabulary.put(PUBLISH_VALUE_ATTR, PUBLISH_VALUE_ATTR);
		_vocabulary.put(PUBLISH_DESCRIPTION_ATTR, PUBLISH_DESCRIPTION_ATTR);
		_vocabulary.put(PUBLISH_CATEGORY_ATTR, PUBLISH_CATEGORY_ATTR);
		_vocabulary.put(PUBLISH_QUALIFIEDNAME_ATTR, PUBLISH_QUALIFIEDNAME_ATTR);
		_vocabulary.put(PUBLISH_PROPERTIES_TAG, PUBLISH_PROPERTIES_TAG);
		_vocabulary.put(PUBLISH_PROPERTY_TAG, PUBLISH_PROPERTY_TAG);
		_vocabulary.put(PUBLISH_MODELNAME_ATTR, PUBLISH_MODELNAME_ATTR);
		
		_vocabulary.put(VERSION_ATTR, VERSION_ATTR);
		_vocabulary.put(VERSION_TAG, VERSION_TAG);
		_vocabulary.put(XSI_TYPE_ATTR, XSI_TYPE_ATTR);
		_vocabulary.put(XMI_ID_ATTR, XMI_ID_ATTR);
		// The one entry whose value differs from its key: getToken(PUBLISH_PACKAGE_TAG) returns
		// "xmlns:uml", not "publish:package".
		_vocabulary.put(PUBLISH_PACKAGE_TAG, UML2_NS_ATTR);
		
		_vocabulary.put(CONSTRAINED_ELEM_ATTR, CONSTRAINED_ELEM_ATTR);
		_vocabulary.put(BODY_ATTR, BODY_ATTR);
		_vocabulary.put(IS_DOCUMENTATION_ATTR, IS_DOCUMENTATION_ATTR);
		_vocabulary.put(IS_URL_ATTR, IS_URL_ATTR);
		_vocabulary.put(ANNOTATED_ELEM_ATTR, ANNOTATED_ELEM_ATTR);
		_vocabulary.put(OWNED_COMMENT_TAG, OWNED_COMMENT_TAG);
		_vocabulary.put(PUBLISH_ELEMENT_TAG, PUBLISH_ELEMENT_TAG);
		_vocabulary.put(TYPE_ATTR, TYPE_ATTR);
		_vocabulary.put(ID_ATTR, ID_ATTR);
	}
	
	public String getToken(String key)
	{
		// Returns the mapped string, or null for any key the constructor did not put. The cast
		// holds because only Strings are stored.
		return (String)(_vocabulary.get(key));
	}
}
