/*
 * Carries sign-in details as a Gson-mapped object: names, email, password, login type, two social
 * ids, partner code and captcha. Each JSON key comes from its SerializedName. Every field is a
 * nullable var that defaults to null, so Gson leaves any field null when its key is absent from
 * the JSON.
 */
package com.tellatro.login.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

/**
 * Used as pojo model for sign in request
 * */
data class SignInRequest(
        @SerializedName("firstName") @Expose
        var firstName: String? = null,
        @SerializedName("lastName") @Expose
        var lastName: String? = null,
        @SerializedName("email") @Expose
        var email: String? = null,
        @SerializedName("password") @Expose
        var password: String? = null,
        @SerializedName("loginType") @Expose
        var loginType: String? = null,
        @SerializedName("fbid") @Expose
        var fbid: String? = null,
        @SerializedName("twitterId") @Expose
        var twitterId: String? = null,
        @SerializedName("partnerCode") @Expose
        var partnerCode: String? = null,
        @SerializedName("registerCaptcha") @Expose
        var registerCaptcha: String? = null
) {
    /**
     * Builds text by putting a decoded fixed piece before each field's value, in declaration
     * order, and ends with one more decoded piece.
     */
    override fun toString(): String {
        // Each decode call takes a distinct literal, so each field gets its own lead-in piece; a
        // null field is written as the text null through String concatenation.
        return StringDecoder.decode("x\u007fq") +
                firstName + StringDecoder.decode("x\u007fv") +
                lastName + StringDecoder.decode("x\u007fw") +
                email + StringDecoder.decode("x\u007ft") +
                password + StringDecoder.decode("x\u007fu") +
                loginType + StringDecoder.decode("x\u007fz") +
                fbid + StringDecoder.decode("x\u007f{") +
                twitterId + StringDecoder.decode("x~r") +
                partnerCode + StringDecoder.decode("x~s") +
                registerCaptcha + StringDecoder.decode("tz")
    }
}
