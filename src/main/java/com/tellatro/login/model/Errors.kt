/*
 * Holds an error's code and message as a Gson-mapped object, with JSON keys set by each
 * SerializedName; Expose only matters when Gson is built to skip unannotated fields.
 */
package com.tellatro.login.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

/**
 * Used as pojo model for error handling
 * */
data class Errors(
    @SerializedName("code") @Expose
    var code: Int? = 0,
    @SerializedName("message") @Expose
    var message: String? = null
) {
    /**
     * Joins decoded fixed pieces with code and message; code defaults to 0, and a null message
     * prints as the text null.
     */
    override fun toString(): String {
        return StringDecoder.decode("xx{") + code +
                StringDecoder.decode("x\u007fr") + message +
                StringDecoder.decode("tz")
    }
}
