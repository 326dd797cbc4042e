package com.ibm.rcl.ibmratl;

/**
 * Represents the factory for the licensing control.
 * 
 * 
 */
public class LicenseControlFactory
{
	private static LicenseControl control = null;
	private static final String USER_NAME_AND_SESSION_ID_SEPARATOR = "#@%$@#";	
	
    /**
     * Ignore seting in registry
     * @param bValue
     * @throws LicenseException
     */
    public static synchronized void ignoreRegistrySettings(boolean bValue) throws LicenseException {
    	FLEXLicenseControl.ignoreRegistrySettings(bValue);
    }

    /**
     * use node locked
     * @param bValue
     * @throws LicenseException
     */
    public static synchronized void useNodeLocked(boolean bValue) throws LicenseException {
    	FLEXLicenseControl.useNodeLocked(bValue);
    }
    
    /**
     * configure the license server port@host values.
     * @param licPath license path
     * @throws LicenseException
     */
    public static synchronized void configureLicenseServerPortAtHostVals(String licPath) throws LicenseException {
    	FLEXLicenseControl.configureLicenseServerPortAtHostVals(licPath);
    }

    /**
     * Check the server version
     * @param licPath license path
     * @throws LicenseException
     */
    public static synchronized void checkServerVersion(String licPath) throws LicenseException {
    	FLEXLicenseControl.checkServerVersion(licPath);
    }

    /**
     * Gets the License Control
     * @param licPath
     * @param versionDate
     * @return the licensing control object.
     * @throws LicenseException
     */
    public static synchronized LicenseControl getLicenseControl(String licPath, int[] versionDate) throws LicenseException
    {		
		if (control == null)
			try
			{
				control = new FLEXLicenseControl(licPath, versionDate);
			}
			catch (LicenseConfigurationException e)
			{
				throw e;
			}		
		return control;
    }
	
    /**
     * Gets the License Control
     * @param licPath
     * @return the license control object.
     * @throws LicenseException
     */
    public static synchronized LicenseControl getLicenseControl(String licPath) throws LicenseException
	{		
		if (control == null)
			try
			{
				control = new FLEXLicenseControl(licPath);
			}
			catch (LicenseException e)
			{
				throw e;
			}		
		return control;
	}

    /**
     * Gets the License Control
     * @param libPath
     * @param licPath
     * @param versionDate
     * @return the license control object.
     * @throws LicenseException
     */
    public static synchronized LicenseControl getLicenseControl(String libPath, String licPath, int[] versionDate) throws LicenseException
    {		
		if (control == null)
			try
			{
				control = new FLEXLicenseControl(libPath, licPath, versionDate);
			}
			catch (LicenseException e)
			{
				throw e;
			}		
		return control;
    }
	
    /**
     * Gets the License Control
     * @param libPath
     * @param licPath
     * @return the license control object.
     * @throws LicenseException
     */
    public static synchronized LicenseControl getLicenseControl(String libPath, String licPath) throws LicenseException
	{		
		if (control == null)
			try
			{
				control = new FLEXLicenseControl(libPath, licPath);
			}
			catch (LicenseException e)
			{
				throw e;
			}		
		return control;
	}

    /**
     * Creates a new license without validating the input
     * @param f
     * @param key
     * @param dupGroup
     * @param numberOflicenses
     * @param lingerTime
     * @param expiryDays
     * @return license object
     */
    public static License newLicense(int[] f, String key, int dupGroup, 
			int numberOflicenses, int lingerTime, int[] expiryDays)
	{
		License lic = new FLEXLicense(f, key, dupGroup, numberOflicenses, lingerTime, expiryDays); 
		return lic;		
	}
    
    
    /**
     * Creates a new license
     * @param f featureName
     * @param userName Username of the person checking out the feature
     * @param key featureVersion order number
     * @param dupGroup duplicate-grouping for the particular features that have been passed. The possible values are as follows: 
     * <ul>
     * <li>TL_NO_DUPLICATE	- Disallow any kind of duplicates
     * <li>TL_UHD_DUPLICATE	- Allow User, Host, and Display duplicates
     * <li>TL_V_DUPLICATE		- Allow Vendor Defined duplicates
     * <li>TL_UHDV_DUPLICATE	- Allow User, Vendor Defined, Host, and Display duplicates
     * <li>TL_UH_DUPLICATE	- Allow User and Host duplicates
     * <li>TL_U_DUPLICATE		- Allow User duplicates
     * </ul>
	 * @param numberOfLicenses number of licenses
     * @param lingerTime time of linger to be provided
     * @param expiryDays feature expiry days
     * @return license object
     * @throws LicenseException Exception if invalid input has been passed
     */
    public static License newLicense(int[] f, String userName, String key, int dupGroup, 
			int numberOfLicenses, int lingerTime, int[] expiryDays) throws LicenseException
	{
    	if(f == null)
    		throw new LicenseInvalidInputException("Invalid feature details");
    	
    	if(key == null || key.length() == 0)
    		throw new LicenseInvalidInputException("Invalid key");
    	
    	if(userName == null)
    		throw new LicenseInvalidInputException("User Name null");

    	if(dupGroup < 0 || numberOfLicenses < 0 || lingerTime < 0)
    		throw new LicenseInvalidInputException("dupGroup or numberOfLicenses or lingerTime" +
    				"should be greater than 0.");
	
    	key = userName + USER_NAME_AND_SESSION_ID_SEPARATOR + key;
    	
		License lic = new FLEXLicense(f, key, dupGroup, numberOfLicenses, lingerTime, expiryDays); 
		return lic;		
	}

    /**
     * Creates a new license
     * @param feature_name name of the feature
     * @param key key to be used for the feature
     * @param dupGroup duplicate-grouping for the particular features that have been passed. The possible values are as follows: 
     * <ul>
     * <li>TL_NO_DUPLICATE	- Disallow any kind of duplicates
     * <li>TL_UHD_DUPLICATE	- Allow User, Host, and Display duplicates
     * <li>TL_V_DUPLICATE		- Allow Vendor Defined duplicates
     * <li>TL_UHDV_DUPLICATE	- Allow User, Vendor Defined, Host, and Display duplicates
     * <li>TL_UH_DUPLICATE	- Allow User and Host duplicates
     * <li>TL_U_DUPLICATE		- Allow User duplicates
     * </ul>
     * @param numberOfLicenses Number of licenses checked out
     * @param lingerTime LingerTime to be provided
     * @param expiryDays Expiry days of the feature
     * @return License object
     * @throws LicenseException LicenseException
     */
    public static License newLicense(String feature_name, String key, int dupGroup, 
			int numberOfLicenses, int lingerTime, int[] expiryDays) throws LicenseException
	{
    	if(feature_name == null || feature_name.length() == 0)
    		throw new LicenseInvalidInputException("Invalid feature name");
    	
    	if(key == null || key.length() == 0)
    		throw new LicenseInvalidInputException("Invalid key");
    	
		License lic = new FLEXLicense(feature_name, key, dupGroup, numberOfLicenses, lingerTime, expiryDays); 
		return lic;		
	}
	
    /**
     * Creates a new license
     * @param feature_name featureName
     * @param feature_version featureVersion orderNo
     * @param dupGroup duplicate-grouping for the particular features that have been passed. The possible values are as follows: 
     * <ul>
     * <li>TL_NO_DUPLICATE	- Disallow any kind of duplicates
     * <li>TL_UHD_DUPLICATE	- Allow User, Host, and Display duplicates
     * <li>TL_V_DUPLICATE		- Allow Vendor Defined duplicates
     * <li>TL_UHDV_DUPLICATE	- Allow User, Vendor Defined, Host, and Display duplicates
     * <li>TL_UH_DUPLICATE	- Allow User and Host duplicates
     * <li>TL_U_DUPLICATE		- Allow User duplicates
     * </ul>
     * @param key key to be used for validation
     * @param numberOfLicenses number of licenses checked out
     * @param lingerTime lingerTime to be provided
     * @param expiryDays Expiry days of the feature
     * @return License object
     * @throws LicenseException LicenseException
     */
    public static License newLicense(String feature_name, String feature_version, int dupGroup, String key, 
			int numberOfLicenses, int lingerTime, int[] expiryDays) throws LicenseException
	{
    	if(feature_name == null || feature_name.length() == 0)
    		throw new LicenseInvalidInputException("Invalid feature name");

    	if(feature_version == null || feature_version.length() == 0)
    		throw new LicenseInvalidInputException("Invalid feature version");
    	
    	if(key == null || key.length() == 0)
    		throw new LicenseInvalidInputException("Invalid key");
    		
		License lic = new FLEXLicense(feature_name, feature_version, key, dupGroup, numberOfLicenses, lingerTime, expiryDays); 
		return lic;		
	}

    /**
     * Creates a new license
     * @param feature_name featureName
     * @param feature_version featureVersion orderNo
     * @param userName Username of the person checking out the feature
     * @param key key to be used for validation
     * @param dupGroup duplicate-grouping for the particular features that have been passed. The possible values are as follows: 
     * <ul>
     * <li>TL_NO_DUPLICATE	- Disallow any kind of duplicates
     * <li>TL_UHD_DUPLICATE	- Allow User, Host, and Display duplicates
     * <li>TL_V_DUPLICATE		- Allow Vendor Defined duplicates
     * <li>TL_UHDV_DUPLICATE	- Allow User, Vendor Defined, Host, and Display duplicates
     * <li>TL_UH_DUPLICATE	- Allow User and Host duplicates
     * <li>TL_U_DUPLICATE		- Allow User duplicates
     * </ul>
     * @param numberOfLicenses number of licenses checked out
     * @param lingerTime LingerTime to be provided
     * @param expiryDays Expiry days of the feature
     * @return License object
     * @throws LicenseException LicenseException
     */
    public static License newLicense(String feature_name, String feature_version, String userName, String key, 
			int dupGroup, int numberOfLicenses, int lingerTime, int[] expiryDays) throws LicenseException
	{
    	if(feature_name == null || feature_name.length() == 0)
    		throw new LicenseInvalidInputException("Invalid feature name");

    	if(feature_version == null || feature_version.length() == 0)
    		throw new LicenseInvalidInputException("Invalid feature version");
    	
    	if(key == null || key.length() == 0)
    		throw new LicenseInvalidInputException("Invalid key");
    	
    	key = userName + USER_NAME_AND_SESSION_ID_SEPARATOR + key;
    	
		License lic = new FLEXLicense(feature_name, feature_version, key, dupGroup, numberOfLicenses, lingerTime, expiryDays); 
		return lic;		
	}
    
    /**
     * Creates a new license
     * @param feature_name featureName
     * @param userName Username of the person checking out the feature
     * @param key featureVersion orderNo
     * @param dupGroup duplicate-grouping for the particular features that have been passed. The possible values are as follows: 
     * <ul>
     * <li>TL_NO_DUPLICATE	- Disallow any kind of duplicates
     * <li>TL_UHD_DUPLICATE	- Allow User, Host, and Display duplicates
     * <li>TL_V_DUPLICATE		- Allow Vendor Defined duplicates
     * <li>TL_UHDV_DUPLICATE	- Allow User, Vendor Defined, Host, and Display duplicates
     * <li>TL_UH_DUPLICATE	- Allow User and Host duplicates
     * <li>TL_U_DUPLICATE		- Allow User duplicates
     * </ul>
	 * @param numberOfLicenses number of licenses
     * @param lingerTime time of linger to be provided
     * @param expiryDays feature expiry days
     * @return license object
     * @throws LicenseException Exception if invalid input has been passed
     */
    public static License newLicense(String feature_name, String userName, String key, int dupGroup, 
			int numberOfLicenses, int lingerTime, int[] expiryDays) throws LicenseException
	{
    	if(feature_name == null || feature_name.length() == 0)
    		throw new LicenseInvalidInputException("Invalid feature name");
    	
    	if(key == null || key.length() == 0)
    		throw new LicenseInvalidInputException("Invalid key");
    	
    	if(userName == null)
    		throw new LicenseInvalidInputException("User Name null");
    	
    	key = userName + USER_NAME_AND_SESSION_ID_SEPARATOR + key;
    	
		License lic = new FLEXLicense(feature_name, key, dupGroup, numberOfLicenses, lingerTime, expiryDays); 
		return lic;		
	}
    
    /**
     * Adds Borrow plugin location
     * @param pName plugin name
     * @param pVersion plugin version
     * @param pPath plugin location
     * @throws LicenseException LicenseException
     */
    public static synchronized void addBorrowPluginLocation(String pName, String pVersion, String pPath) throws LicenseException
    {
    	FLEXLicenseControl.addBorrowPluginLocation(pName, pVersion, pPath);
    }

    /**
     * Removes BorrowPlugin location
     * @param pName plugin name
     * @param pVersion plugin version
     * @throws LicenseException LicenseException
     */
    public static synchronized void removeBorrowPluginLocation(String pName, String pVersion) throws LicenseException
    {
    	FLEXLicenseControl.removeBorrowPluginLocation(pName,pVersion);
    }

    /**
     * Initialize Logging
     * @param configFileLocation configuration file location
     * @throws LicenseException LicenseException
     */
    public static synchronized void initializeRCLLogging(String configFileLocation) throws LicenseException
    {
    	FLEXLicenseControl.initializeRCLLogging(configFileLocation);
    }
    
    /**
     * Initialize Logging
     * @param configFileLocation configuration file location
     * @param strDLLLocation location of the DLL
     * @throws LicenseException LicenseException
     */
    public static synchronized void initializeRCLLogging(String configFileLocation, String strDLLLocation) throws LicenseException
    {
    	FLEXLicenseControl.initializeRCLLogging(configFileLocation, strDLLLocation);
    }

    /**
     * Configure RCL Logging
     * @param configFileLocation
     * @param logFileLocation
     * @param product
     * @param version
     * @param size
     * @param logLevel
     * @param traceLevel
     * @param maxFiles
     * @param enableLogging
     * @param enableTracing
     * @return If succesful returns true else false.
     * @throws LicenseException LicenseException
     */
    public static synchronized boolean configureRCLLogging
    							(
    							String configFileLocation,
    							String logFileLocation,
    							String product,
    							String version,
    							int size,
    							int logLevel,
    							int traceLevel,
    							int maxFiles,
    							boolean enableLogging,
    							boolean enableTracing
    							) throws LicenseException
    {
    	return FLEXLicenseControl.configureRCLLogging
    						(
    						configFileLocation,
    						logFileLocation,
    						product,
    						version,
    						size,
    						logLevel,
    						traceLevel,
    						maxFiles,
    						enableLogging,
    						enableTracing
    						);
    }
}
