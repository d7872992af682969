/*
 * Binds views from a ManageWalletActivity layout into the activity's fields and wires the
 * import-wallet button's clicks to the activity's onViewClicked. The constructor performs all
 * lookups; unbind reverses them and may run only once.
 */
package com.tellatro.account.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class ManageWalletActivity_ViewBinding implements Unbinder {
  private ManageWalletActivity target;

  private View importWalletButton;

  @UiThread
  public ManageWalletActivity_ViewBinding(ManageWalletActivity target) {
    // Uses the window's decor view as the root, so lookups search the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManageWalletActivity_ViewBinding(final ManageWalletActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a ListView, so binding fails at construction.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, StringDecoder.decode("\u007f\u007ft"), ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, StringDecoder.decode("\u007f\u007fu"), SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.manage_wallet_activity_import_wallet_button, StringDecoder.decode("t}q"));
    // Kept in a field so unbind can detach its listener.
    importWalletButton = view;
    // Debouncing suppresses repeated clicks in quick succession.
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
    ManageWalletActivity target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    this.target = null;

    target.listView = null;
    target.swipeRefreshLayout = null;

    // Clearing the listener drops the anonymous class's reference to the activity.
    importWalletButton.setOnClickListener(null);
    importWalletButton = null;
  }
}
