package com.ibm.rcl.ibmratl;

/**
 * This exception indicates that the license could not be found.
 * 
 * 
 */
public class LicenseNotFoundException extends LicenseException
{
	private static final long serialVersionUID = -5051812969104786301L;
	public static final String CLASSNAME = "LicenseExceptionNotFound";
	public static final String VERSION = "(%filespec: LicenseNotFoundException.java~2 %)";
    	
	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 * 
	 * @ibm-api
	 */
	public LicenseNotFoundException(LicenseControl lc)
	{
		super(lc);
	}
	
	public LicenseNotFoundException(String message)
	{
		super(message);
	}
	
	
	public String toString()
	{
		return "Cannot validate feature, either the feature specified is incorrect or the license server is not accessible \n" + " " + super.getLicenseError();
	}
}
