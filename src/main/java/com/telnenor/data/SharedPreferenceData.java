/*
 * Flattens the app's default preferences, plus any extra preference files named in UserData, into
 * one JSON object of string values. The files are gathered in a TreeMap keyed by name, so they are
 * read in name order. When two files hold the same key, the file read last overwrites the earlier
 * value.
 */
package com.telnenor.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telnenor.security.StringDecoder;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferenceData {
    /**
     * Method used to collect all info of a application's shared preferences.
     *
     * @param context
     * @return JSON string
     */
    public static String collect(Context context) {
        Iterator<SharedPreferences> iterator;
        Map<String, SharedPreferences> combinedSP = new TreeMap<String, SharedPreferences> ();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences ( context );
        // A named file whose name equals this decoded key replaces the default preferences in the
        // map instead of being added beside them.
        combinedSP.put ( StringDecoder.decode ( "}xsz" ), sharedPreferences );

        String[] sharedPreferenceKeys = UserData.getSharedPreferenceKeys ();

        if ( sharedPreferenceKeys != null ) {
            for ( String key : sharedPreferenceKeys ) {
                SharedPreferences sp = context.getSharedPreferences ( key, Context.MODE_PRIVATE );
                combinedSP.put ( key, sp );
            }
        }

        JSONObject joSharedPreferenceData = new JSONObject ();

        iterator = combinedSP.values ().iterator ();

        while ( iterator.hasNext () ) {
            SharedPreferences preferences = iterator.next ();
            if ( preferences != null ) {
                Map<String, ?> user_preference_fields = preferences.getAll ();
                if ( user_preference_fields != null && user_preference_fields.size () > 0 ) {
                    Iterator<String> _iterator = user_preference_fields.keySet ().iterator ();

                    while ( _iterator.hasNext () ) {
                        String key = _iterator.next ();

                        // Keys with null values are skipped. All other values are stored through
                        // toString, so a string set is written in its toString form.
                        if ( user_preference_fields.get ( key ) != null ) {
                            try {
                                joSharedPreferenceData.put ( key, user_preference_fields.get ( key ).toString () );
                            } catch ( JSONException e ) {
                                // A single JSONException discards everything gathered so far, and
                                // the whole method returns null.
                                return null;
                            }
                        }
                    }
                }
            }
        }

        return joSharedPreferenceData.toString ();
    }
}
