package com.ibm.rcl.ibmratl;

/**
 * Represents abstractly a licensing problem.
 * 
 * 
 */
public abstract class LicenseException extends Exception
{
	private static final long serialVersionUID = 2001428947932765639L;
	
	String licenseError;
	
	/**
	 * Permits subclasses to construct an exception, refering to any errors posted by the license control.
	 * @param lc The license control which was invoked.
	 */
	public LicenseException(LicenseControl lc)
	{
		licenseError = lc.getErrorString();
	}
	
	/**
	 * Permits subclasses to construct an exception
	 */
	public LicenseException(String message)
	{
		super(message);
	}
	
	/**
	 * Returns the error which was posted by the license control.
	 * @return A string containing the actual error text as specified by the licensing
	 * technology.
	 */
	public String getLicenseError()
	{
		return licenseError;
	}

	/**
	 * Returns an exception and the license control error
	 * */
	public String toString()
	{
		return super.toString() + "\n" + licenseError;
	}
}
