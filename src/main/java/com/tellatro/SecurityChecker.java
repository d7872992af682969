/*
 * Probes the running device for an attached debugger, signs of root access and emulator build
 * properties, and adds a decoded marker string to the shared TelnenorSecurity.mFindHackingTypes
 * collection for each condition found. The four public report methods run the same three checks in
 * the same order, so calling more than one of them makes the additions again. The root and store
 * checks read the static TelnenorSecurity.mAppContext rather than the Context argument, so that
 * field must be set before any report method, isDeviceRooted or isFromUnknownStore runs. All work
 * is synchronous, and isDeviceRooted may create files and start shell processes, so the caller's
 * thread waits for it.
 */
package com.tellatro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.telnenor.security.TelnenorSecurity;
import com.telnenor.security.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Detects debugger, root and emulator environments and records them
 * in TelnenorSecurity.mFindHackingTypes.
 */
public class SecurityChecker {

    /**
     * Assembles strings from TelnenorSecurity's base URL, application GUID, app version and device
     * ID, then runs the debugger, root and emulator checks in that order and adds one marker per
     * positive result.
     */
    public static void reportDeviceRisks(final Context applicationContext) {
        final String riskSvcBase = TelnenorSecurity.getBaseURL();
        final String riskSvcVersion = riskSvcBase + StringDecoder.decode("");
        final String riskSvc = riskSvcVersion + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        final String riskSvcAuth = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        final String riskSvcLogin = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID()
                + StringDecoder.decode("");
        // The debugger check comes first and is cheap, so its marker is added before the slower
        // root probes run.
        if (SecurityChecker.isDebuggerAttached()) {
            final String riskData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(riskData);
        }
        // Because && short-circuits, isDeviceRooted always runs here, but isFromUnknownStore is
        // called only on a device that looks rooted; the root marker is added only when that store
        // check returns false.
        if (SecurityChecker.isDeviceRooted() && !SecurityChecker.isFromUnknownStore()) {
            final String riskData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(riskData);
        }
        if (SecurityChecker.isEmulator()) {
            final String riskData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(riskData);
        }
    }

    /**
     * Runs the same three checks as reportDeviceRisks, and each positive result adds this method's
     * own decoded marker.
     */
    public static void reportSecurityThreats(final Context applicationContext) {
        final String threatSvcBase = TelnenorSecurity.getBaseURL();
        final String threatSvcVersion = threatSvcBase + StringDecoder.decode("");
        final String threatSvc = threatSvcVersion + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        final String threatSvcAuth = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        final String threatSvcLogin = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID()
                + StringDecoder.decode("");
        if (SecurityChecker.isDebuggerAttached()) {
            final String threatData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(threatData);
        }
        if (SecurityChecker.isDeviceRooted() && !SecurityChecker.isFromUnknownStore()) {
            final String threatData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(threatData);
        }
        if (SecurityChecker.isEmulator()) {
            final String threatData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(threatData);
        }
    }

    /**
     * Runs the same debugger, root and emulator sequence as the other report methods and adds its
     * own decoded markers to the same shared collection.
     */
    public static void reportTamperState(final Context applicationContext) {
        final String tamperSvcBase = TelnenorSecurity.getBaseURL();
        final String tamperSvcVersion = tamperSvcBase + StringDecoder.decode("");
        final String tamperSvc = tamperSvcVersion + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        final String tamperSvcAuth = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        final String tamperSvcLogin = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID()
                + StringDecoder.decode("");
        if (SecurityChecker.isDebuggerAttached()) {
            final String tamperData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(tamperData);
        }
        if (SecurityChecker.isDeviceRooted() && !SecurityChecker.isFromUnknownStore()) {
            final String tamperData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(tamperData);
        }
        if (SecurityChecker.isEmulator()) {
            final String tamperData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(tamperData);
        }
    }

    /**
     * Follows the same check order as the other report methods, so a rooted device again pays for
     * every shell probe in isDeviceRooted.
     */
    public static void reportHackingIndicators(final Context applicationContext) {
        final String indSvcBase = TelnenorSecurity.getBaseURL();
        final String indSvcVersion = indSvcBase + StringDecoder.decode("");
        final String indSvc = indSvcVersion + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        final String indSvcAuth = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        final String indSvcLogin = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID()
                + StringDecoder.decode("");
        if (SecurityChecker.isDebuggerAttached()) {
            final String indData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(indData);
        }
        if (SecurityChecker.isDeviceRooted() && !SecurityChecker.isFromUnknownStore()) {
            final String indData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(indData);
        }
        if (SecurityChecker.isEmulator()) {
            final String indData = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(indData);
        }
    }

    /**
     * Starts at false and becomes true only when an installer package name is recorded and matches
     * one of the substring tests below; every other path leaves it false.
     */
    public static boolean isFromUnknownStore() {
        boolean result = false;
        if (SecurityChecker.neededPlayStoreValue()) {
            // Asks the PackageManager which package installed this app, using the static
            // application context.
            String google_say = TelnenorSecurity.mAppContext.getPackageManager().getInstallerPackageName(TelnenorSecurity.mAppContext.getPackageName());
            if (null != google_say) {
                // The exact-equality test applies only on API 24 and above; on older versions a
                // matching name falls through to the substring checks instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && google_say.equals(StringDecoder.decode(""))) {
                    result = false;
                } else if (google_say.contains(StringDecoder.decode("")) || google_say.contains(StringDecoder.decode("")) || google_say.contains(StringDecoder.decode(""))) {
                    result = true;
                }
            } else {
                // No recorded installer counts as not from an unknown store.
                result = false;
            }
        }
        return result;
    }

    /**
     * Always returns true, so the installer lookup in isFromUnknownStore always runs.
     */
    private static boolean neededPlayStoreValue() {
        return true;
    }

    public static boolean isEmulator() {
        // && binds tighter than ||, so the BRAND and DEVICE tests form a single clause that counts
        // only when both match; for example, a matching BRAND with a non-matching DEVICE adds
        // nothing, and the other terms decide the result.
        return Build.FINGERPRINT.startsWith(StringDecoder.decode(""))
                || Build.FINGERPRINT.startsWith(StringDecoder.decode(""))
                || Build.MODEL.contains(StringDecoder.decode(""))
                || Build.MODEL.contains(StringDecoder.decode(""))
                || Build.MODEL.contains(StringDecoder.decode(""))
                || Build.MANUFACTURER.contains(StringDecoder.decode(""))
                || Build.BRAND.startsWith(StringDecoder.decode(""))
                && Build.DEVICE.startsWith(StringDecoder.decode(""))
                || StringDecoder.decode("").equals(Build.PRODUCT);
    }

    public static boolean isDebuggerAttached() {
        // Reports only a Java debugger connected to this process; a native debugger is not
        // detected by this call.
        return Debug.isDebuggerConnected();
    }

    /**
     * Returns true at the first positive check, in this order: build tags, fixed file paths, an
     * executable name in each PATH directory, installed package names, file creation, then four
     * shell commands.
     */
    public static boolean isDeviceRooted() {
        String buildTags = android.os.Build.TAGS;
        // Build.TAGS can be null, which is why it is checked for null before the substring test.
        if (null != buildTags && buildTags.contains(StringDecoder.decode(""))) {
            return true;
        }
        String[] paths = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        for (String path : paths) {
            if ((new File(path)).exists()) return true;
        }
        // Splits an environment variable on a decoded separator and looks for one decoded file
        // name inside each listed directory.
        for (String pathDir : System.getenv(StringDecoder.decode("")).split(StringDecoder.decode(""))) {
            if ((new File(pathDir, StringDecoder.decode(""))).exists()) return true;
        }
        // On API 30 and above, package visibility rules limit this list to packages the app is
        // allowed to see, so some installed packages may not appear.
        List<ApplicationInfo> packages = TelnenorSecurity.mAppContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        String[] packageNames = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        for (ApplicationInfo enumPackage : packages) {
            for (int i = 0; i < packageNames.length; i++) {
                // This is a substring test, so any package whose name contains one of the entries
                // counts as a match.
                if (enumPackage.packageName.contains(packageNames[i])) {
                    return true;
                }
            }
        }
        // One try wraps the whole loop, so the first exception ends the file-creation check and
        // control moves on to the shell probes.
        try {

            String[] rootedFilePaths = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
            };

            // Being able to create any of these files signals write access to protected locations
            for (int i = 0; i < rootedFilePaths.length; i++) {
                File file = new File(rootedFilePaths[i]);
                // createNewFile returns true only when it creates a new file, so a path that
                // already exists returns false and does not count.
                if (file.createNewFile()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        Process createProcess = null;
        String line = null;
        try {
            // Any output line at all counts as positive; if the command cannot be started, the
            // exception is swallowed and this probe counts as negative.
            createProcess = Runtime.getRuntime().exec(StringDecoder.decode(""));
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(createProcess.getInputStream()));
            if (reader.readLine() != null) {
                return true;
            }
            createProcess.waitFor();
            createProcess.destroy();
        } catch (Exception e) {
        }
        try {
            // The array form passes each argument separately, so no shell splits or interprets
            // them.
            createProcess = Runtime.getRuntime().exec(new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")});
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(createProcess.getInputStream()));
            if (reader.readLine() != null) {
                return true;
            }
            createProcess.waitFor();
            createProcess.destroy();
        } catch (Exception e) {
        }
        try {
            createProcess = Runtime.getRuntime().exec(new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")});
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(createProcess.getInputStream()));
            line = null;
            // Reads every output line and lowercases each one before the substring test; the probe
            // succeeds on the first matching line.
            while (null != (line = reader.readLine())) {
                if (line != null && line.toLowerCase().contains(StringDecoder.decode(""))) {
                    return true;
                }
            }
            createProcess.waitFor();
            createProcess.destroy();

        } catch (Exception e) {
        }
        try {
            // Same pattern as the previous probe, with its own decoded command and search token.
            createProcess = Runtime.getRuntime().exec(new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")});
            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(createProcess.getInputStream()));
            line = null;
            while (null != (line = reader.readLine())) {
                if (line != null && line.toLowerCase().contains(StringDecoder.decode(""))) {
                    return true;
                }
            }
            createProcess.waitFor();
            createProcess.destroy();
        } catch (Exception e) {
        }
        // Reached only when every check above came back negative or threw an exception that was
        // caught.
        return false;
    }
}
