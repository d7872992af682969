/*
 * Runs the device-management screen, which starts a firmware upgrade, unbinds the device from the
 * account, or factory-resets it over Bluetooth. A reset moves through several steps. The user
 * confirms, the app asks the device for its init status, the broadcast receiver rebuilds the reply
 * frame and posts the result to mHandler, and an initialised device is then asked for its
 * identifier. The identifier reply stores the serial and opens the password fragment, and the
 * verified password is sent as the reset command. A successful reset reply makes the server remove
 * all wallets for that serial and reopens the dashboard. The receiver, handler and callbacks share
 * factoryReset, initialised and coldWalletSn, and the receiver only listens between onResume and
 * onPause.
 */
package com.tellatro.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.base.activity.BleActivity;
import com.tellatro.base.dialogfragment.InputPasswordFragment;
import com.tellatro.bean.ErrorBean;
import com.tellatro.bluetooth.manager.CommandManager;
import com.tellatro.dashboard.activity.DashBoardActivity;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.utils.DataHandUtils;
import com.tellatro.utils.Encryptor;
import com.tellatro.utils.SPUtils;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <pre>
 *     desc   : 设备管理页面
 * </pre>
 */
public class DeviceManagementActivity extends BleActivity implements InputPasswordFragment.InputPasswordListener {
    /**
     * Bound by ButterKnife.bind in onCreate, so it is null until that call has run.
     */
    @BindView(R.id.device_manage_toolbar_textView)
    public TextView title;
    private static final String TAG = DeviceManagementActivity.class.getSimpleName();
    private CommandManager commandManager;
    /**
     * True only after the user confirms a reset while connected. It gates the INITIALIZED,
     * UNINITIALIZED and onVerifyPassword steps, so status replies that come from other queries do
     * not move a reset forward. It is cleared by the upgrade button and by an uninitialised reply.
     */
    private boolean factoryReset;
    /**
     * Written both by the receiver and by mHandler when an init-status reply arrives.
     */
    private boolean initialised;
    /**
     * Device serial taken from the identifier reply. The RESET_SUCCESS server call reads it, so it
     * is null there if no identifier frame was parsed on this screen.
     */
    private String coldWalletSn;
    /**
     * Message codes for mHandler; it handles only these four values and ignores any other what.
     */
    private static final int ERRORBEAN = 0;
    private static final int RESET_SUCCESS = 1;
    private static final int INITIALIZED = 7;
    private static final int UNINITIALIZED = 8;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread. Receiver and network results therefore reach toasts, dialogs and Bluetooth commands
     * through here on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERRORBEAN:
                    // An ERRORBEAN message must carry an ErrorBean in obj, or this cast throws.
                    ErrorBean bean = (ErrorBean) msg.obj;
                    AppLogger.log(TAG, StringDecoder.decode("~}v") + bean.toString());
                    Toast.makeText(DeviceManagementActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                case RESET_SUCCESS:
                    // Runs once the device reports a finished reset. It asks the server to remove
                    // every wallet tied to coldWalletSn, sending the current app language, and
                    // goes to the dashboard only on a readable 2xx body.
                    RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, DeviceManagementActivity.this).create(RetrofitApiInterface.class).removeAllWallet(coldWalletSn, TellaTroApplication.language).enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    String body = response.body().string();
                                    AppLogger.log(TAG, StringDecoder.decode("}{r{") + body);
                                    showToast(StringDecoder.decode("}{rt"));
                                    Intent intent = new Intent(DeviceManagementActivity.this, DashBoardActivity.class);
                                    // Clearing the task means Back cannot return to this screen
                                    // after the wallets are removed. The extra is set to 1 for the
                                    // dashboard, the same as after an unbind.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra(StringDecoder.decode("\u007frs"), 1);
                                    startActivity(intent);
                                } catch (IOException e) {
                                    // If the body cannot be read, the user sees the generic error
                                    // toast and stays on this screen.
                                    showToast(R.string.error);
                                }
                            } else {
                                showToast(R.string.error);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            showToast(t.getMessage());
                        }
                    });
                    break;

                // During a reset, an initialised device is next asked for its identifier; that
                // reply is the class 0x01, command 0x06 frame parsed in the receiver.
                case INITIALIZED:
                    initialised = true;
                    AppLogger.log(TAG, StringDecoder.decode("u~p") + initialised);
                    if (factoryReset) {
                        commandManager.getDeviceIdentifier();
                    }
                    break;
                case UNINITIALIZED:
                    initialised = false;
                    AppLogger.log(TAG, StringDecoder.decode("u~r") + initialised);
                    // An uninitialised device has nothing to reset, so the flow shows a message
                    // and ends here by clearing factoryReset.
                    if (factoryReset) {
                        showToast(StringDecoder.decode("u~s"));
                    }
                    factoryReset = false;
                    break;
            }
        }
    };

    /**
     * ButterKnife routes the three buttons here; each case starts its own flow.
     */
    @OnClick({R.id.firmware_update, R.id.firmware_unbind, R.id.reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.firmware_update:
                factoryReset = false;
                Intent intent;
                // When this stored flag is true the upgrade screen opens without a connection
                // check. Otherwise a disconnected app calls handleConnect and returns without
                // opening it.
                if (SPUtils.getBoolean(this, StringDecoder.decode("tyz"), false)) {
                    intent = new Intent(this, DeviceUpgradeActivity.class);
                } else {
                    if (!((TellaTroApplication) getApplication()).getAppConnected()) {
                        handleConnect();
                        return;
                    }
                    intent = new Intent(this, DeviceUpgradeActivity.class);
                }
                startActivity(intent);

                break;
            case R.id.firmware_unbind:

                // Unbinding takes two dialogs: a warning, then a password prompt whose input is
                // sent to the server.
                new MaterialDialog.Builder(this)
                        .title(R.string.warn)
                        .content(R.string.unbind_warn)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                // Continues only when the pressed action's enum name equals the
                                // decoded constant.
                                if (dialogAction.name().equals(StringDecoder.decode("\u007fzu"))) {
                                    MaterialDialog dialog = new MaterialDialog.Builder(DeviceManagementActivity.this)
                                            .title(R.string.firmware_unbind_dialog_title)
                                            .inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                                            .positiveText(R.string.ok)
                                            .input(R.string.pls_login_pwd, 0, false, new MaterialDialog.InputCallback() {
                                                @Override
                                                public void onInput(@NonNull MaterialDialog materialDialog, CharSequence charSequence) {
                                                    String spId = charSequence.toString();
                                                    // The password is encrypted with two fixed decoded
                                                    // arguments, and only the cipher text goes into the
                                                    // JSON body.
                                                    String cipherId = Encryptor.encrypt(StringDecoder.decode("x|z"), StringDecoder.decode("\u007fyq"), spId);
                                                    JSONObject object = new JSONObject();
                                                    try {
                                                        object.put(StringDecoder.decode("~|r"), cipherId);
                                                    } catch (JSONException e) {
                                                    }
                                                    RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode("~rq")), object.toString());
                                                    // Same client and language parameter as the wallet
                                                    // removal in mHandler, but this call sends the JSON
                                                    // body to the unbind endpoint.
                                                    RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, DeviceManagementActivity.this).create(RetrofitApiInterface.class).unbind(body, TellaTroApplication.language).enqueue(new Callback<ResponseBody>() {
                                                        @Override
                                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                            // This one value is written to both preference keys
                                                            // below when the unbind succeeds.
                                                            String storedValue = StringDecoder.decode("~|z");
                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    String string = response.body().string();
                                                                    JSONObject json = new JSONObject(string);
                                                                    // Even a 2xx reply can carry an error, marked by
                                                                    // this key. That case is parsed into an ErrorBean
                                                                    // and shown through mHandler as ERRORBEAN.
                                                                    if (json.has(StringDecoder.decode("~|s"))) {
                                                                        ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(json);
                                                                        AppLogger.log(TAG, errorBean.toString());
                                                                        Message msg = Message.obtain();
                                                                        msg.obj = errorBean;
                                                                        msg.what = ERRORBEAN;
                                                                        mHandler.sendMessage(msg);
                                                                    } else {
                                                                        Toast.makeText(DeviceManagementActivity.this, R.string.unbind_success, Toast.LENGTH_SHORT).show();
                                                                        // Overwrites the key that stores the device serial
                                                                        // at identifier time, along with a second key, sets
                                                                        // a flag, and then restarts the task at the
                                                                        // dashboard.
                                                                        SPUtils.putString(DeviceManagementActivity.this, StringDecoder.decode("~rp"), storedValue);
                                                                        SPUtils.putString(DeviceManagementActivity.this, StringDecoder.decode("\u007fst"), storedValue);
                                                                        SPUtils.putBoolean(DeviceManagementActivity.this, StringDecoder.decode("\u007frr"), true);
                                                                        Intent intent = new Intent(DeviceManagementActivity.this, DashBoardActivity.class);
                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                        intent.putExtra(StringDecoder.decode("\u007frs"), 1);
                                                                        startActivity(intent);
                                                                    }
                                                                } catch (IOException | JSONException e) {
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                            showToast(t.getMessage());
                                                        }
                                                    });

                                                }
                                            }).show();

                                }
                            }
                        }).build().show();
                break;
            // A reset needs the user to confirm that the wallet is backed up, because the device
            // is wiped.
            case R.id.reset:
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
                confirmDialog.setTitle(R.string.warn);
                confirmDialog.setMessage(R.string.pls_backup_wallet);
                confirmDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                confirmDialog.setPositiveButton(R.string.have_backup, (dialog, which) -> {
                    // When connected, this marks the reset flow and asks for init status. The
                    // answer returns as a class 0x01, command 0x02 frame and becomes INITIALIZED
                    // or UNINITIALIZED in mHandler.
                    if (((TellaTroApplication) getApplication()).getAppConnected()) {
                        factoryReset = true;
                        commandManager.getInitStatus();
                    } else {
                        handleConnect();
                    }
                });
                confirmDialog.create().show();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        Toolbar toolbar = findViewById(R.id.device_manage_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Must run before title is used on the next line, because the field stays null until
        // ButterKnife binds it.
        ButterKnife.bind(this);
        title.setText(R.string.device_manage);
        // Kept for the whole screen; the receiver, mHandler and the password callback all send
        // device commands through it.
        commandManager = CommandManager.getInstance(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so the receiver is registered once per resume.
        // Frames that arrive while the screen is paused are not received here.
        unregisterReceiver(myWalletReceiver);
    }

    @Override
    public void onPwdNull() {
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(myWalletReceiver, makeGattUpdateIntentFilter());
    }

    @Override
    public void onVerifyPassword(String password) {
        // The password is forwarded only during a reset. The device answers with a class 0x03,
        // command 0x02 frame, and status 0x01 in it posts RESET_SUCCESS.
        if (factoryReset) {
            commandManager.reset(password);
        }

    }

    /**
     * The activity implements InputPasswordListener, so the fragment's result comes back through
     * onVerifyPassword or onPwdNull.
     */
    private void inputPassword() {
        InputPasswordFragment inputPasswordFragment =
                InputPasswordFragment.getInstance();
        inputPasswordFragment.show(getSupportFragmentManager(),
                StringDecoder.decode("\u007fzp"));
    }

    /**
     * Three actions are listened for: data packets, one action that is ignored, and one that
     * schedules a fresh init-status query.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode("\u007fz{"));
        intentFilter.addAction(StringDecoder.decode("\u007fyr"));
        intentFilter.addAction(StringDecoder.decode("\u007fys"));
        return intentFilter;
    }

    /**
     * Rebuilds device replies split across several packets into one frame. Its fields last between
     * broadcasts, so a frame can be collected over several onReceive calls.
     */
    private final BroadcastReceiver myWalletReceiver = new BroadcastReceiver() {
        private boolean combine;
        // Holds the frame gathered so far; it is reset to empty after each complete frame that is
        // handled.
        private byte[] templeBytes = new byte[0];
        private int combineSize;
        // Bytes 6 and 7 of the last 0xdb 0x00 header, passed back in commandManager.answer after
        // each recognised frame.
        private Integer data6;
        private Integer data7;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (StringDecoder.decode("\u007fz{").equals(action)) {
                final byte[] pack = intent.getByteArrayExtra(StringDecoder.decode("\u007f}q"));
                if (pack == null) {
                    return;
                }
                List<Integer> packList = DataHandUtils.bytesToArrayList(pack);
                if (packList.size() == 8 && packList.get(0) == 0xdb && packList.get(1) == 0x10) {
                    AppLogger.log(TAG, StringDecoder.decode("}{s|"));
                }
                // An 8-byte packet starting 0xdb 0x00 is a frame header; its bytes 6 and 7 are
                // saved for the acknowledgement.
                if (packList.size() == 8 && packList.get(0) == 0xdb && packList.get(1) == 0x00) {
                    AppLogger.log(TAG, StringDecoder.decode("}{s|"));
                    data6 = packList.get(6);
                    data7 = packList.get(7);
                }
                if (packList.size() == 8 && packList.get(0) == 0xdb && packList.get(1) == 0x00) {
                    // Total frame length is header byte 3 plus the 8 header bytes. For example,
                    // byte 3 = 10 gives combineSize 18. The header fills 8 bytes and the method
                    // returns, and a later 10-byte packet brings the buffer to exactly 18 and
                    // completes the frame.
                    combineSize = packList.get(3) + 8;
                    AppLogger.log(TAG, StringDecoder.decode("u}{") + combineSize);
                    combine = true;
                }
                // The header packet is appended as well, so offsets 8, 10 and 13 below count from
                // the start of the full frame, header included.
                if (combine) {
                    byte[] temp = new byte[templeBytes.length + pack.length];
                    System.arraycopy(templeBytes, 0, temp, 0, templeBytes.length);
                    System.arraycopy(pack, 0, temp, templeBytes.length, pack.length);
                    templeBytes = temp;
                    List<Integer> list;
                    // Only an exact length match completes a frame; any shorter buffer returns and
                    // waits for more packets.
                    if (temp.length == combineSize) {
                        list = DataHandUtils.bytesToArrayList(temp);
                        AppLogger.log(TAG, StringDecoder.decode("\u007f}u") + Arrays.toString(list.toArray()));
                        AppLogger.log(TAG, StringDecoder.decode("\u007f}z") + DataHandUtils.bytesToHexStr(temp) + StringDecoder.decode("\u007f}{") + temp.length);
                    } else {
                        return;
                    }
                    // A frame shorter than 14 bytes has no index 13 to read, so it is dropped and
                    // gathering starts over.
                    if (list.size() < 14) {
                        combine = false;
                        templeBytes = new byte[0];
                        return;
                    }
                    // Byte 8 is the command class, byte 10 the command and byte 13 the status;
                    // 0x01/0x02 is the init-status reply.
                    if (Integer.valueOf(0x01).equals(list.get(8)) && Integer.valueOf(0x02).equals(list.get(10))) {
                        AppLogger.log(TAG, StringDecoder.decode("}{s}") + list.get(13));
                        if (Integer.valueOf(0x01).equals(list.get(13))) {
                            AppLogger.log(TAG, StringDecoder.decode("}{s~"));
                            initialised = true;
                            mHandler.sendEmptyMessage(INITIALIZED);
                        } else if (Integer.valueOf(0x00).equals(list.get(13))) {
                            AppLogger.log(TAG, StringDecoder.decode("}{s\u007f"));
                            initialised = false;
                            mHandler.sendEmptyMessage(UNINITIALIZED);
                        }
                        commandManager.answer(data6, data7);
                    }
                    // The 0x01/0x04 reply also posts INITIALIZED when its status is 1. Status 0 is
                    // only logged.
                    if (Integer.valueOf(0x01).equals(list.get(8)) && Integer.valueOf(0x04).equals(list.get(10))) {
                        if (Integer.valueOf(0x00).equals(list.get(13))) {
                            AppLogger.log(TAG, StringDecoder.decode("\u007fsp"));
                        } else if (Integer.valueOf(0x01).equals(list.get(13))) {
                            AppLogger.log(TAG, StringDecoder.decode("\u007f|r"));
                            mHandler.sendEmptyMessage(INITIALIZED);
                        }
                        commandManager.answer(data6, data7);
                    }
                    // Reset result. Only status 0x01 moves the flow on, to the server wallet
                    // removal; statuses 0, 2 and 3 are only logged.
                    if (0x03 == list.get(8) && 0x02 == list.get(10)) {
                        if (0x00 == list.get(13)) {
                            AppLogger.log(TAG, StringDecoder.decode("}{sx"));
                        } else if (0x01 == list.get(13)) {
                            AppLogger.log(TAG, StringDecoder.decode("}{sx"));
                            mHandler.sendEmptyMessage(RESET_SUCCESS);
                        } else if (0x02 == list.get(13) || 0x03 == list.get(13)) {
                            AppLogger.log(TAG, StringDecoder.decode("}{sx"));
                        }
                        commandManager.answer(data6, data7);
                    }
                    // Identifier reply. Every byte from index 13 to the end of the frame is turned
                    // into hex, so a 20-byte frame gives a 7-byte identifier.
                    if (0x01 == list.get(8) && 0x06 == list.get(10)) {
                        byte[] cs = new byte[temp.length - 13];
                        System.arraycopy(temp, 13, cs, 0, cs.length);
                        String returnInitInfo = DataHandUtils.bytesToHexStr(cs);
                        AppLogger.log(TAG, returnInitInfo);
                        // The decoded pattern is removed from the hex text, and the result is both
                        // kept for the RESET_SUCCESS call and saved to preferences.
                        coldWalletSn = returnInitInfo.replaceAll(StringDecoder.decode("\u007fsq"), StringDecoder.decode("~|z"));
                        SPUtils.putString(DeviceManagementActivity.this, StringDecoder.decode("~rp"), coldWalletSn);
                        // Opens the password prompt, whose result is sent as the reset command in
                        // onVerifyPassword.
                        inputPassword();
                        commandManager.answer(data6, data7);
                    }
                    // Gathering restarts after every complete frame of at least 14 bytes, whether
                    // or not any case above matched it.
                    combine = false;
                    templeBytes = new byte[0];
                }
            } else if (!StringDecoder.decode("\u007fyr").equals(action)) {
                if (StringDecoder.decode("\u007fys").equals(action)) {
                    AppLogger.log(TAG, StringDecoder.decode("z}w"));
                    mHandler.postDelayed(() -> commandManager.getInitStatus(), 1000);
                }
            }
        }
    };

}
