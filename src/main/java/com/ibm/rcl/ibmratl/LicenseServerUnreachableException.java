package com.ibm.rcl.ibmratl;

/**
 * This exception indicates that the license server could not be reached.
 *
 */
public class LicenseServerUnreachableException extends LicenseException
{
	private static final long serialVersionUID = 3327239554835382379L;
	public static final String CLASSNAME = "LicenseServerUnreachableException";
	public static final String VERSION = "(%filespec: LicenseServerUnreachableException.java~6 %)";
    
	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 */
	public LicenseServerUnreachableException(LicenseControl lc)
	{
		super(lc);
	}
	public LicenseServerUnreachableException(String message)
	{
		super(message);
	}
}
