package com.ibm.rcl.ibmratl;

public class FeatureInfo {
	private int			_expiryDays;
	private int			_isFloating;
	private int			_isAvailable;
	private int			_isUsed;
	private String 		_vendorString;
	private String 		_noticeString;

	// New data for object FeatureInfo
	// Flag stating whether the feature has been a demo feature
	private int _isDemo;
	
	// Flag stating whether the feature has been a node locked
	private int isNodeLocked;
	
	// Flag stating whether the feature has been a token based
	private int isTokenBased;
	
	// For token based, information of the feature along with the number of tokens
	private String szTokenFeature;
	
	// For token based, number of tokens in the feature
	private int iTokenCount;
	
	// For node locked, licensed file value
	private String szLicenseFile;
	
	// Information list of users who have checkedout the feature
	private UserInfo[] userInfoArray;
	
	
	
	/**
	 * Constructs a FeatureInfo for the specified feature.
	 * @param expDays The expiry days of the feature.
	 * @param isFloat 1 is the feature is a floating license, or 0 if it is fixed.
	 * @param isAvail 1 if the floating license is available, or 0 if it is not.
	 * @param inUse 1 if the floating license is currently in use, or 0 if it is not.
	 * @param venStr The vendor string.
	 * @param noticeStr The notice string.
	 * 
	 * @ibm-api
	 */
	public FeatureInfo(int expDays, int isFloat, int isAvail, int inUse,
					   String venStr, String noticeStr )
	{
			_expiryDays	 	= expDays;
			_isFloating	 	= isFloat;
			_isAvailable 	= isAvail;
			_isUsed			= inUse;
			_vendorString	= venStr;
			_noticeString	= noticeStr;
			
			this.setIsDemo(-1);
			this.setIsNodeLocked(-1);
			this.setIsTokenBased(-1);
			this.setTokenCount(-1);
			this.setTokenFeature(null);
			this.setLicenseFile(null);
			this.setUsersInfo(null);
	}

	
	/**
	 * Constructs a FeatureInfo for the specified feature.
	 * 
	 * @param expDays The expiry days of the feature.
	 * @param isFloat 1 is the feature is a floating license, or 0 if it is fixed.
	 * @param isAvail 1 if the floating license is available, or 0 if it is not.
	 * @param inUse 1 if the floating license is currently in use, or 0 if it is not.
	 * @param isDemo Is a demo feature
	 * @param iNodeLocked Is a node locked license
	 * @param iTokenBased Is a token feature
	 * @param iTokenCount Number of tokens in the feature
	 * @param tokenFeature Token feature details
	 * @param venStr The vendor string.
	 * @param noticeStr The notice string.
	 * @param licenseValue Node locked license feature file path
	 * @param userInfoArray List of users who have check out the feature
	 * 
	 * @ibm-api
	 */
	public FeatureInfo(int expDays, int isFloat, int isAvail, int inUse, int isDemo, 
			int iNodeLocked, int iTokenBased, int iTokenCount, String tokenFeature,
			String venStr, String noticeStr, String licenseValue,
			UserInfo[] userInfoArray )
	{
		this(expDays, isFloat, isAvail, inUse, venStr, noticeStr);
		this.setIsDemo(isDemo);
		this.setIsNodeLocked(iNodeLocked);
		this.setIsTokenBased(iTokenBased);
		this.setTokenCount(iTokenCount);
		this.setTokenFeature(tokenFeature);
		this.setLicenseFile(licenseValue);
		this.setUsersInfo(userInfoArray);
	}

	
	/**
	 * Constructs a FeatureInfo for the specified feature.
	 * @param expDays The expiry days of the feature.
	 * @param venStr The vendor string.
	 * 
	 * @ibm-api
	 */
	public FeatureInfo(int expDays, String venStr)
	{
			_expiryDays	 	= expDays;
			_isFloating	 	= 0;
			_isAvailable 	= 0;
			_isUsed			= 0;
			_vendorString	= venStr;
			_noticeString	= "";
			
			this.setIsDemo(-1);
			this.setIsNodeLocked(-1);
			this.setIsTokenBased(-1);
			this.setTokenCount(-1);
			this.setTokenFeature(null);
			this.setLicenseFile(null);
			this.setUsersInfo(null);
	}

	
	
	/**
	 * The expiry days for the feature.
	 * */
	public int getExpiryDays()
	{
		return _expiryDays;
	}
	
	/**
	 * Returns whether there is at least one token available to be checked out. Only relevant
	 * for tokenized licenses.
	 * @return 1 if at least one token is available, or 0 if there are no tokens available or
	 *         the feature is not tokenized. Note that you should be aware whether the feature
	 *         is tokenized by checking isTokenBased().
	 * */
	public int isAvailable()
	{
		return _isAvailable;
	}

	/**
	 * Returns whether the feature is tokenized, or if it is a fixed floating license.
	 * @return 1 if floating, or 0 if it is tokenized.
	 * */
	public int isFloating()
	{
		return _isFloating;
	}

	/**
	 * Returns whether or not the feature is in use. 
	 * @return 1 if the feature is in use, or 0 if it is not.
	 * */
	public int isUsed()
	{
		return _isUsed;
	}

	/**
	 * Returns the vendor string
	 * */
	public String getVendorString()
	{
		return _vendorString;
	}

	/**
	 * Returns the notice string
	 * */
	public String getNoticeString()
	{
		return _noticeString;
	}

	/**
	 * Returns the user's information
	 * @return User's information
	 * */
	public UserInfo[] getUsersInfo() {
		return userInfoArray;
	}

	/**
	 * Sets the user's information
	 * */
	private void setUsersInfo(UserInfo[] userInfoArray) {
		this.userInfoArray = userInfoArray;
	}
	
	/**
	 * Sets the feature's license feature file path
	 * @param szLicenseFile feature's license feature file path
	 * */
	private void setLicenseFile(String szLicenseFile) {
		this.szLicenseFile = szLicenseFile;
	}

	/**
	 * Returns the feature's license feature file path
	 * @return feature's license feature file path
	 * */
	public String getLicenseFile() {
		return szLicenseFile;
	}

	/**
	 * Sets whether a feature is has a demo license
	 * */
	private void setIsDemo(int _isDemo) {
		this._isDemo = _isDemo;
	}

	/**
	 * Returns whether the feature is a demo license
	 * @return 1 if the feature is a demo license, or 0 if it is not
	 * */
	public int getIsDemo() {
		return _isDemo;
	}

	/**
	 * Sets whether a feature is has node locked license
	 * @param isNodeLocked Is node locked
	 * */
	private void setIsNodeLocked(int isNodeLocked) {
		this.isNodeLocked = isNodeLocked;
	}

	/**
	 * Returns whether the feature is a node locked license
	 * @return 1 if the feature is node locked, or 0 if it is not
	 * */
	public int getIsNodeLocked() {
		return isNodeLocked;
	}

	/**
	 * Sets whether a feature is has token based license
	 * @param isTokenBased Is token based
	 * */
	private void setIsTokenBased(int isTokenBased) {
		this.isTokenBased = isTokenBased;
	}

	/**
	 * Returns whether the feature is a token based license
	 * @return 1 if the feature is token based, or 0 if it is not
	 * */
	public int isTokenBased() {
		return isTokenBased;
	}

	/**
	 * Sets the feature's token feature details
	 * @param szTokenFeature feature's token feature details
	 * */
	private void setTokenFeature(String szTokenFeature) {
		this.szTokenFeature = szTokenFeature;
	}

	/**
	 * Returns the feature's token feature details
	 * @return String feature's token feature details
	 * */
	public String getTokenFeature() {
		return szTokenFeature;
	}
	
	/**
	 * Sets the feature's token count
	 * @param iTokenCount feature's token count
	 * */
	private void setTokenCount(int iTokenCount) {
		this.iTokenCount = iTokenCount;
	}

	/**
	 * Returns the feature's token count
	 * @return the number of tokens in the feature
	 * */
	public int getTokenCount() {
		return iTokenCount;
	}
}
