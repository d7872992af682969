package com.tellatro.customview;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tellatro.R;

/**
 * An alert dialog builder with a single button that dismisses the dialog.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder singleDismissButton(@Nullable DialogInterface.OnClickListener dismissListener) {
        setNeutralButton(R.string.ok, dismissListener);
        return this;
    }
}
