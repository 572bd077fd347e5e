package com.opera.android.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.opera.android.MiniActivity;
import com.opera.android.utilities.CameraManager;
import com.opera.mini.nativc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewTest {
    /** CameraManager's busy flag is a static that outlives a test's app, with its camera left open. */
    @After
    public void forgetTheOpenCamera() {
        CameraManager.busy = false;
    }

    @Test
    public void theCameraActionShowsThePhotoViewOverTheAppWithTheCameraOpen() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Activity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // What the file chooser's camera action posts.
        CameraManager.JpegCallback upload = (jpegData, orientation) -> { };
        EventBus.post(new PhotoView.ShowEvent(upload, true));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        PhotoView photo = null;
        for (View view : windows.getViews()) {
            if (view instanceof PhotoView) {
                photo = (PhotoView) view;
            }
        }
        assertNotNull(photo);
        assertEquals(upload, photo.cameraListener);
        for (int i = 0; i < 100 && photo.cameraManager == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(photo.cameraManager);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.surface).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.init_text).getVisibility());
        assertTrue(!photo.isDetached());
    }

    @Test
    public void theFlashButtonTurnsTheFlashBackOffOnACameraWithoutAutoFlash() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Camera 0 offers flash off and on, but no auto mode.
        Camera camera = Camera.open(0);
        ShadowCamera.ShadowParameters parameters = Shadow.extract(camera.getParameters());
        parameters.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON);
        camera.release();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Activity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // As the activity shows it for the camera action.
        PhotoView photo = (PhotoView) activity.getLayoutInflater().inflate(R.layout.photo_view, null);
        photo.setCameraListener((jpegData, orientation) -> { });
        photo.attach(activity.getWindowManager());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && photo.cameraManager == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(photo.cameraManager);
        CameraManager.FlashController flash = photo.cameraManager.flashController;
        assertEquals(CameraManager.FlashMode.Off, flash.mode);
        photo.overlayState.flashButton.hitBounds.set(0, 0, 20, 20);

        tap(photo, 10, 10);
        assertEquals(CameraManager.FlashMode.On, flash.mode);
        tap(photo, 10, 10);
        assertEquals(CameraManager.FlashMode.Off, flash.mode);
    }

    @Test
    public void aDrawableGivenToTheLaidOutSpinnerIsSizedToIt() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Activity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView photo = (PhotoView) activity.getLayoutInflater().inflate(R.layout.photo_view, null);
        photo.attach(activity.getWindowManager());
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = photo.photoSpinner;
        assertTrue(spinner.getWidth() > 0);

        ColorDrawable drawable = new ColorDrawable(Color.WHITE);
        spinner.setDrawable(drawable);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(spinner.getWidth(), drawable.getBounds().width());
    }

    private static void tap(View view, float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        view.onTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(up);
        up.recycle();
    }
}
