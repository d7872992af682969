/*
 * Binds the six view fields of a TransactionListAdapter.ViewHolder to the views in a row layout,
 * and clears them again on unbind. The constructor looks each view up in source by resource id and
 * expected type. Unbind can run only once: it nulls the stored target, so a second call finds null
 * and throws.
 */
package com.tellatro.transaction.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class TransactionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; set to null by unbind, which marks the binding as
   * released.
   */
  private TransactionListAdapter.ViewHolder target;

  @UiThread
  public TransactionListAdapter$ViewHolder_ViewBinding(TransactionListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view is not of the
    // given class; the decoded string is passed as the lookup's description.
    target.transactionCoinType = Utils.findRequiredViewAsType(source, R.id.transaction_record_coin_type_textView, StringDecoder.decode("}zzt"), TextView.class);
    target.transactionStatusTextView = Utils.findRequiredViewAsType(source, R.id.transaction_record_list_transaction_status, StringDecoder.decode("}zwt"), TextView.class);
    target.transactionNameAddressTextView = Utils.findRequiredViewAsType(source, R.id.transaction_record_list_address_textView, StringDecoder.decode("}zzu"), TextView.class);
    target.transactionAmountTextView = Utils.findRequiredViewAsType(source, R.id.transaction_record_list_amount_textView, StringDecoder.decode("}z{|"), TextView.class);
    target.transactionCreatedDateTextView = Utils.findRequiredViewAsType(source, R.id.transaction_record_list_created_date_textView, StringDecoder.decode("}z{}"), TextView.class);
    target.transactionTypeImageView = Utils.findRequiredViewAsType(source, R.id.transaction_record_coin_type_imageView, StringDecoder.decode("}z{~"), ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
    // Cleared before the fields so that a repeated unbind hits the null check above instead of
    // touching the holder again.
    this.target = null;

    target.transactionCoinType = null;
    target.transactionStatusTextView = null;
    target.transactionNameAddressTextView = null;
    target.transactionAmountTextView = null;
    target.transactionCreatedDateTextView = null;
    target.transactionTypeImageView = null;
  }
}
