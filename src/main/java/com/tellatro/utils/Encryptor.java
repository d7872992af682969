/*
 * Encrypts and decrypts strings with a key and an initialisation vector given as text. Both
 * methods build the key and IV from UTF-8 bytes and select the same decoded algorithm and
 * transformation names, so encrypt output can be passed to decrypt. Ciphertext travels as Base64
 * without line breaks.
 */
package com.tellatro.utils;

import android.util.Base64;

import com.telnenor.security.StringDecoder;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {


    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), StringDecoder.decode("tyt"));

            Cipher cipher = Cipher.getInstance(StringDecoder.decode("tyu"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));

            return new String(original);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String encrypt(String key, String initVector, String value) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), StringDecoder.decode("tyt"));

            Cipher cipher = Cipher.getInstance(StringDecoder.decode("tyu"));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // The plaintext uses the platform default charset here, and decrypt rebuilds the
            // string the same way, while the key and IV use UTF-8.
            byte[] encrypted = cipher.doFinal(value.getBytes());

            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception ex) {
            return null;
        }
    }

}
