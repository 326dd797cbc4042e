package com.ibm.rcl.ibmratl;

/**
 * Indicates that the licensing system has not been initialized.
 * 
 * 
 */
public class LicenseNotInitializedException extends LicenseException
{
	private static final long serialVersionUID = 3216128444835382368L;
	public static final String CLASSNAME = "LicenseNotInitializedException";
	public static final String VERSION = "(%filespec: LicenseNotInitializedException.java~1 %)";
    
	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 */
	public LicenseNotInitializedException(LicenseControl lc)
	{
		super(lc);
	}
	public LicenseNotInitializedException(String message)
	{
		super(message);
	}
}
