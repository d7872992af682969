/*
 * Runs environment checks for an attached debugger, signs of root and emulator build properties,
 * and adds a decoded identifier to the shared TelnenorSecurity.mFindHackingTypes for each finding.
 * The four public check methods all call the same private run, so calling more than one repeats
 * every check and calls add again. isRooted and isInstalledFromUnofficialStore read
 * TelnenorSecurity.mAppContext rather than the Context passed in, so that static context must be
 * set before any check runs. isRooted runs many independent probes in turn and returns true at the
 * first hit.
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

public class DeviceIntegrityChecker {

    // Records debugger, root and emulator findings in TelnenorSecurity.mFindHackingTypes.
    private static void run(Context mContext) {
        String url_location_host = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        String db_key = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        String logEntry = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");
        // The checks run in the order debugger, root, emulator and are independent, so one run can
        // add up to three identifiers.
        if (isDebuggerAttached()) {
            String debugID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);

        }
        // Both conditions must hold for a root finding to be recorded. Because of
        // short-circuiting, the installer lookup runs only when isRooted is true.
        if (isRooted() && !isInstalledFromUnofficialStore()) {
            String rootID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(rootID);
        }
        if (isEmulator()) {
            String emulatorID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(emulatorID);
        }


    }

    public static void checkIntegrity(Context mContext) {
        run(mContext);
    }

    public static void checkSecurity(Context mContext) {
        run(mContext);
    }

    public static void checkEnvironment(Context mContext) {
        run(mContext);
    }

    public static void checkDevice(Context mContext) {
        run(mContext);
    }

    /**
     * This always returns true, so isInstalledFromUnofficialStore always performs the installer
     * lookup and never reaches its final return false.
     */
    private static boolean neededPlayStoreValue() {
        return true;
    }

    public static boolean isInstalledFromUnofficialStore() {
        if (neededPlayStoreValue()) {
            String store_check = TelnenorSecurity.mAppContext.getPackageManager().getInstallerPackageName(TelnenorSecurity.mAppContext.getPackageName());
            // A null installer name returns false before any string comparison, so the contains
            // calls below never see null.
            if (store_check == null)
                return false;
            // On API 24 (N) and above, an exact match with one decoded name returns false before
            // the substring tests run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && store_check.equals(StringDecoder.decode("")))
                return false;
            // Otherwise the result is true if the installer name contains any of three decoded
            // substrings.
            return store_check.contains(StringDecoder.decode("")) || store_check.contains(StringDecoder.decode("")) || store_check.contains(StringDecoder.decode(""));
        }
        return false;
    }

    public static boolean isEmulator() {
        // Because && binds tighter than ||, the BRAND and DEVICE prefixes must both match for that
        // pair to count. Each other test is enough on its own.
        return Build.FINGERPRINT.startsWith(StringDecoder.decode("")) || Build.FINGERPRINT.startsWith(StringDecoder.decode("")) ||
                Build.MODEL.contains(StringDecoder.decode("")) || Build.MODEL.contains(StringDecoder.decode("")) ||
                Build.MODEL.contains(StringDecoder.decode("")) || Build.MANUFACTURER.contains(StringDecoder.decode("")) ||
                Build.BRAND.startsWith(StringDecoder.decode("")) && Build.DEVICE.startsWith(StringDecoder.decode("")) ||
                StringDecoder.decode("").equals(Build.PRODUCT);
    }

    public static boolean isDebuggerAttached() {
        // This reflects the state at the moment of the call, so a debugger attached later is only
        // noticed if a check runs again.
        boolean isBeingDebugged = Debug.isDebuggerConnected();
        return isBeingDebugged;
    }

    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        // Build.TAGS is null-checked before contains is called on it.
        if (buildTags != null && buildTags.contains(StringDecoder.decode("")))
            return true;

        String pathsRoot[] = {StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")};
        // Any one of the fourteen decoded paths existing is enough to return true.
        for (String path : pathsRoot) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // Splits the value of a decoded environment variable on a decoded separator, then checks
        // each resulting directory for a decoded file name.
        String[] pathsBin = System.getenv(StringDecoder.decode("")).split(StringDecoder.decode(""));
        for (String pathDir : pathsBin) {
            if (new File(pathDir, StringDecoder.decode("")).exists()) {
                return true;
            }
        }
        List<ApplicationInfo> packages;

        PackageManager pm = TelnenorSecurity.mAppContext.getPackageManager();
        // Lists every installed application and returns true if any package name contains one of
        // six decoded substrings. The cost grows with the number of installed apps.
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        String rootFiles[] = {StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")};
        for (ApplicationInfo packageInfo : packages) {
            for (int i = 0; i < rootFiles.length; i++) {
                if (packageInfo.packageName.contains(rootFiles[i]))
                    return true;
            }
        }
        try {
            String rootProcess[] = {StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode("")};
            for (int i = 0; i < rootProcess.length; i++) {
                // createNewFile returns true only when the file did not exist and could be
                // created, meaning the app could write there. An exception on any path ends this
                // whole probe through the empty catch, so the remaining paths are skipped.
                if (new File(rootProcess[i]).createNewFile()) {
                    return true;
                }

            }
        } catch (Exception e) {

        }
        Process process = null;
        try {
            // Any line of output from this decoded command counts as root. Exceptions, for example
            // when the command cannot start, are ignored and the next probe runs.
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            process.waitFor();
            process.destroy();

        } catch (Exception e) {
        }
        try {
            String rootCheck[] = {StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode("")};
            // Applies the same any-output test, this time running a command given as an array.
            process = Runtime.getRuntime().exec(rootCheck);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }
        try {
            String houndCheck[] = {StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode("")};
            process = Runtime.getRuntime().exec(houndCheck);
            BufferedReader in2 = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            // Reads each output line, lowercases it and looks for a decoded substring. The first
            // match returns true.
            while ((line = in2.readLine()) != null) {
                if (line != null && line.toLowerCase().contains(StringDecoder.decode(""))) return true;
            }
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }
        try {
            String frameworkCheck[] = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
            // Repeats the line-by-line scan with another decoded command and substring.
            process = Runtime.getRuntime().exec(frameworkCheck);
            BufferedReader in3 = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line2 = null;
            while ((line2 = in3.readLine()) != null) {
                if (line2 != null && line2.toLowerCase().contains(StringDecoder.decode(""))) return true;
            }
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }


        // This is reached only when every probe above either found nothing or failed with an
        // exception.
        return false;
    }


}
