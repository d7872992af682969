/*
 * Robolectric tests that drive the wallet import and wallet management screens through their views
 * and feed them device replies through a simulated cold wallet from ConnectedWallet. Each import
 * test opens ImportWalletActivity with the same decoded extra pair, fills fields, clicks, then
 * checks the latest toast, a field read by reflection, or the tail of the last command frame
 * written. Device replies go through notify on the UART TX characteristic, and every notify runs
 * the main looper, so the app's handling finishes, or throws, inside that call. Several steps
 * expect an IllegalArgumentException once the flow reaches its server request. The last test
 * checks that a recycled list row reports the position it was last bound to.
 */
package com.tellatro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tellatro.R;
import com.tellatro.account.activity.ImportWalletActivity;
import com.tellatro.account.activity.ManageWalletActivity;
import com.tellatro.account.adapter.ManageWalletsListAdapter;
import com.tellatro.account.model.Wallet;
import com.tellatro.bluetooth.ConnectedWallet;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletAccountTest {

    @Test
    public void importWalletWantsEveryField() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportWalletActivity.class)
                .putExtra(StringDecoder.decode("~}t"), StringDecoder.decode("~rw"));
        ImportWalletActivity activity = Robolectric.buildActivity(ImportWalletActivity.class, intent).setup().get();
        // Runs the work that setup posted, so the screen is ready before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.import_wallet_mnemonics_start_import_button).performClick();
        // Every field is still empty, so validation refuses the import with this toast.
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        // Runs what the click queued, so nothing is left pending when the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last command written to the device: its class, 0, command, and an empty value. */
    private static void assertLastCommand(ConnectedWallet device, int commandClass, int command) {
        // takeCommandBytes also empties the record, so a later call sees only writes made after
        // this one.
        byte[] bytes = device.takeCommandBytes();
        // A frame ends with class, 0, command and a two-byte value length, so for an empty value
        // the last five bytes are, for example, {1, 0, 5, 0, 0} for class 1, command 5; at least
        // five bytes must have been written or copyOfRange throws.
        assertArrayEquals(new byte[]{(byte) commandClass, 0, (byte) command, 0, 0},
                Arrays.copyOfRange(bytes, bytes.length - 5, bytes.length));
    }

    @Test
    public void importAKeyDerivesItsAddressAsksTheDeviceAndStopsAtTheSerialNumbersHiddenBaseUrl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportWalletActivity.class)
                .putExtra(StringDecoder.decode("~}t"), StringDecoder.decode("~rw"));
        ImportWalletActivity activity = Robolectric.buildActivity(ImportWalletActivity.class, intent).setup().get();
        // Created after the activity; the constructor starts and connects BluetoothService against
        // the shadow device.
        ConnectedWallet device = new ConnectedWallet();
        // Drops whatever the connection wrote, so assertLastCommand only sees frames from the
        // import.
        device.takeCommandBytes();
        // The mnemonic is split on a hidden separator, so twelve words count as one.
        ((EditText) activity.findViewById(R.id.import_wallet_mnemonics_phrase_editText)).setText("abandon abandon abandon "
                + "abandon abandon abandon abandon abandon abandon abandon abandon about");
        ((EditText) activity.findViewById(R.id.import_wallet_mnemonics_wallet_name_editText)).setText("Savings");
        activity.findViewById(R.id.import_wallet_mnemonics_start_import_button).performClick();
        // The twelve-word phrase is refused with this toast, so the import goes on from the
        // private-key page below.
        assertEquals("A mnemonic has at most 24 words", ShadowToast.getTextOfLatestToast());

        // The fragment at index 1 is taken as the private-key page; requireView throws if that
        // fragment has no view yet.
        View keyPage = activity.getSupportFragmentManager().getFragments().get(1).requireView();
        ((EditText) keyPage.findViewById(R.id.private_key)).setText("0000000000000000000000000000000000000000000000000000000000000001");
        ((EditText) keyPage.findViewById(R.id.wallet_name)).setText("Savings");
        keyPage.findViewById(R.id.private_key_import_wallet_button).performClick();
        ConnectedWallet.idle();
        // Kept only in a field, for the wallet the server would be told of.
        Field address = ImportWalletActivity.class.getDeclaredField("address");
        // Lets the test read the field whatever its declared access.
        address.setAccessible(true);
        // This is the address the code derives from the private key of value 1.
        assertEquals("1BgGZ9tcN4rm9KBzDn7KprQz87SZ26SAMH", address.get(activity));
        // Class 1, command 1 with an empty value is the frame getInitStatus writes in
        // CommandManagerTest.
        assertLastCommand(device, 1, 1);

        // Initialised: the app asks for the device's identifier.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 6, 0, 0, 1, 2});
        // The 6-byte payload announced: class 1, 0, command 2, value length 0x0001, value 1.
        device.notify(device.uartTx, new byte[]{1, 0, 2, 0, 1, 1});
        // Class 1, command 5 with an empty value is the frame getDeviceIdentifier writes.
        assertLastCommand(device, 1, 5);
        // The identifier is kept, and a serial number for the wallet is asked of the server.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 1, 7, 0, 0, 3, 4});
        // The 7-byte payload is class 1, command 6 with the two-byte value 0x0a 0x0b; its handling
        // runs inside notify, so the exception comes out of this call.
        assertThrows(IllegalArgumentException.class, () -> device.notify(device.uartTx, new byte[]{1, 0, 6, 0, 2, 0x0a, 0x0b}));
        ConnectedWallet.idle();
    }

    @Test
    public void importWalletReadsTheDevicesAnswerAfterAHeaderWhoseFrameWasCutShort() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportWalletActivity.class)
                .putExtra(StringDecoder.decode("~}t"), StringDecoder.decode("~rw"));
        Robolectric.buildActivity(ImportWalletActivity.class, intent).setup();
        ConnectedWallet device = new ConnectedWallet();
        device.takeCommandBytes();
        // This header's payload never arrives; the next notify is another header instead.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 6, 0, 0, 1, 2});
        // Initialised: the app asks for the device's identifier.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 1, 6, 0, 0, 3, 4});
        // Only the second header's payload follows, and it must still be read as a full answer.
        device.notify(device.uartTx, new byte[]{1, 0, 2, 0, 1, 1});
        // Same command as in the uninterrupted flow above, so the cut-short frame left no trace.
        assertLastCommand(device, 1, 5);
    }

    @Test
    public void manageWalletsListsThroughTheServer() {
        // Setup reaches the listing request while creating the screen, so building the activity
        // throws.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.setupActivity(ManageWalletActivity.class));
    }

    @Test
    public void manageWalletsReadsTheDevicesAnswerAfterAHeaderWhoseFrameWasCutShort() {
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(ManageWalletActivity.class).setup());
        // The device is connected only after the failed setup, so it talks to whatever receivers
        // the activity registered before it threw.
        ConnectedWallet device = new ConnectedWallet();
        // Header sequence 0 whose payload never comes.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 6, 0, 0, 1, 2});
        // Second header, sequence 1; its payload follows in the next notify.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 1, 6, 0, 0, 3, 4});
        // The device deleted the key, so the app tells the server, which stops at the hidden base URL.
        assertThrows(IllegalArgumentException.class, () -> device.notify(device.uartTx, new byte[]{2, 0, 6, 0, 0, 1}));
    }

    @Test
    public void aRecycledWalletRowWithNoBalanceActsOnItsOwnWallet() {
        // The first wallet has the value "1.5" where the second has null, which the test name
        // takes as the balance.
        List<Wallet> wallets = Arrays.asList(new Wallet("1", "coin", "Savings", "0xa", null, "SN1", null, "1.5", null, null),
                new Wallet("2", "coin", "Spending", "0xb", null, "SN2", null, null, null, null));
        // Robolectric's application serves as the context the adapter inflates rows with.
        ManageWalletsListAdapter adapter = new ManageWalletsListAdapter(RuntimeEnvironment.getApplication(), wallets);
        List<Integer> deleted = new ArrayList<>();
        // Records only deletes; onView is left empty as this test never clicks a view button.
        adapter.setManageWalletListListener(new ManageWalletsListAdapter.ManageWalletListListener() {
            @Override
            public void onView(int position) {
            }

            @Override
            public void onDelete(int position) {
                deleted.add(position);
            }
        });
        // A null convertView makes the adapter inflate a fresh row, bound to position 0.
        View row = adapter.getView(0, null, null);
        // The same row is passed back as convertView for position 1; its delete button must now
        // report 1, not the 0 it was first bound to.
        adapter.getView(1, row, null).findViewById(R.id.manage_wallet_list_item_delete_textView).performClick();
        // Exactly one delete, at position 1.
        assertEquals(Arrays.asList(1), deleted);
    }
}
