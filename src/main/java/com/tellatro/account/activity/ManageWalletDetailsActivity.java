/*
 * Shows one wallet passed in as JSON and lets the user delete it or export its private key through
 * a paired device, with a password prompt before either action. A button click records the pending
 * action in two flags and asks for the password. onVerifyPassword then sends the matching command
 * over the device link. The device's reply comes back as broadcast packets, which the receiver
 * joins into one frame and decodes. A key reply goes to the main-thread handler, which opens the
 * export dialog; a confirmed delete starts a server request, and its JSON result goes through the
 * same handler.
 */
package com.tellatro.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.account.fragment.ExportPrivateKeyFragment;
import com.tellatro.account.model.Wallet;
import com.tellatro.base.activity.BleActivity;
import com.tellatro.base.dialogfragment.InputPasswordFragment;
import com.tellatro.bean.ErrorBean;
import com.tellatro.customview.GlideApp;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.utils.DataHandUtils;
import com.tellatro.utils.SPUtils;
import com.google.gson.Gson;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the password dialog's listener, so the entered password comes back to
 * onVerifyPassword.
 */
public class ManageWalletDetailsActivity extends BleActivity implements InputPasswordFragment.InputPasswordListener {
    @BindView(R.id.manage_wallet_details_toolbar_title_textView)
    public TextView title;
    @BindView(R.id.manage_wallets_details_wallet_name)
    public TextView manageWalletsDetailsWalletNameTextView;
    @BindView(R.id.manage_wallets_account_details_wallet_name_textView)
    public TextView coinTypeTextView;
    @BindView(R.id.coin_icon)
    public ImageView coinIcon;
    @BindView(R.id.address)
    public TextView address;
    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.name)
    public TextView name;
    private static final String TAG = ManageWalletDetailsActivity.class.getSimpleName();

    /**
     * Filled by the receiver from a successful key frame and read by the handler on
     * GET_PRIVATE_KEY_SUCCESS; a key from an earlier export stays here until a new one overwrites
     * it.
     */
    private String devicePrivateKey;
    /**
     * Server-side wallet id, passed as the first argument of the delete request.
     */
    private String id;
    /**
     * Serial number sent with both device commands.
     */
    private String serialNumber;
    /**
     * outputKey and deleteWallet name the action waiting for a password; each click path sets one
     * of them true and the other false.
     */
    private boolean outputKey;
    private boolean deleteWallet;
    /**
     * Last verified password, kept so the export dialog receives it together with the key.
     */
    private String password;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window and hides its content
        // in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_manage_wallets_account_details);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.manage_wallet_details_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());


        Intent intent = getIntent();
        String walletJson = intent.getStringExtra(StringDecoder.decode("\u007f~q"));
        // The wallet is parsed once here; its values fill the fields and views below and are not
        // read from the intent again.
        Wallet wallet = new Gson().fromJson(walletJson, Wallet.class);
        serialNumber = wallet.getSerialNumber();
        id = wallet.getId();
        String coinType = wallet.getCoinType();
        // Chooses the icon and label by coin type; a type that matches none of the four branches
        // leaves the icon and label as the layout defines them.
        if (StringDecoder.decode("\u007f{p").equals(coinType)) {
            GlideApp.with(this).load(StringDecoder.decode("\u007frw")).into(coinIcon);
            coinTypeTextView.setText(StringDecoder.decode("\u007frt").toUpperCase());
        } else if (StringDecoder.decode("~rw").equals(coinType)) {
            GlideApp.with(this).load(StringDecoder.decode("\u007fru")).into(coinIcon);
            coinTypeTextView.setText(StringDecoder.decode("\u007frz").toUpperCase());
        } else if (StringDecoder.decode("\u007f{q").equals(coinType)) {
            GlideApp.with(this).load(R.drawable.ic_telnenor).into(coinIcon);
            coinTypeTextView.setText(StringDecoder.decode("x{s").toUpperCase());
        } else if (StringDecoder.decode("\u007f{v").equals(coinType)) {
            GlideApp.with(this).load(StringDecoder.decode("\u007fr{")).into(coinIcon);
            coinTypeTextView.setText(StringDecoder.decode("\u007f{v").toUpperCase());
        }
        title.setText(coinType + StringDecoder.decode("trw"));
        // The amount text is the balance, then a separator, then the coin type.
        amount.setText(wallet.getBalanceCoin() + StringDecoder.decode("\u007fxw") + wallet.getCoinType());
        address.setText(wallet.getAddress());
        manageWalletsDetailsWalletNameTextView.setText(wallet.getName());
    }



    /**
     * Both buttons need a connected device; when none is connected, handleConnect from the base
     * class runs and no password is asked. Delete shows a confirmation dialog first, while export
     * goes straight to the password prompt.
     */
    @OnClick({R.id.delete, R.id.output_key})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(ManageWalletDetailsActivity.this);
                builder.setTitle(R.string.warn);
                builder.setMessage(R.string.ok_delete);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    boolean appConnected = ((TellaTroApplication) getApplication()).getAppConnected();
                    if (appConnected) {
                        inputPassword();
                        // The flags are set after the dialog is requested, but the password only
                        // arrives later through onVerifyPassword, which is where they are read.
                        outputKey = false;
                        deleteWallet = true;
                    } else {
                        handleConnect();
                    }
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                builder.create().show();
                break;
            case R.id.output_key:
                boolean appConnected = ((TellaTroApplication) getApplication()).getAppConnected();
                if (appConnected) {
                    inputPassword();
                    outputKey = true;
                    deleteWallet = false;
                } else {
                    handleConnect();
                }
                break;
        }
    }

    @Override
    public void onPwdNull() {

    }

    @Override
    public void onVerifyPassword(String password) {
        this.password = password;
        Toast.makeText(ManageWalletDetailsActivity.this, R.string.pls_confirm, Toast.LENGTH_LONG).show();
        // Only the command for the pending action is sent; the device answers later through
        // myWalletReceiver, not through a return value.
        if (deleteWallet) {
            commandManager.deletePrivateKey(this.password, serialNumber);
        }
        if (outputKey) {
            commandManager.getPrivateKey(this.password, serialNumber);
        }
    }


    /**
     * Called from the receiver only after the device reports a successful delete, and it removes
     * the wallet on the server side. Without a stored wallet serial it shows a toast and sends no
     * request.
     */
    private void doDelete() {
        String walletSn = SPUtils.getString(this, StringDecoder.decode("~rp"), StringDecoder.decode("~|z"));
        if (TextUtils.isEmpty(walletSn)) {
            showToast(R.string.wallet_sn_null);
            return;
        }
        RetrofitApiInterface apiService = RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this).create(RetrofitApiInterface.class);
        Call<ResponseBody> call = apiService.deleteWallet(id, walletSn, TellaTroApplication.language);
        // The callbacks pass their results to mHandler as messages instead of updating views
        // themselves.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();
                        AppLogger.log(TAG, data);
                        JSONObject jsonObject = new JSONObject(data);
                        // The reply type is read from the key it carries: a wallet key means
                        // success and an error key yields an ErrorBean. A body with neither key
                        // sends no message and shows nothing.
                        boolean isWallet = jsonObject.has(StringDecoder.decode("~|r"));
                        boolean isError = jsonObject.has(StringDecoder.decode("~|s"));
                        Message msg;
                        if (isWallet) {
                            ParseData parseData = new ParseData();
                            Wallet wallet = (Wallet) parseData.parseData(jsonObject, StringDecoder.decode("t}p"));
                            AppLogger.log(TAG, wallet.toString());
                            msg = Message.obtain();
                            msg.obj = wallet;
                            msg.what = WALLET;
                            mHandler.sendMessage(msg);
                        } else if (isError) {
                            ParseData parseData = new ParseData();
                            ErrorBean errorBean = (ErrorBean) parseData.parseErrors(jsonObject);
                            AppLogger.log(TAG, errorBean.toString());
                            msg = Message.obtain();
                            msg.obj = errorBean;
                            msg.what = ERRORBEAN;
                            mHandler.sendMessage(msg);
                        }
                    } catch (IOException | JSONException e) {
                        showToast(R.string.error);
                    }
                } else {
                    // A non-2xx reply is only logged, so the user sees no message.
                    try {
                        AppLogger.log(TAG, response.errorBody().string());
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure shows the exception's message as a toast.
                showToast(t.getMessage());
            }
        });
    }

    /**
     * Created on the main thread, so each case can show toasts, open fragments and finish the
     * activity. It gets WALLET and ERRORBEAN from doDelete's callback and the two key codes from
     * the receiver.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERRORBEAN:
                    ErrorBean errorBean = (ErrorBean) msg.obj;
                    AppLogger.log(TAG, StringDecoder.decode("~}v") + errorBean.toString());
                    Toast.makeText(ManageWalletDetailsActivity.this, errorBean.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                case WALLET:
                    Wallet wallet = (Wallet) msg.obj;
                    AppLogger.log(TAG, StringDecoder.decode("t}r") + wallet.toString());
                    Toast.makeText(ManageWalletDetailsActivity.this, R.string.delete_wallet_success, Toast.LENGTH_SHORT).show();
                    // Stores a true preference before the screen closes.
                    SPUtils.putBoolean(ManageWalletDetailsActivity.this, StringDecoder.decode("\u007frr"), true);
                    finish();
                    break;
                case GET_PRIVATE_KEY_SUCCESS:
                    // An empty key counts as a failure even when the device reported success.
                    if (!TextUtils.isEmpty(devicePrivateKey)) {
                        ExportPrivateKeyFragment fragment = new ExportPrivateKeyFragment();
                        Bundle bundle = new Bundle();
                        // Both the key and the password go into the fragment's arguments.
                        bundle.putString(StringDecoder.decode("txp"), devicePrivateKey);
                        bundle.putString(StringDecoder.decode("xss"), password);
                        fragment.setArguments(bundle);
                        fragment.show(getSupportFragmentManager(), StringDecoder.decode("tsu"));
                    } else {
                        showToast(R.string.privatekey_null);
                    }
                    break;
                case GET_PRIVATE_KEY_FAILED:
                    AppLogger.log(TAG, StringDecoder.decode("\u007f|t"));
                    showToast(R.string.private_key_obtain_failed);
                    break;
            }
        }
    };


    /**
     * Message codes shared by the receiver, doDelete's callback and mHandler; each must stay
     * distinct.
     */
    private static final int WALLET = 1;
    private static final int ERRORBEAN = 0;
    private static final int GET_PRIVATE_KEY_SUCCESS = 9;
    private static final int GET_PRIVATE_KEY_FAILED = 10;
    /**
     * Rebuilds device replies that arrive split over several packets. Its state lives in this
     * receiver instance across broadcasts, so packets of one frame must arrive in order and one
     * frame at a time.
     */
    private final BroadcastReceiver myWalletReceiver = new BroadcastReceiver() {
        // Expected total frame length in bytes, including the header packet.
        private int combineSize;
        private boolean combine;
        // Bytes 6 and 7 of the last header, passed back to commandManager.answer after a frame is
        // decoded.
        private Integer answerParam6;
        private Integer answerParam7;
        // Bytes gathered so far for the current frame.
        private byte[] templeBytes = new byte[0];

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringDecoder.decode("\u007fz{").equals(action)) {
                AppLogger.log(TAG, StringDecoder.decode("z}t"));
                byte[] value = intent.getByteArrayExtra(StringDecoder.decode("\u007f}q"));
                AppLogger.log(TAG, "DataHandUtils.bytesToHexStr：" + DataHandUtils.bytesToHexStr(value));
                List<Integer> answer = DataHandUtils.bytesToArrayList(value);
                if ((answer.get(0) == 0xDB) && (answer.get(1) == 0x10) && (answer.size() == 8)) {
                    AppLogger.log(TAG, StringDecoder.decode("t~u"));
                }
                // A header is an 8-byte packet starting with 0xDB 0x00; its byte 3 gives how many
                // bytes follow the header.
                if ((answer.get(0) == 0xDB) && (answer.get(1) == 0x00) && (answer.size() == 8)) {
                    AppLogger.log(TAG, StringDecoder.decode("t~z"));
                    answerParam6 = answer.get(6);
                    answerParam7 = answer.get(7);
                }

                if ((answer.get(0) == 0xDB) && (answer.get(1) == 0x00) && (answer.size() == 8)) {
                    // For example, a header whose byte 3 is 20 sets combineSize to 28, so the
                    // frame is complete once the 8 header bytes and 20 more bytes from later
                    // packets are in.
                    combineSize = answer.get(3) + 8;
                    AppLogger.log(TAG, StringDecoder.decode("\u007f}t") + combineSize);
                    combine = true;
                    // A new header starts a new frame, so what an unfinished frame left is dropped.
                    templeBytes = new byte[0];
                }
                // Collect the incoming packets until the whole frame of combineSize bytes has arrived.
                if (combine) {
                    // The header packet itself is appended too, so the offsets below count from
                    // the header's first byte.
                    byte[] tempbytes = new byte[templeBytes.length + value.length];
                    System.arraycopy(templeBytes, 0, tempbytes, 0, templeBytes.length);
                    System.arraycopy(value, 0, tempbytes, templeBytes.length, value.length);
                    templeBytes = tempbytes;

                    int totalLen = tempbytes.length;
                    // The frame is decoded only when the length matches exactly; until then,
                    // packets keep adding up.
                    if (totalLen == combineSize) {
                        answer = DataHandUtils.bytesToArrayList(tempbytes);
                        AppLogger.log(TAG, StringDecoder.decode("\u007f}z") + tempbytes.length);
                        // Byte 8 equal to 2 with byte 10 equal to 4 marks a private-key reply.
                        // Byte 13 is its status: 0 sends GET_PRIVATE_KEY_FAILED, and 1 means the
                        // key follows.
                        if ((answer.get(8) == 0x2) && (answer.get(10) == 0x4)) {
                            if (answer.get(13) == 0x0) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|t"));
                                mHandler.sendEmptyMessage(GET_PRIVATE_KEY_FAILED);
                            } else if (answer.get(13) == 0x1) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|u"));
                                // The key is everything after the 14-byte prefix, decoded as
                                // UTF-8; with combineSize 28, that is 14 bytes.
                                byte[] data = new byte[totalLen - 14];
                                System.arraycopy(tempbytes, 14, data, 0, data.length);
                                AppLogger.log(TAG, data.length + StringDecoder.decode("\u007f|z"));
                                devicePrivateKey = new String(data, StandardCharsets.UTF_8);
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|{") + devicePrivateKey.length());
                                mHandler.sendEmptyMessage(GET_PRIVATE_KEY_SUCCESS);
                            } else if (answer.get(13) == 0x2) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fsr"));
                            } else if (answer.get(13) == 0x3) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fss"));
                            }
                            // commandManager.answer is called with the header's bytes 6 and 7
                            // whatever the status was.
                            commandManager.answer(answerParam6, answerParam7);
                        }

                        // Byte 10 equal to 6 marks a delete reply; only status 1 goes on to
                        // doDelete, so the server record is removed only after the device
                        // confirms.
                        if ((answer.get(8) == 0x2) && (answer.get(10) == 0x6)) {
                            if (answer.get(13) == 0x0) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fsp"));
                            } else if (answer.get(13) == 0x1) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|u"));
                                doDelete();
                            } else if (answer.get(13) == 0x2) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fsr"));
                            } else if (answer.get(13) == 0x3) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fss"));
                            }
                            commandManager.answer(answerParam6, answerParam7);
                        }
                        // Reset, so the next frame needs a new header before any bytes are
                        // collected.
                        combine = false;
                        templeBytes = new byte[0];
                    }
                }
            } else if (StringDecoder.decode("\u007fyr").equals(action)) {

            }
        }
    };

    /**
     * Shows the shared password dialog; the result comes back through onVerifyPassword or
     * onPwdNull.
     */
    private void inputPassword() {
        InputPasswordFragment inputPasswordFragment = InputPasswordFragment.getInstance();
        inputPasswordFragment.show(getSupportFragmentManager(), StringDecoder.decode("\u007fzp"));
    }

    /**
     * Registers the two actions this screen listens for; the receiver decodes packets only for the
     * first one.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode("\u007fz{"));
        filter.addAction(StringDecoder.decode("\u007fyr"));
        return filter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        registerReceiver(myWalletReceiver, makeGattUpdateIntentFilter(), RECEIVER_NOT_EXPORTED);
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Packets that arrive while the screen is paused
        // are not received, and a half-gathered frame stays in the receiver until the next header
        // resets it.
        unregisterReceiver(myWalletReceiver);
    }

}
