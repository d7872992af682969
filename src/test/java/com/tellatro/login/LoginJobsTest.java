/*
 * Starts the app from its manifest launcher intent and walks the sign-in screens a user would see:
 * the splash, the sign-in/sign-up pager, the forgot-password form and the privacy consent that
 * comes before the dashboard. Each intent the app sends is taken from the application shadow and
 * started again through start, so every step runs the activity the app itself named. Timed screen
 * changes are driven by idling the main looper. When a test needs the pager instead of the
 * dashboard, the saved session value is overwritten through SPUtils before launch.
 */
package com.tellatro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tellatro.R;
import com.tellatro.login.activity.SignInSignUpActivity;
import com.tellatro.login.fragment.ForgotPasswordFragment;
import com.tellatro.login.fragment.LoginFragment;
import com.tellatro.login.fragment.SplashScreenFragment;
import com.tellatro.utils.SPUtils;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start and the jobs of the sign-in screens, from the manifest's launcher on, as the app joins
 * them. The launcher and the dashboard are taken from the intents the app sends, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /** Starts the activity an intent names. */
    private Activity start(Intent intent) throws ClassNotFoundException {
        // If the named class is not an Activity, asSubclass throws ClassCastException here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private FragmentActivity launcher() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher activity; the cast requires
        // that activity to be a FragmentActivity.
        return (FragmentActivity) start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
    }

    private static void idle(long seconds) {
        // Advances the paused main looper by this many seconds and runs any delayed messages that
        // fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** No session saved (the state a real logout leaves): the splash ends on the sign-in/sign-up pager. */
    private FragmentActivity loginPager() throws Exception {
        // Overwrites the saved session value before the launcher starts, so the splash's check
        // ends on the pager; three seconds of idling must be enough for the splash to switch.
        SPUtils.putString(application, StringDecoder.decode("~|u"), "");
        FragmentActivity host = launcher();
        idle(3);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.login_content_frame) instanceof LoginFragment);
        return host;
    }

    /**
     * The Activity overload searches the whole window, while the View overload searches only below
     * a fragment's view.
     */
    private static void type(Activity root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void start() throws Exception {
        FragmentActivity host = launcher();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.login_content_frame) instanceof SplashScreenFragment);
        idle(3);
        // The saved-session check reads a hidden default, so it finds a session and goes to the dashboard.
        Intent dashboard = shadowOf(application).getNextStartedActivity();
        assertEquals("com.tellatro.dashboard.activity.DashBoardActivity", dashboard.getComponent().getClassName());
        assertTrue(host.isFinishing());
        // The dashboard stops at the analytics SDK's blank database name, after asking for the privacy consent.
        StringIndexOutOfBoundsException stop = assertThrows(StringIndexOutOfBoundsException.class, () -> start(dashboard));
        assertTrue(java.util.Arrays.toString(stop.getStackTrace()).contains("TelnenorAnalytics.start"));
        // The privacy screen's intent was queued before the exception, so it can still be read
        // from the application shadow.
        assertEquals("com.tellatro.login.activity.PrivacyPolicyActivity",
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUp() throws Exception {
        FragmentActivity root = loginPager();
        type(root, R.id.sign_up_first_name_editText, "Ada");
        type(root, R.id.sign_up_last_name_editText, "Lovelace");
        type(root, R.id.sign_up_email_editText, "ada@example.com");
        type(root, R.id.sign_up_verification_editText, "123456");
        type(root, R.id.sign_up_password_editText, "password1");
        type(root, R.id.sign_up_confirm_password_editText, "password2");
        root.findViewById(R.id.sign_up_button).performClick();
        // A password mismatch is caught with a toast, so this click never reaches the code that
        // throws on the second click.
        assertEquals(application.getString(R.string.pwd_diff), ShadowToast.getTextOfLatestToast());

        type(root, R.id.sign_up_confirm_password_editText, "password1");
        assertThrows(IllegalArgumentException.class, () -> root.findViewById(R.id.sign_up_button).performClick());
    }

    @Test
    public void signIn() throws Exception {
        FragmentActivity root = loginPager();
        type(root, R.id.sign_in_email_editText, "ada@example.com");
        type(root, R.id.sign_in_password_editText, "short");
        root.findViewById(R.id.sign_in_button).performClick();
        // The nine-character password passes the length check and the five-character "short" does
        // not, so the minimum length lies between 6 and 9.
        assertEquals(application.getString(R.string.pwd_short), ShadowToast.getTextOfLatestToast());

        type(root, R.id.sign_in_password_editText, "password1");
        assertThrows(IllegalArgumentException.class, () -> root.findViewById(R.id.sign_in_button).performClick());
    }

    @Test
    public void forgotPassword() throws Exception {
        FragmentActivity root = loginPager();
        root.findViewById(R.id.sign_in_forgot_password_textView).performClick();
        // One second of idling lets the fragment change finish before the content frame is read.
        idle(1);
        Fragment shown = root.getSupportFragmentManager().findFragmentById(R.id.login_content_frame);
        assertTrue(shown instanceof ForgotPasswordFragment);

        View form = shown.requireView();
        form.findViewById(R.id.forgot_password_get_code_textView).performClick();
        assertEquals(application.getString(R.string.pls_input_email), ShadowToast.getTextOfLatestToast());
        type(form, R.id.forgot_password_email_editText, "ada@example.com");
        assertThrows(IllegalArgumentException.class, () -> form.findViewById(R.id.forgot_password_get_code_textView).performClick());

        // Back returns to the sign-in pager.
        root.onBackPressed();
        idle(1);
        assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.login_content_frame) instanceof LoginFragment);
    }

    @Test
    public void aTurnOfTheScreenKeepsTheForgotPasswordForm() throws Exception {
        SPUtils.putString(application, StringDecoder.decode("~|u"), "");
        ActivityController<SignInSignUpActivity> launcher = Robolectric.buildActivity(SignInSignUpActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup();
        idle(3);
        launcher.get().findViewById(R.id.sign_in_forgot_password_textView).performClick();
        idle(1);
        // recreate destroys the activity and rebuilds it from its saved state, as a screen
        // rotation does. The splash's three seconds are idled again so any restarted timer runs
        // before the check.
        launcher.recreate();
        idle(3);
        assertTrue(launcher.get().getSupportFragmentManager().findFragmentById(R.id.login_content_frame) instanceof ForgotPasswordFragment);
    }

    @Test
    public void privacyConsent() throws Exception {
        launcher();
        idle(3);
        Intent dashboard = shadowOf(application).getNextStartedActivity();
        // Starting the dashboard fails as it does in start, but it has already queued the privacy
        // screen's intent, which is started next.
        assertThrows(StringIndexOutOfBoundsException.class, () -> start(dashboard));
        Activity privacy = start(shadowOf(application).getNextStartedActivity());

        privacy.findViewById(R.id.continue_button).performClick();
        assertEquals(application.getString(R.string.accept_terms_conditions), ShadowToast.getTextOfLatestToast());
        // With the box unchecked, continuing only shows a toast and starts nothing.
        assertEquals(null, shadowOf(application).getNextStartedActivity());

        ((CheckBox) privacy.findViewById(R.id.privacy_checkbox)).setChecked(true);
        privacy.findViewById(R.id.continue_button).performClick();
        // Checking the box and continuing stores a true flag in a private preferences file and
        // starts the dashboard.
        assertTrue(application.getSharedPreferences(StringDecoder.decode("x}t"), Context.MODE_PRIVATE)
                .getBoolean(StringDecoder.decode("x}q"), false));
        assertEquals("com.tellatro.dashboard.activity.DashBoardActivity",
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }
}
