package com.ibm.rcl.ibmratl;

/**
 * Represents a problem configuring the license library.
 * 
 * 
 */
public class LicenseConfigurationException extends LicenseException
{
	private static final long serialVersionUID = 3859904779970076603L;
	public static final String CLASSNAME = "LicenseConfigurationException";
	public static final String VERSION = "(%filespec: LicenseConfigurationException.java~6 %)";

	/**
	 * Constructor
	 * @param message Message to be displayed
	 */
	public LicenseConfigurationException(String message)
	{
		super(message);
	}
}
