package com.ibm.rcl.ibmratl;

/**
 * Represents the license control.
 * 
 * 
 */
public interface LicenseControl
{
	/**
	 * Checks the server version against the given license.
	 * 
	 * @param license a License object that is used in this set of tools.
	 * @throws LicenseException If any licensing problems are detected.
	 * @ibm-api
	 */
	public void checkServerVersion(License license) throws LicenseException;
	 	
	/**
	 * Specifies whether the license control should retry to obtain a license which is not
	 * presently available.
	 * @param retryForever true if the retry should be performed and false otherwise.
	 * @ibm-api
	 */
	public void setRetryForever(boolean retryForever);
	
	/**
	 * Specifies whether a feature usage may be disconnected.
	 * @param disconnectedLicensing true if disconnected usage checks should be performed and false otherwise.
	 * @ibm-api
	 */
	public void checkDisconnectedUsage(boolean disconnectedLicensing);
	
	/**
	 * Specifies that client heartbeats are sent manually through doHeartbeat().
	 * @ibm-api
	 */
	public void useManualHeartbeats();
	
		/**
		 * Invokes a manual heartbeat for the license control (this should only be called if
		 * useManualHeartbeats() is called).
		 * 
		 * @return The result of the heartbeat could indicate that the licensing changed.
		 * 
		 * @ibm-api
		 */
	public int doHeartbeat();

	/**
	 * Sets the heartbeat listener. The parameter used should implement methods for gotLicense
	 * and lostLicense, which will be called when the heartbeat method is invoked
	 * 
	 * @ibm-api
	 */
	public void setHeartbeatListener(LicenseHeartbeatListener lhl);	
	
	/**
	 * Sets the heartbeat listener for IBM rational licensing technology style of licensing
	 * @param lhl Heartbeat listener
	 */
	public void setHeartbeatListenerIbmratl(LicenseHeartbeatListener lhl);
	
	/**
	 * Get the error string
	 * */
	public String getErrorString();

	/**
	 * Get the vendor string
	 * */
	public String getVendorString(License f);
	
	/**
	 * Obtain a list of all features currently available on this host. 
	 * @ibm-api
	 */
	public String[] getFeatureList();

	/**
	 * Sets the search path which is used to find the desired feature license keys.
	 * @throws LicenseException If any licensing problems are detected.
	 * @ibm-api
	 */
	public void setLicensePath(String licPath) throws LicenseException;
	
	/**
	 * Obtain a pattern of license status information associated with the specified feature.
	 * @param model The name of the feature in question.
	 * @return A feature info object containing relevant status information about the particular feature requested by
	 *         the client.
	 * @throws LicenseException If any licensing problems are detected.
	 * */
	public FeatureInfo getFeatureInfo(String model) throws LicenseException;

	/**
	 * Obtain a pattern of license status information associated with the specified feature.
	 * @param symbolicName The name of the feature in question.
	 * @return A feature info array object containing relevant status information about the particular feature requested by
	 *         the client.
	 * @throws LicenseException If any licensing problems are detected.
	 * */
	public FeatureInfo[] getFeatureUserInfo(String symbolicName) throws LicenseException;

	/**
	 * Returns the daemon for the feature's current server.
	 * @param fName The name of the feature in question.
	 * @return The daemon name being used for this feature.
	 * @throws LicenseException If any licensing problems are detected.
	 * */
	public String findDaemonForFeature(String fName) throws LicenseException;

	/**
	 * See if a license is already checked out for a feature.
	 * @param licObj Feature to check for a license.
	 * 
	 * @return true if the license is being held, or false otherwise.
	 * @throws LicenseException If any licensing problems are detected.
	 * @ibm-api
	 */
	public boolean isFeatureAvailable(String licObj) throws LicenseException;

    /**
     * Returns the list of places searched for license files.
     * @return the license file search list
     * @throws LicenseConfigurationException If the search list cannot be obtained
     */
    public String getLicenseFileSearchList() throws LicenseConfigurationException;

    /**
     * Gets the licensing availability for a certain feature with the count specified.
     * @param feature feature name whose availability is needed
     * @param noOfLicsNeeded number of licenses needed
     * @return if they are available returns true, else false.
     */
    public boolean getLicenseAvailability(String feature, int noOfLicsNeeded)throws LicenseException;
    
}
