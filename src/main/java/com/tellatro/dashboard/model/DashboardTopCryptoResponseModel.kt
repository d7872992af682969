/*
 * Describes one coin entry of a top-crypto listing as Gson maps it from JSON, with each property
 * bound to a snake_case key by @SerializedName and the nested sparkline parsed into SparklineIn7d.
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. As a result, keys
 * missing from the payload leave strings and the sparkline null and numbers at 0.0. toString
 * renders all fields in a fixed order.
 */
package com.tellatro.dashboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

data class DashboardTopCryptoResponseModel(
    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("symbol")
    var symbol: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("image")
    var image: String? = null,

    @Expose
    @SerializedName("current_price")
    var currentPrice: Double = 0.0,

    @Expose
    @SerializedName("market_cap")
    var marketCap: Double = 0.0,

    @Expose
    @SerializedName("market_cap_rank")
    var marketCapRank: Double = 0.0,

    @Expose
    @SerializedName("total_volume")
    var totalVolume: Double = 0.0,

    @Expose
    @SerializedName("high_24h")
    var high24h: Double = 0.0,

    @Expose
    @SerializedName("low_24h")
    var low24h: Double = 0.0,

    @Expose
    @SerializedName("price_change_24h")
    var priceChange24h: Double = 0.0,

    @Expose
    @SerializedName("price_change_percentage_24h")
    var priceChangePercentage24h: Double = 0.0,

    @Expose
    @SerializedName("market_cap_change_24h")
    var marketCapChange24h: Double = 0.0,

    @Expose
    @SerializedName("market_cap_change_percentage_24h")
    var marketCapChangePercentage24h: Double = 0.0,

    @Expose
    @SerializedName("circulating_supply")
    var circulatingSupply: Double = 0.0,

    @Expose
    @SerializedName("total_supply")
    var totalSupply: Double = 0.0,

    @Expose
    @SerializedName("ath")
    var ath: Double = 0.0,

    @Expose
    @SerializedName("ath_change_percentage")
    var athChangePercentage: Double = 0.0,

    @Expose
    @SerializedName("ath_date")
    var athDate: String? = null,

    @Expose
    @SerializedName("last_updated")
    var lastUpdated: String? = null,

    @Expose
    @SerializedName("sparkline_in_7d")
    var sparklineIn7d: SparklineIn7d? = null
) {
    // Overrides the data class default so the text between values comes from the helper call
    // rather than being written inline.
    override fun toString(): String {
        // Each field's value is appended after the result of passing a short literal to
        // d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr, and one more call ends the
        // string. Null fields print as "null", and sparklineIn7d is rendered through its own
        // toString.
        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{r") + id +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{s") + symbol +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~v") + name +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{p") + image +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{q") + currentPrice +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{v") + marketCap +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{w") + marketCapRank +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{t") + totalVolume +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{u") + high24h +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{z") + low24h +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z{{") + priceChange24h +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzr") + priceChangePercentage24h +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzs") + marketCapChange24h +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzp") + marketCapChangePercentage24h +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzq") + circulatingSupply +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzv") + totalSupply +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzw") + ath +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzt") + athChangePercentage +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzu") + athDate +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zzz") + lastUpdated +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zz{") + sparklineIn7d +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz")
    }
}
