/*
 * Starts TelnenorAnalytics in @Before as the dashboard does, keeps the exception start throws, and
 * checks the state that partial start leaves behind: the context stored, the framework not
 * activated and no ExceptionHandler installed. The other tests call the crash collectors,
 * ExceptionHandler, UserRegisterModel and TelnenorAppDbHelper directly on Robolectric's shadows.
 * ExceptionHandler is built with a previous handler that records what reaches it, so the tests can
 * see a crash passed on when the SDK has no usable database or context.
 */
package com.telnenor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.telnenor.analytics.database.TelnenorAppDbHelper;
import com.telnenor.analytics.error.DisplayMetricsCollection;
import com.telnenor.analytics.error.RunningThreadCollection;
import com.telnenor.analytics.error.SettingsCollection;
import com.telnenor.analytics.error.StackTraceCollection;
import com.telnenor.analytics.utilities.Constants;
import com.telnenor.data.UserData;
import com.telnenor.model.UserRegisterModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelnenorAnalyticsTest {

    private Context context;
    /**
     * Kept so the first test can check where start stopped.
     */
    private RuntimeException startFailure;

    /** The SDK as DashBoardActivity.onCreate starts it. */
    @Before
    public void startTheSdkAsTheDashboardDoes() {
        context = RuntimeEnvironment.getApplication();
        // The flag is static, so it is set before each start rather than left to a value an
        // earlier test set.
        TelnenorAnalytics.isDebug = false;
        // assertThrows returns the thrown exception, which is stored for later checks.
        startFailure = assertThrows(RuntimeException.class, () -> TelnenorAnalytics.start(context.getApplicationContext()));
    }

    @Test
    public void startEndsOpeningTheSdkDatabaseWhoseNameIsHiddenAndTheLicenceStaysRefused() {
        // past both Retrofit clients, into initialise, stopped where the store's blank name is opened
        assertSame(context.getApplicationContext(), Constants.CONTEXT);
        // The failure is a StringIndexOutOfBoundsException raised inside
        // SQLiteOpenHelper.getWritableDatabase, per the frame check below.
        assertTrue(startFailure instanceof StringIndexOutOfBoundsException);
        assertTrue(Arrays.stream(startFailure.getStackTrace()).anyMatch(frame ->
                frame.getClassName().equals(SQLiteOpenHelper.class.getName()) && frame.getMethodName().equals("getWritableDatabase")));
        // Start did not finish, so the framework stays inactive and the default handler is not
        // replaced.
        assertFalse(UserData.isActivateFramework());
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
    }

    @Test
    public void aCrashTheSdkCannotStoreGoesOnToThePreviousHandler() {
        List<Throwable> passedOn = new ArrayList<>();
        IllegalStateException crash = new IllegalStateException("crash");
        // An in-memory database has none of the SDK's tables, so the crash cannot be stored and
        // goes to the previous handler instead.
        new ExceptionHandler(context, (thread, e) -> passedOn.add(e), SQLiteDatabase.create(null))
                .uncaughtException(Thread.currentThread(), crash);
        assertEquals(Collections.singletonList(crash), passedOn);
    }

    @Test
    public void aCrashWithoutTheSdkContextGoesOnToThePreviousHandler() {
        List<Throwable> passedOn = new ArrayList<>();
        IllegalStateException crash = new IllegalStateException("crash");
        // With neither a context nor a database, the crash is passed on unchanged.
        new ExceptionHandler(null, (thread, e) -> passedOn.add(e), null)
                .uncaughtException(Thread.currentThread(), crash);
        assertEquals(Collections.singletonList(crash), passedOn);
    }

    @Test
    public void aValidEmailIsTakenWhenTheSecureStoreCouldNotBeOpened() {
        // start stopped before the secure store was opened, as a keystore failure leaves it
        TelnenorAnalytics.sendUserEmail("user@example.com");
    }

    @Test
    public void crashReportHoldsEveryFrameAndTheThread() {
        Thread thread = Thread.currentThread();
        Throwable crash = new IllegalStateException("crash");
        String stackTrace = StackTraceCollection.collectStackTrace(crash);
        int from = 0;
        for (StackTraceElement frame : crash.getStackTrace()) {
            // Searching from the previous match onward checks that every frame appears and in the
            // original order.
            from = stackTrace.indexOf(frame.toString(), from);
            assertTrue(frame + " missing or out of order", from >= 0);
        }
        String threadDetails = RunningThreadCollection.collect(thread);
        // The thread details include the thread's id and its name.
        assertTrue(threadDetails.contains(String.valueOf(thread.getId())));
        assertTrue(threadDetails.contains(thread.getName()));
    }

    @Test
    public void crashReportDescribesEveryDisplayAndTheSystemAndSecureSettings() throws Exception {
        // 480 by 800 dp at xhdpi, 320 dpi or a factor of 2, gives 960 by 1600 pixels; it becomes
        // index 1 after the default display.
        ShadowDisplayManager.addDisplay("w480dp-h800dp-xhdpi");
        JSONArray displays = new JSONArray(DisplayMetricsCollection.collectDisplays(context));
        assertEquals(2, displays.length());
        JSONObject second = displays.getJSONObject(1);
        assertEquals(960, second.getInt("widthPixels"));
        assertEquals(1600, second.getInt("heightPixels"));
        assertEquals(320, second.getInt("densityDpi"));

        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "ime");
        JSONObject system = SettingsCollection.collectSystemSettings(context);
        JSONObject secure = SettingsCollection.collectSecureSettings(context);
        // System settings come back as strings, so the integer 30000 reads as "30000".
        assertEquals("30000", system.getString(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("ime", secure.getString(Settings.Secure.DEFAULT_INPUT_METHOD));
        // Secure settings are kept apart from system settings.
        assertFalse(system.has(Settings.Secure.DEFAULT_INPUT_METHOD));
    }

    @Test
    public void deviceRecordHoldsTheBrandOnceTheAppsVersionAndPackageAndItsPreferences() throws Exception {
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("Acme X1");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("launches", 3).commit();

        JSONObject record = new JSONObject(new UserRegisterModel(context).constructPayload());
        // The brand comes back upper-cased.
        assertEquals("ACME", record.getString("Brand"));
        assertFalse(record.getString("Model").contains("acme"));
        // The model drops the maker's name and keeps its tail in lower case, "Acme X1" ending in
        // "x1".
        assertTrue(record.getString("Model").endsWith("x1"));
        assertEquals("1.0.3", record.getString("AppVersion"));
        assertEquals(4, record.getInt("AppRevision"));
        assertEquals(context.getPackageName(), record.getString("installerPackage"));
        // Preferences are a JSON string nested in the record, with each value turned into a
        // string, 3 becoming "3".
        assertEquals("3", new JSONObject(record.getString("Preferences")).getString("launches"));
    }

    @Test
    public void eventStoreKeepsNoTableWhenItsTablesCannotBeCreated() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // onCreate on an empty in-memory database throws a RuntimeException wrapping an
        // SQLiteException.
        RuntimeException failure = assertThrows(RuntimeException.class, () -> new TelnenorAppDbHelper(context).onCreate(db));
        assertTrue(failure.getCause() instanceof SQLiteException);
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN (?, ?)",
                new String[] {Constants.CRASHDETAILS_TBL, Constants.EVENT_TBL});
        // Neither table exists afterwards, so a failed onCreate leaves no partial schema behind.
        assertEquals(0, tables.getCount());
        tables.close();
    }
}
