package com.tellatro.base.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.tellatro.R;
import com.tellatro.bluetooth.ConnectedWallet;
import com.tellatro.account.activity.ManageWalletDetailsActivity;
import com.tellatro.account.activity.ManageWalletDetailsActivityTest;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
