/*
 * Detects whether the app runs under a debugger, on a rooted device not installed from a
 * recognised store, or on an emulator, and records a decoded identifier for each finding in the
 * shared TelnenorSecurity.mFindHackingTypes collection. Each of the four public check methods
 * builds the same link strings from TelnenorSecurity values and then runs the three tests in the
 * same order: debugger, root, emulator. The root and store tests read TelnenorSecurity.mAppContext
 * rather than the Context passed in, so that static field must be set before any check runs. Every
 * string the checks compare against comes from StringDecoder.decode at call time.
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
 * Holds only static methods and no state of its own; all results go into
 * TelnenorSecurity.mFindHackingTypes.
 */
public class DeviceSecurityChecks {

     /**
      * Nothing is returned, so callers read the findings from mFindHackingTypes afterwards. A
      * second call adds the same identifiers again, and whether repeats are kept depends on that
      * collection.
      */
     public static void checkDeviceSecurity(Context appContext) {
         String link1 = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
         String link2 = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
         String encryptLink = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

         // Check if Debugger is attached
         if (isDebuggerAttached()) {
             String debugID = StringDecoder.decode("");
             TelnenorSecurity.mFindHackingTypes.add(debugID);
         }
         // Check if root
         if (isDeviceRooted() && !isInstalledFromKnownStore()) {
             // Reached only when isDeviceRooted is true and the installer is not recognised.
             // Because && short-circuits, the installer lookup is skipped on devices that show no
             // root signal.
             String rootID = StringDecoder.decode("");
             TelnenorSecurity.mFindHackingTypes.add(rootID);
         }

         // Check if running on emulator
         if (isRunningOnEmulator()) {
             String emulatorID = StringDecoder.decode("");
             TelnenorSecurity.mFindHackingTypes.add(emulatorID);
         }

     }

     /**
      * Runs the same three tests and adds the same identifiers as checkDeviceSecurity; the method
      * name does not change what is checked.
      */
     public static void checkDeviceTampering(Context appContext){
         String link1 = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
         String link2 = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
         String encryptLink = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

         // Check if Debugger is attached
         if (isDebuggerAttached()) {
             String debugID = StringDecoder.decode("");
             TelnenorSecurity.mFindHackingTypes.add(debugID);
         }
         // Check if root
         if (isDeviceRooted() && !isInstalledFromKnownStore()) {
             String rootID = StringDecoder.decode("");
             TelnenorSecurity.mFindHackingTypes.add(rootID);
         }

         // Check if running on emulator
         if (isRunningOnEmulator()) {
             String emulatorID = StringDecoder.decode("");
             TelnenorSecurity.mFindHackingTypes.add(emulatorID);
         }

    }

    /**
     * Runs the same three tests and adds the same identifiers as checkDeviceSecurity.
     */
    public static void checkDeviceEnvironment(Context appContext){
        String link1 = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        String link2 = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        String encryptLink = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

        // Check if Debugger is attached
        if (isDebuggerAttached()) {
            String debugID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);
        }
        // Check if root
        if (isDeviceRooted() && !isInstalledFromKnownStore()) {
            String rootID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(rootID);
        }

        // Check if running on emulator
        if (isRunningOnEmulator()) {
            String emulatorID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(emulatorID);
        }

    }

    /**
     * Runs the same three tests and adds the same identifiers as checkDeviceSecurity.
     */
    public static void checkDeviceHacking(Context appContext){
        String link1 = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        String link2 = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        String encryptLink = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

        // Check if Debugger is attached
        if (isDebuggerAttached()) {
            String debugID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);
        }
        // Check if root
        if (isDeviceRooted() && !isInstalledFromKnownStore()) {
            String rootID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(rootID);
        }
        // Check if running on emulator
        if (isRunningOnEmulator()) {
            String emulatorID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(emulatorID);
        }

    }

    /**
     * Returns true only when the recorded installer name contains one of three decoded markers. A
     * null installer gives false. On API 24 and later, an installer equal to one decoded name is
     * rejected before the substring test runs.
     */
    public static boolean isInstalledFromKnownStore() {
        String store_check;
        if (neededPlayStoreValue()) {
            // Uses the static mAppContext for both the package manager and the package name, not
            // any Context given to the check methods.
            store_check = TelnenorSecurity.mAppContext.getPackageManager().getInstallerPackageName(TelnenorSecurity.mAppContext.getPackageName());
            if (store_check == null) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && store_check.equals(StringDecoder.decode(""))) {
                return false;
            }
            return store_check.contains(StringDecoder.decode("")) || store_check.contains(StringDecoder.decode("")) || store_check.contains(StringDecoder.decode(""));
        }
        return false;
    }

    /**
     * Always returns true, so isInstalledFromKnownStore always performs the installer lookup.
     */
    private static boolean neededPlayStoreValue() {
        return true;
    }

    public static boolean isRunningOnEmulator() {
        // && binds tighter than ||, so the BRAND and DEVICE prefixes count only when both match,
        // while every other clause is enough on its own. The PRODUCT test calls equals on the
        // decoded string, so a null Build.PRODUCT gives false instead of throwing.
        return Build.FINGERPRINT.startsWith(StringDecoder.decode("")) || Build.FINGERPRINT.startsWith(StringDecoder.decode("")) || Build.MODEL.contains(StringDecoder.decode("")) || Build.MODEL.contains(StringDecoder.decode("")) || Build.MODEL.contains(StringDecoder.decode("")) || Build.MANUFACTURER.contains(StringDecoder.decode("")) || Build.BRAND.startsWith(StringDecoder.decode("")) && Build.DEVICE.startsWith(StringDecoder.decode("")) || StringDecoder.decode("").equals(Build.PRODUCT);
    }
    public static boolean isDebuggerAttached() {
        // Reflects only a Java debugger attached to this VM through the platform debug connection.
        boolean isBeingDebugged =  Debug.isDebuggerConnected();
        return isBeingDebugged;
    }

    /**
     * Tries a chain of root signals and returns true at the first hit: build tags, fixed file
     * paths, a file in each PATH-style directory, installed package names, file creation in
     * protected locations, and then shell commands. Returns false only when every probe misses or
     * fails.
     */
    public static boolean isDeviceRooted() {

        final String buildTags = Build.TAGS;
        // Build.TAGS may be null, so it is tested before contains is called.
        if (buildTags != null && buildTags.contains(StringDecoder.decode(""))) return true;
        String[] paths = {StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        // Splits the environment variable named by the decoded key on a decoded separator and
        // looks for a decoded file name in each directory; a value listing three directories gives
        // three exists checks.
        for (String pathDir : System.getenv(StringDecoder.decode("")).split(StringDecoder.decode(""))) {
            if (new File(pathDir, StringDecoder.decode("")).exists()) {
                return true;
            }
        }
        // Any installed package whose name contains one of the six decoded fragments counts as
        // root, so a fragment can match anywhere in a name, not only the whole name.
        List<ApplicationInfo> packages = TelnenorSecurity.mAppContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        String[] fileList = {StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};
        for (ApplicationInfo packageInfo : packages) {
            for (int fileCount = 0; fileCount < fileList.length; fileCount++){
                if (packageInfo.packageName.contains(fileList[fileCount]))
                    return true;
            }
        }

        // Being able to create files in these locations indicates root access
        try{
            String[] rootedFilePaths = {StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                    ,StringDecoder.decode("")};
            for (int fileCount = 0; fileCount < rootedFilePaths.length; fileCount++){
                // createNewFile is true only when the file did not exist and was created, so an
                // existing file does not count, and a successful probe leaves the new file on
                // disk. The first exception ends the whole loop and skips the remaining paths.
                if(new File(rootedFilePaths[fileCount]).createNewFile())
                    return true;
            }
        }catch (Exception e){

        }

        Process process;
        try {
            // Any single line of output from this command counts as root. If the command cannot
            // start, the exception is swallowed and the next probe runs.
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (inputStream.readLine() != null) return true;
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }

        try {
            // Same rule as the probe above, but the command is given as a three-part argument
            // array.
            process = Runtime.getRuntime().exec(new String [] { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") });
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (inputStream.readLine() != null) return true;
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }

        try {
            process = Runtime.getRuntime().exec(new String [] { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") });
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Reads every output line and lowercases it before the contains test, so case in the
            // output does not matter, but the decoded marker must itself be lowercase to match.
            while ((line = inputStream.readLine()) != null) {
                if (line != null && line.toLowerCase().contains(StringDecoder.decode(""))) return true;
            }
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }

        try {
            process = Runtime.getRuntime().exec(new String [] { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") });
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Same line-by-line, lowercased scan as the previous command, with its own decoded
            // marker.
            while ((line = inputStream.readLine()) != null) {
                if (line != null && line.toLowerCase().contains(StringDecoder.decode(""))) return true;
            }
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }
        // Reached only when no probe found a root signal or every remaining probe threw.
        return false;
    }
}
