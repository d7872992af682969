/*
 * Builds the SDK's endpoint URLs once, when the class is initialized, from the registration API
 * held in SecuredPrivate. It also offers a connectivity check and a debug-only logger. The static
 * block appends decoded suffixes to the registration URL and swaps decoded segments. The results
 * go into public static fields that other code reads.
 */
package com.telnenor.analytics.utilities;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tellatro.AppLogger;
import com.telnenor.analytics.TelnenorAnalytics;
import com.telnenor.security.StringDecoder;

public class Constants {
    private static final String TAG = TelnenorAnalytics.class.getSimpleName();
    /**
     * This is read only once, when the class loads. If SecuredPrivate has no registration API by
     * then, the value is null and the first replace call in the static block throws, so class
     * initialization fails.
     */
    private static String            TEMP_REGISTRATION_URL       = SecuredPrivate.getRegistrationAPI ();
    private static String            TEMP_PREFERENCE_URL;
    private static String            TEMP_USEREMAIL_URL;
    public static Context           CONTEXT;
    public static String            ACTIVATION_BASE_URL;
    public static String            PREFERENCE_URL;
    public static String            USEREMAIL_URL;
    public static String            CRASHDETAILS_TBL            = StringDecoder.decode("}xq{");
    public static String            EVENT_TBL                   = StringDecoder.decode("}xqt");



    static {
        ACTIVATION_BASE_URL = TEMP_REGISTRATION_URL.replace ( StringDecoder.decode("}xqu"), StringDecoder.decode("~|z") );

        // The preference and user-email URLs both start from the raw registration URL, not from
        // ACTIVATION_BASE_URL.
        TEMP_PREFERENCE_URL = TEMP_REGISTRATION_URL + StringDecoder.decode ( "}xv|" );
        PREFERENCE_URL = TEMP_PREFERENCE_URL.replace ( StringDecoder.decode("}xv}"), StringDecoder.decode("~|z") );

        TEMP_USEREMAIL_URL = TEMP_REGISTRATION_URL + StringDecoder.decode ( "}xv~" );
        USEREMAIL_URL = TEMP_USEREMAIL_URL.replace ( StringDecoder.decode("}xv}"), StringDecoder.decode("~|z") );
    }

    /**
     * Check Internet Connection Stuff
     *
     * @return boolean
     */
    public static boolean isConnectingToInternet(Context context) {
        // Any exception, such as a null context or a missing service, returns false instead of
        // propagating.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService ( StringDecoder.decode ( "}{uy" ) );
            if ( connectivity.getActiveNetworkInfo () != null && connectivity.getActiveNetworkInfo ().isAvailable () && connectivity.getActiveNetworkInfo ().isConnected () )
                return true;
            else
                return false;
        } catch ( Exception ex ) {
            return false;
        }
    }

    public static void showLog(final String message) {
        // Logs only in debug mode, on a new thread for each message, so messages from separate
        // calls may appear out of order.
        if(TelnenorAnalytics.isDebug) {
            new Thread ( new Runnable () {
                @Override
                public void run() {
                    AppLogger.debug ( TAG, message );
                }
            } ).start ();
        }
    }
}
