package com.ibm.rcl.ibmratl;

/**
 * Indicates invalid input.
 * 
 * 
 */
public class LicenseInvalidInputException extends LicenseException
{
	String _message;
	private static final long serialVersionUID = -7263136954320202913L;
	public static final String CLASSNAME = "LicenseExceptionInavlidInput";
	public static final String VERSION = "(%filespec: LicenseInvalidInputException.java~3 %)";

	/**
	 * Constructs an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 * 
	 * @ibm-api
	 */	
	public LicenseInvalidInputException(LicenseControl lc)
	{
		super(lc);
	}
	
	public LicenseInvalidInputException(String message)
	{
		super(message);
		_message=message;
	}
	
	public String toString()
	{
		return _message;
	}
}
