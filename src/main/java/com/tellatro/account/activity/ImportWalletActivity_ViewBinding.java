/*
 * Binds ImportWalletActivity's tab layout, toolbar title and CustomViewPager from the layout into
 * the activity's fields, and clears them again on unbind. Each lookup is required, so a layout
 * that lacks one of these ids, or holds a different view type, fails at bind time instead of
 * leaving a null field.
 */
package com.tellatro.account.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.tellatro.dashboard.utils.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.telnenor.security.StringDecoder;

public class ImportWalletActivity_ViewBinding implements Unbinder {
  private ImportWalletActivity target;

  @UiThread
  public ImportWalletActivity_ViewBinding(ImportWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportWalletActivity_ViewBinding(ImportWalletActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, StringDecoder.decode("tsw"), TabLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.import_wallet_toolbar_textView, StringDecoder.decode("\u007f~t"), TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, StringDecoder.decode("tst"), CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportWalletActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    this.target = null;

    // Dropping the view references lets the activity release its views; no listeners were set
    // here, so nothing else needs detaching.
    target.tabLayout = null;
    target.title = null;
    target.viewPager = null;
  }
}
