/*
 * Checks coin addresses by shape only: a decoded regex, then an exact length and a decoded prefix
 * chosen by coin type.
 */
package com.tellatro.utils

import com.telnenor.security.StringDecoder

object CommonUtils {

    /**
     * Check validity of bitcoin address
     */
    fun isValidBitcoinAddress(address: String?, coinType: String?): Boolean {
        // A null address skips both branches and reaches the final false, as does a matching
        // address of any other length.
        if (address != null && !address.matches(Regex(StringDecoder.decode("tx{")))) {
            return false
        } else if (address != null && address.length == 34 && coinType != null) {
            // An unknown coin type, or a prefix that does not match, yields false.
            return when (coinType) {
                StringDecoder.decode("~rw") -> address.startsWith(StringDecoder.decode("~sv")) || address.startsWith(StringDecoder.decode("t\u007fs"))
                StringDecoder.decode("\u007f{v") -> address.startsWith(StringDecoder.decode("t\u007fr"))
                else -> false
            }
        }
        return false
    }

    /**
     * Check validity of ethereum address
     */
    fun isValidEthAddress(address: String?): Boolean {
        // Same regex as the bitcoin check, then length 42 and a single prefix.
        if (address != null && !address.matches(Regex(StringDecoder.decode("tx{")))) {
            return false
        } else if (address != null && address.length == 42) {
            return address.startsWith(StringDecoder.decode("\u007f{z"))
        }
        return false
    }
}
