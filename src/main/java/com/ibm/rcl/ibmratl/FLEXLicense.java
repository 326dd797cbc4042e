/*
 * Hands every license operation of this object (checkout, checkin, validation, vendor-string
 * query) to the shared instance from FLEXLicenseControl.getInstance(), passing itself; the
 * constructors only forward their arguments to License.
 */
package com.ibm.rcl.ibmratl;

class FLEXLicense extends License {
    public FLEXLicense(int[] f,String key,int dupGroup,int numberOfLicenses,int lingerTime,int[] expiryDays) {
        super(f,key,dupGroup,numberOfLicenses,lingerTime,expiryDays);
    }
    public FLEXLicense(String featName, String key,int dupGroup,int numberOfLicenses,int lingerTime,int[] expiryDays) {
        super(featName,key,dupGroup,numberOfLicenses,lingerTime,expiryDays);
    }
	public FLEXLicense(String featName, String featVersion, String key,int dupGroup,int numberOfLicenses,int lingerTime,int[] expiryDays) {
        super(featName,featVersion,key,dupGroup,numberOfLicenses,lingerTime,expiryDays);
	}
    /**
     * Out and Out_Name go to different control methods (checkout versus checkoutName), and so do
     * In and In_Name; any failure comes back as LicenseException.
     */
    public void Out() throws LicenseException {
	FLEXLicenseControl.getInstance().checkout(this);
    }
    public void Out_Name() throws LicenseException {
	FLEXLicenseControl.getInstance().checkoutName(this);
    }
    public void In() throws LicenseException {
	FLEXLicenseControl.getInstance().checkin(this);
    }
    public void In_Name() throws LicenseException {
	FLEXLicenseControl.getInstance().checkinname(this);
    }
    public void Validate_License() throws LicenseException {
	FLEXLicenseControl.getInstance().validate_license(this);
    }
    /**
     * Returns the string the control reports for this license's checkout.
     */
    public String Obtain_VendorString_CheckedOut_License() throws LicenseException {
        return FLEXLicenseControl.getInstance().get_checkout_vendor_string(this); 
    }
    /**
     * Uses the identity hash, so two licenses built from the same arguments give different
     * strings; an identity hash of 42 gives "42".
     */
    public String toString() {
	    Integer i=new Integer(System.identityHashCode(this));
	    return i.toString();
    }

	/**
	 * Passes no license, so the call changes only the shared control instance and not this object.
	 */
	@Override
	public void SetNoLicenseWizard() throws LicenseException {
		FLEXLicenseControl.getInstance().setNoLicenseWizard();
	}
}
