package com.tellatro.dashboard.model.cryptoCurrenciesChartResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

/**
 * Gson model of the "ConversionType" object; both fields are nullable and stay null when their
 * keys are missing.
 */
data class ConversionType(
        @Expose
        @SerializedName("type")
        var type: String? = null,
        @Expose
        @SerializedName("conversionSymbol")
        var conversionSymbol: String? = null
) {
    /**
     * Joins helper-produced separators with type, then conversionSymbol.
     */
    override fun toString(): String {
        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|r") + type +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("y|s") + conversionSymbol +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz")
    }
}
