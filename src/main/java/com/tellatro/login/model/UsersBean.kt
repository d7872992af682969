package com.tellatro.login.model

import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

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
    /**
     * A null field shows as the text "null", because string concatenation turns null into that
     * text.
     */
    override fun toString(): String {
        // The field labels are decoded at runtime on each call, so building the string is not
        // free.
        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~p") + id +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~q") + mobile +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~v") + name +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~w") + sessionToken +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~t") + currencyType +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~u") + language +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~z") + bluetoothInfo +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~{") + coldWalletSn +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz")
    }
}
