/*
 * Holds an optional icon, type and name for one coin choice, and toString joins the three values
 * between decoded separator strings.
 */
package com.tellatro.createwallet.model

import com.telnenor.security.StringDecoder

data class SelectCryptoItemModel(val coinIcon:Any ?= null, val coinType:String ?= null, val coinName:String ?=null) {
    override fun toString(): String {
        return StringDecoder.decode("~}s")+"${this.coinIcon}"+ StringDecoder.decode("~}p")+"${this.coinType}"+ StringDecoder.decode("~}q")+"${this.coinName}"+ StringDecoder.decode("tz")
    }
}
