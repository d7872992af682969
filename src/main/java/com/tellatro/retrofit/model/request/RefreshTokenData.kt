/*
 * Gson model carrying an optional email, serialized under the "email" key.
 */
package com.tellatro.retrofit.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class RefreshTokenData(

    @SerializedName("email") @Expose var email: String? = null

) {
    override fun toString(): String {

        // A null email is concatenated as the text "null", not skipped.
        return StringDecoder.decode("}{u\u007f") + email + StringDecoder.decode("tz");
    }
}
