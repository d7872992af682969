/*
 * Handles the result of parsing a scanned string through the StringInputParser base. A successful
 * value is logged and written into the fragment's payee address field, and an error is reported
 * through the base class's dialog with the scan button string and the message resource and
 * arguments.
 */
package com.tellatro.transaction.fragment

import androidx.appcompat.widget.AppCompatEditText

import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.utils.InputParser
import com.telnenor.security.StringDecoder

internal class ScanResultParser(
        private val fragment: TransactionTransferFragment,
        private val input: String,
        title: String,
        hint: String
) : InputParser.StringInputParser(title, hint) {

    override fun success(input: String) {
        AppLogger.log(fragment.TAG, StringDecoder.decode("t|s") + input)
        // The view!! means this throws if the fragment has no view, so success must only be
        // reached while the fragment's view exists.
        fragment.view!!.findViewById<AppCompatEditText>(R.id.transaction_transfer_payee_address_editText).setText(input)
    }

    override fun error(messageResId: Int, vararg messageArgs: String) {
        this.dialog(fragment.mContext, null, R.string.button_scan, messageResId, *messageArgs)
    }
}
