/*
 * Reports whether the system's connectivity service sees an active network that is currently
 * connected.
 */
package com.tellatro.retrofit

import android.content.Context
import android.net.ConnectivityManager
import com.telnenor.security.StringDecoder

object NetworkUtils {

    fun isInternetConnected(context: Context?): Boolean {
        val cm = context?.getSystemService(StringDecoder.decode("}{uy")) as ConnectivityManager
        // Both a missing active network and a present but unconnected one yield false.
        if (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected) {
            return true
        }
        return false
    }
}
