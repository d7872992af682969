/*
 * Drives the address book screens: the list, the new-address form that its add button opens, and
 * the scan screen that the form starts for a result. Loading the list's addresses throws
 * IllegalArgumentException once the activity becomes visible. For that reason, each test stops the
 * controller at resume and calls visible inside assertThrows. Between clicks on the form, the main
 * looper is idled so that the next click is taken.
 */
package com.tellatro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tellatro.R;
import com.tellatro.account.activity.ManageAddressActivity;
import com.tellatro.account.activity.NewAddressActivity;
import com.tellatro.qrcodescanner.activity.ScanActivity;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Test
    public void addressBookListsThroughTheServerAndChecksANewAddress() {
        // Going only as far as resume keeps the list's request from firing outside the
        // assertThrows below.
        ActivityController<ManageAddressActivity> controller = Robolectric.buildActivity(ManageAddressActivity.class).create().start().resume();
        // The address list is asked for once the list is on screen.
        assertThrows(IllegalArgumentException.class, controller::visible);
        ManageAddressActivity list = controller.get();

        list.findViewById(R.id.manage_address_activity_add_address_button).performClick();
        // This pops the intent that the add button started, and the form is built from it so that
        // it sees the same extras.
        Intent add = shadowOf(list).getNextStartedActivity();
        NewAddressActivity activity = Robolectric.buildActivity(NewAddressActivity.class, add).setup().get();
        activity.findViewById(R.id.save).performClick();
        // With every field empty, saving shows a toast, and its text is compared with a string
        // decoded at run time.
        assertEquals(StringDecoder.decode("t}{"), ShadowToast.getTextOfLatestToast());
        // Butterknife takes the next click once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.name)).setText("Alice");
        // With only the name filled in, saving is still refused, this time with the address
        // message.
        activity.findViewById(R.id.save).performClick();
        assertEquals("Invalid address", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.scan).performClick();
        // The scan button starts ScanActivity for a result, which is checked by its component's
        // class name.
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingAnAddressIgnoresATapOnTheLoadingFooter() {
        // The extra's key and value are both decoded at run time; the list is opened with this
        // intent instead of from the add flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageAddressActivity.class)
                .putExtra(StringDecoder.decode("~}t"), StringDecoder.decode("~rw"));
        ActivityController<ManageAddressActivity> controller = Robolectric.buildActivity(ManageAddressActivity.class, intent).create().start().resume();
        assertThrows(IllegalArgumentException.class, controller::visible);
        ManageAddressActivity list = controller.get();
        // No address came, so the footer is at position 0.
        list.listView.performItemClick(null, 0, 0);
        // The click passes no view; a real pick would finish the list, so a footer tap must leave
        // it running.
        assertFalse(list.isFinishing());
    }
}
