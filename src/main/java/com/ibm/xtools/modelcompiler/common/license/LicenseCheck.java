package com.ibm.xtools.modelcompiler.common.license;

import com.ibm.rcl.ibmratl.AuthorizedUserLicenseChecker;
import com.ibm.rcl.ibmratl.License;
import com.ibm.rcl.ibmratl.LicenseControl;
import com.ibm.rcl.ibmratl.LicenseControlFactory;
import com.ibm.rcl.ibmratl.LicenseException;
import com.ibm.rcl.ibmratl.LicenseInvalidInputException;
import com.ibm.rcl.ibmratl.RCLLogger;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Validates a license string whose prefix picks the check. `flex:` configures a shared
 * `LicenseControl`, checks out a license and keeps it for `release`. `key:` and `int:` hand the
 * rest of the string to `AuthorizedUserLicenseChecker`. Null, empty or unprefixed input throws
 * `LicenseInvalidInputException`. All logging goes through `RCLLogger.messages`, which
 * `setMessageList` hands a list to.
 */
public class LicenseCheck {
  /** Feature ID */
  static final String FLEXID = "ibmrsart";

  /** Feature version */
  static final String FLEXVERSION = "7.50";

  /** Prefixes for using Flex vs LUM */
  static final String FLEX_PREFIX = "flex:";
  /**
   * Each prefix is stripped before use, so `key:abc` is validated as `abc`.
   */
  static final String LUM_PREFIX = "key:";
  static final String INT_PREFIX = "int:";

  /** Main license control */
  static LicenseControl licControl = null;

  static final AtomicBoolean initialized = new AtomicBoolean(false);
  
  /** Name of the environment variable where the Model compiler license can be found */
  public static final String MODEL_COMPILER_LICENSE = "RSARTE_MODEL_COMPILER_LICENSE";

  // Holds the current license object
  static AtomicReference<License> currLicense = new AtomicReference<License>(null);
  
  // Register message list
  public static void setMessageList(MessageList messages) {
    RCLLogger.setMessageList(messages);
  }


  // Initialize the license control object
  private static void initializeLicenseControl(String licPath) throws LicenseException {
    RCLLogger.messages.trace("Intializing license control object....");

    // An empty path reaches the factory as null.
    if (!licPath.isEmpty()) {
      licControl = LicenseControlFactory.getLicenseControl(licPath);
      RCLLogger.messages.trace("license control created with lic path=" + licPath);
    } else {
      licControl = LicenseControlFactory.getLicenseControl(null);
      RCLLogger.messages.trace("license control created with lic path=null");
    }

    // The control is configured before `initialized` is set.
    licControl.setRetryForever(true);
    licControl.useManualHeartbeats();
    initialized.set(true);
  }
  
  /*
   * Check out flex license
   */
  static License getLicense(String feature, String version) {
    License lic = null;
    int[] expiryDate = new int[1];

    RCLLogger.messages.trace("FlexCheck getLicense for feature: " + feature + " version: " + version);
    
    // The request is made under the current operating system user taken from `user.name`.
    try {
      lic = LicenseControlFactory.newLicense(feature,
              version, 
              4,
              System.getProperty("user.name"),
              1,
              0,
              expiryDate
              );
      
      RCLLogger.messages.trace("LicenseControlFactory.newLicense for " + feature + ", " + version + " called");
    } 
    catch (LicenseException x) {
      // On failure, null is returned and the exception is only traced.
      RCLLogger.messages.trace("LicenseException caught in LicenseControlFactory.newLicense for " + feature + ", " + version, x);
    }
    return lic;
  }

  public static LicenseControl getLicenseControl(String licPath) {
    try {
      // The control is created once; later calls return it whatever path they pass.
      if (null == licControl) {
        initializeLicenseControl(licPath);
      }
    
    } catch (LicenseException e) {
      RCLLogger.messages.add(new Message("License exception while getting license control", e));
      // Callers get null here; in `validateLicense`, the following `setLicensePath` then fails
      // inside its catch, which turns that into "Unable to get license".
      return null;
    }

      return licControl;
  }

  public static void validateLicense(String licPath, String version) throws LicenseException {
    RCLLogger.messages.trace("Validating license type");
    if (licPath == null || licPath.isEmpty()) {
      throw new LicenseInvalidInputException("Invalid license type");
    }
    
    if (licPath.startsWith(FLEX_PREFIX)) {
      RCLLogger.messages.trace("Getting license control");
      // For example, `flex:abc` gives the key `abc`, which serves both as the factory path and as
      // the path set below.
      String licKey = licPath.substring(FLEX_PREFIX.length());
      LicenseControl licControl = getLicenseControl(licKey);
      try {
        // The path is set on every call, so a shared control made by an earlier call still gets
        // this call's path.
        licControl.setLicensePath(licKey);
        RCLLogger.messages.trace("Requesting license");
        License lic = getLicense(FLEXID, FLEXVERSION);
        // A null from `getLicense` ends here with an exception, which the catch below reports as
        // an invalid license.
        lic.Out_Name();
        RCLLogger.messages.trace("Successfully requested license");
        // Replaces any earlier reference, so `release` only sees the latest checked-out license.
        currLicense.set(lic);
      }
      catch (Exception x) {
        RCLLogger.messages.add(new Message("Unable to get license: ", x));
        // The cause is logged above; the thrown exception carries only the message.
        throw new LicenseInvalidInputException("Unable to get license");
      }
      return;
    }
    else if (licPath.startsWith(LUM_PREFIX)) {
      // The caller's `version` is used here, whereas the flex branch always uses `FLEXVERSION`.
      if (!AuthorizedUserLicenseChecker.validate(licPath.substring(LUM_PREFIX.length()), version)) {
        throw new LicenseInvalidInputException("Invalid license");
      }
    } else if (licPath.startsWith(INT_PREFIX)) {
      if (!AuthorizedUserLicenseChecker.validateInternalKey(licPath.substring(INT_PREFIX.length()))) {
        throw new LicenseInvalidInputException("Invalid internal license");
      }
    } else {
      // Only this branch logs before throwing.
      RCLLogger.messages.add(new Message("Invalid license type "));
      throw new LicenseInvalidInputException("Invalid license type");
    }
  }

  // release all the licenses
  public static void release() {
    // `currLicense` is not cleared, so a second call calls `In_Name` on the same license again;
    // failures are logged, not thrown.
    try {
      License lic = currLicense.get();
      if (lic != null) {
        lic.In_Name();
      }
    }
    catch (Exception x) {
      RCLLogger.messages.add(new Message("Unable to release license: ", x));
    }
  }

}
