/*
 * Holds the ERC20Data fields except contractAddress, without Gson annotations. decimal is a String
 * with no default, so every constructor call must supply it, though it may be null.
 */
package com.tellatro.transaction.model

import com.telnenor.security.StringDecoder

data class ERCBean(
    var coinType: String? = null,

    var walletId: String? = null,

    var unit: String? = null,

    var address: String? = null,

    var balance: String? = null,

    var icon: String? = null,
    var decimal: String?

    ) {
    override fun toString(): String {
        // Prints fields in declaration order, with nulls shown as "null".
        return StringDecoder.decode( "}zqu")+coinType+StringDecoder.decode( "}zv|")+walletId+StringDecoder.decode( "}zv}")+unit+StringDecoder.decode( "t\u007fz")+address+StringDecoder.decode( "}zv~")+balance+StringDecoder.decode( "}zv\u007f")+icon+StringDecoder.decode( "}zvx")+decimal+StringDecoder.decode( "tz")
    }
}
