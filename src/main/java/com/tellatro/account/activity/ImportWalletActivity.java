/*
 * Imports an existing wallet onto a Bluetooth-connected device and then registers it with a
 * server. The user enters a mnemonic or a private key in one of two fragments, and the activity
 * derives an address through NdkUtil before asking the device for its init status. Device replies
 * arrive as byte broadcasts. importWalletBroadReceiver joins them into frames and turns each frame
 * into a message for mHandler, which starts the next step. The steps are: read the device
 * identifier, fetch a serial number from the server, ask for a password, store the encrypted key
 * on the device, read it back, compare it with the input, then post the wallet. Fields such as
 * address, privateKey, password, serialNumber and coldWalletSn are written by one callback and
 * read by a later one, so the steps only work in this order.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.account.fragment.ImportWalletMnemonicsFragment;
import com.tellatro.account.fragment.ImportWalletPrivateKeyFragment;
import com.tellatro.account.model.Wallet;
import com.tellatro.base.activity.BleActivity;
import com.tellatro.base.dialogfragment.InitialDialogFragment;
import com.tellatro.base.dialogfragment.InputPasswordFragment;
import com.tellatro.bean.ErrorBean;
import com.tellatro.dashboard.activity.DashBoardActivity;
import com.tellatro.dashboard.utils.CustomViewPager;
import com.tellatro.AppLogger;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.utils.DataHandUtils;
import com.tellatro.utils.Encryptor;
import com.tellatro.utils.NdkUtil;
import com.tellatro.utils.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ImportWalletActivity extends BleActivity implements
        InitialDialogFragment.InitialDialogPasswordListener,
        InputPasswordFragment.InputPasswordListener,
        ImportWalletPrivateKeyFragment.OnPrivateKeyListener,
        ImportWalletMnemonicsFragment.OnMnemonicListener {
    private static final String TAG = ImportWalletActivity.class.getSimpleName();

    /**
     * Message codes for mHandler; each value picks one case in handleMessage, so they must stay
     * distinct even though they are not contiguous (ERRORBEAN is 0, GET_WALLETSN_SUCCESS is 11).
     */
    private static final int WALLET = 1;
    private static final int SERIALNUMBER = 2;
    private static final int PRIVATE_KEY_STORE_SUCCESS = 3;
    private static final int PRIVATE_KEY_STORE_FAILED = 4;
    private static final int GET_PRIVATE_KEY_SUCCESS = 5;
    private static final int GET_PRIVATE_KEY_FAILED = 6;
    private static final int UNINITIALIZED = 7;
    private static final int INITIALIZED = 8;
    private static final int ERRORBEAN = 0;
    private static final int GET_WALLETSN_SUCCESS = 11;

    /**
     * ButterKnife fills these views in onCreate, after setContentView; they are null before that
     * call.
     */
    @BindView(R.id.import_wallet_toolbar_textView)
    public TextView title;
    @BindView(R.id.viewPager)
    public CustomViewPager viewPager;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;

    /**
     * Read from the launching intent and compared with fixed strings to choose the derivation
     * path, the address prefix and the numeric coin code; onPrivateKey calls coinType.equals, so
     * it expects this to be set.
     */
    private String coinType;
    /**
     * Set by onMnemonic or onPrivateKey, then sent to the device in sendPrivateKey and to the
     * server in createWallet.
     */
    private String inputWalletNameString;
    /**
     * Text of the key read back from the device by the receiver; decrypted and checked in the
     * GET_PRIVATE_KEY_SUCCESS case.
     */
    private String devicePrivateKey;
    /**
     * The key as the user gave it or as derived from the mnemonic; kept in plain form so the
     * decrypted device copy can be compared with it.
     */
    private String privateKey;
    private String address;
    /**
     * Kept from onVerifyPassword because the same value is needed again to read the key back and
     * to decrypt it.
     */
    private String password;
    /**
     * Filled by getColdWalletSn from the server reply, then passed to the device and included in
     * the wallet posted by createWallet.
     */
    private String serialNumber;
    private String createType = StringDecoder.decode("tsz");

    /**
     * Hex form of the serial bytes from the device, also persisted through SPUtils and sent in
     * createWallet.
     */
    private String coldWalletSn;

    /**
     * Index 0 is the mnemonic page and index 1 the private key page; the adapter reads both by the
     * same position, so they must stay the same length and order.
     */
    private String[] tabTitles;
    private List<Fragment> fragmentList;
    private FragmentPagerAdapter fragmentPagerAdapter;

    private Wallet wallet;

    static {
        // Runs once when the class is initialized, so the library is loaded before any instance of
        // the activity exists.
        System.loadLibrary(StringDecoder.decode("~sq"));
    }

    /**
     * Asks the server for a serial number asynchronously. The callback stores it in serialNumber
     * and posts SERIALNUMBER, so the password dialog opens only after a reply that contains the
     * expected key. Read or parse errors are caught and nothing is posted, so the flow stops at
     * this step.
     */
    private void getColdWalletSn() {
        Retrofit retrofit = RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this);
        RetrofitApiInterface retrofitApiInterface = retrofit.create(RetrofitApiInterface.class);
        Call<ResponseBody> call = retrofitApiInterface.getWalletSerialNumber(TellaTroApplication.language);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx reply has its text in errorBody(), without the serial number's key.
                    String data = (response.isSuccessful() ? response.body() : response.errorBody()).string();
                    AppLogger.d(TAG, data);
                    JSONObject res = new JSONObject(data);
                    // getString throws JSONException when the key is absent, which lands in the
                    // catch below and skips SERIALNUMBER.
                    serialNumber = res.getString(StringDecoder.decode("~|r"));
                    mHandler.sendEmptyMessage(SERIALNUMBER);
                } catch (IOException | JSONException e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only shows the throwable's message; no retry is made and no
                // message is posted.
                showToast(t.getMessage());
            }
        });
    }


    /**
     * Derives address and key from the mnemonic with a fixed passphrase, choosing a path by
     * coinType. walletIndex matters only in the first branch: 0 picks one path and any other value
     * a second. The two later checks are separate if statements, so a matching coinType overwrites
     * the null left by the first else. For example, a coinType equal to the value tested next gets
     * null from the first branch and then a real result. A coinType matching none of the checks
     * returns null.
     */
    private String generatePrivateKeyAndAddress(String word, int walletIndex) {
        NdkUtil ndkUtil = new NdkUtil();
        String passphrase = StringDecoder.decode("~|z");
        String result;
        if (StringDecoder.decode("~rw").equals(coinType)) {
            result = ndkUtil.derivedPrivateByMnemonic(word, passphrase,
                    walletIndex == 0 ? StringDecoder.decode("\u007f{r") : StringDecoder.decode("\u007f{s"));
        } else {
            result = null;
        }
        if (StringDecoder.decode("\u007f{p").equals(coinType) || StringDecoder.decode("\u007f{q").equals(coinType)) {
            result = ndkUtil.derivedPrivateByMnemonic(word, passphrase, StringDecoder.decode("\u007f{u"));
        }
        if (StringDecoder.decode("\u007f{v").equals(coinType)) {
            result = ndkUtil.derivedPrivateByMnemonic(word, passphrase, StringDecoder.decode("\u007f{w"));
        }
        return result;
    }

    /**
     * The adapter reads fragmentList and tabTitles each time it is asked, so initFragment must run
     * before the adapter is attached. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page
     * on screen.
     */
    private void initAdapter() {
        fragmentPagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: the layout is set before binding, coinType is read before
        // initFragment copies it into the fragments' arguments, and the adapter is built before it
        // is set on the pager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_wallet);
        ButterKnife.bind(this);
        coinType = getIntent().getStringExtra(StringDecoder.decode("~}t"));
        Toolbar toolbar = findViewById(R.id.import_wallet_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        // The back arrow only finishes this activity.
        toolbar.setNavigationOnClickListener(view -> finish());
        title.setText(getString(R.string.import_wallet));
        tabTitles = new String[]{getString(R.string.pwd_word), getString(R.string.private_key)};
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        initFragment();
        initAdapter();
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(fragmentPagerAdapter);
        // Links the tabs to the pager so that choosing a tab changes the page and the titles come
        // from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Both fragments get the same coinType under the same key. Their order in the list fixes the
     * page order and must match tabTitles.
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        Fragment mnemonicsFragment = new ImportWalletMnemonicsFragment();
        Bundle mnemonicsArguments = new Bundle();
        mnemonicsArguments.putString(StringDecoder.decode("~}t"), coinType);
        mnemonicsFragment.setArguments(mnemonicsArguments);
        Fragment privateKeyFragment = new ImportWalletPrivateKeyFragment();
        Bundle privateKeyArguments = new Bundle();
        privateKeyArguments.putString(StringDecoder.decode("~}t"), coinType);
        privateKeyFragment.setArguments(privateKeyArguments);
        fragmentList.add(mnemonicsFragment);
        fragmentList.add(privateKeyFragment);
    }


    @Override
    public void onMnemonic(String mnemonics, String walletName) {
        AppLogger.d(TAG, StringDecoder.decode("trr") + StringDecoder.decode("\u007fyt") + walletName);
        TellaTroApplication application = (TellaTroApplication) getApplication();
        if (application.getAppConnected()) {
            commandManager.getInitStatus();
        } else {
            handleConnect();
        }
        inputWalletNameString = walletName;
        String addressAndPrivate = generatePrivateKeyAndAddress(mnemonics, 0);
        // A null or empty derivation ends here and leaves address and privateKey as they were.
        // Otherwise the string is expected to hold the address, a separator and the key, giving
        // arr[0] and arr[1].
        if (TextUtils.isEmpty(addressAndPrivate)) return;
        String[] arr = addressAndPrivate.split(StringDecoder.decode("~r{"));
        this.address = arr[0];
        // These two coin types get a fixed prefix in front of the derived address, the same as in
        // onPrivateKey.
        if (StringDecoder.decode("\u007f{p").equals(coinType) || StringDecoder.decode("\u007f{q").equals(coinType)) {
            address = StringDecoder.decode("\u007f{z") + address;
        }
        this.privateKey = arr[1];
        // Only the key's length is logged here, not the key itself.
        AppLogger.d(TAG, StringDecoder.decode("~rz") + address + StringDecoder.decode("~ru")
                + StringDecoder.decode("\u007f}{") + privateKey.length());
    }

    @Override
    public void onPrivateKey(String privatekeyString, String walletName) {
        AppLogger.d(TAG, StringDecoder.decode("trs") + StringDecoder.decode("trp") + walletName);
        TellaTroApplication application = (TellaTroApplication) getApplication();
        if (application.getAppConnected()) {
            commandManager.getInitStatus();
        } else {
            handleConnect();
        }
        inputWalletNameString = walletName;
        NdkUtil ndkUtil = new NdkUtil();
        int coinTypeNumber = 0;
        if (coinType.equals(StringDecoder.decode("\u007f{p")) || coinType.equals(StringDecoder.decode("\u007f{q"))) {
            coinTypeNumber = 60;
        }
        if (coinType.equals(StringDecoder.decode("~rw"))) {
            coinTypeNumber = 0;
        }
        if (coinType.equals(StringDecoder.decode("\u007f{v"))) {
            coinTypeNumber = 2;
        }
        this.address = ndkUtil.derivedPrivateByKey(coinTypeNumber, privatekeyString);
        if (coinType.equals(StringDecoder.decode("\u007f{p")) || coinType.equals(StringDecoder.decode("\u007f{q"))) {
            address = StringDecoder.decode("\u007f{z") + address;
        }
        this.privateKey = privatekeyString;
    }

    @Override
    public void onNull() {
        showToast(R.string.pwd_null);
        mHandler.sendEmptyMessage(UNINITIALIZED);
    }

    @Override
    public void onUnequal() {
        showToast(R.string.pwd_diff);
        mHandler.sendEmptyMessage(UNINITIALIZED);
    }

    @Override
    public void onVerifyPassword(String pwd) {
        this.password = pwd;
        Toast.makeText(this, R.string.pls_confirm, Toast.LENGTH_LONG).show();
        sendPrivateKey(pwd);
    }

    @Override
    public void onPassword(String pwd) {
        commandManager.setPassword(pwd);
    }

    @Override
    public void onPwdNull() {
        showToast(R.string.pwd_null);
    }


    /**
     * Encrypts privateKey with a key built from the password plus a fixed suffix and a fixed
     * second argument. GET_PRIVATE_KEY_SUCCESS decrypts with the same two values, so both places
     * must change together. serialNumber must already be set by the SERIALNUMBER step.
     */
    private void sendPrivateKey(String pwd) {
        String originKey = pwd + StringDecoder.decode("\u007fyp");
        String localPrivateKey = Encryptor.encrypt(originKey, StringDecoder.decode("\u007fyq"), this.privateKey);
        int coin_type = 0;
        if (StringDecoder.decode("\u007f{p").equals(coinType) || StringDecoder.decode("\u007f{q").equals(coinType)) {
            coin_type = 1;
        }
        if (StringDecoder.decode("~rw").equals(coinType)) {
            coin_type = 0;
        }
        AppLogger.d(TAG, StringDecoder.decode("\u007fyv") + StringDecoder.decode("\u007fyw") + serialNumber
                + StringDecoder.decode("\u007fyt") + inputWalletNameString + StringDecoder.decode("\u007fyu")
                + StringDecoder.decode("ts{") + coin_type);
        commandManager.setPrivateKey(pwd, serialNumber, inputWalletNameString, localPrivateKey, 0);
    }


    /**
     * The filter the receiver is registered with in onResume.
     */
    private IntentFilter makeIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode("\u007fz{"));
        intentFilter.addAction(StringDecoder.decode("\u007fyr"));
        intentFilter.addAction(StringDecoder.decode("\u007fys"));
        return intentFilter;
    }


    private void inputPassword() {
        InputPasswordFragment.getInstance().show(getSupportFragmentManager(), StringDecoder.decode("\u007fzp"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so device replies that arrive while the activity is
        // paused are not handled.
        registerReceiver(importWalletBroadReceiver, makeIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(importWalletBroadReceiver);
    }

    /**
     * Joins device packets into frames. An 8-byte packet starting with 219, 0 is a header; the
     * total frame length is its byte 3 plus 8. Packets are appended until the buffer length equals
     * that total, and then bytes 8 and 10 choose the reply kind and byte 13 gives its status.
     */
    private final BroadcastReceiver importWalletBroadReceiver = new BroadcastReceiver() {

        // State kept across broadcasts: the buffer collected so far, whether a frame is in
        // progress, its expected length, and header bytes 6 and 7, which are echoed back through
        // commandManager.answer.
        private byte[] templeBytes = new byte[0];
        private boolean combine;
        private int combineSize;
        private Integer data6;
        private Integer data7;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (StringDecoder.decode("\u007fz{").equals(action)) {
                final byte[] data = intent.getByteArrayExtra(StringDecoder.decode("\u007f}q"));
                AppLogger.d(TAG, "DataHandUtils.bytesToHexStr：" + DataHandUtils.bytesToHexStr(data));
                List<Integer> packet = DataHandUtils.bytesToArrayList(data);
                // An empty packet is ignored and leaves any frame in progress untouched.
                if (packet.size() == 0) return;
                // A header whose second byte is 16 is only logged.
                if (packet.size() == 8 && packet.get(0) == 219 && packet.get(1) == 16) {
                    AppLogger.d(TAG, "db10应答");
                }
                if (packet.size() == 8 && packet.get(0) == 219 && packet.get(1) == 0) {
                    data6 = packet.get(6);
                    data7 = packet.get(7);
                }

                if (packet.size() == 8 && packet.get(0) == 219 && packet.get(1) == 0) {
                    // Example: header byte 3 equal to 20 gives combineSize 28. Because combine is
                    // set before the append below, the 8-byte header itself becomes the start of
                    // the frame, and 20 more bytes must follow. A buffer that passes 28 without
                    // equalling it is not dispatched until the next header resets it.
                    combineSize = packet.get(3) + 8;
                    AppLogger.d(TAG, StringDecoder.decode("\u007f}t") + combineSize);
                    combine = true;
                    // A new header starts a new frame, so what an unfinished frame left is dropped.
                    templeBytes = new byte[0];
                }

                if (combine) {
                    byte[] combineData = new byte[templeBytes.length + data.length];
                    System.arraycopy(templeBytes, 0, combineData, 0, templeBytes.length);
                    System.arraycopy(data, 0, combineData, templeBytes.length, data.length);
                    templeBytes = combineData;
                    if (combineData.length == combineSize) {
                        List<Integer> integerList = DataHandUtils.bytesToArrayList(combineData);
                        AppLogger.d(TAG, StringDecoder.decode("\u007f}z") + DataHandUtils.bytesToHexStr(combineData)
                                + StringDecoder.decode("\u007f}{") + combineData.length);
                        // Every branch below reads index 13, so a complete frame shorter than 14
                        // bytes is dropped.
                        if (integerList.size() < 14) {
                            templeBytes = new byte[0];
                            combine = false;
                            return;
                        }
                        // Init status reply: status 1 posts INITIALIZED, status 0 posts
                        // UNINITIALIZED, and any other status is only acknowledged.
                        if (integerList.get(8) == 1 && integerList.get(10) == 2) {
                            if (integerList.get(13) == 1) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|r"));
                                mHandler.sendEmptyMessage(INITIALIZED);
                            } else if (integerList.get(13) == 0) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|s"));
                                mHandler.sendEmptyMessage(UNINITIALIZED);
                            }
                            commandManager.answer(data6, data7);
                        }

                        // Reply to storing the key: 0 posts the failure, 1 posts success and leads
                        // to the read-back; statuses 2 and 3 are only logged.
                        if (integerList.get(8) == 2 && integerList.get(10) == 2) {
                            if (integerList.get(13) == 0) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|p"));
                                mHandler.sendEmptyMessage(PRIVATE_KEY_STORE_FAILED);
                            } else if (integerList.get(13) == 1) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|q"));
                                mHandler.sendEmptyMessage(PRIVATE_KEY_STORE_SUCCESS);
                            } else if (integerList.get(13) == 2) {
                                AppLogger.d(TAG, StringDecoder.decode("t|p"));
                            } else if (integerList.get(13) == 3) {
                                AppLogger.d(TAG, StringDecoder.decode("t|q"));
                            }
                            commandManager.answer(data6, data7);
                        }

                        // get private key
                        if (integerList.get(8) == 2 && integerList.get(10) == 4) {
                            if (integerList.get(13) == 0) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|t"));
                                mHandler.sendEmptyMessage(GET_PRIVATE_KEY_FAILED);
                            } else if (integerList.get(13) == 1) {
                                // The key text runs from offset 14 to the end of the frame. For a
                                // 28-byte frame that is 14 bytes, which are decoded as UTF-8.
                                final int keyLength = combineData.length - 14;
                                byte[] result = new byte[keyLength];
                                System.arraycopy(combineData, 14, result, 0, keyLength);
                                AppLogger.d(TAG, keyLength + StringDecoder.decode("\u007f|z") + DataHandUtils.bytesToHexStr(result));
                                devicePrivateKey = new String(result, StandardCharsets.UTF_8);
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|{") + devicePrivateKey);
                                mHandler.sendEmptyMessage(GET_PRIVATE_KEY_SUCCESS);
                            } else if (integerList.get(13) == 2) {
                                AppLogger.d(TAG, StringDecoder.decode("t|v"));
                            } else if (integerList.get(13) == 3) {
                                AppLogger.d(TAG, StringDecoder.decode("t|w"));
                            }
                            commandManager.answer(data6, data7);
                        }

                        // A second reply kind that also posts INITIALIZED on status 1; status 0 is
                        // only logged.
                        if (integerList.get(8) == 1 && integerList.get(10) == 4) {

                            if (integerList.get(13) == 0) {
                                AppLogger.d(TAG, StringDecoder.decode("t~{"));
                            } else if (integerList.get(13) == 1) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|r"));
                                mHandler.sendEmptyMessage(INITIALIZED);
                            }
                            commandManager.answer(data6, data7);
                        }

                        if (integerList.get(8) == 1 && integerList.get(10) == 6) {
                            // The serial starts at offset 13, one byte earlier than the key in the
                            // branch above. For a 28-byte frame that is 15 bytes, or 30 hex
                            // characters, before a fixed pattern is replaced.
                            final int snLength = combineData.length - 13;
                            byte[] sn = new byte[snLength];
                            System.arraycopy(combineData, 13, sn, 0, snLength);
                            String newSn = DataHandUtils.bytesToHexStr(sn);
                            AppLogger.d(TAG, newSn);
                            coldWalletSn = newSn.replaceAll(StringDecoder.decode("\u007fsq"), StringDecoder.decode("~|z"));
                            SPUtils.putString(ImportWalletActivity.this, StringDecoder.decode("~rp"), coldWalletSn);
                            mHandler.sendEmptyMessage(GET_WALLETSN_SUCCESS);
                            commandManager.answer(data6, data7);
                        }
                        // Every complete frame clears the buffer, whether or not a branch above
                        // matched it.
                        templeBytes = new byte[0];
                        combine = false;
                    }
                }
            } else if (StringDecoder.decode("\u007fys").equals(action)) {
                AppLogger.d(TAG, StringDecoder.decode("z}w"));
                // On this action, the init status is requested again after one second.
                mHandler.postDelayed(() -> commandManager.getInitStatus(), 1000);
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor during field setup, so it runs on the
     * thread that builds the activity. The receiver and the network callbacks post here, and each
     * case starts the next step of the flow.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_WALLETSN_SUCCESS:
                    getColdWalletSn();
                    break;
                case SERIALNUMBER:
                    // Without a serial number the flow stops without a message to the user.
                    if (TextUtils.isEmpty(serialNumber)) return;
                    inputPassword();
                    break;

                case INITIALIZED:
                    // A device that is already set up goes on to the identifier request; its reply
                    // is handled by the receiver.
                    commandManager.getDeviceIdentifier();
                    break;

                case UNINITIALIZED:
                    // A device that is not set up shows the initial dialog, whose callbacks are
                    // onPassword, onNull and onUnequal.
                    InitialDialogFragment.getInstance().show(getSupportFragmentManager(), StringDecoder.decode("\u007fsz"));
                    break;

                case PRIVATE_KEY_STORE_SUCCESS:
                    AppLogger.d(TAG, StringDecoder.decode("\u007fs{"));
                    Toast.makeText(ImportWalletActivity.this, R.string.verify_key, Toast.LENGTH_SHORT).show();
                    // After two seconds the key is read back with the same password and serial so
                    // it can be compared with the input.
                    mHandler.postDelayed(() -> {
                        Toast.makeText(ImportWalletActivity.this, R.string.pls_confirm, Toast.LENGTH_LONG).show();
                        commandManager.getPrivateKey(password, serialNumber);
                    }, 2000);
                    break;

                case PRIVATE_KEY_STORE_FAILED:
                    AppLogger.d(TAG, StringDecoder.decode("\u007f|p"));
                    Toast.makeText(ImportWalletActivity.this, R.string.store_key_failed, Toast.LENGTH_SHORT).show();
                    break;

                case GET_PRIVATE_KEY_SUCCESS:
                    if (TextUtils.isEmpty(devicePrivateKey)) {
                        Toast.makeText(ImportWalletActivity.this, R.string.key_is_null, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Rebuilds the same key inputs as sendPrivateKey. The wallet is created only
                    // when the decrypted device copy exactly equals the key the user gave.
                    String originKey = password + StringDecoder.decode("\u007fyp");
                    String localPrivateKey = Encryptor.decrypt(originKey, StringDecoder.decode("\u007fyq"), devicePrivateKey);
                    if (localPrivateKey.equals(privateKey)) {
                        createWallet();
                    } else {
                        AppLogger.d(TAG, "传入和取出私钥不一致，创建钱包失败");
                        Toast.makeText(ImportWalletActivity.this, R.string.verify_key_failed, Toast.LENGTH_LONG).show();
                    }
                    break;

                case GET_PRIVATE_KEY_FAILED:
                    AppLogger.d(TAG, StringDecoder.decode("\u007f|t"));
                    Toast.makeText(ImportWalletActivity.this, R.string.get_key_failed, Toast.LENGTH_LONG).show();
                    break;

                case ERRORBEAN:
                    // msg.obj carries the ErrorBean that createWallet's callback parsed.
                    ErrorBean errorBean = (ErrorBean) msg.obj;
                    AppLogger.d(TAG, StringDecoder.decode("~}v") + errorBean.toString());
                    Toast.makeText(ImportWalletActivity.this, errorBean.getMessage(), Toast.LENGTH_SHORT).show();
                    break;

                case WALLET:
                    // Saves a flag, then opens the dashboard with NEW_TASK and CLEAR_TASK, which
                    // removes this activity and the rest of the back stack.
                    wallet = (Wallet) msg.obj;
                    AppLogger.d(TAG, StringDecoder.decode("t}r") + wallet.toString());
                    Toast.makeText(ImportWalletActivity.this, R.string.create_wallet_su, Toast.LENGTH_SHORT).show();
                    SPUtils.putBoolean(ImportWalletActivity.this, StringDecoder.decode("\u007frr"), true);
                    Intent intent = new Intent(ImportWalletActivity.this, DashBoardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(StringDecoder.decode("\u007frs"), 1);
                    startActivity(intent);

                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Builds an inner JSON object with the wallet's fields and wraps it under one key in the outer
     * object. org.json's put with a null value removes the key, so a null field such as
     * coldWalletSn is simply left out. A JSONException is ignored, so the body may be partial. A
     * reply with the data key becomes a Wallet and WALLET, one with the errors key becomes an
     * ErrorBean and ERRORBEAN, and a reply with neither posts nothing.
     */
    private void createWallet() {
        JSONObject json = new JSONObject();
        JSONObject posts = new JSONObject();
        try {
            json.put(StringDecoder.decode("~}t"), coinType);
            json.put(StringDecoder.decode("~su"), inputWalletNameString);
            json.put(StringDecoder.decode("~sz"), address);
            json.put(StringDecoder.decode("~s{"), serialNumber);
            json.put(StringDecoder.decode("~rr"), createType);
            json.put(StringDecoder.decode("~rs"), TellaTroApplication.mac_address);
            json.put(StringDecoder.decode("~rp"), coldWalletSn);
            posts.put(StringDecoder.decode("~|r"), json);

        } catch (JSONException ignored) {

        }
        RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode("~rq")), posts.toString());
        AppLogger.d(TAG, StringDecoder.decode("~rv") + posts.toString());
        Retrofit retrofit = RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this);
        RetrofitApiInterface retrofitApiInterface = retrofit.create(RetrofitApiInterface.class);
        Call<ResponseBody> call = retrofitApiInterface.addWallet(body, TellaTroApplication.language);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx reply is parsed; any other reply's error text is logged and nothing
                // is posted.
                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();
                        AppLogger.d(TAG, StringDecoder.decode("\u007fx{") + data);
                        JSONObject jsonObject = new JSONObject(data);
                        boolean hasData = jsonObject.has(StringDecoder.decode("~|r"));
                        boolean hasErrors = jsonObject.has(StringDecoder.decode("~|s"));
                        if (hasData) {
                            Wallet wallet = (Wallet) new ParseData().parseData(jsonObject, StringDecoder.decode("\u007f\u007fr"));
                            AppLogger.d(TAG, wallet.toString());
                            Message message = Message.obtain();
                            message.obj = wallet;
                            message.what = WALLET;
                            mHandler.sendMessage(message);
                        } else if (hasErrors) {
                            ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(jsonObject);
                            AppLogger.d(TAG, errorBean.toString());
                            Message message = Message.obtain();
                            message.obj = errorBean;
                            message.what = ERRORBEAN;
                            mHandler.sendMessage(message);
                        }
                    } catch (IOException | JSONException e) {
                    }
                } else {
                    try {
                        String errorData = response.errorBody().string();
                        AppLogger.d(TAG, errorData);
                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure shows its message; the wallet is not saved and the user
                // stays on this screen.
                showToast(t.getMessage());
            }
        });
    }
}
