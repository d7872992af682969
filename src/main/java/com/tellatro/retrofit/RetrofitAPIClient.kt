/*
 * Builds Retrofit clients on top of an OkHttp client with 30-second connect, read and write
 * timeouts and connection retry. Certificate pinning may be added depending on a decoded setting.
 * Authenticated clients also send a stored session token header, use TokenAuthenticator, and check
 * connectivity before each request. Unauthenticated clients get none of these three.
 */
package com.tellatro.retrofit

import android.content.Context
import com.tellatro.AppLogger
import com.tellatro.utils.SPUtils
import com.telnenor.security.StringDecoder
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitAPIClient {
    private val TAG = RetrofitAPIClient::class.java.simpleName
    private var retrofit: Retrofit? = null
    /**
     * Returns an unbuilt builder so buildRetrofitClient can finish it with build().
     */
    private fun getOkHttpClient(
        isAuthenticated: Boolean,
        context: Context?
    ): OkHttpClient.Builder {
        val mAuthenticator =
            TokenAuthenticator(context)
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
        val env = StringDecoder.decode("}zs{")
        if (env.contains(StringDecoder.decode("}zst")) || env.contains(env)) {
            // Pin the API host's certificates
            val certificatePinner = CertificatePinner.Builder()
                .add(StringDecoder.decode("zxt"), StringDecoder.decode("}zsu"))
                .add(StringDecoder.decode("zxt"), StringDecoder.decode("}zp|"))
                .add(StringDecoder.decode("zxt"), StringDecoder.decode("}zp}"))
                .build()
            // Connections whose certificate chain matches none of the listed pins for that host
            // fail.
            builder.certificatePinner(certificatePinner)
        }
        if (isAuthenticated) {
            // The token is read once here, so a client keeps sending this value until a new client
            // is built.
            val sessionToken = SPUtils.getString(
                context,
                StringDecoder.decode("~|u"),
                StringDecoder.decode("~|z")
            )
            AppLogger.d(TAG, StringDecoder.decode("}zp~"))
            // Attach the session token to every request
            builder.addInterceptor { chain ->
                val original = chain.request()
                val requestBuilder = original.newBuilder().addHeader(StringDecoder.decode("}{uu"), sessionToken)
                val request = requestBuilder.build()
                chain.proceed(request)
            }
            // OkHttp consults the authenticator when a response demands authentication, such as a
            // 401.
            builder.authenticator(mAuthenticator)
            AppLogger.d(TAG, StringDecoder.decode("}zp\u007f"))
            // Application interceptors run in the order added, so the header is attached before
            // the connectivity check runs.
            builder.addInterceptor(ConnectivityInterceptor(context)).build()
        }
        return builder
    }

    fun buildRetrofitClient(baseURL: String, isAuthenticated: Boolean, context: Context?): Retrofit? {
        // Each call builds a new client and overwrites the stored field; no earlier instance is
        // reused.
        retrofit = Retrofit.Builder()
            .baseUrl(baseURL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(getOkHttpClient(isAuthenticated, context).build())
            .build()
        return retrofit
    }

}
