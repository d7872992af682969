package com.tellatro.retrofit.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

/**
 * Response body whose "data" field is read as a plain string; it stays null when the key is
 * absent.
 */
data class RefreshTokenResponse(

    @SerializedName("data") @Expose var data: String? = null

) {
    override fun toString(): String {

        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{ux") + data + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz");
    }
}
