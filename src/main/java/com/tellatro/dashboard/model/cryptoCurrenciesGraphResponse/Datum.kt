/*
 * Pairs one coin's CoinInfo with its DISPLAY block inside the response's Data list.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesGraphResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class Datum (

	@Expose
	@SerializedName("CoinInfo")
	var coinInfo: CoinInfo? = null,
	@Expose
	@SerializedName("DISPLAY")
	var display: DISPLAY? = null

) {

	override fun toString(): String {
		// Nested objects print through their own toString, or as "null" when Gson found no
		// matching key.
		return "${StringDecoder.decode(
			"yyv"
		)}$coinInfo${StringDecoder.decode(
			"yyw"
		)}$display${StringDecoder.decode(
			"tz"
		)}"
	}

}
