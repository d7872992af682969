/*
 * Wraps the list Gson reads from the JSON "data" key; if that key is absent, data stays null.
 */
package com.tellatro.transaction.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class ERC20CoinsResponse(
    @Expose
    @SerializedName("data")
    var data: List<ERC20Data>? = null
) {
    override fun toString(): String {
        // A null list prints as "null".
        return StringDecoder.decode( "}zq~")+data+StringDecoder.decode( "tz")
    }
}
