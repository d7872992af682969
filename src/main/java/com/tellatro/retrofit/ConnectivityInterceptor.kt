/*
 * Makes OkHttp fail a request early with NoConnectivityException when the device reports no
 * connected network.
 */
package com.tellatro.retrofit

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ConnectivityInterceptor(val mContext: Context?) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Throwing an IOException subtype lets Retrofit callers handle offline errors through
        // their normal network-failure path.
        if (!NetworkUtils.isInternetConnected(mContext)) {
            throw NoConnectivityException(mContext)
        }
        val builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }
}
