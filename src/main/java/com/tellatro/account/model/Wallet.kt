/*
 * Holds one wallet as nullable strings; bluetoothInfo and coldWalletSn are private, yet still
 * count in equals, hashCode and toString.
 */
package com.tellatro.account.model

data class Wallet(
    var id: String? = null,
    var coinType: String? = null,
    var name: String ? = null,
    var address: String? = null,
    var createType: String? = null,
    var serialNumber: String? = null,
    var balanceFmt: String? = null,
    var balanceCoin: String? = null,
    private val bluetoothInfo: String? = null,
    private val coldWalletSn: String? = null
)
