/*
 * Holds one transfer record as nullable, mutable strings that all default to null: a raw and a
 * formatted amount and fee, the from and to addresses, a remark, a type and a status. Every value
 * is kept as text, so no parsing or arithmetic happens here.
 */
package com.tellatro.transaction.model

import com.telnenor.security.StringDecoder

/**
 * As a data class, equals, hashCode and copy use all nine constructor properties, so two beans
 * differing only in a formatted field are unequal.
 */
data class TransactionBean(
    var amount: String? = null,
    var fees: String? = null,
    var amountFmt: String? = null,
    var feesFmt: String? = null,
    var fromAddress: String? = null,
    var remark: String? = null,
    var txType: String? = null,
    var toAddress: String? = null,
    var status: String? = null
) {
    /**
     * Built the same way as Transaction.toString: each label comes from
     * StringDecoder.decode, and null fields appear as "null".
     */
    override fun toString() =
        StringDecoder.decode("}zq\u007f") + amount +
            StringDecoder.decode("}zqx") + fees +
            StringDecoder.decode("}zqy") + amountFmt +
            StringDecoder.decode("}zqz") + feesFmt +
            StringDecoder.decode("}zq{") + fromAddress +
            StringDecoder.decode("uyp") + remark +
            StringDecoder.decode("}zq}") + txType +
            StringDecoder.decode("}zqt") + toAddress +
            StringDecoder.decode("}zpu") + status +
            StringDecoder.decode("tz")
}
