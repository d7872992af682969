/*
 * Lets subclasses decide in recover whether the caller may go on, with helpers for deleting
 * keystore entries and emptying preferences.
 */
package com.telnenor.analytics.securepreference;

import android.content.SharedPreferences;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Collections;
import java.util.List;

public abstract class RecoveryHandler{

    public abstract boolean recover(Exception cause, KeyStore keystore, List<String> keyIdentifiers, SharedPreferences sharedPreferences);

    /**
     * Deletes only the named aliases that exist; a null store or list does nothing, and a
     * KeyStoreException stops the loop with earlier deletions kept.
     */
    public void clearKeyStore(KeyStore keyStore, List<String> identifiers) throws KeyStoreException{
        if(keyStore != null && identifiers != null){
            for(String identifier : identifiers){
                if(keyStore.containsAlias(identifier)){
                    keyStore.deleteEntry(identifier);
                }
            }
        }
    }

    public void clearKeystore(KeyStore keyStore) throws KeyStoreException{
        if(keyStore != null){
            // Collections.list copies the aliases first, so deleting entries cannot disturb the
            // enumeration being walked.
            for(String alias : Collections.list(keyStore.aliases())){
                if(keyStore.containsAlias(alias)){
                    keyStore.deleteEntry(alias);
                }
            }
        }
    }

    /**
     * Utility method to clear all entries from a SharedPreferences object
     */
    public void clearPreferences(SharedPreferences sharedPreferences){
        if(sharedPreferences != null){
            // apply updates memory at once but writes to disk in the background.
            sharedPreferences.edit().clear().apply();
        }
    }
}
