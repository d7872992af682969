/*
 * Application subclass that installs MultiDex, initializes TelnenorSecurity and records the device
 * locale in the static language field at startup.
 */
package com.tellatro;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.support.multidex.MultiDex;

import com.telnenor.security.TelnenorSecurity;
import com.telnenor.security.StringDecoder;

import java.util.Locale;

/**
 * TellaTroApplication Class: derived from Application Class of Android
 */

public class TellaTroApplication extends Application {

    private static final String TAG = TellaTroApplication.class.getSimpleName();
    public static String language;

    private boolean appConnected; // is App connected

    public static int firmware_type;
    public static float firmware_version;
    public static String mac_address;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load
        // during startup.
        MultiDex.install(this);
    }

    public boolean getAppConnected() {
        return appConnected;
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so TelnenorSecurity.mAppContext is set before anything else
        // in startup uses it.
        TelnenorSecurity.initialize(getApplicationContext());
        super.onCreate();
        Locale currentLocale;
        // From Android N the first entry of the user's locale list is used; older versions fall
        // back to the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = LocaleList.getDefault().get(0);
        } else {
            currentLocale = Locale.getDefault();
        }
        // Language and country code are joined by a decoded separator.
        language = currentLocale.getLanguage() + StringDecoder.decode("")
                + currentLocale.getCountry();
        // Any value other than the decoded expected one is replaced by a decoded fallback, so
        // language ends up holding one of these two decoded strings.
        if (!StringDecoder.decode("").equals(language)) {
            language = StringDecoder.decode("");
        }
        AppLogger.log(TAG, language);
    }

    public void setAppConnected(boolean appConnected) {
        this.appConnected = appConnected;

    }

}
