package com.ibm.rcl.ibmratl;

/**
 * Indicates that a specific feature has expired.
 * 
 * 
 */
public class LicenseExpiredException extends LicenseException
{
	private static final long serialVersionUID = -7263136954320202913L;
	public static final String CLASSNAME = "LicenseExceptionExpired";
	public static final String VERSION = "(%filespec: LicenseExceptionExpired.java~6 %)";

	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 * 
	 * @ibm-api
	 */	
	public LicenseExpiredException(LicenseControl lc)
	{
		super(lc);
	}
	
	public LicenseExpiredException(String message)
	{
		super(message);
	}
}
