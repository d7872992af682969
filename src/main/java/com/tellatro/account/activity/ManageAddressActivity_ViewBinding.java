/*
 * Connects ManageAddressActivity's bound fields and click handler to views in its layout and
 * undoes this on unbind. The constructor finds each required view by id, casts it to the field's
 * type, and sends clicks on the add-address button through a debouncing listener to onViewClicked.
 * unbind clears those fields and the listener, and works only once.
 */
package com.tellatro.account.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class ManageAddressActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks this binding as already unbound.
     */
    private ManageAddressActivity target;

    private View addAddressButtonView;

    @UiThread
    public ManageAddressActivity_ViewBinding(ManageAddressActivity activity) {
        // Uses the window's decor view as the root in which the ids are looked up.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ManageAddressActivity_ViewBinding(final ManageAddressActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
        // uses the string argument in that exception's message.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, StringDecoder.decode("\u007f\u007ft"), ListView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, StringDecoder.decode("\u007f\u007fu"), SwipeRefreshLayout.class);
        View view = Utils.findRequiredView(source, R.id.manage_address_activity_add_address_button, StringDecoder.decode("tsp"));
        target.addAddressButton = Utils.castView(view, R.id.manage_address_activity_add_address_button, StringDecoder.decode("tsq"), AppCompatButton.class);
        this.addAddressButtonView = view;
        // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageAddressActivity target = this.target;
        // A second unbind throws IllegalStateException, because target was cleared on the first.
        if (target == null) {
            throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
        } else {
            this.target = null;
            target.listView = null;
            target.swipeRefreshLayout = null;
            target.addAddressButton = null;
            // Removing the listener stops the button from keeping a reference to the activity
            // through the click callback.
            this.addAddressButtonView.setOnClickListener(null);
            this.addAddressButtonView = null;
        }
    }
}
