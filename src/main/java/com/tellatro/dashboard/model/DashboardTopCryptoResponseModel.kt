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
import com.telnenor.security.StringDecoder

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
        // StringDecoder.decode, and one more call ends the
        // string. Null fields print as "null", and sparklineIn7d is rendered through its own
        // toString.
        return StringDecoder.decode("z{r") + id +
                StringDecoder.decode("z{s") + symbol +
                StringDecoder.decode("x~v") + name +
                StringDecoder.decode("z{p") + image +
                StringDecoder.decode("z{q") + currentPrice +
                StringDecoder.decode("z{v") + marketCap +
                StringDecoder.decode("z{w") + marketCapRank +
                StringDecoder.decode("z{t") + totalVolume +
                StringDecoder.decode("z{u") + high24h +
                StringDecoder.decode("z{z") + low24h +
                StringDecoder.decode("z{{") + priceChange24h +
                StringDecoder.decode("zzr") + priceChangePercentage24h +
                StringDecoder.decode("zzs") + marketCapChange24h +
                StringDecoder.decode("zzp") + marketCapChangePercentage24h +
                StringDecoder.decode("zzq") + circulatingSupply +
                StringDecoder.decode("zzv") + totalSupply +
                StringDecoder.decode("zzw") + ath +
                StringDecoder.decode("zzt") + athChangePercentage +
                StringDecoder.decode("zzu") + athDate +
                StringDecoder.decode("zzz") + lastUpdated +
                StringDecoder.decode("zz{") + sparklineIn7d +
                StringDecoder.decode("tz")
    }
}
