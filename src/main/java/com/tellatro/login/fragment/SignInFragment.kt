/*
 * Runs the sign-in page: a click reads and checks the email and password, puts the email and the
 * encrypted password into a nested JSON body, and sends it through the login call of
 * RetrofitApiInterface. The reply is parsed on the callback and passed to mHandler as a message.
 * mHandler either shows the server's error or stores the user's fields in shared preferences and
 * tells the host through SignInFragmentListener. onCreateView has to run before any click can
 * happen, because it takes the listener from mContext. The progress dialog shown before the
 * request is dismissed in both onResponse and onFailure.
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
import com.tellatro.login.model.UsersBean
import com.tellatro.retrofit.ParseData
import com.tellatro.retrofit.RetrofitAPIClient
import com.tellatro.retrofit.RetrofitApiInterface
import com.tellatro.utils.Constants
import com.tellatro.utils.Encryptor
import com.tellatro.utils.SPUtils
import com.telnenor.security.StringDecoder

import java.io.IOException

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInFragment : BaseFragment() {

    private val TAG = SignInFragment::class.java.simpleName
    private var signInFragmentListener: SignInFragmentListener? = null
    /**
     * Message codes that mHandler switches on. The two values only need to differ from each other.
     */
    private val ERRORBEAN = 0
    private val USERSBEAN = 1

    /**
     * Set on each sign-in click and read again in onResponse, so the email saved after a
     * successful reply is the one typed at the last click.
     */
    private var emailString: String? = null

    /**
     * Parsed replies come here by message, as in SignUpFragment: ERRORBEAN carries an ErrorBean,
     * USERSBEAN a UsersBean.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ERRORBEAN) {
                val errorBean = msg.obj as ErrorBean
                AppLogger.log(TAG, StringDecoder.decode("xsv") + errorBean)
                // The toast shows the server's own message text from the parsed ErrorBean.
                Toast.makeText(mContext, errorBean.message, Toast.LENGTH_SHORT).show()
            } else if (msg.what == USERSBEAN) {
                val usersBean = msg.obj as UsersBean
                AppLogger.log(TAG, StringDecoder.decode("xst") + usersBean)
                // The same keys sign-up stores the user under.
                SPUtils.putString(mContext, StringDecoder.decode("xsu"), usersBean.id)
                SPUtils.putString(mContext, StringDecoder.decode("xsz"), usersBean.mobile)
                SPUtils.putString(mContext, StringDecoder.decode("~su"), usersBean.name)
                SPUtils.putString(mContext, StringDecoder.decode("~|u"), usersBean.sessionToken)
                SPUtils.putString(mContext, StringDecoder.decode("xs{"), usersBean.currencyType)
                SPUtils.putString(mContext, StringDecoder.decode("xrr"), usersBean.language)
                SPUtils.putString(mContext, StringDecoder.decode("\u007fst"), usersBean.bluetoothInfo)
                SPUtils.putString(mContext, StringDecoder.decode("~rp"), usersBean.coldWalletSn)
                // The host goes on to the dashboard, as after sign-up.
                signInFragmentListener?.signUpSuccess()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host must implement SignInFragmentListener.
        signInFragmentListener = mContext as SignInFragmentListener
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.sign_in_forgot_password_textView).setOnClickListener {
            signInFragmentListener?.forgotPasswordClicked()
        }

        requireView().findViewById<AppCompatButton>(R.id.sign_in_button).setOnClickListener {
            // The email is trimmed before the checks and before it is sent, so leading and
            // trailing spaces never reach the server.
            emailString = requireView().findViewById<AppCompatEditText>(R.id.sign_in_email_editText).text.toString().trim()
            val passwordString = requireView().findViewById<AppCompatEditText>(R.id.sign_in_password_editText).text.toString().trim()

            // The same checks as sign-up's, first failure only.
            var promptValue = -1
            // Text that is only spaces is empty after trimming and counts as missing.
            if (TextUtils.isEmpty(emailString) || TextUtils.isEmpty(passwordString)) {
                promptValue = R.string.complete_info
            } else if (passwordString.length > Constants.PWD_LENGTH_MAX || passwordString.length < Constants.PWD_LENGTH_MIN) {
                promptValue = R.string.pwd_short
            }
            // promptValue stays -1 when every check passes. Resource ids are positive, so any
            // value above 0 means a check failed.
            if (promptValue > 0) {
                showToast(promptValue)
                return@setOnClickListener
            }

            // Only this encrypted form goes into the request body. The plain password stays in
            // this listener.
            val encrypted = Encryptor.encrypt(
                StringDecoder.decode("x|z"),
                StringDecoder.decode("\u007fyq"),
                passwordString
            )

            // Sign-up's request form: the fields wrapped in one outer object.
            val jsonSend = JSONObject()
            val json2 = JSONObject()
            try {
                jsonSend.put(StringDecoder.decode("x|{"), emailString)
                jsonSend.put(StringDecoder.decode("xss"), encrypted)
                json2.put(StringDecoder.decode("~|r"), jsonSend)
            } catch (e: JSONException) {
            }

            // The nested object's text becomes the request body, with its media type given by the
            // decoded string.
            val body = json2.toString().toRequestBody(StringDecoder.decode("~rq").toMediaType())

            val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), false, mContext)
            val call: Call<ResponseBody>? = retrofit?.create(RetrofitApiInterface::class.java)?.loginApp(body, TellaTroApplication.language)
            showProgressDialog(StringDecoder.decode("y{z"), false)
            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // On a non-2xx reply only the error body is logged. The user sees the dialog
                    // close with no toast.
                    if (response.isSuccessful) {
                        try {
                            val responseBody = response.body()?.string()
                            if (responseBody != null) {
                                AppLogger.log(TAG, responseBody)
                                val jsonObject = JSONObject(responseBody)
                                // A reply holding the data key is a successful sign-in, and one
                                // holding the error key becomes an ErrorBean. A reply with neither
                                // sends nothing to the handler.
                                if (jsonObject.has(StringDecoder.decode("~|r"))) {
                                    // The email is stored here, on the callback, before mHandler
                                    // stores the remaining user fields.
                                    SPUtils.putString(mContext, StringDecoder.decode("xrp"), emailString)
                                    val message = Message.obtain()
                                    // A parse result that is not a UsersBean throws
                                    // ClassCastException, which the catch below swallows, so no
                                    // message is sent.
                                    message.obj = ParseData().parseData(jsonObject, StringDecoder.decode("xr{")) as UsersBean
                                    message.what = USERSBEAN
                                    mHandler.sendMessage(message)
                                } else if (jsonObject.has(StringDecoder.decode("~|s"))) {
                                    val message = Message.obtain()
                                    message.obj = ParseData().parseErrors(jsonObject) as ErrorBean
                                    message.what = ERRORBEAN
                                    mHandler.sendMessage(message)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        try {
                            AppLogger.log(TAG, response.errorBody()?.string().toString())
                        } catch (e: IOException) {
                        }
                    }
                    // Runs after both branches, including when parsing threw, so the dialog never
                    // stays open after a reply.
                    dismissProgressDialog()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    dismissProgressDialog()
                    // Prefixing the empty string turns a null exception message into the text
                    // "null" rather than failing.
                    showToast("" + t.message)
                }
            })
        }
    }

    /**
     * Implemented by the host: signUpSuccess is the host's one way on to the dashboard, the same
     * method SignUpFragmentListener names.
     */
    interface SignInFragmentListener {
        /**
         * Forwarded as soon as the forgot-password text is tapped, with no checks.
         */
        fun forgotPasswordClicked()
        fun signUpSuccess()
    }
}
