/*
 * Scans a QR code from camera preview frames. onResume opens the camera once the permission is
 * granted, and onPause releases it. The preview needs both the open camera and the surface holder.
 * Each of openCamera and surfaceCreated calls startPreview, and whichever comes second actually
 * starts it. Every preview frame is passed to ZXing. The first frame that decodes sets the result
 * and closes the activity.
 */
package com.tellatro.qrcodescanner.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tellatro.R;
import com.tellatro.base.activity.BaseActivity;
import com.telnenor.security.StringDecoder;

import java.io.IOException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Reads a QR code from the camera's preview frames and hands its text back to the caller as the
 * result, under the extra the callers read.
 */
public class ScanActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final int REQUEST_CAMERA = 1002;
    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        SurfaceView surfaceView = findViewById(R.id.scan_preview_surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview callback is cleared before release, so no frame arrives for a released
        // camera. Setting camera to null lets the next onResume open it again.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Opens the camera once the permission is there; asks for it otherwise. */
    @AfterPermissionGranted(REQUEST_CAMERA)
    private void openCamera() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_permission), REQUEST_CAMERA, Manifest.permission.CAMERA);
            return;
        }
        // Prevents a second open, for example when the permission callback reruns openCamera while
        // the camera is already held.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // Returns early if the surface is not ready yet. surfaceCreated calls this method again
        // once it is.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // The activity finishes without calling setResult, so the caller receives
            // RESULT_CANCELED.
            finish();
        }
    }

    /** Each preview frame (NV21, its luminance first) is decoded; the first code found ends the scan. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame is used as the crop rectangle (left 0, top 0, full width and height),
        // with no horizontal mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            // HybridBinarizer turns the luminance plane into black and white before the reader
            // searches it for a code.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // No code in this frame: wait for the next one. The finally block still resets the
            // reader first.
            return;
        } finally {
            reader.reset();
        }
        Intent intent = new Intent();
        // This extra key must match the one TransactionTransferFragment reads in onActivityResult.
        intent.putExtra(StringDecoder.decode("~~p"), result.getText());
        setResult(RESULT_OK, intent);
        // Finishing leads to onPause, which stops the preview and releases the camera.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that EasyPermissions can run the @AfterPermissionGranted method when the
        // request is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // If onResume has already opened the camera, the preview starts here.
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so that startPreview never uses a destroyed surface.
        this.holder = null;
    }
}
