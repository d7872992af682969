/*
 * Shows a web page in a transparent WebView and lets the user reach the dashboard only after
 * ticking a checkbox. When the box is ticked, a flag is saved to private shared preferences and
 * DashBoardActivity starts; otherwise a toast asks the user to accept the terms.
 */
package com.tellatro.login.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox

import com.tellatro.R
import com.tellatro.dashboard.activity.DashBoardActivity
import com.telnenor.security.StringDecoder

class PrivacyPolicyActivity : AppCompatActivity() {

    private var sharedPref: SharedPreferences?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        val privacyWebView: WebView = findViewById(R.id.privacy_webview)
        privacyWebView.setBackgroundColor(Color.TRANSPARENT)
        // The URL is decoded at runtime by StringDecoder.
        privacyWebView.loadUrl(StringDecoder.decode("x}w"))

        findViewById<Button>(R.id.continue_button).setOnClickListener {
            onContinueClick()
        }
        sharedPref = this.getSharedPreferences(StringDecoder.decode("x}t"),Context.MODE_PRIVATE)

    }

    private fun onContinueClick(){
        if(findViewById<AppCompatCheckBox>(R.id.privacy_checkbox).isChecked){
            // The null-aware calls skip the write if sharedPref is null, and apply saves in the
            // background without blocking the click.
            sharedPref?.edit()?.putBoolean(StringDecoder.decode("x}q"),true)?.apply();

            val intent = Intent(this, DashBoardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }else{
            Toast.makeText(this, getString(R.string.accept_terms_conditions),Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, finishAffinity also closes the activities beneath this
        // one in the task.
        finishAffinity()
    }
}
