/*
 * Creates a new wallet whose private key is stored on a Bluetooth cold wallet. onCreate generates
 * a mnemonic and shows its words, and the create button opens a backup prompt that leads to
 * PrivateKeyBackupActivity. After a backup, the device is asked for its init status. Its BLE
 * replies reach createWalletBroadReceiver, which joins packets into frames and posts message codes
 * to mHandler. mHandler then chains the steps: read the device serial, derive the address and key
 * from the mnemonic, fetch a server serial, register the wallet, ask for a password and send the
 * encrypted key to the device. Fields such as serialNumber, privateKey, walletId and password
 * carry state between these asynchronous steps, so the steps depend on this order.
 */
package com.tellatro.createwallet.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.account.model.Wallet;
import com.tellatro.base.activity.BleActivity;
import com.tellatro.base.dialogfragment.InitialDialogFragment;
import com.tellatro.base.dialogfragment.InputPasswordFragment;
import com.tellatro.bean.ErrorBean;
import com.tellatro.bluetooth.manager.CommandManager;
import com.tellatro.dashboard.activity.DashBoardActivity;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.utils.DataHandUtils;
import com.tellatro.utils.Encryptor;
import com.tellatro.utils.NdkUtil;
import com.tellatro.utils.SPUtils;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
 * Implements two dialog listeners. The InitialDialogFragment callbacks (onPassword, onUnequal,
 * onNull) set a device password when the device reports itself uninitialized. The
 * InputPasswordFragment callbacks (onVerifyPassword, onPwdNull) supply the password that encrypts
 * the wallet key before it is sent.
 */
public class CreateWalletActivity extends BleActivity implements InitialDialogFragment.InitialDialogPasswordListener, InputPasswordFragment.InputPasswordListener {
    private final static String TAG = CreateWalletActivity.class.getSimpleName();

    /**
     * Message codes posted to mHandler. Each one is a case in handleMessage, so a new code needs a
     * matching case there, or the default branch drops it silently.
     */
    private final static int WALLET = 1;
    private final static int SERIALNUMBER = 2;
    private final static int PRIVATE_KEY_STORE_SUCCESS = 3;
    private final static int PRIVATE_KEY_STORE_FAILED = 4;
    private final static int GET_PRIVATE_KEY_SUCCESS = 5;
    private final static int GET_PRIVATE_KEY_FAILED = 6;
    private final static int UNINITIALIZED = 7;
    private final static int INITIALIZED = 8;
    /**
     * Posted by createWallet and deleteWallet when the server JSON carries an error object. The
     * handler shows its message and makes the create button usable again.
     */
    private final static int ERRORBEAN = 0;
    private final static int INCORRECTPWD = 9;
    /**
     * Posted once the device serial frame has been stored. It starts key derivation and the server
     * serial-number request.
     */
    private final static int GET_WALLETSN_SUCCESS=11;
    /**
     * Posted when the device answers a key-store command with status 2. The handler then deletes
     * the server-side wallet record.
     */
    private final static int WALLET_REJECTED=12;
    @BindView(R.id.create_wallet_toolbar_textView)
    public TextView title;
    @BindView(R.id.input_wallet_name)
    public EditText inputWalletName;
    @BindView(R.id.create_wallet_chip_group)
    public ChipGroup chipGroup;
    @BindView(R.id.create_wallet_wrote_down_mnemonic_checkBox)
    public AppCompatCheckBox wroteMnemonicCheckBox;
    @BindView(R.id.create_wallet)
    public AppCompatButton createWalletNextButton;
    /**
     * Created in onCreate and used both for the mnemonic and for key derivation, so
     * generatePrivateKeyAndAddress relies on onCreate having run first.
     */
    private NdkUtil ndkUtil;
    /**
     * Generated once per activity instance in onCreate. The phrase shown in the chips is the same
     * one the keys are derived from, so a recreated activity shows and uses a new phrase.
     */
    private String mnemonic;
    /**
     * Snapshot of the name field, taken only when the create button passes validation.
     * createWallet and sendPrivateKey send this snapshot, not the live text.
     */
    private String inputWalletNameString;
    /**
     * Taken from the launching Intent. It selects the branch in generatePrivateKeyAndAddress; if
     * no branch matches, address and privateKey keep their previous values.
     */
    private String coinType;
    /**
     * Set together with privateKey from the two halves of the native derivation result, and sent
     * to the server in createWallet.
     */
    private String address;
    /**
     * Serial issued by the server through getWalletSerialNumber, separate from coldWalletSn. Its
     * arrival triggers createWallet through the SERIALNUMBER message.
     */
    private String serialNumber;
    /**
     * Plain private key from derivation. sendPrivateKey encrypts it, and the
     * GET_PRIVATE_KEY_SUCCESS branch compares the decrypted device copy against it.
     */
    private String privateKey;
    /**
     * Id returned by the server for the new wallet. deleteWallet returns without a request while
     * this is empty, so failures before the WALLET message delete nothing.
     */
    private String walletId;
    /**
     * Kept from onVerifyPassword so the read-back check can rebuild the same key that
     * sendPrivateKey used.
     */
    private String password;
    /**
     * Sent unchanged as one field of the inner JSON object in createWallet.
     */
    private String createType = StringDecoder.decode("~sv");
    /**
     * Filled only from a frame with group 2, command 4 and status 1, as the UTF-8 text of the
     * bytes from offset 14 to the end.
     */
    private String devicePrivateKey;                                //冷钱包返回的私钥
    /**
     * Filled from the group 1, command 6 frame and also saved to SPUtils under the key that
     * deleteWallet reads back.
     */
    private String coldWalletSn;       //用来接收冷钱包SN，数据库用来存储的SN
    /**
     * Keeps onActivityResult from starting the device handshake twice. It is set when the
     * handshake starts or the server serial arrives, and cleared by several failure paths and by
     * the backup dialog.
     */
    private boolean isCreatingWallet;


    static {
        // Loads a native library when the class is first initialized, before onCreate or any other
        // method runs.
        System.loadLibrary(StringDecoder.decode("~sq"));

    }

    /**
     * 冷钱包备份密钥
     */
    private void backupKeyInDevice() {
        // Only writes a log entry; a backup result value of 2 leads here and the flow goes no
        // further.
        AppLogger.log(TAG, StringDecoder.decode("~sw"));
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        //隐藏当前的Activity页面，防止截图。
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_create_wallet);
        ButterKnife.bind(this);
        // The coin type is read once here; later changes to the Intent are not seen.
        coinType = getIntent().getStringExtra(StringDecoder.decode("~}t"));
        Toolbar toolbar = findViewById(R.id.create_wallet_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        //监听回退按钮
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        title.setText(R.string.wallet_setup);
        isBLESupported();
        if (!isBLEEnabled()) {
            showBLEDialog();
        }
        // commandManager is a BleActivity field. It must be assigned here before the receiver
        // sends any command or answer.
        commandManager = CommandManager.getInstance(this);
        ndkUtil = new NdkUtil();
        // The phrase is built in native code, and it drives both the chips below and later key
        // derivation.
        mnemonic = ndkUtil.getMnemonic();
        AppLogger.log(TAG, StringDecoder.decode("\u007fxv"));
        // Splits the phrase on a fixed separator; a 12-word phrase gives 12 chips.
        String[] mnemonics = mnemonic.split(StringDecoder.decode("\u007fxw"));
        int mnemonicsNum = mnemonics.length;
        AppLogger.log(TAG, StringDecoder.decode("\u007fxt") + mnemonicsNum);
        ColorStateList chipBackgroundColor = ColorStateList.valueOf(getResources().getColor(R.color.chip_background_color));
        for (int i = 0; i < mnemonics.length; i++) {
            Chip chip = new Chip(chipGroup.getContext());
            // Chips are labelled from 1, so the third word shows as 3, then the separator text,
            // then the word.
            chip.setText((i + 1) + StringDecoder.decode("\u007fxu") + mnemonics[i]);
            chip.setChipBackgroundColor(chipBackgroundColor);
            chip.setTextColor(getResources().getColor(R.color.create_wallet_mnemonics_color));
            chip.setChipCornerRadius(15f);
            chip.setTextSize(14f);
            chip.setTextStartPadding(10);
            chip.setTextEndPadding(10);
            chip.setTypeface(ResourcesCompat.getFont(CreateWalletActivity.this, R.font.exo_2));
            chipGroup.addView(chip);
        }
        // Starts disabled; only the checkbox listener or the handler's recovery paths enable it.
        enableCreateWalletButton(false);
        // The button only follows checkbox changes, and editing the name later does not run this
        // check again. onViewClicked checks the name a second time for that reason.
        wroteMnemonicCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            AppLogger.log(TAG, StringDecoder.decode("\u007fzq") + b);
            //钱包名称为空时不能继续
            if (compoundButton.isChecked()) {
                // When the box is checked with an empty name, the setChecked(false) in the else
                // branch fires this listener again through the unchecked branch, so that branch's
                // toast also appears.
                if (!TextUtils.isEmpty(inputWalletName.getText().toString())) {
                    enableCreateWalletButton(true);
                    wroteMnemonicCheckBox.setChecked(true);
                    AppLogger.log(TAG, StringDecoder.decode("\u007fzv"));
                } else {
                    AppLogger.log(TAG, StringDecoder.decode("\u007fzw"));
                    showToast(R.string.complete_info);
                    enableCreateWalletButton(false);
                    wroteMnemonicCheckBox.setChecked(false);
                }
            } else {
                AppLogger.log(TAG, StringDecoder.decode("\u007fzt"));
                showToast(R.string.complete_info);
                enableCreateWalletButton(false);
                wroteMnemonicCheckBox.setChecked(false);
            }
        });
    }

    /**
     * 创建钱包
     */
    private void createWallet() {

        // Reads the device address saved by the receiver's connect branch under the same key, so
        // the last connected device is sent with the wallet.
        String macAddress=SPUtils.getString(this, StringDecoder.decode("~st"), StringDecoder.decode("~|z"));
        //携带的参数
        JSONObject params = new JSONObject();                //最外层json对象
        JSONObject object = new JSONObject();              //内层json对象
        try {
            object.put(StringDecoder.decode("~}t"), coinType);
            object.put(StringDecoder.decode("~su"), inputWalletNameString);
            object.put(StringDecoder.decode("~sz"), address);
            object.put(StringDecoder.decode("~s{"), serialNumber);
            object.put(StringDecoder.decode("~rr"), createType);
            object.put(StringDecoder.decode("~rs"), macAddress);
            // coldWalletSn is set only by the device serial frame, which comes before this call in
            // the handler chain.
            object.put(StringDecoder.decode("~rp"), coldWalletSn);

            params.put(StringDecoder.decode("~|r"), object);
        } catch (JSONException e) {
        }
        //请求体
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode("~rq")), params.toString());
        AppLogger.log(TAG, StringDecoder.decode("~rv") + params.toString());
        //发起请求
        RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this)
                .create(RetrofitApiInterface.class)
                .addWallet(requestBody, TellaTroApplication.language)
                .enqueue(new Callback<ResponseBody>() {
                    // A network failure only shows the message. No handler code is posted, so the
                    // chain stops here and the server holds no wallet.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showToast(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a 2xx response is parsed. Its body is checked for a wallet key and
                        // then an error key, so a body holding both is treated as a success.
                        if (response.isSuccessful()) {
                            try {
                                String json = response.body().string();
                                AppLogger.log(TAG, StringDecoder.decode("\u007fx{") + json);
                                // JSON数据
                                JSONObject jsonObject = new JSONObject(json);
                                boolean walletJson = jsonObject.has(StringDecoder.decode("~|r"));
                                boolean errorJson = jsonObject.has(StringDecoder.decode("~|s"));
                                //返回钱包信息
                                if (walletJson) {
                                    //解析wallet
                                    Wallet wallet = (Wallet) new ParseData().parseData(jsonObject, StringDecoder.decode("\u007f\u007fr"));
                                    AppLogger.log(TAG, wallet.toString());
                                    // The parsed wallet goes to mHandler, whose WALLET case stores
                                    // the id and opens the password dialog.
                                    Message message = Message.obtain();
                                    message.obj = wallet;
                                    message.what = WALLET;
                                    mHandler.sendMessage(message);
                                    //返回报错信息
                                } else if (errorJson) {
                                    //解析errors
                                    ErrorBean error = (ErrorBean) new ParseData().parseErrors(jsonObject);
                                    AppLogger.log(TAG, error.toString());
                                    Message message = Message.obtain();
                                    message.obj = error;
                                    message.what = ERRORBEAN;
                                    mHandler.sendMessage(message);
                                }
                            } catch (IOException | JSONException e) {
                            }
                        } else {
                            // For a non-2xx response the error body is only logged; no message is
                            // posted and the button state is left as it was.
                            try {
                                String json = response.errorBody().string();
                                AppLogger.log(TAG, json);
                            } catch (IOException e) {
                            }
                        }
                    }
                });
    }

    /**
     * 删除钱包
     */
    private void deleteWallet() {
        // The cold-wallet serial is saved under this key by the receiver's serial branch. Without
        // it, a toast appears and no request is sent.
        String serialNumber = SPUtils.getString(this, StringDecoder.decode("~rp"), StringDecoder.decode("~|z"));
        if (TextUtils.isEmpty(serialNumber)) {
            showToast(R.string.wallet_sn_null);
            return;
        }
        // Returns quietly when the server never returned an id, because there is nothing to delete
        // yet.
        if (TextUtils.isEmpty(walletId)) {
            return;
        }
        //发送删除钱包的请求
        RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this)
                .create(RetrofitApiInterface.class)
                .deleteWallet(walletId, serialNumber, TellaTroApplication.language)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showToast(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only an error object in a 2xx body is passed to the handler; a
                        // successful delete produces no message.
                        if (response.isSuccessful()) {
                            try {
                                String json = response.body().string();
                                AppLogger.log(TAG, json);
                                // JSON数据
                                JSONObject jsonObject = new JSONObject(json);
                                boolean walletJson = jsonObject.has(StringDecoder.decode("~|r"));
                                boolean errorJson = jsonObject.has(StringDecoder.decode("~|s"));
                                //返回报错信息
                                if (errorJson) {
                                    //解析errors
                                    ErrorBean error = (ErrorBean) new ParseData().parseErrors(jsonObject);
                                    AppLogger.log(TAG, error.toString());
                                    Message message = Message.obtain();
                                    message.obj = error;
                                    message.what = ERRORBEAN;
                                    mHandler.sendMessage(message);
                                }
                            } catch (IOException | JSONException e) {
                            }
                        } else {
                            try {
                                String json = response.errorBody().string();
                                AppLogger.log(TAG, json);
                            } catch (IOException e) {
                            }
                        }
                    }
                });

    }

    /**
     * Handler消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that built the activity, the
        // main thread, so each step below can touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Re-enables the button by setting its enabled state and background directly, the
                // same result as enableCreateWalletButton(true).
                case ERRORBEAN:
                    ErrorBean errorBean = (ErrorBean) msg.obj;
                    AppLogger.log(TAG, StringDecoder.decode("~}v") + errorBean.toString());
                    Toast.makeText(CreateWalletActivity.this, errorBean.getMessage(), Toast.LENGTH_SHORT).show();
                    createWalletNextButton.setEnabled(true);
                    createWalletNextButton.setBackgroundDrawable(ContextCompat.getDrawable(CreateWalletActivity.this, R.drawable.yellow_button_background));
                    break;
                // The wallet id is stored before the password dialog, so later device failures can
                // delete this record.
                case WALLET:
                    Wallet wallet = (Wallet) msg.obj;
                    if (wallet != null) {
                        walletId = wallet.getId();
                        inputPassword();
                    }
                    break;
                // Continues to createWallet only when the server response set a non-empty serial
                // number.
                case SERIALNUMBER:
                    AppLogger.log(TAG, StringDecoder.decode("\u007frp"));
                    if (!TextUtils.isEmpty(serialNumber)) {
                        createWallet();
                    }
                    break;
                // Final success step. It saves a boolean flag and starts DashBoardActivity with an
                // int extra of 1.
                case PRIVATE_KEY_STORE_SUCCESS:
                    AppLogger.log(TAG, StringDecoder.decode("\u007fs{"));
                    Toast.makeText(CreateWalletActivity.this, R.string.create_wallet_su, Toast.LENGTH_SHORT).show();
                    SPUtils.putBoolean(CreateWalletActivity.this, StringDecoder.decode("\u007frr"), true);
                    Toast.makeText(CreateWalletActivity.this, R.string.verify_key, Toast.LENGTH_SHORT).show();
                    enableCreateWalletButton(true);
                    Intent intent = new Intent(CreateWalletActivity.this, DashBoardActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this activity and everything beneath it, so
                    // pressing back on the dashboard cannot return to the mnemonic screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(StringDecoder.decode("\u007frs"), 1);
                    startActivity(intent);                              //跳到DashBoardActivity
                    break;
                // Storing the key on the device failed, so the server record made earlier is
                // deleted through walletId.
                case PRIVATE_KEY_STORE_FAILED:
                    AppLogger.log(TAG, StringDecoder.decode("\u007f|p"));
                    Toast.makeText(CreateWalletActivity.this, R.string.store_key_failed, Toast.LENGTH_SHORT).show();
                    enableCreateWalletButton(true);
                    deleteWallet();
                    break;
                // Only an empty key or a mismatch gives feedback. A matching key leaves the screen
                // unchanged.
                case GET_PRIVATE_KEY_SUCCESS:                               //取出密钥正确
                    if (TextUtils.isEmpty(devicePrivateKey)) {
                        Toast.makeText(CreateWalletActivity.this, R.string.key_is_null, Toast.LENGTH_LONG).show();
                        enableCreateWalletButton(true);
                    } else {
                        /**
                         * 用拼接后的密码解密冷钱包返回的私钥，再与本地私钥比较
                         */
                        String key = password + StringDecoder.decode("\u007fyp");
                        // The key and IV are built exactly as in sendPrivateKey, so decryption
                        // gives back the sent key only with the same password.
                        String initVector = StringDecoder.decode("\u007fyq");
                        String decodePrivateKey = Encryptor.decrypt(key, initVector, devicePrivateKey);
                        if (!decodePrivateKey.equals(privateKey)) {
                            AppLogger.log(TAG, "传入和取出私钥不一致，创建钱包失败");
                            Toast.makeText(CreateWalletActivity.this, R.string.verify_key_failed, Toast.LENGTH_LONG).show();
                            enableCreateWalletButton(true);
                        }
                    }
                    break;
                // Reached when the device answers the read-back command with status 0.
                case GET_PRIVATE_KEY_FAILED:
                    AppLogger.log(TAG, StringDecoder.decode("\u007f|t"));
                    Toast.makeText(CreateWalletActivity.this, R.string.get_key_failed, Toast.LENGTH_LONG).show();
                    enableCreateWalletButton(true);
                    break;
                // The device has no password yet. The dialog's callbacks go to onPassword, or to
                // onUnequal and onNull, which post this code again.
                case UNINITIALIZED:
                    InitialDialogFragment.getInstance().show(getSupportFragmentManager(), StringDecoder.decode("\u007fsz"));
                    break;
                // The identifier reply comes back as a group 1, command 6 frame, which stores
                // coldWalletSn and posts GET_WALLETSN_SUCCESS.
                case INITIALIZED:
                    //读取设备ID
                    commandManager.getDeviceIdentifier();
                    break;
                // The device rejected the password, so the button is re-enabled and the server
                // wallet is deleted.
                case INCORRECTPWD:                                        //密码不正确
                    Toast.makeText(CreateWalletActivity.this, R.string.incroct_password, Toast.LENGTH_SHORT).show();
                    createWalletNextButton.setEnabled(true);
                    createWalletNextButton.setBackgroundDrawable(ContextCompat.getDrawable(CreateWalletActivity.this, R.drawable.yellow_button_background));
                    /**
                     * 此处调一个数据删除的接口
                     */
                    deleteWallet();
                    break;
                // Derivation runs before the network call, so address and privateKey are set
                // before createWallet sends them.
                case GET_WALLETSN_SUCCESS:
                    generatePrivateKeyAndAddress(0);
                    //获取钱包序列号
                    RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, CreateWalletActivity.this)
                            .create(RetrofitApiInterface.class)
                            .getWalletSerialNumber(TellaTroApplication.language)
                            .enqueue(new retrofit2.Callback<ResponseBody>() {
                                // A failed serial request clears isCreatingWallet, so a later
                                // backup result can start the handshake again.
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    isCreatingWallet = false;
                                    showToast(t.getMessage());
                                }

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    //非2xx的应答没有body，与请求失败同样处理
                                    if (!response.isSuccessful()) {
                                        isCreatingWallet = false;
                                        showToast(response.message());
                                        return;
                                    }
                                    // The serial is taken from one field of the response object
                                    // and passed on through SERIALNUMBER.
                                    try {
                                        String strResponse = response.body().string();
                                        AppLogger.log(TAG, strResponse);
                                        JSONObject object = new JSONObject(strResponse);
                                        serialNumber = object.getString(StringDecoder.decode("~|r"));
                                        mHandler.sendEmptyMessage(SERIALNUMBER);
                                    } catch (IOException | JSONException e) {
                                    }
                                    // Set after any 2xx response, so onActivityResult will not
                                    // start a second handshake.
                                    isCreatingWallet = true;
                                }
                            });
                    break;
                // Shows a fixed message, removes the server wallet and makes the button usable
                // again.
                case WALLET_REJECTED:
                    showToast(StringDecoder.decode("\u007fsu"));
                    deleteWallet();
                    enableCreateWalletButton(true);
                    break;
                default:
                    break;
            }
        }
    };
    /* 广播接收 */
    private final BroadcastReceiver createWalletBroadReceiver = new BroadcastReceiver() {

        // Packets of the current frame joined so far, header included. It is replaced, not grown
        // in place, on each append.
        private byte[] templeBytes = new byte[]{};
        private boolean isCombining;                        //将数据合并的标志
        // For example, a header whose byte 3 is 6 gives a maxLength of 14.
        private int maxLength;                              //数据拼接的最大长度，即所要接受的有效消息数据的长度+第一个包结构中数据长度
        // Taken from bytes 6 and 7 of the latest header and echoed back by commandManager.answer
        // after each handled frame.
        private Integer byte1;
        private Integer byte2;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles three actions, the same three that makeIntentFilter registers: data packets,
            // connection, and a third that schedules an init-status query.
            final String action = intent.getAction();
            AppLogger.log(TAG, StringDecoder.decode("\u007f}p") + action);
            // Every broadcast of any action disables the button first; the handler's failure and
            // success paths enable it again.
            enableCreateWalletButton(false);
            if (StringDecoder.decode("\u007fz{").equals(action)) {
                byte[] value = intent.getByteArrayExtra(StringDecoder.decode("\u007f}q"));
                AppLogger.log(TAG, "DataHandUtils.bytesToHexStr：" + DataHandUtils.bytesToHexStr(value));
                List<Integer> data = DataHandUtils.bytesToArrayList(value);
                // An empty payload is ignored before any header check, so it never touches the
                // combine buffer.
                if (data.size() == 0) {
                    return;
                }
                // An 8-byte packet starting 0xdb 0x10 is only logged. If a frame is being
                // combined, it is still appended below like any other packet.
                if (data.size() == 8 && data.get(0) == 0xdb && data.get(1) == 0x10) {
                    AppLogger.log(TAG, StringDecoder.decode("\u007f}v"));
                }
                // An 8-byte packet starting 0xdb 0x00 is a frame header. Its reply bytes are kept
                // for the acknowledgement sent after the frame is handled.
                if (data.size() == 8 && data.get(0) == 0xdb && data.get(1) == 0x00) {
                    AppLogger.log(TAG, StringDecoder.decode("\u007f}w"));
                    byte1 = data.get(6);                        //取出第一个字节
                    byte2 = data.get(7);                        //取出第二个字节
                }
                if (data.size() == 8 && data.get(0) == 0xdb && data.get(1) == 0x00) {
                    // The header counts toward the total because it is appended to the buffer too:
                    // byte 3 equal to 10 means 8 + 10 = 18 bytes.
                    maxLength = data.get(3) + 8; //有效数据长度加上包头的长度
                    AppLogger.log(TAG, StringDecoder.decode("\u007f}t") + maxLength);
                    isCombining = true;
                    templeBytes = new byte[]{};              //新的包头开始新的一条消息，丢弃未拼完的数据
                }
                // Packets arriving while no header has started a frame are dropped.
                if (isCombining) {
                    int length = templeBytes.length + value.length;
                    byte[] frame = new byte[length];
                    System.arraycopy(templeBytes, 0, frame, 0, templeBytes.length);
                    System.arraycopy(value, 0, frame, templeBytes.length, value.length);
                    //拼接完整的一条消息
                    templeBytes = frame;
                    // A frame is handled only when its length matches exactly. With maxLength 14,
                    // an 8-byte header plus a 6-byte packet completes it, while a longer sum never
                    // matches and waits for the next header to reset the buffer.
                    if (frame.length == maxLength) {
                        // Offsets count from the header's first byte: byte 8 is the command group,
                        // byte 10 the command, and byte 13 the status or first payload byte.
                        List<Integer> dataArray = DataHandUtils.bytesToArrayList(frame);
                        AppLogger.log(TAG, StringDecoder.decode("\u007f}u") + Arrays.toString(dataArray.toArray()));
                        AppLogger.log(TAG, StringDecoder.decode("\u007f}z") + DataHandUtils.bytesToHexStr(frame) + StringDecoder.decode("\u007f}{") + length);
                        //判断指令集和命令字是否正确
                        if (dataArray.get(8) == 1 && dataArray.get(10) == 2) {
                            // Init-status reply: 1 leads to reading the device id, and 0 opens the
                            // password-setup dialog.
                            if (dataArray.get(13) == 1) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|r"));
                                mHandler.sendEmptyMessage(INITIALIZED);
                            } else if (dataArray.get(13) == 0) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|s"));
                                mHandler.sendEmptyMessage(UNINITIALIZED);
                            }
                            // The acknowledgement is sent whatever the status value, including
                            // values that match no branch.
                            commandManager.answer(byte1, byte2);
                        }
                        // Reply to setPrivateKey: 0 failed, 1 stored, 2 rejected, 3 wrong
                        // password. Every status except 1 also clears isCreatingWallet.
                        if (dataArray.get(8) == 2 && dataArray.get(10) == 2) {
                            if (dataArray.get(13) == 0) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|p"));
                                mHandler.sendEmptyMessage(PRIVATE_KEY_STORE_FAILED);
                                isCreatingWallet = false;
                            } else if (dataArray.get(13) == 1) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|q"));
                                mHandler.sendEmptyMessage(PRIVATE_KEY_STORE_SUCCESS);
                            } else if (dataArray.get(13) == 2) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|v"));
                                mHandler.sendEmptyMessage(WALLET_REJECTED);
                                isCreatingWallet = false;
                            } else if (dataArray.get(13) == 3) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|w"));
                                mHandler.sendEmptyMessage(INCORRECTPWD);
                                isCreatingWallet = false;
                            }
                            commandManager.answer(byte1, byte2);
                        }
                        // Reply to a key read-back. Only status 1 carries the key; 2 only clears
                        // isCreatingWallet and 3 is only logged.
                        if (dataArray.get(8) == 2 && dataArray.get(10) == 4) {
                            if (dataArray.get(13) == 0) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|t"));
                                mHandler.sendEmptyMessage(GET_PRIVATE_KEY_FAILED);
                            } else if (dataArray.get(13) == 1) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|u"));
                                // The key is everything after offset 13. A 30-byte frame gives a
                                // 16-byte key.
                                int keyLength = frame.length - 14;
                                byte[] keyBytes = new byte[keyLength];
                                System.arraycopy(frame, 14, keyBytes, 0, keyLength);
                                AppLogger.log(TAG, keyLength + StringDecoder.decode("\u007f|z") + DataHandUtils.bytesToHexStr(keyBytes));
                                devicePrivateKey = new String(keyBytes, StandardCharsets.UTF_8);
                                AppLogger.log(TAG, StringDecoder.decode("\u007f|{") + devicePrivateKey);
                                mHandler.sendEmptyMessage(GET_PRIVATE_KEY_SUCCESS);
                            } else if (dataArray.get(13) == 2) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fsr"));
                                isCreatingWallet = false;
                            } else if (dataArray.get(13) == 3) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fss"));
                            }
                            commandManager.answer(byte1, byte2);
                        }
                        // Status 1 here is treated like a successful init reply and also leads to
                        // reading the device id.
                        if (dataArray.get(8) == 1 && dataArray.get(10) == 4) {

                            if (dataArray.get(13) == 0) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fsp"));
                            } else if (dataArray.get(13) == 1) {

                                AppLogger.log(TAG, StringDecoder.decode("\u007f|r"));
                                mHandler.sendEmptyMessage(INITIALIZED);
                            }
                            commandManager.answer(byte1, byte2);
                        }

                        // Device identifier reply. Its payload starts at offset 13, with no status
                        // byte before it.
                        if (dataArray.get(8) == 1 && dataArray.get(10) == 6) {

                            // For a 21-byte frame, the serial payload is 8 bytes.
                            int len = frame.length - 13;

                            byte[] encodeSn = new byte[len];
                            System.arraycopy(frame, 13, encodeSn, 0, len);

                            String encodeSnString = DataHandUtils.bytesToHexStr(encodeSn);

                            AppLogger.log(TAG, encodeSnString);

                            // The hex text goes through a regex substitution defined by
                            // StringDecoder constants before it is used as the serial.
                            String afterTrimStringSn = encodeSnString.replaceAll(StringDecoder.decode("\u007fsq"), StringDecoder.decode("~|z"));

                            coldWalletSn = afterTrimStringSn;

                            AppLogger.log(TAG, StringDecoder.decode("\u007fsv") + coldWalletSn);
                            // Saved under the key that deleteWallet reads, so cleanup can run even
                            // after this field is lost.
                            SPUtils.putString(CreateWalletActivity.this, StringDecoder.decode("~rp"), coldWalletSn);

                            // The message is posted before the acknowledgement is sent; the
                            // handler runs it later on its own Looper.
                            mHandler.sendEmptyMessage(GET_WALLETSN_SUCCESS);
                            commandManager.answer(byte1, byte2);
                        }
                        // The buffer is reset after every complete frame, whether or not any group
                        // and command pair matched.
                        isCombining = false;
                        templeBytes = new byte[]{};
                    }
                }
            } else if (StringDecoder.decode("\u007fyr").equals(action)) {
                // Connection branch: marks the application as connected, which onActivityResult
                // checks before choosing handleConnect.
                AppLogger.log(TAG, StringDecoder.decode("\u007fsw"));
                ((TellaTroApplication) getApplicationContext()).setAppConnected(true);
                // The address is saved before the empty check, so an empty mDeviceAddress also
                // overwrites the stored value under this key.
                SPUtils.putString(CreateWalletActivity.this, StringDecoder.decode("~st"), mDeviceAddress);
                // When the current address is empty, the global address falls back to a value
                // stored under a different key.
                if (TextUtils.isEmpty(mDeviceAddress)) {
                    //当前地址为空时从本地取出保存的地址
                    TellaTroApplication.mac_address = SPUtils.getString(CreateWalletActivity.this, StringDecoder.decode("\u007fst"), StringDecoder.decode("~|z"));
                } else {
                    //否则使用当前连接的冷钱包地址
                    TellaTroApplication.mac_address = mDeviceAddress;
                }
            } else if (StringDecoder.decode("\u007fys").equals(action)) {
                // Waits 1000 ms on mHandler, then asks the device for its init status.
                mHandler.postDelayed(() -> commandManager.getInitStatus(), 1000);
            }
        }
    };

    /**
     * Registers the same three actions that onReceive tests, so a new branch there needs a
     * matching addAction here.
     */
    private IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode("\u007fz{"));
        intentFilter.addAction(StringDecoder.decode("\u007fyr"));
        intentFilter.addAction(StringDecoder.decode("\u007fys"));
        return intentFilter;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause. Device frames sent while the activity is
        // paused are missed, and a partly combined frame keeps its buffer until the next header.
        registerReceiver(createWalletBroadReceiver, makeIntentFilter());

    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(createWalletBroadReceiver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; the receiver was already unregistered in onPause.
        AppLogger.log(TAG, StringDecoder.decode("\u007fxz"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.log(TAG, StringDecoder.decode("\u007fyz") + requestCode);
        switch (requestCode) {
            // Result of PrivateKeyBackupActivity, started with code 1000 from the backup dialog.
            // No data, or a value other than 1 or 2, ends at the backup-failed toast.
            case 1000:
                if (data != null) {
                    // Defaults to 0 when the extra is missing, which leads to the failure toast.
                    int resultValue = data.getIntExtra(StringDecoder.decode("\u007fy{"), 0);
                    if (resultValue == 1) {
                        AppLogger.log(TAG, StringDecoder.decode("\u007fxr") + resultValue);
                        boolean appConnected = ((TellaTroApplication) getApplication()).getAppConnected();
                        AppLogger.log(TAG, StringDecoder.decode("\u007fxs") + appConnected);
                        // If not connected, handleConnect from BleActivity is used; the connection
                        // broadcast then schedules the init-status query.
                        if (!appConnected) {
                            handleConnect();
                        } else {
                            // Starts the handshake only once and marks it as running.
                            if (!isCreatingWallet) {
                                AppLogger.log(TAG, StringDecoder.decode("\u007fxp"));
                                commandManager.getInitStatus();
                                isCreatingWallet = true;
                            }
                        }
                        break;
                    } else if (resultValue == 2) {
                        AppLogger.log(TAG, StringDecoder.decode("\u007fxq"));

                        //冷钱包请求备份密钥
                        backupKeyInDevice();
                        break;
                    }
                }
                //未完成备份
                showToast(R.string.private_key_backup_failed);
                break;
            default:
                break;
        }
    }

    /**
     * Reads and checks the name, then requires the mnemonic checkbox before offering the backup
     * dialog.
     */
    @OnClick({R.id.create_wallet})
    public void onViewClicked(View appCompatButton) {
        switch (appCompatButton.getId()) {
            case R.id.create_wallet:
                // Clicks are ignored while the button is disabled, which covers the whole time the
                // device handshake is running.
                if (!createWalletNextButton.isEnabled()) {
                    return;
                } else {
                    inputWalletNameString = inputWalletName.getText().toString();
                    if (TextUtils.isEmpty(inputWalletNameString)) {
                        Toast.makeText(CreateWalletActivity.this, R.string.complete_info, Toast.LENGTH_SHORT).show();          //如果钱包名称是空的话，所有的功能都不能进行
                    } else if (inputWalletNameString.length() > 15) {
                        showToast(R.string.wallet_length_long);
                    } else {
                        if (wroteMnemonicCheckBox.isChecked()) {
                            //判断确认是否完全抄下了助记词
                            new MaterialDialog.Builder(this)
                                    .title(R.string.security_note)
                                    .content(R.string.security_note_cotent, true)
                                    .positiveText(R.string.mnemonic_ok)
                                    .negativeText(R.string.backup_now)
                                    .canceledOnTouchOutside(false)
                                    .onAny((dialog, which) -> {
                                        // Compares the DialogAction enum name with two
                                        // StringDecoder constants. One starts the backup activity;
                                        // any other choice re-enables the button, and only the
                                        // matching one also dismisses the dialog.
                                        String name = which.name();                         //获取按钮类型
                                        if (name.equals(StringDecoder.decode("\u007fzu"))) {
                                            isCreatingWallet = false;
                                            // isCreatingWallet is cleared first so
                                            // onActivityResult may start the device handshake.
                                            Intent intent = new Intent(CreateWalletActivity.this, PrivateKeyBackupActivity.class);
                                            startActivityForResult(intent, 1000);
                                        } else {
                                            if (name.equals(StringDecoder.decode("\u007fzz"))) {
                                                dialog.dismiss();
                                            }
                                            isCreatingWallet = false;
                                            enableCreateWalletButton(true);
                                        }
                                    })
                                    .show();
                            return;
                        } else {
                            showToast(R.string.create_wallet_checkBox_toast);
                        }
                    }
                    // Reached by every rejected-input path: empty name, name too long, or box
                    // unchecked.
                    isCreatingWallet = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceSelected(BluetoothDevice bluetoothDevice, String deviceAddress) {
        super.onDeviceSelected(bluetoothDevice, deviceAddress);
        enableCreateWalletButton(false);
    }

    @Override
    public void onPassword(String password) {
        commandManager.setPassword(password);
    }

    @Override
    public void onVerifyPassword(String password) {
        this.password = password;
        boolean wrongLength = !(password.length() == 8);
        if (wrongLength) {
            Toast.makeText(CreateWalletActivity.this, R.string.pwd_must_8, Toast.LENGTH_SHORT).show();
            isCreatingWallet = false;
            enableCreateWalletButton(true);

        } else {
            Toast.makeText(CreateWalletActivity.this, R.string.pls_confirm, Toast.LENGTH_LONG).show();
            sendPrivateKey(password);
        }
    }

    @Override
    public void onPwdNull() {
        showToast(R.string.pwd_null);
        isCreatingWallet = false;
        enableCreateWalletButton(true);
    }

    @Override
    public void onUnequal() {
        showToast(R.string.pwd_diff);
        mHandler.sendEmptyMessage(UNINITIALIZED);
        enableCreateWalletButton(true);
    }


    @Override
    public void onNull() {
        showToast(R.string.pwd_null);
        mHandler.sendEmptyMessage(UNINITIALIZED);
        enableCreateWalletButton(true);
    }


    /**
     * 用密码加密私钥后发送给冷钱包
     *
     * @param password
     */
    private void sendPrivateKey(String password) {
        // The AES-style key is the password plus a fixed suffix, with a fixed IV. The
        // GET_PRIVATE_KEY_SUCCESS branch builds the same pair to decrypt.
        String key = password + StringDecoder.decode("\u007fyp");
        String initVector = StringDecoder.decode("\u007fyq");
        String encryptedKey = Encryptor.encrypt(key, initVector, privateKey);
        AppLogger.log(TAG, StringDecoder.decode("\u007fyw") + serialNumber + StringDecoder.decode("\u007fyt") + inputWalletNameString);
        // Passes the plain password, the server serial, the wallet name and the encrypted key with
        // index 0. The device answers with a group 2, command 2 frame.
        commandManager.setPrivateKey(password, serialNumber, inputWalletNameString, encryptedKey, 0);
    }

    private void inputPassword() {
        // Shows the dialog whose callbacks are onVerifyPassword and onPwdNull.
        InputPasswordFragment.getInstance().show(getSupportFragmentManager(), StringDecoder.decode("\u007fzp"));

    }

    /**
     * Keeps the enabled state and the yellow or grey background in step. Code that calls
     * setEnabled directly must also set the drawable.
     */
    private void enableCreateWalletButton(boolean flag) {
        if (flag) {
            createWalletNextButton.setEnabled(true);
            createWalletNextButton.setBackgroundDrawable(ContextCompat.getDrawable(CreateWalletActivity.this, R.drawable.yellow_button_background));
        } else {
            createWalletNextButton.setEnabled(false);
            createWalletNextButton.setBackgroundDrawable((ContextCompat.getDrawable(CreateWalletActivity.this, R.drawable.grey_button_background)));
        }
    }

    /**
     * index only changes the derivation type in the first branch; the shown code always passes 0.
     */
    private void generatePrivateKeyAndAddress(int index) {
        if (StringDecoder.decode("~rw").equals(coinType)) {
            String deriveType;
            if (index == 0) {
                deriveType = StringDecoder.decode("\u007f{r");
            } else {
                deriveType = StringDecoder.decode("\u007f{s");
            }
            // The native call returns the address and key joined by a separator; index 0 goes to
            // address and index 1 to privateKey.
            String privateKeyAndAddress = ndkUtil.derivedPrivateByMnemonic(mnemonic, StringDecoder.decode("~|z"), deriveType);
            String[] str = privateKeyAndAddress.split(StringDecoder.decode("~r{"));
            address = str[0];
            privateKey = str[1];
            AppLogger.log(TAG, StringDecoder.decode("~rz") + address);
            AppLogger.log(TAG, StringDecoder.decode("~rt") + privateKey.length());
        } else if (StringDecoder.decode("\u007f{p").equals(coinType) || StringDecoder.decode("\u007f{q").equals(coinType)) {
            String privateKeyAndAddress = ndkUtil.derivedPrivateByMnemonic(mnemonic, StringDecoder.decode("~|z"), StringDecoder.decode("\u007f{u"));
            String[] strings = privateKeyAndAddress.split(StringDecoder.decode("~r{"));
            // In this branch the address gets a fixed prefix added before it is stored and sent.
            address = StringDecoder.decode("\u007f{z") + strings[0];
            privateKey = strings[1];
            AppLogger.log(TAG, StringDecoder.decode("~rz") + address);
            AppLogger.log(TAG, StringDecoder.decode("~rt") + privateKey.length());
        } else if (StringDecoder.decode("\u007f{v").equals(coinType)) {
            String privateKeyAndAddress = ndkUtil.derivedPrivateByMnemonic(mnemonic, StringDecoder.decode("~|z"), StringDecoder.decode("\u007f{w"));
            String[] strings = privateKeyAndAddress.split(StringDecoder.decode("~r{"));
            address = strings[0];
            privateKey = strings[1];
            AppLogger.log(TAG, StringDecoder.decode("\u007f{t") + strings[0]);
            AppLogger.log(TAG, StringDecoder.decode("~rz") + address);
            AppLogger.log(TAG, StringDecoder.decode("~rt") + privateKey.length());
        }
        // Runs for every coin type, including types that matched no branch, where address still
        // holds its earlier value.
        AppLogger.log(TAG, StringDecoder.decode("\u007f{{") + coinType + StringDecoder.decode("\u007fzr") + inputWalletNameString + StringDecoder.decode("\u007fzs") + address);
        //到这里钱包私钥地址已经生成了
    }


}
