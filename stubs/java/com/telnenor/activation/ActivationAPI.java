package com.telnenor.activation;

import android.content.Context;

/**
 * Stand-in for the licence vendor's activation client, which is not part of this project.
 * Its server is this machine: both URLs are the one setting {@code telnenor.activation.url}
 * (a system property, by default a local address). No key, GUID or developer email was issued
 * here, so those are empty and the framework id is 0; and no licence is granted here, so
 * {@link #validateLicense} always refuses.
 */
public class ActivationAPI {

    /** The answer the SDK treats as refused: it activates only on 1. */
    public static final int LICENSE_REFUSED = 0;

    private static String serverUrl() {
        return System.getProperty("telnenor.activation.url", "http://localhost:8080/");
    }

    public static String getAnalyticsUrl() {
        return serverUrl();
    }

    public static String getActivationUrl() {
        return serverUrl();
    }

    public static String getFrameWorkKey(String frameworkName) {
        return "";
    }

    public static String getApplicationGUID() {
        return "";
    }

    public static String getDeveloperEmail() {
        return "";
    }

    public static int getFrameworkId(String frameworkName) {
        return 0;
    }

    public static int validateLicense(Context context, String frameworkName, String sdkVersion) {
        return LICENSE_REFUSED;
    }
}
