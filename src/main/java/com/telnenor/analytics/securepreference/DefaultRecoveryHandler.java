/*
 * Implements recover by wiping the listed keystore aliases and then the whole preference store;
 * the cause argument is never read.
 */
package com.telnenor.analytics.securepreference;

import android.content.SharedPreferences;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.List;

/**
 * This class clears the given keystore entries and the preferences, then allows the app to proceed by returning true
 */
public class DefaultRecoveryHandler extends RecoveryHandler {

    @Override
    public boolean recover(Exception cause, KeyStore keyStore, List<String> storeIdentifiers, SharedPreferences preferenceStore) {
        // If deleting an alias throws, clearPreferences never runs and false is returned, with the
        // preferences intact and any earlier aliases already gone.
        try {
            this.clearKeyStore(keyStore, storeIdentifiers);
            this.clearPreferences(preferenceStore);
            return true;
        } catch (KeyStoreException e) {
            return false;
        }
    }
}
