/*
 * Shows the user's saved addresses a page at a time from the server and lets the user add, edit,
 * delete or, when opened with a coin type, pick one. The Retrofit callbacks parse the JSON body
 * and post a Message to mHandler, which updates addressBeanList, the adapter, the refresh spinner,
 * the footer progress bar and the add controls. pageIndex is shared state: pull-to-refresh and
 * startRefresh set it to 1 so the next list result replaces the rows, and scrolling onto the
 * footer raises it so the result is appended. A confirmed delete and a return to the screen both
 * end in startRefresh.
 */
package com.tellatro.account.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.account.adapter.ManageAddressListAdapter;
import com.tellatro.account.model.AddressBean;
import com.tellatro.base.activity.BaseActivity;
import com.tellatro.bean.ErrorBean;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 地址管理界面
 */

public class ManageAddressActivity extends BaseActivity implements
        ManageAddressListAdapter.AddressHandleListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Set by ManageAddressActivity_ViewBinding when ButterKnife.bind runs in onCreate, and set
     * back to null by its unbind.
     */
    @BindView(R.id.listView)
    public ListView listView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.manage_address_activity_add_address_button)
    public AppCompatButton addAddressButton;

    /**
     * Set in onCreateOptionsMenu; the ADDRESSBEANLIST branch of mHandler reads it, so the menu
     * must exist before the first list result is handled.
     */
    private Menu menu;
    /**
     * One list instance, created in onCreate and handed to the adapter, then changed in place; it
     * is never reassigned.
     */
    private List<AddressBean> addressBeanList;
    /**
     * 1-based page sent by request(); the value 1 makes the handler replace the list, and any
     * higher value makes it append.
     */
    private int pageIndex = 1;
    /**
     * Rows per page sent to getAddresses as a string, together with pageIndex.
     */
    private int pageSize = 10;
    /**
     * Footer row made visible while the next page loads and hidden again whenever a list or error
     * message is handled.
     */
    private ProgressBar progressBar;
    private ManageAddressListAdapter addressManagerAdapter;

    private static final String TAG = ManageAddressActivity.class.getSimpleName();
    /**
     * Coin type read from the launching intent; it is sent as a getAddresses argument, and when it
     * is non-empty, tapping a row returns that address as the activity result.
     */
    private String coinType;

    /**
     * Message.what codes handled by mHandler.
     */
    private static final int ERRORBEAN = 0;
    private static final int ADDRESSBEANLIST = 1;
    private static final int ADDRESSBEAN = 2;
    /**
     * Milliseconds mHandler waits before hiding the pull-to-refresh spinner.
     */
    private static final int DELAY = 1000;

    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定布局
        setContentView(R.layout.activity_address_manage);
        //绑定Butterknife
        ButterKnife.bind(this);
        //设置Toolbar
        Toolbar mToolbar = findViewById(R.id.manage_address_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        mToolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Created in onCreate on the main thread, so handleMessage runs there and may change views
        // and the shared list.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ERRORBEAN: {
                        ErrorBean error = (ErrorBean) msg.obj;
                        AppLogger.debug(TAG, StringDecoder.decode("~}v") + error.toString());
                        Toast.makeText(ManageAddressActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        // The spinner is hidden after DELAY through postDelayed, and the footer
                        // bar is hidden at once.
                        mHandler.postDelayed(() -> stopRefresh(), DELAY);
                        progressBar.setVisibility(View.GONE);
                        break;
                    }
                    //获取所有地址的返回
                    case ADDRESSBEANLIST: {
                        // A page past pageIndex was asked for before a refresh reset it, so it is not shown.
                        if (msg.arg1 > pageIndex) {
                            break;
                        }
                        // A page-1 result is a fresh load, so the old rows are cleared first; with
                        // 10 rows shown, a refresh that returns 10 leaves 10 rows, not 20.
                        if (pageIndex == 1) {
                            addressBeanList.clear();
                            addressManagerAdapter.notifyDataSetChanged();
                        }
                        List<AddressBean> addressBeans = (List<AddressBean>) msg.obj;
                        // Later pages append: after page 1 with 10 rows, a page 2 of 4 rows gives
                        // 14.
                        addressBeanList.addAll(addressBeans);
                        AppLogger.debug(TAG, StringDecoder.decode("t|u") +
                                addressBeanList.toString());
                        addressManagerAdapter.setData(addressBeanList);
                        mHandler.postDelayed(() -> stopRefresh(), DELAY);
                        //隐藏加载进度条
                        progressBar.setVisibility(View.GONE);
                        // An empty list shows the large add button and hides the toolbar add item;
                        // one or more rows swap them.
                        if (addressBeanList.size() > 0) {
                            addAddressButton.setVisibility(View.GONE);
                            menu.findItem(R.id.dashboard_wallet_add).setVisible(true);
                        } else {
                            addAddressButton.setVisibility(View.VISIBLE);
                            menu.findItem(R.id.dashboard_wallet_add).setVisible(false);
                        }
                        break;
                    }
                    case ADDRESSBEAN: {
                        // A successful delete is followed by startRefresh, which reloads from page
                        // 1, so the deleted row is gone from the new list.
                        AddressBean addressBean = (AddressBean) msg.obj;
                        AppLogger.debug(TAG, StringDecoder.decode("t|t") + addressBean.toString());
                        startRefresh();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // The list exists before the adapter is built so that both refer to the same instance.
        addressBeanList = new ArrayList<>();
        addressManagerAdapter = new ManageAddressListAdapter(this, addressBeanList);
        listView.setAdapter(addressManagerAdapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        setListViewFooter();
        addressManagerAdapter.setAddressHandleListener(this);
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        swipeRefreshLayout.setProgressViewOffset(true,
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_start),
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));
        Intent intent = getIntent();
        // May be null when the extra is missing; the same key is used by onModify to pass a row's
        // coin type on.
        coinType = intent.getStringExtra(StringDecoder.decode("~}t"));
        if (coinType != null) {
            if (coinType.equals(StringDecoder.decode("~rw"))) {
                coinType = StringDecoder.decode("~rw");
            } else if (coinType.equals(StringDecoder.decode("\u007f{p"))) {
                coinType = StringDecoder.decode("\u007f{p");
            } else if (coinType.equals(StringDecoder.decode("\u007f{q"))) {
                coinType = StringDecoder.decode("\u007f{q");
            } else if (coinType.equals(StringDecoder.decode("\u007f{v"))) {
                coinType = StringDecoder.decode("\u007f{v");
            }
        }
        // First load; startRefresh posts it so it runs after the layout is attached.
        startRefresh();
    }

    /**
     * Called through the debouncing click listener set up in ManageAddressActivity_ViewBinding.
     */
    @OnClick(R.id.manage_address_activity_add_address_button)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.manage_address_activity_add_address_button:
                startActivity(new Intent(this, NewAddressActivity.class));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that mHandler can show or hide the add item after each list result.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.dashboard_wallet_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.dashboard_wallet_add) {
            //进入添加地址
            Intent intent = new Intent(this, NewAddressActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    //添加列表底部   加载更多
    private void setListViewFooter() {
        // Only the ProgressBar is added as the footer, and it sits at adapter position
        // addressBeanList.size(), one past the last address row.
        View view = LayoutInflater.from(this).inflate(R.layout.footer_listview_progressbar, null);
        progressBar = view.findViewById(R.id.progressBar);
        listView.addFooterView(progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onModify(int position) {
        AppLogger.debug(TAG, StringDecoder.decode("t~q"));
        // The row's id, coin type and whole bean are all passed to NewAddressActivity under
        // separate extra keys.
        String addressId = addressBeanList.get(position).getId();
        String addressCoinType = addressBeanList.get(position).getCoinType();
        Intent intent = new Intent(this, NewAddressActivity.class);
        intent.putExtra(StringDecoder.decode("xsu"), addressId);
        intent.putExtra(StringDecoder.decode("~}t"), addressCoinType);
        AddressBean addressBean = addressBeanList.get(position);
        intent.putExtra(StringDecoder.decode("t~p"), addressBean);
        startActivity(intent);
    }

    @Override
    public void onDelete(final int position) {
        AppLogger.debug(TAG, StringDecoder.decode("t~s"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sure_del);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        // The id is read when the user confirms, using the position captured when the dialog
        // opened.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            final String id = addressBeanList.get(position).getId();
            // 删除地址
            RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true,this)
                    .create(RetrofitApiInterface.class)
                    .deleteAddress(id, TellaTroApplication.language)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            showToast(t.getMessage());
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only successful HTTP responses are parsed; a body with neither the
                            // success nor the error key sends no message.
                            if (response.isSuccessful()) {
                                try {
                                    String responseData = response.body().string();
                                    AppLogger.debug(TAG, responseData);
                                    JSONObject object = new JSONObject(responseData);
                                    // The body is sorted by which top-level key it has, and the
                                    // success key is checked first.
                                    boolean success = object.has(StringDecoder.decode("~|r"));
                                    boolean error = object.has(StringDecoder.decode("~|s"));
                                    Message message = null;
                                    // A success message makes mHandler call startRefresh, which
                                    // reloads from page 1.
                                    if (success) {
                                        AddressBean addressBean = (AddressBean) new ParseData().parseData(object, StringDecoder.decode("t~t"));
                                        AppLogger.debug(TAG, addressBean.toString());
                                        message = Message.obtain();
                                        message.obj = addressBean;
                                        message.what = ADDRESSBEAN;
                                        mHandler.sendMessage(message);
                                        if (pageIndex == 1) {
                                            addressBeanList.clear();
                                            addressManagerAdapter.notifyDataSetChanged();
                                        }
                                    } else if (error) {
                                        ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(object);
                                        AppLogger.debug(TAG, errorBean.toString());
                                        message = Message.obtain();
                                        message.obj = errorBean;
                                        message.what = ERRORBEAN;
                                        mHandler.sendMessage(message);
                                    }
                                } catch (IOException | JSONException e) {
                                }
                            }
                        }
                    });
        });
        builder.create().show();
    }

    /**
     * Shared by the swipe gesture and startRefresh; resetting pageIndex makes the coming result
     * replace the rows.
     */
    public SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = () -> {
        AppLogger.debug(TAG, StringDecoder.decode("\u007f\u007f{"));
        pageIndex = 1;
        request();
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is at position addressBeanList.size(), so the next page is requested when
        // scrolling stops with the footer as the last visible item; with 10 rows at 0–9, the
        // footer is at 10.
        if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() ==
                addressBeanList.size()) {
            progressBar.setVisibility(View.VISIBLE);
            AppLogger.debug(TAG, StringDecoder.decode("\u007f~w"));
            pageIndex++;
            request();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is enabled only when the first row is at the very top, so a downward
        // swipe in mid-list scrolls instead of refreshing; with no child views the enabled state
        // is left unchanged.
        if (listView.getChildAt(0) != null) {
            swipeRefreshLayout.setEnabled(listView.getFirstVisiblePosition() == 0 &&
                    listView.getChildAt(0).getTop() == 0);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads from page 1 whenever the activity comes back, for example after
        // NewAddressActivity adds or edits an address.
        startRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a row only happens when a coin type was passed in; the bean is returned under
        // the same extra key that onModify uses. The footer, one past the last row, picks nothing.
        if (TextUtils.isEmpty(coinType) || position >= addressBeanList.size()) {
        } else {
            AddressBean addressBean = addressBeanList.get(position);
            Intent intent = new Intent(this, NewAddressActivity.class);
            intent.putExtra(StringDecoder.decode("t~p"), addressBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * setRefreshing(true) does not call the listener, so the spinner is shown and onRefresh is
     * called by hand; post defers both until the view is ready.
     */
    private void startRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            });
        }
    }

    /**
     * 主动关闭下拉刷新动画
     */
    private void stopRefresh() {
        // Safe to call more than once, because it acts only while the spinner is showing.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 获取地址列表
     */
    private void request() {
        // Sends the current pageIndex and pageSize, so the page loaded depends on which caller set
        // pageIndex last; the result carries that page, so the handler can tell a stale one.
        final int page = pageIndex;
        RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this)
                .create(RetrofitApiInterface.class)
                .getAddresses(String.valueOf(pageIndex), String.valueOf(pageSize), coinType,
                        TellaTroApplication.language)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        showToast(t.getMessage());
                        loadFailed();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String responseData = response.body().string();
                                AppLogger.debug(TAG, responseData);
                                JSONObject object = new JSONObject(responseData);
                                boolean success = object.has(StringDecoder.decode("~|r"));
                                boolean error = object.has(StringDecoder.decode("~|s"));
                                Message message = null;
                                if (success) {
                                    // parseData returns a List of AddressBean for this key, and
                                    // the handler then merges it into the shown rows.
                                    List<AddressBean> addressBeans = (List<AddressBean>) new ParseData().parseData(object,
                                            StringDecoder.decode("tsv"));
                                    AppLogger.debug(TAG, addressBeans.toString());
                                    message = Message.obtain();
                                    message.obj = addressBeans;
                                    message.what = ADDRESSBEANLIST;
                                    message.arg1 = page;
                                    mHandler.sendMessage(message);
                                } else if (error) {
                                    ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(object);
                                    AppLogger.debug(TAG, errorBean.toString());
                                    message = Message.obtain();
                                    message.obj = errorBean;
                                    message.what = ERRORBEAN;
                                    mHandler.sendMessage(message);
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

    /**
     * A list load that failed stops both progress views and gives back the page that
     * onScrollStateChanged counted, so the next scroll asks for it again.
     */
    private void loadFailed() {
        stopRefresh();
        progressBar.setVisibility(View.GONE);
        if (pageIndex > 1) {
            pageIndex--;
        }
    }
}
