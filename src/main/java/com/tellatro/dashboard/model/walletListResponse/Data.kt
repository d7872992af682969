/*
 * Gson model for the reply's data section: a total balance string and the list of wallets.
 */
package com.tellatro.dashboard.model.walletListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("totalBalance")
    @Expose
    var totalBalance: String? = null,
    @SerializedName("wallets")
    @Expose
    var wallets: List<Wallet>
)
