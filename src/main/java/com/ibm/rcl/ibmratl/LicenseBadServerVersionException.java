package com.ibm.rcl.ibmratl;

/**
 * Indicates a problem with the version of the license server.
 * 
 * 
 */
public class LicenseBadServerVersionException extends LicenseException
{
	private static final long serialVersionUID = 3327239554835382379L;
	public static final String CLASSNAME = "LicenseBadServerVersionException";
	public static final String VERSION = "(%filespec: LicenseBadServerVersionException.java~6 %)";
    
	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 */
	public LicenseBadServerVersionException(LicenseControl lc)
	{
		super(lc);
	}
	public LicenseBadServerVersionException(String message)
	{
		super(message);
	}
}
