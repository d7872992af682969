/*
 * Holds shared constants for each coin: URI scheme prefixes, display names, ticker codes and icon
 * locations, plus one drawable resource for the TelnenorConnect entry. Icon URIs are assembled at
 * compile time from a common base and a per-coin path, so every value except the drawable can be
 * inlined by callers.
 */
package com.tellatro.utils

import com.tellatro.R

object Consts {

    /**
     * Each prefix ends in a colon, in the form scheme:address.
     */
    const val BITCOIN_PREFIX = "bitcoin:"
    const val LITCOIN_PREFIX = "litecoin:"
    const val ETHEREUM_PREFIX = "ethereum:"
    const val IBAN_PREFIX = "iban:"

    const val BITCOIN_NAME = "Bitcoin"
    const val ETHEREUM_NAME = "Ethereum"
    const val LITECOIN_NAME = "Litecoin"
    const val BITCOIN_CASH_NAME = "Bitcoin Cash"
    const val CARDANO_NAME = "Cardano"
    /**
     * Name and code for XRP are the same text, as they are for EOS, so a string alone cannot show
     * which of the two constants it came from.
     */
    const val RIPPLE_NAME = "XRP"
    const val EOS_NAME = "EOS"
    const val STELLAR_NAME = "Stellar"
    const val TRON_NAME = "TRON"
    const val TELNENOR_CONNECT_NAME = "TelnenorConnect"

    /**
     * Three-letter ticker codes; TelnenorConnect uses QXE.
     */
    const val BITCOIN_CODE = "BTC"
    const val ETHEREUM_CODE = "ETH"
    const val LITECOIN_CODE = "LTC"
    const val CARDANO_CODE = "ADA"
    const val RIPPLE_CODE = "XRP"
    const val EOS_CODE = "EOS"
    const val STELLAR_CODE = "XLM"
    const val TRON_CODE = "TRX"
    const val BITCOIN_CASH_CODE = "BCH"
    const val TELNENOR_CONNECT_CODE =  "QXE"

    /**
     * Paths are relative to the shared image base in the URIs below; the query part is kept
     * exactly as given.
     */
    private const val BITCOIN_ICON_URL = "1/large/bitcoin.png?1547033579"
    private const val ETHEREUM_ICON_URL = "279/large/ethereum.png?1547034048"
    private const val LITECOIN_ICON_URL = "2/large/litecoin.png?1547033580"
    private const val BITCOIN_CASH_ICON_URL = "780/large/bitcoin_cash.png?1547034541"
    private const val CARDANO_ICON_URL = "975/large/cardano.png?1547034860"
    private const val RIPPLE_ICON_URL = "44/large/XRP.png?1547033685"
    private const val EOS_ICON_URL = "738/large/eos-eos-logo.png?1547034481"
    private const val STELLAR_ICON_URL = "100/large/Stellar_symbol_black_RGB.png?1552356157"
    /**
     * Unlike the other paths, this one is public, so callers can read the bare path as well as the
     * full URI.
     */
    const val TRON_ICON_URL = "1094/large/tron-logo.png?1547035066"

    /**
     * Built at compile time from the path constants above.
     */
    const val BITCOIN_ICON_URI = "https://assets.coingecko.com/coins/images/$BITCOIN_ICON_URL"
    const val ETHEREUM_ICON_URI = "https://assets.coingecko.com/coins/images/$ETHEREUM_ICON_URL"
    const val LITECOIN_ICON_URI = "https://assets.coingecko.com/coins/images/$LITECOIN_ICON_URL"
    const val BITCOIN_CASH_ICON_URI = "https://assets.coingecko.com/coins/images/$BITCOIN_CASH_ICON_URL"
    const val CARDANO_ICON_URI = "https://assets.coingecko.com/coins/images/$CARDANO_ICON_URL"
    const val RIPPLE_ICON_URI = "https://assets.coingecko.com/coins/images/$RIPPLE_ICON_URL"
    const val EOS_ICON_URI = "https://assets.coingecko.com/coins/images/$EOS_ICON_URL"
    const val STELLAR_ICON_URI = "https://assets.coingecko.com/coins/images/$STELLAR_ICON_URL"
    const val TRON_ICON_URI = "https://assets.coingecko.com/coins/images/$TRON_ICON_URL"
    @JvmField
    val TELNENOR_CONNECT_ICON_URL = R.drawable.ic_telnenor
}
