/*
 * Holds one coin's market snapshot as Gson reads it from a JSON object with upper-case keys,
 * keeping every value, including prices, volumes and timestamps, as a nullable String that callers
 * must parse themselves. Every property defaults to null, so a key missing from the JSON leaves
 * its property null rather than failing. Because every constructor parameter has a default, Kotlin
 * also generates a no-argument constructor, which lets Gson create the object before filling in
 * the fields it finds. The class overrides the generated toString, while equals, hashCode and copy
 * still cover every property.
 */
package com.tellatro.dashboard.model.cryptoCurrenciesGraphResponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telnenor.security.StringDecoder

data class CoinType(
    @SerializedName("FROMSYMBOL")
    @Expose
    var fromsymbol: String? = null,
    @SerializedName("TOSYMBOL")
    @Expose
    var tosymbol: String? = null,
    @SerializedName("MARKET")
    @Expose
    var market: String? = null,
    @SerializedName("PRICE")
    @Expose
    var price: String? = null,
    @SerializedName("LASTUPDATE")
    @Expose
    var lastupdate: String? = null,
    @SerializedName("LASTVOLUME")
    @Expose
    var lastvolume: String? = null,
    @SerializedName("LASTVOLUMETO")
    @Expose
    var lastvolumeto: String? = null,
    @SerializedName("LASTTRADEID")
    @Expose
    var lasttradeid: String? = null,
    @SerializedName("VOLUMEDAY")
    @Expose
    var volumeday: String? = null,
    @SerializedName("VOLUMEDAYTO")
    @Expose
    var volumedayto: String? = null,
    @SerializedName("VOLUME24HOUR")
    @Expose
    var volume24Hour: String? = null,
    @SerializedName("VOLUME24HOURTO")
    @Expose
    var volume24HourTo: String? = null,
    @SerializedName("OPENDAY")
    @Expose
    var openday: String? = null,
    @SerializedName("HIGHDAY")
    @Expose
    var highday: String? = null,
    @SerializedName("LOWDAY")
    @Expose
    var lowday: String? = null,
    @SerializedName("OPEN24HOUR")
    @Expose
    var open24Hour: String? = null,
    @SerializedName("HIGH24HOUR")
    @Expose
    var high24Hour: String? = null,
    @SerializedName("LOW24HOUR")
    @Expose
    var low24Hour: String? = null,
    @SerializedName("LASTMARKET")
    @Expose
    var lastmarket: String? = null,
    @SerializedName("VOLUMEHOUR")
    @Expose
    var volumehour: String? = null,
    @SerializedName("VOLUMEHOURTO")
    @Expose
    var volumehourto: String? = null,
    @SerializedName("OPENHOUR")
    @Expose
    var openhour: String? = null,
    @SerializedName("HIGHHOUR")
    @Expose
    var highhour: String? = null,
    @SerializedName("LOWHOUR")
    @Expose
    var lowhour: String? = null,
    @SerializedName("CHANGE24HOUR")
    @Expose
    var change24Hour: String? = null,
    @SerializedName("CHANGEPCT24HOUR")
    @Expose
    var changePct24Hour: String? = null,
    @SerializedName("CHANGEDAY")
    @Expose
    var changeday: String? = null,
    @SerializedName("CHANGEPCTDAY")
    @Expose
    var changepctday: String? = null,
    @SerializedName("SUPPLY")
    @Expose
    var supply: String? = null,
    @SerializedName("MKTCAP")
    @Expose
    var mktcap: String? = null,
    @SerializedName("TOTALVOLUME24H")
    @Expose
    var totalVolume24H: String? = null,
    @SerializedName("TOTALVOLUME24HTO")
    @Expose
    var totalVolume24HTo: String? = null,
    @SerializedName("IMAGEURL")
    @Expose
    var imageurl: String? = null
) {
    // Joins each property, in declaration order, with separator labels that StringDecoder.decode
    // produces each time this method runs, and adds one more decoded label after the last
    // property. This replaces the data-class default, so a new property shows up here only if it
    // is added to the chain by hand. A decoded label and its property must be kept next to each
    // other, or the output will put labels beside the wrong values.
    override fun toString(): String {
        // Kotlin's String plus accepts a nullable right-hand side and writes a null property as
        // the text null, so a partly filled object still prints without throwing. For example, if
        // only fromsymbol was parsed, every later value prints as null. The decoder is called once
        // for each label on every call, so calling this method often, for example in logging, does
        // all of that decoding work again each time.
        return StringDecoder.decode("yy{") +
                fromsymbol +
                StringDecoder.decode("yxr") +
                tosymbol +
                StringDecoder.decode("yxs") +
                market +
                StringDecoder.decode("yxp") +
                price +
                StringDecoder.decode("yxq") +
                lastupdate +
                StringDecoder.decode("yxv") +
                lastvolume +
                StringDecoder.decode("yxw") +
                lastvolumeto +
                StringDecoder.decode("yxt") +
                lasttradeid +
                StringDecoder.decode("yxu") +
                volumeday +
                StringDecoder.decode("yxz") +
                volumedayto +
                StringDecoder.decode("yx{") +
                volume24Hour +
                StringDecoder.decode("y\u007fr") +
                volume24HourTo +
                StringDecoder.decode("y\u007fs") +
                openday +
                StringDecoder.decode("y\u007fp") +
                highday +
                StringDecoder.decode("y\u007fq") +
                lowday +
                StringDecoder.decode("y\u007fv") +
                open24Hour +
                StringDecoder.decode("y\u007fw") +
                high24Hour +
                StringDecoder.decode("y\u007ft") +
                low24Hour +
                StringDecoder.decode("y\u007fu") +
                lastmarket +
                StringDecoder.decode("y\u007fz") +
                volumehour +
                StringDecoder.decode("y\u007f{") +
                volumehourto +
                StringDecoder.decode("y~r") +
                openhour +
                StringDecoder.decode("y~s") +
                highhour +
                StringDecoder.decode("y~p") +
                lowhour +
                StringDecoder.decode("y~q") +
                change24Hour +
                StringDecoder.decode("y~v") +
                changePct24Hour +
                StringDecoder.decode("y~w") +
                changeday +
                StringDecoder.decode("y~t") +
                changepctday +
                StringDecoder.decode("y~u") +
                supply +
                StringDecoder.decode("y~z") +
                mktcap +
                StringDecoder.decode("y~{") +
                totalVolume24H +
                StringDecoder.decode("y}r") +
                totalVolume24HTo +
                StringDecoder.decode("y}s") +
                imageurl +
                StringDecoder.decode("tz")
    }

}
