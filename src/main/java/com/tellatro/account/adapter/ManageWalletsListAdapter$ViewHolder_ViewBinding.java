/*
 * Fills the public view fields of a managed-wallet row holder by looking up each id in the row
 * view: an icon, name, address, balance, and the view-details and delete text views. unbind clears
 * those six fields again and throws if it runs a second time.
 */
package com.tellatro.account.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class ManageWalletsListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ManageWalletsListAdapter.ViewHolder target;

    @UiThread
    public ManageWalletsListAdapter$ViewHolder_ViewBinding(ManageWalletsListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Every lookup throws if its id is absent or holds another view class, with the decoded
        // string as the description in the message.
        target.icon = Utils.findRequiredViewAsType(source, R.id.manage_wallet_list_item_coin_type_imageView, StringDecoder.decode("trt"), AppCompatImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.manage_wallet_list_item_wallet_name_textView, StringDecoder.decode("t}v"), AppCompatTextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.manage_wallet_list_item_wallet_address_textView, StringDecoder.decode("xxu"), AppCompatTextView.class);
        // balance is looked up as a plain TextView; the requested class must match the field's
        // declared type in ViewHolder.
        target.balance = Utils.findRequiredViewAsType(source, R.id.manage_wallet_list_item_wallet_balance_coin_name_textView, StringDecoder.decode("tru"), TextView.class);
        target.viewDetailsTextView = Utils.findRequiredViewAsType(source, R.id.manage_wallet_list_item_view_textView, StringDecoder.decode("trz"), AppCompatTextView.class);
        target.deleteWalletTextView = Utils.findRequiredViewAsType(source, R.id.manage_wallet_list_item_delete_textView, StringDecoder.decode("tr{"), AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageWalletsListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
        // Clearing target first makes any repeated unbind throw above rather than touch a detached
        // holder.
        this.target = null;

        target.icon = null;
        target.name = null;
        target.address = null;
        target.balance = null;
        target.viewDetailsTextView = null;
        target.deleteWalletTextView = null;
    }
}
