package com.tellatro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.telnenor.security.TelnenorSecurity;
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

public class DeviceIntegrityChecker {

    // Records debugger, root and emulator findings in TelnenorSecurity.mFindHackingTypes.
    private static void run(Context mContext) {
        String url_location_host = TelnenorSecurity.getBaseURL() + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + TelnenorSecurity.getApplicationGUID() + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
        String db_key = TelnenorSecurity.getBaseURL() + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
        String logEntry = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + TelnenorSecurity.getApplicationGUID() + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + TelnenorSecurity.getAppVersion() + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("") + TelnenorSecurity.getDeviceID() + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
        if (isDebuggerAttached()) {
            String debugID = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);

        }
        if (isRooted() && !isInstalledFromUnofficialStore()) {
            String rootID = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
            TelnenorSecurity.mFindHackingTypes.add(rootID);
        }
        if (isEmulator()) {
            String emulatorID = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("");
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

    private static boolean neededPlayStoreValue() {
        return true;
    }

    public static boolean isInstalledFromUnofficialStore() {
        if (neededPlayStoreValue()) {
            String store_check = TelnenorSecurity.mAppContext.getPackageManager().getInstallerPackageName(TelnenorSecurity.mAppContext.getPackageName());
            if (store_check == null)
                return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && store_check.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
                return false;
            return store_check.contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) || store_check.contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) || store_check.contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""));
        }
        return false;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) || Build.FINGERPRINT.startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) ||
                Build.MODEL.contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) || Build.MODEL.contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) ||
                Build.MODEL.contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) || Build.MANUFACTURER.contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) ||
                Build.BRAND.startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) && Build.DEVICE.startsWith(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")) ||
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("").equals(Build.PRODUCT);
    }

    public static boolean isDebuggerAttached() {
        boolean isBeingDebugged = Debug.isDebuggerConnected();
        return isBeingDebugged;
    }

    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")))
            return true;

        String pathsRoot[] = {d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")};
        for (String path : pathsRoot) {
            if (new File(path).exists()) {
                return true;
            }
        }
        String[] pathsBin = System.getenv(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).split(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""));
        for (String pathDir : pathsBin) {
            if (new File(pathDir, d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")).exists()) {
                return true;
            }
        }
        List<ApplicationInfo> packages;

        PackageManager pm = TelnenorSecurity.mAppContext.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        String rootFiles[] = {d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")};
        for (ApplicationInfo packageInfo : packages) {
            for (int i = 0; i < rootFiles.length; i++) {
                if (packageInfo.packageName.contains(rootFiles[i]))
                    return true;
            }
        }
        try {
            String rootProcess[] = {d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                    d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                    d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                    d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                    d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")};
            for (int i = 0; i < rootProcess.length; i++) {
                if (new File(rootProcess[i]).createNewFile()) {
                    return true;
                }

            }
        } catch (Exception e) {

        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""));
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            process.waitFor();
            process.destroy();

        } catch (Exception e) {
        }
        try {
            String rootCheck[] = {d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                    d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")};
            process = Runtime.getRuntime().exec(rootCheck);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }
        try {
            String houndCheck[] = {d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""),
                    d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")};
            process = Runtime.getRuntime().exec(houndCheck);
            BufferedReader in2 = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = in2.readLine()) != null) {
                if (line != null && line.toLowerCase().contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) return true;
            }
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }
        try {
            String frameworkCheck[] = {d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("")};
            process = Runtime.getRuntime().exec(frameworkCheck);
            BufferedReader in3 = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line2 = null;
            while ((line2 = in3.readLine()) != null) {
                if (line2 != null && line2.toLowerCase().contains(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr(""))) return true;
            }
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
        }


        return false;
    }


}
