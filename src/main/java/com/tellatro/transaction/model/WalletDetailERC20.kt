/*
 * Holds one ERC20 wallet's details as nullable strings plus a list of balance entries, with every
 * property defaulting to null.
 */
package com.tellatro.transaction.model

import com.tellatro.bean.BalanceBean

data class WalletDetailERC20 (

    var address: String? = null,
    var balanceCoin: String? = null,
    var balanceFmt: String? = null,
    var coinType: String? = null,
    var createType: String? = null,
    var decimalNumber: String? = null,
    var id: String? = null,
    var name: String? = null,
    var serialNumber: String? = null,
    var balanceBeans: List<BalanceBean>? = null
)
