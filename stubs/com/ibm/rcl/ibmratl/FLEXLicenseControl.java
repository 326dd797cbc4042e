/*
 * Stand-in for com.ibm.rcl.ibmratl.FLEXLicenseControl, the FlexLM bridge of
 * IBM Rational Common Licensing (a native FlexLM client that no registry
 * serves). It has the members that LicenseControlFactory, FLEXLicense and
 * LicenseCheck call. There is no FlexLM client in this build, so it reaches
 * no licence server: every checkout and every query of a feature is refused
 * (LicenseServerUnreachableException, or LicenseNotAvailableException when no
 * licence path is given), whatever the licence path.
 */
package com.ibm.rcl.ibmratl;

public class FLEXLicenseControl implements LicenseControl {

	private static FLEXLicenseControl instance = null;

	private static String serverPortAtHost = null;

	private String licensePath;

	private String errorString = ""; //$NON-NLS-1$

	public FLEXLicenseControl(String licPath) throws LicenseException {
		this(null, licPath, null);
	}

	public FLEXLicenseControl(String licPath, int[] versionDate) throws LicenseException {
		this(null, licPath, versionDate);
	}

	public FLEXLicenseControl(String libPath, String licPath) throws LicenseException {
		this(libPath, licPath, null);
	}

	public FLEXLicenseControl(String libPath, String licPath, int[] versionDate) throws LicenseException {
		licensePath = licPath;
		instance = this;
	}

	public static FLEXLicenseControl getInstance() throws LicenseException {
		if (instance == null)
			throw new LicenseNotInitializedException("FlexLM license control not created"); //$NON-NLS-1$
		return instance;
	}

	public static void ignoreRegistrySettings(boolean bValue) throws LicenseException {
		// no registry is read by this stand-in
	}

	public static void useNodeLocked(boolean bValue) throws LicenseException {
		// no node-locked licence is read by this stand-in
	}

	public static void configureLicenseServerPortAtHostVals(String licPath) throws LicenseException {
		serverPortAtHost = licPath;
	}

	public static void checkServerVersion(String licPath) throws LicenseException {
		throw new LicenseServerUnreachableException("No FlexLM client: license server " + licPath + " not reached"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void addBorrowPluginLocation(String pName, String pVersion, String pPath) throws LicenseException {
		// licences are never borrowed through this stand-in
	}

	public static void removeBorrowPluginLocation(String pName, String pVersion) throws LicenseException {
		// licences are never borrowed through this stand-in
	}

	public static void initializeRCLLogging(String configFileLocation) throws LicenseException {
		// the native library's log is not there
	}

	public static void initializeRCLLogging(String configFileLocation, String strDLLLocation) throws LicenseException {
		// the native library's log is not there
	}

	public static boolean configureRCLLogging(String configFileLocation, String logFileLocation, String product,
			String version, int size, int logLevel, int traceLevel, int maxFiles, boolean enableLogging,
			boolean enableTracing) throws LicenseException {
		return false;
	}

	/**
	 * Refuses: no FlexLM client reaches a licence server here.
	 */
	private LicenseException refuse(License license) {
		String path = licensePath != null ? licensePath : serverPortAtHost;
		String feature = license != null ? license.getFeatureName() : null;
		if (path == null || path.isEmpty()) {
			errorString = "No license path given for feature " + feature; //$NON-NLS-1$
			return new LicenseNotAvailableException(this);
		}
		errorString = "No FlexLM client: license server " + path + " not reached for feature " + feature; //$NON-NLS-1$ //$NON-NLS-2$
		return new LicenseServerUnreachableException(this);
	}

	public void checkout(License license) throws LicenseException {
		throw refuse(license);
	}

	public void checkoutName(License license) throws LicenseException {
		throw refuse(license);
	}

	public void checkin(License license) throws LicenseException {
		// nothing is ever checked out
	}

	public void checkinname(License license) throws LicenseException {
		// nothing is ever checked out
	}

	public void validate_license(License license) throws LicenseException {
		throw refuse(license);
	}

	public String get_checkout_vendor_string(License license) throws LicenseException {
		throw refuse(license);
	}

	public void setNoLicenseWizard() throws LicenseException {
		// no wizard outside the workbench
	}

	@Override
	public void checkServerVersion(License license) throws LicenseException {
		throw refuse(license);
	}

	@Override
	public void setRetryForever(boolean retryForever) {
		// a refusal is final
	}

	@Override
	public void checkDisconnectedUsage(boolean disconnectedLicensing) {
		// nothing is ever checked out
	}

	@Override
	public void useManualHeartbeats() {
		// nothing is ever checked out
	}

	@Override
	public int doHeartbeat() {
		return -1;
	}

	@Override
	public void setHeartbeatListener(LicenseHeartbeatListener lhl) {
		// nothing is ever checked out
	}

	@Override
	public void setHeartbeatListenerIbmratl(LicenseHeartbeatListener lhl) {
		// nothing is ever checked out
	}

	@Override
	public String getErrorString() {
		return errorString;
	}

	@Override
	public String getVendorString(License f) {
		return null;
	}

	@Override
	public String[] getFeatureList() {
		return new String[0];
	}

	@Override
	public void setLicensePath(String licPath) throws LicenseException {
		licensePath = licPath;
	}

	@Override
	public FeatureInfo getFeatureInfo(String model) throws LicenseException {
		throw refuse(null);
	}

	@Override
	public FeatureInfo[] getFeatureUserInfo(String symbolicName) throws LicenseException {
		throw refuse(null);
	}

	@Override
	public String findDaemonForFeature(String fName) throws LicenseException {
		throw refuse(null);
	}

	@Override
	public boolean isFeatureAvailable(String licObj) throws LicenseException {
		return false;
	}

	@Override
	public String getLicenseFileSearchList() throws LicenseConfigurationException {
		return licensePath != null ? licensePath : ""; //$NON-NLS-1$
	}

	@Override
	public boolean getLicenseAvailability(String feature, int noOfLicsNeeded) throws LicenseException {
		return false;
	}
}
