package com.ibm.rcl.ibmratl;

/**
 * User information of the people currently checking out the feature
 * 
 * 
 */
public class UserInfo {
	private String szName;
	private String szHost;
	private String szKey;
	private String szTime;
	private String szDisplayName;
	
	private int iNumLicenses;

	/**
	 * Constructor for the class
	 * @param name Name of the use checking out the feature
	 * @param host Host from which the feature has been checked out
	 */
	public UserInfo(String name, String host, String key, String time, String displayName, int numLicenses) {
		this.szName = name;
		this.szHost = host;
		this.szKey = key;
		this.szTime = time;
		
		this.szDisplayName = displayName;
		this.iNumLicenses = numLicenses;
	}

	/**
	 * Get the information of the user who has checked out the feature.
	 * @return Name of the user
	 * */
	public String getName() {
		return szName;
	}
	
	/**
	 * Get the information of the host from which the user has checked out the feature.
	 * @return Host from which the user has checked out the feature
	 * */
	public String getHost() {
		return szHost;
	}	

	/**
	 * Get the information of the session ID that the user has given.
	 * @return Session ID given by the user at the time checking out the feature
	 * */
	public String getKey() {
		return szKey;
	}
	
	/**
	 * Get the time at which the user has checked out the feature
	 * @return Time of the checkout
	 * */
	public String getTime() {
		return szTime;
	}

	/**
	 * Get the number of licenses check out by the user.
	 * @return No of licenses
	 * */
	public int getNoOfLicenses() {
		return iNumLicenses;
	}

	/**
	 * @return Returns the szDisplayName.
	 */
	public String getDisplayName() {
		return szDisplayName;
	}
}
