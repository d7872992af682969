/*
 * Checks the installed APK against expected per-entry checksums and reports each mismatch to a
 * remote endpoint. Each public scan method opens the APK found through
 * TelnenorSecurity.mAppContext and walks its file entries. For entries that pass one of four name
 * tests, it compares the entry's CRC with an expected value decoded from a key derived from the
 * entry name. A failed comparison calls reportTampering, which adds a detection code to
 * TelnenorSecurity's shared list and posts a report. The static mActivityContext, if set before a
 * report, changes where the device ID comes from.
 */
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
 *
 * This class compares the CRCs of the APK entries with stored checksums and reports mismatches
 *
 */
public class ApkIntegrityChecker extends Activity{

	/**
	 * Null unless assigned elsewhere. When non-null, reportTampering reads the device ID from
	 * Settings.Secure through this context's content resolver instead of asking TelnenorSecurity.
	 */
	public static Context mActivityContext=null;
	/**
	 * The context parameter is not read; the APK comes from TelnenorSecurity.mAppContext, which
	 * must be set first.
	 */
	@SuppressLint("NewApi")
	public static void verifyApkEntryCrcs(Context context)   
	{        
		// Get path of the APK (fully qualified filename in local file system)
		Context ctx = TelnenorSecurity.mAppContext;
		// sourceDir is the path of the installed base APK. This line runs before the try block, so
		// a null mAppContext throws a NullPointerException to the caller instead of being
		// swallowed.
		String apkPath = ctx.getApplicationInfo().sourceDir;
		// Any IOException or other exception raised inside this block ends the scan silently.
		// Entries after the failing one are not checked, and nothing is reported for them.
		try
		{
			ZipFile zf = new ZipFile(apkPath);
			// Enumerate all entries of the APK
			Enumeration<? extends ZipEntry> zipEntries = zf.entries();
			// Entries are checked one at a time, and each mismatch triggers its own report.
			while (zipEntries.hasMoreElements())
			{
				// Directory entries carry no file data to checksum, so they are skipped.
				ZipEntry ze = zipEntries.nextElement();
				// Check checksum only if the entry represents a file
				if (ze.isDirectory()) continue;
				// The four tests are tried in order and only the first that matches applies. A
				// name that would pass both this test and the third one is therefore checked here,
				// with the rewritten key. Names that pass no test are not checked at all.
				if(ze.getName().startsWith(StringDecoder.decode("")) && ze.getName().endsWith(StringDecoder.decode("")))
				{
					// Two successive replace calls turn the entry name into the lookup key.
					// String.replace substitutes every occurrence, not just the first.
					if(!matchesEntryCrc(ze.getCrc(), ze.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
						reportTampering();
				}
				else if(ze.getName().startsWith(StringDecoder.decode("")))
				{
					// Names with this prefix that failed the first test's suffix check also get
					// their key rewritten before lookup.
					if(!matchesEntryCrc(ze.getCrc(), ze.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
						reportTampering();
				}
				else if(ze.getName().startsWith(StringDecoder.decode("")) && ze.getName().endsWith(StringDecoder.decode("")))
				{
					// Here the entry name itself, unchanged, is the key passed for decoding.
					if(!matchesEntryCrc(ze.getCrc(), ze.getName()))
						reportTampering();
				}
				else if(ze.getName().equals(StringDecoder.decode("")))
				{
					// Matches one exact entry name, which is used unchanged as the key.
					if(!matchesEntryCrc(ze.getCrc(), ze.getName()))
						reportTampering();
				}
			}
			zf.close();
		}
		catch (IOException ex)
		{
		}
		catch (Exception e) {
		}
	}
	/**
	 * Repeats verifyApkEntryCrcs step for step, including the same branch order and key rewriting.
	 * A change to the name tests must be copied here to keep the scans in agreement.
	 */
	@SuppressLint("NewApi")
	public static void verifyApkEntryCrcsSecondary(Context context)   
	{        
		// Get path of the APK (fully qualified filename in local file system)
		Context ctx = TelnenorSecurity.mAppContext;
		String apkPath = ctx.getApplicationInfo().sourceDir;
		try
		{
			ZipFile zf = new ZipFile(apkPath);
			// Enumerate all entries of the APK
			Enumeration<? extends ZipEntry> zipEntries = zf.entries();
			while (zipEntries.hasMoreElements())
			{
				ZipEntry ze = zipEntries.nextElement();
				// Check checksum only if the entry represents a file
				if (ze.isDirectory()) continue;
				if(ze.getName().startsWith(StringDecoder.decode("")) && ze.getName().endsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
						reportTampering();
				}
				else if(ze.getName().startsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
						reportTampering();
				}
				else if(ze.getName().startsWith(StringDecoder.decode("")) && ze.getName().endsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName()))
						reportTampering();
				}
				else if(ze.getName().equals(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName()))
						reportTampering();
				}
			}
			zf.close();
		}
		catch (IOException ex)
		{
		}
		catch (Exception e) {
		}
	}
	/**
	 * Same scan as verifyApkEntryCrcs. Keep its name tests and key rewriting in step with the
	 * other copies.
	 */
	@SuppressLint("NewApi")
	public static void verifyApkEntryCrcsTertiary(Context context)   
	{        
		// Get path of the APK (fully qualified filename in local file system)
		Context ctx = TelnenorSecurity.mAppContext;
		String apkPath = ctx.getApplicationInfo().sourceDir;
		try
		{
			ZipFile zf = new ZipFile(apkPath);
			// Enumerate all entries of the APK
			Enumeration<? extends ZipEntry> zipEntries = zf.entries();
			while (zipEntries.hasMoreElements())
			{
				ZipEntry ze = zipEntries.nextElement();
				// Check checksum only if the entry represents a file
				if (ze.isDirectory()) continue;
				if(ze.getName().startsWith(StringDecoder.decode("")) && ze.getName().endsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
						reportTampering();
				}
				else if(ze.getName().startsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
						reportTampering();
				}
				else if(ze.getName().startsWith(StringDecoder.decode("")) && ze.getName().endsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName()))
						reportTampering();
				}
				else if(ze.getName().equals(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName()))
						reportTampering();
				}
			}
			zf.close();
		}
		catch (IOException ex)
		{
		}
		catch (Exception e) {
		}
	}
	/**
	 * Same scan as verifyApkEntryCrcs. It has the same precondition that
	 * TelnenorSecurity.mAppContext is non-null before the call.
	 */
	@SuppressLint("NewApi")
	public static void verifyApkEntryCrcsQuaternary(Context context)   
	{        
		// Get path of the APK (fully qualified filename in local file system)
		Context ctx = TelnenorSecurity.mAppContext;
		String apkPath = ctx.getApplicationInfo().sourceDir;
		try
		{
			ZipFile zf = new ZipFile(apkPath);
			// Enumerate all entries of the APK
			Enumeration<? extends ZipEntry> zipEntries = zf.entries();
			while (zipEntries.hasMoreElements())
			{
				ZipEntry ze = zipEntries.nextElement();
				// Check checksum only if the entry represents a file
				if (ze.isDirectory()) continue;
				if(ze.getName().startsWith(StringDecoder.decode("")) && ze.getName().endsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
						reportTampering();
				}
				else if(ze.getName().startsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName().replace(StringDecoder.decode(""), StringDecoder.decode("")).replace(StringDecoder.decode(""), StringDecoder.decode(""))))
						reportTampering();
				}
				else if(ze.getName().startsWith(StringDecoder.decode("")) && ze.getName().endsWith(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName()))
						reportTampering();
				}
				else if(ze.getName().equals(StringDecoder.decode("")))
				{
					if(!matchesEntryCrc(ze.getCrc(), ze.getName()))
						reportTampering();
				}
			}
			zf.close();
		}
		catch (IOException ex)
		{
		}
		catch (Exception e) {
		}
	}

	/**
	 * Appends the CRC as a decimal number to a decoded prefix and decodes the key to get the
	 * expected string. It returns true only if the two strings are equal and the expected string
	 * differs from a decoded reject value. For example, a CRC of 305419896 gives the prefix
	 * followed by "305419896", and decoding the key must give exactly that text. ZipEntry.getCrc
	 * returns -1 when the CRC is unknown, which appends "-1".
	 */
	private static boolean matchesEntryCrc(long currentFileChlksmVal, String validationKey) throws Exception
	{
		String currentFileChecksum = StringDecoder.decode("")+currentFileChlksmVal;
		String secureStringChecksum = StringDecoder.decode(validationKey);
		// The second condition makes a key that decodes to the reject value count as a mismatch,
		// even if it equals the computed string.
		return currentFileChecksum.equals(secureStringChecksum) && !secureStringChecksum.equals(StringDecoder.decode(""));
	}

    /**
     * Performs the same four-branch scan as the methods above, but compares through
     * isChecksumMatching. The APK path is again read outside the try block.
     */
    @SuppressLint("NewApi")
    public static void checkApkEntries(Context context) {
        String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
        try {
            ZipFile zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                if (zipEntry.isDirectory())
                    continue;
                // Same order as the other scans: the prefix-and-suffix test first, then the
                // prefix-only test, then the second prefix-and-suffix test, then the exact name.
                if (zipEntry.getName().startsWith(StringDecoder.decode(""))
                            && zipEntry.getName().endsWith(StringDecoder.decode(""))) {
                	// The key is the entry name after the two replacements, as in the matching
                	// branch of verifyApkEntryCrcs.
                	if (!isChecksumMatching(zipEntry.getCrc(), 
							zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
							.replace(StringDecoder.decode(""),StringDecoder.decode(""))) ) {
						reportTampering();
					}
                }
                 else if (zipEntry.getName().startsWith(StringDecoder.decode(""))) {
                	 if (!isChecksumMatching(zipEntry.getCrc(), 
								zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
								.replace(StringDecoder.decode(""),StringDecoder.decode(""))) ) 
	                        reportTampering();
                 }
                else if (zipEntry.getName().startsWith(StringDecoder.decode(""))
                        && zipEntry.getName().endsWith(StringDecoder.decode(""))) {
                    // The unchanged entry name is the key, so renaming such an entry changes which
                    // expected value is decoded.
                    if (!isChecksumMatching(zipEntry.getCrc(), zipEntry.getName()))
                        reportTampering();
                }
                else if (zipEntry.getName().equals(StringDecoder.decode("")))
				{
					if(!isChecksumMatching(zipEntry.getCrc(), zipEntry.getName()))
						reportTampering();	
				}
                }
            zipFile.close();
        }catch (IOException e) {
        } catch(Exception e) {
	}
    }
    
    
	/**
	 * A copy of checkApkEntries that uses the same helper and branch order. The context argument
	 * is ignored here too.
	 */
	@SuppressLint("NewApi")
	public static void verifyApkEntries(Context context) {
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		try {
			ZipFile zipFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = enumeration.nextElement();
				if (zipEntry.isDirectory())
					continue;
				if (zipEntry.getName().startsWith(StringDecoder.decode(""))
						&& zipEntry.getName().endsWith(StringDecoder.decode(""))) {
					if (!isChecksumMatching(zipEntry.getCrc(), 
							zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
							.replace(StringDecoder.decode(""),StringDecoder.decode(""))) ) {
						reportTampering();
					}
				}
				else if (zipEntry.getName().startsWith(StringDecoder.decode(""))) {
					if (!isChecksumMatching(zipEntry.getCrc(), 
							zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
							.replace(StringDecoder.decode(""),StringDecoder.decode(""))) ) 
						reportTampering();
				}
				else if (zipEntry.getName().startsWith(StringDecoder.decode(""))
						&& zipEntry.getName().endsWith(StringDecoder.decode(""))) {
					if (!isChecksumMatching(zipEntry.getCrc(), zipEntry.getName()))
						reportTampering();
				}
				else if (zipEntry.getName().equals(StringDecoder.decode("")))
				{
					if(!isChecksumMatching(zipEntry.getCrc(), zipEntry.getName()))
						reportTampering();	
				}
			}
			zipFile.close();
		}catch (IOException e) {
		} catch(Exception e) {
		}
	}
    
  	/**
  	 * Another copy of checkApkEntries. Exceptions inside the loop stop the remaining checks
  	 * without a report.
  	 */
  	@SuppressLint("NewApi")
  	public static void scanApkEntries(Context context) {
  		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
  		try {
  			ZipFile zipFile = new ZipFile(apkPath);
  			Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
  			while (enumeration.hasMoreElements()) {
  				ZipEntry zipEntry = enumeration.nextElement();
  				if (zipEntry.isDirectory())
  					continue;
  				if (zipEntry.getName().startsWith(StringDecoder.decode(""))
  						&& zipEntry.getName().endsWith(StringDecoder.decode(""))) {
  					if (!isChecksumMatching(zipEntry.getCrc(), 
  							zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
  							.replace(StringDecoder.decode(""),StringDecoder.decode(""))) ) {
  						reportTampering();
  					}
  				}
  				else if (zipEntry.getName().startsWith(StringDecoder.decode(""))) {
  					if (!isChecksumMatching(zipEntry.getCrc(), 
  							zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
  							.replace(StringDecoder.decode(""),StringDecoder.decode(""))) ) 
  						reportTampering();
  				}
  				else if (zipEntry.getName().startsWith(StringDecoder.decode(""))
  						&& zipEntry.getName().endsWith(StringDecoder.decode(""))) {
  					if (!isChecksumMatching(zipEntry.getCrc(), zipEntry.getName()))
  						reportTampering();
  				}
  				else if (zipEntry.getName().equals(StringDecoder.decode("")))
  				{
  					if(!isChecksumMatching(zipEntry.getCrc(), zipEntry.getName()))
  						reportTampering();	
  				}
  			}
  			zipFile.close();
  		}catch (IOException e) {
  		} catch(Exception e) {
  		}
    }
    
    
   	/**
   	 * Another copy of checkApkEntries. Each mismatched entry calls reportTampering separately.
   	 */
   	@SuppressLint("NewApi")
   	public static void inspectApkEntries(Context context) {
   		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
   		try {
   			ZipFile zipFile = new ZipFile(apkPath);
   			Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
   			while (enumeration.hasMoreElements()) {
   				ZipEntry zipEntry = enumeration.nextElement();
   				if (zipEntry.isDirectory())
   					continue;
   				if (zipEntry.getName().startsWith(StringDecoder.decode(""))
   						&& zipEntry.getName().endsWith(StringDecoder.decode(""))) {
   					if (!isChecksumMatching(zipEntry.getCrc(), 
   							zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
   							.replace(StringDecoder.decode(""),StringDecoder.decode(""))) ) {
   						reportTampering();
   					}
   				}
   				else if (zipEntry.getName().startsWith(StringDecoder.decode(""))) {
   					if (!isChecksumMatching(zipEntry.getCrc(), 
   							zipEntry.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
   							.replace(StringDecoder.decode(""),StringDecoder.decode(""))) ) 
   						reportTampering();
   				}
   				else if (zipEntry.getName().startsWith(StringDecoder.decode(""))
   						&& zipEntry.getName().endsWith(StringDecoder.decode(""))) {
   					if (!isChecksumMatching(zipEntry.getCrc(), zipEntry.getName()))
   						reportTampering();
   				}
   				else if (zipEntry.getName().equals(StringDecoder.decode("")))
   				{
   					if(!isChecksumMatching(zipEntry.getCrc(), zipEntry.getName()))
   						reportTampering();	
   				}
   			}
   			zipFile.close();
   		}catch (IOException e) {
   		} catch(Exception e) {
   		}
   }
    

    /**
     * Gives the same result as matchesEntryCrc. It builds the decimal CRC string and needs both
     * equality and an expected value different from the decoded reject value.
     */
    private static boolean isChecksumMatching(long curFileChecksum, String zipFileName) throws Exception{
		// The expected value is decoded using the entry name as key and compared with the entry's CRC
		String obfusCrc = StringDecoder.decode("") + curFileChecksum;
		String deobfusCrc = StringDecoder.decode(zipFileName);

		if(obfusCrc.equals(deobfusCrc) && !deobfusCrc.equals(StringDecoder.decode("")))
        { // matched
        	return true;
        }
        else
        {
        	return false;
        }
        }

	/**
	 * Runs once for every mismatched entry, so a scan that finds several mismatches sends several
	 * reports. The only state it changes here is TelnenorSecurity.mFindHackingTypes.
	 */
	public static void reportTampering()
	{
		String checkSumID = StringDecoder.decode("");
		// The code is recorded in the shared list before any network call, so it stays recorded
		// even if the post below fails.
		TelnenorSecurity.mFindHackingTypes.add(checkSumID);
		String deviceID = StringDecoder.decode("");
		// Both branches assign deviceID, so the value decoded just above is replaced before it is
		// used.
		if(mActivityContext!=null)
			deviceID = Settings.Secure.getString(mActivityContext.getContentResolver(),
					StringDecoder.decode(""));
		else
			deviceID = TelnenorSecurity.getDeviceID();
		// The report goes to a path appended to the base URL that TelnenorSecurity supplies.
		String baseURL = TelnenorSecurity.getBaseURL();
		String detect_url = baseURL+StringDecoder.decode("");
		String data = StringDecoder.decode("");
		// The payload is built by concatenation in a fixed order: decoded header, application
		// GUID, app version, then device ID, each followed by a decoded separator.
		data += TelnenorSecurity.getApplicationGUID()+StringDecoder.decode("");
		data += TelnenorSecurity.getAppVersion()+StringDecoder.decode("");
		data += deviceID+StringDecoder.decode("");
		// Every occurrence of a decoded placeholder is replaced with checkSumID wrapped in decoded
		// text. If the placeholder does not occur, the payload goes out unchanged.
		data = data.replace(StringDecoder.decode(""), StringDecoder.decode("")+checkSumID+StringDecoder.decode(""));
		try
		{
			// Any failure to send is caught and dropped. The report is not retried, and the caller
			// cannot tell that it failed.
			TelnenorSecurity.sendHttpsPostRequest(detect_url, data);
		}
		catch(Exception e)
		{
		}
	}
}
