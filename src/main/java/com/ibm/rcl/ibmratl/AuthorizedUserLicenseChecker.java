package com.ibm.rcl.ibmratl;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.license.Version;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.DESKeySpec;

public class AuthorizedUserLicenseChecker {
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Validates the given product key and returns the validation status, as well 
	 * as the validation messages.
	 * 
	 * @param licenseKey the key that needs validation. If this is null, a message 
	 * will be added indicating that the key is invalid.
	 * @param version the product version for which the key is needed. If this is null, 
	 * a message will be added indicating that the product version is not known.
	 * @return <code>true</code> if the license key is valid, <code>false</code> otherwise.
	 */
	public static boolean validate(String licenseKey, String version) {
		if(licenseKey == null) {
			RCLLogger.messages.add(new Message("Invalid key "));
			return false;
		}
		String decryptedLicenseKey = null;
		try {
			decryptedLicenseKey = AuthorizedUserLicenseChecker.decrypt(licenseKey);
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| InvalidKeySpecException | NoSuchPaddingException
				| ShortBufferException | IllegalBlockSizeException
				| BadPaddingException e) {
			RCLLogger.messages.add(new Message("Invalid key ", e));
			return false;
		}
		return AuthorizedUserLicenseChecker.validateLicense(decryptedLicenseKey, version);
	}

	
	private static boolean validateLicense(String key, String version) {
		if(version==null){
			RCLLogger.messages.add(new Message("Unknown product version"));
			return false;
		}
		Version productVer = new Version(version);
		String[] fields = key.split(" ");
		if(fields.length <2 || fields.length >3) {
			RCLLogger.messages.add(new Message("Invalid license key format"));
			return false;
		} else {
			String id = fields[0];
			if(id.length()!=8) {
				RCLLogger.messages.add(new Message("Invalid license id"));
				return false;
			}
			
			String reqVersion = fields[1];
			String[] versionNumbers = reqVersion.split("\\.");
			if(versionNumbers.length != 2) {
				RCLLogger.messages.add(new Message("Invalid license key format"));
				return false;
			}
			
			int reqVersionNumberMajor;
			int reqVersionNumberMinor;
			
			try {
				reqVersionNumberMajor = Integer.parseInt(versionNumbers[0]);
				reqVersionNumberMinor = Integer.parseInt(versionNumbers[1]);
			} catch(NumberFormatException e) {
				RCLLogger.messages.add(new Message("Invalid license key version format"));
				return false;
			}
			
			// Check product version
			if(productVer.getMajor() > reqVersionNumberMajor || (productVer.getMajor() == reqVersionNumberMajor && productVer.getMinor() > reqVersionNumberMinor)) {
				RCLLogger.messages.add(new Message("License is not valid for the current product version."));
				return false;
			}
			
			if(fields.length==2) {
				RCLLogger.messages.add(new Message("License key available."));
				RCLLogger.messages.add(new Message("Authorized user (" + id + ")"));
				return true;
			} else {
				String expiry = fields[2];
				RCLLogger.messages.add(new Message("Trial (" + id + ")"));
				if (!checkExpiryData(expiry)) {
					RCLLogger.messages.add(new Message("License has expired"));
					return false;
				}
				return true;
			}		
		}
	}

	/**
	 * Checks if the expiry data specified in the given input has passed or not
	 * @param input the expiry date string.  should be of the form YYYYMMDD.
	 * @return <code>true</code> if the expiry date has not passed, <code>false</code> 
	 * otherwise. 
	 */
	private static boolean checkExpiryData(String input) {
		if(input.length() != 8) {
			RCLLogger.messages.add(new Message("Invalid license expiry date"));
			return false;
		}
		String expiry = input;
		int year;
		int month;
		int day;
		try {
			year = Integer.parseInt(expiry.substring(0,4));
			month = Integer.parseInt(expiry.substring(4,6));
			day = Integer.parseInt(expiry.substring(6,8));
		} catch(NumberFormatException e) {
			RCLLogger.messages.add(new Message("Invalid license expiry date"));
			return false;
		}
		Calendar due = Calendar.getInstance();
		due.clear();
		due.setLenient(false);
		try {
			due.set(year, month-1, day);
			due.getTime();
		} catch(Exception e) {
			RCLLogger.messages.add(new Message("Invalid license expiry date"));
			return false;
		}
		Calendar now = Calendar.getInstance();
		if(now.after(due)) {
			return false;
		} 
		return true;
	}
	private static byte[] convert(String s)
	{
		int len = s.length();
		byte[] data = new byte[len / 2];
		for(int i = 0; i < len; i += 2)
		{
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}

	// Placeholder key material
	private static byte[] pek = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static String decrypt(String s) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, ShortBufferException,
			IllegalBlockSizeException, BadPaddingException
	{
		byte[] encrypted;
		try
		{
			encrypted = convert(s);
		}
		catch (Throwable e)
		{
			throw new InvalidKeyException();
		}
		DESKeySpec desKeySpec = new DESKeySpec(pek);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] plainText = cipher.doFinal(encrypted);
		return new String(plainText);
	}

	/**
	 * Generates an internal key, valid until the next day.
	 * @return the internal key encrypted 
	 */
	public static String getInternalKey() {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, 1);
		Date date = now.getTime();
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		byte[] cipherText = null;
		try {
			DESKeySpec desKeySpec = new DESKeySpec(pek);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			String input = "internal"+format1.format(date);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			cipherText = cipher.doFinal(input.getBytes());
		} catch (InvalidKeyException  | NoSuchAlgorithmException | NoSuchPaddingException| InvalidKeySpecException| IllegalBlockSizeException| BadPaddingException e) {
			return "";
		}
		String encryptedString = convert(cipherText);
		return encryptedString;
	}
	
	private static String convert(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			int v = bytes[j] & 0xFF;
		    hexChars[j * 2] = hexArray[v >>> 4];
		    hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}
	
	/**
	 * Validates the internal key
	 * @param key the encrypted key
	 * @return <code>true</code> if the key is valid, <code>false</code> otherwise.
	 */
	public static boolean validateInternalKey(String key) {
		if (key == null)
			return false;
		String decryptedLicenseKey;
		try {
			decryptedLicenseKey = AuthorizedUserLicenseChecker.decrypt(key);
		} catch (InvalidKeyException | NoSuchAlgorithmException
				| InvalidKeySpecException | NoSuchPaddingException
				| ShortBufferException | IllegalBlockSizeException
				| BadPaddingException e) {
			RCLLogger.messages.add(new Message("Invalid key ", e));
			return false;
		}
		if(decryptedLicenseKey == null)
			return false;
		if(decryptedLicenseKey.length()<16)
			return false;
		String expiry = decryptedLicenseKey.substring(8);
		return AuthorizedUserLicenseChecker.checkExpiryData(expiry);
	}
	
}
