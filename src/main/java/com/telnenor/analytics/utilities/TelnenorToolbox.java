package com.telnenor.analytics.utilities;

import android.util.Patterns;

import com.telnenor.security.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TelnenorToolbox {


    /**
     * To obtain current UTC TimeStamp
     *
     * @return Returns a String of time.
     */
    public static String getUTCCurrentTime() {

        // A new formatter is built on every call because SimpleDateFormat is not thread-safe; the
        // fixed English locale keeps digits and names independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat ( StringDecoder.decode("}z{\u007f"), Locale.ENGLISH );
        format.setTimeZone ( TimeZone.getTimeZone ( StringDecoder.decode("}xqz") ) );
        return format.format ( new Date () );
    }

    /**
     * Email validation method
     *
     * @param string email
     * @return boolean flag
     */
    public static boolean isValidEmail(String string) {
        boolean       isValidEmail = false;
        // Null input gives false instead of throwing; the match must cover the whole string, not
        // just part of it.
        if ( string != null && Patterns.EMAIL_ADDRESS.matcher(string).matches() ) {
            isValidEmail = true;
        }
        return isValidEmail;
    }

}
