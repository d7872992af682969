package com.telnenor.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telnenor.security.StringDecoder;

public class TelnenorEventsModel {
    @Expose
    @SerializedName("AppKey")
    private String AppKey;
    @Expose
    @SerializedName("Event_Object")
    private Object eventObject;
    @Expose
    @SerializedName("DeviceId")
    private String DeviceId;
    @Expose
    @SerializedName("Event")
    private String Event;
    @Expose
    @SerializedName("Event_Detail")
    private String EventDetail;
    @Expose
    @SerializedName("AppVersion")
    private String AppVersion;
    @Expose
    @SerializedName("SDKVersion")
    private String SdkVersion;
    @Expose
    @SerializedName("EDate")
    private String EDate;
    @Expose
    @SerializedName("FrameworkId")
    private int FrameworkId;
    @Expose
    @SerializedName("Platform")
    private String Platform = StringDecoder.decode("");
    @Expose
    @SerializedName("Resolution")
    private String Resolution;
    
    @Expose
    @SerializedName("Longitude")
    private Double Longitude;
    @Expose
    @SerializedName("Latitude")
    private Double Latitude;


    @Expose
    @SerializedName("Details")
    private String Details;

    /**
     *
     * @return
     * The appKey
     */
    public String getAppKey() {
        return AppKey;
    }

    /**
     *
     * @param appKey
     * The AppKey
     */
    public void setAppKey(String appKey) {
        this.AppKey = appKey;
    }

    /**
     *
     * @return
     * The deviceId
     */
    public String getDeviceId() {
        return DeviceId;
    }

    /**
     *
     * @param deviceId
     * The DeviceId
     */
    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }


    /**
     *
     * @return
     * The Event
     */
    public String getEvent() {
        return Event;
    }

    /**
     *
     * @param eventtype
     * The Event
     */
    public void setEvent(String eventtype) {
        this.Event = eventtype;
    }

    /**
     *
     * @return
     * The Event Details
     */
    public String getEventDetail() {
        return EventDetail;
    }

    /**
     *
     * @param eventdetail
     * The Event Details
     */
    public void setEventDetail(String eventdetail) {
        this.EventDetail = eventdetail;
    }

    /**
     *
     * @return
     * The AppVersion
     */
    public String getAppVersion() {
        return AppVersion;
    }

    /**
     *
     * @param appversion
     * The AppVersion
     */
    public void setAppVersion(String appversion) {
        this.AppVersion = appversion;
    }

    /**
     *
     * @return
     * The SDKVersion
     */
    public String getSdkVersion() {
        return SdkVersion;
    }

    /**
     *
     * @param sdkversion
     * The sdkVersion
     */
    public void setSdkVersion(String sdkversion) {
        this.SdkVersion = sdkversion;
    }

    /**
     *
     * @return
     * The EventDate
     */
    public String getEDate() {
        return EDate;
    }

    /**
     *
     * @param eventdate
     * The EventDate
     */
    public void setEDate(String eventdate) {
        this.EDate = eventdate;
    }

    /**
     *
     * @return
     * The FrameworkId
     */
    public int getFrameworkId() {
        return FrameworkId;
    }

    /**
     *
     * @param frameworkId
     * The FrameworkId
     */
    public void setFrameworkId(int frameworkId) {
        this.FrameworkId = frameworkId;
    }

    /**
     *
     * @return
     * The EventObject
     */
    public Object getEventObject() {
        return eventObject;
    }

    /**
     *
     * @param eventObject
     * The EventObject
     */
    public void setEventObject(Object eventObject) {
        this.eventObject = eventObject;
    }

    /**
     *
     * @return
     * The resolution
     */
    public String getResolution() {
        return Resolution;
    }

    /**
     *
     * @param resolution
     * The Resolution
     */
    public void setResolution(String resolution) {
        this.Resolution = resolution;
    }

    /**
     *
     * @return
     * The Longitude
     */
    public Double getLongitude() {
        return Longitude;
    }

    /**
     *
     * @param Longitude
     * The Longitude
     */
    public void setLongitude(Double longitude) {
        this.Longitude = longitude;
    }

    /**
     *
     * @return
     * The Latitude
     */
    public Double getLatitude() {
        return Latitude;
    }

    /**
     *
     * @param Latitude
     * The Latitude
     */
    public void setLatitude(Double latitude) {
        this.Latitude = latitude;
    }

    /**
     *
     * @param details
     * The Details
     */
    public void setDetails(String details){this.Details = details;}

    /**
     *
     * @return
     * The Details
     */
    public String getDetails(){return Details;}

}
