/*
 * Binds the detail activity's view fields. The constructor looks each view up by id under a root
 * view, the window's decor view by default, and stores it in the activity's public fields. unbind
 * hands those references back by nulling them. Lookups fail at once if a view is absent or of the
 * wrong type, so the layout must contain every id listed.
 */
package com.tellatro.transaction.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class TransactionDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind; null afterwards, which marks this binding as released.
     */
    private TransactionDetailActivity target;

    @UiThread
    public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target) {
        // Uses the decor view as the search root, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view cannot be cast, and the
        // decoded string is the description placed in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.transaction_detail_toolbar_title_textView, StringDecoder.decode("\u007f~t"), TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, StringDecoder.decode("xxu"), TextView.class);
        target.money = Utils.findRequiredViewAsType(source, R.id.money, StringDecoder.decode("}zw|"), TextView.class);
        target.fee = Utils.findRequiredViewAsType(source, R.id.fee, StringDecoder.decode("}zw}"), TextView.class);
        target.note = Utils.findRequiredViewAsType(source, R.id.note, StringDecoder.decode("}zw~"), TextView.class);
        target.addressType = Utils.findRequiredViewAsType(source, R.id.address_type, StringDecoder.decode("}zw\u007f"), TextView.class);
        target.amountType = Utils.findRequiredViewAsType(source, R.id.amount_type, StringDecoder.decode("}zwx"), TextView.class);
        target.amountFmt = Utils.findRequiredViewAsType(source, R.id.amountFmt, StringDecoder.decode("}zwy"), TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, StringDecoder.decode("xxz"), TextView.class);
        target.transactionDetailCoinTypeTitleTextView = Utils.findRequiredViewAsType(source, R.id.transaction_detail_coin_type_title, StringDecoder.decode("}zwz"), TextView.class);
        target.transactionDetailCoinTypeImageView = Utils.findRequiredViewAsType(source, R.id.transaction_detail_coin_type_icon, StringDecoder.decode("}zw{"), ImageView.class);
        target.transactionStatusTextView = Utils.findRequiredViewAsType(source, R.id.transaction_detail_transaction_status_textView, StringDecoder.decode("}zwt"), AppCompatTextView.class);
        target.transaction_detail_transaction_money_format = Utils.findRequiredViewAsType(source, R.id.transaction_detail_money_format, StringDecoder.decode("}zwu"), AppCompatTextView.class);
        target.transaction_detail_transaction_miner_cost_format = Utils.findRequiredViewAsType(source, R.id.transaction_detail_miner_cost_amount_format, StringDecoder.decode("}zt|"), AppCompatTextView.class);
        // This field is a plain View, so findRequiredView is used and no cast is needed.
        target.transactionDetailView4 = Utils.findRequiredView(source, R.id.transaction_detail_view_4, StringDecoder.decode("}zt}"));
        target.transactionDetailRemarkHintTextView = Utils.findRequiredViewAsType(source, R.id.textView8, StringDecoder.decode("}zt~"), TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TransactionDetailActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
        this.target = null;

        // Clearing every field drops the activity's references to its views, so they are not
        // reachable through it after unbinding.
        target.title = null;
        target.address = null;
        target.money = null;
        target.fee = null;
        target.note = null;
        target.addressType = null;
        target.amountType = null;
        target.amountFmt = null;
        target.amount = null;
        target.transactionDetailCoinTypeTitleTextView = null;
        target.transactionDetailCoinTypeImageView = null;
        target.transactionStatusTextView = null;
        target.transaction_detail_transaction_money_format = null;
        target.transaction_detail_transaction_miner_cost_format = null;
        target.transactionDetailView4 = null;
        target.transactionDetailRemarkHintTextView = null;
    }
}
