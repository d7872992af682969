/*
 * Data holder for update information: remark, version and url, all nullable. toString replaces the
 * data-class default and joins decoded text fragments with each field in turn.
 */
package com.tellatro.bean

import com.telnenor.security.StringDecoder

data class UpdateBean(var remark: String? = null,
                      var version: String?=null,
                      var url: String?=null) {


    override fun toString(): String {
        return StringDecoder.decode("}{u|") + remark +
                StringDecoder.decode("uyq") + version +
                StringDecoder.decode("}{u}") + url +
                StringDecoder.decode("tz") }
}
