/*
 * Shows the details of one transaction. onCreate reads a JSON-serialised Transaction and a wallet
 * id from the launching intent, sets up the toolbar and coin icon, then sends an asynchronous detail
 * request. The Retrofit callback parses the JSON reply into a TransactionBean or an ErrorBean and
 * posts it as a Message to mHandler. handleMessage fills the bound views or shows a toast. The
 * views must be bound by ButterKnife.bind before any message arrives, and coinType, set in
 * onCreate, is read again by the handler.
 */
package com.tellatro.transaction.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.base.activity.BaseActivity;
import com.tellatro.bean.ErrorBean;
import com.tellatro.customview.GlideApp;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.transaction.model.Transaction;
import com.tellatro.transaction.model.TransactionBean;
import com.google.gson.Gson;
import com.telnenor.security.StringDecoder;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionDetailActivity extends BaseActivity {

    private static final String TAG = TransactionDetailActivity.class.getSimpleName();

    /**
     * Values for Message.what that tell the handler which bean type msg.obj holds; they must stay
     * distinct because the switch in handleMessage relies on them.
     */
    private static final int TRANSACTIONBEAN = 0;
    private static final int ERRORBEAN = 1;
    /**
     * Assigned once in onCreate from the intent's Transaction and read later in handleMessage to
     * decide whether the formatted amount lines are filled.
     */
    private String coinType;

    /**
     * The bound view fields are public because the generated binding class assigns and clears them
     * directly from outside this class.
     */
    @BindView(R.id.transaction_detail_toolbar_title_textView)
    public TextView title;
    @BindView(R.id.address)
    public TextView address;
    @BindView(R.id.money)
    public TextView money;
    @BindView(R.id.fee)
    public TextView fee;
    @BindView(R.id.note)
    public TextView note;
    @BindView(R.id.address_type)
    public TextView addressType;
    @BindView(R.id.amount_type)
    public TextView amountType;
    @BindView(R.id.amountFmt)
    public TextView amountFmt;
    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.transaction_detail_coin_type_title)
    public TextView transactionDetailCoinTypeTitleTextView;
    @BindView(R.id.transaction_detail_coin_type_icon)
    public ImageView transactionDetailCoinTypeImageView;
    @BindView(R.id.transaction_detail_transaction_status_textView)
    public AppCompatTextView transactionStatusTextView;
    @BindView(R.id.transaction_detail_money_format)
    public AppCompatTextView transaction_detail_transaction_money_format;
    @BindView(R.id.transaction_detail_miner_cost_amount_format)
    public AppCompatTextView transaction_detail_transaction_miner_cost_format;
    /**
     * Separator that is shown or hidden together with the remark label and the note text.
     */
    @BindView(R.id.transaction_detail_view_4)
    public View transactionDetailView4;
    @BindView(R.id.textView8)
    public TextView transactionDetailRemarkHintTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_detail);
        // Must come after setContentView, since binding looks the views up in the inflated layout;
        // every later view access depends on it.
        ButterKnife.bind(this);

        // The caller must supply this extra as JSON for Transaction; Gson returns null for a null
        // string, so the activity needs both extras to start.
        String transactionJson = getIntent().getStringExtra(StringDecoder.decode("}zt\u007f"));
        Transaction transaction = new Gson().fromJson(transactionJson, Transaction.class);

        String walletId = getIntent().getStringExtra(StringDecoder.decode("~|v"));
        coinType = transaction.getCoinType();
        // The transaction's id is the txId argument of the detail request.
        String txId = transaction.getId();

        Toolbar toolbar = findViewById(R.id.transaction_detail_toolbar);
        setSupportActionBar(toolbar);
        title.setText(R.string.transaction_detail);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because the title is shown in the custom toolbar text
            // view set just above.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(view -> finish());

        transactionDetailCoinTypeTitleTextView.setText(coinType);
        // The coin type chooses the icon. Three types load a decoded string through Glide, one
        // loads a bundled drawable, and any other type leaves the image view as the layout defines
        // it.
        if (coinType.equals(StringDecoder.decode("\u007f{p"))) {
            GlideApp.with(this).load(StringDecoder.decode("\u007frw")).into(transactionDetailCoinTypeImageView);
        } else if (coinType.equals(StringDecoder.decode("~rw"))) {
            GlideApp.with(this).load(StringDecoder.decode("\u007fru")).into(transactionDetailCoinTypeImageView);
        } else if (coinType.equals(StringDecoder.decode("\u007f{q"))) {
            GlideApp.with(this).load(R.drawable.ic_telnenor).into(transactionDetailCoinTypeImageView);
        } else if (coinType.equals(StringDecoder.decode("\u007f{v"))) {
            GlideApp.with(this).load(StringDecoder.decode("\u007fr{")).into(transactionDetailCoinTypeImageView);
        }

        // Builds a client from a decoded key with the flag true and this activity, then requests
        // the detail by wallet id, coin type, transaction id and the app's current language;
        // enqueue returns at once and the reply comes back through the callback.
        RetrofitAPIClient.INSTANCE.buildRetrofitClient(
                StringDecoder.decode("~|q"), true, this)
                .create(RetrofitApiInterface.class)
                .getTransactionDetail(walletId, coinType, txId,
                        TellaTroApplication.language)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Non-successful HTTP responses fall through with no UI change and no
                        // toast.
                        if (response.isSuccessful()) {
                            try {
                                // The body can be read only once, so it is kept in result and used
                                // both for logging and for parsing.
                                String result = response.body().string();
                                AppLogger.log(TAG, result);
                                JSONObject object = new JSONObject(result);
                                // Both keys are checked independently: a reply holding both sends
                                // two messages, the transaction one first, and a reply holding
                                // neither changes nothing.
                                boolean isTransaction = object.has(StringDecoder.decode("~|r"));

                                boolean isError = object.has(StringDecoder.decode("~|s"));

                                if (isTransaction) {
                                    ParseData parseData = new ParseData();
                                    // parseData picks the target type from the decoded key and
                                    // returns a general object, so the cast to TransactionBean
                                    // relies on that key.
                                    TransactionBean transactionBean =
                                            (TransactionBean) parseData.parseData(object,
                                                    StringDecoder.decode("}{z|"));
                                    // Message.obtain reuses a pooled message; what marks the kind
                                    // and obj carries the parsed bean to the handler.
                                    Message message = Message.obtain();
                                    message.what = TRANSACTIONBEAN;
                                    message.obj = transactionBean;
                                    mHandler.sendMessage(message);
                                }

                                if (isError) {
                                    ParseData parseData = new ParseData();
                                    ErrorBean errorBean = (ErrorBean) parseData.parseErrors(object);
                                    AppLogger.log(TAG, errorBean.toString());
                                    Message message = Message.obtain();
                                    message.obj = errorBean;
                                    message.what = ERRORBEAN;
                                    mHandler.sendMessage(message);
                                }
                            } catch (IOException | JSONException e) {
                                showToast(R.string.error);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network-level failures, such as no connection, show the throwable's
                        // message as a toast.
                        showToast(t.getMessage());
                    }
                });
    }

    /**
     * A Handler made with no looper argument uses the looper of the thread that creates it, here
     * the activity's main thread, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TRANSACTIONBEAN:

                    TransactionBean transactionBean = (TransactionBean) msg.obj;
                    // txType picks the layout. The branch setting R.string.receive_address shows
                    // the raw amount and the sender address; the other shows the amount with a
                    // decoded prefix and the recipient address. Within each branch, status chooses
                    // the label text and background, and an unmatched status leaves the status
                    // view unchanged.
                    String txType = transactionBean.getTxType();
                    String status = transactionBean.getStatus();
                    if (StringDecoder.decode("~sv").equals(txType)) {
                        addressType.setText(R.string.receive_address);
                        amountType.setText(R.string.in_amount);
                        amount.setText(transactionBean.getAmount());
                        address.setText(transactionBean.getFromAddress());
                        if (StringDecoder.decode("xxp").equals(status)) {
                            transactionStatusTextView.setText(StringDecoder.decode("}zz}"));
                            transactionStatusTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transaction_failed));
                        } else if (StringDecoder.decode("~sv").equals(status)) {
                            transactionStatusTextView.setText(StringDecoder.decode("}zz|"));
                            transactionStatusTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transaction_success));
                        } else if (StringDecoder.decode("tsz").equals(status)) {
                            transactionStatusTextView.setText(StringDecoder.decode("}zuu"));
                            transactionStatusTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transaction_pending));
                        }

                    } else if (StringDecoder.decode("xxp").equals(txType)) {
                        addressType.setText(R.string.sent_to);
                        amountType.setText(R.string.out_amount);
                        amount.setText(StringDecoder.decode("zrp") + transactionBean.getAmount());
                        address.setText(transactionBean.getToAddress());
                        if (StringDecoder.decode("xxp").equals(status)) {
                            transactionStatusTextView.setText(StringDecoder.decode("}zz}"));
                            transactionStatusTextView.setBackgroundDrawable(ContextCompat.getDrawable(TransactionDetailActivity.this, R.drawable.transaction_failed));
                        } else if (StringDecoder.decode("~sv").equals(status)) {
                            transactionStatusTextView.setText(StringDecoder.decode("}zz|"));
                            transactionStatusTextView.setBackgroundDrawable(ContextCompat.getDrawable(TransactionDetailActivity.this, R.drawable.transaction_success));
                        } else if (StringDecoder.decode("tsz").equals(status)) {
                            transactionStatusTextView.setText(StringDecoder.decode("}zuu"));
                            transactionStatusTextView.setBackgroundDrawable(ContextCompat.getDrawable(TransactionDetailActivity.this, R.drawable.transaction_pending));
                        }
                    }
                    // Money and fee are set whatever txType is, even when it matches neither
                    // branch above.
                    money.setText(transactionBean.getAmount());
                    fee.setText(transactionBean.getFees());
                    AppLogger.log(TAG, StringDecoder.decode("}zz~") + transactionBean.toString());
                    // The remark row shows only for a non-null remark and the outgoing type code.
                    // An outgoing transaction with remark "" shows all three views with a decoded
                    // fallback text; a null remark or an incoming type hides all three.
                    if (transactionBean.getRemark() != null) {
                        if (StringDecoder.decode("xxp").equals(txType)) {
                            transactionDetailRemarkHintTextView.setVisibility(View.VISIBLE);
                            note.setVisibility(View.VISIBLE);
                            transactionDetailView4.setVisibility(View.VISIBLE);
                            note.setText(!transactionBean.getRemark().isEmpty() ? transactionBean.getRemark() : StringDecoder.decode("}zz\u007f"));
                        } else {
                            transactionDetailRemarkHintTextView.setVisibility(View.GONE);
                            note.setVisibility(View.GONE);
                            transactionDetailView4.setVisibility(View.GONE);
                        }
                    } else {
                        transactionDetailRemarkHintTextView.setVisibility(View.GONE);
                        note.setVisibility(View.GONE);
                        transactionDetailView4.setVisibility(View.GONE);
                    }
                    // The formatted amount and fee lines, each with the same decoded prefix, are
                    // filled only for the same four coin types that get an icon; other types keep
                    // the layout's text.
                    if (coinType.equals(StringDecoder.decode("~rw"))
                            || coinType.equals(StringDecoder.decode("\u007f{p"))
                            || coinType.equals(StringDecoder.decode("\u007f{q"))
                            || coinType.equals(StringDecoder.decode("\u007f{v"))) {
                        amountFmt.setText(StringDecoder.decode("}zzx") + transactionBean.getAmountFmt());
                        transaction_detail_transaction_money_format.setText(StringDecoder.decode("}zzx") + transactionBean.getAmountFmt());
                        transaction_detail_transaction_miner_cost_format.setText(StringDecoder.decode("}zzx") + transactionBean.getFeesFmt());
                    }

                    break;
                case ERRORBEAN:
                    // The server's error is logged, and its message is shown as a short toast; no
                    // views are changed.
                    ErrorBean errorBean = (ErrorBean) msg.obj;
                    AppLogger.log(TAG, StringDecoder.decode("~}v") + errorBean.toString());
                    Toast.makeText(TransactionDetailActivity.this, errorBean.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    break;
                // Unknown message codes are ignored.
                default:
                    break;
            }
        }
    };

}
