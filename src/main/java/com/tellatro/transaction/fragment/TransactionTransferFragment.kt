/*
 * Drives the send page. onCreate takes the wallet or token and the serial number from the
 * arguments. For Ethereum-type coins, onViewCreated also fetches the fee range and wires the fee
 * bar. send validates the fields, then shows the password dialog, and TransactionActivity reports
 * the outcome through the listener methods. onPasswordVerified asks the device for its key over
 * BLE. keyReceiver assembles the device's reply, stores the key, and posts a status message to
 * TransferHandler. buildTransaction sends the transfer fields to the server and posts the returned
 * data object to the same handler. The class keeps its state in public fields: password,
 * devicePrivateKey, fees and isSendingCoins.
 */
package com.tellatro.transaction.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.TellaTroApplication
import com.tellatro.account.model.Wallet
import com.tellatro.base.activity.BleActivity
import com.tellatro.base.dialogfragment.InputPasswordFragment
import com.tellatro.base.fragment.BaseFragment
import com.tellatro.bean.ErrorBean
import com.tellatro.qrcodescanner.activity.ScanActivity
import com.tellatro.retrofit.ParseData
import com.tellatro.retrofit.RetrofitAPIClient
import com.tellatro.retrofit.RetrofitApiInterface
import com.tellatro.transaction.activity.TransactionActivity
import com.tellatro.transaction.model.ERCBean
import com.tellatro.transaction.model.ETHFeeBean
import com.tellatro.utils.CommonUtils
import com.tellatro.utils.DataHandUtils
import com.tellatro.utils.SPUtils
import com.google.gson.Gson
import com.telnenor.security.StringDecoder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.math.BigDecimal
import java.nio.charset.StandardCharsets

/**
 * The send page: checks the payee and amount, asks for the device password through
 * TransactionActivity, reads the key from the device, asks the server to build the transaction
 * data and hands the answer to TransferHandler, which signs and sends it.
 */
class TransactionTransferFragment : BaseFragment(), View.OnClickListener, TransactionActivity.OnPasswordReceivedListener {
    val TAG = TransactionTransferFragment::class.java.simpleName
    /**
     * Message codes posted to TransferHandler. Each value must stay distinct, since the handler is
     * given only the code and object.
     */
    val ERRORBEAN = 0
    val UTXOJSON = 1
    val TRANSFERSUCCESS = 2
    val ETHFEEBEAN = 3
    val INCORRECTPWD = 4
    val GET_PRIVATE_KEY_SUCCESS = 9
    val GET_PRIVATE_KEY_FAILED = 10
    /**
     * Request code for ScanActivity, checked again in onActivityResult.
     */
    private val REQUEST_CODE_SCAN = 0

    /**
     * Filled from the device's key reply in keyReceiver, before GET_PRIVATE_KEY_SUCCESS is posted.
     */
    var devicePrivateKey: String? = null
    var password: String? = null
    var coinType: String? = null
    var walletId: String? = null
    var serialNumber: String? = null
    var coldWalletSn: String? = null
    var totalAmountString: String? = null
    var toAddressString: String? = null
    /**
     * divideMin and feeStep are only read in this class. Until both are set, moving the fee bar
     * changes nothing.
     */
    var divideMin: BigDecimal? = null
    var feeStep: BigDecimal? = null
    var fees: String? = null
    /**
     * Set when the password is verified and cleared when buildTransaction fails. While it is set,
     * send stops after its field checks.
     */
    var isSendingCoins = false
    private var isEthType = false
    /**
     * The handler is given this fragment, so it can read and write the public fields above.
     */
    private val handler = TransferHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val walletBundle = arguments?.getString(StringDecoder.decode("\u007f~q"))
        val ercBundle = arguments?.getString(StringDecoder.decode("\u007f~p"))
        serialNumber = arguments?.getString(StringDecoder.decode("~s{"))
        if (walletBundle != null) {
            val wallet = Gson().fromJson(walletBundle, Wallet::class.java)
            walletId = wallet.id
            coinType = wallet.coinType
        }
        // A token is sent from its own wallet entry, with Ethereum's fees.
        if (ercBundle != null) {
            // Parsed after the wallet argument, so if both arguments are present the token's
            // walletId and coinType win.
            val ercBean = Gson().fromJson(ercBundle, ERCBean::class.java)
            walletId = ercBean.walletId
            coinType = ercBean.coinType
        }
        // True for any token argument, or for either of two coin types. It picks the address check
        // in send and decides whether the fee bar is shown.
        isEthType = ercBundle != null || StringDecoder.decode("\u007f{p") == coinType ||
                StringDecoder.decode("\u007f{q") == coinType
        coldWalletSn = SPUtils.getString(mContext, StringDecoder.decode("~rp"), StringDecoder.decode("~|z"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transaction_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as TransactionActivity).setOnPasswordReceivedListener(this)
        view.findViewById<AppCompatButton>(R.id.transaction_transfer_send_button).setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.transaction_transfer_scan_imageView).setOnClickListener(this)
        val seekBar = view.findViewById<AppCompatSeekBar>(R.id.transaction_transfer_fee_seekBar)
        // For other coins the bar is hidden and no fee range is requested, so fees stays null.
        if (!isEthType) {
            seekBar.visibility = View.GONE
            return
        }
        // Each step of the bar adds one hundredth of the fee range to the minimum.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Moves made before the fee range arrives are ignored.
                val min = divideMin ?: return
                val step = feeStep ?: return
                val fee = min.add(step.multiply(BigDecimal(progress))).stripTrailingZeros()
                view.findViewById<AppCompatTextView>(R.id.transaction_transfer_medium_textView).text = fee.toPlainString()
                view.findViewById<AppCompatTextView>(R.id.transaction_transfer_total_value_textView_2).text = fee.toPlainString()
                // Fee in ether times 10^18. For example, min 0.0001, step 0.00001 and progress 50
                // give 0.0006 on screen and "600000000000000" in fees.
                fees = fee.multiply(BigDecimal(1e18)).stripTrailingZeros().toPlainString()
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}

            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
        // The fee range is requested only for Ethereum types, once per view creation.
        requestEthFees()
    }

    private fun requestEthFees() {
        val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), true, mContext)
        retrofit?.create(RetrofitApiInterface::class.java)?.getEthFeesRange(TellaTroApplication.language)?.enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(t.message.toString())
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // A null body, as on a non-2xx reply, returns without any message.
                    val json = JSONObject(response.body()?.string() ?: return)
                    val fee = ParseData().parseData(json, StringDecoder.decode("}{z~")) as ETHFeeBean? ?: return
                    // The parsed bean travels as the message object under ETHFEEBEAN.
                    handler.sendMessage(Message.obtain(handler, ETHFEEBEAN, fee))
                } catch (e: IOException) {
                } catch (e: JSONException) {
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The scanned text comes back through onActivityResult under REQUEST_CODE_SCAN.
            R.id.transaction_transfer_scan_imageView -> startActivityForResult(Intent(mContext, ScanActivity::class.java), REQUEST_CODE_SCAN)
            R.id.transaction_transfer_send_button -> send()
        }
    }

    /**
     * Checks run in order: payee address (empty, then its format for the coin), then the amount.
     * A connected device is asked for its password; otherwise the connect flow starts.
     */
    private fun send() {
        val view = requireView()
        toAddressString = view.findViewById<AppCompatEditText>(R.id.transaction_transfer_payee_address_editText).text.toString().trim()
        totalAmountString = view.findViewById<AppCompatEditText>(R.id.transaction_transfer_amount_editText).text.toString().trim()
        // The address check is skipped for an empty field. The Bitcoin-style check also receives
        // coinType, while the Ethereum check depends only on the address.
        if (TextUtils.isEmpty(toAddressString) || !(if (isEthType) CommonUtils.isValidEthAddress(toAddressString)
                else CommonUtils.isValidBitcoinAddress(toAddressString, coinType))) {
            showToast(R.string.invalid_address)
            return
        }
        if (TextUtils.isEmpty(totalAmountString)) {
            showToast(R.string.transfer_amount_empty)
            return
        }
        // This guard comes after the field checks, so a repeated press during a send still
        // validates the fields and then stops without a message.
        if (isSendingCoins) {
            return
        }
        val bleActivity = activity as BleActivity
        // The password dialog appears only while the app reports a device connection. Otherwise
        // the activity's connect flow runs and no dialog is shown.
        if ((bleActivity.application as TellaTroApplication).appConnected) {
            InputPasswordFragment.getInstance().show(bleActivity.supportFragmentManager, StringDecoder.decode("\u007fzp"))
        } else {
            bleActivity.handleConnect()
        }
    }

    override fun onPasswordNull() {
        showToast(R.string.pwd_null)
    }

    override fun onPasswordVerified(password: String?) {
        this.password = password
        // Set before the device is asked, so a further send press cannot start a second key
        // request.
        isSendingCoins = true
        showToast(R.string.pls_confirm)
        (activity as BleActivity).commandManager.getPrivateKey(password, serialNumber)
    }

    /**
     * Asks the server to build the data to sign; the answer's data object goes to the handler as
     * the JSON the signer reads.
     */
    fun buildTransaction() {
        val data = JSONObject()
        val body = JSONObject()
        try {
            data.put(StringDecoder.decode("~}t"), coinType)
            data.put(StringDecoder.decode("}{{|"), totalAmountString)
            data.put(StringDecoder.decode("~|v"), walletId)
            data.put(StringDecoder.decode("}{{u"), toAddressString)
            // When fees is null, as for non-Ethereum coins, JSONObject.put removes the key, so the
            // field is left out of the body.
            data.put(StringDecoder.decode("}{{y"), fees)
            body.put(StringDecoder.decode("~|r"), data)
        } catch (e: JSONException) {
        }
        val requestBody = body.toString().toRequestBody(StringDecoder.decode("~rq").toMediaType())
        val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), true, mContext)
        retrofit?.create(RetrofitApiInterface::class.java)?.buildTransactionData(requestBody, TellaTroApplication.language)?.enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isSendingCoins = false
                showToast(t.message.toString())
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // On a non-2xx reply the error body is read instead, so the server's error
                    // JSON is still parsed.
                    val objStr = response.body()?.string() ?: response.errorBody()?.string()
                    AppLogger.log(TAG, objStr.toString())
                    val json = JSONObject(objStr ?: return)
                    // A data object goes to the handler as UTXOJSON, and an error becomes an
                    // ErrorBean under ERRORBEAN. A reply with neither posts nothing.
                    if (json.has(StringDecoder.decode("~|r"))) {
                        handler.sendMessage(Message.obtain(handler, UTXOJSON, json.getJSONObject(StringDecoder.decode("~|r"))))
                    } else if (json.has(StringDecoder.decode("~|s"))) {
                        val errorBean = ParseData().parseErrors(json) as ErrorBean? ?: return
                        handler.sendMessage(Message.obtain(handler, ERRORBEAN, errorBean))
                    }
                } catch (e: IOException) {
                } catch (e: JSONException) {
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan comes back as RESULT_CANCELED and is ignored, as is a result without
        // the extra.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            val input = data?.getStringExtra(StringDecoder.decode("~~p")) ?: return
            // The scanned text is checked against this wallet's coin type before it fills the
            // payee field.
            ScanResultParser(this, input, input, coinType.toString()).parse()
        }
    }

    /**
     * The device's answer to getPrivateKey (class 2, reply 4) comes in pieces, put together up to
     * the length its header gives; status 1 carries the key, 3 is a wrong password.
     */
    private val keyReceiver = object : BroadcastReceiver() {
        // combineSize of 0 means no frame is being assembled. answerParam6 and answerParam7 hold
        // header bytes 6 and 7 for the acknowledgement sent back to the device.
        private var combineSize = 0
        private var answerParam6 = 0
        private var answerParam7 = 0
        private var templeBytes = ByteArray(0)

        override fun onReceive(context: Context, intent: Intent) {
            if (StringDecoder.decode("\u007fz{") != intent.action) {
                return
            }
            val value = intent.getByteArrayExtra(StringDecoder.decode("\u007f}q")) ?: return
            val answer = DataHandUtils.bytesToArrayList(value)
            if (answer.size == 8 && answer[0] == 0xDB && answer[1] == 0x00) {
                answerParam6 = answer[6]
                answerParam7 = answer[7]
                // The total is the length in header byte 3 plus the 8 header bytes. For example,
                // byte 3 = 40 expects 48 bytes, and the header packet itself is appended below as
                // the first 8.
                combineSize = answer[3] + 8
                templeBytes = ByteArray(0)
            }
            // Pieces that arrive before any header are dropped.
            if (combineSize == 0) {
                return
            }
            templeBytes += value
            if (templeBytes.size != combineSize) {
                return
            }
            val frame = DataHandUtils.bytesToArrayList(templeBytes)
            // Reset so that the next frame has to start with a new header.
            combineSize = 0
            if (frame[8] == 0x2 && frame[10] == 0x4) {
                when (frame[13]) {
                    // Status 0 posts failure. A status other than 0, 1 or 3 posts nothing, though
                    // the device is still answered below.
                    0x0 -> handler.sendEmptyMessage(GET_PRIVATE_KEY_FAILED)
                    0x1 -> {
                        // The key is the frame after its first 14 bytes, read as UTF-8. A 48-byte
                        // frame gives 34 bytes of key text.
                        devicePrivateKey = String(templeBytes, 14, templeBytes.size - 14, StandardCharsets.UTF_8)
                        handler.sendEmptyMessage(GET_PRIVATE_KEY_SUCCESS)
                    }
                    0x3 -> handler.sendEmptyMessage(INCORRECTPWD)
                }
                (activity as BleActivity).commandManager.answer(answerParam6, answerParam7)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val filter = IntentFilter(StringDecoder.decode("\u007fz{"))
        // Registered only while resumed and not exported, so only this app's own broadcasts reach
        // it. Replies that arrive while the fragment is paused are not received.
        requireContext().registerReceiver(keyReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so each resume adds one registration and each
        // pause removes it.
        requireContext().unregisterReceiver(keyReceiver)
    }
}
