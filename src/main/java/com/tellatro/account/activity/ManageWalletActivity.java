/*
 * Shows a paged list of the user's wallets fetched from a server, with pull-to-refresh and loading
 * of the next page when the list is scrolled to its end, and lets a row be opened in a details
 * screen or deleted. Network callbacks wrap parsed results in messages for mHandler, which fills
 * walletList, updates the adapter and stops the progress views. pageIndex is shared by the refresh
 * listener, the scroll listener, request, loadFailed and the handler. Deleting runs in order: a
 * confirm dialog, a password dialog whose callback sends a command to the device, a device reply
 * that myWalletReceiver reassembles from packets, and, when that reply's status is 1, a server
 * delete whose success reloads page 1.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.account.adapter.ManageWalletsListAdapter;
import com.tellatro.account.model.HomeWallet;
import com.tellatro.account.model.Wallet;
import com.tellatro.base.activity.BleActivity;
import com.tellatro.base.dialogfragment.InputPasswordFragment;
import com.tellatro.bean.ErrorBean;
import com.tellatro.createwallet.activity.SelectCryptoActivity;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.utils.DataHandUtils;
import com.tellatro.utils.SPUtils;
import com.google.gson.Gson;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the adapter's row listener for view and delete, as the list's scroll listener for paging
 * and for enabling the swipe gesture, and as the password dialog's listener for the delete flow.
 */
public class ManageWalletActivity extends BleActivity implements ManageWalletsListAdapter.ManageWalletListListener, AbsListView.OnScrollListener, InputPasswordFragment.InputPasswordListener {


    private static final String TAG = ManageWalletActivity.class.getSimpleName();

    @BindView(R.id.listView)
    public ListView listView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Rows shown by the adapter; every row takes one list position, so the footer progress bar
     * sits at position walletList.size().
     */
    private List<Wallet> walletList;
    private ManageWalletsListAdapter walletManagerAdapter;
    /**
     * One-based page number: a refresh sets it to 1, reaching the bottom adds one, and loadFailed
     * takes one back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private ProgressBar progressBar;

    /**
     * Message codes for mHandler: an error from either request, a page of wallets, or a deleted
     * wallet.
     */
    private static final int ERRORBEAN = 0;
    private static final int HOMEWALLET = 1;
    private static final int WALLET = 2;
    /**
     * Milliseconds the swipe spinner keeps showing after a result before it is stopped.
     */
    private static final int DELAY = 1000;
    /**
     * Captured in onDelete: id goes to the server delete in doDelete, serialNumber goes to the
     * device command in onVerifyPassword.
     */
    private String id;
    private String serialNumber;

    /**
     * Set once the user confirms a delete on a connected device; onVerifyPassword sends the delete
     * command only while it is true.
     */
    private boolean deleteWallet;
    /**
     * Created without a Looper argument on the thread that builds the activity, so each case runs
     * on that thread and may touch views and walletList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERRORBEAN:
                    ErrorBean errorBean = (ErrorBean) msg.obj;
                    // Any error shows the server's message, then clears both progress views.
                    AppLogger.d(TAG, StringDecoder.decode("~}v") + errorBean.toString());
                    Toast.makeText(ManageWalletActivity.this, errorBean.getMessage(), Toast.LENGTH_SHORT).show();
                    mHandler.postDelayed(() -> {
                        stopRefresh();
                    }, DELAY);
                    progressBar.setVisibility(View.GONE);
                    break;
                case HOMEWALLET:
                    // A page past pageIndex was asked for before a refresh reset it, so it is not shown.
                    if (msg.arg1 > pageIndex) {
                        break;
                    }
                    // Page 1 replaces the list and later pages append, e.g. a refresh loads 10
                    // rows, a scroll to the end sets pageIndex 2 and its 10 rows make 20.
                    if (pageIndex == 1) {
                        walletList.clear();
                        walletManagerAdapter.notifyDataSetChanged();
                    }

                    HomeWallet homeWallet = (HomeWallet) msg.obj;
                    walletList.addAll(homeWallet.getWalletList());
                    AppLogger.d(TAG, StringDecoder.decode("t}s") + walletList.toString());
                    walletManagerAdapter.setData(walletList);
                    progressBar.setVisibility(View.GONE);
                    mHandler.postDelayed(() -> {
                        stopRefresh();
                    }, DELAY);
                    break;
                case WALLET:
                    // A confirmed server delete stores a flag in shared preferences and reloads
                    // from page 1 so the deleted row disappears.
                    Wallet wallet = (Wallet) msg.obj;
                    AppLogger.d(TAG, StringDecoder.decode("t}r") + wallet.toString());
                    Toast.makeText(ManageWalletActivity.this, R.string.delete_wallet_success, Toast.LENGTH_SHORT).show();
                    SPUtils.putBoolean(ManageWalletActivity.this, StringDecoder.decode("\u007frr"), true);
                    startRefresh();
                    break;
            }
        }
    };
    /**
     * Setting pageIndex to 1 before requesting makes the handler clear the old rows when the
     * result arrives.
     */
    public SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = () -> {
        // 刷新请求
        pageIndex = 1;
        request();
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_manage);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.manage_wallet_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        walletList = new ArrayList<>();
        walletManagerAdapter = new ManageWalletsListAdapter(this, walletList);
        listView.setAdapter(walletManagerAdapter);

        // This activity's onScroll and onScrollStateChanged drive both the swipe enabling and the
        // paging.
        listView.setOnScrollListener(this);

        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        swipeRefreshLayout.setProgressViewOffset(
                true,
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_start),
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));

        // The footer must exist before the first load, because the handler and loadFailed change
        // progressBar's visibility.
        setListViewFooter();
        walletManagerAdapter.setManageWalletListListener(this);
        // First load of page 1 with the spinner showing.
        startRefresh();
    }

    private void request() {
        // The page number is captured now so the handler can compare it with pageIndex when the
        // reply arrives after a later refresh.
        final int page = pageIndex;
        RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this).create(RetrofitApiInterface.class).getWalletList(pageIndex, pageSize, TellaTroApplication.language).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showToast(t.getMessage());
                loadFailed();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        AppLogger.d(TAG, json);
                        JSONObject jsonObject = new JSONObject(json);
                        // The reply is read as a page when it has a data key, else as an error
                        // when it has an error key; with neither, no message is sent.
                        boolean data = jsonObject.has(StringDecoder.decode("~|r"));
                        boolean error = jsonObject.has(StringDecoder.decode("~|s"));
                        if (data) {
                            HomeWallet homeWallet = (HomeWallet) new ParseData().parseData(jsonObject, StringDecoder.decode("t|r"));
                            AppLogger.d(TAG, homeWallet.toString());
                            Message msg = Message.obtain();
                            msg.obj = homeWallet;
                            msg.what = HOMEWALLET;
                            // arg1 carries the requested page for the handler's stale-page check.
                            msg.arg1 = page;
                            mHandler.sendMessage(msg);
                        } else if (error) {
                            // An error reply for page 1 empties the list here, before the error
                            // message itself is handled.
                            if (pageIndex == 1) {
                                walletList.clear();
                                walletManagerAdapter.notifyDataSetChanged();
                            }

                            ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(jsonObject);
                            AppLogger.d(TAG, errorBean.toString());
                            Message msg = Message.obtain();
                            msg.obj = errorBean;
                            msg.what = ERRORBEAN;
                            mHandler.sendMessage(msg);
                        }
                    } catch (IOException | JSONException e) {
                        loadFailed();
                    }
                } else {
                    loadFailed();
                }
            }
        });
    }

    // A list load that failed stops both progress views and gives back the page a scroll counted.
    private void loadFailed() {
        stopRefresh();
        progressBar.setVisibility(View.GONE);
        // Giving the page back lets the next scroll retry it: a failed page 3 leaves pageIndex at
        // 2, and the next scroll asks for 3 again; page 1 is never lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    // 为listView设置页尾
    private void setListViewFooter() {
        // The footer's progress bar starts invisible and is shown only while a further page loads.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_listview_progressbar, null);
        progressBar = footer.findViewById(R.id.progressBar);
        listView.addFooterView(progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is enabled only when the first row is at position 0 with its top at 0,
        // so a pull while the list is scrolled down scrolls instead of refreshing; with no
        // children shown, the previous setting is kept.
        boolean enable = false;
        if (listView.getChildAt(0) != null) {
            enable = listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0;
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Rows fill positions 0 to size-1, so the last visible position equals size only when the
        // footer is on screen, e.g. with 10 wallets the footer is position 10.
        if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == walletList.size()) {// 滑动停止，并且到底部了
            progressBar.setVisibility(View.VISIBLE);
            AppLogger.d(TAG, StringDecoder.decode("\u007f~w"));
            pageIndex++;
            request();
        }
    }

    /**
     * Posting waits until the layout can draw the spinner; setRefreshing(true) does not call the
     * listener, so onRefresh is called by hand to start the load.
     */
    private void startRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            });
        }
    }

    private void stopRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_wallet_menu, menu);
        // The add item is made visible in the inflated menu.
        menu.findItem(R.id.dashboard_wallet_add).setVisible(true);
        return true;
    }

    @Override
    public void onView(int position) {
        Wallet wallet = walletList.get(position);
        Gson gson = new Gson();
        String s = gson.toJson(wallet);
        Intent intent = new Intent(this, ManageWalletDetailsActivity.class);
        intent.putExtra(StringDecoder.decode("\u007f~q"), s);
        startActivity(intent);
    }

    @Override
    public void onDelete(int position) {
        AppLogger.d(TAG, StringDecoder.decode("t}u"));
        Wallet wallet = walletList.get(position);
        id = wallet.getId();
        serialNumber = wallet.getSerialNumber();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warn);
        builder.setMessage(R.string.ok_delete);
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            if (((TellaTroApplication) getApplication()).getAppConnected()) {
                inputPassword();
                deleteWallet = true;
            } else {
                handleConnect();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        builder.create().show();
    }


    // BroadcastReceiver for packets received from the device
    private final BroadcastReceiver myWalletReceiver = new BroadcastReceiver() {
        // Bytes of the frame being assembled across broadcasts; combine marks that a header was
        // seen and combineSize is the total length expected.
        private byte[] templeBytes = new byte[0];
        private boolean combine;
        private int combineSize;
        // Bytes 6 and 7 of the last header, echoed back to the device in the acknowledgement.
        private Integer data6;
        private Integer data7;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringDecoder.decode("\u007fz{").equals(action)) {
                AppLogger.d(TAG, StringDecoder.decode("z}t"));
                byte[] packedCode = intent.getByteArrayExtra(StringDecoder.decode("\u007f}q"));
                if (packedCode == null) {
                    return;
                }
                AppLogger.d(TAG, "DataHandUtils.bytesToHexStr：" + DataHandUtils.bytesToHexStr(packedCode));

                // Each packet byte becomes an Integer so it can be compared against values such as
                // 219 and 16.
                List<Integer> packetCode = DataHandUtils.bytesToArrayList(packedCode);
                // check code sent in 8 bytes starting with DB 10
                if (packetCode.size() == 8 && packetCode.get(0) == 219 && packetCode.get(1) == 16) {
                    AppLogger.d(TAG, StringDecoder.decode("t~u"));

                }
                if (packetCode.size() == 8 && packetCode.get(0) == 219 && packetCode.get(1) == 0) {
                    AppLogger.d(TAG, StringDecoder.decode("t~z"));
                    data6 = packetCode.get(6);
                    data7 = packetCode.get(7);

                }
                // 8-byte header starting with DB 00: byte 3 holds the length of the following payload
                if (packetCode.size() == 8 && packetCode.get(0) == 219 && packetCode.get(1) == 0) {
                    // Example: a header whose byte 3 is 6 expects 6 + 8 = 14 bytes, counting the
                    // header itself, which is appended first.
                    combineSize = packetCode.get(3) + 8;
                    AppLogger.d(TAG, StringDecoder.decode("\u007f}t") + combineSize);
                    combine = true;
                    // A new header starts a new frame, so what an unfinished frame left is dropped.
                    templeBytes = new byte[0];
                }
                if (combine) {
                    byte[] allByte = new byte[templeBytes.length + packedCode.length];
                    System.arraycopy(templeBytes, 0, allByte, 0, templeBytes.length);
                    System.arraycopy(packedCode, 0, allByte, templeBytes.length, packedCode.length);
                    templeBytes = allByte;

                    // An exact length completes the frame, a longer one is dropped, and a shorter
                    // one waits for the next packet.
                    if (allByte.length == combineSize) {


                        List<Integer> packCode = DataHandUtils.bytesToArrayList(allByte);
                        AppLogger.d(TAG, StringDecoder.decode("\u007f}z") + DataHandUtils.bytesToHexStr(allByte));


                        // Only a frame with at least 14 bytes, byte 8 equal to 2 and byte 10 equal
                        // to 6 is read as a reply; byte 13 is its status and status 1 starts the
                        // server delete.
                        if (packCode.size() > 13 && packCode.get(8) == 2 && packCode.get(10) == 6) {
                            if (packCode.get(13) == 0) {
                                AppLogger.d(TAG, StringDecoder.decode("t~{"));
                            } else if (packCode.get(13) == 1) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|u"));
                                doDelete();
                            } else if (packCode.get(13) == 2) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007fsr"));
                            } else if (packCode.get(13) == 3) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007fss"));
                            }
                            // After got command sent an ACK to device
                            commandManager.answer(data6, data7);
                        }
                        // State is reset after a complete frame so the next header starts fresh.
                        combine = false;
                        templeBytes = new byte[0];
                    } else if (allByte.length > combineSize) {
                        combine = false;
                        templeBytes = new byte[0];
                    }
                }
            } else if (StringDecoder.decode("\u007fyr").equals(action)) {
            }
        }
    };

    private void doDelete() {
        // The serial number is read from shared preferences; when empty, a toast is shown and no
        // request is made.
        final String sn = SPUtils.getString(this, StringDecoder.decode("~rp"), StringDecoder.decode("~|z"));

        if (TextUtils.isEmpty(sn)) {
            showToast(R.string.wallet_sn_null);
            return;
        }
        // Deletes on the server the wallet whose id onDelete captured.
        RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this).create(RetrofitApiInterface.class).deleteWallet(id, sn, TellaTroApplication.language).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showToast(t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        AppLogger.d(TAG, json);
                        JSONObject jsonObject = new JSONObject(json);
                        boolean data = jsonObject.has(StringDecoder.decode("~|r"));
                        boolean error = jsonObject.has(StringDecoder.decode("~|s"));
                        // Success goes to the handler as a WALLET message, which reloads the list;
                        // an error reply goes as ERRORBEAN, which shows its message.
                        if (data) {
                            Wallet wallet = (Wallet) new ParseData().parseData(jsonObject, StringDecoder.decode("t}p"));
                            AppLogger.d(TAG, wallet.toString());
                            Message msg = Message.obtain();
                            msg.obj = wallet;
                            msg.what = WALLET;
                            mHandler.sendMessage(msg);
                        } else if (error) {
                            ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(jsonObject);
                            AppLogger.d(TAG, errorBean.toString());
                            Message msg = Message.obtain();
                            msg.obj = errorBean;
                            msg.what = ERRORBEAN;
                            mHandler.sendMessage(msg);
                        }

                    } catch (IOException e) {
                    } catch (JSONException e) {
                    }
                } else {
                    // An unsuccessful HTTP status is only logged.
                    try {
                        AppLogger.d(TAG, response.errorBody().string());
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * The fragment reports back through onPwdNull or onVerifyPassword.
     */
    private void inputPassword() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        InputPasswordFragment.getInstance().show(fragmentManager, StringDecoder.decode("\u007fzp"));
    }

    /**
     * Registers the same two actions that the receiver compares against.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode("\u007fz{"));
        intentFilter.addAction(StringDecoder.decode("\u007fyr"));
        return intentFilter;
    }

    @Override
    public void onPwdNull() {
        showToast(R.string.incroct_password);
    }

    @Override
    public void onVerifyPassword(String inputPassword) {
        // The toast asks the user to confirm on the device; the device's reply later arrives
        // through myWalletReceiver.
        Toast.makeText(this, R.string.pls_confirm, Toast.LENGTH_LONG).show();

        if (deleteWallet) {
            // The password and the serialNumber captured in onDelete go to the device in the
            // delete command.
            commandManager.deletePrivateKey(inputPassword, serialNumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so device packets arriving
        // while paused are not seen.
        registerReceiver(myWalletReceiver, makeGattUpdateIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(myWalletReceiver);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back from another screen reloads page 1 so changes made there are shown.
        startRefresh();
    }

    @OnClick(R.id.manage_wallet_activity_import_wallet_button)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.create_wallet:
                Intent intent = new Intent(this, SelectCryptoActivity.class);
                intent.putExtra(StringDecoder.decode("\u007frq"), 0);
                startActivity(intent);
                break;
            case R.id.manage_wallet_activity_import_wallet_button:
                Intent intent1 = new Intent(this, SelectCryptoActivity.class);
                intent1.putExtra(StringDecoder.decode("\u007frq"), 1);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add menu item opens SelectCryptoActivity with the same extra value 0 as the create
        // case.
        if (item.getItemId() == R.id.dashboard_wallet_add) {
            Intent intent = new Intent(this, SelectCryptoActivity.class);
            intent.putExtra(StringDecoder.decode("\u007frq"), 0);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

}
