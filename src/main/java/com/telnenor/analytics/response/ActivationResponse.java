/*
 * Holds the JSON reply that Gson builds for both ActivationApiInterface calls: a success flag, a
 * numeric status code, a text message and a nested ApplicationStatus. Every field is a boxed type,
 * so a key missing from the reply leaves its field null, and callers must check getSuccess and
 * getStatusCode for null before unboxing them.
 */
package com.telnenor.analytics.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivationResponse {

    @SerializedName("ApplicationStatus")
    @Expose
    private ApplicationStatus applicationStatus;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;

    @SerializedName("Success")
    @Expose
    private Boolean success;

    public ApplicationStatus getApplicationStatus() {
        return applicationStatus;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setApplicationStatus(ApplicationStatus applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
