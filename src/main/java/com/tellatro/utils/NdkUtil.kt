/*
 * Declares native methods that take key material, passwords or JSON and return strings. Each call
 * throws UnsatisfiedLinkError unless the native library was loaded beforehand, which this class
 * never does.
 */
package com.tellatro.utils

class NdkUtil {

    // Implemented in native code.
    external fun derivedPrivateByKeystore(keystore: String, password: String): String

    external fun derivedPrivateByKey(coinType: Int, private_key: String): String

    external fun derivedPrivateByMnemonic(mnemonicString: String, password: String, path: String): String

    external fun buildEthRawTransaction(secretKey: String, json: String): String

    external fun getMnemonic(): String

    external fun buildBtcRawTransaction(net: String, secretKey: String, utxoJson: String): String

    /**
     * Only this builder declares secretKey nullable.
     */
    external fun buildLtcRawTransaction(net: String, secretKey: String?, utxoJson: String): String
}
