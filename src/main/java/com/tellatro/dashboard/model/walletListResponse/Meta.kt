/*
 * Gson model for paging details, with page index and page size both nullable and defaulting to
 * zero.
 */
package com.tellatro.dashboard.model.walletListResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("pageIndex")
    @Expose
    var pageIndex: Int? = 0,
    @SerializedName("pageSize")
    @Expose
    var pageSize: Int? = 0
)
