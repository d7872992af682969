package com.tellatro.retrofit.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

/**
 * Request payload whose email field Gson writes under the JSON key "email"; a null email is left
 * out of the output.
 */
data class RefreshTokenData(

    @SerializedName("email") @Expose var email: String? = null

) {
    override fun toString(): String {

        return d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{u\u007f") + email + d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz");
    }
}
