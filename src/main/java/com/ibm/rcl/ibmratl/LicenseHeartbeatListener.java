package com.ibm.rcl.ibmratl;

/**
 * This interface should be used by clients in order to properly handle 
 * a "bumped" license. This works by having the client invoke the 
 * LicenseControl.setHeartbeatListener(listener) method, and 
 * having that class implement the methods specified in this interface.
 * @ibm-api
 */
public interface LicenseHeartbeatListener
{
	/**
	 * Indicates that a feature has lost a license.
	 * @param f The feature that lost the license
	 * @param errorCode indicating what has happened
	 * @ibm-api
	 */
	public void lostLicense(License f, int errorCode);
	
	/**
	 * Indicates that a feature has gained control of a license which it had not had before.
	 * @param f The feature that gained the license
	 * @param errorCode indicating what has happened
	 * @ibm-api
	 */
	public void gotLicense(License f, int errorCode);
}
