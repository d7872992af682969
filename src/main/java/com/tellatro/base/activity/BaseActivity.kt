/*
 * Base activity that gives subclasses a shared logger, a single spinner progress dialog, short
 * toasts and a version-aware show-when-locked switch. onCreate stores the application object
 * before the framework setup runs, so getWalletApplication works only after onCreate.
 * showProgressDialog and dismissProgressDialog share the progressDialog field, so dismissing
 * affects the dialog shown last.
 */
package com.tellatro.base.activity

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tellatro.TellaTroApplication

import kotlin.jvm.JvmField

import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class BaseActivity : AppCompatActivity() {

    /**
     * The logger is keyed to BaseActivity for every subclass, not to the subclass itself.
     */
    @JvmField
    val log: Logger = LoggerFactory.getLogger(BaseActivity::class.java)
    @JvmField
    var progressDialog: ProgressDialog? = null

    private lateinit var application: TellaTroApplication

    fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Never returns null once onCreate has run; before that, reading the lateinit field throws
     * UninitializedPropertyAccessException.
     */
    fun getWalletApplication(): TellaTroApplication? {
        return application
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the field is set before any base-class startup work;
        // the cast throws unless the application class is TellaTroApplication.
        application = getApplicationContext() as TellaTroApplication

        super.onCreate(savedInstanceState)
    }

    /**
     * From API 27 the platform method handles this; older versions set or clear the window flag
     * directly.
     */
    override fun setShowWhenLocked(showWhenLocked: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) super.setShowWhenLocked(showWhenLocked)
        else if (showWhenLocked) window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    }

    /**
     * Each call builds a new dialog and overwrites the field, so a later dismissProgressDialog
     * reaches only this newest one.
     */
    fun showProgressDialog(progressMessage: String, cancelable: Boolean) {
        progressDialog = ProgressDialog(this@BaseActivity)
        progressDialog?.setCancelable(cancelable)
        progressDialog?.setMessage(progressMessage)
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        if (progressDialog != null && progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    fun showToast(toastMessage: String) {
        Toast.makeText(this@BaseActivity, toastMessage, Toast.LENGTH_SHORT).show()
    }

    fun showToast(messageResId: Int) {
        Toast.makeText(this@BaseActivity, messageResId, Toast.LENGTH_SHORT).show()
    }
}
