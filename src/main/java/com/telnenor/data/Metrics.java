/*
 * Gathers device and app attributes from Android system services, build fields and package info,
 * and returns them as plain strings or ints. The methods are independent, except getCountryCode,
 * which reads coordinates from UserData and can reverse-geocode them. Several methods return a
 * decoded fallback constant instead of failing when their source is empty or unavailable.
 */
package com.telnenor.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.telnenor.security.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Metrics {

    /**
     * To obtain a device's ANDROID_ID
     *
     * @return Device ID
     */
    public static String deviceID(Context context) {
        // Reads a secure setting whose key name is decoded at call time, and returns the value
        // with no fallback.
        return Settings.Secure.getString ( context.getContentResolver (), StringDecoder.decode ( "}xs{" ) );
    }

    /**
     * To obtain a device's model
     *
     * @return Device Model
     */
    public static String deviceModel() {
        // Both names are lower-cased so the containment check ignores case. For example,
        // manufacturer "acme" and model "Acme X1" give "acme x1", which contains "acme", so that
        // text is replaced by a decoded constant and the rest is trimmed.
        String            manufacturer = Build.MANUFACTURER.toLowerCase ();
        String            model        = Build.MODEL.toLowerCase ();
        if ( model.contains ( manufacturer ) ) {
            // An empty manufacturer always reaches this branch, because every string contains the
            // empty string, so such devices get the fallback regardless of model.
            if ( !TextUtils.isEmpty ( manufacturer ) ) {
                return model.replace ( manufacturer, StringDecoder.decode("~|z" )).trim ();
            } else {
                return StringDecoder.decode("}xst");
            }
        } else {
            // This branch keeps Build.MODEL in its original case, unlike the lower-cased result of
            // the first branch.
            if ( !TextUtils.isEmpty ( Build.MODEL ) ) {

                return Build.MODEL.replaceAll ( StringDecoder.decode("}xsu"), StringDecoder.decode("~|z" ));
            } else {
                return StringDecoder.decode("}xst");
            }
        }
    }


    /**
     * To obtain a getApplicationFilePath stuff
     *
     * @param context
     * @return File Path
     */
    public static String getApplicationFilePath(Context context) {
        String storagePath = StringDecoder.decode("}xp|");
        File   filesDir    = context.getFilesDir ();

        // getFilesDir may return null, and in that case the decoded default path is kept.
        if ( filesDir != null ) {
            storagePath = filesDir.getAbsolutePath ();
        }

        return storagePath;
    }


    /**
     * To obtain a getCountryCode stuff
     *
     * @param context
     * @return Country code
     */
    public static String getCountryCode(Context context) {
        String         country_code;
        String         DEFAULT_COUNTRY_CODE = StringDecoder.decode("~|z" );
        // Sources are tried in order: SIM country, then reverse geocoding of the stored
        // coordinates, then the device locale. Only the locale step is wrapped in a try.
        TelephonyManager telephonyManager      = (TelephonyManager) context.getSystemService ( StringDecoder.decode ( "}xp}" ) );
        if ( telephonyManager != null && telephonyManager.getSimCountryIso ().length () > 0 ) {
            country_code = telephonyManager.getSimCountryIso ();
        } else if ( UserData.getLatitude ()!=null  &&  UserData.getLongitude () !=null ) {
            country_code = getCountryCodeBasedLocation ( context );
        } else {
            try {
                Configuration configuration = context.getResources ().getConfiguration ();
                Locale locale ;
                // From API 24 the first entry of the locale list is used; older releases expose
                // only the single locale field.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                    locale = configuration.getLocales ().get ( 0 );
                } else {
                    locale = configuration.locale;
                }
                country_code = locale.getCountry ();
            } catch ( Exception ex ) {
                country_code = DEFAULT_COUNTRY_CODE;
            }
        }
        // Only a code of exactly two characters is upper-cased, so "us" becomes "US". Null, empty
        // or other-length codes are returned unchanged.
        if ( TextUtils.isEmpty ( country_code ) || country_code.length () != 2 ) {
            return country_code;
        } else {
            country_code = country_code.toUpperCase ();
        }
        return country_code;
    }

    /**
     * Asks Geocoder for at most one address at the stored coordinates and returns its country
     * code. An IOException or an empty result leaves null. Both coordinates must be non-null,
     * since they are unboxed here.
     */
    private static String getCountryCodeBasedLocation(Context context) {
        Geocoder geoCoder = new Geocoder ( context );
        String countryCode = null;
       try {
            List<Address> addresses = geoCoder.getFromLocation ( UserData.getLatitude (), UserData.getLongitude (), 1 );
            if ( addresses != null && addresses.size () > 0 ) {
                countryCode = addresses.get ( 0 ).getCountryCode ();
              }
        } catch ( IOException e ) {
        }

        return countryCode;
    }

    /**
     * To obtain a getDeviceBrand stuff
     *
     * @return Device Brand
     */
    public static String getDeviceBrand() {
        String deviceBrand = Build.MANUFACTURER;
        // A non-empty manufacturer is cleaned with a decoded regex and upper-cased. An empty one
        // gets the same fallback constant that deviceModel uses.
        if ( !TextUtils.isEmpty ( deviceBrand ) ) {
            deviceBrand = deviceBrand.replaceAll ( StringDecoder.decode("}xsu"), StringDecoder.decode("~|z" ) );
            deviceBrand = deviceBrand.toUpperCase();
        } else {
            deviceBrand = StringDecoder.decode("}xst");
        }

        return deviceBrand;
    }

    /**
     * To obtain a getDeviceResolution stuff
     *
     * @param context
     * @return Device Resolution
     */
    public static String getDeviceResolution(Context context) {

        DisplayMetrics     dm      = context.getResources().getDisplayMetrics ();
        int density = dm.densityDpi;
        String  resolution;
        // Maps the exact densityDpi value to a bucket label. 280 shares the xhigh label, 360 to
        // 480 share the xxhigh label, and 560 and 640 share the xxxhigh label. Any other value,
        // such as 300, falls to the default constant.
        switch ( density ) {
            case DisplayMetrics.DENSITY_LOW:
                resolution = StringDecoder.decode("}xpt");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                resolution = StringDecoder.decode("}xp{");
                break;
            case DisplayMetrics.DENSITY_TV:
                resolution = StringDecoder.decode("}xpz");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                resolution = StringDecoder.decode("}xpy");
                break;
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:
                resolution = StringDecoder.decode("}xp\u007f");
                break;
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH:
                resolution = StringDecoder.decode("}xpx");
                break;
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                resolution = StringDecoder.decode("}xp~");
                break;
            default:
                resolution = StringDecoder.decode("~|z");
                break;
        }
        return resolution;
    }


    /**
     * @param context
     * @return version code of application.
     */
    public static int getVersionCode(Context context) {
        // Looks up the calling app's own package; 0 means its package info could not be found.
        try {
            return context.getPackageManager ().getPackageInfo ( context.getPackageName (), 0 ).versionCode;
        } catch ( PackageManager.NameNotFoundException e ) {
            return 0;
        }
    }

    /**
     * @param context
     * @return version name of application.
     */
    public static String getVersionName(Context context) {
        // Same lookup as getVersionCode, with a decoded constant in place of 0 when the package is
        // not found.
        try {
            return context.getPackageManager ().getPackageInfo ( context.getPackageName (), 0 ).versionName;
        } catch ( PackageManager.NameNotFoundException e ) {
            return StringDecoder.decode("~|z");
        }
    }
}
