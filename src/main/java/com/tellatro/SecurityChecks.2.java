package com.tellatro;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import com.telnenor.security.TelnenorSecurity;
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll;

public class SecurityChecks extends Activity {

    /**
     * Check if any debugger is connected or not
     */
    public static void runDebuggerCheck(Context mAppContext) {
        isDebuggerConnected();
    }

    /**
     *
     * @return if any one is connected
     */
    public static boolean isDebuggerConnected() {
        try {
            // Both secure settings must read exactly 1 to count as a debugger; a missing setting
            // yields the default -1, so it never matches.
            if (Settings.Secure.getInt(TelnenorSecurity.mAppContext.getContentResolver(), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("\u007f}rz"), -1) == 1 && Settings.Secure.getInt(TelnenorSecurity.mAppContext.getContentResolver(), d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("\u007f}r{"), -1) == 1) {
                final String debuggerConnectedID = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("\u007f}rt");
                // The detected type is recorded in the shared list before returning, so callers
                // see it even if they ignore the result.
                TelnenorSecurity.mFindHackingTypes.add(debuggerConnectedID);
                return true;
            }
            // Any exception, including an unset application context, is treated as "not connected"
            // rather than being thrown.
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
            // This overload has no default, so a missing setting throws SettingNotFoundException
            // and falls through to false.
            if(Settings.Secure.getInt(TelnenorSecurity.mAppContext.getContentResolver(),
                    d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("\u007f}ru")) == 1) {
                // Only API levels up to N_MR1 are flagged; on later levels the setting being 1
                // still returns false and records nothing.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    final String unknownSourcesID = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("\u007f}s|");
                    TelnenorSecurity.mFindHackingTypes.add(unknownSourcesID);
                    return true;
                }
            }
        }catch (Settings.SettingNotFoundException e){
            //nothing
        }
        return false;
    }

    /**
     * Prevent screen shots for single activity
     */
    public static void preventScreenshots(Activity activityContext) {
        // Passing the flag as both value and mask sets FLAG_SECURE and leaves every other window
        // flag unchanged.
        activityContext.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Prevent screen shots for the activity of a fragment
     */
    public static void preventScreenshots(android.app.Fragment fragment) {
        // The fragment must already be attached, since its activity's window is used.
        fragment.getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Prevent screen shots for a dialog
     */
    public static void preventScreenshots(android.app.DialogFragment dialogFragment) {
        // Call only once the dialog exists, for example from onStart, because getDialog() is
        // needed here.
        dialogFragment.getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Prevent screen shots for a dialog
     */
    public static void preventScreenshots(android.support.v4.app.DialogFragment dialogFragment) {
        dialogFragment.getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Prevent screen shots for a dialog
     */
    public static void preventScreenshots(android.support.v7.app.AppCompatDialogFragment dialogFragment) {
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

        // Returning false from onCreateActionMode stops the selection menu from opening, so copy,
        // cut and paste never appear.
        _editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            @Override
            public void onDestroyActionMode(ActionMode mode) {}
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
        });

        // The same instance is returned so the call can be chained.
        return _editText;
    }
}
