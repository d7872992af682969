/*
 * Gson model for a response whose "data" key holds one string.
 */
package com.tellatro.retrofit.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class RefreshTokenResponse(

    @SerializedName("data") @Expose var data: String? = null

) {
    override fun toString(): String {

        // A null data value prints as the text "null".
        return StringDecoder.decode("}{ux") + data + StringDecoder.decode("tz");
    }
}
