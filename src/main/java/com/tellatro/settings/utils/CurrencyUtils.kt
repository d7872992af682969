/*
 * Provides seven currency constants on a singleton, each decoded by StringDecoder once, when the
 * object is first initialised.
 */
package com.tellatro.settings.utils

import com.telnenor.security.StringDecoder

object CurrencyUtils {
    val CURRENCY_CNY = StringDecoder.decode("z~z")
    val CURRENCY_USD = StringDecoder.decode("zrz")
    val CURRENCY_AUD = StringDecoder.decode("zr{")
    val CURRENCY_INR = StringDecoder.decode("}{q{")
    val CURRENCY_EURO = StringDecoder.decode("}{qt")
    val CURRENCY_JAPAN = StringDecoder.decode("}{qu")
    val CURRENCY_RAND = StringDecoder.decode("}{v|")
}
