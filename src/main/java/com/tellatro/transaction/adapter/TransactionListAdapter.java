/*
 * Supplies a list of Transaction records to a list view, one row per record. getView reuses the
 * row it is given, or inflates item_transaction_record and stores a ButterKnife-bound ViewHolder
 * in its tag. It then fills the date, name and address, coin type, amount, icon and status from
 * the record at that position. setData swaps the list and asks the view to redraw. The row count
 * comes straight from the list's size, so the list must not be null.
 */
package com.tellatro.transaction.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellatro.R;
import com.tellatro.transaction.model.Transaction;
import com.telnenor.security.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TransactionListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the reference it is given rather than a copy; getCount and getView read it on every
     * call, and setData replaces it.
     */
    private List<Transaction> transactionList;

    public TransactionListAdapter(Context context, List<Transaction> transactionList) {
        this.context = context;
        this.transactionList = transactionList;
    }

    @Override
    public int getCount() {
        return transactionList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        Date date = null;

        // A recycled row brings its holder in the tag. Its amount, icon and status are cleared
        // below, as a new row has them, before this transaction's values are set.
        if (view == null) {
            // The row is inflated with no parent, so nothing is attached here; the list view
            // attaches the returned row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_transaction_record, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String dateStr = transactionList.get(i).getCreatedDate();
        // A new formatter is built for each row. The decoded pattern parses the stored date in the
        // zone set on the next line, and the same formatter then prints it in the device zone, so
        // input and output share one pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode("}z{\u007f"), Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode("}z{x")));
        try {
            // A parse failure leaves date null, which makes formattedDateStr null below.
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            //nothing
        }
        // Set time zone to device default.
        sdf.setTimeZone(TimeZone.getDefault());
        String formattedDateStr = date != null ? sdf.format(date) : null;

        // A null or empty formatted value falls back to dateStr, so a date that cannot be parsed
        // still appears as stored.
        viewHolder.transactionCreatedDateTextView.setText(TextUtils.isEmpty(formattedDateStr) ? dateStr : formattedDateStr);

        String name = transactionList.get(i).getName();
        String address = transactionList.get(i).getAddress();
        // Only null counts as missing; an empty address string is shown as it is.
        boolean addressIsEmpty = address == null;

        // When addressIsEmpty is true, fixed placeholder text replaces the address; a name, when
        // there is one, comes before it.
        String shownAddress = addressIsEmpty ? "\u5730\u5740\u4e3a\u7a7a" : address;
        // For example, name "n" and address "a" give "n", then the decoded separator, then "a"; a
        // null name shows the address or placeholder alone.
        viewHolder.transactionNameAddressTextView.setText(name == null ? shownAddress : name + StringDecoder.decode("\u007fxw") + shownAddress);

        String coinType = transactionList.get(i).getCoinType();
        viewHolder.transactionCoinType.setText(coinType);

        // These decoded constants are compared against each record's type and status;
        // pendingLabel, failed and success are the texts written into the status view.
        String sent = StringDecoder.decode("xxp");
        String received = StringDecoder.decode("~sv");
        String pending = StringDecoder.decode("tsz");
        String pendingLabel = StringDecoder.decode("}zuu");
        String failed = StringDecoder.decode("}zz}");
        String success = StringDecoder.decode("}zz|");

        viewHolder.transactionAmountTextView.setText(null);
        viewHolder.transactionTypeImageView.setImageDrawable(null);
        viewHolder.transactionStatusTextView.setText(null);
        viewHolder.transactionStatusTextView.setBackground(null);

        // Only these two types set the amount, colour and icon. Any other type leaves those views
        // blank.
        if (sent.equals(transactionList.get(i).getTxType())) {
            // The amount follows a decoded prefix that differs between the two types, and each
            // type uses its own text colour and icon resource.
            viewHolder.transactionAmountTextView.setText(StringDecoder.decode("}z{y") + transactionList.get(i).getAmount());
            viewHolder.transactionAmountTextView.setTextColor(ContextCompat.getColor(context, R.color.transaction_list_record_sent_text_color));
            viewHolder.transactionTypeImageView.setImageResource(R.drawable.ic_transaction_record_sent);

            // The status is matched against the same sent, received and pending constants and
            // mapped in turn to the failed, success and pending label, each with its own
            // background drawable.
            String sub = transactionList.get(i).getStatus();

            // A status matching none of the three leaves the status text and background blank.
            if (sent.equals(sub)) {
                viewHolder.transactionStatusTextView.setText(failed);
                viewHolder.transactionStatusTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.transaction_failed));
            } else if (received.equals(sub)) {
                viewHolder.transactionStatusTextView.setText(success);
                viewHolder.transactionStatusTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.transaction_success));
            } else if (pending.equals(sub)) {
                viewHolder.transactionStatusTextView.setText(pendingLabel);
                viewHolder.transactionStatusTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.transaction_pending));
            }
        } else if (received.equals(transactionList.get(i).getTxType())) {
            // This branch mirrors the one above, with its own prefix, a green colour and the
            // received icon; the status mapping is identical.
            viewHolder.transactionAmountTextView.setText(StringDecoder.decode("}z{z") + transactionList.get(i).getAmount());
            viewHolder.transactionAmountTextView.setTextColor(ContextCompat.getColor(context, R.color.dashboard_price_change_green_color));
            viewHolder.transactionTypeImageView.setImageResource(R.drawable.ic_transaction_record_received);

            String sub = transactionList.get(i).getStatus();

            if (sent.equals(sub)) {
                viewHolder.transactionStatusTextView.setText(failed);
                viewHolder.transactionStatusTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.transaction_failed));
            } else if (received.equals(sub)) {
                viewHolder.transactionStatusTextView.setText(success);
                viewHolder.transactionStatusTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.transaction_success));
            } else if (pending.equals(sub)) {
                viewHolder.transactionStatusTextView.setText(pendingLabel);
                viewHolder.transactionStatusTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.transaction_pending));
            }
        }
        return view;
    }

    /**
     * Replaces the list reference and triggers a redraw, so later getView calls read from the new
     * list. Passing null makes the next getCount throw.
     */
    public void setData(List<Transaction> transactionList) {
        this.transactionList = transactionList;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's six views so that a recycled row skips the lookups; the generated
     * ViewBinding class fills these public fields.
     */
    public static class ViewHolder {

        @BindView(R.id.transaction_record_coin_type_textView)
        public TextView transactionCoinType;

        @BindView(R.id.transaction_record_list_transaction_status)
        public TextView transactionStatusTextView;

        @BindView(R.id.transaction_record_list_address_textView)
        public TextView transactionNameAddressTextView;

        @BindView(R.id.transaction_record_list_amount_textView)
        public TextView transactionAmountTextView;

        @BindView(R.id.transaction_record_list_created_date_textView)
        public TextView transactionCreatedDateTextView;

        @BindView(R.id.transaction_record_coin_type_imageView)
        public ImageView transactionTypeImageView;

        public ViewHolder(View view) {
            // Fills the fields through the generated binding; a view missing from the layout makes
            // this throw.
            ButterKnife.bind(this, view);
        }
    }
}
