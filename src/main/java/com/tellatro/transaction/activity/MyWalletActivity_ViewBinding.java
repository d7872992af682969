/*
 * Looks up the wallet screen's list, refresh layout, icon, text views, chart and toolbar title
 * under a root view and stores them in MyWalletActivity's fields, then hooks the transfer and
 * receive buttons to the activity's onViewClicked. The single-argument constructor searches the
 * window's decor view. unbind reverses all of this and may run only once per binding, since it
 * clears target and throws when target is already null.
 */
package com.tellatro.transaction.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.github.mikephil.charting.charts.LineChart;
import com.telnenor.security.StringDecoder;

public class MyWalletActivity_ViewBinding implements Unbinder {
    private MyWalletActivity target;

    private View transferButtonView;
    private View receiveButtonView;

    @UiThread
    public MyWalletActivity_ViewBinding(MyWalletActivity target) {
        // Delegates with the window's decor view as the root, so any view in the activity's window
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing under source or the view is not of the
        // given class. The string argument is the description used in that failure.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, StringDecoder.decode("\u007f\u007ft"), ListView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, StringDecoder.decode("\u007f\u007fu"), SwipeRefreshLayout.class);
        target.coinTypeImageView = Utils.findRequiredViewAsType(source, R.id.my_wallet_activity_coin_type_icon_imageView, StringDecoder.decode("}zux"), AppCompatImageView.class);
        target.coinTypeTextView = Utils.findRequiredViewAsType(source, R.id.my_wallet_activity_coin_type_textView, StringDecoder.decode("t}w"), AppCompatTextView.class);
        target.totalBalanceTextView = Utils.findRequiredViewAsType(source, R.id.my_wallet_activity_balance_coin_textView, StringDecoder.decode("}zuy"), AppCompatTextView.class);
        target.balanceCoinTextView = Utils.findRequiredViewAsType(source, R.id.my_wallet_activity_coin_type_balance_textView, StringDecoder.decode("}zuz"), AppCompatTextView.class);
        target.lineChart = Utils.findRequiredViewAsType(source, R.id.my_wallet_activity_line_chart, StringDecoder.decode("}zu{"), LineChart.class);
        target.toolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.my_wallet_activity_toolbar_title_textView, StringDecoder.decode("}zut"), TextView.class);
        // Both button lookups share this one description.
        String buttonDescription = StringDecoder.decode("t}q");
        view = Utils.findRequiredView(source, R.id.my_wallet_activity_transfer_button, buttonDescription);
        // Kept in a field only so unbind can detach its listener later.
        transferButtonView = view;
        // The debouncing listener drops a click that comes before the previous click has been
        // handled. Both buttons call the same activity method, which tells them apart by the view
        // it is passed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_wallet_activity_receive_button, buttonDescription);
        receiveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyWalletActivity target = this.target;
        // Because target is nulled just below, a second unbind call fails here.
        if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
        this.target = null;

        target.listView = null;
        target.swipeRefreshLayout = null;
        target.coinTypeImageView = null;
        target.coinTypeTextView = null;
        target.totalBalanceTextView = null;
        target.balanceCoinTextView = null;
        target.lineChart = null;
        target.toolbarTitleTextView = null;

        // The anonymous listeners capture the activity, so removing them lets it be collected once
        // the views are released.
        transferButtonView.setOnClickListener(null);
        transferButtonView = null;
        receiveButtonView.setOnClickListener(null);
        receiveButtonView = null;
    }
}
