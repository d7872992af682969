/*
 * Detects signs that the app is running in a debugged, rooted, emulated or loosened Android
 * environment. Each finding is recorded as a decoded id in the shared
 * TelnenorSecurity.mFindHackingTypes collection. The check* entry points call the boolean probes
 * isDebuggerAttached, isDeviceRooted and isEmulator in turn, and a root finding is recorded only
 * when isFromUnofficialStore returns false, while isDebuggerConnected and isUnknownSourcesEnabled
 * add their findings directly. Several probes read TelnenorSecurity.mAppContext rather than a
 * passed Context, so that field must be set before they run. The preventScreenshots overloads and
 * disableSelectionActionMode are stateless helpers that harden windows and text fields.
 */
package com.tellatro;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import com.telnenor.security.StringDecoder;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telnenor.security.TelnenorSecurity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

/// <summary>
/// This class is responsible for running security checks on android devices
/// </summary>
public class SecurityChecks extends Activity
{

    /**
     * Runs the debugger, root and emulator probes in a fixed order, and each probe runs even when
     * an earlier one has fired, so one call adds between zero and three ids to mFindHackingTypes.
     */
    public static void checkSecurity(Context appContext){
        String telnenorUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("");
        String telnenorEventUrl = TelnenorSecurity.getBaseURL() + StringDecoder.decode("");
        String postString = StringDecoder.decode("") + TelnenorSecurity.getApplicationGUID() + StringDecoder.decode("") + TelnenorSecurity.getAppVersion() + StringDecoder.decode("") + TelnenorSecurity.getDeviceID() + StringDecoder.decode("");

        // Finding ids are decoded only when a probe fires, so a clean device never builds them.
        if (SecurityChecks.isDebuggerAttached())
        {
            String debugID = StringDecoder.decode("");
            TelnenorSecurity.mFindHackingTypes.add(debugID);
        }

        if (SecurityChecks.isDeviceRooted())
        {
            // A rooted device is reported only when isFromUnofficialStore is false; for example,
            // rooted with a null installer gives false there, so the root id is added.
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

    /**
     * Runs the same debugger, root and emulator probes as checkSecurity and records findings the
     * same way.
     */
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

    /**
     * Runs the same debugger, root and emulator probes as checkSecurity and records findings the
     * same way.
     */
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

    /**
     * Runs the same debugger, root and emulator probes as checkSecurity and records findings the
     * same way.
     */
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
        // Every result comes from the installer package name that the PackageManager recorded for
        // this app.
        if (neededPlayStoreValue()) {
            String store_check =  TelnenorSecurity.mAppContext.getPackageManager()
                    .getInstallerPackageName(TelnenorSecurity.mAppContext.getPackageName());

            // A null installer (installer unknown) counts as not from an unofficial store.
            if (store_check == null) return false;
            // From API 24 an exact match on one decoded installer name returns false before the
            // substring tests run; below API 24 that name goes on to the substring tests.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                if (store_check.equals(StringDecoder.decode("")))
                    return false;
            }
            // True when the installer name contains any one of three decoded markers; these are
            // substring tests, so a marker anywhere in the name matches.
            return store_check.contains(StringDecoder.decode("")) || (store_check.contains(StringDecoder.decode("")) || store_check.contains(StringDecoder.decode("")));
        }
        else
            return false;
    }

    /**
     * Gate read by isFromUnofficialStore; a false result here would make that method return false
     * for every installer.
     */
    private static boolean neededPlayStoreValue(){
        return true;
    }

    public static boolean isEmulator()
    {
        // True if any single Build field matches its decoded marker; BRAND and DEVICE must both
        // match to count. Calling equals on the decoded value leaves a null PRODUCT as false
        // rather than throwing.
        return ((android.os.Build.FINGERPRINT.startsWith(StringDecoder.decode(""))
                || android.os.Build.FINGERPRINT.startsWith(StringDecoder.decode(""))
                || android.os.Build.MODEL.contains(StringDecoder.decode(""))
                || android.os.Build.MODEL.contains(StringDecoder.decode(""))
                || android.os.Build.MODEL.contains(StringDecoder.decode(""))
                || android.os.Build.MANUFACTURER.contains(StringDecoder.decode(""))
                || (android.os.Build.BRAND.startsWith(StringDecoder.decode("")) && android.os.Build.DEVICE.startsWith(StringDecoder.decode("")))
                || StringDecoder.decode("").equals(android.os.Build.PRODUCT)) );
    }

    public static boolean isDebuggerAttached()
    {
        // Reports only a debugger attached to this process at the moment of the call, so a later
        // attach is not seen.
        boolean isBeingDebugged = android.os.Debug.isDebuggerConnected();

        return isBeingDebugged;
    }

    public static boolean isDeviceRooted()
    {
        // get from build info
        String buildTags = android.os.Build.TAGS;
        // Build.TAGS can be null, hence the guard. The probes run from cheapest to costliest and
        // return at the first hit.
        if (buildTags != null && buildTags.contains(StringDecoder.decode(""))) {
            return true;
        }

        // check a list of file paths for existence
        final String[] paths = { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")};

        // Plain existence test for each decoded absolute path; any one present means rooted.
        for (String path : paths) {
            if (new File(path).exists())
                return true;
        }

        // check every directory listed in an environment variable for a file
        for (String pathDir : System.getenv(StringDecoder.decode("")).split(StringDecoder.decode(""))) {
            // Looks for one decoded file name inside each directory listed in the decoded
            // environment variable, after splitting its value on a decoded separator.
            if (new File(pathDir, StringDecoder.decode("")).exists())
                return true;
        }

        // check installed package names
        final String fileList[]= {StringDecoder.decode(""), StringDecoder.decode("") , StringDecoder.decode(""),
                StringDecoder.decode(""),StringDecoder.decode("") ,StringDecoder.decode("")};
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = TelnenorSecurity.mAppContext.getPackageManager();
        // Reads mAppContext, so it depends on the precondition stated above; GET_META_DATA also
        // loads each entry's meta-data bundle.
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            // Substring match, so a package whose name contains any of the six decoded markers is
            // enough.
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
            // createNewFile returns true only when it created the file, so the first path created
            // ends the check with true. An exception from any path leaves the whole loop and moves
            // on to the command checks.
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
            // Any exception, for example when the command cannot be started, is ignored and the
            // next probe runs.
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // A single line of standard output counts as a finding; the content of the line is not
            // inspected.
            if (inputStream.readLine() != null)
                return true;
            // Reached only when the command printed nothing; it waits for the process to exit
            // before releasing it.
            process.waitFor();
            process.destroy();
        }
        catch (Exception ignored) {
        }

        try {
            // Array form passes each decoded argument separately, with no shell splitting; as
            // above, any output line means rooted.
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
            // Unlike the previous two commands, output here is scanned line by line and matters
            // only when it contains a decoded marker.
            process = Runtime.getRuntime().exec(new String[] {StringDecoder.decode(""), StringDecoder.decode(""),  StringDecoder.decode("")});
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = inputStream.readLine()) != null) {
                // Each line is lowercased before the containment test.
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
            // Same line scan as above, with its own decoded command and marker.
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

        // Reached only when every probe above found nothing or failed.
        return false;
    }

    /**
     * Check if any debugger is connected or not
     */
    public static void runDebuggerCheck(Context mAppContext) {
        // The boolean result is dropped; the only effect is the id that isDebuggerConnected may
        // add to mFindHackingTypes.
        isDebuggerConnected();
    }

    /**
     *
     * @return if any one is connected
     */
    public static boolean isDebuggerConnected() {
        try {
            // Both decoded secure settings must read exactly 1; a missing setting yields the
            // default -1, so no finding. For example, values 1 and 0 give false.
            if (Settings.Secure.getInt(TelnenorSecurity.mAppContext.getContentResolver(), StringDecoder.decode("\u007f}rz"), -1) == 1 && Settings.Secure.getInt(TelnenorSecurity.mAppContext.getContentResolver(), StringDecoder.decode("\u007f}r{"), -1) == 1) {
                // Recorded here as a side effect, so each call that returns true adds another id
                // to mFindHackingTypes.
                final String debuggerConnectedID = StringDecoder.decode("\u007f}rt");
                TelnenorSecurity.mFindHackingTypes.add(debuggerConnectedID);
                return true;
            }
            return false;
        } catch (final Exception e) {
            //nothing
            return false;
        }
    }

    /**
     * For check if installing from unknown sources is enabled or not
     * @return if it is enabled
     */
    public static boolean isUnknownSourcesEnabled(){
        try {
            // getInt without a default throws SettingNotFoundException when the setting is absent,
            // which ends in false.
            if(Settings.Secure.getInt(TelnenorSecurity.mAppContext.getContentResolver(),
                    StringDecoder.decode("\u007f}ru")) == 1) {
                // The finding is recorded only up to API 25 (N_MR1); on later releases a value of
                // 1 still returns false.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    final String unknownSourcesID = StringDecoder.decode("\u007f}s|");
                    TelnenorSecurity.mFindHackingTypes.add(unknownSourcesID);
                    return true;
                }
            }
        }catch (Settings.SettingNotFoundException e){
            //nothing
        }
        // Returned for every case not handled above: setting absent, setting not 1, or API above
        // 25.
        return false;
    }

    /**
     * Prevent screen shots for single activity
     */
    public static void preventScreenshots(Activity activityContext) {
        // FLAG_SECURE applies to the whole window, so every view in this activity is excluded from
        // screenshots and non-secure displays.
        activityContext.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Prevent screen shots for the activity of a fragment
     */
    public static void preventScreenshots(android.app.Fragment fragment) {
        // getActivity is null while the fragment is detached, so this must run while the fragment
        // is attached.
        fragment.getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Prevent screen shots for a dialog
     */
    public static void preventScreenshots(android.app.DialogFragment dialogFragment) {
        // getDialog is null before the dialog fragment has created its dialog, so call this once
        // the dialog exists, for example from onStart or later.
        dialogFragment.getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Prevent screen shots for a dialog
     */
    public static void preventScreenshots(android.support.v4.app.DialogFragment dialogFragment) {
        // Same as the framework overload, for the support-library DialogFragment; the dialog must
        // already exist.
        dialogFragment.getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Prevent screen shots for a dialog
     */
    public static void preventScreenshots(android.support.v7.app.AppCompatDialogFragment dialogFragment) {
        // Same again for AppCompatDialogFragment; the dialog must already exist.
        dialogFragment.getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * disable the text selection action mode (copy / paste menu)
     * @param _editText
     * @return the same edit text
     */
    public static EditText disableSelectionActionMode(EditText _editText) {
        // Safety clause
        if (_editText == null)
            return _editText;

        // Replaces any selection callback already set on this field.
        _editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            @Override
            public void onDestroyActionMode(ActionMode mode) {}
            // Returning false from onCreateActionMode cancels the action mode, so no copy, cut or
            // paste toolbar appears on selection.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
        });

        // Returns the same instance so the call can be chained or used inline.
        return _editText;
    }
}
