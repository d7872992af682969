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
 * ApkIntegrity Class: checks the CRC of selected APK entries and reports
 * any mismatch
 */

public class ApkIntegrityActivity extends Activity {

	public static Context mActivityContext = null;

	@SuppressLint("NewApi")
	public static void checkApkEntries(Context mActivityContext) {
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		try {
			ZipFile apk = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEntries = apk.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry e = zipEntries.nextElement();
				if (!e.isDirectory()) {	
					if (e.getName().startsWith(
							d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && e.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))
										.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
							reportTampering();
					} else if (e.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))
										.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
							reportTampering();
					} else if (e.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && e.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					} else if (e.getName().equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {

						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					}
				}
			}
			apk.close();
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	public static void recheckApkEntries(Context mActivityContext) {
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		try {
			ZipFile apk = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEntries = apk.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry e = zipEntries.nextElement();
				if (!e.isDirectory()) {
					if (e.getName().startsWith(
							d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && e.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))
										.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
							reportTampering();
					} else if (e.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))
										.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
							reportTampering();
					} else if (e.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && e.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					} else if (e.getName().equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {

						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					}
				}
			}
			apk.close();
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}
	
	
	
	@SuppressLint("NewApi")
	public static void checkApkEntriesAgain(Context mActivityContext) {
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		try {
			ZipFile apk = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEntries = apk.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry e = zipEntries.nextElement();
				if (!e.isDirectory()) {
					if (e.getName().startsWith(
							d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && e.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))
										.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
							reportTampering();
					} else if (e.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))
										.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
							reportTampering();
					} else if (e.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && e.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					} else if (e.getName().equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {

						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					}
				}
			}
			apk.close();
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}
	
	
	@SuppressLint("NewApi")
	public static void checkApkEntriesFinal(Context mActivityContext) {
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		try {
			ZipFile apk = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEntries = apk.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry e = zipEntries.nextElement();
				if (!e.isDirectory()) {
					if (e.getName().startsWith(
							d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && e.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))
										.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
							reportTampering();
					} else if (e.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))
										.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))))
							reportTampering();
					} else if (e.getName().startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && e.getName().endsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {
						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					} else if (e.getName().equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) {

						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					}
				}
			}
			apk.close();
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	// Compares an entry's CRC with the value stored under its name
	private static boolean matchesCrc(long onlineFileChecksum,
			String onlineFileName) throws Exception {
		String onlineCRCString = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + onlineFileChecksum;
		String offlineCRCString = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(onlineFileName);
		return (onlineCRCString.equals(offlineCRCString) && !offlineCRCString
				.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")));
	}

	// Records a checksum failure and reports it to the protection backend
	public static void reportTampering() {
		String checkSumID = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
		TelnenorSecurity.mFindHackingTypes.add(checkSumID);

		String messageFormat = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
		String deviceUniqueId;
		if (mActivityContext != null) {
			deviceUniqueId = Settings.Secure
					.getString(mActivityContext.getContentResolver(),
							d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""));
		} else {
			deviceUniqueId = TelnenorSecurity.getDeviceID();
		}

		String hackingPreventionURL = TelnenorSecurity.getBaseURL()
			+ d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");

		String appID = TelnenorSecurity.getApplicationGUID();
		String imei = deviceUniqueId;
		String storeID = TelnenorSecurity.getAppVersion();
		messageFormat = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")
				+ appID
				+ d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")
				+ storeID
				+ d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")
				+ imei
				+ d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
		messageFormat = messageFormat.replace(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")
				+ checkSumID
				+ d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""));

		try {
			TelnenorSecurity.sendHttpsPostRequest(hackingPreventionURL,
					messageFormat);
		} catch (Exception e) {
		}
	}

}
