/*
 * Runs a firmware upgrade for a Bluetooth LE device. On creation it asks a server for the latest
 * firmware version, downloads up to four image files (app, config, patch and user data) to
 * external storage, and then flashes them through the WorkOnBoads helper over GATT
 * characteristics. Server and download results reach the views through mHandler, keyed by
 * msg.what. WorkOnBoads asks for chunk transfers and reports progress through the public handler,
 * keyed by msg.arg1. A broadcast receiver turns BluetoothService events into connection flags,
 * characteristic handles and reassembled protocol frames. The device's handshake and serial-number
 * replies set enterOTA and ispMac before the Start button calls ota().
 */
package com.tellatro.settings.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tellatro.AppLogger;
import com.tellatro.TellaTroApplication;
import com.tellatro.R;
import com.tellatro.base.activity.BleActivity;
import com.tellatro.base.dialogfragment.InputPasswordFragment;
import com.tellatro.bean.ErrorBean;
import com.tellatro.bluetooth.service.BluetoothService;
import com.tellatro.retrofit.ParseData;
import com.tellatro.retrofit.RetrofitAPIClient;
import com.tellatro.retrofit.RetrofitApiInterface;
import com.tellatro.settings.model.FirmwareBean;
import com.tellatro.settings.utils.GetPathFromUri4kitkat;
import com.tellatro.utils.DataHandUtils;
import com.tellatro.utils.SPUtils;
import com.example.otalib.boads.Constant;
import com.example.otalib.boads.Utils;
import com.example.otalib.boads.WorkOnBoads;
import com.telnenor.security.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Hosts the upgrade screen. It also receives the password-dialog callbacks, so a typed hardware
 * password can be passed to the inherited commandManager.
 */
public class DeviceUpgradeActivity extends BleActivity implements InputPasswordFragment.InputPasswordListener {
    private static final String TAG = DeviceUpgradeActivity.class.getSimpleName();
    /**
     * Values for msg.arg1 in the public handler. The MSG_BURN_* cases and MSG_DISCONNECT_BLE only
     * log or do nothing there. MSG_OTA_FAILED, MSG_HANDS_UP_FAILED and MSG_OTA_COMPLETE show a
     * toast, and MSG_OTA_COMPLETE also disconnects the device.
     */
    public static final int MSG_BURN_APP_SUCCESS = 0;
    public static final int MSG_BURN_CFG_SUCCESS = 1;
    public static final int MSG_BURN_PATCH_SUCCESS = 2;
    public static final int MSG_OTA_COMPLETE = 4;
    public static final int MSG_FLASH_EMPTY = 5;
    public static final int MSG_HANDS_UP_FAILED = 8;
    public static final int MSG_OTA_FAILED = 9;
    public static final int MSG_DISCONNECT_BLE = 16;
    /**
     * When true, every chunk sent on the data channel is also appended as hex text to a file under
     * external storage, so the raw outgoing stream can be inspected.
     */
    public static boolean SEE_ORIGNAL_SEND_DATA = false;
    /**
     * Request code that onRequestPermissionsResult matches. It has to stay distinct from any other
     * permission request code this activity uses.
     */
    private final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0; // 外部存儲權限申請
    /**
     * Scan timeout in milliseconds (10 s). scanLeDevice posts a delayed stop with this value.
     */
    private static final long SCAN_PERIOD = 10000; //扫描时长
    /**
     * Views bound by ButterKnife in onCreate. They stay null until binding, so nothing may touch
     * them before that call.
     */
    @BindView(R.id.device_upgrade_toolbar_textView)
    public TextView title;
    /**
     * Static, so every instance shares one connection flag. Only the GATT receiver sets it, and
     * the handler checks it before each characteristic write.
     */
    public static boolean mConnected = false;
    @BindView(R.id.handOta)
    public Button handOtaBt;
    @BindView(R.id.connect_bt)
    public Button connectBt;
    @BindView(R.id.current_version)
    public TextView currentVersion;
    @BindView(R.id.new_version)
    public TextView newVersion;
    @BindView(R.id.update_info)
    public TextView updateInfo;
    @BindView(R.id.ispmac)
    public TextView ispMacTv;
    //服務的集合
    private List<BluetoothGattService> BluetoothGattServices;
    //操作服務的characteristic
    public BluetoothGattCharacteristic ota_tx_dat_charac = null;
    /**
     * Characteristic handles filled during service discovery. They stay null until a matching UUID
     * is seen, and the send paths check the tx handles for null before writing. The ISP command
     * UUIDs reuse the two cmd fields, so whichever matching UUID is enumerated last is the one
     * used.
     */
    public BluetoothGattCharacteristic ota_rx_dat_charac = null;
    public BluetoothGattCharacteristic ota_tx_cmd_charac = null;
    public BluetoothGattCharacteristic ota_rx_cmd_charac = null;
    /**
     * Set by mServiceConnection once the bind from onCreate completes, and cleared when the
     * service disconnects. Until then it is null.
     */
    public BluetoothService mBluetoothService;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Decides what the Start button does: ask the device for its init status, or start flashing.
     * It is written to preferences after a serial-number reply and read back in onResume.
     */
    private boolean enterOTA;//已進行ota昇級
    /**
     * Lets the delayed stop in scanLeDevice act only if the scan has not already been stopped by
     * hand.
     */
    private boolean mScanning;
    private Context context;
    /**
     * True while the ota() worker is flashing. SendFileRseponse, read errors, a disconnect
     * broadcast and MSG_OTA_COMPLETE clear it. A disconnect while it is true shows a toast.
     */
    private boolean mIsWorcking = false;
    /**
     * Created in onCreate with the public handler. It receives notification data from the receiver
     * and is driven by the ota() worker thread.
     */
    private WorkOnBoads do_work_on_boads;
    /**
     * Snapshot taken in ota() of which download URIs are present. Each one decides whether that
     * part is flashed.
     */
    private boolean has_app = false;
    private boolean has_cfg = false;
    private boolean has_patch = false;
    private boolean has_user = false;
    /**
     * Each URI is set by writeResponseBodyToDisk from download index 0 to 3. A null URI makes
     * ota() skip that part.
     */
    private Uri m_appfile_uri = null;
    private Uri m_conffile_uri = null;
    private Uri m_patchfile_uri = null;
    private Uri m_userfile_uri = null;
    /**
     * Determinate progress dialog created in ota(). The handler sets its maximum and progress, and
     * updateView closes it.
     */
    private MaterialDialog progressDialog;
    private MaterialDialog checkUpdateDialog;
    /**
     * Current firmware version as text. mHandler parses it as a float to compare with the server
     * version.
     */
    private String version_c;
    //下载升级文件
    private List<String> urlList;
    /**
     * The first counter is the number of non-empty download URLs, the second the number of files
     * written. When the second reaches the first, FILE_DOWNLOAD_SUCCESS closes the download
     * dialog. The code only ever increments both.
     */
    private int needDownloadFileNumber;//需要下载的文件数量
    private int alreadyDownloadFielNumber;//已经下载的文件数量
    /**
     * msg.what codes for mHandler. The public handler switches on arg1 instead, so sharing numbers
     * with the MSG_* constants causes no clash.
     */
    private static final int FIRMWAREBEAN = 1;
    private static final int ERRORBEAN = 0;
    private static final int FILE_DOWNLOAD_SUCCESS = 2;
    /**
     * Latest version reported by the server. handOta refuses to go on while it is empty.
     */
    private String version_server;
    /**
     * Flash address for the user-data file, passed as text to WriteUserData. ota() aborts when
     * user data exists but this is empty.
     */
    private String userDataAddress;
    /**
     * Device address built from the serial-number reply. The scan callback compares advertising
     * devices against it.
     */
    private String ispMac;
    /**
     * Total transfer length from MSG_ARG1_PROGRESS_BAR_MAX. When the progress equals it, the
     * upgrade counts as finished.
     */
    private int len1;
    private MaterialDialog downloadDialog;
    /**
     * Result of the last handshake frame. It decides whether a notice or the password dialog is
     * shown.
     */
    private boolean initialized;
    /**
     * Receives the BluetoothService binder requested in onCreate. If the service's initialize()
     * reports failure, the activity finishes, since no GATT calls could run.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
            AppLogger.d(TAG, StringDecoder.decode("}{sy"));
            if (!mBluetoothService.initialize()) {
                AppLogger.d(TAG, StringDecoder.decode("z|t"));
                ((Activity) context).finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Nulling the reference makes later mBluetoothService != null checks skip service
            // calls.
            mBluetoothService = null;
        }
    };


    /**
     * Click target taking a View. It only delegates to the inherited handleConnect.
     */
    public void connect(View view) {
        handleConnect();
    }


    /**
     * Built during construction, so it runs on that thread's looper. Network callbacks post
     * results here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FirmwareBean firmwareBean;
            ErrorBean errorBean;
            // FIRMWAREBEAN and ERRORBEAN fall out of the switch and hide both buttons below. The
            // newer-version path and FILE_DOWNLOAD_SUCCESS return early and keep them.
            switch (msg.what) {
                case FIRMWAREBEAN:
                    checkUpdateDialog.dismiss();
                    firmwareBean = (FirmwareBean) msg.obj;
                    AppLogger.d(TAG, StringDecoder.decode("}{ru") + firmwareBean.toString());
                    version_server = firmwareBean.getVersion();
                    newVersion.setText(version_server);
                    // Versions compare as floats. For example, server "2.1" against current "2.0"
                    // gives 2.1 > 2.0, a new version. A string that is not a number throws
                    // NumberFormatException here.
                    if (Float.parseFloat(version_server) > Float.parseFloat(version_c)) {
                        updateInfo.setText(R.string.have_new);
                        userDataAddress = firmwareBean.getUserDataAddress();
                        // List order fixes each file's index: 0 app, 1 config, 2 patch, 3 user
                        // data. writeResponseBodyToDisk maps the same indexes back to the four URI
                        // fields, so both places must change together.
                        urlList = new ArrayList<>();
                        urlList.add(firmwareBean.getAppFile());
                        urlList.add(firmwareBean.getConfigFile());
                        urlList.add(firmwareBean.getPatchFile());
                        urlList.add(firmwareBean.getUserData());
                        //计算要下载的文件个数
                        for (String url : urlList) {
                            // Counts only non-empty URLs. For example, app and config present with
                            // patch and user data empty gives 2, so two successful writes close
                            // the download dialog.
                            if (!TextUtils.isEmpty(url)) {
                                needDownloadFileNumber++;
                            }
                        }
                        if (needDownloadFileNumber == 0) {//url为空，则表示不需要升级
                            updateInfo.setText(R.string.newest);
                        }
                        AppLogger.d(TAG, urlList.toString());
                        // The download starts even when every URL is empty; the task for each
                        // empty URL returns at once. The return keeps the upgrade and connect
                        // buttons visible.
                        handDownload();
                        return;
                    } else {
                        // Up to date: both version labels show the current version, and the break
                        // leads to hiding both buttons.
                        newVersion.setText(version_c);
                        updateInfo.setText(R.string.newest);
                    }
                    break;
                // Used both for server errors and for failed downloads. It shows the message,
                // closes the check dialog if one exists, and then hides the buttons.
                case ERRORBEAN:
                    errorBean = (ErrorBean) msg.obj;
                    AppLogger.d(TAG, StringDecoder.decode("~}v") + errorBean.toString());
                    Toast.makeText(DeviceUpgradeActivity.this, errorBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (checkUpdateDialog != null)
                        checkUpdateDialog.dismiss();
                    break;
                // All needed files are written. Only the download dialog closes, and the buttons
                // stay for the user to start flashing.
                case FILE_DOWNLOAD_SUCCESS:
                    downloadDialog.dismiss();
                    return;
                default:
                    return;
            }
            //隐藏升级按钮和连接按钮
            handOtaBt.setVisibility(View.GONE);
            // Reached only after a break, that is when no upgrade is needed or an error was
            // reported.
            connectBt.setVisibility(View.GONE);
        }
    };

    /**
     * Turns a WorkOnBoads result code into text and posts it through handler as MSG_OTA_FAILED.
     * This includes code 0, so the text for 0 is what the user sees after a part succeeds.
     * mIsWorcking is cleared on every call, whatever the code.
     */
    private void SendFileRseponse(int error) {
        String s;

        switch (error) {
            case 0:
                s = StringDecoder.decode("ust");
                break;
            case Constant.USERADDRERROR:
                s = StringDecoder.decode("usw");
                break;
            case Constant.EXECFORMATERROR:
                s = StringDecoder.decode("usv");
                break;
            case Constant.LOADBINARYFILEERROR:
                s = StringDecoder.decode("usq");
                break;
            case Constant.FILETOBIGERROR:
                s = StringDecoder.decode("usp");
                break;
            case Constant.INVALIDPARAMETERERROR:
                s = StringDecoder.decode("uss");
                break;
            case Constant.NORESPONSEERROR:
                s = StringDecoder.decode("usr");
                break;
            default:
                // Any code not listed above also drops the link, but only when connected and
                // bound.
                if (mConnected && mBluetoothService != null) {
                    mBluetoothService.disconnect();
                }
                s = StringDecoder.decode("u|{");
                break;
        }
        // Only arg1 is set. what stays 0, so handler skips its what == 10 toast and the
        // MSG_OTA_FAILED case shows obj.
        Message msg = new Message();
        msg.arg1 = MSG_OTA_FAILED;
        msg.obj = s;
        handler.sendMessage(msg);
        mIsWorcking = false;
    }


    /**
     * Works out the current version and firmware type, then shows an indeterminate dialog and
     * posts both as nested JSON. The asynchronous reply is parsed in the callback and handed to
     * mHandler as FIRMWAREBEAN or ERRORBEAN.
     */
    private void checkUpdate() {
        // A static value of 0 means no version is known yet, so the last value saved in
        // preferences is used. The firmware type below follows the same rule.
        if (TellaTroApplication.firmware_version == 0) {
            version_c = SPUtils.getString(DeviceUpgradeActivity.this, StringDecoder.decode("z|r"), StringDecoder.decode("~|z"));
        } else {
            version_c = String.valueOf(TellaTroApplication.firmware_version);
        }
        String firmware_type;
        if (TellaTroApplication.firmware_type == 0) {
            firmware_type = SPUtils.getString(DeviceUpgradeActivity.this, StringDecoder.decode("z|s"), StringDecoder.decode("~|z"));
        } else {
            firmware_type = String.valueOf(TellaTroApplication.firmware_type);
        }
        AppLogger.d(TAG, StringDecoder.decode("usu") + version_c);
        AppLogger.d(TAG, StringDecoder.decode("usz") + firmware_type);
        currentVersion.setText(version_c);
        newVersion.setText(version_c);
        // Cannot be closed by touching outside. Only the mHandler cases close it.
        checkUpdateDialog = new MaterialDialog.Builder(DeviceUpgradeActivity.this).content(R.string.check_update).progress(true, 0).canceledOnTouchOutside(false).progressIndeterminateStyle(true).show();
        //传重要参数给服务器
        JSONObject data = new JSONObject();
        JSONObject info = new JSONObject();
        // The info object is nested inside data under one key. A JSONException is ignored, and
        // whatever was added so far is still sent.
        try {
            info.put(StringDecoder.decode("us{"), version_c);
            info.put(StringDecoder.decode("\u007frq"), firmware_type);
            data.put(StringDecoder.decode("~|r"), info);
        } catch (JSONException e) {
        }

        RequestBody requestBody =
                RequestBody.create(
                        MediaType.parse(StringDecoder.decode("~rq")), data.toString());

        RetrofitAPIClient retrofitAPIClient = RetrofitAPIClient.INSTANCE;
        Retrofit retrofit = retrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), true, DeviceUpgradeActivity.this);
        RetrofitApiInterface apiInterface = retrofit.create(RetrofitApiInterface.class);
        // The app language goes along with the body, as a second argument of the call.
        Call<ResponseBody> call = apiInterface.ota(requestBody, TellaTroApplication.language);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only shows the exception message as a toast.
                showToast(t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies are ignored. A body with one key is parsed into a FirmwareBean,
                // a body with another key into an ErrorBean. Any other body, a null bean or a
                // parse exception sends nothing to mHandler.
                if (response.isSuccessful()) {
                    Message msg;
                    try {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has(StringDecoder.decode("~|r"))) {
                            FirmwareBean firmwareBean = (FirmwareBean) new ParseData().parseData(jsonObject, StringDecoder.decode("u|z"));
                            if (firmwareBean == null) return;
                            AppLogger.d(TAG, firmwareBean.toString());
                            msg = Message.obtain();
                            msg.obj = firmwareBean;
                            msg.what = FIRMWAREBEAN;
                            mHandler.sendMessage(msg);
                        } else if (jsonObject.has(StringDecoder.decode("~|s"))) {
                            ErrorBean errorBean = (ErrorBean) new ParseData().parseErrors(jsonObject);
                            AppLogger.d(TAG, errorBean.toString());
                            msg = Message.obtain();
                            msg.obj = errorBean;
                            msg.what = ERRORBEAN;
                            mHandler.sendMessage(msg);
                        } else return;

                    } catch (IOException | JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * 下载升级的文件
     */
    private void downloadFile() {
        // An empty list shows no dialog and starts nothing.
        if (urlList.size() == 0) {
            return;
        }
        AppLogger.d(TAG, StringDecoder.decode("urr") + hasWindowFocus());
        downloadDialog = new MaterialDialog.Builder(this).content(R.string.downloading).progress(true, 0).canceledOnTouchOutside(false).progressIndeterminateStyle(true).show();
        // Each task only enqueues an asynchronous Retrofit call and returns. The pool therefore
        // empties once all calls are queued, and completion is tracked by the counters in the
        // response callbacks.
        ExecutorService executorService = Executors.newFixedThreadPool(10); // 新建10个线程的线程池
        for (int i = 0; i < urlList.size(); i++) {
            executorService.submit(new DownloadTask(i, urlList.get(i))); // 将 downloadTask 放到线程池中
        }
        // shutdown lets the submitted tasks finish but refuses new ones. awaitTermination then
        // blocks the calling thread until the queueing is done.
        executorService.shutdown(); // 关闭线程池

        // 等待线程池中的任务结束
        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Empty: nothing happens when the password dialog reports that no password was entered.
     */
    @Override
    public void onPwdNull() {

    }

    /**
     * Passes the entered password straight to the inherited commandManager's reset.
     */
    @Override
    public void onVerifyPassword(String pwd) {
        commandManager.reset(pwd);
    }

    /**
     * Carries a file index (its position in urlList, 0 to 3) and a URL to a pool thread. run()
     * calls downloadFile with both.
     */
    public class DownloadTask implements Runnable {

        private int fileCode;
        private String url;

        public DownloadTask(int fileCode, String url) {
            this.fileCode = fileCode;
            this.url = url;
        }

        @Override
        public void run() {
            downloadFile(fileCode, url);
        }
    }

    /**
     * An empty URL returns without counting anything. Otherwise it enqueues a download of that
     * URL. On success the body is written to disk, and each write bumps the shared counter until
     * FILE_DOWNLOAD_SUCCESS is sent.
     */
    private void downloadFile(int fileCode, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RetrofitAPIClient retrofitAPIClient = RetrofitAPIClient.INSTANCE;
        Retrofit retrofit = retrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), false, this);
        RetrofitApiInterface apiInterface = retrofit.create(RetrofitApiInterface.class);
        Call<ResponseBody> call = apiInterface.downloadFileWithDynamicUrlSync(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A blank exception message is replaced by fixed text. The ErrorBean goes to
                // mHandler, and the same text is written into the download dialog, which that path
                // does not close.
                String message;
                if (TextUtils.isEmpty(t.getMessage())) {
                    message = StringDecoder.decode("}{sz");
                } else {
                    message = t.getMessage();
                }
                ErrorBean errorBean = new ErrorBean(StringDecoder.decode("xxp"), message);
                AppLogger.d(TAG, errorBean.toString());
                Message msg = Message.obtain();
                msg.obj = errorBean;
                msg.what = ERRORBEAN;
                mHandler.sendMessage(msg);
                downloadDialog.setContent(getString(R.string.download_failed) + message);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success status is only logged. The counter does not move, so the download
                // dialog stays open.
                if (response.isSuccessful()) {
                    AppLogger.d(TAG, StringDecoder.decode("}{s{") + getNameFromUrl(url));
                    boolean writtenToDisk = writeResponseBodyToDisk(response.body(), url, fileCode);
                    AppLogger.d(TAG, StringDecoder.decode("}{st") + writtenToDisk + StringDecoder.decode("}{su") + fileCode + StringDecoder.decode("}{p|") + getNameFromUrl(url));
                    if (writtenToDisk) {
                        alreadyDownloadFielNumber++;
                        // Uses >= rather than ==, so a write arriving after the target is reached
                        // still sends the success message again.
                        if (alreadyDownloadFielNumber >= needDownloadFileNumber) {//需要下载的文件已经全部下载完成
                            AppLogger.d(TAG, "文件下载完成");
                            mHandler.sendEmptyMessage(FILE_DOWNLOAD_SUCCESS);
                        }
                    }
                } else {
                    AppLogger.d(TAG, StringDecoder.decode("}{p}"));
                }
            }
        });
    }


    /**
     * On API 23 and above, it checks the runtime permission named by the decoded string before
     * downloading; older versions download directly. If the user denied the permission before, a
     * rationale dialog offers to ask again. Otherwise the request goes straight to the system, and
     * onRequestPermissionsResult resumes the download when it is granted.
     */
    private void handDownload() {
        //权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = StringDecoder.decode("urs");
            int hasPermission = ContextCompat.checkSelfPermission(this, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {//已经请求过权限，但是被拒绝了，所以需要提示用户，并再次申请权限
                    AppLogger.d(TAG, StringDecoder.decode("urp"));
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.file_permission);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(DeviceUpgradeActivity.this, new String[]{StringDecoder.decode("urs")}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE));
                    // Declining the rationale only logs. The download is not started.
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        AppLogger.d(TAG, "用户再次拒绝了");
                    });

                    builder.create().show();
                } else {//没有请求过，申请权限
                    AppLogger.d(TAG, StringDecoder.decode("urq"));
                    ActivityCompat.requestPermissions(this, new String[]{permission}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            } else {//已经拥有权限
                downloadFile();
            }
        } else {//版本较低，不需要动态申请权限
            downloadFile();
        }
    }

    /**
     * Only the first grant result is checked, since each request asks for one permission. A denial
     * leaves the download undone and shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已被授予
                    downloadFile();
                } else {
                    // 权限被拒绝了，不能进行下载功能
                }
                return;
            }
        }
    }

    /**
     * Returns the absolute path of a directory under the external storage root. mkdirs returns
     * false both on failure and when the directory already exists. createNewFile then just returns
     * false for an existing path, so an existing directory is reused.
     */
    private String isExistDir(String saveDir) throws IOException {
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }

        return downloadFile.getAbsolutePath();
    }


    /**
     * Flashes the downloaded parts on a new thread. That leaves the main thread free to run the
     * handler and the GATT receiver, through which WorkOnBoads sends chunks and gets device
     * replies while its calls wait. It needs do_work_on_boads from onCreate, at least one URI, and
     * userDataAddress whenever user data was downloaded.
     */
    private void ota() {
        AppLogger.d(TAG, StringDecoder.decode("u|p"));
        has_app = (m_appfile_uri != null);
        has_cfg = (m_conffile_uri != null);
        has_patch = (m_patchfile_uri != null);
        has_user = (m_userfile_uri != null);
        AppLogger.d(TAG, StringDecoder.decode("urw") + has_app + StringDecoder.decode("urt") + has_cfg + StringDecoder.decode("uru") + has_patch + StringDecoder.decode("urz") + has_user);
        // With no downloaded part, it shows a toast and opens no dialog.
        if (!has_app && !has_cfg && !has_patch && !has_user) {
            Toast.makeText(this, R.string.download_file_error, Toast.LENGTH_SHORT).show();
            return;
        }
        ispMacTv.setText(getString(R.string.device_upgrade_guarantee_string));

        // Created with progress(false, 0, true), so the bar is determinate. Its real maximum
        // arrives later via MSG_ARG1_PROGRESS_BAR_MAX.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.update_note)
                .progress(false, 0, true)
                .canceledOnTouchOutside(false)
                .show();
        mIsWorcking = true;

        final Thread UPDATE_THREAD = new Thread(() -> {
            byte[] data = null;
            int result;
            // Encryption is turned off before any transfer. A 500 ms pause follows before the
            // first command.
            do_work_on_boads.setEncrypt(false);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            // Reads the patch, app and config partitions first. Only the patch result is checked.
            // A negative value shows a toast through what == 10, but the upgrade continues.
            int patch_result = do_work_on_boads.ReadPart(Constant.PATCHTYPE);
            result = do_work_on_boads.ReadPart(Constant.APPTYPE);
            result = do_work_on_boads.ReadPart(Constant.CONFGTYPE);
            if (patch_result < 0) {
                Message msg = Message.obtain();
                // what 10 is the code for handler's plain toast. arg1 stays 0 and lands on the
                // empty MSG_BURN_APP_SUCCESS case.
                msg.what = 10;
                msg.obj = StringDecoder.decode("urv");
                handler.sendMessage(msg);
            }
            // Parts are written in a fixed order: user data, then app, config and patch. The
            // thread stops at the first non-zero result or file read error.
            if (has_user) {
                //写烧录的地址
                if (userDataAddress.length() <= 0) {
                    // An empty address aborts before the file is read. mIsWorcking is cleared
                    // because no SendFileRseponse call follows.
                    Message msg = Message.obtain();
                    msg.what = 10;
                    msg.obj = "Address value cannot be empty！！！";
                    handler.sendMessage(msg);
                    mIsWorcking = false;
                    return;
                } else {
                    Utils utils = new Utils();
                    // Turns the file URI saved by writeResponseBodyToDisk back into a filesystem
                    // path for readSDFile.
                    String path = GetPathFromUri4kitkat.getPath(context, m_userfile_uri);
                    try {
                        data = utils.readSDFile(path);
                    } catch (IOException e) {
                        mIsWorcking = false;
                        return;
                    }
                    // The address goes to WriteUserData as text. The result both toasts through
                    // SendFileRseponse and decides whether to continue.
                    result = do_work_on_boads.WriteUserData(data, userDataAddress);
                    SendFileRseponse(result);
                    if (result != 0) return;
                }

            }
            if (has_app) {
                Utils utils = new Utils();
                String path = GetPathFromUri4kitkat.getPath(context, m_appfile_uri);
                try {
                    data = utils.readSDFile(path);
                } catch (IOException e) {
                    mIsWorcking = false;
                    return;
                }
                result = do_work_on_boads.LoadBinary(data, Constant.APPTYPE);
                SendFileRseponse(result);
                if (result != 0) return;
            }

            if (has_cfg) {
                Utils utils = new Utils();
                String path = GetPathFromUri4kitkat.getPath(context, m_conffile_uri);
                try {
                    data = utils.readSDFile(path); // 配置文件
                } catch (IOException e) {
                    mIsWorcking = false;
                    return;
                }
                result = do_work_on_boads.LoadBinary(data, Constant.CONFGTYPE);
                SendFileRseponse(result);
                if (result != 0) return;
            }

            if (has_patch) {
                Utils utils = new Utils();
                String path = GetPathFromUri4kitkat.getPath(context, m_patchfile_uri);
                try {
                    data = utils.readSDFile(path);
                } catch (IOException e) {
                    mIsWorcking = false;
                    return;
                }
                result = do_work_on_boads.LoadBinary(data, Constant.PATCHTYPE);
                SendFileRseponse(result);
                if (result != 0) return;
            }
            // Reached only when every present part returned 0. It resets the target;
            // MSG_DISCONNECT_BLE is only logged by handler.
            do_work_on_boads.ResetTarget();
            Message msg = Message.obtain();
            msg.arg1 = MSG_DISCONNECT_BLE;
            handler.sendMessage(msg);
        });
        UPDATE_THREAD.start();
    }


    /**
     * Decodes the raw scan record with the platform default charset and looks for a marker text.
     * Only then is the device address compared to ispMac. The equals check is case-sensitive,
     * matching the upper-casing done when ispMac is built.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (null == scanRecord) return;
            String ss = new String(scanRecord);
            if (ss.contains(StringDecoder.decode("u~{"))) {
                String deviceAddress = device.getAddress();
                AppLogger.d(TAG, StringDecoder.decode("~rz") + deviceAddress);
                if (deviceAddress.equals(ispMac)) {
                    // Stops scanning first, then connects to ispMac after 2 s through mHandler.
                    // mBluetoothService must be bound by then.
                    scanLeDevice(false);
                    //搜索到设备
                    mHandler.postDelayed(() -> mBluetoothService.connect(ispMac), 2000);
                }
            }
        }
    };


    // 扫描设备
    private void scanLeDevice(final boolean enable) {
        // Starting first stops any running scan with this callback. It then schedules a stop after
        // SCAN_PERIOD and starts scanning again. Passing false stops at once and clears mScanning,
        // so the pending delayed stop does nothing.
        if (enable) {
            AppLogger.d(TAG, StringDecoder.decode("ur{"));
            bluetoothAdapter.stopLeScan(mLeScanCallback);
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(() -> {
                if (mScanning) {
                    mScanning = false;
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            mScanning = true;
            bluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Shows the done label first. After 600 ms it closes the dialog, shows success, clears the ISP
     * text and disables both buttons.
     */
    private void updateView() {
        progressDialog.setContent(getString(R.string.md_done_label));
        mHandler.postDelayed(() -> {
            progressDialog.dismiss(); //关闭dialog
            updateInfo.setText(R.string.firmware_upgrade_success);
            ispMacTv.setText(StringDecoder.decode("~|z"));
            handOtaBt.setEnabled(false);
            connectBt.setEnabled(false);
        }, 600);
    }

    /**
     * Handles BluetoothService broadcasts. Its fields buffer one protocol frame that arrives over
     * several notifications: combine marks an open frame, len holds its expected size and
     * templeBytes the bytes so far. integer_msb and integer_lsb hold the two bytes passed to
     * commandManager.answer.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        private boolean combine;
        private int len;
        private Integer integer_lsb;
        private Integer integer_msb;
        private byte[] templeBytes = new byte[0];
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Each branch compares the action with a decoded constant. The same nine actions are
            // registered in makeGattUpdateIntentFilter.
            final String action = intent.getAction();

            if (StringDecoder.decode("\u007fyr").equals(action)) {
                mConnected = true;
                AppLogger.d(TAG, StringDecoder.decode("u}r"));
            } else if (StringDecoder.decode("zxq").equals(action)) {
                // On disconnect, a running flash job is marked stopped and the user gets a toast.
                mConnected = false;
                if (mIsWorcking) {
                    Toast.makeText(context, StringDecoder.decode("u}s"), Toast.LENGTH_SHORT).show();
                    mIsWorcking = false;
                }
            } else if (StringDecoder.decode("\u007fys").equals(action)) {
                // After service discovery it walks every characteristic and keeps the handles
                // whose UUID string matches a BluetoothService constant. It also turns on
                // notifications where the properties allow it.
                AppLogger.d(TAG, StringDecoder.decode("z}w"));
                BluetoothGattServices = mBluetoothService.getSupportedGattServices();
                for (BluetoothGattService gattService : BluetoothGattServices) {
                    List<BluetoothGattCharacteristic> gattCharacteristics =
                            gattService.getCharacteristics();
                    ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                            new ArrayList<>();
                    // Loops through available Characteristics.
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        AppLogger.d(TAG, StringDecoder.decode("u}p") + gattCharacteristic.getUuid().toString());
                        // Finding the OTA data characteristic alone enables the Start button and
                        // sets enterOTA.
                        if (BluetoothService.UUID_OTA_TX_DAT.toString().equals(gattCharacteristic.getUuid().toString())) {
                            AppLogger.d(TAG, StringDecoder.decode("u}w"));
                            ota_tx_dat_charac = gattCharacteristic;
                            handOtaBt.setEnabled(true);
                            handOtaBt.setText(R.string.start_ota);
                            enterOTA = true;
                            // The OTA characteristics test the notify bit with a mask, while the
                            // ISP ones below need exact equality. For example, properties 0x18
                            // (notify 0x10 plus write 0x08) pass the mask test but not the
                            // equality test.
                            if ((ota_tx_dat_charac.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                if (mBluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                    AppLogger.d(TAG, StringDecoder.decode("u}q"));
                                } else {
                                    AppLogger.d(TAG, StringDecoder.decode("u}v"));
                                    Toast.makeText(getApplicationContext(), StringDecoder.decode("u}v"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (BluetoothService.UUID_OTA_RX_DAT.toString().equals(gattCharacteristic.getUuid().toString())) {
                            try {
                                // Blocks the receiver's thread for 350 ms before enabling
                                // notifications on this characteristic.
                                Thread.sleep(350);
                            } catch (InterruptedException e) {
                            }
                            ota_rx_dat_charac = gattCharacteristic;
                            if ((ota_rx_dat_charac.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                if (mBluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                    AppLogger.d(TAG, StringDecoder.decode("u}q"));
                                } else {
                                    AppLogger.d(TAG, StringDecoder.decode("u}v"));
                                }
                            }
                        } else if (BluetoothService.UUID_OTA_RX_CMD.toString().equals(gattCharacteristic.getUuid().toString())) {
                            ota_rx_cmd_charac = gattCharacteristic;
                            if ((ota_rx_cmd_charac.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                if (mBluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                    AppLogger.d(TAG, StringDecoder.decode("u}q"));
                                } else {
                                    AppLogger.d(TAG, StringDecoder.decode("u}v"));
                                    Toast.makeText(getApplicationContext(), StringDecoder.decode("u}v"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (BluetoothService.UUID_OTA_TX_CMD.toString().equals(gattCharacteristic.getUuid().toString())) {
                            ota_tx_cmd_charac = gattCharacteristic;
                            if ((ota_tx_cmd_charac.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                if (mBluetoothService.setCharacteristicNotification(gattCharacteristic, true)) {
                                    AppLogger.d(TAG, StringDecoder.decode("u}q"));
                                } else {
                                    AppLogger.d(TAG, StringDecoder.decode("u}v"));
                                }
                            }
                        } else if (BluetoothService.UUID_ISP_TX_CMD.toString().equals(gattCharacteristic.getUuid().toString())) {
                            AppLogger.d(TAG, StringDecoder.decode("u}t"));
                            // Stores the ISP command characteristic in the OTA command field. The
                            // handler's command send path then writes to whichever was found last.
                            ota_tx_cmd_charac = gattCharacteristic;
                            if (ota_tx_cmd_charac.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                if (mBluetoothService.setCharacteristicNotification(ota_tx_cmd_charac, true)) {
                                    AppLogger.d(TAG, StringDecoder.decode("u}q"));
                                } else {
                                    AppLogger.d(TAG, StringDecoder.decode("u}v"));
                                }
                            }
                        } else if (BluetoothService.UUID_ISP_RX_CMD.toString().equals(gattCharacteristic.getUuid().toString())) {
                            ota_rx_cmd_charac = gattCharacteristic;
                            if (ota_rx_cmd_charac.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                                if (mBluetoothService.setCharacteristicNotification(ota_rx_cmd_charac, true)) {
                                    AppLogger.d(TAG, StringDecoder.decode("u}q"));
                                } else {
                                    AppLogger.d(TAG, StringDecoder.decode("u}v"));
                                    Toast.makeText(getApplicationContext(), StringDecoder.decode("u}v"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            } else if (StringDecoder.decode("\u007fz{").equals(action)) {
                // Raw bytes of one notification. They are logged as hex and copied to a list of
                // unsigned values for the header tests below.
                byte[] recData = intent.getByteArrayExtra(StringDecoder.decode("\u007f}q"));
                //接收协议的数据
                AppLogger.d(TAG, "DataHandUtils.bytesToHexStr：" + DataHandUtils.bytesToHexStr(recData));
                List<Integer> vRecData = DataHandUtils.bytesToArrayList(recData);
                // An empty packet is ignored before any index is read.
                if (vRecData.size() == 0) return;
                // 连接包0xdb 0x10 0x00 0x00 0x00 0x00 0x00 0xdf
                if ((vRecData.get(0) == 0xdb) && (vRecData.get(1) == 0x10) && (vRecData.size() == 8)) {
                    // A connection packet (0xdb, 0x10, eight bytes) is only logged.
                    AppLogger.d(TAG, StringDecoder.decode("u}u"));
                }
                //确认包0xDB 0x2C 0x00 0x00 0x00 0x00 0x00   0xDF
                if ((vRecData.get(0) == 0xdb) && (vRecData.size() == 8)) {
                    // Any eight-byte packet starting with 0xdb keeps its bytes 6 and 7 for the
                    // next answer. This includes the start packet tested next.
                    AppLogger.d(TAG, StringDecoder.decode("u}z"));
                    integer_msb = vRecData.get(6);
                    integer_lsb = vRecData.get(7);
                }
                //启动包0xdb 0x00 命令序号 0x00 0x00 0x00 0x00 校验序号 0xdf
                if ((vRecData.get(0) == 0xdb) && (vRecData.get(1) == 0x00) && (vRecData.size() == 8)) {
                    // A start packet opens a frame whose total size is byte 3 plus the 8 header
                    // bytes. For example, byte 3 = 10 gives len 18.
                    len = vRecData.get(3) + 8;
                    AppLogger.d(TAG, StringDecoder.decode("u}{") + len);
                    combine = true;
                }
                // combine is set before this append runs. The start packet therefore becomes the
                // first eight bytes of the buffer, and later notifications are appended until the
                // size is reached.
                if (combine) {
                    byte[] temeplaBytes = templeBytes;
                    templeBytes = new byte[temeplaBytes.length + recData.length];
                    System.arraycopy(temeplaBytes, 0, templeBytes, 0, temeplaBytes.length);
                    System.arraycopy(recData, 0, templeBytes, temeplaBytes.length, recData.length);
                    int len_temp = templeBytes.length;
                    AppLogger.d(TAG, StringDecoder.decode("z}{") + len_temp);
                    // Parses only when the buffer is exactly len. For example, 8 bytes from the
                    // start packet plus a 10-byte notification make 18.
                    if (len_temp == len) {
                        // Offsets count from the start of the frame. Byte 8 is the command, byte
                        // 10 must be 0x02, and byte 13 is the status.
                        List<Integer> dataList = DataHandUtils.bytesToArrayList(templeBytes);
                        AppLogger.d(TAG, StringDecoder.decode("\u007f}z") + DataHandUtils.bytesToHexStr(templeBytes));
                        //握手包
                        if ((dataList.get(8) == 0x01) && dataList.get(10) == 0x02) {
                            // Handshake with status 1 marks the device initialised and shows a
                            // notice. Status 0 calls otaMode2 and asks for the hardware password.
                            // Either way the frame is then answered with the saved two bytes.
                            if (dataList.get(13) == 0x01) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007f|u"));
                                initialized = true;
                            } else if (dataList.get(13) == 0x00) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007fsp"));
                                commandManager.otaMode2();
                                initialized = false;
                            }
                            MaterialDialog.Builder builder;
                            if (initialized) {
                                builder = new MaterialDialog.Builder(DeviceUpgradeActivity.this).content(StringDecoder.decode("u|r")).positiveText(StringDecoder.decode("u|s")).onPositive((dialog, which) -> {
                                    // Compares the pressed button's enum name with a decoded
                                    // constant before closing the dialog and disabling Start.
                                    if (which.name().equals(StringDecoder.decode("\u007fzu"))) {
                                        dialog.dismiss();
                                        handOtaBt.setEnabled(false);
                                    }
                                });
                            } else {
                                builder = new MaterialDialog.Builder(DeviceUpgradeActivity.this)
                                        .title(R.string.enter_ota)
                                        .content(R.string.input_hardware_pwd)
                                        .inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                                        .inputRange(8, 8)
                                        .positiveText(R.string.ok).input(StringDecoder.decode("~|z"), StringDecoder.decode("~|z"), (dialog, input) -> {
                                            handOtaBt.setEnabled(true);
                                            commandManager.otaMode(input.toString());
                                        });
                            }
                            builder.show();
                            commandManager.answer(integer_msb, integer_lsb);
                        }
                        //请求序列号
                        if (dataList.get(8) == 0x04 && dataList.get(10) == 0x02) {
                            // Serial-number reply. Only status 1 builds the address; other
                            // statuses are just logged, and every status is answered.
                            if (dataList.get(13) == 0x00) {
                                AppLogger.d(TAG, StringDecoder.decode("u|p"));
                            } else if (dataList.get(13) == 0x01) {
                                AppLogger.d(TAG, StringDecoder.decode("u|p"));
                                // Bytes from offset 15 on are hex-encoded, split into groups and
                                // reversed. For example, groups a b c d e f become f e d c b a,
                                // each upper-cased. A separator is appended after each of the
                                // first five groups only.
                                int vRecDataSize = templeBytes.length - 15;
                                byte[] ispMacByte = new byte[vRecDataSize];
                                System.arraycopy(templeBytes, 15, ispMacByte, 0, vRecDataSize);
                                AppLogger.d(TAG, vRecDataSize + StringDecoder.decode("\u007f|z") + DataHandUtils.bytesToHexStr(ispMacByte));
                                String[] split = DataHandUtils.bytesToHexStr(ispMacByte).split(StringDecoder.decode("\u007fxw"));
                                for (int i = 0; i < split.length / 2; i++) {
                                    String temp;
                                    temp = split[i];
                                    split[i] = split[split.length - i - 1];
                                    split[split.length - i - 1] = temp;
                                }
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < split.length; i++) {
                                    stringBuilder.append(split[i].toUpperCase());
                                    if (i < 5) {
                                        stringBuilder.append(StringDecoder.decode("~x{"));
                                    }
                                }
                                ispMac = stringBuilder.toString();
                                AppLogger.d(TAG, StringDecoder.decode("u|q") + ispMac);
                                // Saves enterOTA and ispMac in preferences so onResume can restore
                                // them. Start stays disabled until a later discovery or password
                                // entry enables it.
                                enterOTA = true;
                                handOtaBt.setText(R.string.start_ota);
                                handOtaBt.setEnabled(false);
                                SPUtils.putBoolean(DeviceUpgradeActivity.this, StringDecoder.decode("tyz"), enterOTA);
                                SPUtils.putString(DeviceUpgradeActivity.this, StringDecoder.decode("ty{"), ispMac);
                                ispMacTv.setText(getString(R.string.ota_tips, ispMac));
                            } else if (dataList.get(13) == 0x02) {
                                AppLogger.d(TAG, StringDecoder.decode("u|v"));
                            } else if (dataList.get(13) == 0x03) {
                                AppLogger.d(TAG, StringDecoder.decode("\u007fss"));
                            }
                            commandManager.answer(integer_msb, integer_lsb);
                        }
                        //提供读取状态数据
                        if (dataList.get(8) == 0x05 && dataList.get(10) == 0x02) {
                            // Status reply: bytes 13 and 14 are only logged before answering.
                            Integer data13 = dataList.get(13);
                            Integer data14 = dataList.get(14);
                            AppLogger.d(TAG, StringDecoder.decode("u|w") + data13 + StringDecoder.decode("u|t") + data14);
                            commandManager.answer(integer_msb, integer_lsb);
                        }
                        // Clears the buffer after every complete frame, whatever its command, so
                        // the next start packet begins fresh.
                        combine = false;
                        templeBytes = new byte[0];
                    }
                }
            } else if (StringDecoder.decode("u|u").equals(action)) {
                String command = intent.getStringExtra(StringDecoder.decode("\u007f}q"));
            } else if (StringDecoder.decode("{\u007fq").equals(action)) {
                byte[] data_return = intent.getByteArrayExtra(StringDecoder.decode("{}t"));
                if (data_return != null) {
                    do_work_on_boads.setBluetoothNotifyData(data_return, Constant.CMDCHARC);
                }
            } else if (StringDecoder.decode("{\u007fr").equals(action)) {
                byte[] data_return = intent.getByteArrayExtra(StringDecoder.decode("{}t"));
                if (data_return != null) {
                    do_work_on_boads.setBluetoothNotifyData(data_return, Constant.DATCHARC);
                }
            } else if (StringDecoder.decode("{\u007fp").equals(action)) {
                byte[] data_return = intent.getByteArrayExtra(StringDecoder.decode("{}t"));
                do_work_on_boads.EntryIspMoudle(Constant.MSG_ARG1_ENTRY_ISP);
            } else if (StringDecoder.decode("z|v").equals(action)) {
                currentVersion.setText(String.valueOf(TellaTroApplication.firmware_version));
            }
        }
    };

    /**
     * @param url 下载连接
     * @return 下载的文件名
     */
    @NonNull
    public String getNameFromUrl(String url) {
        // Returns the second capture group when a decoded pattern matches. Otherwise it returns
        // the last path segment from File.getName; for example, "fw/v2/app.bin" gives "app.bin".
        // group(2) is null if that group did not take part in the match.
        Pattern pattern = Pattern.compile(StringDecoder.decode("}{r\u007f"));
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            AppLogger.d(TAG, StringDecoder.decode("}{rx") + matcher.group(0));
            AppLogger.d(TAG, StringDecoder.decode("}{rx") + matcher.group(1));
            AppLogger.d(TAG, StringDecoder.decode("}{rx") + matcher.group(2));
        } else {
            AppLogger.d(TAG, StringDecoder.decode("}{ry"));
            return new File(url).getName();
        }
        AppLogger.d(TAG, StringDecoder.decode("}{rz") + matcher.group(2));
        return matcher.group(2);
    }

    /**
     * @param body         响应内容体
     * @param url          下载链接
     * @param downloadCode 文件代号
     * @return 下载是否成功
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String url, int downloadCode) {
        // Streams the body in 4096-byte reads into a file named after the URL, inside the download
        // directory. It then records the file URI in the field picked by downloadCode. Returns
        // true after the stream ends and is flushed. An IOException while creating or copying
        // returns false, and so does one while closing, even after the URI was recorded.
        try {
            // 创建下载到本地的文件
            String filePath = isExistDir(StringDecoder.decode("}{r|"));
            File fileToDisk = new File(filePath, getNameFromUrl(url));
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                // OkHttp gives -1 when the length is unknown. The value is only logged here.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(fileToDisk);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;
                    AppLogger.d(TAG, StringDecoder.decode("}{r}") + getNameFromUrl(url) + fileSizeDownloaded + StringDecoder.decode("}{r~") + fileSize);
                }

                outputStream.flush();
                // Codes 0 to 3 follow the urlList order. Any other code writes the file but
                // records no URI.
                switch (downloadCode) {
                    case 3:
                        m_userfile_uri = Uri.fromFile(fileToDisk);
                        AppLogger.d(TAG, fileToDisk.getAbsolutePath());
                        break;
                    case 2:
                        m_patchfile_uri = Uri.fromFile(fileToDisk);
                        AppLogger.d(TAG, fileToDisk.getAbsolutePath());
                        break;
                    case 1:
                        m_conffile_uri = Uri.fromFile(fileToDisk);
                        AppLogger.d(TAG, fileToDisk.getAbsolutePath());
                        break;
                    case 0:
                        m_appfile_uri = Uri.fromFile(fileToDisk);
                        AppLogger.d(TAG, fileToDisk.getAbsolutePath());
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Registers the nine actions that mGattUpdateReceiver tests. An action tested there but
     * missing here would never be delivered.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode("\u007fyr"));
        intentFilter.addAction(StringDecoder.decode("zxq"));
        intentFilter.addAction(StringDecoder.decode("\u007fys"));
        intentFilter.addAction(StringDecoder.decode("\u007fz{"));
        intentFilter.addAction(StringDecoder.decode("u|u"));
        intentFilter.addAction(StringDecoder.decode("{\u007fq"));
        intentFilter.addAction(StringDecoder.decode("{\u007fr"));
        intentFilter.addAction(StringDecoder.decode("{\u007fp"));
        intentFilter.addAction(StringDecoder.decode("z|v"));
        return intentFilter;
    }


    /**
     * Channel used by WorkOnBoads and the flashing worker, mostly dispatched on msg.arg1. A
     * separate what == 10 check first shows obj as a toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            if (msg.what == 10 && msg.obj != null) {
                String message = (String) msg.obj;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            switch (msg.arg1) {
                case MSG_BURN_APP_SUCCESS:
                    break;
                case MSG_BURN_CFG_SUCCESS:
                    break;
                case MSG_BURN_PATCH_SUCCESS:
                    break;
                case MSG_DISCONNECT_BLE:
                    AppLogger.d(TAG, StringDecoder.decode("ux{"));
                    break;
                // Completion clears the working flag and shows a toast. When connected and bound,
                // it also disconnects and closes the GATT link.
                case MSG_OTA_COMPLETE:
                    mIsWorcking = false;
                    Toast.makeText(context, StringDecoder.decode("u\u007fr"), Toast.LENGTH_SHORT).show();
                    if (mConnected && mBluetoothService != null) {
                        mBluetoothService.disconnect();
                        mBluetoothService.close();
                    }
                    break;
                case MSG_HANDS_UP_FAILED:
                    Toast.makeText(context, StringDecoder.decode("uxz"), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_OTA_FAILED:
                    if (msg.obj == null) return;
                    String errStr = (String) msg.obj;
                    Toast.makeText(context, errStr, Toast.LENGTH_SHORT).show();
                    break;
                // Splits the first arg2 bytes of obj into 20-byte writes on the command
                // characteristic, then sends the remainder. For example, arg2 = 45 sends chunks at
                // offsets 0 and 20, then a 5-byte tail at 40.
                case Constant.MSG_ARG1_SEND_OTA_CMD: // 通过命令通道发送数据
                    int file_position = msg.arg2;
                    int Residue_number = (file_position) % 20;//最后剩余的大小
                    byte[] file = (byte[]) msg.obj;

                    if (ota_tx_cmd_charac == null) {
                        Toast.makeText(context, StringDecoder.decode("uxw"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int i = 0;//循环中没出错，已发送了多少字节的数据
                    for (int j = 0; j < file_position / 20; j++) {
                        // Sleeps 8 ms before each even-numbered chunk. The sleep blocks the
                        // handler's thread.
                        if (j % 2 == 0) {
                            try {
                                Thread.sleep(8);
                            } catch (InterruptedException e) {
                            }
                        }
                        byte[] data20bytes = new byte[20];
                        System.arraycopy(file, i, data20bytes, 0, 20);//拷贝file中从i位置到i+20的数据到data中从0到20
                        // When not connected, the chunk is neither sent nor counted, so i stays
                        // put.
                        if (mConnected && mBluetoothService != null) {
                            ota_tx_cmd_charac.setValue(data20bytes);
                            if (!mBluetoothService.writeCharacteristic(ota_tx_cmd_charac)) {
                                AppLogger.d(TAG, StringDecoder.decode("uxt"));
                                // A failed write decrements j, so the same chunk at offset i is
                                // sent again. i moves on only after a successful write.
                                j--;
                            } else {
                                i += 20;
                                AppLogger.d(TAG, data20bytes.toString());
                            }
                        }
                    }
                    // The tail is written once. A failure is only logged.
                    if (Residue_number != 0) {
                        try {
                            Thread.sleep(8);
                        } catch (InterruptedException e) {
                        }
                        byte[] last = new byte[Residue_number];
                        System.arraycopy(file, i, last, 0, Residue_number);
                        if (mConnected && mBluetoothService != null) {
                            ota_tx_cmd_charac.setValue(last);
                            if (!mBluetoothService.writeCharacteristic(ota_tx_cmd_charac)) {
                                AppLogger.d(TAG, StringDecoder.decode("uxu"));
                            }
                            AppLogger.d(TAG, last.toString());
                        }
                    }
                    break;
                case Constant.MSG_ARG1_OTA_ENCRPT_KEY_FAILED:
                    Toast.makeText(context, StringDecoder.decode("uxv"), Toast.LENGTH_SHORT).show();
                    break;
                // Keeps the total length so the progress case can tell when the transfer is done.
                case Constant.MSG_ARG1_PROGRESS_BAR_MAX: // 文件总长度
                    len1 = msg.arg2;
                    AppLogger.d(TAG, "文件最大值: " + len1);
                    progressDialog.setMaxProgress(len1);
                    break;
                case Constant.MSG_ARG1_PROGRESS_BAR_UPDATA: // 发送进度
                    int position = msg.arg2;
                    progressDialog.setProgress(position);
                    // Reaching the total clears the saved OTA flag and address. Next time, handOta
                    // starts with the init-status request again.
                    if (progressDialog.getCurrentProgress() == len1) {
                        SPUtils.putBoolean(DeviceUpgradeActivity.this, StringDecoder.decode("tyz"), false);
                        SPUtils.putString(DeviceUpgradeActivity.this, StringDecoder.decode("ty{"), StringDecoder.decode("~|z"));
                        enterOTA = false; //文件传送完后再将false给它
                        updateView();
                    }
                    AppLogger.d(TAG, StringDecoder.decode("uxq") + position);
                    break;
                // Same chunking as the command case, but on the data characteristic and with no
                // pacing sleeps. Both a failed setValue and a failed write retry the chunk.
                case Constant.MSG_ARG1_SEND_OTA_DATA: // 通过数据通道发送文件数据
                    int data_position = msg.arg2;

                    int Residue_dat_number = (data_position) % 20;//最后剩余的大小
                    byte[] dat_file = (byte[]) msg.obj;

                    if (ota_tx_dat_charac == null) {
                        Toast.makeText(context, StringDecoder.decode("uyv"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    i = 0;//循环中没出错，已发送了多少字节的数据
                    for (int j = 0; j < data_position / 20; j++) {
                        byte[] data20bytes = new byte[20];
                        System.arraycopy(dat_file, i, data20bytes, 0, 20);//拷贝file中从i位置到i+20的数据到data中从0到20
                        if (mConnected && mBluetoothService != null) {
                            if (SEE_ORIGNAL_SEND_DATA) {
                                String path = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode("uyz");
                                new Utils().writeSDFileAppend(path, StringDecoder.decode("uyu") + Utils.bytesToHexString(data20bytes) + StringDecoder.decode("uyt"));
                            }
                            AppLogger.d(StringDecoder.decode("uxr"), StringDecoder.decode("uy{") + "20");
                            if (!ota_tx_dat_charac.setValue(data20bytes)) {
                                j--;
                                AppLogger.d(TAG, StringDecoder.decode("uyw"));
                            } else {
                                // The write type is set before each write, because the same
                                // characteristic object is reused for every chunk.
                                ota_tx_dat_charac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                if (!mBluetoothService.writeCharacteristic(ota_tx_dat_charac)) {
                                    j--;
                                    AppLogger.d(TAG, StringDecoder.decode("uxs"));
                                } else {
                                    i += 20;
                                }
                            }
                        }
                    }
                    // The tail's setValue failure is only logged, and the write still goes ahead.
                    if (Residue_dat_number != 0) {
                        byte[] last = new byte[Residue_dat_number];
                        System.arraycopy(dat_file, i, last, 0, Residue_dat_number);
                        if (mConnected && mBluetoothService != null) {
                            if (SEE_ORIGNAL_SEND_DATA) {
                                String path = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode("uyz");
                                new Utils().writeSDFileAppend(path, StringDecoder.decode("uyu") + Utils.bytesToHexString(last) + StringDecoder.decode("uyt"));
                            }
                            AppLogger.d(StringDecoder.decode("uxr"), StringDecoder.decode("uy{") + Residue_dat_number);
                            if (!ota_tx_dat_charac.setValue(last)) {
                                AppLogger.d(TAG, StringDecoder.decode("uyw"));
                            }
                            ota_tx_dat_charac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            if (!mBluetoothService.writeCharacteristic(ota_tx_dat_charac)) {
                                AppLogger.d(TAG, StringDecoder.decode("uxp"));
                            }
                        }
                        break;

                    }
            }
        }
    };


    /**
     * Views are bound first because checkUpdate, called last, writes to them. context and
     * do_work_on_boads are set before the receiver is registered, because its events use them. The
     * service binds asynchronously, so mBluetoothService is null until mServiceConnection runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.device_upgrade_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(view -> finish());
        title.setText(R.string.device_upgrade);
        context = this;
        do_work_on_boads = new WorkOnBoads(this, handler);
        // Fetches the BluetoothManager system service by a decoded name and keeps its adapter for
        // scanning.
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(StringDecoder.decode("{ss"));
        bluetoothAdapter = mBluetoothManager.getAdapter();
        Intent gattServiceIntent = new Intent(this, BluetoothService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        checkUpdate();
    }



    /**
     * Needs the app-level connection flag. Outside OTA mode, it requires a server version and asks
     * the device for its init status; the reply returns as a handshake frame in the receiver. In
     * OTA mode it starts ota().
     */
    public void handOta(View view) {
        if (!(((TellaTroApplication) getApplication()).getAppConnected())) {
            Toast.makeText(this, R.string.ble_no_connect, Toast.LENGTH_SHORT).show();
        } else if (!enterOTA) {
            if (TextUtils.isEmpty(version_server)) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }
            commandManager.getInitStatus();
        } else {
            ota();
        }
    }

    /**
     * Restores the saved OTA state, so a recreated screen shows the Start text and the ISP address
     * hint.
     */
    @Override
    public void onResume() {
        super.onResume();
        enterOTA = SPUtils.getBoolean(this, StringDecoder.decode("tyz"), false);
        if (enterOTA) {
            handOtaBt.setText(R.string.start_ota);
            String ispMac = SPUtils.getString(this, StringDecoder.decode("ty{"), StringDecoder.decode("~|z"));
            if (!TextUtils.isEmpty(ispMac)) {
                ispMacTv.setText(getString(R.string.ota_tips, ispMac));
            }
        }
    }

    /**
     * Undoes the bind and receiver registration from onCreate. If still in OTA mode, it also sends
     * a broadcast with a decoded action.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
        unregisterReceiver(mGattUpdateReceiver);
        if (enterOTA) {
            sendBroadcast(new Intent(StringDecoder.decode("zxv")));
        }
    }

}
