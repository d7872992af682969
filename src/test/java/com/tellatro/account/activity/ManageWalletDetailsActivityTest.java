/*
 * Tests of the wallet details screen, opened from a Wallet serialised with Gson under a decoded
 * extra key, as open() builds it. The first test goes from the output-key button to a password
 * dialog, through a command written to the simulated device, to the device's answer, which opens
 * an export dialog found by its tag. The second feeds a header without its payload, then a full
 * answer, and checks that the export dialog still appears. Device answers are fed through
 * ConnectedWallet.notify, and the main looper is run after each step so dialogs and posted work
 * are in place before they are looked up.
 */
package com.tellatro.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.tellatro.R;
import com.tellatro.account.model.Wallet;
import com.tellatro.bluetooth.ConnectedWallet;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManageWalletDetailsActivityTest {

    /** Opened as ManageWalletActivity.onView opens it: the wallet as JSON under its extra. */
    public static ManageWalletDetailsActivity open() {
        // Only the third and fourth values, name and address, are checked by the tests below.
        Wallet wallet = new Wallet("7", "coin", "Savings", "0xabc", null, "SN1", null, "1.5", null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageWalletDetailsActivity.class)
                .putExtra(StringDecoder.decode("\u007f~q"), new Gson().toJson(wallet));
        // setup runs create, start and resume, so the activity has read the extra and bound its
        // views when returned.
        return Robolectric.buildActivity(ManageWalletDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void theWalletsKeyComesFromTheDeviceIntoTheExportDialogWhoseCopyStopsAtTheClipboardsHiddenName() {
        ManageWalletDetailsActivity activity = open();
        // The address and name shown come from the JSON extra.
        assertEquals("0xabc", activity.address.getText().toString());
        assertEquals("Savings", activity.manageWalletsDetailsWalletNameTextView.getText().toString());

        ConnectedWallet device = new ConnectedWallet();
        // Drops the connection's writes, so the check below sees only what the key request wrote.
        device.takeCommandBytes();
        // Opens the password dialog, whose fragment is then found by its decoded tag.
        activity.findViewById(R.id.output_key).performClick();
        ConnectedWallet.idle();
        Dialog pwd = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StringDecoder.decode("\u007fzp"))).getDialog();
        ((EditText) pwd.findViewById(R.id.pwd)).setText("devicepwd");
        ((AlertDialog) pwd).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectedWallet.idle();
        assertTrue("the key was asked of the device", device.takeCommandBytes().length > 0);

        // The device's answer: a header announcing 7 bytes, then the key "k" behind its status.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 7, 0, 0, 1, 2});
        // Seven bytes as announced: class 2, 0, command 4, value length 0x0001, then the value
        // 'k'.
        device.notify(device.uartTx, new byte[]{2, 0, 4, 0, 0, 1, 'k'});
        ConnectedWallet.idle();
        // The answer opened the export dialog, tagged differently from the password dialog.
        Dialog export = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StringDecoder.decode("tsu"))).getDialog();
        // The cipher's hidden name names no cipher, so nothing is decrypted.
        assertEquals("", ((TextView) export.findViewById(R.id.private_key)).getText().toString());
        // The click handler's exception comes out of performClick.
        assertThrows(NullPointerException.class, () -> export.findViewById(R.id.copy).performClick());
    }

    @Test
    public void aHeaderWhoseFrameWasCutShortDoesNotHoldUpTheNextFrame() {
        // No password step here, so the answer alone must open the export dialog.
        ManageWalletDetailsActivity activity = open();
        ConnectedWallet device = new ConnectedWallet();
        // A header whose payload never came, then the device's key answer in full.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 7, 0, 0, 1, 2});
        // A second header arrives in place of the first one's payload.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 1, 7, 0, 0, 3, 4});
        device.notify(device.uartTx, new byte[]{2, 0, 4, 0, 0, 1, 'k'});
        ConnectedWallet.idle();
        // The export fragment exists only if the answer after the second header was read in full.
        assertNotNull(activity.getSupportFragmentManager()
                .findFragmentByTag(StringDecoder.decode("tsu")));
    }
}
