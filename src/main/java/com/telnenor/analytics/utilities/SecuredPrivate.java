/*
 * Holds app credentials and endpoint settings as process-wide static state, with plain getters and
 * setters and no validation. Values stay null, or 0 for the framework ID, until they are set.
 * Constants reads the registration API only once, when that class is initialized. So
 * setRegistrationAPI must run before Constants is first used, and later changes never reach the
 * URLs it built.
 */
package com.telnenor.analytics.utilities;

public class SecuredPrivate {

    private static String AppGUID;
    private static String AppKey;
    private static String RegistrationAPI;
    private static String developerEmail;
    private static String BaseURL;
    private static int FrameworkID;

    public static String getAppGUID() {
        return AppGUID;
    }

    public static String getAppKey() {
        return AppKey;
    }

    public static String getBaseURL() {
        return BaseURL;
    }

    public static String getDeveloperEmail() {
        return developerEmail;
    }

    public static int getFrameworkID() {
        return FrameworkID;
    }

    public static String getRegistrationAPI() {
        return RegistrationAPI;
    }

    public static void setAppGUID(String appGUID) {
        AppGUID = appGUID;
    }

    public static void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public static void setBaseURL(String baseURL) {
        BaseURL = baseURL;
    }

    public static void setDeveloperEmail(String developerEmail) {
        SecuredPrivate.developerEmail = developerEmail;
    }

    public static void setFrameworkID(int frameworkID) {
        FrameworkID = frameworkID;
    }

    public static void setRegistrationAPI(String registrationAPI) {
        RegistrationAPI = registrationAPI;
    }
}
