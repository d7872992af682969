package com.tellatro.dashboard.model.cryptoCurrenciesChartResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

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
     * The literal pieces between fields come from a helper call, not plain text, so the output
     * format is set by that helper; the values printed are the fields in declared order.
     */
    override fun toString(): String {
        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|p") + response +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("yyq") + type +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|q") + aggregated +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x\u007fp") + data +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|v") + timeTo +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|w") + timeFrom +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|t") + firstValueInArray +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|u") + conversionType +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|z") + rateLimit +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|{") + hasWarning +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz")
    }
}
