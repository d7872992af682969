package com.tellatro.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.tellatro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeActivityTest {

    /** DeviceManagementActivity starts it with no extras; the Bluetooth service's hidden name finds none. */
    @Test
    public void theUpgradeScreenStopsAsItStartsAtTheBluetoothLookUp() {
        ActivityController<DeviceUpgradeActivity> controller = Robolectric.buildActivity(DeviceUpgradeActivity.class);

        assertThrows(NullPointerException.class, controller::create);
        assertEquals(controller.get().getString(R.string.device_upgrade), controller.get().title.getText().toString());
    }
}
