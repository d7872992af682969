/*
 * Holds the SDK's major, minor and patch version parts as separate strings.
 */
package com.telnenor.analytics.utilities;

public class Version {
    public static String major_sdkVersion = "3";
    public static String minor_sdkVersion = "5";
    public static String patch_version = "6";
}
