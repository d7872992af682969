/*
 * Reads and writes one private SharedPreferences file whose name, like every key constant here,
 * comes from StringDecoder.decode. Each accessor opens the file through the given Context and maps
 * the caller's key through Encryptor.encrypt with the same two decoded arguments. A put and a
 * later get for one key reach the same entry only while that call gives equal output for equal
 * input. String values also pass through Encryptor.encrypt on write and Encryptor.decrypt on read,
 * while boolean values are stored as given.
 */
package com.tellatro.utils

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences

import com.telnenor.security.StringDecoder

object SharedPreferencesUtil {

    /**
     * Decoded once when the object is first accessed; callers pass these as the key argument.
     */
    val LANGUAGE = StringDecoder.decode("xrr")
    val CURRENCY = StringDecoder.decode("xs{")
    val BLUETOOTH_INFO = StringDecoder.decode("\u007fst")
    val NEED_REFRESH = StringDecoder.decode("\u007frr")
    val MAC_ADDRESS = StringDecoder.decode("~st")
    val ENTER_OTA = StringDecoder.decode("tyz")
    val ISPMAC = StringDecoder.decode("ty{")
    val FIRMWARE_VERSION = StringDecoder.decode("z|r")
    val FIRMWARE_TYPE = StringDecoder.decode("z|s")
    val ID = StringDecoder.decode("xsu")
    val SESSIONTOKEN = StringDecoder.decode("~|u")
    val NAME = StringDecoder.decode("~su")
    val MOBILE = StringDecoder.decode("xsz")
    val COLD_WALLET_SN = StringDecoder.decode("~rp")
    val EMAIL_ID = StringDecoder.decode("xrp")

    private val PREFERENCE_NAME = StringDecoder.decode("x}t")

    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {

        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE)
        val encryptedKey: String? =
             Encryptor.encrypt(
                StringDecoder.decode("x|z"),
                StringDecoder.decode("\u007fyq"),
                key
            )
        // The stored boolean is the plain value; only its entry name is transformed.
        return sharedPreferences.getBoolean(encryptedKey, defaultValue)
    }

    fun getString(context: Context, key: String, defaultValue: String): String? {

        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE)
        val encryptedKey: String? =
             Encryptor.encrypt(
                StringDecoder.decode("x|z"),
                StringDecoder.decode("\u007fyq"),
                key
            )
        // The stored string is decrypted before it is returned; if the transformed key is absent,
        // the default value is returned.
        val encryptedValue: String = sharedPreferences.getString(encryptedKey, null) ?: return defaultValue
        return Encryptor.decrypt(
                StringDecoder.decode("x|z"),
                StringDecoder.decode("\u007fyq"),
                encryptedValue
            )
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE)
        val encryptedKey: String? =
             Encryptor.encrypt(
                StringDecoder.decode("x|z"),
                StringDecoder.decode("\u007fyq"),
                key
            )

        val editor = sharedPreferences.edit()
        editor.putBoolean(encryptedKey, value)
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after this sees the new value.
        editor.apply()
    }

    fun putString(context: Context, key: String, value: String) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE)
        val encryptedKey: String? =
             Encryptor.encrypt(
                StringDecoder.decode("x|z"),
                StringDecoder.decode("\u007fyq"),
                key
            )

        // Same two arguments as the key transform, matching the decrypt call in getString.
        val encryptedValue: String? =
             Encryptor.encrypt(
                StringDecoder.decode("x|z"),
                StringDecoder.decode("\u007fyq"),
                value
            )
        val editor = sharedPreferences.edit()
        editor.putString(encryptedKey, encryptedValue)
        editor.apply()
    }

    fun clearPreferences(context: Context) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Removes every entry in this file, whatever key it was stored under, not only those named
        // by the constants above.
        editor.clear()
        editor.apply()
    }
}
