package com.opera.android.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.MiniActivity;
import com.opera.android.StartApp;
import com.opera.android.mediaplayer.audio.AudioPlayerService;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppServices;
import unnamed.Download;
import unnamed.DownloadItemViewHolder;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.MediaPlaybackManager;
import unnamed.MediaTypeMap;

@RunWith(RobolectricTestRunner.class)
public class DownloadsUndoBarTest {
    private ActivityController<MiniActivity> controller;
    private HttpServer server;

    // The settings manager and the app's services outlive a test: the next test starts anew.
    @After
    public void closeApp() {
        if (server != null) {
            server.stop(0);
        }
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        EventBus.unregister(controller.get().browserFragment.eventHandler);
        // The sync controller follows this test's tabs.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
        AppServices.downloadManager = null;
        // The player's connection follows this test's player service.
        MediaPlaybackManager.instance = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file downloaded in an earlier run, with the WebView download store that lists it. */
    static File downloadedEarlier(String name, String mime, int size, int received, String url) throws Exception {
        return downloadedEarlier(name, mime, size, received, url, "");
    }

    /** The same, with more of the stored download's fields (",\"name\":value..."). */
    static File downloadedEarlier(String name, String mime, int size, int received, String url, String more) throws Exception {
        File dir = new File(LeanplumManager.getSettingsManager().getDefaultDownloadsPath());
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[received]);
        }
        // Status 4 is completed, 2 paused.
        String entry = "{\"url\":\"" + url + "\",\"path\":\"" + Uri.fromFile(file) + "\",\"serverFileName\":\""
                + name + "\",\"totalBytes\":" + size + ",\"receivedBytes\":" + received + ",\"status\":"
                + (received == size ? 4 : 2) + ",\"mime\":\"" + mime + "\",\"backend_type\":\"webview\",\"creationTime\":1000" + more + "}";
        try (FileOutputStream out = new FileOutputStream(
                new File(RuntimeEnvironment.getApplication().getDir("opera", Context.MODE_PRIVATE), "wv_downloads"))) {
            out.write(("[" + entry + "]").getBytes("UTF-8"));
        }
        return file;
    }

    private MiniActivity openDownloadsFromTheMenu() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        activity.findViewById(R.id.menu_downloads).performClick();
        // The list fills once the stored downloads are read.
        for (int i = 0; i < 50 && activity.findViewById(R.id.download_item) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    private static PopupWindow rowMenu(MiniActivity activity) {
        activity.findViewById(R.id.download_hamburger).performClick();
        idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aDownloadIsOpenedSharedAndDeletedWithUndoFromTheDownloadsPage() throws Exception {
        File file = downloadedEarlier("report.zip", "application/zip", 3000, 3000, "http://127.0.0.1:1/report.zip");
        MiniActivity activity = openDownloadsFromTheMenu();
        assertEquals("report.zip", ((TextView) activity.findViewById(R.id.label_filename)).getText().toString());

        activity.findViewById(R.id.download_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/zip", open.getType());
        assertEquals(file.getPath(), open.getData().getQueryParameter("o"));

        rowMenu(activity).getContentView().findViewById(R.string.tooltip_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(file.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getQueryParameter("o"));

        rowMenu(activity).getContentView().findViewById(R.string.download_delete_button).performClick();
        idle();
        assertNull(activity.findViewById(R.id.download_item));
        // The emptied list shows its empty text, which goes once the download is back.
        View empty = activity.findViewById(R.id.listview_empty_icon);
        assertTrue(empty != null && empty.isShown());
        TextView message = activity.findViewById(R.id.undoBar).findViewById(R.id.message);
        assertTrue(message.isShown());
        assertEquals(activity.getString(R.string.undobar_msg_deleted), message.getText().toString());
        activity.findViewById(R.id.undo_button).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.download_item).isShown());
        assertFalse(empty.isShown());
        assertEquals(1, AppServices.getDownloadManager().getDownloads().size());
        assertTrue(file.exists());
    }

    @Test
    public void aRowSwipedOnTheDownloadsPageMovesWithTheFinger() throws Exception {
        downloadedEarlier("report.zip", "application/zip", 3000, 3000, "http://127.0.0.1:1/report.zip");
        MiniActivity activity = openDownloadsFromTheMenu();
        View row = activity.findViewById(R.id.download_item);
        RecyclerView list = (RecyclerView) row.getParent();

        // The finger goes down on the row and moves 100 px to the left.
        float x = row.getLeft() + row.getWidth() * 0.75f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, x - 20 * i, y, 0));
        }
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals(-100f, row.getTranslationX(), 1f);
    }

    @Test
    public void aRowClickPausesAndResumesItsDownload() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/movie.mp4", exchange -> {
            // The earlier run got the first 1000 bytes: the rest is asked for by range.
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-2999/3000");
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, 3000 - from);
            // The bytes up to 1500 come at once, the rest once the test lets them.
            int first = Math.max(0, 1500 - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[first]);
                out.flush();
                rest.await(5, TimeUnit.SECONDS);
                out.write(new byte[3000 - from - first]);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
        });
        server.start();
        // The row's progress animation runs for as long as the download does: the frames wait for
        // the test's clock.
        ShadowChoreographer.setPaused(true);
        File file = downloadedEarlier("movie.mp4", "video/mp4", 3000, 1000,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/movie.mp4");
        MiniActivity activity = openDownloadsFromTheMenu();
        Download download = AppServices.getDownloadManager().getDownloads().get(0);
        assertTrue(download.isPaused());

        activity.findViewById(R.id.download_item).performClick();
        for (int i = 0; i < 100 && download.receivedBytes < 1500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(download.isInProgress());
        assertEquals(1500, download.receivedBytes);
        // The row takes one click in 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.download_item).performClick();
        idle();
        assertTrue(download.isPausedByUser());
        rest.countDown();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.download_item).performClick();
        for (int i = 0; i < 100 && !download.isCompleted(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(download.isCompleted());
        assertEquals(3000, file.length());
    }

    @Test
    public void aRowWhoseTypeTheServerChangesFlipsToItsNewIconInSelectionMode() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/movie", exchange -> {
            // The server says the rest of the file is sound, not the video the earlier run took.
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.getResponseHeaders().add("Content-Range", "bytes 1000-2999/3000");
            exchange.sendResponseHeaders(206, 2000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[2000]);
            }
        });
        server.start();
        ShadowChoreographer.setPaused(true);
        downloadedEarlier("movie", "video/mp4", 3000, 1000, "http://127.0.0.1:" + server.getAddress().getPort() + "/movie");
        MiniActivity activity = openDownloadsFromTheMenu();
        View row = activity.findViewById(R.id.download_item);
        DownloadItemViewHolder holder = (DownloadItemViewHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row);
        // Selection mode on and off again flips the row's icon.
        for (int i = 0; i < 2; i++) {
            row.performLongClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        row.performClick();
        for (int i = 0; i < 100 && !holder.item.isCompleted(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(MediaTypeMap.MediaType.AUDIO, holder.item.getMediaType());
        for (int i = 0; i < 2; i++) {
            row.performLongClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        assertTrue(holder.downloadIcon.getDrawable() == holder.iconLoader.currentRequest.icon);
    }

    @Test
    public void onLowStorageTheBarSplitsTheSpaceAndManageOpensTheStorageSettings() throws Exception {
        downloadedEarlier("report.zip", "application/zip", 3000, 3000, "http://127.0.0.1:1/report.zip");
        // The settings outlive a test, each test has its own storage: the downloads go to this one's.
        LeanplumManager.getSettingsManager().setStringSetting("downloads_location",
                LeanplumManager.getSettingsManager().getDefaultDownloadsPath());
        // The device's storage: 1000 blocks of 4 KiB, 10 of them free.
        ShadowStatFs.registerStats(LeanplumManager.getSettingsManager().getDefaultDownloadsPath(), 1000, 10, 10);
        // The device's Settings app shows the storage page.
        StartApp.device();
        MiniActivity activity = openDownloadsFromTheMenu();

        assertTrue(activity.findViewById(R.id.storage_warning_sheet).isShown());
        // The sizes of the downloads are read on a background thread (slow on a loaded machine).
        String other = android.text.format.Formatter.formatFileSize(activity, 4096000 - 40960 - 3000);
        TextView otherLabel = activity.findViewById(R.id.other_files_size_label);
        for (int i = 0; i < 1000 && !other.equals(otherLabel.getText().toString()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(other, otherLabel.getText().toString());
        assertEquals(android.text.format.Formatter.formatFileSize(activity, 3000),
                ((TextView) activity.findViewById(R.id.opera_downloads_size_label)).getText().toString());
        activity.findViewById(R.id.manage_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        assertNull(activity.findViewById(R.id.next_button));
    }

    @Test
    public void aSongFromTheDownloadsPagePlaysInTheBackgroundAndItsNotificationPlaysPausesAndExits() throws Exception {
        downloadedEarlier("song.mp3", "audio/mpeg", 3000, 3000, "http://127.0.0.1:1/song.mp3");
        // The system binds the player service for the app, and the phone's player plays any file.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        MediaControllerCompat session = service.get().mediaSession.getController();
        MiniActivity activity = openDownloadsFromTheMenu();

        activity.findViewById(R.id.download_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertEquals(R.id.audio_media_player_service_notification, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Playing song.mp3", ((TextView) activity.findViewById(R.id.undoBar).findViewById(R.id.message)).getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Playing song.mp3", ((TextView) button(app, notifications, R.id.title)).getText().toString());

        // The row's second click pauses; the notification's buttons play on and exit.
        activity.findViewById(R.id.download_item).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
        button(app, notifications, R.id.play).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        button(app, notifications, R.id.exit).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, session.getPlaybackState().getState());
        assertNull(shadowOf(notifications).getNotification(R.id.audio_media_player_service_notification));

        // The system then ends the player; no idle stop is left to reach the ended service.
        service.destroy();
        assertFalse(service.get().stopHandler.hasMessages(0));
    }

    @Test
    public void aSongPausedFromItsRowPlaysOnWithTheRowsNextClick() throws Exception {
        downloadedEarlier("song.mp3", "audio/mpeg", 3000, 3000, "http://127.0.0.1:1/song.mp3");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        MediaControllerCompat session = service.get().mediaSession.getController();
        MiniActivity activity = openDownloadsFromTheMenu();
        activity.findViewById(R.id.download_item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.download_item).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
        // The row takes the next click once its click gate is open again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.download_item).performClick();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        service.destroy();
    }

    /** One of the views of the player's notification, as the status bar shows it. */
    private static View button(Context context, NotificationManager notifications, int id) {
        Notification notification = shadowOf(notifications).getNotification(R.id.audio_media_player_service_notification);
        return notification.contentView.apply(context, new FrameLayout(context)).findViewById(id);
    }
}
