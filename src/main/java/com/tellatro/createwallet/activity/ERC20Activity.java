/*
 * Shows a paged, pull-to-refresh list of ERC20 entries for one wallet, and opens a wallet screen
 * for the entry the user picks. onCreate parses a JSON wallet from the launching intent, wires up
 * the list and the refresh view, and starts the first load. request() fetches one page on a
 * Retrofit callback and hands the parsed list, or the error, to mHandler, which merges it into
 * ercBeanList on the main thread. pageIndex is state shared by all of these: a refresh resets it
 * to 1, reaching the footer increments it, a page that fails takes it back, and the handler reads
 * it to decide between replacing the list and appending to it. A search screen started for a
 * result can also choose an entry to open.
 */
package com.tellatro.createwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellatro.TellaTroApplication;
import com.tellatro.AppLogger;
import com.tellatro.R;
import com.tellatro.account.model.Wallet;
import com.tellatro.base.activity.BaseActivity;
import com.tellatro.bean.ErrorBean;
import com.tellatro.createwallet.adapter.ERC20WalletListAdapter;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.transaction.activity.MyWalletActivity;
import com.tellatro.transaction.model.ERC20CoinsResponse;
import com.tellatro.transaction.model.ERC20Data;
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

public class ERC20Activity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final String TAG = ERC20Activity.class.getSimpleName();
    /**
     * Backing list shared with the adapter; the handler changes it in place, and onItemClick reads
     * it by row position, so its order must match the adapter's rows.
     */
    private List<ERC20Data> ercBeanList;
    /**
     * One-based page number sent with each request; the value 1 makes the next result replace the
     * list instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * True from a request until the handler takes its result or its failure; reaching the footer
     * meanwhile asks for no further page.
     */
    private boolean isLoading;
    private int pageSize = 10;
    private String walletId;
    private String coinType;
    @BindView(R.id.listView)
    public ListView listView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Milliseconds the refresh spinner stays visible after a result or an error is handled.
     */
    private static final int DELAY = 1000;
    /**
     * Message.what codes that tell the handler whether msg.obj holds a page of ERC20Data or an
     * ErrorBean.
     */
    private static final int ERCBEAN = 1;
    private static final int ERRORBEAN = 0;
    private ProgressBar progressBar;
    private ERC20WalletListAdapter ercBeanAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erc20);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.erc_activity_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The wallet arrives as a JSON string extra and is parsed with Gson; walletData is used
        // without a null check, so this extra must be present when the screen is launched.
        String wallet = getIntent().getStringExtra(StringDecoder.decode("\u007f~q"));
        Wallet walletData = new Gson().fromJson(wallet, Wallet.class);
        AppLogger.log(TAG, walletData.toString());

        ercBeanList = new ArrayList<>();
        ercBeanAdapter = new ERC20WalletListAdapter(this, ercBeanList);
        listView.setAdapter(ercBeanAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // The footer is added before any data, so its row always sits at position
        // ercBeanList.size(), which onScrollStateChanged relies on.
        setListViewFooter();

        // walletId goes into every page request and is passed to the search screen; coinType only
        // decides whether the search menu is shown.
        walletId = walletData.getId();
        coinType = walletData.getCoinType();

        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        swipeRefreshLayout.setProgressViewOffset(true,
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_start),
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));

        // Shows the spinner and runs the refresh listener, so the first load goes through the same
        // page-1 path as a manual pull.
        startRefresh();
    }

    /**
     * A pull always restarts from the first page, and the handler then clears the old rows before
     * adding the new results.
     */
    public SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = () -> {
        AppLogger.log(TAG, StringDecoder.decode("\u007f\u007f{"));
        pageIndex = 1;
        request();
    };

    /**
     * Bound to the thread that created the activity, so list and adapter changes coming from
     * network results run on the UI thread rather than on the Retrofit callback.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERCBEAN:
                    // msg.arg1 is the page the result was asked for: one asked for before a
                    // refresh is dropped, so it can't replace the refreshed list.
                    if (msg.arg1 != pageIndex) {
                        break;
                    }
                    isLoading = false;
                    List<ERC20Data> erc20WalletList = (List<ERC20Data>) msg.obj;
                    // On page 1 the list is emptied, so a refresh replaces its contents; on later
                    // pages the first returned item is dropped before merging, e.g. a page of ten
                    // adds at most nine, and an empty page past the end adds nothing.
                    if (pageIndex == 1) {
                        ercBeanList.clear();
                        ercBeanAdapter.notifyDataSetChanged();
                    } else if (!erc20WalletList.isEmpty()) {
                        erc20WalletList.remove(0);
                    }
                    // Items already in the list, as judged by ERC20Data.equals, are skipped;
                    // meeting such a duplicate is also what hides the footer spinner.
                    for (ERC20Data erc20Data : erc20WalletList) {
                        if (!ercBeanList.contains(erc20Data)) {
                            ercBeanList.add(erc20Data);
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                    ercBeanAdapter.setData(ercBeanList);

                    // The spinner is hidden only after DELAY, on both the data path and the error
                    // path.
                    mHandler.postDelayed(
                            () -> stopRefresh()
                            , DELAY);
                    break;
                case ERRORBEAN:
                    if (msg.arg1 != pageIndex) {
                        break;
                    }
                    isLoading = false;
                    // The page that failed is asked for again when the footer is next reached.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    ErrorBean errorBean = (ErrorBean) msg.obj;
                    AppLogger.log(TAG, StringDecoder.decode("~}v")
                            + errorBean.toString());
                    // The server's own error message is shown to the user as a short toast.
                    Toast.makeText(ERC20Activity.this, errorBean.getMessage(), Toast.LENGTH_SHORT).show();

                    mHandler.postDelayed(
                            () -> stopRefresh()
                            , DELAY);
                    break;

            }
        }
    };

    /**
     * Builds a client and enqueues an asynchronous fetch for the current walletId, pageIndex,
     * pageSize and app language; any result or failure returns through mHandler, not directly to
     * the list, with the page it was asked for.
     */
    private void request() {
        final int requestedPage = pageIndex;
        isLoading = true;

        RetrofitApiInterface retrofitApiInterface = RetrofitAPIClient.INSTANCE.buildRetrofitClient(
                StringDecoder.decode("~|q"),
                true, ERC20Activity.this
        ).create(RetrofitApiInterface.class);
        Call<ResponseBody> call = retrofitApiInterface.getERC20List(walletId, String.valueOf(pageIndex), String.valueOf(pageSize), TellaTroApplication.language);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is kept as a string and then
                        // parsed into a JSONObject to check which top-level key it has.
                        String json = response.body().string();
                        AppLogger.log(TAG, json);

                        JSONObject resJsonObject = new JSONObject(json);

                        // The key that is present picks the branch: a data payload becomes
                        // ERC20CoinsResponse, an error payload goes through ParseData; a body with
                        // neither key is handled as an error.
                        boolean isERCBean = resJsonObject.has(StringDecoder.decode("~|r"));
                        boolean isErrorBean = resJsonObject.has(StringDecoder.decode("~|s"));

                        if (isERCBean) {
                            ERC20CoinsResponse coinsResponse = new Gson().fromJson(resJsonObject.toString(), ERC20CoinsResponse.class);
                            Message message = Message.obtain();
                            message.obj = coinsResponse.getData();
                            message.what = ERCBEAN;
                            message.arg1 = requestedPage;
                            mHandler.sendMessage(message);
                        } else if (isErrorBean) {
                            ParseData parseData = new ParseData();
                            ErrorBean errorBean = (ErrorBean) parseData.parseErrors(resJsonObject);
                            AppLogger.log(TAG, errorBean.toString());

                            Message message = Message.obtain();
                            message.obj = errorBean;
                            message.what = ERRORBEAN;
                            message.arg1 = requestedPage;
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.obtainMessage(ERRORBEAN, requestedPage, 0, new ErrorBean(null, getString(R.string.error))).sendToTarget();
                        }

                    } else {
                        mHandler.obtainMessage(ERRORBEAN, requestedPage, 0, new ErrorBean(null, response.message())).sendToTarget();
                    }

                } catch (IOException e) {
                    mHandler.obtainMessage(ERRORBEAN, requestedPage, 0, new ErrorBean(null, e.getMessage())).sendToTarget();
                } catch (JSONException e) {
                    mHandler.obtainMessage(ERRORBEAN, requestedPage, 0, new ErrorBean(null, e.getMessage())).sendToTarget();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The failure's message is shown as the handler shows the server's errors, and
                // the handler stops the spinner and takes the page back.
                mHandler.obtainMessage(ERRORBEAN, requestedPage, 0, new ErrorBean(null, t.getMessage())).sendToTarget();
            }
        });

    }

    /**
     * Inflates the footer layout and attaches its progress bar as the list footer, hidden until a
     * next-page load starts.
     */
    private void setListViewFooter() {

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_listview_progressbar, null);
        progressBar = footerView.findViewById(R.id.progressBar);
        listView.addFooterView(progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * post waits until the view is laid out; the listener is then called directly because
     * setRefreshing(true) only shows the spinner and does not fire onRefresh.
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
     * The checks let this delayed call run harmlessly after the view is unbound or when the
     * spinner is already off.
     */
    private void stopRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // For one coin type the menu stays empty; every other type gets the search item, and
        // returning true displays whatever was inflated.
        if (coinType.equals(StringDecoder.decode("\u007f{q"))) {
        } else {
            getMenuInflater().inflate(R.menu.erc20_wallet_search_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.erc20_wallet_search_menu_item) {
            AppLogger.log(TAG, StringDecoder.decode("\u007f~v"));

            Intent intent = new Intent(this, ERC20SearchActivity.class);
            intent.putExtra(StringDecoder.decode("~|v"), walletId);
            // Request code 1010 is matched in onActivityResult to pick up the entry chosen in
            // search.
            startActivityForResult(intent, 1010);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful search result is handled; the chosen parcelable is turned back into
        // JSON and sent to MyWalletActivity under the same key that onItemClick uses.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            AppLogger.log(TAG, StringDecoder.decode("\u007f~r"));
            if (data != null) {

                ERC20Data erc20Bean = data.getParcelableExtra(StringDecoder.decode("~}{"));
                String erc20Wallet = new Gson().toJson(erc20Bean);
                AppLogger.log(TAG, StringDecoder.decode("\u007f~s") + erc20Wallet);

                Intent intent = new Intent(this, MyWalletActivity.class);
                intent.putExtra(StringDecoder.decode("\u007f~p"), erc20Wallet);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Because the footer is an extra row, the last visible position equals ercBeanList.size()
        // only once the footer is on screen; with 10 items the footer is row 10, so stopping there
        // requests page 2 and shows the footer spinner.
        if (!isLoading && scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == ercBeanList.size()) {
            AppLogger.log(TAG, StringDecoder.decode("\u007f~w"));

            pageIndex++;
            progressBar.setVisibility(View.VISIBLE);
            request();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (listView.getChildAt(0) != null) {
            // Pull-to-refresh is enabled only while the first row is fully at the top, so a
            // downward swipe further into the list scrolls it instead of refreshing.
            swipeRefreshLayout.setEnabled(listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row position is used directly as an index into ercBeanList, and the selected entry
        // is sent as JSON; the footer row, at ercBeanList.size(), holds no entry.
        if (position == ercBeanList.size()) {
            return;
        }
        String erc20Wallet = new Gson().toJson(ercBeanList.get(position));
        Intent intent = new Intent(this, MyWalletActivity.class);
        intent.putExtra(StringDecoder.decode("\u007f~p"), erc20Wallet);
        startActivity(intent);
    }
}
