/*
 * Holds a Datum's display block; Gson fills coinType from whichever of the listed currency keys
 * the JSON holds.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesGraphResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class DISPLAY(

	@Expose
	@SerializedName("USD", alternate = ["CNY", "AUD", "INR", "EUR", "JPY", "ZAR"])
	var coinType: CoinType? = null

){

	override fun toString(): String {
		return "${StringDecoder.decode(
			"y}p"
		)}$coinType${StringDecoder.decode(
			"tz"
		)}"
	}

}
