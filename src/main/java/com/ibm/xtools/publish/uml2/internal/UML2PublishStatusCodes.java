package com.ibm.xtools.publish.uml2.internal;

/**
 * Status codes for warning and error messages. 
 * 0 is executed ok
 * use the Status.WARNING or Status.ERROR to create the status object depending on the severity of the message
 * 
 */
public final class UML2PublishStatusCodes {

	private UML2PublishStatusCodes(){
	}
	
	/** execution ok */
	public final static int OK = 0;

	/** error traversing/iterating elements */
	public static final int ELEMENT_TRAVERSAL_FAILURE = 1;
	
	/** no elements were reported at all during a publish operation */
	public static final int NO_ELEM_REPORT = 2;

    /** properties creation failure */
    public static final int PROPERTIES_CREATION_FAILURE = 3;

    /** copying files (logos, etc. failed) */
    public static final int FILE_COPY_FAILURE = 4;
    
    /** locale failures */
    public static final int LOCALE_DATA_FAILURE = 5;

    /** xslt params failures */
    public static final int SET_XSLT_PARAMS_FAILURE = 6;

}
