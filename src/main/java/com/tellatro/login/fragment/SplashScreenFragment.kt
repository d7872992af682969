package com.tellatro.login.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment

/**
 * Shows the splash layout for SPLASH_TIME, then hands over to the host, which must implement
 * SplashScreenListener.
 */
class SplashScreenFragment : BaseFragment() {

    private val SPLASH_TIME = 2000L
    private var splashScreenListener: SplashScreenListener? = null
    private val mHandler = Handler()
    private val splashEnd = Runnable { splashScreenListener?.splashScreenEnd() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        splashScreenListener = mContext as SplashScreenListener
        return inflater.inflate(R.layout.fragment_splash_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHandler.postDelayed(splashEnd, SPLASH_TIME)
    }

    // A splash left early (activity closed) does not call the host afterwards.
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacks(splashEnd)
    }

    interface SplashScreenListener {
        fun splashScreenEnd()
    }
}
