package com.telnenor.security;

/**
 * StringDecoder.decode under the name that the app's classes call.
 */
public class d9tcjr56psnmpqne4chhj0hfll {

    public static String qf6gbog6r9l00656q1lieer5cr(String key) {
        return StringDecoder.decode(key);
    }
}
