/*
 * Stores views from a layout in CreateWalletActivity's fields and routes the create button's
 * clicks to the activity's onViewClicked. Each lookup is by id and requires the view to exist with
 * the given type, so a missing view or a view of the wrong type fails here rather than later.
 * unbind reverses the work: it nulls the fields, removes the listener and drops the target. It may
 * run only once.
 */
package com.tellatro.createwallet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;
import com.tellatro.R;
import com.telnenor.security.StringDecoder;

/**
 * Binds CreateWalletActivity's views and its create button's click handler, and releases them in
 * unbind; one instance serves one target.
 */
public class CreateWalletActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks an unbound instance.
   */
  private CreateWalletActivity target;

  /**
   * Kept only so that unbind can take the click listener off again.
   */
  private View createWalletView;

  @UiThread
  public CreateWalletActivity_ViewBinding(CreateWalletActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateWalletActivity_ViewBinding(final CreateWalletActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is not found or the view is not a TextView; the description argument only
    // goes into that exception's message.
    target.title = Utils.findRequiredViewAsType(source, R.id.create_wallet_toolbar_textView, StringDecoder.decode("\u007f~t"), TextView.class);
    target.inputWalletName = Utils.findRequiredViewAsType(source, R.id.input_wallet_name, "field 'inputWalletName'", EditText.class);
    target.chipGroup = Utils.findRequiredViewAsType(source, R.id.create_wallet_chip_group, "field 'chipGroup'", ChipGroup.class);
    target.wroteMnemonicCheckBox = Utils.findRequiredViewAsType(source, R.id.create_wallet_wrote_down_mnemonic_checkBox, "field 'wroteMnemonicCheckBox'", AppCompatCheckBox.class);
    // Looked up once, then cast for the field, so the same view instance also gets the listener
    // and is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.create_wallet, "field 'createWalletNextButton' and method 'onViewClicked'");
    target.createWalletNextButton = Utils.castView(view, R.id.create_wallet, "field 'createWalletNextButton'", AppCompatButton.class);
    createWalletView = view;
    // The debouncing listener keeps quick repeated taps from calling onViewClicked more than once.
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
    CreateWalletActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    this.target = null;

    target.title = null;
    target.inputWalletName = null;
    target.chipGroup = null;
    target.wroteMnemonicCheckBox = null;
    target.createWalletNextButton = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    createWalletView.setOnClickListener(null);
    createWalletView = null;
  }
}
