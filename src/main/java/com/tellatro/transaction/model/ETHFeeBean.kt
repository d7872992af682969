/*
 * Carries min and max values as strings; both default to null, so either may be absent.
 */
package com.tellatro.transaction.model

import com.telnenor.security.StringDecoder

data class ETHFeeBean(
    var min: String? = null,
    var max: String? = null,

    ) {
    override fun toString(): String {
        return StringDecoder.decode( "}zvy")+min+StringDecoder.decode( "}zvz")+max+StringDecoder.decode( "tz")
    }
}
