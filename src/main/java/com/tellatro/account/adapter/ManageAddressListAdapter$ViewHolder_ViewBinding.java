/*
 * Looks up the six views of a managed-address row by id and stores them in the ViewHolder's public
 * fields. unbind clears the same six fields and works only once, throwing if it is called again.
 */
package com.tellatro.account.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class ManageAddressListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ManageAddressListAdapter.ViewHolder target;

    @UiThread
    public ManageAddressListAdapter$ViewHolder_ViewBinding(ManageAddressListAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing view, or one of another class, makes the lookup throw with the decoded
        // description in its message; each requested class must match the field's declared type in
        // ViewHolder.
        target.coinIcon = Utils.findRequiredViewAsType(source, R.id.coinIcon, StringDecoder.decode("xxw"), ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, StringDecoder.decode("t}v"), TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, StringDecoder.decode("xxu"), TextView.class);
        target.coninType = Utils.findRequiredViewAsType(source, R.id.coninType, StringDecoder.decode("u{r"), TextView.class);
        target.modify = Utils.findRequiredViewAsType(source, R.id.manage_address_list_edit_textView, StringDecoder.decode("u{s"), AppCompatTextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.manage_address_list_delete_textView, StringDecoder.decode("u{p"), AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageAddressListAdapter.ViewHolder target = this.target;
        // target is cleared before the fields, so a repeated unbind fails here instead of clearing
        // an already detached holder.
        if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
        this.target = null;

        target.coinIcon = null;
        target.name = null;
        target.address = null;
        target.coninType = null;
        target.modify = null;
        target.delete = null;
    }
}
