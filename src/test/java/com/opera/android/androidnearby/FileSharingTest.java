package com.opera.android.androidnearby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.opera.android.MiniActivity;
import com.opera.android.qr.QrScanView;
import com.opera.mini.nativc.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.AppServices;
import unnamed.DeliveryState;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.MediaFileFragment;
import unnamed.RecentFileRecord;
import unnamed.SongListController;

/**
 * Two phones in one process: the first opens file sharing from its menu and shows its code, the
 * second opens it from the OPEN_FILE_SHARING intent and scans that code with its camera; once they
 * are connected the first sends the file picked from its files, which the second stores, lists and
 * keeps in its sharing history. A file the second cannot store shows as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSharingTest {

    /** The phone's media store, holding the files the test puts there. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<File> FILES = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = FILES.size() - 1; i >= 0; i--) {
                File file = FILES.get(i);
                cursor.addRow(new Object[]{i + 1L, file.getPath(), file.length(), file.lastModified() / 1000});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<MiniActivity> phones = new java.util.ArrayList<>();

    /** A phone started from its launcher; its page handlers leave the bus when the test ends. */
    private MiniActivity start() {
        MiniActivity phone = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        phones.add(phone);
        return phone;
    }

    @After
    public void closePhones() {
        for (MiniActivity phone : phones) {
            EventBus.unregister(phone.busHandler);
            EventBus.unregister(phone.eventHandler);
            EventBus.unregister(phone.browserFragment.eventHandler);
        }
    }

    @Test
    public void aFilePickedOnOnePhoneIsReceivedOnThePhoneThatScannedItsCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        byte[] photo = addMedia("holiday.jpg", 300_000);
        addMedia("song.mp3", 100_000);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);

        // The first phone opens file sharing from its menu and shows its code.
        MiniActivity first = start();
        idle();
        first.findViewById(R.id.opera_menu_button).performClick();
        idle();
        first.findViewById(R.id.menu_file_sharing).performClick();
        idle();
        first.findViewById(R.id.connect_view_start).performClick();
        ImageView code = waitFor(() -> {
            ImageView view = first.findViewById(R.id.android_nearby_qr_overlay_qr);
            return view != null && view.isShown() && view.getDrawable() != null ? view : null;
        });

        // The second phone opens it from the intent and scans the first phone's code.
        ActivityController<MiniActivity> secondPhone = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity second = secondPhone.get();
        phones.add(second);
        idle();
        secondPhone.newIntent(new Intent("com.opera.android.action.OPEN_FILE_SHARING"));
        idle();
        second.findViewById(R.id.connect_view_join).performClick();
        show(second, ((BitmapDrawable) code.getDrawable()).getBitmap());

        // Both show the connection to the other phone.
        for (MiniActivity phone : new MiniActivity[]{first, second}) {
            waitFor(() -> phone.findViewById(R.id.android_nearby_exchange_data_connected).isShown() ? true : null);
            assertEquals("This phone", ((TextView) phone.findViewById(R.id.device_connection_owner_name)).getText().toString());
        }

        // The first phone picks its photo and sends it.
        View row = waitFor(() -> text(first.getWindow().getDecorView(), "holiday.jpg"));
        ((View) row.getParent().getParent()).performClick();
        TextView send = waitFor(() -> {
            TextView button = first.findViewById(R.id.android_nearby_exchange_data_send_file_button);
            return button.isShown() ? button : null;
        });
        assertEquals("Send (1)", send.getText().toString());
        send.performClick();

        // The second phone lists it among the files received, stores it in the shared folder and
        // keeps it in its sharing history.
        tab(second, 1);
        View received = waitFor(() -> text(receivedList(second), "holiday.jpg"));
        assertNotNull(text((View) received.getParent(), "300 kB"));
        File stored = new File(new File(Environment.getExternalStorageDirectory(),
                second.getString(R.string.app_name)), "holiday.jpg");
        assertArrayEquals(photo, Files.readAllBytes(stored.toPath()));
        List<RecentFileRecord> history = waitFor(() -> {
            List<RecentFileRecord> records = AppServices.getFileSharingDatabase().getHistoryDao()
                    .getHistoryByType(DeliveryState.RECEIVED).blockingFirst();
            return records.isEmpty() ? null : records;
        });
        assertEquals(stored.getPath(), history.get(0).path);

        // A file that the second phone cannot store shows there as failed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tab(first, 0);
        View song = waitFor(() -> text(first.getWindow().getDecorView(), "song.mp3"));
        ((View) song.getParent().getParent()).performClick();
        waitFor(() -> send.isShown() ? true : null);
        send.performClick();
        View failed = waitFor(() -> text(receivedList(second), "song.mp3"));
        waitFor(() -> text((View) failed.getParent(), second.getString(R.string.android_nearby_file_error)));
    }

    @Test
    public void theSystemAsksForThePermissionsAndBackStepsOutOfTheCodeAndThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity phone = start();
        idle();
        phone.findViewById(R.id.opera_menu_button).performClick();
        idle();
        phone.findViewById(R.id.menu_file_sharing).performClick();
        idle();

        // The page asks the system for the storage, the start button for the location; the user allows.
        allow(phone, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.findViewById(R.id.connect_view_start).performClick();
        idle();
        allow(phone, Manifest.permission.ACCESS_FINE_LOCATION);
        waitFor(() -> {
            View view = phone.findViewById(R.id.android_nearby_qr_overlay_qr);
            return view != null && view.isShown() ? view : null;
        });

        // Back closes the code, then the page.
        phone.onBackPressed();
        idle();
        assertNull(phone.findViewById(R.id.android_nearby_qr_overlay_qr));
        assertNotNull(phone.getSupportFragmentManager().findFragmentByTag("file_sharing_fragment_tag"));
        phone.onBackPressed();
        idle();
        assertNull(phone.getSupportFragmentManager().findFragmentByTag("file_sharing_fragment_tag"));
    }

    @Test
    public void aRefusedStoragePermissionShowsWhyAndItsScreenAsksAgainOrLeaves() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        MiniActivity phone = start();
        idle();
        phone.findViewById(R.id.opera_menu_button).performClick();
        idle();
        phone.findViewById(R.id.menu_file_sharing).performClick();
        idle();

        answer(phone, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        assertEquals(phone.getString(R.string.missing_storage_permission), ShadowToast.getTextOfLatestToast());
        phone.findViewById(R.id.android_nearby_permissions_grant).performClick();
        idle();
        answer(phone, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertNotNull(waitFor(() -> phone.findViewById(R.id.connect_view_start)));

        // Refused again from the menu, the screen's discard leaves the page.
        shadowOf(phone.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.onBackPressed();
        idle();
        phone.findViewById(R.id.opera_menu_button).performClick();
        idle();
        phone.findViewById(R.id.menu_file_sharing).performClick();
        idle();
        answer(phone, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        phone.findViewById(R.id.android_nearby_permissions_discard).performClick();
        idle();
        assertNull(phone.getSupportFragmentManager().findFragmentByTag("file_sharing_fragment_tag"));
    }

    /** The system's permission dialog: it asks for the permission, and the user allows it. */
    static void allow(MiniActivity phone, String permission) {
        answer(phone, permission, true);
    }

    static void answer(MiniActivity phone, String permission, boolean allowed) {
        ShadowActivity.PermissionsRequest request = shadowOf(phone).getLastRequestedPermission();
        assertArrayEquals(new String[] {permission}, request.requestedPermissions);
        if (allowed) {
            shadowOf(phone.getApplication()).grantPermissions(permission);
        }
        phone.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    static byte[] addMedia(String name, int size) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        MediaStoreProvider.FILES.add(file);
        return data;
    }

    /** Points the scanner's camera at the code: the camera's frames show it, black on white. */
    static void show(MiniActivity phone, Bitmap code) throws Exception {
        QrScanView scanner = waitFor(() -> {
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(phone.getWindowManager())).getViews()) {
                if (view instanceof QrScanView && ((QrScanView) view).cameraManager != null) {
                    return (QrScanView) view;
                }
            }
            return null;
        });
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scanner.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = scanner.cameraManager.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) - 20;
        Bitmap scaled = Bitmap.createScaledBitmap(code, side, side, false);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(y + 10) * size.width + x + 10] = (scaled.getPixel(x, y) & 0xff) < 128 ? 0 : (byte) 255;
            }
        }
        // The camera sends frames while the code is in view, until the scanner has read it.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return scanner.isDetached() ? true : null;
        });
    }

    /** The list of the files received, on the sharing page's second tab. */
    static View receivedList(MiniActivity phone) {
        for (Fragment page : phone.getSupportFragmentManager().findFragmentByTag("file_sharing_fragment_tag")
                .getChildFragmentManager().getFragments()) {
            if (page instanceof MediaFileFragment && ((MediaFileFragment) page).listener instanceof SongListController) {
                return ((MediaFileFragment) page).recyclerView;
            }
        }
        return null;
    }

    static void tab(MiniActivity phone, int index) {
        TabLayout tabs = phone.findViewById(R.id.android_nearby_content_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    static View text(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The lists and the history are built on background threads: the clock runs until they are,
     * about as fast as the real one (the app's timers do not run out before a busy machine's
     * threads answer).
     */
    static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        do {
            T value = condition.get();
            if (value != null) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.nanoTime() < deadline);
        throw new AssertionError("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
