/*
 * Pairs the Bluetooth device from a scan result with the name found in its scan record, and
 * matches a later scan result to this entry by hardware address.
 */
package com.tellatro.bluetooth;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ExtendedBluetoothDevice {
    public final BluetoothDevice device;
    public String name;

    public ExtendedBluetoothDevice(final ScanResult result) {
        device = result.getDevice();
        // The name is null when the result carries no scan record, and it can also be null if the
        // record has no name.
        name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
    }

    public boolean matches(final ScanResult result) {
        return device.getAddress().equals(result.getDevice().getAddress());
    }
}
