/*
 * Drives the transfer screen's asynchronous steps by message code, running on the looper of the
 * thread that created it and using state kept on the fragment. A successful private-key fetch
 * calls the fragment's buildTransaction, and a UTXOJSON message becomes a signed raw transaction
 * from the native builder for the coin type. That transaction is posted, with amount, address,
 * memo and wallet fields, to the newTransactions endpoint. The call's outcome comes back into this
 * same handler as a success or error message, and both of those finish the activity. ETH fee
 * messages turn a wei range into displayed values and a step size, and a wrong-password message
 * clears the sending flag.
 */
package com.tellatro.transaction.fragment

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.tellatro.AppLogger
import com.tellatro.TellaTroApplication
import com.tellatro.R
import com.tellatro.bean.ErrorBean
import com.tellatro.retrofit.ParseData
import com.tellatro.retrofit.RetrofitAPIClient
import com.tellatro.retrofit.RetrofitApiInterface
import com.tellatro.transaction.model.ETHFeeBean
import com.tellatro.utils.Encryptor
import com.tellatro.utils.NdkUtil
import com.telnenor.security.StringDecoder

import java.io.IOException
import java.math.BigDecimal

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds only the fragment reference; every value it reads or updates (key, password, coin type,
 * fees, flags) lives on the fragment.
 */
internal class TransferHandler(private val fragment: TransactionTransferFragment) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Message codes are fields of the fragment compared by equality; a code matching no branch
        // is ignored.
        when (msg.what) {
            fragment.ERRORBEAN -> {
                // 出错了
                val errorBean = msg.obj as ErrorBean
                AppLogger.log(fragment.TAG, StringDecoder.decode("~}v") + errorBean)
                Toast.makeText(fragment.mContext, errorBean.message, Toast.LENGTH_SHORT)
                    .show()
                // The activity is null once the fragment is detached, and then the error toast is
                // the only effect.
                val activity = fragment.activity
                activity?.finish()
            }
            fragment.UTXOJSON -> {
                // The sender must put a JSONObject in obj; any other type fails this cast.
                val json = msg.obj as JSONObject
                AppLogger.log(fragment.TAG, StringDecoder.decode("}yrz") + json)
                // Without the stored encrypted key nothing can be signed, so handling stops here
                // before any network work.
                if (TextUtils.isEmpty(fragment.devicePrivateKey)) {
                    Toast.makeText(fragment.mContext, R.string.privatekey_null, Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                val ndkUtil = NdkUtil()
                // The decryption key is the user's password with a fixed suffix appended, and the
                // stored device key is decrypted with it plus a second fixed argument.
                val passwordKey: String = fragment.password + StringDecoder.decode("\u007fyp")
                val encryptedKey = fragment.devicePrivateKey
                val secretKey = Encryptor.decrypt(passwordKey, StringDecoder.decode("\u007fyq"), encryptedKey)
                AppLogger.log(fragment.TAG, StringDecoder.decode("}yru") + json)
                // The starting value stays in place when coinType is null or matches none of the
                // three cases below.
                var rawTransaction = StringDecoder.decode("~|z")
                if (fragment.coinType != null) {
                    when (fragment.coinType) {
                        // The BTC and LTC builders take an extra fixed first argument, while the
                        // ETH builder takes only the key and the UTXO JSON text.
                        StringDecoder.decode("~rw") -> {
                            val objJson = json.toString()
                            rawTransaction = ndkUtil.buildBtcRawTransaction(StringDecoder.decode("}ys}"), secretKey, objJson)
                        }
                        StringDecoder.decode("\u007f{p") -> {
                            val objJson = json.toString()
                            rawTransaction = ndkUtil.buildEthRawTransaction(secretKey, objJson)
                        }
                        StringDecoder.decode("\u007f{v") -> {
                            val objJson = json.toString()
                            rawTransaction = ndkUtil.buildLtcRawTransaction(StringDecoder.decode("}ys}"), secretKey, objJson)
                        }
                    }
                }
                AppLogger.log(fragment.TAG, StringDecoder.decode("}ys\u007f") + rawTransaction)
                // An empty raw transaction, from a builder or the default, ends handling here
                // without a toast or network call.
                if (TextUtils.isEmpty(rawTransaction)) {
                    return
                }
                // Reads the remarks field as the memo; this needs the fragment's view to still
                // exist.
                val memo = fragment.view!!.findViewById<AppCompatEditText>(R.id.transaction_transfer_remarks_editText)
                val memoS = memo.text.toString()

                val pushJsonObject = JSONObject()
                val indexJsonObject = JSONObject()
                try {
                    pushJsonObject.put(StringDecoder.decode("~}t"), fragment.coinType)
                    pushJsonObject.put(StringDecoder.decode("}{{|"), fragment.totalAmountString)
                    pushJsonObject.put(StringDecoder.decode("~|v"), fragment.walletId)
                    pushJsonObject.put(StringDecoder.decode("}{{u"), fragment.toAddressString)
                    pushJsonObject.put(StringDecoder.decode("}{{\u007f"), memoS)
                    pushJsonObject.put(StringDecoder.decode("}ysy"), rawTransaction)
                    pushJsonObject.put(StringDecoder.decode("~rp"), fragment.coldWalletSn)
                    // All transfer fields are nested under a single key in the outer object, and
                    // that outer object is the request body.
                    indexJsonObject.put(StringDecoder.decode("~|r"), pushJsonObject)
                } catch (e: JSONException) {

                }
                val value = indexJsonObject.toString()
                AppLogger.log(fragment.TAG, value)
                val body = value.toRequestBody(StringDecoder.decode("~rq").toMediaType())

                // Building the client may yield null; then listCall stays null and no request is
                // sent.
                val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), true, fragment.mContext)
                val retrofitService = retrofit?.create(RetrofitApiInterface::class.java)
                var listCall: Call<ResponseBody>? = null
                if (retrofitService != null) {
                    listCall = retrofitService.newTransactions(body, TellaTroApplication.language)
                }

                // The request runs asynchronously, and its outcomes return through sendMessage and
                // sendEmptyMessage so the follow-up work runs in handleMessage.
                listCall?.enqueue(object : retrofit2.Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // A network failure only shows the throwable's message; the activity stays
                        // open.
                        fragment.showToast(t.message.toString())
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        var objStr: String? = null
                        if (response.isSuccessful) {
                            try {
                                objStr = response.body()?.string()
                                AppLogger.log(fragment.TAG, objStr.toString())

                                val objJsonObject = JSONObject(objStr)
                                val hasTx = objJsonObject.has(StringDecoder.decode("~|r"))
                                val hasError = objJsonObject.has(StringDecoder.decode("~|s"))
                                // The tx key is checked first, so a body with both keys counts as
                                // success, and a body with neither sends no message at all.
                                if (hasTx) {
                                    sendEmptyMessage(fragment.TRANSFERSUCCESS)

                                } else if (hasError) {
                                    val errorBean = ParseData().parseErrors(objJsonObject) as ErrorBean
                                    AppLogger.log(fragment.TAG, errorBean.toString())
                                    val msg = Message.obtain()
                                    msg.obj = errorBean
                                    msg.what = fragment.ERRORBEAN
                                    sendMessage(msg)
                                }
                            } catch (e: IOException) {
                                // A failure reading or parsing the body shows a generic error and
                                // sends no message.
                                fragment.showToast(R.string.error)
                            } catch (e: JSONException) {
                                fragment.showToast(R.string.error)
                            }

                        } else {
                            try {
                                // On a non-2xx status the error body is read only for logging, and
                                // a read failure does not stop the error message below.
                                objStr = response.errorBody()?.string()
                                AppLogger.log(fragment.TAG, objStr.toString())
                            } catch (e: IOException) {
                            }
                            // An error status is a failed transfer, handled as the server's errors are.
                            val msg = Message.obtain()
                            // The HTTP status becomes the code text, for example 500 gives "500";
                            // the message is null if mContext is null.
                            msg.obj = ErrorBean(response.code().toString(), fragment.mContext?.getString(R.string.transaction_exception))
                            msg.what = fragment.ERRORBEAN
                            sendMessage(msg)
                        }
                    }
                })
            }
            fragment.TRANSFERSUCCESS -> {
                // 转账成功
                Toast.makeText(fragment.mContext, R.string.transfer_success, Toast.LENGTH_LONG).show()
                // finish is posted 1000 ms later on a new handler for the current looper, and the
                // activity is read only then, so a fragment detached in between closes nothing.
                Handler().postDelayed({
                    val activity = fragment.activity
                    if (null != activity) {
                        activity.finish()
                    }
                }, 1000)
            }
            fragment.GET_PRIVATE_KEY_SUCCESS -> {
                // buildTransaction runs only when the key fetch actually stored a non-empty key;
                // otherwise the user gets the transaction exception toast.
                if (!TextUtils.isEmpty(fragment.devicePrivateKey)) {
                    fragment.buildTransaction()
                } else {
                    AppLogger.log(fragment.TAG, StringDecoder.decode("}ysz"))
                    Toast.makeText(fragment.mContext, R.string.transaction_exception, Toast.LENGTH_SHORT).show()
                }
            }
            fragment.GET_PRIVATE_KEY_FAILED -> {
                AppLogger.log(fragment.TAG, StringDecoder.decode("\u007f|t"))
                Toast.makeText(fragment.mContext, R.string.get_key_failed, Toast.LENGTH_LONG).show()
            }
            fragment.ETHFEEBEAN -> {
                val ethFeeBean = msg.obj as ETHFeeBean
                // min and max are parsed as decimal wei strings, so a non-numeric value throws
                // NumberFormatException here.
                val min = BigDecimal(ethFeeBean.min)
                val max = BigDecimal(ethFeeBean.max)
                // 1e18 is exact as a double, so this is wei to ETH rounded half-up to 8 decimals;
                // for example 21000000000000 wei gives 0.000021, but 21000000001 wei gives
                // 0.00000002.
                fragment.divideMin = min.divide(BigDecimal(1e18), 8, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
                val divideMax = max.divide(BigDecimal(1e18), 8, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
                val subtract = divideMax.subtract(fragment.divideMin)
                val stepCount = BigDecimal(100)
                // Splits the range into 100 equal steps, also at 8 decimals; for example min
                // 0.000021 and max 0.00042 give a range of 0.000399 and a step of 0.00000399.
                fragment.feeStep = subtract.divide(stepCount, 8, BigDecimal.ROUND_HALF_UP)
                AppLogger.log(fragment.TAG, StringDecoder.decode("}yst") + fragment.divideMin?.toPlainString() + StringDecoder.decode("}ysu") + divideMax.toPlainString())
                // The medium fee text and the total text both start at the minimum fee shown in
                // ETH.
                val transactionTransferMediumTextView = fragment.view!!.findViewById<AppCompatTextView>(R.id.transaction_transfer_medium_textView)
                if (fragment.view!!.findViewById<AppCompatTextView>(R.id.transaction_transfer_medium_textView) != null) {
                    transactionTransferMediumTextView.text = fragment.divideMin?.toPlainString()
                }

                val transactionMiningTotalTextView = fragment.view!!.findViewById<AppCompatTextView>(R.id.transaction_transfer_total_value_textView_2)
                transactionMiningTotalTextView.text = fragment.divideMin?.toPlainString().toString()
                // fees goes back to wei from the rounded minimum, so 0.000021 becomes
                // "21000000000000", and any digits lost by the 8-decimal rounding stay lost.
                fragment.fees = fragment.divideMin?.multiply(BigDecimal(1e18))?.stripTrailingZeros()?.toPlainString()
            }
            fragment.INCORRECTPWD -> {
                Toast.makeText(fragment.mContext, R.string.incroct_password, Toast.LENGTH_SHORT).show()
                // A wrong password is the only case in this handler that clears isSendingCoins, so
                // another send can be attempted without leaving the screen.
                fragment.isSendingCoins = false
            }
        }
    }
}
