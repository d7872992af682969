/*
 * Runs a sign-up screen with two actions: one control asks the server to email a verification code
 * and then disables itself for a 60-second countdown, and the sign-up button checks six form
 * fields, encrypts the password and posts the registration. Both requests follow the same path: a
 * JSON body becomes a request body, a Retrofit client comes from RetrofitAPIClient, and an
 * enqueued call's callbacks dismiss the progress dialog. A successful registration reply is parsed
 * into a UsersBean or an ErrorBean and posted as a Message to mHandler. The handler either stores
 * the user fields through SPUtils and notifies the host through SignUpFragmentListener, or shows
 * the error. registerToTellaTroServer reads the form values that the last sign-up tap copied into
 * properties.
 */
package com.tellatro.login.fragment

import android.os.Bundle
import android.os.CountDownTimer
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
import com.tellatro.login.model.SignInRequest
import com.tellatro.login.model.SignInResponse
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

class SignUpFragment : BaseFragment() {

    private val TAG = SignUpFragment::class.java.simpleName
    private var signUpFragmentListener: SignUpFragmentListener? = null
    /**
     * Message what codes that tell mHandler which payload type msg.obj holds; each sender sets the
     * code that matches the object it attaches, and the two values only need to differ.
     */
    private val ERRORBEAN = 0
    private val USERSBEAN = 1

    /**
     * Filled from the trimmed form fields on each sign-up tap and null before the first one; the
     * registration callback and registerToTellaTroServer read these copies rather than the live
     * views.
     */
    private var firstNameString: String? = null
    private var lastNameString: String? = null
    private var emailString: String? = null
    private var verificationCode: String? = null
    private var passwordString: String? = null
    private var confirmPasswordString: String? = null

    /**
     * Replaced on each get-code tap and null before the first; mHandler treats a non-null timer as
     * the sign that a code was requested in this fragment, and onDestroyView cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, so handleMessage runs there and not inside the network callback that posts the
     * message.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ERRORBEAN) {
                // The cast relies on the sender pairing ERRORBEAN with an ErrorBean; a mismatched
                // pair would throw ClassCastException here.
                val errorBean = msg.obj as ErrorBean
                AppLogger.log(TAG, StringDecoder.decode("xsv") + errorBean)
                Toast.makeText(mContext, errorBean.message, Toast.LENGTH_SHORT).show()
                // The progress dialog is dismissed here only when a code timer exists, which means
                // only after "get code" was tapped in this view. Stopping the timer and running its
                // onFinish then gives the get-code button back, so the user can ask for a new code
                // at once; a view made again after onDestroyView has its button enabled already.
                if (countDownTimer != null) {
                    dismissProgressDialog()
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                        // onFinish calls requireView(), which throws IllegalStateException when
                        // the fragment has no view, so it only runs while a view exists.
                        if (view != null) countDownTimer!!.onFinish()
                    }
                }

            } else if (msg.what == USERSBEAN) {
                val usersBean = msg.obj as UsersBean
                AppLogger.log(TAG, StringDecoder.decode("xst") + usersBean)
                // Each field of the registered user is stored under its own key. The same keys and
                // order are used in registerToTellaTroServer, so both paths leave the same stored
                // state.
                SPUtils.putString(mContext, StringDecoder.decode("xsu"), usersBean.id)
                SPUtils.putString(mContext, StringDecoder.decode("xsz"), usersBean.mobile)
                SPUtils.putString(mContext, StringDecoder.decode("~su"), usersBean.name)
                SPUtils.putString(mContext, StringDecoder.decode("~|u"), usersBean.sessionToken)
                SPUtils.putString(mContext, StringDecoder.decode("xs{"), usersBean.currencyType)
                SPUtils.putString(mContext, StringDecoder.decode("xrr"), usersBean.language)
                SPUtils.putString(mContext, StringDecoder.decode("\u007fst"), usersBean.bluetoothInfo)
                SPUtils.putString(mContext, StringDecoder.decode("~rp"), usersBean.coldWalletSn)
                Toast.makeText(mContext, R.string.register_success, Toast.LENGTH_LONG).show()
                // The listener is null only before onCreateView has run, because the cast there
                // throws rather than yielding null.
                if (signUpFragmentListener != null) {
                    signUpFragmentListener!!.signUpSuccess()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host context must implement SignUpFragmentListener; otherwise this cast throws
        // ClassCastException and the view is never inflated.
        signUpFragmentListener = mContext as SignUpFragmentListener
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops further onTick calls, whose requireView() would throw once the view is
        // gone; onFinish is not called by cancel, so nothing touches the old view.
        if (countDownTimer != null) {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 发送验证码
        requireView().findViewById<AppCompatTextView>(R.id.sign_up_get_code_textView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimming first means an email made only of spaces counts as empty and no request
                // is sent.
                val emailEditTextString = requireView().findViewById<AppCompatEditText>(R.id.sign_up_email_editText).text.toString().trim()
                if (TextUtils.isEmpty(emailEditTextString)) {
                    Toast.makeText(mContext, R.string.pls_input_email, Toast.LENGTH_SHORT).show()
                    return
                }

                val email =
                    requireView().findViewById<AppCompatEditText>(R.id.sign_up_email_editText).text.toString().trim()

                // A JSONException from put is swallowed, so the request still goes out with the
                // object as it stands.
                var jsonSend = JSONObject()
                try {
                    jsonSend.put(StringDecoder.decode("~|r"), email)
                } catch (e: JSONException) {
                }

                val body = jsonSend.toString().toRequestBody(StringDecoder.decode("~rq").toMediaType())

                // If the client or the service interface cannot be built, call stays null and no
                // request is sent, but the countdown below still starts and disables the control.
                val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), false, mContext)
                var retrofitApiInterface: RetrofitApiInterface? = null
                if (retrofit != null) {
                    retrofitApiInterface = retrofit.create(RetrofitApiInterface::class.java)
                }
                var call: Call<ResponseBody>? = null
                if (retrofitApiInterface != null) {
                    call = retrofitApiInterface.mail(body, TellaTroApplication.language)
                }
                showProgressDialog(StringDecoder.decode("y{z"), false)
                if(call!=null) {
                    call.enqueue(object : Callback<ResponseBody> {
                        // The reply is only logged; the emailed code is checked later, when the
                        // user types it into the form and the sign-up request carries it. An
                        // IOException while reading the body is ignored, and the dialog is
                        // dismissed either way.
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            try {
                                if (response.isSuccessful) {
                                    AppLogger.log(TAG, response.body()?.string().toString())
                                } else {
                                    AppLogger.log(TAG, StringDecoder.decode("xsq") + response.errorBody()?.string())
                                }
                            }catch (e: IOException) {

                            }
                            dismissProgressDialog()
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            dismissProgressDialog()
                            // Concatenating with an empty string turns a null message into the
                            // text "null" instead of throwing.
                            showToast("" + t.message)
                        }
                    })
                }

                // Counts 60000 ms in 1000 ms steps; onTick shows whole seconds left by integer
                // division, so 45500 ms shows 45 followed by the decoded suffix, and onFinish
                // restores the label and re-enables the control.
                countDownTimer = object : CountDownTimer(60000, 1000) {
                    override fun onFinish() {
                        requireView().findViewById<AppCompatTextView>(R.id.sign_up_get_code_textView).isEnabled = true
                        requireView().findViewById<AppCompatTextView>(R.id.sign_up_get_code_textView).setText(R.string.send_code)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        AppLogger.log(TAG, millisUntilFinished.toString())
                        requireView().findViewById<AppCompatTextView>(R.id.sign_up_get_code_textView).setText((millisUntilFinished / 1000).toString() + StringDecoder.decode("x|r"))
                    }
                }

                // Disabling the control before starting blocks a second tap from creating another
                // timer until onFinish enables it again.
                requireView().findViewById<AppCompatTextView>(R.id.sign_up_get_code_textView).isEnabled = false

                if (countDownTimer != null) {
                    countDownTimer!!.start()
                }
            }
        })

        requireView().findViewById<AppCompatButton>(R.id.sign_up_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Every field is trimmed before the checks, so whitespace-only input fails the
                // emptiness test.
                firstNameString =
                    requireView().findViewById<AppCompatEditText>(R.id.sign_up_first_name_editText).text.toString().trim()
                lastNameString =
                    requireView().findViewById<AppCompatEditText>(R.id.sign_up_last_name_editText).text.toString().trim()
                emailString =
                    requireView().findViewById<AppCompatEditText>(R.id.sign_up_email_editText).text.toString().trim()
                verificationCode =
                    requireView().findViewById<AppCompatEditText>(R.id.sign_up_verification_editText).text.toString().trim()
                passwordString =
                    requireView().findViewById<AppCompatEditText>(R.id.sign_up_password_editText).text.toString().trim()
                confirmPasswordString =
                    requireView().findViewById<AppCompatEditText>(R.id.sign_up_confirm_password_editText).text.toString().trim()

                // Stays -1 when every check passes; app string resource IDs are positive, so any
                // value above 0 means a check failed and holds the prompt to show.
                var promptValue = -1
                // Checks run in order and the first failure wins: with all fields filled, a
                // five-digit code and mismatched passwords, only the code_length prompt is shown.
                if (TextUtils.isEmpty(firstNameString) ||
                    TextUtils.isEmpty(lastNameString) ||
                    TextUtils.isEmpty(emailString) ||
                    TextUtils.isEmpty(verificationCode) ||
                    TextUtils.isEmpty(passwordString) ||
                    TextUtils.isEmpty(confirmPasswordString)
                ) {
                    promptValue = R.string.complete_info
                } else if ((verificationCode?.length ?: 0) != 6) {
                    promptValue = R.string.code_length
                } else if (passwordString != confirmPasswordString) {
                    promptValue = R.string.pwd_diff
                }else if (passwordString!!.length > Constants.PWD_LENGTH_MAX) {
                    promptValue = R.string.pwd_short
                }else if (passwordString!!.length < Constants.PWD_LENGTH_MIN) {
                    promptValue = R.string.pwd_short
                }
                if (promptValue > 0) {
                    showToast(promptValue)
                    return
                }

                // Only this encrypted value is sent; the plain password stays in passwordString
                // for registerToTellaTroServer.
                val encrypted = Encryptor.encrypt(
                    StringDecoder.decode("x|z"),
                    StringDecoder.decode("\u007fyq"),
                    passwordString
                )

                // The body is nested: jsonSend holds the email, code and encrypted password, and
                // json2 wraps it under a single key.
                val jsonSend = JSONObject()
                val json2 = JSONObject()
                try {
                    jsonSend.put(StringDecoder.decode("x|{"), emailString)
                    jsonSend.put(StringDecoder.decode("xsr"), verificationCode)
                    jsonSend.put(StringDecoder.decode("xss"), encrypted)

                    json2.put(StringDecoder.decode("~|r"), jsonSend)
                } catch (e: JSONException) {

                }

                val body = json2.toString().toRequestBody(StringDecoder.decode("~rq").toMediaType())

                val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), false, mContext)
                var retrofitApiInterface: RetrofitApiInterface? = null
                if (retrofit != null) {
                    retrofitApiInterface = retrofit.create(RetrofitApiInterface::class.java)
                }
                var call: Call<ResponseBody>? = null
                if (retrofitApiInterface != null) {
                    call = retrofitApiInterface?.register(body, TellaTroApplication.language)
                }
                showProgressDialog(StringDecoder.decode("y{z"), false)
                if (call != null) {
                    call?.enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            // A 2xx reply is parsed as JSON; a data key leads to the user path, an
                            // errors key to the error path, and a body with neither key only
                            // dismisses the dialog. Malformed JSON, failed casts and read errors
                            // are all caught below and ignored.
                            if (response.isSuccessful) {
                                try {
                                    val body = response.body()?.string()
                                    if (body != null) {
                                        AppLogger.log(TAG, body)
                                        val jsonObject = JSONObject(body)

                                        val hasData = jsonObject.has(StringDecoder.decode("~|r"))
                                        val hasErrors = jsonObject.has(StringDecoder.decode("~|s"))

                                        if (hasData) {
                                            AppLogger.log(TAG, StringDecoder.decode("xrs") + emailString)
                                            // The email is stored before the user object is
                                            // parsed, so it stays stored even if parsing or the
                                            // cast below throws.
                                            SPUtils.putString(mContext, StringDecoder.decode("xrp"), emailString)

                                            val usersBean = ParseData().parseData(jsonObject, StringDecoder.decode("xrq")) as UsersBean
                                            run {
                                                AppLogger.log(TAG, usersBean.toString())
                                                val message = Message.obtain()
                                                message.obj = usersBean
                                                message.what = USERSBEAN
                                                // Handing the result to mHandler defers the toast,
                                                // the stored fields and the listener call to a later
                                                // pass of the handler's Looper instead of running
                                                // them inside this callback.
                                                mHandler.sendMessage(message)
                                            }
                                        } else if (hasErrors) {
                                            val errorBean = ParseData().parseErrors(jsonObject) as ErrorBean
                                            run {
                                                AppLogger.log(TAG, errorBean.toString())
                                                val message = Message.obtain()
                                                message.obj = errorBean
                                                message.what = ERRORBEAN
                                                mHandler.sendMessage(message)
                                            }
                                        }
                                    }
                                } catch (e : Exception) {

                                }
                            } else {
                                // A non-2xx reply is only logged; the user sees no message beyond
                                // the dialog closing.
                                try {
                                    AppLogger.log(TAG, response.errorBody()?.string().toString())
                                } catch (e: IOException) {

                                }
                            }
                            dismissProgressDialog()
                        }

                        // A network failure here closes the dialog without any message, unlike the
                        // get-code request, which shows a toast.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            dismissProgressDialog()
                        }
                    })
                }
            }
        })
    }

    /**
     * Sends the form values from the last sign-up tap to a second client as a SignInRequest, and
     * only when both the HTTP status and the body's code are 200 stores the passed UsersBean and
     * calls the listener.
     */
    private fun registerToTellaTroServer(usersBean: UsersBean) {
        val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("y{v"), false, mContext)
        val retrofitApiInterface: RetrofitApiInterface? = retrofit?.create(RetrofitApiInterface::class.java)
        val signInRequest = SignInRequest()
        signInRequest.firstName = firstNameString
        signInRequest.lastName = lastNameString
        signInRequest.email = emailString
        signInRequest.password = passwordString
        signInRequest.loginType = StringDecoder.decode("y{w")
        val call = retrofitApiInterface?.registerUser(signInRequest)

        showProgressDialog(StringDecoder.decode("~|t"), false)

        call?.enqueue(object : Callback<SignInResponse> {
            override fun onResponse(call: Call<SignInResponse>, response: Response<SignInResponse>) {
                // Both tests must hold: a 201 reply counts as successful to Retrofit but fails the
                // equality with 200, so nothing is stored.
                if (response.code() == 200 && response.isSuccessful) {
                    AppLogger.log(TAG, StringDecoder.decode("y{r") + response.body().toString())
                    val signInResponse = response.body()
                    // A null body makes the safe call yield null, which is not equal to 200, so
                    // that case is skipped as well.
                    if (signInResponse?.code == 200) {
                        SPUtils.putString(mContext, StringDecoder.decode("xsu"), usersBean.id)
                        SPUtils.putString(mContext, StringDecoder.decode("xsz"), usersBean.mobile)
                        SPUtils.putString(mContext, StringDecoder.decode("~su"), usersBean.name)
                        SPUtils.putString(mContext, StringDecoder.decode("~|u"), usersBean.sessionToken)
                        SPUtils.putString(mContext, StringDecoder.decode("xs{"), usersBean.currencyType)
                        SPUtils.putString(mContext, StringDecoder.decode("xrr"), usersBean.language)
                        SPUtils.putString(mContext, StringDecoder.decode("\u007fst"), usersBean.bluetoothInfo)
                        SPUtils.putString(mContext, StringDecoder.decode("~rp"), usersBean.coldWalletSn)
                        // Shows the server's own message here, while the handler path shows the
                        // register_success string.
                        Toast.makeText(
                            mContext,
                            signInResponse.message,
                            Toast.LENGTH_LONG
                        ).show()
                        if (signUpFragmentListener != null) {
                            signUpFragmentListener!!.signUpSuccess()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<SignInResponse>, t: Throwable) {
                dismissProgressDialog()
                // toString() on a null message yields the text "null", so a toast is always shown.
                showToast(t.message.toString())
            }
        })
    }

    /**
     * Implemented by the host context; signUpSuccess is called once the user fields have been
     * stored, from mHandler or from registerToTellaTroServer.
     */
    interface SignUpFragmentListener {
        fun signUpSuccess()
    }

}
