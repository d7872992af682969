/*
 * Declares two Retrofit calls that send JSON bodies and parse an ActivationResponse. Paths start
 * with a slash, so Retrofit resolves them against the host root of the base URL and drops any path
 * the base URL has.
 */
package com.telnenor.analytics.retrofit;

import com.telnenor.analytics.model.SharedPreferenceModel;
import com.telnenor.analytics.model.UserEmailModel;
import com.telnenor.analytics.response.ActivationResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface ActivationApiInterface {

    @POST("/api/analytics/UpdatePreferences")
    Call<ActivationResponse> uploadPreferences(@Body SharedPreferenceModel preferenceModel);

    @PUT("/api/analytics/useremail")
    Call<ActivationResponse> updateUserEmail(@Body UserEmailModel userEmail);
}
