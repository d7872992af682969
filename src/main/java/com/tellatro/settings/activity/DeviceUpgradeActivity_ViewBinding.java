/*
 * Each binding looks up seven views under the root and stores them directly in fields of the
 * target, and unbind sets those same seven fields back to null. Nothing is kept here except the
 * target, so unbind can run only once.
 */
package com.tellatro.settings.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

/**
 * Binds the views of DeviceUpgradeActivity and releases them again in unbind; its two buttons'
 * handlers (handOta, connect) are named by the layout, not bound here.
 */
public class DeviceUpgradeActivity_ViewBinding implements Unbinder {
  private DeviceUpgradeActivity target;

  @UiThread
  public DeviceUpgradeActivity_ViewBinding(DeviceUpgradeActivity target) {
    // The window's decor view is used as the root, so ids anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceUpgradeActivity_ViewBinding(DeviceUpgradeActivity target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or has another type. The third argument names the
    // field in that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.device_upgrade_toolbar_textView, StringDecoder.decode("\u007f~t"), TextView.class);
    // The buttons are bound only as fields, and no click listener is attached in this class.
    target.handOtaBt = Utils.findRequiredViewAsType(source, R.id.handOta, "handOtaBt", Button.class);
    target.connectBt = Utils.findRequiredViewAsType(source, R.id.connect_bt, "connectBt", Button.class);
    target.currentVersion = Utils.findRequiredViewAsType(source, R.id.current_version, "currentVersion", TextView.class);
    target.newVersion = Utils.findRequiredViewAsType(source, R.id.new_version, "newVersion", TextView.class);
    target.updateInfo = Utils.findRequiredViewAsType(source, R.id.update_info, "updateInfo", TextView.class);
    target.ispMacTv = Utils.findRequiredViewAsType(source, R.id.ispmac, "ispMacTv", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceUpgradeActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    this.target = null;

    // Clearing the fields drops the activity's references to its views once it is unbound.
    target.title = null;
    target.handOtaBt = null;
    target.connectBt = null;
    target.currentVersion = null;
    target.newVersion = null;
    target.updateInfo = null;
    target.ispMacTv = null;
  }
}
