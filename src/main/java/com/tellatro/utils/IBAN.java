/*
 * Checks IBAN-style strings with the mod-97 rule and turns their body into an address of at least
 * 40 hex digits.
 */
package com.tellatro.utils;

import com.telnenor.security.StringDecoder;

import java.math.BigInteger;

public class IBAN {


    public static String IBAN2Address(String iban) {
        String iban_part = iban.substring(4);

        // The characters after the four-character prefix are read as one base-36 number. That
        // number is written in base 16 and padded at the front until it has at least 40
        // characters.
        BigInteger hex_ai = new BigInteger(iban_part, 36);

        StringBuilder address = new StringBuilder(hex_ai.toString(16));
        while (address.length() < 40) {
            address.insert(0, StringDecoder.decode("xxp"));
        }

        return StringDecoder.decode("\u007f{z") + address.toString().toLowerCase();
    }


    public static boolean validateIBAN(String iban) {
        int l = iban.length();

        if (l < 4) {
            return false;
        }

        if (!iban.matches(StringDecoder.decode("t\u007fp"))) {
            return false;
        }

        // The first four characters are moved to the end, and each character is replaced by its
        // base-36 value in decimal (digits stay as they are, A gives 10, Z gives 35). The
        // resulting whole number taken mod 97 must equal 1.
        String iban_mod = iban.substring(4) + iban.substring(0, 4);

        StringBuilder iban_super_mod = new StringBuilder();

        for (int i = 0; i < l; i++) {
            BigInteger value = BigInteger.valueOf(Character.digit(iban_mod.charAt(i), 36));
            iban_super_mod.append(value.toString());
        }

        BigInteger decimal = new BigInteger(iban_super_mod.toString());
        decimal = decimal.mod(BigInteger.valueOf(97));

        return decimal.intValue() == 1;

    }
}
