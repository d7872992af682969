/*
 * Connects ChangeAccountPasswordActivity to its layout. The constructors look up the three
 * password fields, the toolbar title and the ok button under the given root view, assign them to
 * the activity and route the button's clicks to onViewClicked. unbind reverses this and can run
 * only once per binding, since it throws when target is already null.
 */
package com.tellatro.account.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class ChangeAccountPasswordActivity_ViewBinding implements Unbinder {
  private ChangeAccountPasswordActivity target;

  private View okView;

  @UiThread
  public ChangeAccountPasswordActivity_ViewBinding(ChangeAccountPasswordActivity target) {
    // With only the activity given, lookups start at the window's decor view, which covers the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeAccountPasswordActivity_ViewBinding(final ChangeAccountPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.currentPwd = Utils.findRequiredViewAsType(source, R.id.current_pwd, StringDecoder.decode("t|z"), EditText.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, StringDecoder.decode("t|{"), EditText.class);
    target.againNewPwd = Utils.findRequiredViewAsType(source, R.id.again_new_pwd, StringDecoder.decode("tsr"), EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.change_password_toolbar_textView, StringDecoder.decode("\u007f~t"), TextView.class);
    // The ok view is kept in okView so that unbind can detach its click listener.
    view = Utils.findRequiredView(source, R.id.ok, StringDecoder.decode("t}q"));
    okView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onViewClicked once.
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
    ChangeAccountPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    this.target = null;

    target.currentPwd = null;
    target.newPwd = null;
    target.againNewPwd = null;
    target.title = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
