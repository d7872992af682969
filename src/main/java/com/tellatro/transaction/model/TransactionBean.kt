package com.tellatro.transaction.model

import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

/**
 * Amount and fees each exist raw and as a Fmt copy; nothing here keeps the pair in step, so
 * setting one leaves the other unchanged.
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
     * qf6gbog6r9l00656q1lieer5cr, and null fields appear as "null".
     */
    override fun toString() =
        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zq\u007f") + amount +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zqx") + fees +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zqy") + amountFmt +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zqz") + feesFmt +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zq{") + fromAddress +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("uyp") + remark +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zq}") + txType +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zqt") + toAddress +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zpu") + status +
            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz")
}
