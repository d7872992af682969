/*
 * Holds a signed-in user's profile, session token, currency, language and device pairing fields as
 * nullable, mutable properties that all default to null. The generated constructor overloads allow
 * any trailing prefix of fields to be omitted.
 */
package com.tellatro.login.model

import com.telnenor.security.StringDecoder

data class UsersBean @JvmOverloads constructor(
    var id: String? = null,
    var mobile: String? = null,
    var name: String? = null,
    var sessionToken: String? = null,
    var currencyType: String? = null,
    var language: String? = null,
    var bluetoothInfo: String? = null,
    var coldWalletSn: String? = null
) {
    override fun toString(): String {
        // Builds the text by placing each field's value after its own decoded label, in
        // declaration order; null fields print as "null".
        return StringDecoder.decode("x~p") + id +
                StringDecoder.decode("x~q") + mobile +
                StringDecoder.decode("x~v") + name +
                StringDecoder.decode("x~w") + sessionToken +
                StringDecoder.decode("x~t") + currencyType +
                StringDecoder.decode("x~u") + language +
                StringDecoder.decode("x~z") + bluetoothInfo +
                StringDecoder.decode("x~{") + coldWalletSn +
                StringDecoder.decode("tz")
    }
}
