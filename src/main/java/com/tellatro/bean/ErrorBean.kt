/*
 * Data holder for an optional error code and message; toString places decoded text fragments
 * between the two field values.
 */
package com.tellatro.bean

import com.telnenor.security.StringDecoder

data class ErrorBean(var code: String? = null,
                     var message: String? = null) {


    override fun toString(): String {
        return StringDecoder.decode("}{ty") + code +
                StringDecoder.decode("x\u007fr") + message +
                StringDecoder.decode("tz") }
}
