package com.tellatro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.telnenor.security.TelnenorSecurity;
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll;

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
				ZipEntry zipEntry = (ZipEntry) zipEnum.nextElement();
				
				//skip directory entries
				if(zipEntry.isDirectory())
				{
					continue;
				}
				if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && zipEntry.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
					{
						reportTampering();
					}
					
				}
				else if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
					{
						reportTampering();
					}
				}
				else if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && zipEntry.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else if (zipEntry.getName().equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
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
				ZipEntry zipEntry = (ZipEntry) zipEnum.nextElement();
				
				//skip directory entries
				if(zipEntry.isDirectory())
				{
					continue;
				}
				if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && zipEntry.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
					{
						reportTampering();
					}
					
				}
				else if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
					{
						reportTampering();
					}
				}
				else if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && zipEntry.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else if (zipEntry.getName().equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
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
				ZipEntry zipEntry = (ZipEntry) zipEnum.nextElement();
				
				//skip directory entries
				if(zipEntry.isDirectory())
				{
					continue;
				}

				if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && zipEntry.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
					{
						reportTampering();
					}
					
				}
				else if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
					{
						reportTampering();
					}
				}
				else if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && zipEntry.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else if (zipEntry.getName().equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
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
				ZipEntry zipEntry = (ZipEntry) zipEnum.nextElement();
				
				//skip directory entries
				if(zipEntry.isDirectory())
				{
					continue;
				}

				if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && zipEntry.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
					{
						reportTampering();
					}
					
				}
				else if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
					{
						reportTampering();
					}
				}
				else if(zipEntry.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && zipEntry.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
				{
					if (!verifyCrc(zipEntry.getCrc(), zipEntry.getName()))
					{
						// report crc mismatch to server
						reportTampering();
					}
				}
				else if (zipEntry.getName().equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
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
		String currentFileChecksum = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + crc32Value;
		String secureStringChecksum = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(entryName);
		return currentFileChecksum.equals(secureStringChecksum) && !secureStringChecksum.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")); 
	}
        public static void reportTampering()
	{
		String checkSumID = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""); 
		TelnenorSecurity.mFindHackingTypes.add(checkSumID);
		
		d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""); 
		String deviceID; 
		if(mActivityContext != null)
		{ 
			deviceID = Settings.Secure.getString(mActivityContext.getContentResolver(),
				d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")); 
		}
		else 
		{ 
			deviceID = TelnenorSecurity.getDeviceID();
		} 
		String hackingPreventionURL = TelnenorSecurity.getBaseURL() + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""); 
		String applicationID = TelnenorSecurity.getApplicationGUID(); 
		String appVersion = TelnenorSecurity.getAppVersion();

		String data = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")
						+ applicationID +
						d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + appVersion + 
						d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + deviceID + 
						d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""); 
		String newData = data.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + checkSumID + 
		d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")); 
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
