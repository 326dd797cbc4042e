package com.ibm.rcl.ibmratl;

/**
 * This exception indicates that the license is not currently available.
 * 
 * 
 */
public class LicenseNotAvailableException extends LicenseException
{
	private static final long serialVersionUID = -1122816218434964136L;
	public static final String CLASSNAME = "LicenseExceptionNotAvailable";
	public static final String VERSION = "(%filespec: LicenseExceptionNotAvailable.java~6 %)";
    
	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 * 
	 * @ibm-api
	 */	
	public LicenseNotAvailableException(LicenseControl lc)
	{
		super(lc);
	}
	
	public LicenseNotAvailableException(String message)
	{
		super(message);
	}
}
