/*
 * Holds one dashboard entry's display fields and chart values as nullable, mutable properties, and
 * builds its text form by joining each field with decoded label text.
 */
package com.tellatro.dashboard.model

import com.telnenor.security.StringDecoder

data class DashBoardGraph(
    var fullName:String?=null,
    var name:String?=null,
    var imageUrl:String?=null,
    var price:String?=null,
    var changePrice:String?=null,
    var chartDataList:List<Double>?=null)
{
    override fun toString(): String {
        // Each literal goes through StringDecoder.decode before it is joined, and any null field
        // is rendered as the text null.
        return (StringDecoder.decode("zyr") + fullName +
                StringDecoder.decode("x~v") + name +
                StringDecoder.decode("yyz") + imageUrl +
                StringDecoder.decode("yxp") + price +
                StringDecoder.decode("zys") + changePrice +
                StringDecoder.decode("zyp") + chartDataList +
                StringDecoder.decode("tz"))
    }
}
