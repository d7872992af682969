package com.tellatro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.telnenor.security.TelnenorSecurity;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Checks the CRC values of selected APK entries and reports mismatches to the server
 */
public class ApkIntegrityActivity2 extends Activity
{
	public static Context mActivityContext = null;
	/** Iterates over the zip entries of the APK
	 * 
	 * Each matching entry has its CRC verified; a mismatch is reported.
	 */
      	@SuppressLint("NewApi") 
        static public void checkApkIntegrity(Context appContext)
	{
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		// we will iterate over each zip-entry of the APK
		ZipFile zipFile;
		try {
				//obtain a ZipFile based on APK file
			zipFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
			// now iterate over all the entries
			while (zipEnum.hasMoreElements())
			{
				ZipEntry zipEntry = zipEnum.nextElement();
				
				//skip directory entries
				if(zipEntry.isDirectory())
				{
					continue;
				}
				if(zipEntry.getName().startsWith(StringDecoder.decode("")) && zipEntry.getName().endsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
					{
						reportTampering();
					}
					
				}
				else if(zipEntry.getName().startsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
					{
						reportTampering();
					}
				}
				else if(zipEntry.getName().startsWith(StringDecoder.decode("")) && zipEntry.getName().endsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else if (zipEntry.getName().equals(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else
                                {
					continue;
				}
			}
			// Close the files
			zipFile.close(); 
		}
		catch(IOException e)
		{
		     //do nothing
		}
		catch(Exception ex)
		{
			// do nothing
		}
	}

	/** Scans the APK zip entries and verifies the CRC of each matching entry
	 */
	@SuppressLint("NewApi") 
        static public void checkApkEntries(Context appContext)
	{
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		// we will iterate over each zip-entry of the APK
		ZipFile zipFile;
		try {
				//obtain a ZipFile based on APK file
			zipFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
			// now iterate over all the entries
			while (zipEnum.hasMoreElements())
			{
				ZipEntry zipEntry = zipEnum.nextElement();
				
				//skip directory entries
				if(zipEntry.isDirectory())
				{
					continue;
				}
				if(zipEntry.getName().startsWith(StringDecoder.decode("")) && zipEntry.getName().endsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
					{
						reportTampering();
					}
					
				}
				else if(zipEntry.getName().startsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
					{
						reportTampering();
					}
				}
				else if(zipEntry.getName().startsWith(StringDecoder.decode("")) && zipEntry.getName().endsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else if (zipEntry.getName().equals(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else
                                {
					continue;
				}
			}
			// Close the files
			zipFile.close(); 
		}
		catch(IOException e)
		{
		     //do nothing
		}
		catch(Exception ex)
		{
			// do nothing
		}
	}
	
	/** Scans the APK zip entries and verifies the CRC of each matching entry
	 */
	@SuppressLint("NewApi") 
        static public void verifyApkEntries(Context appContext)
	{
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		// we will iterate over each zip-entry of the APK
		ZipFile zipFile;
		try {
				//obtain a ZipFile based on APK file
			zipFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
			// now iterate over all the entries
			while (zipEnum.hasMoreElements())
			{
				ZipEntry zipEntry = zipEnum.nextElement();
				
				//skip directory entries
				if(zipEntry.isDirectory())
				{
					continue;
				}

				if(zipEntry.getName().startsWith(StringDecoder.decode("")) && zipEntry.getName().endsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
					{
						reportTampering();
					}
					
				}
				else if(zipEntry.getName().startsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
					{
						reportTampering();
					}
				}
				else if(zipEntry.getName().startsWith(StringDecoder.decode("")) && zipEntry.getName().endsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else if (zipEntry.getName().equals(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else
                                {
					continue;
				}
			}
			// Close the files
			zipFile.close(); 
		}
		catch(IOException e)
		{
		     //do nothing
		}
		catch(Exception ex)
		{
			// do nothing
		}
	}
	
	/** Scans the APK zip entries and verifies the CRC of each matching entry
	 */
	@SuppressLint("NewApi") 
        static public void scanApkEntries(Context appContext)
	{
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		// we will iterate over each zip-entry of the APK
		ZipFile zipFile;
		try {
				//obtain a ZipFile based on APK file
			zipFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
			// now iterate over all the entries
			while (zipEnum.hasMoreElements())
			{
				ZipEntry zipEntry = zipEnum.nextElement();
				
				//skip directory entries
				if(zipEntry.isDirectory())
				{
					continue;
				}

				if(zipEntry.getName().startsWith(StringDecoder.decode("")) && zipEntry.getName().endsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
					{
						reportTampering();
					}
					
				}
				else if(zipEntry.getName().startsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
					{
						reportTampering();
					}
				}
				else if(zipEntry.getName().startsWith(StringDecoder.decode("")) && zipEntry.getName().endsWith(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else if (zipEntry.getName().equals(StringDecoder.decode("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else
                                {
					continue;
				}
			}
			// Close the files
			zipFile.close(); 
		}
		catch(IOException e)
		{
		     //do nothing
		}
		catch(Exception ex)
		{
			// do nothing
		}
	}
	
	private static boolean verifyCrc(long crc32Value, String entryName) throws Exception
	{
		String currentFileChecksum = StringDecoder.decode("") + crc32Value;
		String secureStringChecksum = StringDecoder.decode(entryName);
		return currentFileChecksum.equals(secureStringChecksum) && !secureStringChecksum.equals(StringDecoder.decode("")); 
	}
        public static void reportTampering()
	{
		String checkSumID = StringDecoder.decode(""); 
		TelnenorSecurity.mFindHackingTypes.add(checkSumID);
		
		StringDecoder.decode(""); 
		String deviceID; 
		if(mActivityContext != null)
		{ 
			deviceID = Settings.Secure.getString(mActivityContext.getContentResolver(),
				StringDecoder.decode("")); 
		}
		else 
		{ 
			deviceID = TelnenorSecurity.getDeviceID();
		} 
		String hackingPreventionURL = TelnenorSecurity.getBaseURL() + StringDecoder.decode(""); 
		String applicationID = TelnenorSecurity.getApplicationGUID(); 
		String appVersion = TelnenorSecurity.getAppVersion();

		String data = StringDecoder.decode("")
						+ applicationID +
						StringDecoder.decode("") + appVersion + 
						StringDecoder.decode("") + deviceID + 
						StringDecoder.decode(""); 
		String newData = data.replace(StringDecoder.decode(""), StringDecoder.decode("") + checkSumID + 
		StringDecoder.decode("")); 
		try
		{
			TelnenorSecurity.sendHttpsPostRequest(hackingPreventionURL, newData);
		} 
		catch (Exception e)
		{
			// do nothing
		} 
	}
}
