/*
 * Checks the change-password screen's two outcomes in one test: clicking OK with every field empty
 * shows the complete_info toast, and once the current password and two matching new passwords are
 * filled, the click gets past validation to the change request, whose IllegalArgumentException
 * comes out of performClick. The looper is run between clicks so the second one is taken.
 */
package com.tellatro.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;

import com.tellatro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeAccountPasswordActivityTest {

    @Test
    public void anEmptyFieldIsRefusedThenAValidChangeStopsAtTheHiddenBaseUrl() {
        // setupActivity runs the screen through create, start and resume, so its views and click
        // bindings are in place.
        ChangeAccountPasswordActivity activity = Robolectric.setupActivity(ChangeAccountPasswordActivity.class);

        // All three fields are empty.
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.complete_info), ShadowToast.getTextOfLatestToast());
        // Butterknife takes the next click only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.current_pwd)).setText("oldpassword");
        ((EditText) activity.findViewById(R.id.new_pwd)).setText("newpassword");
        ((EditText) activity.findViewById(R.id.again_new_pwd)).setText("newpassword");
        // New password and its repeat match, so validation passes and the request is attempted
        // inside the click.
        assertThrows(IllegalArgumentException.class, () -> activity.findViewById(R.id.ok).performClick());
        // Runs what the second click queued before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
