package com.tellatro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telnenor.security.TelnenorSecurity;
import com.telnenor.security.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

/// <summary>
/// This class is responsible for running security checks on android devices
/// </summary>
public class SecurityChecks
{

    public static void checkSecurity(Context appContext){
        String telnenorUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        String telnenorEventUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        String postString = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

        if (SecurityChecks.isDebuggerAttached())
        {
            String debugID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);
        }

        if (SecurityChecks.isDeviceRooted())
        {
            if (!SecurityChecks.isFromUnofficialStore())
            {
                String rootID = StringDecoder.decode("");
                TelnenorSecurity.mFindHackingTypes.add(rootID);
            }
        }

        if (SecurityChecks.isEmulator())
        {
            String emulatorID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(emulatorID);
        }
    }

    public static void checkAppIntegrity(Context appContext){
        String telnenorUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        String telnenorEventUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        String postString = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

        if (SecurityChecks.isDebuggerAttached())
        {
            String debugID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);
        }

        if (SecurityChecks.isDeviceRooted())
        {
            if (!SecurityChecks.isFromUnofficialStore())
            {
                String rootID = StringDecoder.decode("");
                TelnenorSecurity.mFindHackingTypes.add(rootID);
            }
        }

        if (SecurityChecks.isEmulator())
        {
            String emulatorID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(emulatorID);
        }
    }

    public static void checkEnvironmentIntegrity(Context appContext){
        String telnenorUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        String telnenorEventUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        String postString = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

        if (SecurityChecks.isDebuggerAttached())
        {
            String debugID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);
        }

        if (SecurityChecks.isDeviceRooted())
        {
            if (!SecurityChecks.isFromUnofficialStore())
            {
                String rootID = StringDecoder.decode("");
                TelnenorSecurity.mFindHackingTypes.add(rootID);
            }
        }

        if (SecurityChecks.isEmulator())
        {
            String emulatorID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(emulatorID);
        }
    }

    public static void checkRuntimeIntegrity(Context appContext){
        String telnenorUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        String telnenorEventUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        String postString = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

        if (SecurityChecks.isDebuggerAttached())
        {
            String debugID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);
        }

        if (SecurityChecks.isDeviceRooted())
        {
            if (!SecurityChecks.isFromUnofficialStore())
            {
                String rootID = StringDecoder.decode("");
                TelnenorSecurity.mFindHackingTypes.add(rootID);
            }
        }

        if (SecurityChecks.isEmulator())
        {
            String emulatorID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(emulatorID);
        }

    }

    // Compares the installer package name of this app against known values
    public static boolean isFromUnofficialStore(){
        if (neededPlayStoreValue()) {
            String store_check =  TelnenorSecurity.mAppContext.getPackageManager()
                    .getInstallerPackageName(TelnenorSecurity.mAppContext.getPackageName());

            if (store_check == null) return false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                if (store_check.equals(StringDecoder.decode("")))
                    return false;
            }
            return store_check.contains(StringDecoder.decode("")) || (store_check.contains(StringDecoder.decode("")) || store_check.contains(StringDecoder.decode("")));
        }
        else
            return false;
    }

    private static boolean neededPlayStoreValue(){
        return true;
    }

    public static boolean isEmulator()
    {
        return ((android.os.Build.FINGERPRINT.startsWith(StringDecoder.decode(""))
                || android.os.Build.FINGERPRINT.startsWith(StringDecoder.decode(""))
                || android.os.Build.MODEL.contains(StringDecoder.decode(""))
                || android.os.Build.MODEL.contains(StringDecoder.decode(""))
                || android.os.Build.MODEL.contains(StringDecoder.decode(""))
                || android.os.Build.MANUFACTURER.contains(StringDecoder.decode(("")))
                || (android.os.Build.BRAND.startsWith(StringDecoder.decode("")) && android.os.Build.DEVICE.startsWith(StringDecoder.decode("")))
                || StringDecoder.decode("").equals(android.os.Build.PRODUCT)) );
    }

    public static boolean isDebuggerAttached()
    {
        boolean isBeingDebugged = android.os.Debug.isDebuggerConnected();

        return isBeingDebugged;
    }

    public static boolean isDeviceRooted()
    {
        // get from build info
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(""))) {
            return true;
        }

        // check a list of file paths for existence
        final String[] paths = { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")};

        for (String path : paths) {
            if (new File(path).exists())
                return true;
        }

        // check every directory listed in an environment variable for a file
        for (String pathDir : System.getenv(StringDecoder.decode("")).split(StringDecoder.decode(""))) {
            if (new File(pathDir, StringDecoder.decode("")).exists())
                return true;
        }

        // check installed package names
        final String fileList[]= {StringDecoder.decode(""), StringDecoder.decode("") , StringDecoder.decode(""),
                StringDecoder.decode(""),StringDecoder.decode("") ,StringDecoder.decode("")};
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = TelnenorSecurity.mAppContext.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            for (int fileCount = 0; fileCount < fileList.length; fileCount++)
                if (packageInfo.packageName.contains(fileList[fileCount])) return true;

        }
        // try to create files at a list of paths
        try {
            String[] rootedFilePaths = {StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode("") };
            for(int fileCount = 0; fileCount < rootedFilePaths.length; fileCount++)  {
                File file = new File(rootedFilePaths[fileCount]);
                boolean IsAvailable = file.createNewFile();
                if(IsAvailable) return true;
            }
        } catch (Exception ignored)
        {}

        // run commands; any output counts as a finding
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (inputStream.readLine() != null)
                return true;
            process.waitFor();
            process.destroy();
        }
        catch (Exception ignored) {
        }

        try {
            process = Runtime.getRuntime().exec(new String[] {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")});
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (inputStream.readLine() != null)
                return true;
            process.waitFor();
            process.destroy();
        }
        catch (Exception ignored) {
        }

        // run commands and search their output lines
        try {
            process = Runtime.getRuntime().exec(new String[] {StringDecoder.decode(""), StringDecoder.decode(""),  StringDecoder.decode("")});
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = inputStream.readLine()) != null) {
                if (line != null && line.toLowerCase().contains(StringDecoder.decode(""))) {
                    return true;
                }
            }
            process.waitFor();
            process.destroy();
        }
        catch (Exception ignored) {
        }

        try {
            process = Runtime.getRuntime().exec(new String[] {StringDecoder.decode(""), StringDecoder.decode(""),  StringDecoder.decode("")});
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = inputStream.readLine()) != null) {
                if (line != null && line.toLowerCase().contains(StringDecoder.decode(""))) {
                    return true;
                }
            }
            process.waitFor();
            process.destroy();
        }
        catch (Exception ignored) {
        }

        return false;
    }

}
