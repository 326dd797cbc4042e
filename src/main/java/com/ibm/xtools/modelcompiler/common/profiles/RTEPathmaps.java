package com.ibm.xtools.modelcompiler.common.profiles;

/**
 * Defines all the pathmap variables that are used within RTE
 * 
 * 
 */
public class RTEPathmaps {

	public static final String RT_PROPERTIES = "RT_PROPERTIES"; //$NON-NLS-1$

	public static final String UML2_MSL_PROFILES = "UML2_MSL_PROFILES"; //$NON-NLS-1$

	public static final String CONNEXIS_PROFILE = "CONNEXIS_PROFILE"; //$NON-NLS-1$

	public static final String CORBA_PROFILE = "CORBA_PROFILE"; //$NON-NLS-1$

	public static final String TRANSFORM_CPP_PROFILES = "TRANSFORM_CPP_PROFILES"; //$NON-NLS-1$

	public static final String CPP_LANGUAGE_PROFILE = "CPP_LANGUAGE_PROFILE"; //$NON-NLS-1$

	public static final String C_LANGUAGE_PROFILE = "C_LANGUAGE_PROFILE"; //$NON-NLS-1$

}
