/*
 * Checks what BluetoothService broadcasts and how it orders GATT operations, using
 * ConnectedWallet. The action names and extra keys are decoded once into constants and passed to
 * ConnectedWallet so its receiver records just those broadcasts. One test follows a connection
 * through its connected, services-discovered and disconnected broadcasts; another notifies each of
 * the four notifying characteristics and checks that each maps to its own action with the notified
 * bytes, the UART bytes under one extra key and the other three under a shared one. The last holds
 * a write unanswered to show that a second direct write is refused and a CommandManager command
 * waits until the write callback reports completion.
 */
package com.tellatro.bluetooth.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCallback;
import android.content.Intent;

import com.tellatro.bluetooth.ConnectedWallet;
import com.tellatro.bluetooth.manager.CommandManager;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
    private static final String CONNECTED = StringDecoder.decode("\u007fyr");
    private static final String DISCONNECTED = StringDecoder.decode("zxq");
    private static final String SERVICES_DISCOVERED = StringDecoder.decode("\u007fys");
    private static final String DATA_AVAILABLE = StringDecoder.decode("\u007fz{");
    private static final String OTA_CMD = StringDecoder.decode("{\u007fq");
    private static final String OTA_DAT = StringDecoder.decode("{\u007fr");
    private static final String ISP = StringDecoder.decode("{\u007fp");
    private static final String OTA_EXTRA = StringDecoder.decode("{}t");

    @Test
    public void aConnectionIsBroadcastWithTheDeviceNameThenItsServicesThenItsEnd() {
        // The receiver records only these three actions.
        final ConnectedWallet wallet = new ConnectedWallet(CONNECTED, SERVICES_DISCOVERED, DISCONNECTED);
        shadowOf(wallet.gatt).notifyDisconnection(ConnectedWallet.ADDRESS);
        ConnectedWallet.idle();

        // Exactly three, so none of these actions was broadcast twice.
        assertEquals(3, wallet.broadcasts.size());
        assertEquals(CONNECTED, wallet.broadcasts.get(0).getAction());
        // The connected broadcast carries the name set on the shadow device.
        assertEquals(ConnectedWallet.NAME, wallet.broadcasts.get(0).getStringExtra(StringDecoder.decode("}{t|")));
        assertEquals(SERVICES_DISCOVERED, wallet.broadcasts.get(1).getAction());
        assertEquals(DISCONNECTED, wallet.broadcasts.get(2).getAction());
    }

    @Test
    public void eachChannelsNotificationIsBroadcastWithItsBytes() {
        final ConnectedWallet wallet = new ConnectedWallet(DATA_AVAILABLE, OTA_CMD, OTA_DAT, ISP);
        // Shaped like the reply CommandManager.answer writes, with 0x10 in the second byte.
        final byte[] ack = {(byte) 0xDB, 0x10, 0, 0, 0, 0, 0, (byte) 0xDF};
        wallet.notify(wallet.uartTx, ack);
        wallet.notify(wallet.otaRxCmd, (byte) 1);
        wallet.notify(wallet.otaRxDat, (byte) 2);
        wallet.notify(wallet.ispRxCmd, (byte) 3);

        // One broadcast per notification, in the order notified.
        assertEquals(4, wallet.broadcasts.size());
        final Intent data = wallet.broadcasts.get(0);
        assertEquals(DATA_AVAILABLE, data.getAction());
        // The UART bytes come under their own extra key, not OTA_EXTRA.
        assertArrayEquals(ack, data.getByteArrayExtra(StringDecoder.decode("\u007f}q")));
        final String[] actions = {OTA_CMD, OTA_DAT, ISP};
        for (int i = 0; i < actions.length; i++) {
            final Intent intent = wallet.broadcasts.get(i + 1);
            assertEquals(actions[i], intent.getAction());
            // The i-th channel carries byte i + 1.
            assertArrayEquals(new byte[]{(byte) (i + 1)}, intent.getByteArrayExtra(OTA_EXTRA));
        }
    }

    @Test
    public void gattOperationsRunOneAtATimeAndADirectWriteIsRefusedMeanwhile() {
        final ConnectedWallet wallet = new ConnectedWallet();
        wallet.takeCommandBytes();
        // The stack takes the next write but has not answered it yet.
        shadowOf(wallet.gatt).setGattCallback(new BluetoothGattCallback() {
        });
        // The value is set first; writeCharacteristic sends whatever the characteristic holds.
        wallet.otaTxCmd.setValue(new byte[]{1});
        // Accepted: no other operation is pending.
        assertTrue(wallet.service.writeCharacteristic(wallet.otaTxCmd));
        // Refused: the first write has not been answered.
        assertFalse(wallet.service.writeCharacteristic(wallet.otaTxCmd));

        CommandManager.getInstance(RuntimeEnvironment.getApplication()).getVersion();
        // The command is held back; not even its value has been set on the command channel yet.
        assertEquals(0, wallet.commandWrites.size());

        // Restores the service's callback so the operations that follow complete.
        shadowOf(wallet.gatt).setGattCallback(wallet.callback);
        // Status 0 reports the pending write as done, which lets the held-back command go out.
        wallet.callback.onCharacteristicWrite(wallet.gatt, wallet.otaTxCmd, 0);
        // One write recorded: the command's whole frame fits in a single piece.
        assertEquals(1, wallet.commandWrites.size());
        // The service takes a direct write again.
        assertTrue(wallet.service.writeCharacteristic(wallet.otaTxCmd));
    }
}
