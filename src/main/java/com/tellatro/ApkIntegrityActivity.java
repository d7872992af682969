/*
 * Scans the installed APK as a zip archive and checks the stored CRC-32 of selected entries
 * against expected values looked up through StringDecoder, calling reportTampering for every entry
 * that does not match. Each check method walks all non-directory entries, picks a lookup key from
 * the entry name by the first matching name rule, and passes it with the CRC to matchesCrc. A
 * failed check adds an identifier to TelnenorSecurity.mFindHackingTypes and posts a report to the
 * backend. All I/O and decoding errors are swallowed, so a caller gets no signal beyond the report
 * itself.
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
 * ApkIntegrity Class: checks the CRC of selected APK entries and reports
 * any mismatch
 */

public class ApkIntegrityActivity extends Activity {

	public static Context mActivityContext = null;

	@SuppressLint("NewApi")
	public static void checkApkEntries(Context mActivityContext) {
		// The APK path comes from TelnenorSecurity.mAppContext, not from the context argument, so
		// TelnenorSecurity.initialize must already have run.
		String apkPath = TelnenorSecurity.mAppContext.getApplicationInfo().sourceDir;
		try {
			ZipFile apk = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> zipEntries = apk.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry e = zipEntries.nextElement();
				// Directory entries carry no file content, so only files are checked.
				if (!e.isDirectory()) {	
					// The name rules are tried in order and only the first match applies, so an
					// entry that fits both the first and second rule is keyed by the first rule's
					// rewrite.
					if (e.getName().startsWith(
							StringDecoder.decode("")) && e.getName().endsWith(StringDecoder.decode(""))) {
						// The lookup key is the entry name after two successive string
						// replacements; matchesCrc decodes this key to get the expected CRC.
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
										.replace(StringDecoder.decode(""), StringDecoder.decode(""))))
							reportTampering();
					} else if (e.getName().startsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
										.replace(StringDecoder.decode(""), StringDecoder.decode(""))))
							reportTampering();
					} else if (e.getName().startsWith(StringDecoder.decode("")) && e.getName().endsWith(StringDecoder.decode(""))) {
						// For this rule and the exact-name rule below, the unmodified entry name
						// is the lookup key.
						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					} else if (e.getName().equals(StringDecoder.decode(""))) {

						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					}
				}
			}
			// Reached only when the loop finishes; if matchesCrc or anything else throws, control
			// jumps to the catch blocks and this close is skipped.
			apk.close();
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Performs the same scan and the same reporting as checkApkEntries.
	 */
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
							StringDecoder.decode("")) && e.getName().endsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
										.replace(StringDecoder.decode(""), StringDecoder.decode(""))))
							reportTampering();
					} else if (e.getName().startsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
										.replace(StringDecoder.decode(""), StringDecoder.decode(""))))
							reportTampering();
					} else if (e.getName().startsWith(StringDecoder.decode("")) && e.getName().endsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					} else if (e.getName().equals(StringDecoder.decode(""))) {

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
	
	
	
	/**
	 * Performs the same scan and the same reporting as checkApkEntries.
	 */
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
							StringDecoder.decode("")) && e.getName().endsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
										.replace(StringDecoder.decode(""), StringDecoder.decode(""))))
							reportTampering();
					} else if (e.getName().startsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
										.replace(StringDecoder.decode(""), StringDecoder.decode(""))))
							reportTampering();
					} else if (e.getName().startsWith(StringDecoder.decode("")) && e.getName().endsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					} else if (e.getName().equals(StringDecoder.decode(""))) {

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
	
	
	/**
	 * Performs the same scan and the same reporting as checkApkEntries.
	 */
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
							StringDecoder.decode("")) && e.getName().endsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
										.replace(StringDecoder.decode(""), StringDecoder.decode(""))))
							reportTampering();
					} else if (e.getName().startsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(),
								e.getName().replace(StringDecoder.decode(""), StringDecoder.decode(""))
										.replace(StringDecoder.decode(""), StringDecoder.decode(""))))
							reportTampering();
					} else if (e.getName().startsWith(StringDecoder.decode("")) && e.getName().endsWith(StringDecoder.decode(""))) {
						if (!matchesCrc(e.getCrc(), e.getName()))
							reportTampering();
					} else if (e.getName().equals(StringDecoder.decode(""))) {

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
		// The actual CRC is turned into text behind a decoded prefix, and the expected text is
		// found by decoding the entry-derived name itself.
		String onlineCRCString = StringDecoder.decode("") + onlineFileChecksum;
		String offlineCRCString = StringDecoder.decode(onlineFileName);
		// Equal strings are not enough: a decoded value equal to this second decoded string also
		// counts as a mismatch. Any exception escapes to the calling scan and ends it.
		return (onlineCRCString.equals(offlineCRCString) && !offlineCRCString
				.equals(StringDecoder.decode("")));
	}

	// Records a checksum failure and reports it to the protection backend
	public static void reportTampering() {
		// The same identifier is recorded on every call, so repeated failures add repeated entries
		// to mFindHackingTypes.
		String checkSumID = StringDecoder.decode("");
		TelnenorSecurity.mFindHackingTypes.add(checkSumID);

		String messageFormat = StringDecoder.decode("");
		String deviceUniqueId;
		// Uses this class's static field, not the context passed to the check methods; while it is
		// null the device id comes from TelnenorSecurity.getDeviceID.
		if (mActivityContext != null) {
			deviceUniqueId = Settings.Secure
					.getString(mActivityContext.getContentResolver(),
							StringDecoder.decode(""));
		} else {
			deviceUniqueId = TelnenorSecurity.getDeviceID();
		}

		// The report endpoint is the SDK base URL with a decoded path appended.
		String hackingPreventionURL = TelnenorSecurity.getBaseURL()
			+ StringDecoder.decode("");

		String appID = TelnenorSecurity.getApplicationGUID();
		String imei = deviceUniqueId;
		String storeID = TelnenorSecurity.getAppVersion();
		// The body interleaves the application GUID, the app version and the device id between
		// decoded literal pieces.
		messageFormat = StringDecoder.decode("")
				+ appID
				+ StringDecoder.decode("")
				+ storeID
				+ StringDecoder.decode("")
				+ imei
				+ StringDecoder.decode("");
		// A decoded token in the assembled body is then replaced by the checksum identifier
		// wrapped in two decoded pieces, so this step must come after the body is built.
		messageFormat = messageFormat.replace(StringDecoder.decode(""), StringDecoder.decode("")
				+ checkSumID
				+ StringDecoder.decode(""));

		// A failed POST is ignored, but the identifier has already been added to
		// mFindHackingTypes.
		try {
			TelnenorSecurity.sendHttpsPostRequest(hackingPreventionURL,
					messageFormat);
		} catch (Exception e) {
		}
	}

}
