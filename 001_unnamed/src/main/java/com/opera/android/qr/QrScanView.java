package com.opera.android.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.custom_views.GenericCameraView;
import com.opera.android.utilities.CameraManager;

import unnamed.EventBus;

/**
 * Camera view that reads QR codes from the preview frames and opens the text read, or hands it to
 * its listener when it has one.
 */
public class QrScanView extends GenericCameraView implements Camera.PreviewCallback {
    public static class ShowEvent {
    }

    public static class QrCodeScannedEvent {
    }

    public final QRCodeReader reader = new QRCodeReader();
    public java.util.function.Consumer<String> listener;

    public QrScanView(Context context) {
        super(context);
    }

    public QrScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Overlay.Shade createShade(Overlay overlay) {
        return new Overlay.Shade() {
            @Override
            public void drawShade(Canvas canvas, Rect rect) {
            }
        };
    }

    @Override
    public void setCameraListener(CameraManager.OpenCallback listener) {
        CameraManager.openDefaultCamera(listener);
    }

    @Override
    public void onPreviewReady() {
        cameraManager.camera.setPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        final String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return; // no code in this frame
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (isDetached()) return;
                cameraManager.camera.setPreviewCallback(null);
                detach();
                EventBus.post(new QrCodeScannedEvent());
                if (listener != null) {
                    listener.accept(text);
                    return;
                }
                EventBus.post(BrowserGotoOperation.builder(text).setReason(Browser.NavigationReason.Typed).build());
            }
        });
    }
}
