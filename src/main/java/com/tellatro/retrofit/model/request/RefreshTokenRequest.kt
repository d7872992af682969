/*
 * Wraps a RefreshTokenData object that Gson nests under the "data" key of the request body.
 */
package com.tellatro.retrofit.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class RefreshTokenRequest(

    @SerializedName("data") @Expose var refreshTokenData: RefreshTokenData? = null

) {
    override fun toString(): String {

        // Embeds the nested object's own toString output between the decoded strings.
        return StringDecoder.decode("}{u~") + refreshTokenData + StringDecoder.decode("tz");
    }
}
