/*
 * Models one wallet coin entry that Gson fills from JSON and that Android can pass between
 * components as a Parcelable generated by @Parcelize. Every parameter has a default, so Kotlin
 * generates a no-arg constructor for Gson to use: absent keys leave fields null and decimal at 0.
 * An explicit JSON null still sets decimal to null.
 */
package com.tellatro.transaction.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ERC20Data(

    @Expose
    @SerializedName("coinType")
    var coinType: String? = null,

    @Expose
    @SerializedName("walletId")
    var walletId: String? = null,

    @Expose
    @SerializedName("unit")
    var unit: String? = null,

    @Expose
    @SerializedName("address")
    var address: String? = null,

    @Expose
    @SerializedName("balance")
    var balance: String? = null,

    @Expose
    @SerializedName("icon")
    var icon: String? = null,

    @Expose
    @SerializedName("contractAddress")
    var contractAddress: String? = null,
    
    @Expose
    @SerializedName("decimal")
    var decimal: Int? = 0,

    ) : Parcelable {
    /**
     * Joins decoded label fragments with each field in declaration order, and null fields print as
     * "null".
     */
    override fun toString(): String {
        return StringDecoder.decode( "}zv{")+coinType+StringDecoder.decode( "}zv|")+walletId+StringDecoder.decode( "}zv}")+unit+StringDecoder.decode( "t\u007fz")+address+StringDecoder.decode( "}zv~")+balance+StringDecoder.decode( "}zv\u007f")+icon+StringDecoder.decode( "}zvt")+contractAddress+StringDecoder.decode( "}zvx")+decimal+StringDecoder.decode( "tz")
    }
}
