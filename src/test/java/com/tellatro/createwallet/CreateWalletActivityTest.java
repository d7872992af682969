package com.tellatro.createwallet;

import static org.junit.Assert.assertThrows;

import android.content.Intent;

import com.tellatro.createwallet.activity.CreateWalletActivity;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateWalletActivityTest {

    /**
     * The screen checks Bluetooth before it draws the mnemonic; the platform's Bluetooth service is
     * looked up by a hidden name, which names no service, so it stops there.
     */
    @Test
    public void createWalletStopsAtTheBluetoothLookUpBeforeTheMnemonic() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateWalletActivity.class)
                .putExtra(StringDecoder.decode("~}t"), StringDecoder.decode("~rw"));
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(CreateWalletActivity.class, intent).setup());
    }
}
