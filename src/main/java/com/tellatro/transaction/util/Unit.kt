/*
 * Converts decimal amount strings into smallest-unit integer strings using BigDecimal, and logs
 * each result before returning it.
 */
package com.tellatro.transaction.util

import com.tellatro.AppLogger
import com.telnenor.security.StringDecoder
import java.math.BigDecimal

object Unit {
    private val TAG = Unit::class.java.simpleName

    fun btc2Satoshi(btc: String?): String {
        // Scales by 10^8, so "0.5" gives 50000000. A null or non-numeric input makes the
        // BigDecimal constructor throw.
        var satoshi = BigDecimal(btc).multiply(
            BigDecimal(1E8))
        AppLogger.log(TAG, StringDecoder.decode("}yw|") + satoshi.stripTrailingZeros().toPlainString())
        return satoshi.stripTrailingZeros().toPlainString()
    }

    // 只针对ERC20的转账
    fun etherErc(ether: String?, decimal: String?): String {
        var decimal = decimal?.toInt()
        var tempAmount = BigDecimal(ether)
        // Shifts the amount by the token's decimals, so "1.5" with "6" gives 1500000. A null
        // decimal throws here.
        tempAmount = tempAmount.multiply(BigDecimal(10).pow(decimal!!))
        AppLogger.log(TAG, StringDecoder.decode("}yw~") + tempAmount.stripTrailingZeros().toPlainString())
        return tempAmount.stripTrailingZeros().toPlainString()
    }
}
