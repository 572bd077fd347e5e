package com.opera.android.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.opera.android.MiniActivity;
import com.opera.android.utilities.CameraManager;
import com.opera.mini.nativc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.AppServices;
import unnamed.BrowserTabHost;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class QrScanViewTest {
    @Test
    public void aQrCodeScannedFromTheOmnibarOpensItsUrl() throws Exception {
        String url = "http://127.0.0.1:8080/scanned";
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        urlField.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.omni_bar_context_button).performClick();

        // The camera opens on its own thread; the scanner keeps it once the open is reported back.
        QrScanView scanner = null;
        for (int i = 0; i < 500 && (scanner == null || scanner.cameraManager == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
                if (view instanceof QrScanView) scanner = (QrScanView) view;
            }
            Thread.sleep(10);
        }
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scanner.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = scanner.cameraManager.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        ShadowCamera shadowCamera = shadowOf(camera);
        shadowCamera.invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        shadowCamera.invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();

        BrowserTabHost host = AppServices.getSortingProvider();
        assertEquals(url, host.getActiveTab().getUrl());
        assertTrue(scanner.isDetached());
    }

    @Test
    public void aCameraThatCannotBeOpenedIsReported() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // The camera picked last time is no longer there.
        CameraManager.preferences.edit().putInt("camera id", 1).commit();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        urlField.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.omni_bar_context_button).performClick();

        // The camera opens on its own thread and reports back on the main one.
        AlertDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        CameraManager.preferences.edit().remove("camera id").commit();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.camera_obtain_failure), shadowOf(dialog).getMessage().toString());
    }
}
