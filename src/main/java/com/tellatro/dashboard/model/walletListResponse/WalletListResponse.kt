/*
 * Top-level Gson model for the wallet list reply, pairing the wallet data with its paging details.
 */
package com.tellatro.dashboard.model.walletListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WalletListResponse(
    @SerializedName("data")
    @Expose
    var data: Data,
    @SerializedName("meta")
    @Expose
    var meta: Meta
)
