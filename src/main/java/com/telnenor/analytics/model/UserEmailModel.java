/*
 * Carries the app key, email, device ID and app GUID sent as the JSON body of
 * ActivationApiInterface.updateUserEmail; each SerializedName string fixes the JSON key, so
 * renaming a field keeps the wire format but editing an annotation changes what the server
 * receives.
 */
package com.telnenor.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserEmailModel {
    @SerializedName("AppKey")
    @Expose
    private String appKey;

    @SerializedName("Email")
    @Expose
    private String email;

    @SerializedName("DeviceID")
    @Expose
    private String deviceID;

    @SerializedName("AppGUID")
    @Expose
    private String appGUID;

    public String getAppGUID() {
        return appGUID;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getEmail() {
        return email;
    }

    public void setAppGUID(String appGUID) {
        this.appGUID = appGUID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
