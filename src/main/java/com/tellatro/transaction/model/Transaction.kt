package com.tellatro.transaction.model

import com.telnenor.security.StringDecoder

/**
 * Every field is a nullable String defaulting to null, so a partially filled record is still valid
 * to build; callers must null-check before parsing amount or dates.
 */
data class Transaction(
    var amount: String? = null,
    var coinType: String? = null,
    var createdDate: String? = null,
    var id: String? = null,
    var status: String? = null,
    var txHash: String? = null,
    var txType: String? = null,
    var name: String? = null,
    var address: String? = null
) {
    /**
     * Labels are decoded at call time by StringDecoder.decode rather than held as literals;
     * null fields print as "null". Arguments shared with TransactionBean reuse the same encoded
     * strings.
     */
    override fun toString() =
        StringDecoder.decode("}zp{") + amount +
            StringDecoder.decode("~}p") + coinType +
            StringDecoder.decode("}zpt") + createdDate +
            StringDecoder.decode("yrq") + id +
            StringDecoder.decode("}zpu") + status +
            StringDecoder.decode("}zq|") + txHash +
            StringDecoder.decode("}zq}") + txType +
            StringDecoder.decode("x~v") + name +
            StringDecoder.decode("t\u007fz") + address +
            StringDecoder.decode("tz")
}
