/*
 * Holds one address book entry as nullable fields and is Parcelable, so it can travel in a Bundle
 * or Intent.
 */
package com.tellatro.account.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddressBean(
    var address: String? = null,
    var coinType: String? = null,
    var id: String ? = null,
    var name: String? = null,
    var userId: String? = null
) : Parcelable
