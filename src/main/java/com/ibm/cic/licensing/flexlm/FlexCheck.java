package com.ibm.cic.licensing.flexlm;

import com.ibm.cic.licensing.common.core.ILicenseCheckProvider;
import com.ibm.cic.licensing.common.util.LicPlatformUtils;
import com.ibm.cic.licensing.common.util.LicUserUtils;
import com.ibm.cic.licensing.common.util.LicensePolicyData;
import com.ibm.cic.licensing.common.util.LicenseStatus;
import com.ibm.cic.licensing.common.util.Logger;
import com.ibm.cic.licensing.common.util.PolicyManager;
import com.ibm.cic.licensing.common.util.ProductInformation;
import com.ibm.icu.text.DateFormat;
import com.ibm.rcl.ibmratl.FeatureInfo;
import com.ibm.rcl.ibmratl.License;
import com.ibm.rcl.ibmratl.LicenseBadServerVersionException;
import com.ibm.rcl.ibmratl.LicenseControl;
import com.ibm.rcl.ibmratl.LicenseControlFactory;
import com.ibm.rcl.ibmratl.LicenseException;
import com.ibm.rcl.ibmratl.LicenseNotAvailableException;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class FlexCheck implements ILicenseCheckProvider {
	private static FlexUsageData flexusagedata = null;
	private static LicenseControl licControl=null;
	private static boolean bInitialized = false;
	
	public static final long ONE_DAY_IN_MILISEC = 1000*60*60*24; //1000(sec)*60(min)*60(hour)*24(hours)
	public static final long THREE_DAYS_IN_MILLISEC = 3*ONE_DAY_IN_MILISEC;
	
	static {
		try {			
			String strConfigFileLocation = LicPlatformUtils.getEnvironmentVariable("RCL_LOG_CONFIG_PATH");
			
			LicenseControlFactory.initializeRCLLogging(strConfigFileLocation);
			LicenseControlFactory.ignoreRegistrySettings(true);
			initializeLicenseControl();
		} catch (LicenseException e) {
			Logger.trace("LicenseException caught in FlexCheck static init code!", e);			
		} catch (ArrayIndexOutOfBoundsException ae){
			Logger.trace("ArrayIndexOutOfBoundsException caught in FlexCheck static init code!", ae);			
		}
	}
	
	/**
	 * called by FlexCheck's static block
	 * clients should use getLicenseControl()
	 * if caught exceptions are thrown here then static block in this class has to be revised too. 
	 * see {@link FlexCheck#getLicenseControl()}
	 * @throws LicenseException
	 */
	private static void initializeLicenseControl() throws LicenseException {
		if (Logger.isTracing(Logger.DEBUG_METHODS)) {
			Logger.logNtrace("Intializing license control object....");
		}
		
		String licPath = PolicyManager.getFlexLicensePath( PolicyManager.getFlexServers());
		if(!licPath.isEmpty() ){
			licControl = LicenseControlFactory.getLicenseControl(licPath);
			if (Logger.isTracing(Logger.DEBUG_METHODS)) {
				Logger.logNtrace("license control created with lic path="+licPath);
			}
		}else{
			licControl = LicenseControlFactory.getLicenseControl(null);
			if (Logger.isTracing(Logger.DEBUG_METHODS)) {
				Logger.logNtrace("license control created with lic path=null");
			}
		}
		licControl.setRetryForever(true);
		licControl.useManualHeartbeats();
		bInitialized = true;
	}

	
	/**
	 * use this to get the license control object from other classes
	 * 
	 * @return the cached LicenseControl object, created on first use;
	 * null if it could not be created
	 */
	public static LicenseControl getLicenseControl() {
		try {
			if(licControl==null){
				initializeLicenseControl();
			}			
		} catch (LicenseException e) {
			Logger.logNtrace(Logger.ERROR, "License exception while getting license control", e);
			return null;
		}
		return licControl;
	}	

	public synchronized LicenseStatus checkout(ProductInformation pi) {		
		Logger.trace("FlexCheck: entered checkout call");	
		int[] expiryDate = new int[1];		
		License lic1 = null;		
		LicenseStatus licstatus = new LicenseStatus(pi);
		pi.setLicenseStatus(licstatus);
		licstatus.setLocalizedLicenseType(com.ibm.cic.licensing.common.core.Messages.LicenseType_Floating);
				
		
		try {	
			//If initialization was not successful this should attempt to reinitialize it.
			if(!bInitialized){
	  			Logger.trace("Not initialized. Try intializing now...");
				initializeLicenseControl();
			}
			
			String flexLicensePath = PolicyManager
					.getFlexLicensePath(PolicyManager.getFlexServers());
			Logger.trace("Setting License server path as: " + flexLicensePath);
			FlexCheck.getLicenseControl().setLicensePath(flexLicensePath);

			lic1 = getPiLicense(pi);			
			lic1.SetNoLicenseWizard();
			Logger.trace("FlexCheck: before call lic1.Out_Name()");
			lic1.Out_Name();
			Logger.trace("FlexCheck: after call lic1.Out_Name()");			
			TLHeartbeatListener.registerToUserActivityListener();	
							
			expiryDate = lic1.getExpiryDays();					
			
			licstatus.setLicenseGranted(true);
			licstatus.setLicensesCount(1);
			licstatus.setDaysToExpire(expiryDate[0]);
			licstatus.setExpireDateString();
			
			licstatus.setStatusCode(0);
			licstatus.setLocalizedStatusString(com.ibm.cic.licensing.common.core.Messages.Key_Available);
			//lets find if it is expiring soon
			final int daysToExpire = expiryDate[0];
			
			if(LicenseStatus.isExpiringSoon(daysToExpire)){
				licstatus.setStatusCode(1); //expiring
				licstatus.setLicenseWillExpire(true);
				licstatus.setLocalizedStatusString(NLS.bind(com.ibm.cic.licensing.common.core.Messages.Key_Expires_In_Days, String.valueOf(daysToExpire)));
			}				
			
			pi.setLicense(lic1);		
			Logger.trace("FlexCheck: success exit with licstatus isLicenseGranted: "
					+ licstatus.isLicenseGranted());			
			recordLastUsage(pi);
		} catch (LicenseBadServerVersionException e1) {
			Logger.trace("LicenseBadServerVersionException caught in checkout calls", e1);
			licstatus.setLicenseGranted(false);
			licstatus.setErrException(e1);
			licstatus.setErrMsg(e1.getLicenseError());
			licstatus.setStatusCode(5);

		} catch (LicenseException e1) {
			Logger.trace(e1.getLicenseError());
			final String errMsg = e1.getLicenseError();
			//if cannot connect to license sever, try get status from last known license usage record
			if (  (errMsg.indexOf("-96")>0 || errMsg.indexOf("-95")>0 || errMsg.indexOf("-15")>0) && isEligibleForDisconnectedUse(pi)) {
				licstatus.setLicenseGranted(true);
				licstatus.setLicenseWillExpire(true);
				licstatus.setStatusCode(4); //disconnected
				licstatus.setLocalizedStatusString(com.ibm.cic.licensing.common.core.Messages.Running_Disconnected_Mode);
				pi.setLicenseStatus(licstatus);
				if (Logger.isTracing(Logger.DEBUG_METHODS)) {
					Logger.logNtrace(pi.getProductName()+"is running in disconnected mode");
				}
				return licstatus;
			} 
			Logger.trace("LicenseException caught in checkout calls", e1);
			licstatus.setLicenseGranted(false);
			licstatus.setErrException(e1);
			licstatus.setErrMsg(e1.getLocalizedMessage());
			licstatus.setStatusCode(2); //not available
			licstatus.setLocalizedStatusString(com.ibm.cic.licensing.common.core.Messages.Key_Not_Available);
			Logger.trace("FlexCheck: error exit with licstatus isLicenseGranted: "
							+ licstatus.isLicenseGranted());

		} catch (Exception e){			
			licstatus.setStatusCode(2);
			licstatus.setLocalizedStatusString(com.ibm.cic.licensing.common.core.Messages.Key_Not_Available);
			licstatus.setErrException(e);
			licstatus.setErrMsg(e.getLocalizedMessage());
			pi.setLicenseStatus(licstatus);
			Logger.trace("Exception caught in checkout calls", e);
			Logger.trace("FlexCheck: error exit with licstatus isLicenseGranted: "
							+ licstatus.isLicenseGranted());
		}
		return licstatus;
	}
 
	/**
	 * for flexlm licenses, the status checking is done by try check out, if
	 * success then is valid, even from the perspective that it can be valid
	 * from the time avenue - beginning time could be in future, or ending time 
	 * still has time to expire yet.
	 * 
	 * clients has to use this method carefully. 
	 * 
	 * calling this method will check out this license and
	 * will have to call {@code checkin} if the accessing license object is to be
	 * freed relative soonly.
	 * 
	 * @param pi
	 * @return
	 */
	public LicenseStatus checkStatus(ProductInformation pi) {
		return checkStatusFromTestCheckOut(pi);
	}

	private void recordLastUsage(ProductInformation pi) {
		pi.setFlexLastUsageTime(String.valueOf((new Date()).getTime()));
	}

	private boolean isEligibleForDisconnectedUse(ProductInformation pi) {
		try{
			LicenseStatus licstatus = (LicenseStatus)pi.getLicenseStatus(); //at this point it is unavailable
			FlexUsageData flexusagedata = FlexCheck.getFlexUsageData();
			
			FlexUsageData.AbstractData[] offeringdatas = flexusagedata.getRoot().getChildren();
			for(int i=0; i< offeringdatas.length; i++){
				final FlexUsageData.OfferingTagData offeringdata = (FlexUsageData.OfferingTagData) offeringdatas[i];
				if( pi.getProductId().equalsIgnoreCase(  offeringdata.getId() )  && pi.getProductVersion().equals(  offeringdata.getVersion() ) ) {
					String lasttime = offeringdata.getLastUseData().getTime();				
					try{
						long lasttime_l = Long.valueOf(lasttime);
						long nowtime_l = (new Date()).getTime();
						if (nowtime_l - lasttime_l < THREE_DAYS_IN_MILLISEC ) {	//help out disconnected use						
							if(licstatus!=null){
								Date expireDate = new Date(lasttime_l+THREE_DAYS_IN_MILLISEC);
								DateFormat dateFormat; 
								dateFormat = DateFormat.getDateInstance();
						
								licstatus.setExpireDateString( dateFormat.format(expireDate) );												
								float timeleft = (float)(expireDate.getTime() -nowtime_l);
								final int daysToExpire = (int) Math.ceil(timeleft/((float)ONE_DAY_IN_MILISEC));
								licstatus.setDaysToExpire(daysToExpire);
							}
							return true;
						}
					} catch (NumberFormatException e){
						Logger.logNtrace("FlexCheck.isEligibleForDisconnectedUse() number format error",e);						
					}
				}				
			}			
			return false;
		} catch (Exception e){
			return false;
		}
	}
	
	private static FlexUsageData parseFlexUsageDataFile(){
		if(flexusagedata!=null){
			return flexusagedata;
		}		
		FlexUsageDataParser parser = new FlexUsageDataParser();		
		String fullPath = getFlexUsageDataPath();
		parser.parse(fullPath);
		return  parser.getFlexUsageData();
	}
	
	/**
	 * 
	 * @return {@link FlexUsageData}
	 */
	public static FlexUsageData getFlexUsageData(){
		if(flexusagedata==null){
			return parseFlexUsageDataFile();
		}
		return flexusagedata;
	}
	
	/**
	 * 
	 * @return the platform specific path for the flex usage data file
	 */
	public static String getFlexUsageDataPath(){		
		return LicUserUtils.getRuntimeFlexlmTSFile().toOSString();	
	}	

	public boolean canHandle(String lictype) {
		if (lictype!=null && lictype.equalsIgnoreCase("FLEX")  ) {
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param pi
	 * @return
	 */
	private synchronized LicenseStatus checkStatusFromTestCheckOut(ProductInformation pi){
		if(pi.getLicense()!=null){
			return pi.getLicenseStatus(); //return cached status
		}
		LicenseStatus licstatus = checkout(pi);
		License lic = (License)pi.getLicense(); 
		if(lic!=null){		
			try {
				lic.In_Name();			
				TLHeartbeatListener.deRegisterToUserActivityListener();
			} catch (LicenseException e) {
				if (Logger.isTracing(Logger.DEBUG_EXCEPTIONS)) {
					Logger.logNtrace(pi.getProductName()+" check in failed in status check", e);
				}
			}
		}		
		licstatus.setLicenseGranted(false);
		pi.setLicense(null);
		pi.setLicenseStatus(licstatus);
		return licstatus;
	}
	
	/**
	 * calling checking may lead to real usage of the license (check out) or
	 * just test the license (use of status check) , either way, clients have to
	 * call this method to release the same license object it used for checking
	 * out.
	 * 
	 * calling this method triggered the RCL check in call to the flexlm server
	 */
	public synchronized boolean checkin(ProductInformation pi){		
		try{	
			Object lic = pi.getLicense();
			if (lic!=null && lic instanceof License){
				((License)lic).In_Name();
				TLHeartbeatListener.deRegisterToUserActivityListener();
			}
			return true;
		} catch (LicenseException e1) {
			Logger.trace("LicenseException caught in FlexCheck checkin!", e1);			
			return false;
		} 				
	}
	
	/**
	 * 
	 * @param feature license feature or externalID
	 * @param version plain version number
	 * @return
	 */
	public static License getLicense(String licsource, String feature, String version) {		
		License lic = null;
		
		int[] expiryDate = new int[1];	
		
		if (Logger.isTracing(Logger.DEBUG_METHODS)) {
			Logger.trace("FlexCheck getLicense for feature: " + feature
					+ " version: " + version);
		}

		try {			
			lic = LicenseControlFactory.newLicense(feature, version, 4,	System.getProperty("user.name"), 1, 0, expiryDate);
			Logger.trace("LicenseControlFactory.newLicense for " + feature + ", " + version + " called");			
		} catch (LicenseException e) {
			Logger.trace("LicenseException caught in LicenseControlFactory.newLicense for " + feature + ", " + version, e);
		 
		}					
		
		return lic;
	}	
	
	private static License getPiLicense(ProductInformation pi){
		String licsource = PolicyManager.getLicSource();
		String feature = pi.getFlexFeatureId();
		String version = fixFlexVersion(pi.getFlexVersionId());
		return getLicense(licsource, feature, version);
	}
	
	/*keeps only the digits and the first dot so the version
	*parses as a floating number
	*/
	private static String fixFlexVersion(String flexVersionId) {
		try {
			Float.valueOf(flexVersionId);
			return flexVersionId;
		} catch (NumberFormatException e) {
			int strlen = flexVersionId.length();
			StringBuffer sb = new StringBuffer(strlen);
			char c;
			boolean metdot= false;
			for (int i=0;i<strlen;i++){
				c = flexVersionId.charAt(i);
				if ( Character.isDigit(c) ){
					sb.append(c);
				} else if ( ( c == '.' )  && (!metdot) ) {
					sb.append(c); 
					metdot = true;
				}
			}
			
			Logger.trace("flexVersionId was converted to a valid floating number: "+ sb);			
			
			return sb.toString();
			
		}			
	}
	
	public IStatus testConnection(ProductInformation pi, String serverName, String portNum){
		IStatus status = null;
		String pluginID = FlexlmPlugin.getDefault().getBundle().getSymbolicName();
		
		try{
			Logger.logNtrace("Testing license server connection: "+serverName +":"+portNum);
			LicensePolicyData.ServerData serverdata = new LicensePolicyData.ServerData( serverName, portNum );
			String flexServer = PolicyManager.getFlexSvrStr( serverdata );
			Logger.logNtrace("Server path="+flexServer);
			LicenseControl licControl = LicenseControlFactory.getLicenseControl( flexServer);
			licControl.setLicensePath( flexServer);
			FeatureInfo  featInfo = licControl.getFeatureInfo( pi.getFlexFeatureId());
			if (featInfo != null)
				status = new Status(IStatus.INFO, pluginID, IStatus.OK, NLS.bind(com.ibm.cic.licensing.common.core.Messages.LicenseServerAvailable, pi.getProductName()), null);		
		}
		catch (LicenseNotAvailableException e) {
			Logger.logNtrace(Logger.ERROR, "License not available or server not reachable.", e);
			status = new Status(IStatus.WARNING, pluginID, 2, NLS.bind(com.ibm.cic.licensing.common.core.Messages.LicenseServerNotAvailableNoKey, pi.getProductName()), null);
		}
		catch (Exception e) {
			Logger.logNtrace(Logger.ERROR, "Error during testing connetion with flex license server.", e);
			status = new Status(IStatus.WARNING, pluginID, 2, NLS.bind(com.ibm.cic.licensing.common.core.Messages.LicenseServerNotAvailable, pi.getProductName()), null);
		}
		return status;
	}
	
	//The license location is not needed for flex licenses.
	public LicenseStatus checkStatus(ProductInformation pi, String licenseLocation){
		 LicenseStatus ls = checkStatus(pi);
		 return ls;
	 }
	
	public boolean configureRCLLogging(String configFileLocation, String logFileLocation, String product, String version, int size, int logLevel, int traceLevel, int maxFiles, boolean enableLogging, boolean enableTracing){
    	boolean bIsConfigurationSucessful = false;
    	
    	try {
    		bIsConfigurationSucessful = LicenseControlFactory.configureRCLLogging(configFileLocation, logFileLocation, product, version, size, logLevel, traceLevel, maxFiles, enableLogging, enableTracing);
		} catch (LicenseException e) { //reported as unsuccessful
		}
    	return bIsConfigurationSucessful;
	}
	
}
