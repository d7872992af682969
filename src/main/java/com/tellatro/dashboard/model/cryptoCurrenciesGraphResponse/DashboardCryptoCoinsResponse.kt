/*
 * Models the top-level response: a message, a numeric type and a list of Datum entries that each
 * pair a CoinInfo with a DISPLAY.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesGraphResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class DashboardCryptoCoinsResponse (

	@Expose
	@SerializedName("Message")
	var message: String? = null,
	@Expose
	@SerializedName("Type")
	var type: Int? = null,
	@Expose
	@SerializedName("Data")
	var data: List<Datum>? = null

) {

	override fun toString(): String {
		// The data list prints through List.toString, which calls each Datum's toString in turn.
		return "${StringDecoder.decode(
			"yyp"
		)}$message${StringDecoder.decode(
			"yyq"
		)}$type${StringDecoder.decode(
			"x\u007fp"
		)}$data${StringDecoder.decode(
			"tz"
		)}"
	}

}
