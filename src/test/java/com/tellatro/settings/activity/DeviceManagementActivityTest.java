package com.tellatro.settings.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tellatro.R;
import com.tellatro.bluetooth.ConnectedWallet;
import com.tellatro.settings.SelectCurrencyActivityTest;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

    /** Opened from the settings page's entry, which passes no extras. */
    private static DeviceManagementActivity open() {
        Intent intent = SelectCurrencyActivityTest.settingsEntry(R.id.settings_fragment_select_device_management_textView);
        assertEquals(DeviceManagementActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceManagementActivity.class, intent).setup().get();
    }

    /** The confirmed warning's button is told apart by comparing its name with a hidden string, so no password is asked. */
    @Test
    public void unbindStopsAtTheWarningsHiddenButtonName() {
        DeviceManagementActivity activity = open();
        activity.findViewById(R.id.firmware_unbind).performClick();
        ConnectedWallet.idle();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        ConnectedWallet.idle();
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetAsksTheDeviceItsStateAndIdThenSendsTheResetAndStopsAtTheHiddenBaseUrl() {
        DeviceManagementActivity activity = open();
        ConnectedWallet device = new ConnectedWallet();
        device.takeCommandBytes();
        activity.findViewById(R.id.reset).performClick();
        ConnectedWallet.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectedWallet.idle();
        assertCommand(device, 1, 1);

        // Initialised: the app asks for the device's id, and with it asks for the password.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 6, 0, 0, 1, 2});
        device.notify(device.uartTx, new byte[]{1, 0, 2, 0, 1, 1});
        assertCommand(device, 1, 5);
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 7, 0, 0, 1, 2});
        device.notify(device.uartTx, new byte[]{1, 0, 6, 0, 2, 0x12, 0x34});
        Dialog pwd = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StringDecoder.decode("\u007fzp"))).getDialog();
        ((EditText) pwd.findViewById(R.id.pwd)).setText("devicepwd");
        ((AlertDialog) pwd).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectedWallet.idle();
        byte[] reset = assertCommand(device, 3, 1);
        assertEquals("devicepwd", new String(reset, 14, 9));

        // Reset done: removing the wallets from the account stops at the hidden base URL.
        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 6, 0, 0, 1, 2});
        assertThrows(IllegalArgumentException.class, () -> device.notify(device.uartTx, new byte[]{3, 0, 2, 0, 1, 1}));
        ConnectedWallet.idle();
    }

    /** With no reset asked for, a device that connects and says it is initialised is asked no id, so no password is asked. */
    @Test
    public void aConnectingInitialisedDeviceIsAskedNoIdWithoutAReset() {
        open();
        ConnectedWallet device = new ConnectedWallet();
        device.takeCommandBytes();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCommand(device, 1, 1);

        device.notify(device.uartTx, new byte[]{(byte) 0xDB, 0, 0, 6, 0, 0, 1, 2});
        device.notify(device.uartTx, new byte[]{1, 0, 2, 0, 1, 1});
        // The acknowledgement alone.
        assertEquals(8, device.takeCommandBytes().length);
    }

    /** The next frame written (after any acknowledgement) carries this class and command. */
    private static byte[] assertCommand(ConnectedWallet device, int commandClass, int command) {
        byte[] bytes = device.takeCommandBytes();
        int start = bytes[1] == 0x10 ? 8 : 0;
        assertEquals(0xDB, bytes[start] & 0xFF);
        assertArrayEquals(new byte[]{(byte) commandClass, 0, (byte) command}, Arrays.copyOfRange(bytes, start + 8, start + 11));
        return Arrays.copyOfRange(bytes, start, bytes.length);
    }
}
