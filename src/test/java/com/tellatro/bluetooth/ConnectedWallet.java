/*
 * Builds a connected cold wallet from Robolectric's Bluetooth shadows for tests: a UART service
 * whose RX characteristic records every value written to it, and a second service with one write
 * and three notifying characteristics. The constructor registers a receiver for the given actions,
 * starts BluetoothService, connects it to a shadow device, adds the services to the resulting
 * GATT, then reports the connection and runs the main looper so the service's reaction completes
 * before it returns. notify passes a value to the service's own GATT callback as a device
 * notification would, and takeCommandBytes drains what the service wrote. commandWrites is filled
 * by the RX override and emptied by takeCommandBytes; broadcasts is filled by the receiver.
 */
package com.tellatro.bluetooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tellatro.bluetooth.service.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The cold wallet as Robolectric's Bluetooth shadows present it (the UART command service and the
 * chip's OTA service), connected through a started BluetoothService, with the command channel's
 * writes and the app's broadcasts recorded.
 */
public final class ConnectedWallet {
    /**
     * Used for the shadow device, for service.connect and for the connection report, so all three
     * name the same device.
     */
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    /**
     * Set on the shadow device; BluetoothServiceTest expects it in the connection broadcast.
     */
    public static final String NAME = "Cold wallet";

    public final BluetoothService service;
    /**
     * The GATT that service.connect opened on the shadow device.
     */
    public final BluetoothGatt gatt;
    /** The service's callback, as the platform would call it. */
    public final BluetoothGattCallback callback;
    /**
     * Notifies the app; its values are not recorded.
     */
    public final BluetoothGattCharacteristic uartTx;
    /**
     * A plain write characteristic; BluetoothServiceTest writes it directly.
     */
    public final BluetoothGattCharacteristic otaTxCmd;
    public final BluetoothGattCharacteristic otaRxCmd;
    public final BluetoothGattCharacteristic otaRxDat;
    public final BluetoothGattCharacteristic ispRxCmd;
    /** Each value written to the command channel, in order. */
    public final List<byte[]> commandWrites = new ArrayList<>();
    /**
     * Only intents whose action was passed to the constructor; with no actions the filter matches
     * none and this stays empty.
     */
    public final List<Intent> broadcasts = new ArrayList<>();

    public ConnectedWallet(String... actions) {
        final Context app = RuntimeEnvironment.getApplication();
        final IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Registered on the application context, so it receives broadcasts from the service and
        // activities of the same run.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);

        final BluetoothGattService uart = new BluetoothGattService(BluetoothService.UUID_UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The overridden setValue records a copy of each value the service sets on the command
        // channel, so later changes to that array cannot alter the record.
        uart.addCharacteristic(new BluetoothGattCharacteristic(BluetoothService.UUID_UART_RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                commandWrites.add(value.clone());
                return super.setValue(value);
            }
        });
        uartTx = notifying(uart, BluetoothService.UUID_UART_TX);
        // Service UUID given in full here, unlike the characteristic UUIDs taken from
        // BluetoothService.
        final BluetoothGattService ota = new BluetoothGattService(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        otaTxCmd = new BluetoothGattCharacteristic(BluetoothService.UUID_OTA_TX_CMD,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        ota.addCharacteristic(otaTxCmd);
        otaRxCmd = notifying(ota, BluetoothService.UUID_OTA_RX_CMD);
        otaRxDat = notifying(ota, BluetoothService.UUID_OTA_RX_DAT);
        ispRxCmd = notifying(ota, BluetoothService.UUID_ISP_RX_CMD);

        // A remote device with this address from the shadow default adapter.
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        // Creates the service and runs its onCreate.
        service = Robolectric.setupService(BluetoothService.class);
        // Construction fails at once if the service cannot initialise or connect.
        assertTrue(service.initialize());
        assertTrue(service.connect(ADDRESS));
        // The first GATT recorded on the device, the one connect just opened.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // Both services are added before the connection is reported, so discovery after it finds
        // them.
        shadowGatt.addDiscoverableService(uart);
        shadowGatt.addDiscoverableService(ota);
        // Notification is allowed for uartTx only; notify below calls the callback directly, so
        // the other notifying characteristics still reach the service.
        shadowGatt.allowCharacteristicNotification(uartTx);
        // Kept so notify can call it even after a test swaps the shadow's callback, as
        // BluetoothServiceTest does.
        callback = shadowGatt.getGattCallback();
        // Delivers the connected state to the service's callback.
        shadowGatt.notifyConnection(ADDRESS);
        // Runs the service's posted work, such as its broadcasts, before the constructor returns.
        idle();
    }

    /**
     * Each notifying characteristic gets the 0x2902 client configuration descriptor, which is
     * written to turn its notifications on.
     */
    private static BluetoothGattCharacteristic notifying(BluetoothGattService service, UUID uuid) {
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /** The device notifies this value on the characteristic. */
    public void notify(BluetoothGattCharacteristic characteristic, byte... value) {
        // Only the RX characteristic is overridden, so setting a notifying characteristic's value
        // records nothing.
        characteristic.setValue(value);
        // Calls the service's callback directly with the shared GATT.
        callback.onCharacteristicChanged(gatt, characteristic);
        // Runs what the service posted, so broadcasts and their receivers finish, and their
        // exceptions surface, inside this call.
        idle();
    }

    /** All that was written to the command channel since the last call, joined. */
    public byte[] takeCommandBytes() {
        // Joins the writes in their order; two pieces of 20 and 7 bytes come back as one 27-byte
        // array.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] write : commandWrites) {
            bytes.write(write, 0, write.length);
        }
        // Clearing makes each call return only writes made since the previous call.
        commandWrites.clear();
        return bytes.toByteArray();
    }

    public static void idle() {
        // Runs every task due on the main looper, including tasks those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
