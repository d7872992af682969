/*
 * Shows one wallet's balance, a balance-history line chart and a paged transaction list. onCreate
 * reads the wallet or token JSON from the intent, marks whether the coin is a token, then sets up
 * the toolbar, icon, list and chart and starts the wallet-detail request. startRefresh fires the
 * swipe listener, which resets pageIndex to 1 and requests the first page of transactions. Both
 * Retrofit callbacks parse the JSON and post a Message to mHandler, which alone updates the views.
 * Transaction pages either replace or extend transactionList depending on pageIndex, and the
 * detail reply fills the balance texts, stores decimalNumber and serialNumber, and draws the chart
 * through setData.
 */
package com.tellatro.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.base.activity.BaseActivity;
import com.tellatro.bean.BalanceBean;
import com.tellatro.bean.ErrorBean;
import com.tellatro.customview.GlideApp;
import com.tellatro.dashboard.model.walletListResponse.Wallet;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.settings.utils.CurrencyUtils;
import com.tellatro.transaction.adapter.TransactionListAdapter;
import com.tellatro.transaction.model.ERC20Data;
import com.tellatro.transaction.model.Transaction;
import com.tellatro.transaction.model.WalletDetailBean;
import com.tellatro.transaction.model.WalletDetailERC20;
import com.tellatro.utils.SPUtils;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own list click listener and scroll listener, so the list drives both detail
 * navigation and paging.
 */
public class MyWalletActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {


    @BindView(R.id.my_wallet_activity_coin_type_balance_textView)
    public AppCompatTextView balanceCoinTextView;
    @BindView(R.id.my_wallet_activity_toolbar_title_textView)
    public TextView toolbarTitleTextView;
    @BindView(R.id.my_wallet_activity_balance_coin_textView)
    public AppCompatTextView totalBalanceTextView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.listView)
    public ListView listView;
    @BindView(R.id.my_wallet_activity_coin_type_icon_imageView)
    public AppCompatImageView coinTypeImageView;
    @BindView(R.id.my_wallet_activity_coin_type_textView)
    public AppCompatTextView coinTypeTextView;
    @BindView(R.id.my_wallet_activity_line_chart)
    public LineChart lineChart;
    /**
     * Mirrors whether startRefresh has shown the spinner; stopRefresh clears it so a later
     * startRefresh can run again.
     */
    private boolean isRefreshing;
    private static final String TAG = MyWalletActivity.class.getSimpleName();
    /**
     * The what codes for mHandler messages; each code decides the cast applied to msg.obj in
     * handleMessage.
     */
    private static final int ERRORBEAN = 0;
    private static final int TRANSACTIONLIST = 1;
    private static final int WALLETDETAIL_ERC20 = 2;
    private static final int WALLETDETAIL = 3;
    private List<Transaction> transactionList;
    private TransactionListAdapter transactionAdapter;
    /**
     * One-based page number sent with each transaction request; page 1 means the list is replaced,
     * any higher page means it is appended to.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String wallet;
    private String erc;
    private String walletId;
    private String coinType;
    /**
     * Held as a string from the detail reply and used by setData as a power of ten to scale raw
     * balances, so it must be set before setData runs.
     */
    private String decimalNumber;
    private String coinTypeIcon;
    /**
     * Set only when a detail reply arrives and passed on by the transfer button; until then it is
     * null.
     */
    private String serialNumber;
    private ProgressBar progressBar;
    /**
     * Milliseconds the spinner stays up after a handled reply, so a fast response does not make it
     * flash.
     */
    private static final int DELAY = 1000;
    // true for token wallets that are neither of the two native coin types
    private boolean ERC20;

    /**
     * Created with the activity, so the no-argument Handler binds to the main looper and every
     * view update below runs on the UI thread whatever thread posted the message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERRORBEAN:
                    ErrorBean errorBean = (ErrorBean) msg.obj;
                    // Errors hide the footer bar at once but stop the spinner only after DELAY,
                    // the same as a successful page.
                    mHandler.postDelayed(() -> stopRefresh(), DELAY);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MyWalletActivity.this, errorBean.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                case TRANSACTIONLIST:
                    // A refresh after three pages were loaded sets pageIndex to 1, so the 30 old
                    // rows are dropped here before the fresh 10 are added.
                    if (pageIndex == 1) {
                        transactionList.clear();
                        transactionAdapter.notifyDataSetChanged();
                    }
                    List<Transaction> transactions = (List<Transaction>) msg.obj;
                    transactionList.addAll(transactions);
                    AppLogger.log(TAG, StringDecoder.decode("}zzz") + transactionList.toString());
                    // The adapter is handed the same list instance it was built with, now holding
                    // every page loaded so far.
                    transactionAdapter.setData(transactionList);
                    progressBar.setVisibility(View.GONE);
                    mHandler.postDelayed(() -> stopRefresh(), DELAY);
                    break;
                case WALLETDETAIL_ERC20:
                    WalletDetailERC20 walletDetailERC20 = (WalletDetailERC20) msg.obj;
                    AppLogger.log(TAG, walletDetailERC20.toString());
                    serialNumber = walletDetailERC20.getSerialNumber();
                    String balance = walletDetailERC20.getBalanceCoin();
                    String balanceFmt = walletDetailERC20.getBalanceFmt();
                    decimalNumber = walletDetailERC20.getDecimalNumber();
                    // Token balances show coinType as received, while the native branch below
                    // uppercases it.
                    balanceCoinTextView.setText(balance + coinType);
                    // Only two stored currency values are matched; for any other value
                    // totalBalanceTextView keeps whatever text it had before.
                    String currencyFromSP = SPUtils.getString(MyWalletActivity.this, StringDecoder.decode("xs{"), CurrencyUtils.INSTANCE.getCURRENCY_USD());
                    String cnyStr = StringDecoder.decode("z~z");
                    String usdStr = StringDecoder.decode("zrz");
                    if (cnyStr.equals(currencyFromSP)) {
                        totalBalanceTextView.setText(getString(R.string.money_unit_cny, balanceFmt));
                    } else if (usdStr.equals(currencyFromSP)) {
                        totalBalanceTextView.setText(getString(R.string.money_unit_usd, balanceFmt));
                    }
                    // The list is handed to setData, which reverses it in place.
                    List<BalanceBean> balanceBeanList1 = walletDetailERC20.getBalanceBeans();
                    AppLogger.log(TAG, StringDecoder.decode("}zzy") + balanceBeanList1.toString());
                    setData(balanceBeanList1);
                    break;
                case WALLETDETAIL:
                    WalletDetailBean walletDetailBean = (WalletDetailBean) msg.obj;
                    AppLogger.log(TAG, walletDetailBean.toString());
                    serialNumber = walletDetailBean.getSerialNumber();
                    String balance1 = walletDetailBean.getBalanceCoin();
                    String balance1fmt = walletDetailBean.getBalanceFmt();
                    decimalNumber = walletDetailBean.getDecimalNumber();
                    balanceCoinTextView.setText(balance1 + coinType.toUpperCase());
                    // Here the default is the same decoded value tested in the second branch, so
                    // with no stored preference the USD-unit string is used.
                    String currencyFromSP1 = SPUtils.getString(MyWalletActivity.this, StringDecoder.decode("xs{"), StringDecoder.decode("zrz"));
                    String cnyStr1 = StringDecoder.decode("z~z");
                    String usdStr1 = StringDecoder.decode("zrz");
                    if (cnyStr1.equals(currencyFromSP1)) {
                        totalBalanceTextView.setText(getString(R.string.money_unit_cny, balance1fmt));
                    } else if (usdStr1.equals(currencyFromSP1)) {
                        totalBalanceTextView.setText(getString(R.string.money_unit_usd, balance1fmt));
                    }
                    List<BalanceBean> balanceBeanList2 = walletDetailBean.getBalanceBeans();
                    setData(balanceBeanList2);
                    break;
                default:
            }

        }
    };

    /**
     * Used both by a user pull and by startRefresh; either way it always restarts paging from the
     * first page.
     */
    public SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = () -> {
        AppLogger.log(TAG, StringDecoder.decode("\u007f\u007f{"));
        pageIndex = 1;
        request();
    };

    /**
     * Builds a new Retrofit client on each call and asks for page pageIndex of pageSize rows, both
     * sent as strings. A body carrying the data key becomes a TRANSACTIONLIST message and one
     * carrying the errors key becomes an ERRORBEAN message; a body with neither key posts nothing.
     */
    private void request() {
        RetrofitApiInterface retrofitApiInterface = RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this).create(RetrofitApiInterface.class);
        retrofitApiInterface.getTransactions(walletId, coinType, String.valueOf(pageIndex), String.valueOf(pageSize), TellaTroApplication.language).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogger.log(TAG, StringDecoder.decode("}ztx"));
                showToast(t.getMessage());
                loadFailed();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // An OkHttp body can be read only once, so it is kept in bodyStr for both
                        // the log and the JSON parse.
                        String bodyStr = response.body().string();
                        AppLogger.log(TAG, bodyStr);
                        JSONObject object = new JSONObject(bodyStr);
                        boolean hasData = object.has(StringDecoder.decode("~|r"));
                        boolean hasErrors = object.has(StringDecoder.decode("~|s"));
                        // The data key wins when a body has both keys, so errors are reported only
                        // when no data is present.
                        if (hasData) {
                            List<Transaction> t = (List<Transaction>) new ParseData().parseData(object, StringDecoder.decode("}{zy"));
                            AppLogger.log(TAG, t.toString());
                            Message msg = Message.obtain();
                            msg.obj = t;
                            msg.what = TRANSACTIONLIST;
                            mHandler.sendMessage(msg);
                        } else if (hasErrors) {
                            ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(object);
                            Message msg = Message.obtain();
                            msg.obj = errorBean;
                            msg.what = ERRORBEAN;
                            mHandler.sendMessage(msg);
                        }
                    } catch (IOException | JSONException e) {
                        showToast(R.string.error);
                        loadFailed();
                    }
                } else {
                    // A non-2xx status stops the spinner right away, with no DELAY as in the
                    // handler path.
                    AppLogger.log(TAG, StringDecoder.decode("}zty"));
                    showToast(StringDecoder.decode("}ztz"));
                    loadFailed();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.bind(this);
        // Must be attached before startRefresh, which calls this same listener directly.
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        swipeRefreshLayout.setProgressViewOffset(false, getResources().getDimensionPixelSize(R.dimen.refresher_offset_start),
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));
        Intent intent = getIntent();
        wallet = intent.getStringExtra(StringDecoder.decode("\u007f~q"));
        // The extra holds a JSON wallet that Gson maps to Wallet, so its id, coin type and icon
        // fill the shared fields.
        if (wallet != null) {
            AppLogger.log(TAG, StringDecoder.decode("}zu}") + wallet);
            Wallet walletBean = new Gson().fromJson(wallet, Wallet.class);
            walletId = String.valueOf(walletBean.getId());
            coinType = walletBean.getCoinType();
            coinTypeIcon = walletBean.getCoinIcon().toString();
        }
        // Read after the wallet extra, so when both are present the token's id, type and icon
        // overwrite the wallet's.
        erc = intent.getStringExtra(StringDecoder.decode("\u007f~p"));
        if (erc != null) {
            AppLogger.log(TAG, StringDecoder.decode("}zu~") + erc);
            ERC20Data erc20Data = new Gson().fromJson(erc, ERC20Data.class);
            walletId = erc20Data.getWalletId();
            coinType = erc20Data.getCoinType();
            coinTypeIcon = erc20Data.getIcon();
        }
        // At least one of the two extras must be present, or coinType is still null here. The flag
        // later picks which parser and which handler case the detail reply uses.
        if (!coinType.equals(StringDecoder.decode("\u007f{p")) && !coinType.equals(StringDecoder.decode("\u007f{q"))) {
            ERC20 = true;
        }
        // Appends a decoded suffix to coinType for the toolbar title; the built-in title is turned
        // off below so only this TextView shows.
        String transactionHistoryText = coinType + StringDecoder.decode("trw");
        Toolbar toolbar = findViewById(R.id.my_wallet_activity_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbarTitleTextView.setText(transactionHistoryText);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Three known coin types load fixed images, one of them a local drawable; any other type
        // loads the icon taken from the extra.
        if (coinType.equals(StringDecoder.decode("\u007f{p"))) {
            GlideApp.with(this).load(StringDecoder.decode("\u007frw")).into(coinTypeImageView);
        } else if (coinType.equals(StringDecoder.decode("\u007f{q"))) {
            GlideApp.with(this).load(R.drawable.ic_telnenor).into(coinTypeImageView);
        } else if (coinType.equals(StringDecoder.decode("~rw"))) {
            GlideApp.with(this).load(StringDecoder.decode("\u007fru")).into(coinTypeImageView);
        } else {
            GlideApp.with(this).load(coinTypeIcon).into(coinTypeImageView);
        }

        coinTypeTextView.setText(coinType);

        // The adapter and the handler share this one list, so later changes only need a notify or
        // setData, not a new adapter.
        transactionList = new ArrayList<>();
        transactionAdapter = new TransactionListAdapter(this, transactionList);
        listView.setAdapter(transactionAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Adds one progress-bar row after the transactions, which is why onItemClick rejects
        // positions at or past the list size.
        setListViewFooter();
        AppLogger.log(TAG, StringDecoder.decode("\u007f{{") + coinType +
                StringDecoder.decode("}zu\u007f") + walletId);
        RetrofitApiInterface retrofitApiInterface = RetrofitAPIClient.INSTANCE.buildRetrofitClient(StringDecoder.decode("~|q"), true, this).create(RetrofitApiInterface.class);
        // Runs apart from the transaction request; the two replies can arrive in either order
        // because they update different views.
        retrofitApiInterface.getWalletDetail(coinType, walletId, TellaTroApplication.language).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogger.log(TAG, StringDecoder.decode("}zz{"));
                showToast(t.getMessage());
                stopRefresh();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body;
                if (response.isSuccessful()) {
                    try {
                        body = response.body().string();
                        AppLogger.log(TAG, body);
                        JSONObject object = new JSONObject(body);
                        boolean hasData = object.has(StringDecoder.decode("~|r"));
                        boolean hasErrors = object.has(StringDecoder.decode("~|s"));
                        if (hasData) {
                            Message msg = Message.obtain();
                            // A token wallet parses into WalletDetailERC20, any other into
                            // WalletDetailBean, and the what code tells the handler which one to
                            // cast.
                            if (ERC20) {
                                WalletDetailERC20 walletDetailERC20 = (WalletDetailERC20) new ParseData().parseData(object, StringDecoder.decode("}{z}"));
                                msg.obj = walletDetailERC20;
                                msg.what = WALLETDETAIL_ERC20;
                            } else {
                                WalletDetailBean walletDetailBean = (WalletDetailBean) new ParseData().parseData(object, StringDecoder.decode("}{zx"));
                                msg.obj = walletDetailBean;
                                msg.what = WALLETDETAIL;
                            }
                            mHandler.sendMessage(msg);
                        }
                    } catch (IOException | JSONException e) {
                        showToast(R.string.error);
                    }
                } else {
                    // Shows the HTTP status message; the error body is read only so it can be
                    // logged.
                    showToast(response.message());
                    stopRefresh();
                    try {
                        body = response.errorBody().string();
                        AppLogger.log(TAG, body);
                    } catch (IOException e) {

                    }
                }
            }
        });
        // The refresh is posted to the swipe layout, so the first transaction page is requested
        // after onCreate returns, not right here.
        startRefresh();
        // Applies the shared styling first; the lines after it then set this chart's offset, grid
        // lines, label count and granularity.
        setup(lineChart);
        lineChart.setExtraBottomOffset(5f);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setLabelCount(5);
        lineChart.getXAxis().setGranularity(1f);
        lineChart.getDescription().setEnabled(false);
    }

    /**
     * Draws the balance history with one point per BalanceBean, using the list index as x. An
     * empty list returns at once and leaves any earlier chart in place.
     */
    private void setData(List<BalanceBean> balanceBeanList) {
        if (balanceBeanList.size() == 0) {
            return;
        }
        // Reversed in place, so the x index counts from the far end of the server's order; the
        // formatter below reads this same reversed list.
        Collections.reverse(balanceBeanList);
        final List<BalanceBean> balanceBeans = balanceBeanList;
        // Maps an x value back to its bean's date; values outside 0 to size minus 1 get a decoded
        // fallback label.
        ValueFormatter xAxisFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value >= 0 && value < balanceBeans.size())
                    return balanceBeans.get((int) value).getDate();
                else
                    return StringDecoder.decode("~|z");
            }
        };
        lineChart.getXAxis().setValueFormatter(xAxisFormatter);
        // Pins the y axis at zero so the filled area always starts from the bottom.
        lineChart.getAxisLeft().setAxisMinimum(0f);

        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < balanceBeanList.size(); i++) {
            String b = balanceBeanList.get(i).getBalance();
            // Raw balances are integers in the smallest unit: b of 1500000 with decimalNumber 6
            // divides by 10^6 to give 1.5.
            BigDecimal c = new BigDecimal(10).pow(Integer.parseInt(decimalNumber));
            // Dividing by a power of ten always gives a terminating decimal, so divide without a
            // rounding mode cannot throw here.
            float balance = new BigDecimal(b).divide(c).floatValue();
            values.add(new Entry(i, balance));
        }

        // If the chart already holds a data set, only its values are swapped, which keeps the
        // styling set when it was first built.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

            if (values.size() > 0) {
                LineDataSet set1 = new LineDataSet(values, StringDecoder.decode("~|z"));
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setDrawCircleHole(false);
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
                set1.setDrawFilled(true);
                // A color resource is loaded as a Drawable so it can fill the area under the line.
                Drawable drawable = ContextCompat.getDrawable(this, R.color.yellow_text_color);
                set1.setFillDrawable(drawable);
                dataSets.add(set1);
            }

            LineData data = new LineData(dataSets);
            // The left axis is hidden completely, so the values are read only from the shape of
            // the line.
            lineChart.getAxisLeft().setDrawLabels(false);
            lineChart.getAxisLeft().setEnabled(false);
            lineChart.setData(data);
            lineChart.animateY(750);
        }
    }

    /**
     * Inflates without a parent, which is what the lint suppression covers, then adds only the
     * inner ProgressBar as the footer row. The bar starts invisible and is shown when a further
     * page is requested.
     */
    @SuppressLint("InflateParams")
    private void setListViewFooter() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View footerView = inflater.inflate(R.layout.footer_listview_progressbar, null);
        progressBar = footerView.findViewById(R.id.progressBar);
        listView.addFooterView(progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared chart styling: no touch, legend or description, a bottom x axis in the exo_2 font at
     * size 8, and no right y axis.
     */
    private void setup(Chart<?> chart) {
        // no description text
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);

        if (chart instanceof BarLineChartBase) {
            BarLineChartBase barLineChartBase = (BarLineChartBase) chart;

            // disable grid background
            barLineChartBase.setDrawGridBackground(false);

            // enable scaling and dragging
            barLineChartBase.setDragEnabled(true);
            barLineChartBase.setScaleEnabled(true);

            // With pinch zoom off, the x and y axes scale apart rather than together.
            barLineChartBase.setPinchZoom(false);

            XAxis xAxis;
            {   // // X-Axis Style // //
                xAxis = barLineChartBase.getXAxis();
                xAxis.setTypeface(ResourcesCompat.getFont(this, R.font.exo_2));
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextSize(8);
            }

            YAxis yAxis;
            {   // disable right y-axis
                yAxis = barLineChartBase.getAxisRight();
                yAxis.setEnabled(false);
            }
        }
    }

    /**
     * Sends the tapped transaction as Gson JSON, along with walletId and coinType, to the detail
     * screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the footer row has no transaction behind it
        if (position >= transactionList.size()) {
            return;
        }
        Transaction transaction = transactionList.get(position);
        String transactionStr = new Gson().toJson(transaction);
        Intent intent = new Intent(this, TransactionDetailActivity.class);
        intent.putExtra(StringDecoder.decode("}zt\u007f"), transactionStr);
        intent.putExtra(StringDecoder.decode("~|v"), walletId);
        intent.putExtra(StringDecoder.decode("~}t"), coinType);
        startActivity(intent);
    }

    /**
     * setRefreshing(true) alone does not call onRefresh, so the listener is invoked by hand to
     * start loading page 1.
     */
    public void startRefresh() {
        if (swipeRefreshLayout != null && !isRefreshing) {
            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
                isRefreshing = true;
            });
        }
    }

    /**
     * Does nothing unless the spinner is showing, so the several paths that call it after one
     * request cannot interfere with each other.
     */
    private void stopRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    // A page load that failed stops both progress views and gives back the page a scroll counted.
    private void loadFailed() {
        stopRefresh();
        progressBar.setVisibility(View.GONE);
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * Coming back to the screen reloads only the first transaction page; the wallet detail and
     * chart are not requested again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        startRefresh();
    }

    /**
     * Both buttons open TransactionActivity with whichever wallet or token extras this screen
     * received; a decoded key carries 1 for receive and 0 for transfer.
     */
    @OnClick({R.id.my_wallet_activity_receive_button, R.id.my_wallet_activity_transfer_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_wallet_activity_receive_button:
                Intent receiveIntent = new Intent(this, TransactionActivity.class);
                if (wallet != null) {
                    receiveIntent.putExtra(StringDecoder.decode("\u007f~q"), wallet);
                }
                if (erc != null) {
                    receiveIntent.putExtra(StringDecoder.decode("\u007f~p"), erc);
                }
                receiveIntent.putExtra(StringDecoder.decode("}zt{"), 1);
                startActivity(receiveIntent);
                break;
            case R.id.my_wallet_activity_transfer_button:
                Intent transferIntent = new Intent(this, TransactionActivity.class);
                if (wallet != null) {
                    transferIntent.putExtra(StringDecoder.decode("\u007f~q"), wallet);
                }
                if (erc != null) {
                    transferIntent.putExtra(StringDecoder.decode("\u007f~p"), erc);
                }
                transferIntent.putExtra(StringDecoder.decode("}zt{"), 0);
                // Only transfer passes serialNumber, which stays null if the detail reply has not
                // yet arrived.
                transferIntent.putExtra(StringDecoder.decode("~s{"), serialNumber);
                startActivity(transferIntent);
                break;
            default:
        }
    }

    // pull-to-refresh is only enabled while the list is scrolled to the very top
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When the list has no rows, getChildAt(0) is null and the swipe layout keeps its current
        // enabled state.
        if (listView.getChildAt(0) != null) {
            swipeRefreshLayout.setEnabled(listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
        }
    }

    // loads the next page once scrolling stops at the end of the list
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only once scrolling stops, so a fling triggers at most one request per
        // stop.
        if (scrollState == SCROLL_STATE_IDLE) {
            // The footer row sits right after the transactions, at position transactionList.size().
            if (listView.getLastVisiblePosition() == transactionList.size()) {
                progressBar.setVisibility(View.VISIBLE);
                AppLogger.log(TAG, StringDecoder.decode("\u007f~w"));
                // Incremented before request so the new page number is sent, and because pageIndex
                // is now above 1 the handler appends the rows instead of clearing the list.
                pageIndex++;
                request();
            }
        }
    }
}
