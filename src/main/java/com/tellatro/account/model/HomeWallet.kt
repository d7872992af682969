/*
 * Pairs a total balance string with the list of wallets; both may be null.
 */
package com.tellatro.account.model

data class HomeWallet(
    var totalBalance: String? = null,
    var walletList: List<Wallet>? = null
)
