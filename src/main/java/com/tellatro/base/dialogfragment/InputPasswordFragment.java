/*
 * Password-entry dialog that returns its result to the host activity through
 * InputPasswordListener. onAttach requires the host to implement that listener. onCreateDialog
 * builds a dialog with one text field that can't be closed by touching outside or by the back key.
 * OK sends onPwdNull or onVerifyPassword, and Cancel closes the dialog with no callback.
 */
package com.tellatro.base.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tellatro.R;
import com.tellatro.AppLogger;
import com.telnenor.security.StringDecoder;

import org.jetbrains.annotations.NotNull;

public class InputPasswordFragment extends DialogFragment {


    /**
     * Bound once in onAttach; the OK handler relies on it being set before any button press.
     */
    private InputPasswordListener mListener;

    private static final String TAG = InputPasswordFragment.class.getSimpleName();

    public static InputPasswordFragment getInstance() {
        return new InputPasswordFragment();
    }

    /**
     * onVerifyPassword gets the raw entered text; onPwdNull fires when the field is empty.
     */
    public interface InputPasswordListener {

        void onVerifyPassword(String pwd);

        void onPwdNull();

    }


    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        try {
            // A host that doesn't implement the listener throws here, with the host's string form
            // added to the message.
            mListener = (InputPasswordListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + StringDecoder.decode("}{vy"));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(getActivity()).
                inflate(R.layout.dialog_input_password, null);
        final EditText pwdEdit = view.findViewById(R.id.pwd);
        builder.setTitle(R.string.input_hardware_pwd);
        builder.setMessage(R.string.please_enter_and_password);

        builder.setPositiveButton(R.string.input_password_dialog_confirm, (dialog, which) -> {
            //此处的 text 最好先 Trim 以下
            String text = pwdEdit.getText().toString();
            // Not trimmed: "  " is not empty, so it reaches onVerifyPassword as a two-space
            // password.
            if(TextUtils.isEmpty(text)){
                AppLogger.log(TAG, StringDecoder.decode("}{vx"));
                InputPasswordFragment.this.mListener.onPwdNull();
            }else{
                InputPasswordFragment.this.mListener.onVerifyPassword(text);
            }
        });

        // Cancel only dismisses, so the host hears nothing and cannot tell a cancel from a dialog
        // that was never shown.
        builder.setNegativeButton(R.string.input_password_dialog_cancel, (dialog, which) -> dialog.dismiss());

        Dialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, this leaves the two buttons as the only way to close the
        // dialog. Set on the fragment, which applies its own flag to the dialog when it starts.
        setCancelable(false);
        // Create the AlertDialog object and return it
        return dialog;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Sets touch-outside blocking again on the fragment's own dialog, the same setting that
        // onCreateDialog already applied.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only passes the call on to the superclass; no listener callback fires on dismissal.
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
