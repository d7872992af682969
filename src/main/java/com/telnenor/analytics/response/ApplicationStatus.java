/*
 * Models the nested ApplicationStatus object of an ActivationResponse: an overall status flag, a
 * user status string and a list of Framework entries.
 */
package com.telnenor.analytics.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApplicationStatus {

    /**
     * Starts as an empty list, so a reply without a Frameworks key gives an empty list rather than
     * null; setFrameworks(null) still makes it null.
     */
    @SerializedName("Frameworks")
    @Expose
    private List<Framework> frameworks = new ArrayList<Framework>();

    @SerializedName("Status")
    @Expose
    private Boolean status;

    @SerializedName("UserStatus")
    @Expose
    private String userStatus;

    public List<Framework> getFrameworks() {
        return frameworks;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setFrameworks(List<Framework> frameworks) {
        this.frameworks = frameworks;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}
