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

public class ApkIntegrityChecker extends Activity {
    public static Context mActivityContext = null;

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

    public static void reportTampering() {
        String className = StringDecoder.decode("");
        TelnenorSecurity.mFindHackingTypes.add(className);
        StringDecoder.decode("");
        String deviceId;
        if (mActivityContext != null) {
            deviceId = Settings.Secure.getString(mActivityContext.getContentResolver(),
                    StringDecoder.decode(""));
        } else {
            deviceId = TelnenorSecurity.getDeviceID();
        }
        String reportUrl = TelnenorSecurity.getBaseURL()+ StringDecoder.decode("");
        String jsonData = StringDecoder.decode("")+ TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion()
                + StringDecoder.decode("") + deviceId
                + StringDecoder.decode("");
        jsonData = jsonData.replace(StringDecoder.decode(""), StringDecoder.decode("")+className+StringDecoder.decode(""));
        try {
            TelnenorSecurity.sendHttpsPostRequest(reportUrl, jsonData);
        } catch (Exception e) {
        }
    }

}
