/*
 * Holds one coin's identity fields, which Gson fills from the "CoinInfo" object of each Datum. The
 * @Expose marks only matter when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesGraphResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class CoinInfo (

	@Expose
	@SerializedName("Id")
	var id: String? = null,
	@Expose
	@SerializedName("Name")
	var name: String? = null,
	@Expose
	@SerializedName("FullName")
	var fullName: String? = null,
	@Expose
	@SerializedName("ImageUrl")
	var imageUrl: String? = null

){

	override fun toString(): String {
		// Each field is placed between strings produced by StringDecoder.decode, and any null
		// field prints as "null".
		return "${StringDecoder.decode(
			"yyt"
		)}$id${StringDecoder.decode(
			"x~v"
		)}$name${StringDecoder.decode(
			"yyu"
		)}$fullName${StringDecoder.decode(
			"yyz"
		)}$imageUrl${StringDecoder.decode(
			"tz"
		)}"
	}

}
