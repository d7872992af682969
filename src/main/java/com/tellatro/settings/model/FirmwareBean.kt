/*
 * Holds eight optional, mutable text fields that describe a firmware package, all null by default.
 * It renders them as one labelled string whose separators come from StringDecoder.
 */
package com.tellatro.settings.model

import com.telnenor.security.StringDecoder

data class FirmwareBean(
    var appFile: String? = null,
    var configFile: String? = null,
    var userDataAddress: String? = null,
    var userData: String? = null,
    var patchFile: String? = null,
    var remark: String? = null,
    var type: String? = null,
    var version: String? = null
) {
    override fun toString(): String {
        // Each field is appended after its decoded separator. A null field appears as the text
        // null, since Kotlin string concatenation converts it that way.
        return StringDecoder.decode("uzu") + appFile +
                StringDecoder.decode("uzz") + configFile +
                StringDecoder.decode("uz{") + userDataAddress +
                StringDecoder.decode("uyr") + userData +
                StringDecoder.decode("uys") + patchFile +
                StringDecoder.decode("uyp") + remark +
                StringDecoder.decode("yyq") + type +
                StringDecoder.decode("uyq") + version +
                StringDecoder.decode("tz")
    }
}
