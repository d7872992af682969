/*
 * Builds one radio button per entry of currencies, giving each button the entry's position plus
 * one as its id. The saved currency is checked at start. The confirm button maps the checked id
 * back to the list and calls updateCurrency. That method stores the choice locally first, then
 * sends it to the server, and the reply reaches mHandler. mHandler closes the screen on success
 * and shows the server's message on error.
 */
package com.tellatro.settings.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.TellaTroApplication
import com.tellatro.base.activity.BaseActivity
import com.tellatro.bean.ErrorBean
import com.tellatro.retrofit.ParseData
import com.tellatro.retrofit.RetrofitAPIClient
import com.tellatro.retrofit.RetrofitApiInterface
import com.tellatro.settings.utils.CurrencyUtils
import com.tellatro.utils.SPUtils
import com.telnenor.security.StringDecoder

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists CurrencyUtils' currencies with the saved one checked; the confirmed choice is saved under
 * the key the price and balance screens read, then sent to the server.
 */
class SelectCurrencyActivity : BaseActivity() {

    private val TAG = SelectCurrencyActivity::class.java.simpleName
    /**
     * Message codes that mHandler switches on. The values only need to differ.
     */
    private val ERRORBEAN = 0
    private val SUCCESS = 1

    /**
     * The list order fixes the radio ids within one run. CURRENCY_CNY gets id 1 and CURRENCY_RAND
     * gets id 7, so the ids and the list must not be reordered separately.
     */
    private val currencies = listOf(
        CurrencyUtils.CURRENCY_CNY,
        CurrencyUtils.CURRENCY_USD,
        CurrencyUtils.CURRENCY_AUD,
        CurrencyUtils.CURRENCY_INR,
        CurrencyUtils.CURRENCY_EURO,
        CurrencyUtils.CURRENCY_JAPAN,
        CurrencyUtils.CURRENCY_RAND
    )

    /**
     * Created while the activity is constructed on the main thread, so the Handler uses the main
     * looper.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ERRORBEAN) {
                Toast.makeText(this@SelectCurrencyActivity, (msg.obj as ErrorBean).message, Toast.LENGTH_SHORT).show()
            } else if (msg.what == SUCCESS) {
                // Success simply closes the screen. The new value was already saved before the
                // request.
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_currency)

        // The same key and default as the screens that read the currency.
        val saved = SPUtils.getString(this, StringDecoder.decode("xs{"), CurrencyUtils.CURRENCY_USD)
        val radioGroup = findViewById<RadioGroup>(R.id.select_currency_radioGroup)
        currencies.forEachIndexed { index, currency ->
            val radioButton = RadioButton(this)
            // Ids start at 1 and go up by one. For example, with USD at index 1 its button gets id
            // 2, and checking it at confirm gives currencies[2 - 1], which is USD.
            radioButton.id = index + 1
            radioButton.text = currency
            radioGroup.addView(radioButton)
            // A saved value missing from the list checks no button, so the user must pick one
            // before confirming.
            if (currency == saved) radioGroup.check(radioButton.id)
        }

        findViewById<AppCompatButton>(R.id.select_currency_button).setOnClickListener {
            val checked = radioGroup.checkedRadioButtonId
            // RadioGroup reports -1 when no button is checked.
            if (checked == -1) {
                showToast(R.string.select_currency)
                return@setOnClickListener
            }
            updateCurrency(currencies[checked - 1])
        }
    }

    private fun updateCurrency(currency: String) {
        // Stored before the request is sent, so the local value changes even if the server call
        // fails.
        SPUtils.putString(this, StringDecoder.decode("xs{"), currency)

        // The currency goes under the field the login reply carries it in (ParseData).
        val objCurrency = JSONObject()
        val objData = JSONObject()
        try {
            objCurrency.put(StringDecoder.decode("{zu"), currency)
            objData.put(StringDecoder.decode("~|r"), objCurrency)
        } catch (e: JSONException) {
        }
        // The object's text becomes the request body, with its media type given by the decoded
        // string.
        val body = objData.toString().toRequestBody(StringDecoder.decode("~rq").toMediaType())

        val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), true, this)
        val call = retrofit?.create(RetrofitApiInterface::class.java)?.patchCurrencyType(body, TellaTroApplication.language)
        showProgressDialog(StringDecoder.decode("y{z"), false)
        call?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null on a non-2xx reply, so nothing reaches the handler. The screen
                // stays open and only the dialog closes.
                try {
                    val responseBody = response.body()?.string()
                    if (responseBody != null) {
                        AppLogger.log(TAG, responseBody)
                        val jsonObject = JSONObject(responseBody)
                        val message = Message.obtain()
                        // Any reply that lacks the error key counts as success.
                        if (jsonObject.has(StringDecoder.decode("~|s"))) {
                            message.obj = ParseData().parseErrors(jsonObject) as ErrorBean
                            message.what = ERRORBEAN
                        } else {
                            message.what = SUCCESS
                        }
                        mHandler.sendMessage(message)
                    }
                } catch (e: Exception) {
                }
                dismissProgressDialog()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dismissProgressDialog()
                // Prefixing the empty string turns a null message into the text "null".
                showToast("" + t.message)
            }
        })
    }
}
