package com.ibm.rcl.ibmratl;

/**
 * Represents an error which occured during the validation of a feature for which the exception
 * was unable to be mapped.
 * 
 * 
 */
public class LicenseUnknownException extends LicenseException
{
	private static final long serialVersionUID = -4439621801332278685L;
	public static final String CLASSNAME = "LicenseExceptionUnknown";
	public static final String VERSION = "(%filespec: LicenseExceptionUnknown.java~6 %)";

	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 * 
	 * @ibm-api
	 */
	public LicenseUnknownException(LicenseControl lc)
	{
		super(lc);
	}

	public LicenseUnknownException(String message)
	{
		super(message);
	}
}
