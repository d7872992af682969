/*
 * A Gson data object for a user-registration request: each private field is written as one JSON
 * property under the key given in its @SerializedName, and the public getters and setters only
 * read or assign that one field. Values are filled in through the setters and then turned into
 * JSON by Gson, which reads the fields directly, so the getter and setter names have no effect on
 * the keys. All fields use object types, so any field never set stays null.
 */
package com.telnenor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterUserPayload {

    @SerializedName("AppGUID")
    @Expose
    private String appGUID;
    @SerializedName("AppKey")
    @Expose
    private String appKey;
    @SerializedName("DeviceID")
    @Expose
    private String deviceID;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("AppVersion")
    @Expose
    private String appVersion;
    @SerializedName("Brand")
    @Expose
    private String brand;
    @SerializedName("Store")
    @Expose
    private String store;
    /**
     * This is a boxed Integer rather than an int so that it can be unset; default Gson leaves null
     * fields out of the JSON instead of writing 0.
     */
    @SerializedName("AppRevision")
    @Expose
    private Integer appRevision;
    @SerializedName("OSVersion")
    @Expose
    private String oSVersion;
    @SerializedName("OSName")
    @Expose
    private String oSName;
    @SerializedName("SDKVersion")
    @Expose
    private String sDKVersion;
    /**
     * Unlike most keys here, this key and those of platform and isLicensed start with a lowercase
     * letter, so the output mixes "installerPackage" with keys such as "AppGUID".
     */
    @SerializedName("installerPackage")
    @Expose
    private String installerPackage;
    @SerializedName("platform")
    @Expose
    private String platform;
    @SerializedName("MessageId")
    @Expose
    private String messageId;
    /**
     * A null value is omitted from default Gson output, so the JSON has no isLicensed key at all
     * rather than false.
     */
    @SerializedName("isLicensed")
    @Expose
    private Boolean isLicensed;
    @SerializedName("Resolution")
    @Expose
    private String resolution;
    /**
     * Latitude and Longitude are separate nullable doubles, so either one can be present in the
     * JSON without the other.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;
    @SerializedName("Longitude")
    @Expose
    private Double longitude;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Model")
    @Expose
    private String model;
    /**
     * This is a plain string, so Gson writes whatever text is stored here as one quoted JSON
     * string value, not as a nested object.
     */
    @SerializedName("Preferences")
    @Expose
    private String preferences;

    public String getAppGUID() {
        return appGUID;
    }

    public String getAppKey() {
        return appKey;
    }

    public Integer getAppRevision() {
        return appRevision;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getEmail() {
        return email;
    }

    public String getInstallerPackage() {
        return installerPackage;
    }

    public Boolean getIsLicensed() {
        return isLicensed;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getModel() {
        return model;
    }

    public String getOSName() {
        return oSName;
    }

    public String getOSVersion() {
        return oSVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPreferences() {
        return preferences;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSDKVersion() {
        return sDKVersion;
    }

    public String getStore() {
        return store;
    }

    public void setAppGUID(String appGUID) {
        this.appGUID = appGUID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppRevision(Integer appRevision) {
        this.appRevision = appRevision;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setInstallerPackage(String installerPackage) {
        this.installerPackage = installerPackage;
    }

    /**
     * The parameter is named licensed, so the assignment has no this prefix and still sets the
     * field.
     */
    public void setIsLicensed(Boolean licensed) {
        isLicensed = licensed;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOSName(String OSName) {
        this.oSName = OSName;
    }

    public void setOSVersion(String OSVersion) {
        this.oSVersion = OSVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPreferences(String preferences) {
        this.preferences = preferences;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSDKVersion(String SDKVersion) {
        this.sDKVersion = SDKVersion;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
