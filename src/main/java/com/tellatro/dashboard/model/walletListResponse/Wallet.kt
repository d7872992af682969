/*
 * Gson model for one wallet entry in the list reply, holding its address, balances, coin details
 * and identifiers, plus a coin icon for display.
 */
package com.tellatro.dashboard.model.walletListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

/**
 * With no default for coinIcon there is no no-arg constructor, so Gson can skip Kotlin defaults
 * and leave omitted fields null; coinIcon also lacks Expose.
 */
data class Wallet(
    @SerializedName("address")
    @Expose
    var address: String? = StringDecoder.decode("ysu"),

    @SerializedName("balanceCoin")
    @Expose
    var balanceCoin: String? = null,

    @SerializedName("balanceFmt")
    @Expose
    var balanceFmt: String? = StringDecoder.decode("ysu"),

    @SerializedName("coinType")
    @Expose
    var coinType: String? = null,

    @SerializedName("createType")
    @Expose
    var createType: String? = null,

    @SerializedName("decimalNumber")
    @Expose
    var decimalNumber: Int? = 0,

    @SerializedName("id")
    @Expose
    var id: Int? = 0,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("serialNumber")
    @Expose
    var serialNumber: String? = null,

    var coinIcon: Any
)
