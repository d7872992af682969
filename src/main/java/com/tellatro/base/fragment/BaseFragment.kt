/*
 * Base fragment with the same progress dialog and toast helpers as the activity base, built on the
 * host activity. mContext follows the attach lifecycle: it is set in onAttach and cleared in
 * onDetach, so it is null while the fragment is detached.
 */
package com.tellatro.base.fragment

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

import kotlin.jvm.JvmField

open class BaseFragment : Fragment() {

    var progressDialog: ProgressDialog? = null
    @JvmField
    var mContext: Context? = null

    fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * Uses the host activity as the dialog context; the field keeps only the latest dialog, which
     * is the one dismissProgressDialog closes.
     */
    fun showProgressDialog(progressMessage: String, cancelable: Boolean) {
        progressDialog = ProgressDialog(activity)
        progressDialog?.setCancelable(cancelable)
        progressDialog?.setMessage(progressMessage)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        if (progressDialog != null && progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    /**
     * Toasts use the host activity as their context, so call these only while the fragment is
     * attached.
     */
    fun showToast(messageResId: Int) {
        Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
