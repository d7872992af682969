package com.tellatro.dashboard.model

import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

/**
 * All fields are nullable var with null defaults, so an instance can be built empty and filled
 * later; equals and hashCode compare every field, including chartDataList by element.
 */
data class DashBoardGraph(
    var fullName:String?=null,
    var name:String?=null,
    var imageUrl:String?=null,
    var price:String?=null,
    var changePrice:String?=null,
    var chartDataList:List<Double>?=null)
{
    override fun toString(): String {
        // Each label comes from a runtime decode call rather than a literal; null fields print as
        // "null".
        return (d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zyr") + fullName +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("x~v") + name +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("yyz") + imageUrl +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("yxp") + price +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zys") + changePrice +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("zyp") + chartDataList +
                d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tz"))
    }
}
