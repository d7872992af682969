/*
 * A screen that collects a private key and a wallet name from two text fields and hands them to
 * the hosting activity. onAttach binds the host as OnPrivateKeyListener, onViewCreated reads the
 * coin type from the arguments and wires the import button, and onClick checks the inputs before
 * calling the listener. The coin type must arrive through the arguments, or clicks never reach the
 * listener.
 */
package com.tellatro.account.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment
import com.telnenor.security.StringDecoder

class ImportWalletPrivateKeyFragment : BaseFragment(), View.OnClickListener {
    private val TAG = ImportWalletPrivateKeyFragment::class.java.simpleName
    private var onPrivateKeyListener: OnPrivateKeyListener? = null
    private var coinType: String? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement OnPrivateKeyListener; if it does not, attaching fails
        // with a ClassCastException whose message starts with the context's description.
        onPrivateKeyListener = try {
            context as OnPrivateKeyListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + StringDecoder.decode("u{{"))
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.private_key_import_wallet_button) {
            val nodePrivateKeyEditText = view!!.findViewById<AppCompatEditText>(R.id.private_key)
            val rawPrivateKey = nodePrivateKeyEditText.text.toString()
            val walletNameEditText = view!!.findViewById<AppCompatEditText>(R.id.wallet_name)
            val newWalletName = walletNameEditText.text.toString()
            // An empty key or name shows a short toast and stops; the text is not trimmed, so
            // whitespace alone passes this check.
            if (TextUtils.isEmpty(rawPrivateKey) || TextUtils.isEmpty(newWalletName)) {
                Toast.makeText(activity, R.string.complete_info, Toast.LENGTH_SHORT).show()
                return
            }

            // Without a coin type the click does nothing, even though coinType itself is never
            // passed to the listener.
            if (TextUtils.isEmpty(coinType)) {
                return
            }

            if (onPrivateKeyListener != null) onPrivateKeyListener!!.onPrivateKey(rawPrivateKey, newWalletName)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_import_wallet_private_key, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = this.arguments
        if (arguments != null) {
            // If there are no arguments, coinType stays null and every later click returns early.
            coinType = arguments.getString(StringDecoder.decode("~}t"))
            AppLogger.log(TAG, StringDecoder.decode("\u007f{{") + coinType)
        }
        // The view is present here because onCreateView has just inflated it.
        val importWalletButton = this.view!!.findViewById<AppCompatButton>(R.id.private_key_import_wallet_button)
        importWalletButton.setOnClickListener(this)
    }

    /**
     * The host receives the raw key text and wallet name exactly as typed.
     */
    interface OnPrivateKeyListener {
        fun onPrivateKey(privateKey: String, name: String)
    }
}
