package com.ibm.rcl.ibmratl;

/**
 * Represents an IBM RCL license feature. This
 * is an abstract class to be implemented by the specific licensing technology.
 * 
 * 
 */
public abstract class License
{

	public static final int TL_NO_DUPLICATE = 0;
	public static final int TL_UHD_DUPLICATE = 1;
	public static final int TL_V_DUPLICATE = 2;
	public static final int TL_UHDV_DUPLICATE = 3;
	public static final int TL_UH_DUPLICATE = 4;
	public static final int TL_U_DUPLICATE = 5;
	
	private int[] featureArray;
	private String keyString;
	private int duplicateGrouping;
	private String featureName;
	private String featureVersion;	
	private int lingerTime;
	private int numberOfLicenses;
	private int[] expiryDays;
	private String licensePath;
	
	/**
	 * Constructs a new license, using the specified feature array, and key string.
	 * @param f The integer array of the license feature.
	 * @param key The key string of the license feature.
	 * @param dupGroup The duplicate grouping for the feature.
	 * @param noOflicenses The number of licenses to checkout for the feature.
	 * @param lingTime The linger time for the feature.
	 * @param expDays The expiry days of the feature.
	 * 
	 * @ibm-api
	 */
	public License (int f[], String key, int dupGroup, int noOflicenses, int lingTime, int[] expDays)
	{
		featureArray = f;
		keyString 	 = key;
		duplicateGrouping = dupGroup;
		numberOfLicenses = noOflicenses;
		lingerTime = lingTime;
		expiryDays = expDays;
	}

	/**
	 * Constructs a new license, using the specified feature name, version and key string.
	 * @param fName The name of the license feature.
	 * @param fVersion The version string of the license feature.
	 * @param key The key string of the license feature.
	 * @param dupGroup The duplicate grouping for the feature.
	 * @param noOfLics The number of licenses to checkout for the feature.
	 * @param lingTime The linger time for the feature.
	 * @param expDays The expiry days of the feature.
	 * 
	 * @ibm-api
	 */
	public License (String fName, String fVersion, String key, int dupGroup, int noOfLics, int lingTime, int[] expDays)
	{
		featureName = fName;
		featureVersion = fVersion;
		keyString 	 = key;
		duplicateGrouping = dupGroup;
		numberOfLicenses = noOfLics;
		lingerTime = lingTime;
		expiryDays = expDays;
	}

	/**
	 * Constructs a new license, using the specified feature name, and key string.
	 * @param fName The name of the license feature.
	 * @param key The key string of the license feature.
	 * @param dupGroup The duplicate grouping for the feature.
	 * @param noOfLics The number of licenses to checkout for the feature.
	 * @param lingTime The linger time for the feature.
	 * @param expDays The expiry days of the feature.
	 * 
	 * @ibm-api
	 */
	public License (String fName, String key, int dupGroup, int noOfLics, int lingTime, int[] expDays)
	{
		featureName = fName;
		keyString 	 = key;
		duplicateGrouping = dupGroup;
		numberOfLicenses = noOfLics;
		lingerTime = lingTime;
		expiryDays = expDays;
	}
	
	/**
	 * Checkout a license, if not already acquired.
	 * @throws LicenseException If a licensing problem occurs.
	 * @ibm-api
	 */
	public abstract void Out() throws LicenseException;
	
	/**
	 * Checkout a license, if not already acquired.
	 * @throws LicenseException If a licensing problem occurs.
	 * @ibm-api
	 */
	public abstract void Out_Name() throws LicenseException;

	/**
	 * Checkin a license, if already acquired.
	 * @throws LicenseException If a licensing problem occurs.
	 * @ibm-api
	 */
	public abstract void In() throws LicenseException;
	
	/**
	 * Checkin a license, if already acquired.
	 * @throws LicenseException If a licensing problem occurs.
	 * @ibm-api
	 */
	public abstract void In_Name() throws LicenseException;

	/**
	 * Checkout a license, if not already aquired. Do not check it in.
	 * @throws LicenseException If a licensing problem occurs.
	 * */
	public abstract void Validate_License() throws LicenseException;


	/**
	 * Force to no license wizard.
	 * @throws LicenseException If a licensing problem occurs.
	 * */
	public abstract void SetNoLicenseWizard() throws LicenseException;

	/**
	 * Returns the integer array for this feature.
	 * @ibm-api
	 */
	public int[] getFeature()
	{
		return featureArray;
	}
	
	/**
	 * Returns the key string for this feature.
	 * @ibm-api
	 */
	public String getKeyString()
	{
		return keyString;
	}

	/**
	 * Returns the duplicate grouping for this feature.
	 * @ibm-api
	 */
	public int getDuplicateGrouping()
	{
		return duplicateGrouping;
	}

	/**
	 * Returns the feature name for this license
	 * @ibm-api
	 */
	public String getFeatureName()
	{
		return featureName;
	}

	/**
	 * Returns the feature version for this license
	 * @ibm-api
	 */
	public String getFeatureVersion()
	{
		return featureVersion;
	}

	/**
	 * Returns the number of licenses for this feature.
	 * @ibm-api
	 */
	public int getNumberOfLicenses()
	{
		return numberOfLicenses;
	}
	
	/**
	 * Returns the linger time for this feature.
	 * @ibm-api
	 */
	public int getLingerTime()
	{
		return lingerTime;
	}

	/**
	 * Returns the expiry days for this feature.
	 * @ibm-api
	 */
	public int[] getExpiryDays()
	{
		return expiryDays;
	}
	
	/**
	 * Returns the license path for this feature.
	 * @ibm-api
	 */
	public String getLicensePath()
	{
		return licensePath;
	}

	/**
	 * Obtain the vendor string for the checkedout license(s). 
	 * @ibm-api
	 */
	public abstract String Obtain_VendorString_CheckedOut_License() throws LicenseException;
	
	/**
	 * Set the license path for this feature.
	 * @param licPath The license to be set.
	 * 
	 * @ibm-api
	 */
	public void setLicensePath(String licPath)
	{
		this.licensePath = licPath;
	}
}
