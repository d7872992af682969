package com.tellatro.base.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import com.tellatro.R;
import com.tellatro.bluetooth.ConnectedWallet;
import com.tellatro.account.activity.ManageWalletDetailsActivity;
import com.tellatro.account.activity.ManageWalletDetailsActivityTest;
import com.tellatro.settings.activity.DeviceManagementActivity;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BleActivityTest {

    /** With no device connected, asking for the key connects one first: that stops at the Bluetooth service's hidden name. */
    @Test
    public void connectingADeviceStopsAtTheBluetoothLookUpBeforeTheScanDialog() {
        ManageWalletDetailsActivity activity = ManageWalletDetailsActivityTest.open();

        assertThrows(NullPointerException.class, () -> activity.findViewById(R.id.output_key).performClick());
        ConnectedWallet.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(StringDecoder.decode("}{wy")));
    }

    /** A location permission denied for good answers at once and resumes the screen, which does not ask again. */
    @Test
    public void aDeniedPermissionIsNotAskedForAgainOnEachResume() {
        ActivityController<DeviceManagementActivity> controller = Robolectric.buildActivity(DeviceManagementActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);

        controller.pause().resume();
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }
}
