/*
 * Drives the private-key backup screen through its two image choices and checks what each leaves
 * behind. The mobile choice only shows a toast and keeps the screen open. The hardware choice
 * finishes the screen with result code 1000 and an int extra of 1 for the caller to read.
 */
package com.tellatro.createwallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tellatro.R;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivateKeyBackupActivityTest {

    @Test
    public void onlyTheHardwareChoiceReturnsAResultToCreateWallet() {
        // CreateWalletActivity starts it for a result with no extras.
        PrivateKeyBackupActivity activity = Robolectric.setupActivity(PrivateKeyBackupActivity.class);

        activity.findViewById(R.id.private_key_backup_mobile_imageView).performClick();
        assertEquals(StringDecoder.decode("~ss"), ShadowToast.getTextOfLatestToast());
        // The mobile choice must not finish the screen, so the hardware click below still lands on
        // a live activity.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.private_key_backup_hardware_imageView).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(StringDecoder.decode("\u007fy{"), 0));
    }
}
