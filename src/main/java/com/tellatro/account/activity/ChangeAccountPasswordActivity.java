/*
 * Lets the user change the account password. onCreate sets up the layout and toolbar and has
 * ButterKnife bind the fields. onViewClicked then checks the three inputs, encrypts the current
 * and new passwords with a decoded key and salt, nests them in a JSON object and sends it through
 * the patchPwd call. The asynchronous callback parses the reply and posts either an ErrorBean or a
 * success code to mHandler, which shows a toast and, on success, empties the form. The progress
 * dialog opened before the request is closed in both callback paths.
 */
package com.tellatro.account.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.base.activity.BaseActivity;
import com.tellatro.bean.ErrorBean;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.utils.Encryptor;
import com.telnenor.security.StringDecoder;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangeAccountPasswordActivity extends BaseActivity {

    /**
     * Tag passed to AppLogger for each log line written from this screen.
     */
    private static final String TAG = ChangeAccountPasswordActivity.class.getSimpleName();
    /**
     * Message codes for mHandler: SUCCESS clears the form and confirms, while ERRORBEAN carries
     * the parsed ErrorBean in msg.obj.
     */
    private static final int SUCCESS = 1;
    private static final int ERRORBEAN = 0;

    /**
     * Assigned by ChangeAccountPasswordActivity_ViewBinding when ButterKnife.bind runs, and set
     * back to null by its unbind.
     */
    @BindView(R.id.current_pwd)
    public EditText currentPwd;
    @BindView(R.id.new_pwd)
    public EditText newPwd;
    @BindView(R.id.again_new_pwd)
    public EditText againNewPwd;
    @BindView(R.id.change_password_toolbar_textView)
    public TextView title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.change_password_toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        // The back arrow closes the screen without sending anything.
        toolbar.setNavigationOnClickListener(v -> finish());

        // Binding must come before the title line, because title stays null until ButterKnife
        // assigns it.
        ButterKnife.bind(this);
        title.setText(R.string.change_pwd);
    }


    /**
     * Only the ok button is wired to this method, so the switch has a single case.
     */
    @OnClick(R.id.ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ok: {

                String cur_pwd = currentPwd.getText().toString();
                String new_pwd = newPwd.getText().toString();
                String again_new_pwd = againNewPwd.getText().toString();

                // Checks run in order and stop at the first failure: any empty field, new password
                // equal to the current one, confirmation mismatch, then lengths. For example,
                // current and new both "secret123" stop at the second check even though both
                // lengths are valid.
                if(TextUtils.isEmpty(cur_pwd) || TextUtils.isEmpty(new_pwd) || TextUtils.isEmpty(again_new_pwd)) {
                    showToast(R.string.complete_info);
                } else if(cur_pwd.equals(new_pwd)) {
                    showToast(R.string.pwd_diff);
                } else if(!new_pwd.equals(again_new_pwd)) {
                    showToast(R.string.pwd_diff);
                } else if(cur_pwd.length() > 30 || cur_pwd.length() < 8) {
                    showToast(R.string.pwd_short);
                } else if(new_pwd.length() > 30 || new_pwd.length() < 8) {
                    showToast(R.string.pwd_short);
                } else {

                    // Both passwords are encrypted before they are sent to the server
                    String key = StringDecoder.decode("x|z");
                    // One key and salt serve both passwords, so the two ciphertexts are produced
                    // the same way.
                    String salt = StringDecoder.decode("\u007fyq");

                    String new_pwd_enc = Encryptor.encrypt(key, salt, new_pwd);
                    String cur_pwd_enc = Encryptor.encrypt(key, salt, cur_pwd);

                    // objPassword holds the current and new ciphertexts under two keys, and
                    // objData wraps it under one outer key to form the request body.
                    JSONObject objPassword = new JSONObject();
                    JSONObject objData = new JSONObject();
                    try {
                        objPassword.put(StringDecoder.decode("trq"), cur_pwd_enc);
                        objPassword.put(StringDecoder.decode("trv"), new_pwd_enc);
                        objData.put(StringDecoder.decode("~|r"), objPassword);
                    } catch (JSONException exception) {
                    }
                    String body = objData.toString();

                    showProgressDialog(StringDecoder.decode("y{z"), false);
                    RequestBody requestbody = RequestBody.create(MediaType.parse(StringDecoder.decode("~rq")), body);
                    // A fresh Retrofit client and API proxy are built on every valid submit.
                    Retrofit retrofit = RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this);
                    RetrofitApiInterface apiInterface = retrofit.create(RetrofitApiInterface.class);
                    Call<ResponseBody> responseBodyCall = apiInterface.patchPwd(requestbody, TellaTroApplication.language);
                    // enqueue returns at once and reports back through this callback, so the click
                    // handler does not wait for the server.
                    responseBodyCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            try {
                                // response.body() is null for non-2xx replies, whose text is in
                                // errorBody() instead.
                                String pwdChanged = (response.isSuccessful() ? response.body() : response.errorBody()).string();
                                // Logs the raw reply text, whether it came from a success or an
                                // error body.
                                AppLogger.log(TAG, pwdChanged);

                                JSONObject changePwd = new JSONObject(pwdChanged);
                                // The error key decides the outcome: any parsed 2xx reply without
                                // it is treated as success.
                                boolean success = changePwd.has(StringDecoder.decode("~|r"));
                                // The error key is tested first, so it wins even on a 2xx status.
                                // A non-2xx reply without it posts no message and only closes the
                                // dialog.
                                boolean errors = changePwd.has(StringDecoder.decode("~|s"));

                                if (errors) {
                                    ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(changePwd);
                                    // Message.obtain reuses a pooled Message, and the ErrorBean
                                    // travels in obj for handleMessage to read.
                                    Message msg = Message.obtain();
                                    msg.obj = errorBean;
                                    msg.what = ERRORBEAN;
                                    mHandler.sendMessage(msg);
                                } else if (response.isSuccessful()) {
                                    mHandler.sendEmptyMessage(SUCCESS);
                                }

                            } catch (IOException | JSONException exception) {
                            }

                            // Reached after the try or its catch, so the dialog closes even when
                            // the body cannot be read or parsed.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network and conversion failures land here, and the throwable's
                            // message is shown as it is.
                            dismissProgressDialog();
                            showToast(t.getMessage());
                        }
                    });
                }
            }
            break;
        }
    }


    /**
     * The no-argument Handler constructor ties it to the thread that builds the activity's fields,
     * the main thread, so results from the callback update the views there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // toast stays null for an unknown code, and the default branch returns before show is
            // reached.
            Toast toast = null;
            switch(msg.what) {
                case ERRORBEAN: {
                    ErrorBean errorBean = (ErrorBean) msg.obj;
                    AppLogger.log(TAG, StringDecoder.decode("~}v") + errorBean.toString());
                    toast = Toast.makeText(ChangeAccountPasswordActivity.this, errorBean.getMessage(), Toast.LENGTH_SHORT);
                }
                break;
                case SUCCESS: {
                    // Emptying all three fields after success leaves the form blank for any
                    // further change.
                    currentPwd.getText().clear();
                    newPwd.getText().clear();
                    againNewPwd.getText().clear();
                    toast = Toast.makeText(ChangeAccountPasswordActivity.this, R.string.change_pwd_success, Toast.LENGTH_SHORT);
                }
                break;
                default:
                    return;
            }
            toast.show();
        }
    };
}
