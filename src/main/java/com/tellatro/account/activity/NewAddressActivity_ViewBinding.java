/*
 * Binds the new-address screen's views onto NewAddressActivity's fields and sends clicks on the
 * scan and save views to its onViewClicked method. The scan and save views are kept so unbind can
 * detach their listeners. unbind clears every field the constructor set and may run only once.
 */
package com.tellatro.account.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

public class NewAddressActivity_ViewBinding implements Unbinder {
    private NewAddressActivity target;

    private View scanView;
    private View saveView;

    @UiThread
    public NewAddressActivity_ViewBinding(NewAddressActivity target) {
        // Without an explicit source, the window's decor view is searched, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewAddressActivity_ViewBinding(final NewAddressActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view is of another class; the decoded
        // text is the description used in that message.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, StringDecoder.decode("t}v"), EditText.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, StringDecoder.decode("xxu"), AppCompatEditText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.add_address_toolbar_textView, StringDecoder.decode("\u007f~t"), TextView.class);
        target.selectCryptoSpinner = Utils.findRequiredViewAsType(source, R.id.add_address_select_crypto_spinner, StringDecoder.decode("tss"), Spinner.class);
        view = Utils.findRequiredView(source, R.id.scan, StringDecoder.decode("t}q"));
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Scan and save share this handler, so onViewClicked must tell them apart by the
                // view it is given.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save, StringDecoder.decode("t}q"));
        saveView = view;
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
        NewAddressActivity target = this.target;
        // Because target is nulled right below, a second unbind lands here and throws.
        if (target == null) throw new IllegalStateException(StringDecoder.decode("\u007f\u007fz"));
        this.target = null;

        target.name = null;
        target.address = null;
        target.title = null;
        target.selectCryptoSpinner = null;

        // Listeners are detached so the views stop referencing the activity through the anonymous
        // listener classes.
        scanView.setOnClickListener(null);
        scanView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
