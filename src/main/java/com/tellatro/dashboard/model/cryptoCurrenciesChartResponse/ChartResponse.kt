/*
 * Holds one chart reply as parsed by Gson. @SerializedName maps each capitalised JSON key to a
 * property, and the nested Data, ConversionType and RateLimit values are built from their own
 * classes. toString renders every field as text.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesChartResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. As a
 * result, a key absent from the JSON keeps its default here, while an explicit JSON null still
 * yields null.
 */
data class ChartResponse(
        @Expose
        @SerializedName("Response")
        var response: String? = null,
        @Expose
        @SerializedName("Type")
        var type: Int? = 0,
        @Expose
        @SerializedName("Aggregated")
        var aggregated: Boolean? = false,
        @Expose
        @SerializedName("Data")
        var data: List<Datum>? = null,
        @Expose
        @SerializedName("TimeTo")
        var timeTo: Int? = 0,
        @Expose
        @SerializedName("TimeFrom")
        var timeFrom: Int? = 0,
        @Expose
        @SerializedName("FirstValueInArray")
        var firstValueInArray: Boolean? = false,
        @Expose
        @SerializedName("ConversionType")
        var conversionType: ConversionType? = null,
        @Expose
        @SerializedName("RateLimit")
        var rateLimit: RateLimit? = null,
        @Expose
        @SerializedName("HasWarning")
        var hasWarning: Boolean? = false
) {
    /**
     * Places a StringDecoder.decode label before each field value in declaration order, then ends
     * with one more decoded suffix. A null list or nested object prints as null.
     */
    override fun toString(): String {
        return StringDecoder.decode("y|p") + response +
                StringDecoder.decode("yyq") + type +
                StringDecoder.decode("y|q") + aggregated +
                StringDecoder.decode("x\u007fp") + data +
                StringDecoder.decode("y|v") + timeTo +
                StringDecoder.decode("y|w") + timeFrom +
                StringDecoder.decode("y|t") + firstValueInArray +
                StringDecoder.decode("y|u") + conversionType +
                StringDecoder.decode("y|z") + rateLimit +
                StringDecoder.decode("y|{") + hasWarning +
                StringDecoder.decode("tz")
    }
}
