/*
 * Keeps the Bluetooth devices found by scanning and draws each one as a row for an adapter-backed
 * list. update merges every batch of scan results, using findDevice to match a result to a listed
 * entry. A matched entry only has its name replaced; an unmatched result is appended, so rows stay
 * in the order the devices were first seen. getView reads entries by position, and every change to
 * the list calls notifyDataSetChanged so the widget asks for its rows again.
 */
package com.tellatro.bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellatro.R;
import com.tellatro.bluetooth.ExtendedBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * The scan dialog's list of devices found: each scan batch is merged in, one row a device address,
 * showing the name last advertised and the address.
 */
public class BluetoothDeviceListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ExtendedBluetoothDevice> mDevices = new ArrayList<>();

    public BluetoothDeviceListAdapter(final Context context) {
        mContext = context;
    }

    /** Adds the devices not listed yet and refreshes the names of those that are. */
    public void update(final List<ScanResult> results) {
        for (final ScanResult result : results) {
            final ExtendedBluetoothDevice device = findDevice(result);
            if (device == null) {
                mDevices.add(new ExtendedBluetoothDevice(result));
            } else {
                // A result without a scan record sets the name to null, even for an entry that had
                // a name before, and getView then shows the unknown-device text.
                device.name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            }
        }
        notifyDataSetChanged();
    }

    public void clearDevices() {
        mDevices.clear();
        notifyDataSetChanged();
    }

    /**
     * Linear search where the first entry whose matches() accepts the result wins; null means "not
     * listed yet", which update turns into a new entry.
     */
    private ExtendedBluetoothDevice findDevice(final ScanResult result) {
        for (final ExtendedBluetoothDevice device : mDevices) {
            if (device.matches(result)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(final int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow the list order and are reused after
        // clearDevices.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A recycled row is reused as it is, and each field is overwritten below; attachToRoot is
        // false because the list adds the row to the parent itself.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.device_list_row, parent, false);
        }
        final ExtendedBluetoothDevice device = mDevices.get(position);
        final TextView name = view.findViewById(R.id.device_list_row_name);
        name.setText(device.name != null ? device.name : mContext.getString(R.string.device_list_unknown_device));
        final TextView address = view.findViewById(R.id.device_list_row_address);
        address.setText(device.device.getAddress());
        return view;
    }
}
