/*
 * OkHttp calls authenticate when a response is rejected with an authentication challenge. The
 * method builds a refresh request carrying a stored email and sends it synchronously through a
 * newly built Retrofit client. It then stores the returned token through SPUtils. On success it
 * replays the original request with the new token in a header; returning null makes OkHttp hand
 * the failed response back to the caller.
 */
package com.tellatro.retrofit

import android.content.Context
import com.tellatro.AppLogger
import com.tellatro.TellaTroApplication
import com.tellatro.retrofit.model.request.RefreshTokenData
import com.tellatro.retrofit.model.request.RefreshTokenRequest
import com.tellatro.utils.SPUtils
import com.telnenor.security.StringDecoder
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException

class TokenAuthenticator(context: Context?) : Authenticator {
    private val context: Context? = context
    private val TAG = TokenAuthenticator::class.java.simpleName

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        AppLogger.log(TAG, StringDecoder.decode("}zs\u007f") + response.code)
        // A request already retried with a refreshed token and rejected again is given up, not refreshed again.
        if (response.priorResponse?.code == 401) return null
        val request = RefreshTokenRequest()
        val tokenRequestData = RefreshTokenData()
        tokenRequestData.email = SPUtils.getString(context, StringDecoder.decode("xrp"), StringDecoder.decode("~|z"))
        request.refreshTokenData = tokenRequestData

        AppLogger.log(TAG, StringDecoder.decode("}zsx") + request)

        val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), false, context)
        val api = retrofit?.create(RetrofitApiInterface::class.java)
        // reFetch the access token
        val callRefreshToken = api?.refreshToken(StringDecoder.decode("zxs"),
            request, TellaTroApplication.language)
        // execute blocks the thread that received the rejected response until the refresh call
        // finishes, and an IOException from it propagates out of authenticate.
        val updatedTokenResponse = callRefreshToken?.execute()
        val refreshTokenResponse = updatedTokenResponse?.body()
        AppLogger.log(TAG, StringDecoder.decode("}zsy") + refreshTokenResponse)

        // Without a refreshed token the request is given up
        if (refreshTokenResponse != null && updatedTokenResponse.code() == 200) {
            val refreshToken: String? = refreshTokenResponse.data
            AppLogger.log(TAG, StringDecoder.decode("}zsz"))
            // The new token is saved before the retried request is built, so the stored value and
            // the header match.
            SPUtils.putString(context, StringDecoder.decode("~|u"), refreshToken)
            //Add new header
            return response.request.newBuilder().header(StringDecoder.decode("}{uu"), refreshToken.toString()).build()
        } else {
            // Also reached when the client or API could not be built, because the null-safe chain
            // then leaves the response null.
            return null
        }
    }
}
