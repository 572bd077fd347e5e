package com.opera.android.androidnearby;

import static com.opera.android.androidnearby.FileSharingTest.idle;
import static com.opera.android.androidnearby.FileSharingTest.show;
import static com.opera.android.androidnearby.FileSharingTest.text;
import static com.opera.android.androidnearby.FileSharingTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;

import com.opera.android.MiniActivity;
import com.opera.mini.nativc.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import unnamed.LeanplumManager;

/**
 * A code names the session the phone showing it runs: once that phone shows a new code, the old
 * one leads nowhere, and the phone that scanned it says it could not connect.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSharingCodeTest {

    @Test
    public void anOldCodeDoesNotConnect() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);

        MiniActivity first = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        idle();
        first.findViewById(R.id.opera_menu_button).performClick();
        idle();
        first.findViewById(R.id.menu_file_sharing).performClick();
        idle();
        first.findViewById(R.id.connect_view_start).performClick();
        Bitmap oldCode = code(first);
        // Cancelled, and shown again: a new code.
        first.findViewById(R.id.android_nearby_qr_cancel).performClick();
        idle();
        first.findViewById(R.id.connect_view_start).performClick();
        idle();
        assertFalse(oldCode.sameAs(code(first)));

        ActivityController<MiniActivity> secondPhone = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity second = secondPhone.get();
        idle();
        secondPhone.newIntent(new Intent("com.opera.android.action.OPEN_FILE_SHARING"));
        idle();
        second.findViewById(R.id.connect_view_join).performClick();
        show(second, oldCode);

        // A minute on, the second phone gives up; the first still shows its code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotNull(text(second.getWindow().getDecorView(),
                second.getString(R.string.android_nearby_connecting_error_header)));
        assertFalse(first.findViewById(R.id.android_nearby_exchange_data_connected).isShown());
        assertNotNull(text(first.getWindow().getDecorView(), first.getString(R.string.dialog_android_nearby_cancel_button)));
    }

    static Bitmap code(MiniActivity phone) throws InterruptedException {
        ImageView view = waitFor(() -> {
            ImageView qr = phone.findViewById(R.id.android_nearby_qr_overlay_qr);
            return qr != null && qr.isShown() && qr.getDrawable() != null ? qr : null;
        });
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
