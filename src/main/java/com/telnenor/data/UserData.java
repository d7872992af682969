/*
 * Holds device, app and licensing attributes as process-wide static state that the SDK's
 * collectors read. Fields are public as well as wrapped in getters and setters, so they can be set
 * either way, and nothing is synchronized or validated. Unset references stay null, numbers stay 0
 * and flags stay false until written.
 */
package com.telnenor.data;

public class UserData {

    public static String deviceID;
    public static String model;
    public static String brand;
    public static String store;
    public static String resolution;
    public static String platform;
    public static String country;
    public static String osVersion;
    public static String appVersion;
    /**
     * appRevision and frameworkId are primitives, so they read 0 until set.
     */
    public static int appRevision;
    public static String installerPackage;
    /**
     * Names of extra preference files, read by SharedPreferenceData.collect; null means only the
     * default preferences are collected.
     */
    public static String[] SharedPreferenceKeys;
    public static String appKey;
    public static String appGUID;
    public static int frameworkId;
    public static String messageId;
    /**
     * isLicensed and activateFramework read false until their setters run.
     */
    public static boolean isLicensed;
    public static String sdkVersion;
    public static boolean activateFramework;
    public static String filePath;
    /**
     * Boxed so that null can mark an unknown position. Metrics.getCountryCode geocodes only when
     * both are non-null.
     */
    public static Double latitude, longitude;


    public static String getAppKey() {
        return appKey;
    }

    public static String getAppGUID() {
        return appGUID;
    }

    public static int getFrameworkId() {
        return frameworkId;
    }

    public static String getMessageId() {
        return messageId;
    }

    public static boolean isLicensed() {
        return isLicensed;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static boolean isActivateFramework() {
        return activateFramework;
    }

    public static String getFilePath() {
        return filePath;
    }

    /**
     * Returns the stored array itself, so any change to its elements is seen by every later
     * reader.
     */
    public static String[] getSharedPreferenceKeys() {
        return SharedPreferenceKeys;
    }

    public static String getInstallerPackage() {
        return installerPackage;
    }

    public static int getAppRevision() {
        return appRevision;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getDeviceID() {
        return deviceID;
    }

    public static String getModel() {
        return model;
    }

    public static String getBrand() {
        return brand;
    }

    public static String getStore() {
        return store;
    }

    public static String getResolution() {
        return resolution;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getCountry() {
        return country;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static Double getLatitude() {
        return latitude;
    }

    public static Double getLongitude() {
        return longitude;
    }

    public static void setAppKey(String appKey) {
        UserData.appKey = appKey;
    }

    public static void setAppGUID(String appGUID) {
        UserData.appGUID = appGUID;
    }

    public static void setFrameworkId(int frameworkId) {
        UserData.frameworkId = frameworkId;
    }

    public static void setMessageId(String messageId) {
        UserData.messageId = messageId;
    }

    public static void setIsLicensed(boolean isLicensed) {
        UserData.isLicensed = isLicensed;
    }

    public static void setSdkVersion(String sdkVersion) {
        UserData.sdkVersion = sdkVersion;
    }

    public static void setActivateFramework(boolean activateFramework) {
        UserData.activateFramework = activateFramework;
    }

    public static void setFilePath(String filePath) {
        UserData.filePath = filePath;
    }

    public static void setSharedPreferenceKeys(String[] sharedPreferenceKeys) {
        SharedPreferenceKeys = sharedPreferenceKeys;
    }

    public static void setInstallerPackage(String installerPackage) {
        UserData.installerPackage = installerPackage;
    }

    public static void setAppRevision(int appRevision) {
        UserData.appRevision = appRevision;
    }

    public static void setAppVersion(String appVersion) {
        UserData.appVersion = appVersion;
    }

    public static void setDeviceID(String deviceID) {
        UserData.deviceID = deviceID;
    }

    public static void setModel(String model) {
        UserData.model = model;
    }

    public static void setBrand(String brand) {
        UserData.brand = brand;
    }

    public static void setStore(String store) {
        UserData.store = store;
    }

    public static void setResolution(String resolution) {
        UserData.resolution = resolution;
    }

    public static void setPlatform(String platform) {
        UserData.platform = platform;
    }

    public static void setCountry(String country) {
        UserData.country = country;
    }

    public static void setOsVersion(String osVersion) {
        UserData.osVersion = osVersion;
    }

    /**
     * Takes a primitive, so this setter always stores a non-null value. Clearing latitude means
     * assigning the field directly.
     */
    public static void setLatitude(double mLatitude) {
        UserData.latitude = mLatitude;
    }

    /**
     * Unlike setLatitude, this accepts null, and a null longitude makes getCountryCode skip
     * geocoding.
     */
    public static void setLongitude(Double mLongitude) {
        UserData.longitude = mLongitude;
    }


}
