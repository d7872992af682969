/*
 * Reads and writes string and boolean values in one private SharedPreferences file, named by
 * PREFERENCE_NAME; the public constants are keys that callers pass in. Writes use apply, which
 * updates memory at once and saves to disk in the background, so a later read in the same process
 * already sees the new value.
 */
package com.tellatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnenor.security.StringDecoder;

public class SPUtils {

    public static final String LANGUAGE = "language";
    public static final String CURRENCY = "currency";
    public static final String ENTER_OTA = "enter_ota";
    public static final String NEED_REFRESH = "need_refresh";
    public static final String BLUETOOTH_INFO = "bluetooth_info";
    public static final String SESSIONTOKEN= "sessionToken";
    public static final String EMAIL_ID = "emailId";
    public static final String NAME = "name";
    public static final String COLD_WALLET_SN = "coldWalletSn";
    public static final String ID = "id";
    public static final String ISPMAC = "ispmac";
    public static final String FIRMWARE_TYPE = "FIRMWARE_TYPE";
    public static final String FIRMWARE_VERSION = "FIRMWARE_VERSION";
    public static final String MOBILE = "mobile";
    public static final String MAC_ADDRESS = "mac_address";
    private static String PREFERENCE_NAME = "TellaTro";

    /**
     * Throwing here makes even a reflective constructor call fail, so the class is used only
     * through its static methods.
     */
    private SPUtils() {
        // cannot be instantiated
        throw new AssertionError();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        // A missing key falls back to a fixed decoded default.
        return getString(context, key, StringDecoder.decode("~|z"));
    }

    public static String getString(Context context, String key, String defaultValue) {
        // With a null context this returns that fixed default and ignores defaultValue. The other
        // methods have no such check and need a non-null context.
        if (context == null) return StringDecoder.decode("~|z");
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value that is not a
        // string.
        return sp.getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value that is not a
        // boolean.
        return sp.getBoolean(key, defaultValue);
    }

    public static void clearPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // clear removes every key in this file, whatever wrote it, and apply saves the removal in
        // the background.
        sp.edit().clear().apply();
    }
}
