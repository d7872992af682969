/*
 * Each binding looks up the title text view and three clickable views under the given root and
 * stores them. Every one of the three click listeners calls target.onViewClicked. unbind clears
 * the title field, removes each listener and drops each stored view, and one call is allowed per
 * instance.
 */
package com.tellatro.settings.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

/**
 * Binds the views and click handlers of DeviceManagementActivity and releases them again in
 * unbind; one instance serves one target.
 */
public class DeviceManagementActivity_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind, which marks the binding as used.
   */
  private DeviceManagementActivity target;

  /**
   * The three clickable views are kept only so that unbind can remove their listeners.
   */
  private View firmwareUpdateView;

  private View firmwareUnbindView;

  private View resetView;

  @UiThread
  public DeviceManagementActivity_ViewBinding(DeviceManagementActivity target) {
    // The window's decor view is used as the root, so views anywhere in the activity's window can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceManagementActivity_ViewBinding(final DeviceManagementActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The third
    // argument is the description used in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.device_manage_toolbar_textView, StringDecoder.decode("\u007f~t"), TextView.class);
    // The three entries share one handler, which tells them apart by view id.
    String s = StringDecoder.decode("t}q");
    view = Utils.findRequiredView(source, R.id.firmware_update, s);
    firmwareUpdateView = view;
    // Butter Knife's DebouncingOnClickListener drops further clicks until the main thread has
    // handled the current one, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.firmware_unbind, s);
    firmwareUnbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset, s);
    resetView = view;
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
    DeviceManagementActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    this.target = null;

    target.title = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // reach the activity.
    firmwareUpdateView.setOnClickListener(null);
    firmwareUpdateView = null;
    firmwareUnbindView.setOnClickListener(null);
    firmwareUnbindView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
