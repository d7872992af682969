/*
 * Keeps static contexts and a list of finding labels, runs checks by calling static methods
 * through reflection, and reports findings over HTTPS. The initialize overloads store the activity
 * and/or application context, register a SecurityMessageHandler and dispatch NamedActionEvents,
 * and the Context overloads also clear the list and make four reflective calls. checkDevice picks
 * one of four class and method pairs at random, addHackingType appends labels, and
 * reportHackingTypes joins them into a payload posted to the base URL. Helpers that read
 * mAppContext need a Context initialize call first.
 */
package com.telnenor.security;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.tellatro.MessageDispatcher;
import com.tellatro.NamedActionEvent;
import com.tellatro.SecureTask;
import com.tellatro.SecurityMessageHandler;
import com.telnenor.activation.TLSSocketFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class TelnenorSecurity {

    /**
     * Each array holds exactly four entries, so any getIndex result from 0 to 3 is in range, and
     * entry i of a class array pairs with entry i of the matching method array.
     */
    public static String[] mChecksumClassArr  = { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),StringDecoder.decode("") };
    public static String[] mChecksumMethoddArr =   { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
    public static String[] mDeviceClassArr    = { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
    public static String[] mDeviceMethoddArr  = { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };

    /**
     * Filled by addHackingType, cleared by both Context initialize overloads, counted by
     * getHackingTypeCount and joined by reportHackingTypes.
     */
    public static ArrayList<String> mFindHackingTypes = new ArrayList<String>();
    public static Random rand             = new Random();
    /**
     * Set only by the Activity overloads; showToast needs it, and getDeviceID falls back to it
     * when mAppContext is null.
     */
    public static Activity mActivityContext = null;

    /**
     * While this is null, runActivationCheck, runSecureFeatureCheck and checkDevice do nothing,
     * because randamMethodCall returns early. killRunningProcesses and isFromTrustedStore throw
     * NullPointerException.
     */
    public static Context  mAppContext      = null;

    /**
     * Dispatches only the authentication event; unlike the other overloads it neither clears
     * mFindHackingTypes nor makes the reflective calls.
     */
    public static void initialize(Activity activityContext) {

        mActivityContext = activityContext;

        MessageDispatcher messageDispatcher = MessageDispatcher.getInstance();
        messageDispatcher.registerHandler(NamedActionEvent.class, new SecurityMessageHandler());

        NamedActionEvent eventToProcess = new NamedActionEvent(StringDecoder.decode(""), com.tellatro.SecureTask.TaskType.SECURE_PROCESS_AUTHENTICATION);
        messageDispatcher.dispatch(eventToProcess);

    }


    public static void initialize(Context appContext) {

        mAppContext = appContext;
        mFindHackingTypes.clear();

        // These use the no-argument randamMethodCall, so each target must be a static method with
        // no parameters.
        randamMethodCall(StringDecoder.decode(""), StringDecoder.decode(""));
        randamMethodCall(StringDecoder.decode(""), StringDecoder.decode(""));
        randamMethodCall(StringDecoder.decode(""), StringDecoder.decode(""));
        randamMethodCall(StringDecoder.decode(""), StringDecoder.decode(""));

        MessageDispatcher messageDispatcher = MessageDispatcher.getInstance();
        messageDispatcher.registerHandler(NamedActionEvent.class, new SecurityMessageHandler());

        NamedActionEvent eventToProcess = new NamedActionEvent(StringDecoder.decode(""), com.tellatro.SecureTask.TaskType.TELNENOR_ACTIVATION);
        messageDispatcher.dispatch(eventToProcess);
    }

    /**
     * Runs the Context overload's steps, then dispatches the activation event before the
     * authentication event.
     */
    public static void initialize(Activity activityContext, Context appContext) {

        mAppContext = appContext;
        mActivityContext = activityContext;

        mFindHackingTypes.clear();

        randamMethodCall(StringDecoder.decode(""), StringDecoder.decode(""));
        randamMethodCall(StringDecoder.decode(""), StringDecoder.decode(""));
        randamMethodCall(StringDecoder.decode(""), StringDecoder.decode(""));
        randamMethodCall(StringDecoder.decode(""), StringDecoder.decode(""));

        MessageDispatcher messageDispatcher = MessageDispatcher.getInstance();
        messageDispatcher.registerHandler(NamedActionEvent.class, new SecurityMessageHandler());

        NamedActionEvent eventToProcess = new NamedActionEvent(StringDecoder.decode(""), com.tellatro.SecureTask.TaskType.TELNENOR_ACTIVATION);
        messageDispatcher.dispatch(eventToProcess);

        eventToProcess = new NamedActionEvent(StringDecoder.decode(""), com.tellatro.SecureTask.TaskType.SECURE_PROCESS_AUTHENTICATION);
        messageDispatcher.dispatch(eventToProcess);
    }

    public static void checkChecksum() {}

    public void removeDebugInfo() {}

    public static void runActivationCheck() {
        randamMethodCall(mAppContext, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public void DeveloperOption() {}

    public static void checkSecurity() {}

    public static int getHackingTypeCount() {
        return mFindHackingTypes.size();
    }

    public void debugger() {}

    public void emulator() {}

    public void rootedDevice() {}

    public static void addHackingType() {

        // Each call appends the same decoded label and keeps duplicates, so three calls give a
        // count of 3.
        mFindHackingTypes.add(StringDecoder.decode(""));
    }

    public static void checkMalware() {}

    // Invokes a static method looked up by reflection; any failure is ignored.
    public static void randamMethodCall(Context context, String className, String methodName) {

        if (context == null || className == null || methodName == null)
            return;

        try {
            // The name is normalized before lookup: one decoded prefix is stripped if present,
            // then every occurrence of one decoded substring is replaced by another.
            if (className.startsWith(StringDecoder.decode(""))) {
                className = className.substring(StringDecoder.decode("").length());
            }
            className = className.replace(StringDecoder.decode(""), StringDecoder.decode(""));

            Class<?> fClass2 = Class.forName(className);

            // getDeclaredMethod matches only a method declared on this exact class with one
            // parameter of type Context. setAccessible lets a private one run. Exceptions thrown
            // inside the target arrive wrapped in InvocationTargetException and are dropped. An
            // instance method gets a null receiver and throws NullPointerException, which is not
            // caught here.
            Method m1   = fClass2.getDeclaredMethod(methodName, Context.class);
            m1.setAccessible(true);
            m1.invoke(null, context);

        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        }
    }

    public static void randamMethodCall(Activity activityContext, String className, String methodName) {

        if (activityContext == null || className == null || methodName == null)
            return;

        try {
            if (className.startsWith(StringDecoder.decode(""))) {
                className = className.substring(StringDecoder.decode("").length());
            }
            className = className.replace(StringDecoder.decode(""), StringDecoder.decode(""));

            Class<?> fClass2 = Class.forName(className);

            // Parameter types must match exactly, so a target declared with a Context parameter is
            // not found here and the call silently does nothing.
            Method m1   = fClass2.getDeclaredMethod(methodName, Activity.class);
            m1.setAccessible(true);
            m1.invoke(null, activityContext);

        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        }
    }

    public static void randamMethodCall(String className, String methodName) {

        if (className == null || methodName == null)
            return;

        try {
            if (className.startsWith(StringDecoder.decode(""))) {
                className = className.substring(StringDecoder.decode("").length());
            }
            className = className.replace(StringDecoder.decode(""), StringDecoder.decode(""));

            Class<?> fClass2 = Class.forName(className);
            // Looks up a method with no parameters; a null receiver again requires it to be
            // static.
            Method m1 = fClass2.getDeclaredMethod(methodName);
            m1.setAccessible(true);
            m1.invoke(null);

        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        }
    } // Reflection

    /**
     * nextInt(4) is uniform over 0 to 3, the valid indexes of the four-entry arrays.
     */
    public static int getIndex()
    {   return rand.nextInt(4); }//0,1,2,3

    /**
     * Exceptions from the connection or the streams propagate to the caller, and
     * reportHackingTypes swallows them.
     */
    public static String sendHttpsPostRequest(String postUrl, String urlParameters) throws Exception {

        URL obj = new URL(postUrl);
        HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
        con.setSSLSocketFactory(new TLSSocketFactory());
        con.setRequestMethod(StringDecoder.decode(""));
        con.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
        con.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));

        con.setDoOutput(true);
        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        // writeBytes keeps only the low byte of each char, so characters above 255 are sent
        // altered.
        wr.writeBytes(urlParameters);
        wr.flush();
        wr.close();

        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();
        // readLine drops line terminators, so a two-line body "a" and "b" comes back as "ab".
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    public static void checkAssets() {}

    public static void checkDevice() {
        // A fresh random index is drawn each call, so repeated calls may run different checks.
        int index = getIndex();
        randamMethodCall(mAppContext, mDeviceClassArr[index], mDeviceMethoddArr[index]);
    }

    public static void reportHackingTypes() {

        try {
            String hackingPreventionURL = getBaseURL()+StringDecoder.decode("");
            // The payload is built from decoded fragments around the GUID, app version and device
            // ID.
            String protectionPayload = StringDecoder.decode("")+getApplicationGUID()+StringDecoder.decode("")+ getAppVersion()+StringDecoder.decode("")+ getDeviceID()+StringDecoder.decode("");

            if(mFindHackingTypes.size()!=0) {
                String currentHackingTypes = StringDecoder.decode("");
                // Every label is preceded by a decoded separator.
                for (int count = 0; count < mFindHackingTypes.size(); count++)
                    currentHackingTypes = currentHackingTypes+StringDecoder.decode("")+mFindHackingTypes.get(count);
                // substring(1) removes exactly one character from the front of the joined text.
                currentHackingTypes = currentHackingTypes.substring(1);
                // A decoded placeholder is replaced by the wrapped label list; if the payload
                // lacks it, nothing changes. With no labels the placeholder stays as it is.
                protectionPayload = protectionPayload.replace(StringDecoder.decode(""), StringDecoder.decode("")+ currentHackingTypes +StringDecoder.decode(""));
            }
            // cloudThreatsRreportMode returns true, so the post is always attempted; its response
            // is discarded, and any failure, including a network error, is ignored by the empty
            // catch.
            if (cloudThreatsRreportMode())
                sendHttpsPostRequest(hackingPreventionURL, protectionPayload);
        } catch (Exception e) {}
    }

    public static void showToast() {
        // Posting to the main looper builds the Toast on the main thread, so callers on any thread
        // can use this; mActivityContext is checked only when the Runnable runs.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                if(mActivityContext!=null)
                    Toast.makeText(mActivityContext, "", Toast.LENGTH_LONG).show();

            }
        });
    }

    private static void killRunningProcesses() {

        // The decoded service name must resolve to an ActivityManager, or the cast throws
        // ClassCastException. Each listed pid is passed to the native routine.
        ActivityManager mActivityManager = (ActivityManager) mAppContext.getSystemService(StringDecoder.decode(""));
        List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
        for (int j = 0; j < procInfos.size(); j++)
            StringDecoder.jkmuojtur1c5a4rkuevko5eqer(procInfos.get(j).pid);

    }

    public static boolean cloudThreatsRreportMode() {
        return true;
    }

    public static void crashCheck() {}

    public static void checkHacking() {}

    public static void runSecureFeatureCheck() {
        randamMethodCall(mAppContext, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static String getDeviceID() {
        // Prefers the application context; if both contexts are null, the fallback throws
        // NullPointerException.
        if(mAppContext!=null)
            return Settings.Secure.getString(mAppContext.getContentResolver(), StringDecoder.decode(""));
        else
            return Settings.Secure.getString(mActivityContext.getContentResolver(), StringDecoder.decode(""));
    }

    public static String getApplicationGUID() {

        return StringDecoder.decode("");

    }

    public static String getFrameworkKey() {
        return StringDecoder.decode("");
    }

    public static String getAppVersion() {
        return StringDecoder.decode("");
    }

    public static String getBaseURL() {
        return StringDecoder.decode("");
    }

    public static String getDeveloperEmailID()
    {
        return StringDecoder.decode("");
    }

    public static String getCurrentTime() {
        final Date date = new Date();
        // Returns element 3 of Date.toString split on a decoded separator; fewer than four pieces
        // throw ArrayIndexOutOfBoundsException.
        String wholeDate[] = date.toString().split(StringDecoder.decode(""));
        return wholeDate[3];
    }

    public static boolean isFromTrustedStore() {
        // A null installer name, as for a package with no recorded installer, yields false.
        String store_check = mAppContext.getPackageManager().getInstallerPackageName(mAppContext.getPackageName());
        if (store_check == null) {
            return false;
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, one decoded installer name is rejected before the substring
                // test.
                if (store_check.equals(StringDecoder.decode(""))) {
                    return false;
                }
            }
        }
        // True if the installer name contains any of three decoded fragments.
        return store_check.contains(StringDecoder.decode("")) || store_check.contains(StringDecoder.decode(""))||store_check.contains(StringDecoder.decode(""));
    }

    /**
     * Returns 1 only when both the meta-data check and isFromTrustedStore pass, otherwise 0.
     * isFromTrustedStore sits outside the try, so its exceptions propagate.
     */
    public static int checkAppSignature() {
        boolean googleAppSign = true;
        try {
            ApplicationInfo ai = mAppContext.getPackageManager()
                    .getApplicationInfo(mAppContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // getInt returns 0 for a missing key, which fails the test against 1. A null metaData
            // bundle throws NullPointerException, which the catch turns into false.
            int myHash = bundle.getInt(StringDecoder.decode(""));
            if (myHash != 1) {
                googleAppSign = false;
            }
        } catch (Exception e) {
            googleAppSign = false;
        }
        if(isFromTrustedStore() && googleAppSign){
            return 1;
        }else{
            return 0;
        }
    }

}
