/*
 * Shows a receive address as text and as a QR code, and lets the user copy the address or save the
 * code as a JPEG. onCreate takes the address and coin type from JSON in the arguments,
 * onViewCreated draws them and builds the bitmap, and the click handler uses both later. Saving
 * needs a storage permission: when it is missing, a request goes out with code 1001, and the
 * annotated save method runs again once it is granted.
 */
package com.tellatro.transaction.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.account.model.Wallet
import com.tellatro.base.fragment.BaseFragment
import com.tellatro.customview.GlideApp
import com.tellatro.transaction.model.ERCBean
import com.tellatro.transaction.util.Qr
import com.google.gson.Gson
import com.telnenor.security.StringDecoder
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class TransactionReceiveFragment : BaseFragment(), View.OnClickListener {
    private val TAG = TransactionReceiveFragment::class.java.simpleName
    /**
     * Set in onCreate from the JSON arguments; stays null when neither key is present.
     */
    private var address: String? = null
    private var coinType: String? = null
    /**
     * Set in onViewCreated and read when saving; null when there was no address.
     */
    private var qrCodeBitmap: Bitmap? = null
    /**
     * Runs straight from the save click when the permission is already held, or through
     * EasyPermissions after request 1001 is granted.
     */
    @AfterPermissionGranted(1001)
    private fun saveQRCodeToExternalStorage() {
        AppLogger.log(TAG, StringDecoder.decode("}z{{"))
        // The folder is named after the app under the external storage root and is made on first
        // save; the mkdirs result is not checked, so a failure only shows up when opening the
        // stream.
        val directoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + resources.getString(R.string.app_name)
        val file = File(directoryPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The millisecond timestamp gives each save its own file name unless two saves fall in the
        // same millisecond.
        val fileName = System.currentTimeMillis().toString() + StringDecoder.decode("}z{t")
        val f = File(file, fileName)
        try {
            FileOutputStream(f).use { out ->
                // compress reports a failed write by returning false, and gives null when no bitmap
                // was made; either way the save counts as failed.
                if (qrCodeBitmap?.compress(Bitmap.CompressFormat.JPEG, 85, out) != true) throw IOException()
                out.flush()
            }
        } catch (e: FileNotFoundException) {
            // Both catch branches show the same error toast and return before the media broadcast.
            Toast.makeText(mContext, R.string.error, Toast.LENGTH_SHORT).show()
            return
        } catch (e: IOException) {
            Toast.makeText(mContext, R.string.error, Toast.LENGTH_SHORT).show()
            return
        }
        // Reached only when the image was written, so the toast shows the path of a saved file.
        mContext?.sendBroadcast(Intent(StringDecoder.decode("}z{u"), Uri.fromFile(f)))
        Toast.makeText(mContext, getString(R.string.qr_save_to) + f.absolutePath, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.transaction_receive_save_qr_code_button -> {
                AppLogger.log(TAG, StringDecoder.decode("}yr|"))
                val perms = arrayOf(StringDecoder.decode("urs"))
                // Only one permission is checked; without it, requestPermissions shows the
                // file_permission rationale and the answer comes back through
                // onRequestPermissionsResult.
                if (EasyPermissions.hasPermissions(mContext!!, *perms)) {
                    saveQRCodeToExternalStorage()
                } else {
                    EasyPermissions.requestPermissions(this, resources.getString(R.string.file_permission), 1001, *perms)
                }
            }
            R.id.transaction_receive_copy_address_button -> {
                // Copies the address loaded in onCreate as plain text under a decoded label, then
                // confirms with a toast.
                val clipboard = mContext?.getSystemService(StringDecoder.decode("uzp")) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode("uzv"), address))
                Toast.makeText(mContext, R.string.address_copyed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either key may be present; when both are, the ERC block runs second and its address and
        // coin type replace the wallet's.
        val walletBundle = arguments?.getString(StringDecoder.decode("\u007f~q"))
        val ercBundle = arguments?.getString(StringDecoder.decode("\u007f~p"))
        if (walletBundle != null) {
            AppLogger.log(TAG, StringDecoder.decode("t}r") + walletBundle)
            // Gson throws on malformed JSON, and nothing here catches it.
            val wallet = Gson().fromJson(walletBundle, Wallet::class.java)
            address = wallet.address
            coinType = wallet.coinType
        }
        if (ercBundle != null) {
            AppLogger.log(TAG, StringDecoder.decode("}yr}") + ercBundle)
            val ercBean = Gson().fromJson(ercBundle, ERCBean::class.java)
            address = ercBean.address
            coinType = ercBean.coinType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transaction_receive, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handing the result to EasyPermissions is what calls the @AfterPermissionGranted(1001)
        // save method after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val addressTextView = requireView().findViewById<AppCompatTextView>(R.id.transaction_receive_private_key_textView)
        // A null address leaves the text view empty.
        addressTextView.text = address
        // Only the two decoded coin types change the description text; any other value, or null,
        // keeps the text from the layout.
        when (coinType) {
            StringDecoder.decode("~rw") -> {
                val btcDescription = requireView().findViewById<AppCompatTextView>(R.id.transaction_receive_private_key_description_textView)
                val str = getString(R.string.transaction_receive_your_private_key, StringDecoder.decode("~rw"))
                btcDescription.text = str
            }
            StringDecoder.decode("\u007f{p") -> {
                val ethDescription = requireView().findViewById<AppCompatTextView>(R.id.transaction_receive_private_key_description_textView)
                val str = getString(R.string.transaction_receive_your_private_key, StringDecoder.decode("\u007f{p"))
                ethDescription.text = str
            }
        }

        val desiredWidthInPx = resources.getDimensionPixelSize(R.dimen.bitmap_dialog_qr_size)
        // The QR bitmap is rebuilt every time the view is created and is kept for saving later;
        // with no address there is no code to make.
        qrCodeBitmap = address?.let { Qr.bitmap(it, desiredWidthInPx) }

        // Both buttons use this fragment as listener, and onClick tells them apart by view id.
        val copyAddressButton = requireView().findViewById<AppCompatButton>(R.id.transaction_receive_copy_address_button)
        copyAddressButton.setOnClickListener(this)

        val saveQRCodeButton = requireView().findViewById<AppCompatButton>(R.id.transaction_receive_save_qr_code_button)
        saveQRCodeButton.setOnClickListener(this)
        // The image shown is the same bitmap the save button later writes to storage.
        GlideApp.with(mContext!!).load(qrCodeBitmap).into(requireView().findViewById<AppCompatImageView>(R.id.transaction_receive_qr_code_imageView))
    }
}
