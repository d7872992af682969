/*
 * Declares the app's HTTP endpoints for Retrofit, which generates an implementation when create is
 * called on this interface, as TokenAuthenticator does. Nearly every method sends a JSON
 * RequestBody or query values plus a lang query and returns Call<ResponseBody>, leaving parsing to
 * the caller; a few return typed models built by the Retrofit instance's converter. A Call does
 * nothing until execute or enqueue is called, and it can run only once. Paths that start with a
 * slash replace any path in the base URL, so each endpoint works only against a client whose host
 * serves it.
 */
package com.tellatro.retrofit

import com.tellatro.dashboard.model.DashboardTopCryptoResponseModel
import com.tellatro.dashboard.model.cryptoCurrenciesChartResponse.ChartResponse
import com.tellatro.login.model.SignInRequest
import com.tellatro.login.model.SignInResponse
import com.tellatro.retrofit.model.request.RefreshTokenRequest
import com.tellatro.retrofit.model.response.RefreshTokenResponse
import com.tellatro.transaction.model.ERC20CoinsResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Paging parameters differ by endpoint: some take String values and others Int, and the ERC20 list
 * endpoints send the page as pageNum rather than pageIndex.
 */
interface RetrofitApiInterface {

    @Streaming
    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>

    //Login
    @Headers("Content-Type: application/json")
    @POST("/session")
    fun loginApp(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    //Sign Up
    @Headers("Content-Type: application/json")
    @POST("/users")
    fun register(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // change password
    @Headers("Content-Type: application/json")
    @PATCH("/changePwd")
    fun patchPwd(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // change Currency Type
    @Headers("Content-Type: application/json")
    @PATCH("/currencyType")
    fun patchCurrencyType(@Body body: RequestBody, @Query("lang") lang: String)
            : Call<ResponseBody>

    // Address api
// add address
    @Headers("Content-Type: application/json")
    @POST("/addresses")
    fun newAddress(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // Address api
// get Addresses list
    @GET("/addresses")
    fun getAddresses(@Query("pageIndex") pageIndex: String,
                     @Query("pageSize") pageSize: String,
                     @Query("coinType") coinType: String,
                     @Query("lang") lang: String): Call<ResponseBody>

    // delete Address
    @DELETE("/addresses/{id}")
    fun deleteAddress(@Path("id") id: String, @Query("lang") lang: String)
            : Call<ResponseBody>

    // Address api
// change Address
    @Headers("Content-Type: application/json")
    @PATCH("/addresses/{id}")
    fun patchAddress(@Path("id") id: String,
                     @Body body: RequestBody, @Query("lang") lang: String)
            : Call<ResponseBody>

    // Device api
// Get WalletSerialNumber
    @GET("/getWalletSerialNumber")
    fun getWalletSerialNumber(@Query("lang") lang: String): Call<ResponseBody>

    // Device api
// Add Wallet
    @Headers("Content-Type: application/json")
    @POST("/wallets")
    fun addWallet(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // Transaction api
// get Transactions List
    @GET("/transactions/{walletId}/{coinType}")
    fun getTransactions(@Path("walletId") walletId: String,
                        @Path("coinType") coinType: String,
                        @Query("pageIndex") pageIndex: String,
                        @Query("pageSize") pageSize: String,
                        @Query("lang") lang: String): Call<ResponseBody>

    // OTA api
// Get ota
    @Headers("Content-Type: application/json")
    @POST("/ota/get")
    fun ota(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // Transaction api
// add Transaction
    @Headers("Content-Type: application/json")
    @POST("/transactions")
    fun newTransactions(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // Forgot Password
    @Headers("Content-Type: application/json")
    @PATCH("/forgotPwd")
    fun forgotPwd(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // Email api
    @Headers("Content-Type: application/json")
    @POST("/mail")
    fun mail(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // Signature api
// Build Transaction data for sign
    @Headers("Content-Type: application/json")
    @POST("/buildTransactionData")
    fun buildTransactionData(@Body body: RequestBody, @Query("lang") lang: String): Call<ResponseBody>

    // Update version api
    @GET("/checkUpdate")
    fun checkUpdate(@Query("lang") lang: String): Call<ResponseBody>

    //Refresh Token Api
    @POST("/refresh")
    fun refreshToken(@Header("grant_type") grantType: String, @Body refreshTokenRequest: RefreshTokenRequest,
                     @Query("lang") lang: String)
            : Call<RefreshTokenResponse>

    // Get Transaction detail
    @GET("/transactions/{walletId}/{coinType}/{txId}")
    fun getTransactionDetail(@Path("walletId") walletId: String,
                             @Path("coinType") coinType: String,
                             @Path("txId") txId: String,
                             @Query("lang") lang: String)
            : Call<ResponseBody>

    // user.unbind
    @Headers("Content-Type: application/json")
    @PATCH("/userUntied")
    fun unbind(@Body body: RequestBody, @Query("lang") lang: String)
            : Call<ResponseBody>

    // delete Wallet
    @DELETE("/wallets/{id}/{coldWalletSn}")
    fun deleteWallet(@Path("id") id: String, @Path("coldWalletSn") coldWalletSn: String,
                     @Query("lang") lang: String)
            : Call<ResponseBody>

    /**
     * Unlike deleteWallet, this needs only the cold wallet serial number in the path, with no
     * wallet id.
     */
    @DELETE("/removeAllWallet/{coldWalletSn}")
    fun removeAllWallet(@Path("coldWalletSn") coldWalletSn: String, @Query("lang") lang: String) : Call<ResponseBody>

    //get wallet details
    @GET("/wallets/{coinType}/{id}")
    fun getWalletDetail(@Path("coinType") coinType: String, @Path("id") id: String,
                        @Query("lang") lang: String) : Call<ResponseBody>

    // get wallet list
    @GET("/wallets")
    fun getWalletList(@Query("pageIndex") pageIndex: Int,
                      @Query("pageSize") pageSize: Int,
                      @Query("lang") lang: String) : Call<ResponseBody>

    // get ERC20 token list
    @GET("/getERC20List/{walletId}")
    fun getERC20List(@Path("walletId") walletId: String,
                     @Query("pageNum") pageIndex: String,
                     @Query("pageSize") pageSize: String,
                     @Query("lang") lang: String) : Call<ResponseBody>

    /**
     * Same endpoint as getERC20List, but with Int paging and a typed ERC20CoinsResponse. walletId
     * is nullable here, yet Retrofit rejects a null path value with an IllegalArgumentException.
     */
    @GET("/getERC20List/{walletId}")
    fun getERC20SearchList(@Path("walletId") walletId: String?,
                           @Query("pageNum") pageNume: Int,
                           @Query("pageSize") pageSize: Int,
                           @Query("lang") lang: String):
            Call<ERC20CoinsResponse>

    /**
     * Takes only the language and returns the raw body for the caller to parse.
     */
    @GET("/getEthFeesRange")
    fun getEthFeesRange(@Query("lang") lang: String) : Call<ResponseBody>

    /**
     * Has no Content-Type header annotation; the SignInRequest is serialized by whichever
     * converter the Retrofit instance was built with, and that converter also sets the content
     * type.
     */
    @POST("/api/Register/mobileregister")
    fun registerUser(@Body signInRequest: SignInRequest):
            Call<SignInResponse>

    @GET("/api/v3/coins/markets")
    fun getTopCryptoCoins(
        @Query("vs_currency") currencyType: String?,
        @Query("order") order: String?,
        @Query("per_page") pageItems: Int?,
        @Query("page") pageIndex: Int?,
        @Query("sparkline") enableSparkLine: Boolean

    ): Call<List<DashboardTopCryptoResponseModel>>

    /**
     * This path has no leading slash, so Retrofit appends it to the base URL's path, which must
     * end with a slash; the other endpoints resolve from the host root instead. limit is non-null
     * and is always sent.
     */
    @GET("histominute")
    fun getCoinsChart(
        @Query("fsym") cryptoCoinType: String?,
        @Query("tsym") currencyType: String?,
        @Query("limit") timeLimit: Int
    ): Call<ChartResponse>

}
