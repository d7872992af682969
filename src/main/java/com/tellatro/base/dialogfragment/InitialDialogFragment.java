/*
 * Dialog for setting a new password with two entry fields. Pressing OK runs one check and sends
 * exactly one of three callbacks to the host activity. The host must implement
 * InitialDialogPasswordListener, which onAttach checks before the dialog is built.
 */
package com.tellatro.base.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tellatro.R;
import com.tellatro.AppLogger;
import com.telnenor.security.StringDecoder;

public class InitialDialogFragment extends DialogFragment {
    /**
     * Taken from the host context in onAttach; every button result is sent here.
     */
    private InitialDialogPasswordListener mListener;
    private static final String TAG = InitialDialogFragment.class.getSimpleName();

    public static InitialDialogFragment getInstance() {
        return new InitialDialogFragment();
    }

    /**
     * Host callbacks: onPassword when both fields match, onUnequal when they differ, onNull when
     * either field is empty.
     */
    public interface InitialDialogPasswordListener {

        void onPassword(String pwd);

        void onUnequal();

        void onNull();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast on attach if the host lacks the listener, instead of failing later when
            // the button is pressed.
            mListener = (InitialDialogPasswordListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + StringDecoder.decode("}{vu"));
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(getActivity()).
                inflate(R.layout.dialog_hardware_initialise_password, null);
        final EditText pwdEdit = view.findViewById(R.id.pwd);
        final EditText confirmEdit = view.findViewById(R.id.confirm_pwd);
        builder.setTitle(R.string.set_pwd);
        builder.setMessage(R.string.initial_password);

        builder.setPositiveButton(R.string.ok, (dialog, which) -> {

            AppLogger.log(TAG, StringDecoder.decode("}{vz"));
            final String cryptKey = pwdEdit.getText().toString();
            final String comfirmKey = confirmEdit.getText().toString();
            // The empty check runs first, so "" with "abc" calls onNull, not onUnequal.
            if(TextUtils.isEmpty(cryptKey) || TextUtils.isEmpty(comfirmKey)){
                AppLogger.log(TAG, StringDecoder.decode("}{vt"));
                InitialDialogFragment.this.mListener.onNull();
            }else if(!cryptKey.equals(comfirmKey)){
                AppLogger.log(TAG, StringDecoder.decode("}{v{"));
                InitialDialogFragment.this.mListener.onUnequal();
            }else {
                // Both strings are equal here, so passing the confirmation field's text equals
                // passing the first field's text.
                InitialDialogFragment.this.mListener.onPassword(comfirmKey);
            }

        });

        Dialog dialog = builder.setView(view).create();
        // Only touch-outside is blocked; there is no negative button, and the back key can still
        // close the dialog without any callback.
        dialog.setCanceledOnTouchOutside(false);
        // Create the AlertDialog object and return it
        return dialog;
    }
}
