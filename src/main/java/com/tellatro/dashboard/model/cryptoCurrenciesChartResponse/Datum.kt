/*
 * Holds one time point of a chart series, one entry of ChartResponse's Data list. It carries open,
 * high, low and close prices plus two volume figures.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesChartResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

/**
 * The volume keys must match volumefrom and volumeto exactly as written; a missing key leaves 0
 * rather than null.
 */
data class Datum(
        @Expose
        @SerializedName("time")
        var time: Int? = 0,
        @Expose
        @SerializedName("close")
        var close: Double? = 0.0,
        @Expose
        @SerializedName("high")
        var high: Double? = 0.0,
        @Expose
        @SerializedName("low")
        var low: Double? = 0.0,
        @Expose
        @SerializedName("open")
        var open: Double? = 0.0,
        @Expose
        @SerializedName("volumefrom")
        var volumefrom: Double? = 0.0,
        @Expose
        @SerializedName("volumeto")
        var volumeto: Double? = 0.0
) {
    /**
     * Prints all seven fields in declaration order, each after its own decoded label.
     */
    override fun toString(): String {
        return StringDecoder.decode("y}q") + time +
                StringDecoder.decode("y}v") + close +
                StringDecoder.decode("y}w") + high +
                StringDecoder.decode("y}t") + low +
                StringDecoder.decode("y}u") + open +
                StringDecoder.decode("y}z") + volumefrom +
                StringDecoder.decode("y}{") + volumeto +
                StringDecoder.decode("tz")
    }
}
