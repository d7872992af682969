package com.tellatro.retrofit

import android.content.Context
import android.net.ConnectivityManager
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll

object NetworkUtils {

    /**
     * Returns true only when there is an active network and it reports itself connected.
     */
    fun isInternetConnected(context: Context?): Boolean {
        val cm = context?.getSystemService(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{uy")) as ConnectivityManager
        if (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected) {
            return true
        }
        return false
    }
}
