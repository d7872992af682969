package com.tellatro.dashboard.model.cryptoCurrenciesChartResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

/**
 * One chart point. time is an Int, so JSON values past Int range fail to parse. Prices and volumes
 * are Double, so fractional JSON numbers load as-is.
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
     * Prints fields in declared order, time through volumeto, between helper-produced separators.
     */
    override fun toString(): String {
        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y}q") + time +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y}v") + close +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y}w") + high +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y}t") + low +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y}u") + open +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y}z") + volumefrom +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y}{") + volumeto +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz")
    }
}
