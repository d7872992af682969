/*
 * Binds the wallet-details activity's views to its fields and wires two clickable views to the
 * activity's single click handler. The two-argument constructor looks each view up under a root
 * view and fails on any that is absent or of the wrong type. It keeps the clickable views so that
 * unbind can later clear their listeners. unbind clears every field it set and drops the target,
 * so it can run only once per binding.
 */
package com.tellatro.account.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class ManageWalletDetailsActivity_ViewBinding implements Unbinder {
  private ManageWalletDetailsActivity target;

  private View deleteView;

  private View outputKeyView;

  @UiThread
  public ManageWalletDetailsActivity_ViewBinding(ManageWalletDetailsActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManageWalletDetailsActivity_ViewBinding(ManageWalletDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not the
    // given class; the decoded string only labels that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.manage_wallet_details_toolbar_title_textView, StringDecoder.decode("\u007f~t"), TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, StringDecoder.decode("xxz"), TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, StringDecoder.decode("xxu"), TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, StringDecoder.decode("t}v"), TextView.class);
    target.coinTypeTextView = Utils.findRequiredViewAsType(source, R.id.manage_wallets_account_details_wallet_name_textView, StringDecoder.decode("t}w"), TextView.class);
    target.coinIcon = Utils.findRequiredViewAsType(source, R.id.coin_icon, StringDecoder.decode("xxw"), ImageView.class);
    target.manageWalletsDetailsWalletNameTextView = Utils.findRequiredViewAsType(source, R.id.manage_wallets_details_wallet_name, StringDecoder.decode("t}t"), TextView.class);
    String s = StringDecoder.decode("t}q");
    view = Utils.findRequiredView(source, R.id.delete, s);
    // Kept in a field so unbind can detach the listener from this exact view.
    deleteView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views call the same handler with the clicked view, so the handler must
        // tell them apart from the view passed in.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.output_key, s);
    outputKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageWalletDetailsActivity target = this.target;
    // target is cleared just below, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    this.target = null;

    target.title = null;
    target.amount = null;
    target.address = null;
    target.name = null;
    target.coinTypeTextView = null;
    target.coinIcon = null;
    target.manageWalletsDetailsWalletNameTextView = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into this binding or the activity.
    deleteView.setOnClickListener(null);
    deleteView = null;
    outputKeyView.setOnClickListener(null);
    outputKeyView = null;
  }
}
