/*
 * Dialog that shows a decrypted private key and lets the user copy it. Its arguments carry an
 * encrypted key and a password. onViewCreated reads both, passes them with two decoded constants
 * to Encryptor.decrypt, and keeps the result in decrypt. The text view shows decrypt, and the copy
 * button later puts that same value on the clipboard. onStart stretches the window to full width
 * once the dialog is showing.
 */
package com.tellatro.account.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import com.tellatro.R
import com.tellatro.utils.Encryptor
import com.telnenor.security.StringDecoder

class ExportPrivateKeyFragment : DialogFragment(), View.OnClickListener {
    private val TAG = ExportPrivateKeyFragment::class.java.simpleName

    private var key: String? = null
    private var decrypt: String? = null

    /**
     * Inflates through the activity's inflater with no parent, so the layout root gets no layout
     * params from a container.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = LayoutInflater.from(activity).inflate(R.layout.dialog_export_private_key,
            null)

    override fun onStart() {
        super.onStart()
        // Done after super.onStart, when the dialog window exists; the width matches the screen
        // and the height wraps the content.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Taps outside the dialog do not close it; the cancel icon dismisses it in onClick.
        dialog?.setCanceledOnTouchOutside(false)

        key = arguments?.getString(StringDecoder.decode("txp"))
        val password= arguments?.getString(StringDecoder.decode("xss"))



        // The password argument with a decoded suffix and a second decoded constant go in alongside
        // key; the result is kept in decrypt for display and copying.
        decrypt = Encryptor.decrypt(password + StringDecoder.decode("\u007fyp"), StringDecoder.decode("\u007fyq"), key)

        val privateKey = requireView().findViewById<AppCompatTextView>(R.id.private_key)
        // The decrypted text goes straight into the view, and the copy branch in onClick reads the
        // same decrypt field.
        privateKey.text = decrypt

        requireView().findViewById<AppCompatImageView>(R.id.cancel).setOnClickListener(this)
        requireView().findViewById<View>(R.id.copy).setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.cancel -> {
                dialog?.dismiss()
            }
            R.id.copy -> {
                val clipboard = activity?.getSystemService(StringDecoder.decode("uzp")) as ClipboardManager?
                val clip = ClipData.newPlainText(StringDecoder.decode("uzv"), decrypt)
                clipboard!!.setPrimaryClip(clip)
                Toast.makeText(activity, R.string.key_copy, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
