/*
 * Holds a sign-in reply as a code, a message and a data string, each mapped by Gson through its
 * SerializedName key.
 */
package com.tellatro.login.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

/**
 * Used as pojo model for sign in response
 * */
data class SignInResponse(
        @SerializedName("code") @Expose
        var code: Int? = 0,
        @SerializedName("message") @Expose
        var message: String? = null, @SerializedName("data") @Expose
        var data: String? = null
) {
    /**
     * Concatenates decoded pieces with code, message and data in that order; code defaults to 0
     * and null values print as null.
     */
    override fun toString(): String {
        return StringDecoder.decode("x\u007fs") + code +
                StringDecoder.decode("x\u007fr") + message +
                StringDecoder.decode("x\u007fp") + data +
                StringDecoder.decode("tz")
    }
}
