package com.tellatro.retrofit.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

/**
 * Request wrapper that nests RefreshTokenData under the JSON key "data", so the email is sent
 * inside a "data" object.
 */
data class RefreshTokenRequest(

    @SerializedName("data") @Expose var refreshTokenData: RefreshTokenData? = null

) {
    override fun toString(): String {

        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{u~") + refreshTokenData + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz");
    }
}
