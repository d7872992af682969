/*
 * A plain class rather than a data class, so equality is by reference and no generated toString
 * exists.
 */
package com.tellatro.transaction.model

import com.tellatro.bean.BalanceBean

class WalletDetailBean(
    var address: String? = null,
    var balanceCoin: String? = null,
    var balanceFmt: String? = null,
    var decimalNumber: String? = null,
    var id: String? = null,
    var name: String? = null,
    var serialNumber: String? = null,
    var balanceBeans: List<BalanceBean>? = null
)
