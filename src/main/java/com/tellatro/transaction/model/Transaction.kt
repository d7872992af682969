package com.tellatro.transaction.model

import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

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
     * Labels are decoded at call time by qf6gbog6r9l00656q1lieer5cr rather than held as literals;
     * null fields print as "null". Arguments shared with TransactionBean reuse the same encoded
     * strings.
     */
    override fun toString() =
        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zp{") + amount +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}p") + coinType +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zpt") + createdDate +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("yrq") + id +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zpu") + status +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zq|") + txHash +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zq}") + txType +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~v") + name +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("t\u007fz") + address +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz")
}
