/*
 * Holds the conversion details found under ConversionType in a chart reply, read by Gson from
 * lowercase keys.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesChartResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class ConversionType(
        @Expose
        @SerializedName("type")
        var type: String? = null,
        @Expose
        @SerializedName("conversionSymbol")
        var conversionSymbol: String? = null
) {
    /**
     * Joins decoded labels with type and conversionSymbol; a null field prints as null.
     */
    override fun toString(): String {
        return StringDecoder.decode("y|r") + type +
                StringDecoder.decode("y|s") + conversionSymbol +
                StringDecoder.decode("tz")
    }
}
