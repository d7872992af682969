package com.tellatro.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tellatro.bluetooth.manager.CommandManager;
import com.telnenor.security.StringDecoder;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Bound service that holds the one GATT connection to the cold wallet. Activities bind it
 * (LocalBinder.getService) to connect and to drive the chip's OTA channels; CommandManager reaches
 * it because the service attaches itself while it exists. Android runs one GATT operation at a
 * time per connection, so every write and descriptor write goes through one queue. What the
 * device sends is broadcast: connected, disconnected, services discovered, the command channel's
 * notifications (data available) and the OTA and ISP channels' notifications.
 */
public class BluetoothService extends Service {
    /** The wallet's command channel, a UART service: the app writes RX, the device notifies TX. */
    public static final UUID UUID_UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UUID_UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UUID_UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /** The chip's OTA service: the app writes commands and data on TX, the chip answers on RX. */
    public static final UUID UUID_OTA_TX_CMD = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_OTA_TX_DAT = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_OTA_RX_CMD = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_OTA_RX_DAT = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    /** The chip's boot loader (ISP mode), which the device restarts into for an upgrade. */
    public static final UUID UUID_ISP_TX_CMD = UUID.fromString("6e40ff02-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UUID_ISP_RX_CMD = UUID.fromString("6e40ff03-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    /** The command channel's write characteristic; null until services are discovered. */
    private volatile BluetoothGattCharacteristic mUartRx;
    /** GATT operations waiting their turn, and whether one has been started and not yet answered. */
    private final Queue<GattOperation> mOperations = new ArrayDeque<>();
    private boolean mOperationPending;

    private interface GattOperation {
        /** Starts the operation; false when GATT refused it, so no callback will follow. */
        boolean start(BluetoothGatt gatt);
    }

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommandManager.getInstance(this).attach(this);
    }

    @Override
    public void onDestroy() {
        CommandManager.getInstance(this).detach(this);
        close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Takes the Bluetooth adapter; false when the device has none. */
    public boolean initialize() {
        final BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * Connects to the device at this address; the result comes as a connected or disconnected
     * broadcast. The same address reconnects its existing connection, another one replaces it.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)) {
            return mBluetoothGatt.connect();
        }
        close();
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /** Releases the connection; queued operations are dropped. */
    public synchronized void close() {
        clearOperations();
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /** The services discovered on the connected device; null without a connection. */
    public List<BluetoothGattService> getSupportedGattServices() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    /**
     * Turns notifications of the characteristic on or off, locally and in its client
     * configuration descriptor (that write is queued); false when either can't be done.
     */
    public boolean setCharacteristicNotification(final BluetoothGattCharacteristic characteristic, final boolean enabled) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || !gatt.setCharacteristicNotification(characteristic, enabled)) {
            return false;
        }
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        final byte[] value = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        enqueue(g -> {
            descriptor.setValue(value);
            return g.writeDescriptor(descriptor);
        });
        return true;
    }

    /**
     * Writes the characteristic's value now; false, and nothing written, while another GATT
     * operation is pending or queued, so the caller tries again.
     */
    public synchronized boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null || mOperationPending || !mOperations.isEmpty()) {
            return false;
        }
        mOperationPending = true;
        final boolean started = mBluetoothGatt.writeCharacteristic(characteristic);
        if (!started) {
            mOperationPending = false;
        }
        return started;
    }

    /** Queues one piece (at most 20 bytes) of a command frame; false without a command channel. */
    public boolean writeCommand(final byte[] chunk) {
        final BluetoothGattCharacteristic rx = mUartRx;
        if (rx == null) {
            return false;
        }
        enqueue(gatt -> {
            rx.setValue(chunk);
            return gatt.writeCharacteristic(rx);
        });
        return true;
    }

    private synchronized void enqueue(final GattOperation operation) {
        mOperations.add(operation);
        nextOperation();
    }

    private synchronized void operationDone() {
        mOperationPending = false;
        nextOperation();
    }

    private synchronized void nextOperation() {
        // A GATT stack that answers at once re-enters here from the callback and runs the rest.
        while (!mOperationPending && mBluetoothGatt != null && !mOperations.isEmpty()) {
            final GattOperation operation = mOperations.poll();
            mOperationPending = true;
            if (!operation.start(mBluetoothGatt)) {
                mOperationPending = false;
            }
        }
    }

    private synchronized void clearOperations() {
        mOperations.clear();
        mOperationPending = false;
        mUartRx = null;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastConnection(StringDecoder.decode("\u007fyr"), gatt);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                clearOperations();
                broadcastConnection(StringDecoder.decode("zxq"), gatt);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            final BluetoothGattService uart = gatt.getService(UUID_UART_SERVICE);
            if (uart != null) {
                mUartRx = uart.getCharacteristic(UUID_UART_RX);
                final BluetoothGattCharacteristic tx = uart.getCharacteristic(UUID_UART_TX);
                if (tx != null) {
                    setCharacteristicNotification(tx, true);
                }
            }
            sendBroadcast(new Intent(StringDecoder.decode("\u007fys")).setPackage(getPackageName()));
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            operationDone();
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            operationDone();
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final UUID uuid = characteristic.getUuid();
            final byte[] value = characteristic.getValue();
            if (UUID_UART_TX.equals(uuid)) {
                broadcastData(StringDecoder.decode("\u007fz{"), StringDecoder.decode("\u007f}q"), value);
            } else if (UUID_OTA_RX_CMD.equals(uuid)) {
                broadcastData(StringDecoder.decode("{\u007fq"), StringDecoder.decode("{}t"), value);
            } else if (UUID_OTA_RX_DAT.equals(uuid)) {
                broadcastData(StringDecoder.decode("{\u007fr"), StringDecoder.decode("{}t"), value);
            } else if (UUID_ISP_RX_CMD.equals(uuid)) {
                broadcastData(StringDecoder.decode("{\u007fp"), StringDecoder.decode("{}t"), value);
            }
        }
    };

    private void broadcastConnection(final String action, final BluetoothGatt gatt) {
        final Intent intent = new Intent(action).setPackage(getPackageName());
        intent.putExtra(StringDecoder.decode("}{t|"), gatt.getDevice().getName());
        sendBroadcast(intent);
    }

    private void broadcastData(final String action, final String extra, final byte[] value) {
        final Intent intent = new Intent(action).setPackage(getPackageName());
        intent.putExtra(extra, value);
        sendBroadcast(intent);
    }
}
