package com.ibm.rcl.ibmratl;

/**
 * This licensing problem indicates that an attempt to check out a disconnected feature failed.
 * 
 * 
 */
public class LicenseDisconnectedUseException extends LicenseException
{
	private static final long serialVersionUID = -7263136954320202913L;
	public static final String CLASSNAME = "LicenseExceptionDisconnectedUse";
	public static final String VERSION = "(%filespec: LicenseExceptionDisconnectedUse.java~6 %)";
    
	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 */
	public LicenseDisconnectedUseException(LicenseControl lc)
	{
		super(lc);
	}
	
	public LicenseDisconnectedUseException(String message)
	{
		super(message);
	}
}
