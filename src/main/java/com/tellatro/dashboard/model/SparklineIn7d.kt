/*
 * Holds the price list that Gson reads from the "price" key inside sparkline_in_7d of each coin
 * entry.
 */
package com.tellatro.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class SparklineIn7d (
    @Expose
    @SerializedName("price")
    var priceList: List<Double>? = null
) {
    /**
     * Wraps priceList between two helper-produced pieces, and a null list prints as "null".
     */
    override fun toString(): String {
        return StringDecoder.decode("yys") + priceList +
                StringDecoder.decode("tz")
    }
}
