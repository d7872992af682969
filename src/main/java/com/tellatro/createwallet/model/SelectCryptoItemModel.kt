package com.tellatro.createwallet.model

import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

/**
 * All three fields default to null, so a no-argument instance is valid and toString prints each
 * missing field as "null".
 */
data class SelectCryptoItemModel(val coinIcon:Any ?= null, val coinType:String ?= null, val coinName:String ?=null) {
    override fun toString(): String {
        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}s")+"${this.coinIcon}"+ d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}p")+"${this.coinType}"+ d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}q")+"${this.coinName}"+ d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz")
    }
}
