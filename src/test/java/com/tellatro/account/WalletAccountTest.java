package com.tellatro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Looper;

import com.tellatro.R;
import com.tellatro.account.activity.ImportWalletActivity;
import com.tellatro.account.activity.ManageWalletActivity;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletAccountTest {

    @Test
    public void importWalletWantsEveryField() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportWalletActivity.class)
                .putExtra(StringDecoder.decode("~}t"), StringDecoder.decode("~rw"));
        ImportWalletActivity activity = Robolectric.buildActivity(ImportWalletActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.import_wallet_mnemonics_start_import_button).performClick();
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manageWalletsListsThroughTheServer() {
        assertThrows(IllegalArgumentException.class, () -> Robolectric.setupActivity(ManageWalletActivity.class));
    }
}
