/*
 * Builds the registration JSON for this app and device. Each constructor stores the app GUID and
 * key in the static UserData holder, then setUserData gathers device and app metrics into
 * UserData, copies them into a new RegisterUserPayload, and constructPayload serialises that
 * object with Gson. The context, payload and store fields are static, so every instance shares
 * them, and building a new instance replaces the payload and context that earlier instances use.
 */
package com.telnenor.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.telnenor.activation.ActivationAPI;
import com.telnenor.data.Metrics;
import com.telnenor.data.SharedPreferenceData;
import com.telnenor.data.UserData;
import com.google.gson.Gson;
import com.telnenor.security.StringDecoder;

public class UserRegisterModel {

    /**
     * The no-extra-argument constructor passes this value unchanged to
     * ActivationAPI.getFrameWorkKey, so it needs to be assigned before that constructor runs.
     */
    public static String framework_name;

    private static Context context;
    private static RegisterUserPayload registerUserPayload;


    /**
     * An empty string means no store has been resolved yet; getAppMarket fills it in once, and the
     * value then stays cached for the rest of the process.
     */
    private static String store = "";

    public UserRegisterModel(Context context) {
        this.context = context;
        UserData.setAppGUID(ActivationAPI.getApplicationGUID());
        UserData.setAppKey(ActivationAPI.getFrameWorkKey(framework_name));
        setUserData();
    }

    public UserRegisterModel(Context context, String appGuid, String appKey, String frameworkName) {
        this.context = context;
        UserData.setAppGUID(appGuid);
        UserData.setAppKey(appKey);
        setUserData();
    }

    /**
     * The package manager is queried only while the cached store is empty. A null or empty
     * installer name, and on Android N and later one particular installer, all map to the default
     * store value. Three known installers each map to their own value, and any other installer
     * also falls back to the default. TextUtils.isEmpty runs first and accepts null, so
     * installer.equals is never called on null.
     */
    private static String getAppMarket(Context context) {
        if (getStore().isEmpty()) {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

            if (TextUtils.isEmpty(installer) ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            && installer.equals(StringDecoder.decode("~y{{")))) {
                setStore(StringDecoder.decode("~y{z"));
            } else {
                // Map known installer packages to their store names
                if (installer.equals(StringDecoder.decode("~xr|"))) {
                    setStore(StringDecoder.decode("~xr\u007f"));
                } else if (installer.equals(StringDecoder.decode("~y{u"))) {
                    setStore(StringDecoder.decode("~xr~"));
                } else if (installer.equals(StringDecoder.decode("~y{t"))) {
                    setStore(StringDecoder.decode("~xr}"));
                } else {
                    setStore(StringDecoder.decode("~y{z"));
                }
            }
        }
        return getStore();
    }

    private static String getStore() {
        return store;
    }

    /**
     * Copies values from UserData as they are at the moment of the call, so later changes to
     * UserData do not show up in the payload. This needs registerUserPayload and context to be set
     * beforehand, which setUserData does.
     */
    private static void setRegisterUserPayload() {
        registerUserPayload.setAppGUID(UserData.getAppGUID());
        registerUserPayload.setAppKey(UserData.getAppKey());
        registerUserPayload.setDeviceID(UserData.getDeviceID());
        registerUserPayload.setCountry(UserData.getCountry());
        registerUserPayload.setAppVersion(UserData.getAppVersion());
        registerUserPayload.setBrand(UserData.getBrand());
        registerUserPayload.setModel(UserData.getModel());
        registerUserPayload.setStore(UserData.getStore());
        registerUserPayload.setAppRevision(UserData.getAppRevision());
        registerUserPayload.setInstallerPackage(UserData.getInstallerPackage());
        registerUserPayload.setOSVersion(UserData.getOsVersion());
        registerUserPayload.setMessageId(UserData.getMessageId());
        registerUserPayload.setPlatform(UserData.getPlatform());
        registerUserPayload.setIsLicensed(UserData.isLicensed());
        registerUserPayload.setResolution(UserData.getResolution());
        registerUserPayload.setLatitude(UserData.getLatitude());
        registerUserPayload.setLongitude(UserData.getLongitude());
        registerUserPayload.setSDKVersion(UserData.getSdkVersion());
        registerUserPayload.setPreferences(SharedPreferenceData.collect(context));
    }

    private static void setStore(String store) {
        UserRegisterModel.store = store;
    }

    /**
     * Each call creates a fresh payload before filling UserData, so the copy step always writes
     * into the current object.
     */
    private void setUserData() {
        registerUserPayload = new RegisterUserPayload();
        UserData.setDeviceID(Metrics.deviceID(context));
        UserData.setCountry(Metrics.getCountryCode(context));
        UserData.setAppVersion(Metrics.getVersionName(context));
        UserData.setBrand(Metrics.getDeviceBrand());
        UserData.setModel(Metrics.deviceModel());
        // The store has to be resolved before setRegisterUserPayload runs, because that step reads
        // it back from UserData.
        UserData.setStore(getAppMarket(context));
        UserData.setAppRevision(Metrics.getVersionCode(context));
        // The installerPackage value set here is the app's own package name from getPackageName,
        // not the installer name that getAppMarket reads.
        UserData.setInstallerPackage(context.getPackageName());
        UserData.setOsVersion(Build.VERSION.RELEASE);
        UserData.setPlatform(StringDecoder.decode("}xqy"));
        UserData.setResolution(Metrics.getDeviceResolution(context));
        UserData.setFilePath(Metrics.getApplicationFilePath(context));
        setRegisterUserPayload();
    }

    /**
     * If no instance has been constructed yet, registerUserPayload is null and Gson returns the
     * text "null". Otherwise fields that are still null are left out of the JSON.
     */
    public String constructPayload() {
        Gson gson = new Gson();
        return gson.toJson(registerUserPayload);
    }
}
