/*
 * Gson model for an error reply; the field target puts both annotations on the backing field that
 * Gson reads.
 */
package com.tellatro.dashboard.model.walletListResponse

import com.tellatro.login.model.Errors
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @field:SerializedName(value = "errors")
    @field:Expose
    var errors: Errors? = null
)
