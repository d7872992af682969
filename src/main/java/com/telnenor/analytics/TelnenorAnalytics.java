/*
 * Collects app events, caught and uncaught exceptions, a user email and the device's shared
 * preferences, and sends them through two Retrofit clients: an ingress client for events and
 * errors, and an activation client for email and preferences. All state is static and is filled in
 * by start(), which must run first. start() stores keys and URLs, builds both clients, opens the
 * SQLite database and the secured preference store, then checks the license on a background
 * thread. A passing license marks the framework active, installs the uncaught exception handler
 * and replays stored crash logs and then stored events. sendEvent uploads at once only while the
 * framework is active and online; otherwise it writes the event JSON to the events table for a
 * later replay.
 */
package com.telnenor.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telnenor.activation.ActivationAPI;
import com.telnenor.analytics.database.TelnenorAppDbHelper;
import com.telnenor.analytics.error.TelnenorErrorCallBack;
import com.telnenor.analytics.model.EventObject;
import com.telnenor.analytics.model.TelnenorErrorModel;
import com.telnenor.analytics.model.TelnenorEventsModel;
import com.telnenor.analytics.model.SharedPreferenceModel;
import com.telnenor.analytics.model.UserEmailModel;
import com.telnenor.analytics.response.ActivationResponse;
import com.telnenor.analytics.retrofit.ActivationApiInterface;
import com.telnenor.analytics.retrofit.ApiClient;
import com.telnenor.analytics.retrofit.IngressApiInterface;
import com.telnenor.analytics.securepreference.DefaultRecoveryHandler;
import com.telnenor.analytics.securepreference.SecuredPreferenceStore;
import com.telnenor.analytics.utilities.Constants;
import com.telnenor.analytics.utilities.TelnenorToolbox;
import com.telnenor.analytics.utilities.SecuredPrivate;
import com.telnenor.analytics.utilities.Version;
import com.telnenor.data.Metrics;
import com.telnenor.data.SharedPreferenceData;
import com.telnenor.data.UserData;
import com.google.gson.Gson;
import com.telnenor.model.UserRegisterModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.telnenor.security.StringDecoder;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * Every member is static, so the whole SDK shares one context, one database and one pair of API
 * clients per process.
 */
public class TelnenorAnalytics {
    /**
     * Stays null until start() reaches initialise(). The sending methods, except uploadError, test
     * it to tell whether start() has run.
     */
    private static Context _context = null;
    /**
     * Built in start() and used for event and error uploads. It must be set before any upload is
     * attempted.
     */
    private static IngressApiInterface ingressApiInterface;
    /**
     * Built in start() and used for the email and shared-preference uploads.
     */
    private static ActivationApiInterface activationApiInterface;
    /**
     * The writable database opened in initialise(). It is shared with ExceptionHandler and
     * CaughtExceptionHandler and holds offline events until replay deletes them.
     */
    private static SQLiteDatabase db = null;
    /**
     * Stays null on a first start if SecuredPreferenceStore.init throws, which is why
     * sendUserEmail checks it before writing.
     */
    private static SecuredPreferenceStore securedPreferenceStore;
    /**
     * Loaded from the secured store in initializeSecurePreference and replaced by each valid
     * address passed to sendUserEmail.
     */
    private static String preferenceEmailId;
    /**
     * Null until initialise() caches the version string, so getSDKVersion returns null before
     * start().
     */
    private static String SDKVersion;
    public static boolean isDebug = false;
    /**
     * Nothing in this class reassigns it, so the same value is passed to every ActivationAPI
     * lookup and to the license check.
     */
    private static String frameWorkName = "";

    /**
     * Stores the context, opens the database, initialises the
     * secured preferences and sets the SDK version
     */
    private static void initialise(Context context) {
        _context = context;
        // The context is kept in two places because the send methods test both _context and
        // Constants.CONTEXT.
        Constants.CONTEXT = context;
        // The helper is built on the application context, so the database outlives any single
        // Activity that calls start().
        TelnenorAppDbHelper telnenorAppDbHelper = new TelnenorAppDbHelper(_context.getApplicationContext());
        db = telnenorAppDbHelper.getWritableDatabase();
        // Runs after the database opens. Any failure inside it is caught, so start() continues
        // without a secured store.
        initializeSecurePreference(context);
        String separator = StringDecoder.decode("");
        // The version is the major, minor and patch parts joined by one decoded separator.
        // userRegister builds the same string again on its thread.
        UserData.setSdkVersion(Version.major_sdkVersion + separator + Version.minor_sdkVersion + separator + Version.patch_version);
        // The version is cached here so getSDKVersion and the single-argument sendException
        // overloads can read it without going through UserData.
        setSDKVersion(UserData.getSdkVersion());
    }

    // Retrieve the crash logs stored in the db when the server wasn't reachable,
    // send them to the server and then check the pending events
    private static void checkForPendingErrorLogs() {
        // Crash rows are read with a query built from a decoded prefix and the crash table name.
        // The cursor goes to ExceptionHandler.uploadError, and only then are events replayed, so
        // errors always go out before events.
        Cursor c_select = db.rawQuery(StringDecoder.decode("") + Constants.CRASHDETAILS_TBL, null);
        ExceptionHandler.uploadError(db, c_select);
        checkForPendingEvents();
    }

    // Retrieve the events stored in the db when the server wasn't reachable
    // and loop through each record to send it to the server
    private static void checkForPendingEvents() {
        // Each row holds the event JSON in column 0 and the id that saveEvents wrote in column 1.
        Cursor c_query = db.rawQuery(StringDecoder.decode("") + Constants.EVENT_TBL, null);
        // This gate matters because saveEvents also fills the table while the framework is
        // inactive. Those rows are kept until a later run passes the license check.
        if (UserData.isActivateFramework()) {
            // When offline, the rows stay in the table and are tried again on the next successful
            // start().
            if (Constants.isConnectingToInternet(_context) && c_query != null) {
                if (c_query.moveToFirst()) {
                    do {
                        Gson gson = new Gson();
                        // The stored JSON still carries the original event date, so a replayed
                        // event keeps the time it happened rather than the replay time.
                        TelnenorEventsModel telnenorEventsModel = gson.fromJson(c_query.getString(0), TelnenorEventsModel.class);
                        try {
                            // The row id is passed along so that a successful upload deletes
                            // exactly this row. A failed upload leaves the row for the next
                            // replay.
                            uploadEvents(telnenorEventsModel, c_query.getString(1));
                        } catch (JSONException e) {
                        }
                    } while (c_query.moveToNext());
                }
                c_query.close();
            }
        }
    }

    /**
     * Initialises the secured preference store
     * and reads the stored email id from it
     *
     * @param context
     */
    private static void initializeSecurePreference(Context context) {
        try {
            // init must run before getSharedInstance, and the recovery handler is passed in here.
            SecuredPreferenceStore.init(context, new DefaultRecoveryHandler());
            securedPreferenceStore = SecuredPreferenceStore.getSharedInstance();
            // Reads the saved email under a decoded key, with a decoded default when nothing has
            // been stored yet.
            preferenceEmailId = securedPreferenceStore.getString(StringDecoder.decode(""), StringDecoder.decode(""));
            Constants.showLog(StringDecoder.decode("") + preferenceEmailId);
        } catch (IOException e) {
        } catch (CertificateException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (UnrecoverableEntryException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        } catch (NoSuchProviderException e) {
        }
    }

    /**
     * Method use for start the SDK
     * Here all the initialise and other
     * process is called.
     *
     * @param context
     */
    public static void start(Context context) {
        // The key, GUID, URLs, email and framework id are fetched for frameWorkName and stored in
        // SecuredPrivate before the clients or the database are set up.
        getKeysAndUrls(ActivationAPI.getFrameWorkKey(frameWorkName), ActivationAPI.getApplicationGUID(), ActivationAPI.getAnalyticsUrl(), ActivationAPI.getDeveloperEmail(), ActivationAPI.getActivationUrl(), ActivationAPI.getFrameworkId(frameWorkName));
        // Retrofit's create builds the service proxies. These must exist before any upload,
        // including the replay that checkStatus may trigger.
        ingressApiInterface = ApiClient.getIngressClient().create(IngressApiInterface.class);
        activationApiInterface = ApiClient.getActivationClient().create(ActivationApiInterface.class);
        // initialise must come before userRegister, because checkStatus reads _context and
        // createExceptionHandler passes db on.
        initialise(context);
        // The license check runs on its own thread, so start() returns before the activation flag
        // is known. Events sent in that window are routed by whatever the flag holds at that
        // moment.
        userRegister();
    }


    /**
     * Sets the registration data and checks
     * the license on a background thread
     */
    private static void userRegister() {
        // The license validation and the replay that may follow run off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The framework name is written to a static field of UserRegisterModel, not to an
                // instance.
                UserRegisterModel.framework_name = frameWorkName;
                String separator = StringDecoder.decode("");
                UserData.setSdkVersion(Version.major_sdkVersion + separator + Version.minor_sdkVersion + separator + Version.patch_version);
                // The message id is set from a decoded value before the license check runs.
                UserData.setMessageId(StringDecoder.decode(""));
                checkStatus();
            }
        }).start();

    }

    // validating the license for our sdk
    private static void checkStatus() {
        // A result of exactly 1 means the license is valid. For example, 1 activates the
        // framework, installs the handler and replays stored logs. Any other value, such as 0 or
        // -1, leaves the framework inactive, so sendEvent keeps saving to the database.
        int flag = ActivationAPI.validateLicense(_context, frameWorkName, UserData.getSdkVersion());
        Constants.showLog(StringDecoder.decode("") + flag);

        if (flag == 1) {
            UserData.setActivateFramework(true);
            Constants.showLog(StringDecoder.decode(""));
            // The crash handler is installed and the replay runs only on a valid license, and both
            // happen on the background thread.
            createExceptionHandler();
        } else {
            UserData.setActivateFramework(false);
            Constants.showLog(StringDecoder.decode(""));
        }
    }


    // receiving keys and details so that it store that in SecuredPrivate class
    private static void getKeysAndUrls(String APPKEY, String APPGUID, String BASEURL, String DEVELOEPREMAIL, String REGAPI, int FRAMEWORKID) {

        // These six values stay in SecuredPrivate statics. The exception reports read the
        // framework id from there, and the upload logs read the base URL from there.
        SecuredPrivate.setAppKey(APPKEY);
        SecuredPrivate.setAppGUID(APPGUID);
        SecuredPrivate.setBaseURL(BASEURL);
        SecuredPrivate.setDeveloperEmail(DEVELOEPREMAIL);
        SecuredPrivate.setRegistrationAPI(REGAPI);
        SecuredPrivate.setFrameworkID(FRAMEWORKID);

        // the app key is left out of the log
        String test = StringDecoder.decode("")
                + StringDecoder.decode("") + SecuredPrivate.getAppGUID()
                + StringDecoder.decode("") + SecuredPrivate.getBaseURL()
                + StringDecoder.decode("") + SecuredPrivate.getDeveloperEmail() + StringDecoder.decode("")
                + SecuredPrivate.getRegistrationAPI() + StringDecoder.decode("") + SecuredPrivate.getFrameworkID();

        Constants.showLog(test);

    }

    /**
     * Installs the SDK's uncaught exception handler, chained to the
     * existing default handler, and uploads the pending logs
     */
    private static void createExceptionHandler() {
        // The current default handler is captured before it is replaced, so the new
        // ExceptionHandler receives it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(_context, handler, db));
        // Stored crash logs, and after them stored events, are sent once for each successful
        // license check.
        checkForPendingErrorLogs();
    }

    /**
     * Method to send exception
     * details into server
     *
     * @param exception
     * @param thread
     */
    public static void sendException(Exception exception, Thread thread) {
        // Before start(), the report is dropped and nothing is written.
        if (_context == null || Constants.CONTEXT == null) {
            return;
        }
        CaughtExceptionHandler cExceptionHandler = new CaughtExceptionHandler(_context, db);
        // Uses the cached SDK version and the framework id from SecuredPrivate. The four-argument
        // overload lets a caller supply its own.
        cExceptionHandler.reportException(thread, exception, getSDKVersion(), SecuredPrivate.getFrameworkID());
    }


    /**
     * Method to send exception
     * details into server
     *
     * @param exception
     * @param thread
     */
    public static void sendException(Exception exception, Thread thread,String sdkVersion, int frameworkId) {
        // Same start() guard as the two-argument form.
        if (_context == null || Constants.CONTEXT == null) {

            return;

        }

        CaughtExceptionHandler cExceptionHandler = new CaughtExceptionHandler(_context, db);
        // The caller's version and framework id are forwarded unchanged.
        cExceptionHandler.reportException(thread, exception,sdkVersion, frameworkId);

    }

    /**
     * Method to send exception
     * details into server
     *
     * @param errorMsg
     * @param thread
     */
    public static void sendException(String errorMsg, Thread thread) {
        // This overload tests Constants.ACTIVATION_BASE_URL in place of Constants.CONTEXT as its
        // second condition.
        if (_context == null || Constants.ACTIVATION_BASE_URL == null) {

            return;

        }
        CaughtExceptionHandler cExceptionHandler = new CaughtExceptionHandler(_context, db);
        // Only a message is reported, so the exception argument is passed as null.
        cExceptionHandler.reportException(errorMsg, thread, null,getSDKVersion(), SecuredPrivate.getFrameworkID());
    }

    /**
     * Method to retrieve SDK version
     *
     * @return
     */
    public static String getSDKVersion() {
        return SDKVersion;
    }

    /**
     * Method for define the SDK version
     *
     * @param sdkVersion
     */
    private static void setSDKVersion(String sdkVersion) {
        SDKVersion = sdkVersion;
    }

    /**
     * Method to set latitude and longitude
     *
     * @param latitude
     * @param longitude
     */
    public static void setLocation(String latitude, String longitude) {
        // If either value is null or empty, both coordinates reset to 0.0. For example, ("12.5",
        // "") gives 0.0 and 0.0, while ("12.5", "77.1") gives 12.5 and 77.1. Non-numeric text
        // makes Double.valueOf throw NumberFormatException to the caller.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            UserData.setLatitude(0.0);
            UserData.setLongitude(0.0);
        } else {
            UserData.setLatitude(Double.valueOf(latitude));
            UserData.setLongitude(Double.valueOf(longitude));
        }
    }

    /**
     * Method to send events
     *
     * @param event
     * @param category
     */
    public static void sendEvent(String event, String category) {
        // Before start(), the event is neither sent nor stored.
        if (_context == null || Constants.CONTEXT == null) {
            return;
        }

        // When active and online, the event is uploaded with a null id because there is no row to
        // delete. Otherwise it is stored as JSON for replay after a later successful license
        // check.
        if (UserData.isActivateFramework() && Constants.isConnectingToInternet(_context)) {
            try {
                // This form supplies a decoded label and an empty custom map.
                uploadEvents(telnenorEventsModel(event, category, StringDecoder.decode(""), new HashMap<String, Object>()), null);
            } catch (JSONException e) {
            }

        } else {
            Gson gson = new Gson();
            // The model is built separately in each branch, so the stored event gets its own
            // timestamp.
            saveEvents(gson.toJson(telnenorEventsModel(event, category, StringDecoder.decode(""), new HashMap<String, Object>())));
        }
    }


    /**
     * Method to send events
     *
     * @param event
     * @param category
     * @param label
     */
    public static void sendEvent(String event, String category, String label) {
        if (_context == null || Constants.CONTEXT == null) {
            return;
        }

        if (UserData.isActivateFramework() && Constants.isConnectingToInternet(_context)) {
            try {
                // Same routing as the two-argument form, with the caller's label.
                uploadEvents(telnenorEventsModel(event, category, label, new HashMap<String, Object>()), null);
            } catch (JSONException e) {
            }
        } else {

            Gson gson = new Gson();

            saveEvents(gson.toJson(telnenorEventsModel(event, category, label, new HashMap<String, Object>())));
        }
    }

    /**
     * Method to send event
     *
     * @param event
     * @param category
     * @param label
     * @param customEvent
     */
    public static void sendEvent(String event, String category, String label, Map<String, Object> customEvent) {
        if (_context == null || Constants.CONTEXT == null) {
            return;
        }

        if (UserData.isActivateFramework() && Constants.isConnectingToInternet(_context)) {
            try {
                // The custom map is turned into the event object by EventObject inside
                // telnenorEventsModel.
                uploadEvents(telnenorEventsModel(event, category, label, customEvent), null);
            } catch (JSONException e) {
            }
        } else {

            Gson gson = new Gson();

            saveEvents(gson.toJson(telnenorEventsModel(event, category, label, customEvent)));
        }
    }

    /**
     * Method to send event
     *
     * @param event
     * @param category
     * @param label
     * @param customEvent
     */
    public static void sendEvent(String event, String category, String label, Map<String, Object> customEvent, String sdkVersion, int frameworkId) {
        if (_context == null || Constants.CONTEXT == null) {

            return;

        }
        // The model is built inline in the same way as telnenorEventsModel, except that the SDK
        // version and framework id come from the caller rather than UserData.
        TelnenorEventsModel telnenorEvents = new TelnenorEventsModel();
        telnenorEvents.setAppKey(UserData.getAppKey());
        telnenorEvents.setEvent(event);
        telnenorEvents.setEDate(TelnenorToolbox.getUTCCurrentTime());
        telnenorEvents.setDetails(category);
        telnenorEvents.setDeviceId(UserData.getDeviceID());
        telnenorEvents.setAppVersion(UserData.getAppVersion());
        telnenorEvents.setEventDetail(label);
        telnenorEvents.setEventObject(new EventObject(customEvent).getEvent());
        telnenorEvents.setResolution(Metrics.getDeviceResolution(_context));
        telnenorEvents.setLatitude(UserData.getLatitude());
        telnenorEvents.setLongitude(UserData.getLongitude());
        telnenorEvents.setSdkVersion(sdkVersion);
        telnenorEvents.setFrameworkId(frameworkId);
        // Same routing as the other overloads: upload when active and online, otherwise save.
        if (UserData.isActivateFramework() && Constants.isConnectingToInternet(_context)) {
            try {
                uploadEvents(telnenorEvents, null);
            } catch (JSONException e) {
            }
        } else {

            Gson gson = new Gson();

            saveEvents(gson.toJson(telnenorEvents));
        }
    }


    // Method for saving all the events details in the db when our library is not activated
    // or when the server wasn't available
    private static void saveEvents(String eventsDetails) {
        // The random string becomes the row id that a later successful replay uses to delete this
        // row.
        String randomNo = CaughtExceptionHandler.randomString();

        // The statement is assembled from decoded fragments around the events table name, the
        // event JSON and the row id.
        String eventQuery = StringDecoder.decode("") + Constants.EVENT_TBL + StringDecoder.decode("") + eventsDetails
                + StringDecoder.decode("") + randomNo + StringDecoder.decode("");

        // The write runs on the calling thread.
        db.execSQL(eventQuery);

    }

    /**
     * Method to create events model
     *
     * @param event
     * @param category
     * @param label
     * @param customEvent
     * @return
     */
    private static TelnenorEventsModel telnenorEventsModel(String event, String category, String label, Map<String, Object> customEvent) {
        TelnenorEventsModel telnenorEvents = new TelnenorEventsModel();
        telnenorEvents.setAppKey(UserData.getAppKey());
        telnenorEvents.setEvent(event);
        // The event date is taken in UTC at build time and travels in the JSON, so both live and
        // replayed uploads carry it.
        telnenorEvents.setEDate(TelnenorToolbox.getUTCCurrentTime());
        telnenorEvents.setDetails(category);
        telnenorEvents.setDeviceId(UserData.getDeviceID());
        telnenorEvents.setAppVersion(UserData.getAppVersion());
        telnenorEvents.setEventDetail(label);
        telnenorEvents.setEventObject(new EventObject(customEvent).getEvent());
        telnenorEvents.setResolution(Metrics.getDeviceResolution(_context));
        telnenorEvents.setLatitude(UserData.getLatitude());
        telnenorEvents.setLongitude(UserData.getLongitude());
        // The version and framework id come from UserData, unlike in the six-argument sendEvent.
        telnenorEvents.setSdkVersion(UserData.getSdkVersion());
        telnenorEvents.setFrameworkId(UserData.getFrameworkId());
        return telnenorEvents;
    }

    /**
     * Method to send device shared preferences
     */
    public static void sendSharedPreferences() {
        // Before start(), nothing is collected or sent.
        if (_context == null || Constants.CONTEXT == null) {
            return;
        }
        SharedPreferenceModel sharedPreferenceModel = new SharedPreferenceModel();
        sharedPreferenceModel.setAppGUID(UserData.getAppGUID());
        sharedPreferenceModel.setDeviceID(UserData.getDeviceID());
        sharedPreferenceModel.setSdkVersion(UserData.getSdkVersion());
        // The preferences are gathered from the stored context by SharedPreferenceData.collect
        // before the activation check, even though the model may never be sent.
        sharedPreferenceModel.setPreferences(SharedPreferenceData.collect(_context));
        try {
            // Unlike events, preferences have no database fallback: when the framework is inactive
            // or offline they are neither sent nor kept.
            if (UserData.isActivateFramework()) {
                if (Constants.isConnectingToInternet(_context)) {
                    uploadPreferences(sharedPreferenceModel);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Method to send user email
     *
     * @param emailId
     */
    public static void sendUserEmail(String emailId) {
        if (_context == null || Constants.CONTEXT == null) {
            return;
        }
        UserEmailModel userEmailModel = new UserEmailModel();
        userEmailModel.setAppGUID(UserData.getAppGUID());
        userEmailModel.setDeviceID(UserData.getDeviceID());
        userEmailModel.setAppKey(UserData.getAppKey());

        // The address must be non-empty and pass isValidEmail. Otherwise only a log line is
        // written and neither the store nor preferenceEmailId changes.
        if (!TextUtils.isEmpty(emailId) && TelnenorToolbox.isValidEmail(emailId)) {
            // The address is saved asynchronously with apply(). This is skipped when the store
            // failed to initialise, but the in-memory copy below is still updated.
            if (securedPreferenceStore != null)
                securedPreferenceStore.edit().putString(StringDecoder.decode(""), emailId).apply();
            preferenceEmailId = emailId;
            userEmailModel.setEmail(emailId);
            try {
                // The address is kept locally whatever the license state, but it is sent only when
                // active and online, and a skipped send is not retried.
                if (UserData.isActivateFramework()) {
                    if (Constants.isConnectingToInternet(_context)) {
                        updateUserEmail(userEmailModel);
                    }
                }

            } catch (Exception e) {
            }
        } else {
            Constants.showLog(StringDecoder.decode(""));
        }
    }

    /**
     * Method to upload error details
     *
     * @param telnenorErrorModel
     * @param callBacks
     */
    public static void uploadError(TelnenorErrorModel telnenorErrorModel, final TelnenorErrorCallBack callBacks) {

        // The error model is logged as JSON before any check, so it is logged even when no upload
        // follows.
        Constants.showLog(StringDecoder.decode("") + new Gson().toJson(telnenorErrorModel));
        Constants.showLog(StringDecoder.decode("") + SecuredPrivate.getBaseURL() + StringDecoder.decode(""));

        // An inactive or offline session makes no call, and neither callback fires in that case.
        if (UserData.isActivateFramework()) {
            if (Constants.isConnectingToInternet(_context)) {
                Call<com.telnenor.analytics.response.Response> call = ingressApiInterface.uploadError(telnenorErrorModel);
                call.enqueue(new Callback<com.telnenor.analytics.response.Response>() {
                    @Override
                    public void onResponse(Call<com.telnenor.analytics.response.Response> call, Response<com.telnenor.analytics.response.Response> response) {
                        // Retrofit counts only 2xx statuses as successful. Any other status calls
                        // neither onSuccess nor onFailure.
                        if (response.isSuccessful()) {
                            int flag = response.body().getCODE();
                            Constants.showLog(StringDecoder.decode("") + flag);
                            String message = response.body().getMESSAGE().getRESULT();
                            Constants.showLog(StringDecoder.decode("") + message);
                            // The report id is handed back so the caller can match the callback to
                            // the report it sent.
                            callBacks.onSuccess(telnenorErrorModel.getReportId());
                        }
                    }

                    @Override
                    public void onFailure(Call<com.telnenor.analytics.response.Response> call, Throwable t) {
                        Constants.showLog(t.toString());
                        // A transport failure reports the same id through onFailure.
                        callBacks.onFailure(telnenorErrorModel.getReportId());
                    }
                });
            }
        }
    }

    /**
     * Method to upload events; on success the stored event
     * with the given id is deleted from the db
     *
     * @param telnenorEvents
     */
    private static void uploadEvents(TelnenorEventsModel telnenorEvents, final String DelMessageId) throws JSONException {
        // This URL is used only for logging. The request itself goes to the path declared on
        // IngressApiInterface.uploadEvent.
        String eventUrl = SecuredPrivate.getBaseURL() + StringDecoder.decode("");
        Constants.showLog(StringDecoder.decode("") + new Gson().toJson(telnenorEvents));
        Constants.showLog(StringDecoder.decode("") + eventUrl);

        // The checks are repeated here so that live sends and replays pass the same gate.
        if (UserData.isActivateFramework()) {

            if (Constants.isConnectingToInternet(_context)) {
                // enqueue sends asynchronously, and the callbacks arrive later, after this method
                // has returned.
                Call<com.telnenor.analytics.response.Response> call = ingressApiInterface.uploadEvent(telnenorEvents);
                call.enqueue(new Callback<com.telnenor.analytics.response.Response>() {
                    @Override
                    public void onResponse(Call<com.telnenor.analytics.response.Response> call, Response<com.telnenor.analytics.response.Response> response) {
                        if (response.isSuccessful()) {
                            // Only replayed events carry an id, so only they delete their database
                            // row on success.
                            if (DelMessageId != null)
                                db.execSQL(StringDecoder.decode("") + Constants.EVENT_TBL + StringDecoder.decode("") + DelMessageId + StringDecoder.decode(""));

                            // The response code and message are read only for logging.
                            int flag = response.body().getCODE();
                            Constants.showLog(StringDecoder.decode("") + flag);

                            String message = response.body().getMESSAGE().getRESULT();
                            Constants.showLog(StringDecoder.decode("") + message);
                        }
                    }

                    @Override
                    public void onFailure(Call<com.telnenor.analytics.response.Response> call, Throwable t) {
                        // A live event whose upload fails is logged here and is not written back
                        // to the database.
                        Constants.showLog(t.toString());
                    }
                });
            }

        }

    }

    /**
     * Method to update user email
     *
     * @param userEmailModel
     */
    private static void updateUserEmail(UserEmailModel userEmailModel) {

        Constants.showLog(StringDecoder.decode("") + new Gson().toJson(userEmailModel));
        Constants.showLog(StringDecoder.decode("") + Constants.USEREMAIL_URL);


        // The email goes through the activation client, and the returned status code is only
        // logged.
        Call<ActivationResponse> call = activationApiInterface.updateUserEmail(userEmailModel);
        call.enqueue(new Callback<ActivationResponse>() {
            @Override
            public void onResponse(Call<ActivationResponse> call, Response<ActivationResponse> response) {
                if (response.isSuccessful()) {
                    int flag = response.body().getStatusCode();
                    Constants.showLog(StringDecoder.decode("") + flag);
                }
            }

            @Override
            public void onFailure(Call<ActivationResponse> call, Throwable t) {
                Constants.showLog(StringDecoder.decode("") + t.toString());
            }
        });

    }

    /**
     * Method to upload device shared preferences
     *
     * @param sharedPreferenceModel
     */
    private static void uploadPreferences(SharedPreferenceModel sharedPreferenceModel) throws JSONException {

        Constants.showLog(StringDecoder.decode("") + new Gson().toJson(sharedPreferenceModel));
        Constants.showLog(StringDecoder.decode("") + Constants.PREFERENCE_URL);


        // The preferences are posted through the activation client, and the status code and
        // message are only logged.
        Call<ActivationResponse> call = activationApiInterface.uploadPreferences(sharedPreferenceModel);
        call.enqueue(new Callback<ActivationResponse>() {
            @Override
            public void onResponse(Call<ActivationResponse> call, Response<ActivationResponse> response) {

                if (response.isSuccessful()) {
                    int flag = response.body().getStatusCode();
                    Constants.showLog(StringDecoder.decode("") + flag);
                    String message = response.body().getMessage();
                    Constants.showLog(StringDecoder.decode("") + message);
                }
            }

            @Override
            public void onFailure(Call<ActivationResponse> call, Throwable t) {
                Constants.showLog(t.toString());
            }
        });

    }
}
