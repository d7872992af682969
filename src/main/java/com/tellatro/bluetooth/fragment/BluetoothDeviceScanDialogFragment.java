/*
 * Shows a dialog that runs a time-limited BLE scan, optionally filtered by one service UUID, and
 * lists the devices it finds. onCreateDialog builds the views and adapter and starts the first
 * scan. startScan checks a runtime permission, then starts a batching scan that feeds the adapter
 * and arms a handler timer that ends the scan. mIsScanning is shared by the timer, the scan button
 * and the stop paths. A tapped device or a cancel is reported to the host activity, which must
 * implement OnDeviceSelectedListener.
 */
package com.tellatro.bluetooth.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellatro.AppLogger;
import com.tellatro.R;
import com.tellatro.bluetooth.ExtendedBluetoothDevice;
import com.tellatro.bluetooth.adapter.BluetoothDeviceListAdapter;
import com.telnenor.security.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BluetoothDeviceScanDialogFragment extends DialogFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = BluetoothDeviceScanDialogFragment.class.getSimpleName();


    private final static String PARAM_UUID = "param_uuid";
    /**
     * Given in milliseconds, so 10000 is ten seconds. With the one-second report delay, a full
     * scan delivers about ten batches.
     */
    private final static long SCAN_DURATION = 10000;
    /**
     * onRequestPermissionsResult acts only on this code and ignores results for any other code.
     */
    private static final int REQUEST_PERMISSION_REQ_CODE = 34;
    private BluetoothDeviceListAdapter mAdapter;
    private ParcelUuid mUuid;
    /**
     * Bound to the looper of the thread that creates the fragment, and the stop timer runs there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set by startScan and cleared by stopScan. It gates stopScan, the timer body and the scan
     * button's choice between cancel and start.
     */
    private boolean mIsScanning = false;
    private View mPermissionRationale;
    private Button mScanButton;
    private OnDeviceSelectedListener mListener;
    private SwipeRefreshLayout swipeRefreshLayout;

    public interface OnDeviceSelectedListener {
        /**
         * Callback fired when a device has been selected.
         *
         * @param device the device
         * @param name   the advertised device name, may be null
         */
        void onDeviceSelected(BluetoothDevice device, String name);

        /**
         * Called when the dialog was cancelled.
         */
        void onDialogCanceled();
    }


    /**
     * Stores the UUID, when one is given, under the key that onCreate reads back. With null the
     * bundle stays empty and mUuid stays null.
     */
    public static BluetoothDeviceScanDialogFragment getInstance(@Nullable UUID serviceUuid) {
        final BluetoothDeviceScanDialogFragment fragment = new BluetoothDeviceScanDialogFragment();

        final Bundle args = new Bundle();
        if (serviceUuid != null) {
            ParcelUuid uuid = new ParcelUuid(serviceUuid);
            args.putParcelable(StringDecoder.decode("t{u"), uuid);
        }

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // Reads the UUID only when the key is present, so a fragment made with a null UUID
            // keeps mUuid null.
            if (args.containsKey(StringDecoder.decode("t{u")))
                mUuid = args.getParcelable(StringDecoder.decode("t{u"));

        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OnDeviceSelectedListener. If it doesn't, the failed
            // cast is rethrown with the context's description added to the message.
            mListener = (OnDeviceSelectedListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + StringDecoder.decode("tzr"));
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only when the dialog is cancelled, for example by back press. The close icon and
        // the scan button call dismiss(), which does not reach this method.
        mListener.onDialogCanceled();
    }

    /**
     * Checks for the required permission before starting a scan.
     */
    private void startScan() {
        // Uses the views and adapter set up in onCreateDialog, so it must not run before that
        // method.
        String permission = StringDecoder.decode("t{z");
        // Without the permission, the first call shows the rationale view instead of prompting. A
        // later call made while that view is visible, or when no rationale is needed, fires the
        // request.
        if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission) && mPermissionRationale.getVisibility() == View.GONE) {
                // Show permission rationale view
                mPermissionRationale.setVisibility(View.VISIBLE);
            } else {
                // Fire permission request
                requestPermissions(new String[]{permission}, REQUEST_PERMISSION_REQ_CODE);
            }
        } else {
            // Hide permission rationale view if visible
            if (mPermissionRationale != null)
                mPermissionRationale.setVisibility(View.GONE);

            // Start Scanning
            mAdapter.clearDevices();
            mScanButton.setText(R.string.scanner_action_cancel);

            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            // Stopping the same callback first keeps a restart, such as a swipe refresh during a
            // scan, from registering a callback that is still active.
            scanner.stopScan(scanCallback);

            // Results are batched and delivered at most once per report delay.
            final ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                    .setReportDelay(1000)
                    .setUseHardwareBatchingIfSupported(false)
                    .build();

            final List<ScanFilter> filters = new ArrayList<>();
            AppLogger.log(TAG, StringDecoder.decode("t{{") + mUuid);
            // When a UUID was given, only devices advertising that service are reported.
            filters.add(new ScanFilter.Builder().setServiceUuid(mUuid).build());

            scanner.startScan(filters, settings, scanCallback);

            mIsScanning = true;
            // Update the swipeRefreshLayout & start the timer
            swipeRefreshLayout.setRefreshing(true);
            // Ends the scan after SCAN_DURATION. The mIsScanning check skips the stop when the
            // scan already ended; an earlier scan's timer is removed first, so a restarted scan
            // runs its full duration.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> {
                if (mIsScanning) {
                    stopScan();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, SCAN_DURATION);
        }
    }

    /**
     * Stops an ongoing scan.
     */
    private void stopScan() {
        // Does nothing when no scan is running, so the repeated calls from item click, dismiss and
        // onDestroyView are harmless. It leaves the refresh indicator alone; the timer and
        // onDestroyView clear it themselves.
        if (mIsScanning) {
            mScanButton.setText(R.string.scanner_action_scan);

            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.stopScan(scanCallback);

            mIsScanning = false;
        }
    }

    // Device scan callback.
    private ScanCallback scanCallback = new ScanCallback() {

        // Because the settings set a report delay, results arrive here in batches, roughly one per
        // second, and each batch goes to the adapter.
        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            mAdapter.update(results);
        }

        // Single results are ignored, so the list is filled only from batches.
        @Override
        public void onScanResult(final int callbackType, @NonNull final ScanResult result) {
        }

        // A failure is not reported. mIsScanning stays true until the timer or another stop path
        // clears it.
        @Override
        public void onScanFailed(final int errorCode) {
        }
    };

    /**
     * Stops the scan after the dialog closes, which covers the close icon, the scan button's
     * cancel and item clicks.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopScan();
    }

    @Override
    public void onDestroyView() {
        // Ends the scan and the spinner before the views go away, since the callback updates
        // mAdapter and the timer touches swipeRefreshLayout.
        stopScan();
        swipeRefreshLayout.setRefreshing(false);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A swipe restarts the scan, which clears the list and resets the ten-second timer.
        startScan();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams") final View dialogView = layoutInflater.inflate(R.layout.fragment_device_selection, null);

        final ListView lv = dialogView.findViewById(android.R.id.list);

        ImageView iv = dialogView.findViewById(R.id.scanner_fragment_close_imageView);
        swipeRefreshLayout = dialogView.findViewById(R.id.scanner_fragment_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        iv.setOnClickListener(v -> {
            dismiss();
        });

        lv.setEmptyView(dialogView.findViewById(android.R.id.empty));
        // The adapter is created here, so every scan method depends on onCreateDialog having run
        // first.
        lv.setAdapter(mAdapter = new BluetoothDeviceListAdapter(getActivity()));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            // The scan is stopped before dismiss, so dismiss's own stopScan then finds mIsScanning
            // false and skips. The cast assumes the adapter holds ExtendedBluetoothDevice items.
            stopScan();
            dismiss();
            final ExtendedBluetoothDevice d = (ExtendedBluetoothDevice) mAdapter.getItem(position);
            mListener.onDeviceSelected(d.device, d.name);
        });
        mPermissionRationale = dialogView.findViewById(R.id.permission_rationale);

        mScanButton = dialogView.findViewById(R.id.action_cancel);
        mScanButton.setOnClickListener(v -> {
            if (v.getId() == R.id.action_cancel) {
                // While a scan runs, the button reads cancel and closes the whole dialog.
                // Otherwise it reads scan and starts a new scan.
                if (mIsScanning) {
                    dismiss();
                } else startScan();
            }
        });

        // Scans automatically only on first creation. After recreation from saved state, a scan
        // starts only from the button or a swipe.
        if (savedInstanceState == null)
            startScan();

        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }


    @Override
    public void onRequestPermissionsResult(
            final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            // An empty result array from a cancelled request counts as a denial. On a grant,
            // startScan runs again and now passes the permission check.
            case REQUEST_PERMISSION_REQ_CODE: {
                // If the request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, start scanning
                    startScan();
                } else {
                    // Leaving the rationale visible makes the next startScan go straight to
                    // requesting the permission again.
                    mPermissionRationale.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), R.string.no_required_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


}
