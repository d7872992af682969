/*
 * Base activity that runs a Bluetooth connect flow for its subclasses. handleConnect checks that
 * the adapter is on and, on API 23+, that a location provider is enabled, then opens the device
 * scan dialog. When that dialog reports a pick through onDeviceSelected, the activity broadcasts
 * the device address and name and shows a connecting dialog. A receiver, registered only between
 * onResume and onPause, listens for two actions and updates mConnected and the application-wide
 * connected flag. onResume also asks for a runtime permission on API 23+.
 */
package com.tellatro.base.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.AppLogger;
import com.tellatro.bluetooth.fragment.BluetoothDeviceScanDialogFragment;
import com.tellatro.bluetooth.manager.CommandManager;
import com.telnenor.security.StringDecoder;

public abstract class BleActivity extends BaseActivity implements BluetoothDeviceScanDialogFragment.OnDeviceSelectedListener {

    private static final String TAG = BleActivity.class.getSimpleName();
    /**
     * Request code passed with the enable-Bluetooth intent in showBLEDialog, so a subclass's
     * onActivityResult can tell that result apart from others.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    public CommandManager commandManager;
    /**
     * Set true by the receiver's first action and false by its second; its old value only chooses
     * which log line the second action writes.
     */
    public boolean mConnected = false;
    /**
     * Set true whenever the scan dialog is shown; nothing in this class resets it.
     */
    public boolean connectDialogShow = false;
    public String mDeviceAddress;
    public BluetoothDevice mSelectedDevice;
    /**
     * Replaced on each showConnectingDialog call, so hideConnectingDialog and onPause only dismiss
     * the most recently shown dialog.
     */
    private AlertDialog connectingDialog;
    /**
     * Request code for the runtime permission asked for in onResume; both request paths use it, so
     * one results handler can cover them.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION =2;
    /**
     * Set once onResume has shown the system prompt without a rationale, so a denial that pauses
     * and resumes the activity is not asked again on each resume.
     */
    private boolean permissionRequested = false;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppLogger.log(TAG, StringDecoder.decode("}{wu"));

        // Created here, so it is ready before onResume or any subclass code that uses
        // commandManager.
        commandManager = CommandManager.getInstance(this);

    }


    /**
     * Receiver filter for exactly the two actions that mGattUpdateReceiver handles; any other
     * action is dropped before onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode("\u007fyr"));
        intentFilter.addAction(StringDecoder.decode("zxq"));
        return intentFilter;
    }


    @Override
    //蓝牙设备选定之后发起连接
    public void onDeviceSelected(final BluetoothDevice device, final String name) {

        // Saved before broadcasting so subclasses can read the chosen device and address while the
        // connection is pending.
        mSelectedDevice = device;
       //设备MAC
        mDeviceAddress = mSelectedDevice.getAddress();
        //输出设备MAC到log
        AppLogger.log(TAG, mDeviceAddress);
        final Intent bindIntent = new Intent(StringDecoder.decode("zxp"));
        bindIntent.putExtra(StringDecoder.decode("z}p"), mDeviceAddress);
        bindIntent.putExtra(StringDecoder.decode("}{t|"), name);
        //发送一个设备MAC+设备名的广播
        sendBroadcast(bindIntent);
        // The dialog stays up until the receiver gets either action and calls
        // hideConnectingDialog, or until onPause dismisses it.
        showConnectingDialog();

    }

    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(R.string.scanner_permission_rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.open_gps,
                        (dialog, id) -> {
                            Intent callGPSSettingIntent = new Intent(StringDecoder.decode("}{wx"));
                            startActivity(callGPSSettingIntent);
                        });
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                (dialog, id) -> dialog.cancel());
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    //显示设备扫描页面dialog
    private void showDeviceScanningDialog() {
        // The null argument is passed straight to getInstance; the fragment reports back through
        // this activity's OnDeviceSelectedListener methods.
        final BluetoothDeviceScanDialogFragment fragment = BluetoothDeviceScanDialogFragment.getInstance(null);
        fragment.show(getSupportFragmentManager(), StringDecoder.decode("}{wy"));
        connectDialogShow = true;
    }

    //显示连接进度对话框
    public void showConnectingDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams") final View confirmView = LayoutInflater.from(this).inflate(R.layout.connecting_dialog, null);
        builder.setView(confirmView);
        connectingDialog = builder.create();
        // Blocks touch-outside dismissal, so the dialog stays up until code hides it; the back key
        // is not blocked here.
        connectingDialog.setCanceledOnTouchOutside(false);
        connectingDialog.show();
    }

    public void hideConnectingDialog() {

        // Null until showConnectingDialog has run once, so calling this early does nothing.
        if (connectingDialog != null) {
            connectingDialog.dismiss();
        }
    }

    public void isBLESupported() {
        // Only warns with a toast and returns nothing, so the caller carries on whatever the
        // answer is.
        if (!getPackageManager().hasSystemFeature(StringDecoder.decode("}{wt"))) {
            showToast(R.string.no_ble);
        }
    }


    public boolean isBLEEnabled() {

        final BluetoothManager manager = (BluetoothManager) getSystemService(StringDecoder.decode("{ss"));
        final BluetoothAdapter adapter = manager.getAdapter();
        // False when the device has no adapter as well as when Bluetooth is off, so handleConnect
        // then asks the user to turn it on.
        return adapter != null && adapter.isEnabled();
    }

    public void showBLEDialog() {
        final Intent enableIntent = new Intent(StringDecoder.decode("}{t}"));
        // Only starts the system request. The scan does not begin after the user says yes, so
        // handleConnect must be called again.
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    } //如果当前蓝牙没有打开，需要调用这个方法


    public void handleConnect()
    {
        if (isBLEEnabled())
        {
            final LocationManager cManager = (LocationManager) getSystemService(StringDecoder.decode("}{wz")); //检查手机的位置是否打开
            // Before API 23 the location check is skipped and scanning starts straight away. On
            // 23+ with the provider off, the user is sent to the settings prompt instead of the
            // scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cManager.isProviderEnabled(StringDecoder.decode("}{w{"))) {
                showGPSDisabledAlertToUser();
            }
            else
            {
                showDeviceScanningDialog();
            }

        }
        else
        {
            //如果当前蓝牙没有打开，需要调用这个方法
            showBLEDialog();
        }

    }


    /**
     * Sets the connection state in two places: the mConnected field and the TellaTroApplication
     * flag. Both change only for the two filtered actions.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final String deviceName = intent.getStringExtra(StringDecoder.decode("}{t|"));
            AppLogger.log(TAG, StringDecoder.decode("{xp") + deviceName);
            // First action: dismiss the connecting dialog, show a toast and mark the activity
            // connected.
            if (StringDecoder.decode("\u007fyr").equals(action)) {
                AppLogger.log(TAG, StringDecoder.decode("\u007fsw"));
                Toast.makeText(BleActivity.this, StringDecoder.decode("}{t~"), Toast.LENGTH_SHORT).show();
                hideConnectingDialog();
                mConnected = true;

            }
            else if (StringDecoder.decode("zxq").equals(action)) {
                // Second action: the log line depends on whether a connection existed before; the
                // state is then cleared and the dialog hidden either way.
                AppLogger.log(TAG, StringDecoder.decode("z}v"));
                if (mConnected) {
                    AppLogger.log(TAG, StringDecoder.decode("}{t\u007f"));



                }
                else
                {
                    AppLogger.log(TAG, StringDecoder.decode("}{tx"));
                }
                mConnected = false;
                hideConnectingDialog();
            }
            else {
                // Any other action returns here, so the application flag is written only after one
                // of the two handled branches.
                return;
            }
            ((TellaTroApplication) getApplication()).setAppConnected(mConnected);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so broadcasts that arrive while the
        // activity is paused are never seen.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());


        // Runs on every resume; the system prompt without a rationale is shown only once per
        // activity, since a permanent denial answers at once and resumes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //做一些动态权限申请操作
            if (ContextCompat.checkSelfPermission(this,
                    StringDecoder.decode("t{z"))
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        StringDecoder.decode("t{z"))) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    // 这里写一个dialog提醒用户需要权限
                    //0 如果小于23 则无需动态申请权限 执行其他
                    AppLogger.log(TAG, StringDecoder.decode("urp"));
                    // Rationale path: the permission request is made only if the user presses OK;
                    // Cancel only writes a log line.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.location_permission);
                    builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        AppLogger.log(TAG, StringDecoder.decode("}{w\u007f"));
                        //1.发起请求
                        ActivityCompat.requestPermissions(BleActivity.this,
                                new String[]{StringDecoder.decode("t{z")},
                                MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);

                    });
                    builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                        AppLogger.log(TAG, "用户再次拒绝了");
                        //1. 关闭对话框无所谓
                        //2. 相应用户取消，结束
                    });
                    builder.create().show();

                } else if (!permissionRequested) {

                    // No explanation needed, we can request the permission.
                    AppLogger.log(TAG, StringDecoder.decode("urq"));
                    permissionRequested = true;
                    // No rationale needed, so the system permission prompt is shown directly.
                    ActivityCompat.requestPermissions(this,
                            new String[]{StringDecoder.decode("t{z")},
                            MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);

                }
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the two calls must stay balanced, or
        // unregistering fails.
        unregisterReceiver(mGattUpdateReceiver);

        // Dismissed here so the dialog window does not outlive the visible activity; the
        // connection state is left unchanged.
        if (connectingDialog != null) {
            connectingDialog.dismiss();
        }

    }

    //dialog被取消，如果dialog上取消按钮的逻辑需要单独进行处理，而不用走默认逻辑的话，需要对这个方法进行重载
    @Override
    public void onDialogCanceled() {

    }
}
