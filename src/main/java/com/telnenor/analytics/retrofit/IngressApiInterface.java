/*
 * Declares the Retrofit calls that POST a TelnenorEventsModel or a TelnenorErrorModel as JSON, each
 * parsing its reply into Response.
 */
package com.telnenor.analytics.retrofit;

import com.telnenor.analytics.model.TelnenorErrorModel;
import com.telnenor.analytics.model.TelnenorEventsModel;
import com.telnenor.analytics.response.Response;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IngressApiInterface {
    @POST("/api/Analytics/event/logEvent")
    Call<Response> uploadEvent(@Body TelnenorEventsModel eventsModel);

    @POST("/api/Analytics/ErrorReport/logError")
    Call<Response> uploadError(@Body TelnenorErrorModel errorModel);
}
