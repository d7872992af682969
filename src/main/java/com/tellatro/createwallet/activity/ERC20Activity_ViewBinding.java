/*
 * Binds ERC20Activity's listView and swipeRefreshLayout fields to the views with matching ids in a
 * source view, and clears them on unbind; the one-argument constructor uses the activity's decor
 * view as the source.
 */
package com.tellatro.createwallet.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class ERC20Activity_ViewBinding implements Unbinder {
  private ERC20Activity target;

  @UiThread
  public ERC20Activity_ViewBinding(ERC20Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ERC20Activity_ViewBinding(ERC20Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, so both
    // fields are set once construction returns.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, StringDecoder.decode("\u007f\u007ft"), ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, StringDecoder.decode("\u007f\u007fu"), SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ERC20Activity target = this.target;
    // target is cleared below, so unbind works once and any later call throws.
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    this.target = null;

    target.listView = null;
    target.swipeRefreshLayout = null;
  }
}
