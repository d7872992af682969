/*
 * Resets a forgotten password in two requests. The code link sends the typed email to the mail
 * endpoint. The reset button checks the four fields, encrypts the password with Encryptor and
 * posts the form to forgotPwd. Retrofit callbacks handle the replies: the mail reply is only
 * logged. The reset reply is turned into a Message for mHandler, whose handleMessage shows the
 * toast and pops the back stack on the looper of the thread that created the fragment. The two
 * requests share no state, and the email is read again from its field each time.
 */
package com.tellatro.login.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.tellatro.TellaTroApplication
import com.tellatro.R
import com.tellatro.AppLogger
import com.tellatro.base.fragment.BaseFragment
import com.tellatro.bean.ErrorBean
import com.tellatro.retrofit.ParseData
import com.tellatro.retrofit.RetrofitAPIClient
import com.tellatro.retrofit.RetrofitApiInterface
import com.tellatro.utils.Constants
import com.tellatro.utils.Encryptor
import com.telnenor.security.StringDecoder

import java.io.IOException

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks a code by mail for the typed email, then sets a new password with that code and goes back
 * to the sign-in screen.
 */
class ForgotPasswordFragment : BaseFragment() {

    private val TAG = ForgotPasswordFragment::class.java.simpleName
    /**
     * what codes for mHandler: an error bean to show, or a completed reset.
     */
    private val ERRORBEAN = 0
    private val SUCCESS = 1

    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ERRORBEAN) {
                val errorBean = msg.obj as ErrorBean
                AppLogger.log(TAG, StringDecoder.decode("xsv") + errorBean)
                Toast.makeText(mContext, errorBean.message, Toast.LENGTH_SHORT).show()
            } else if (msg.what == SUCCESS) {
                Toast.makeText(mContext, R.string.reset_pwd_success, Toast.LENGTH_SHORT).show()
                // Returns to the previous back-stack entry; nothing happens if the fragment is no
                // longer attached and fragmentManager is null.
                fragmentManager?.popBackStack()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    /**
     * Builds a new client on each call; a null client makes the later ?. calls skip the request.
     */
    private fun apiInterface(): RetrofitApiInterface? =
        RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), false, mContext)
            ?.create(RetrofitApiInterface::class.java)

    private fun jsonBody(json: JSONObject): RequestBody =
        json.toString().toRequestBody(StringDecoder.decode("~rq").toMediaType())

    /**
     * Trimmed field text, so a field holding only spaces counts as empty; requireView throws once
     * the view is gone.
     */
    private fun text(id: Int): String = requireView().findViewById<AppCompatEditText>(id).text.toString().trim()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.forgot_password_get_code_textView).setOnClickListener {
            val email = text(R.id.forgot_password_email_editText)
            if (TextUtils.isEmpty(email)) {
                showToast(R.string.pls_input_email)
                return@setOnClickListener
            }
            // Sign-up's mail request: the email alone under the outer key.
            val jsonSend = JSONObject()
            try {
                jsonSend.put(StringDecoder.decode("~|r"), email)
            } catch (e: JSONException) {
            }
            // The language goes along with the request, so the server can pick the language of its
            // message.
            val call = apiInterface()?.mail(jsonBody(jsonSend), TellaTroApplication.language)
            showProgressDialog(StringDecoder.decode("y{z"), false)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        // The reply is only logged, from the error body when the call was not
                        // successful; the user sees no outcome besides the progress dialog
                        // closing.
                        AppLogger.log(TAG, (if (response.isSuccessful) response.body() else response.errorBody())?.string().toString())
                    } catch (e: IOException) {
                    }
                    dismissProgressDialog()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    dismissProgressDialog()
                    // "" + keeps a null message from failing here: it shows the text "null".
                    showToast("" + t.message)
                }
            })
        }

        requireView().findViewById<AppCompatButton>(R.id.forgot_password_button).setOnClickListener {
            val email = text(R.id.forgot_password_email_editText)
            val code = text(R.id.forgot_password_verification_editText)
            val password = text(R.id.forgot_password_password_editText)
            val confirmPassword = text(R.id.forgot_password_confirm_password_editText)

            // Sign-up's checks, first failure only.
            var promptValue = -1
            // Checks run in order and only the first failure is shown; for example, a filled form
            // with code "12345" gives code_length even if the passwords differ. promptValue stays
            // -1 when all pass, and resource ids are positive, hence the > 0 test.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code) ||
                TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
                promptValue = R.string.complete_info
            } else if (code.length != 6) {
                promptValue = R.string.code_length
            } else if (password != confirmPassword) {
                promptValue = R.string.pwd_diff
            } else if (password.length > Constants.PWD_LENGTH_MAX || password.length < Constants.PWD_LENGTH_MIN) {
                promptValue = R.string.pwd_short
            }
            if (promptValue > 0) {
                showToast(promptValue)
                return@setOnClickListener
            }

            val encrypted = Encryptor.encrypt(
                StringDecoder.decode("x|z"),
                StringDecoder.decode("\u007fyq"),
                password
            )
            // Sign-up's register form: email, code and encrypted password under the outer key.
            val jsonSend = JSONObject()
            // The outer object wraps the form under a single key.
            val json2 = JSONObject()
            try {
                jsonSend.put(StringDecoder.decode("x|{"), email)
                jsonSend.put(StringDecoder.decode("xsr"), code)
                jsonSend.put(StringDecoder.decode("xss"), encrypted)
                json2.put(StringDecoder.decode("~|r"), jsonSend)
            } catch (e: JSONException) {
            }
            val call = apiInterface()?.forgotPwd(jsonBody(json2), TellaTroApplication.language)
            showProgressDialog(StringDecoder.decode("y{z"), false)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        // Only a successful body is read; when body() is null, no message is sent
                        // and the progress dialog just closes.
                        val responseBody = response.body()?.string()
                        if (responseBody != null) {
                            AppLogger.log(TAG, responseBody)
                            val jsonObject = JSONObject(responseBody)
                            // As in the password change: only the error key makes it a failure.
                            val message = Message.obtain()
                            // The presence of this key alone decides failure; any other reply
                            // counts as success.
                            if (jsonObject.has(StringDecoder.decode("~|s"))) {
                                message.obj = ParseData().parseErrors(jsonObject) as ErrorBean
                                message.what = ERRORBEAN
                            } else {
                                message.what = SUCCESS
                            }
                            // Sent to mHandler so that the toast and the back-stack change run on
                            // the handler's looper.
                            mHandler.sendMessage(message)
                        }
                    } catch (e: Exception) {
                    }
                    // Reached after the try, so the dialog also closes when the body is not JSON
                    // or parsing throws and the exception is swallowed.
                    dismissProgressDialog()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    dismissProgressDialog()
                    showToast("" + t.message)
                }
            })
        }
    }
}
