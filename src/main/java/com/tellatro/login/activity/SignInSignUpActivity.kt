/*
 * Runs the login flow in one container frame, starting with a splash fragment. When the splash
 * ends, the activity opens DashBoardActivity if a stored preference string is non-empty and shows
 * LoginFragment otherwise. Callbacks from the splash, sign-in and sign-up fragments drive every
 * transition, and replacing the frame keeps one fragment on screen at a time.
 */
package com.tellatro.login.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentManager

import com.tellatro.R
import com.tellatro.base.activity.BaseActivity
import com.tellatro.dashboard.activity.DashBoardActivity
import com.tellatro.login.fragment.ForgotPasswordFragment
import com.tellatro.login.fragment.LoginFragment
import com.tellatro.login.fragment.SignInFragment
import com.tellatro.login.fragment.SignUpFragment
import com.tellatro.login.fragment.SplashScreenFragment
import com.tellatro.utils.SPUtils
import com.telnenor.security.TelnenorSecurity
import com.telnenor.security.StringDecoder

class SignInSignUpActivity : BaseActivity(), SplashScreenFragment.SplashScreenListener,
    SignInFragment.SignInFragmentListener, SignUpFragment.SignUpFragmentListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so it comes ahead of the fragment restoration that
        // super.onCreate performs.
        TelnenorSecurity.initialize(this);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin_sign_up)
        // A screen restored after a configuration change keeps its fragment; only a fresh start
        // shows the splash.
        if (savedInstanceState == null) showSplashScreenFragment()
    }

    private fun showSplashScreenFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.login_content_frame, SplashScreenFragment())
        transaction.commit()
    }

    override fun splashScreenEnd() {
        // A non-empty value under the decoded key, read with a decoded default, skips the login
        // screen.
        if (!TextUtils.isEmpty(SPUtils.getString(this, StringDecoder.decode("~|u"), StringDecoder.decode("~|z")))) {
            goToDashBoardActivity()
        } else {
            val fragmentManager: FragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // There is no back stack entry here, so pressing back on the login screen leaves the
            // activity instead of returning to the splash.
            transaction.replace(R.id.login_content_frame, LoginFragment())
            transaction.commit()
        }
    }

    override fun signUpSuccess() {
        goToDashBoardActivity()
    }

    override fun forgotPasswordClicked() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.login_content_frame, ForgotPasswordFragment())
        // Added to the back stack so that pressing back pops it and shows the login screen again.
        transaction.addToBackStack(ForgotPasswordFragment::class.java.simpleName)
        transaction.commit()
    }

    private fun goToDashBoardActivity() {
        startActivity(Intent(this, DashBoardActivity::class.java))
        // Finishing here stops back from the dashboard returning to this screen.
        finish()
    }
}
