package com.opera.android.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.opera.android.MiniActivity;
import com.opera.android.browser.webview.ShadowDownloadingWebView;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppServices;
import unnamed.Download;
import unnamed.EventBus;
import unnamed.LeanplumManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationsTest {
    private ActivityController<MiniActivity> controller;
    private HttpServer server;

    @After
    public void closeApp() {
        if (server != null) {
            server.stop(0);
        }
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        EventBus.unregister(controller.get().browserFragment.eventHandler);
        // A downloads page left open would follow the next test's downloads.
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof DownloadsFragment) {
                EventBus.unregister(((DownloadsFragment) page).adapter.eventListener);
            }
        }
        // The sync controller follows this test's tabs.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.sortingProvider = null;
        // This test's download manager stays on the bus: so that it does not carry this test's
        // finished downloads into a later test's notifications, it forgets them.
        for (List<Download> items : AppServices.getDownloadManager().bootScheduler.itemsByCategory.values()) {
            items.clear();
        }
        AppServices.downloadManager = null;
        // The network monitor of an earlier test's application listens to that one's connectivity.
        AppServices.downloadPolicy = null;
        DownloadService.isRunning = false;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private static void pass(long millis) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MiniActivity startWithNetwork() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        DownloadFromPageTest.reportNetwork(activity);
        return activity;
    }

    private static Notification notification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private Download openDownloadsUntil(MiniActivity activity, Download.Status status) throws Exception {
        activity.findViewById(R.id.opera_menu_button).performClick();
        pass(0);
        activity.findViewById(R.id.menu_downloads).performClick();
        Download download = null;
        for (int i = 0; i < 100 && (download == null || download.status != status); i++) {
            pass(100);
            List<Download> downloads = AppServices.getDownloadManager().getDownloads();
            download = downloads.isEmpty() ? null : downloads.get(0);
        }
        return download;
    }

    @Test
    public void pauseAllInTheActiveDownloadsNotificationPausesTheDownload() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/movie.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.getResponseHeaders().add("Content-Range", "bytes 1000-2999/3000");
            exchange.sendResponseHeaders(206, 2000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[500]);
                out.flush();
                rest.await(5, TimeUnit.SECONDS);
                out.write(new byte[1500]);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
        });
        server.start();
        // The downloads page's progress animation runs for as long as the download does.
        ShadowChoreographer.setPaused(true);
        DownloadsUndoBarTest.downloadedEarlier("movie.mp4", "video/mp4", 3000, 1000,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/movie.mp4");
        MiniActivity activity = startWithNetwork();
        // The stored download goes on by itself once the page has read it and the network is up.
        Download download = openDownloadsUntil(activity, Download.Status.IN_PROGRESS);
        for (int i = 0; i < 100 && download.receivedBytes < 1500; i++) {
            pass(50);
        }
        // The platform starts the foreground service that the download manager asked for.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        Notification active = notification(activity, R.id.download_service_notification);
        assertEquals(activity.getString(R.string.download_pause_all_button), active.actions[0].title.toString());

        active.actions[0].actionIntent.send();
        pass(100);
        rest.countDown();
        pass(500);

        assertTrue(download.isPausedByUser());
        assertEquals(1500, download.receivedBytes);
    }

    @Test
    public void aFailedDownloadResumesFromItsNotificationAndTheFinishedOneShowsTheDownloads() throws Exception {
        boolean[] down = {true};
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/movie.mp4", exchange -> {
            if (down[0]) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.getResponseHeaders().add("Content-Range", "bytes 1000-2999/3000");
            exchange.sendResponseHeaders(206, 2000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[2000]);
            }
        });
        server.start();
        File file = DownloadsUndoBarTest.downloadedEarlier("movie.mp4", "video/mp4", 3000, 1000,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/movie.mp4");
        MiniActivity activity = startWithNetwork();
        Download download = openDownloadsUntil(activity, Download.Status.FAILED);
        // Notifications are brought up to date once a second.
        pass(1000);
        Notification failed = notification(activity, R.id.failed_downloads_notification);
        assertEquals(activity.getString(R.string.download_resume_button), failed.actions[0].title.toString());

        down[0] = false;
        failed.actions[0].actionIntent.send();
        for (int i = 0; i < 100 && !download.isCompleted(); i++) {
            pass(100);
        }
        pass(1000);
        assertEquals(3000, file.length());
        Notification finished = notification(activity, R.id.finished_downloads_notification);
        // Back leaves the downloads page.
        activity.onBackPressed();
        pass(0);
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof DownloadsFragment);
        finished.contentIntent.send();
        controller.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
        pass(0);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)
                instanceof DownloadsFragment);
    }

    @Test
    @Config(shadows = ShadowDownloadingWebView.class)
    public void theFinishedNotificationNamesTheFinishedFiles() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, 3000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[3000]);
            }
        });
        server.start();
        MiniActivity activity = startWithNetwork();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        for (String name : new String[] {"a.zip", "b.zip"}) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name)));
            pass(0);
            ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(0).performClick();
            Download download = AppServices.getDownloadManager().getDownloads().get(0);
            for (int i = 0; i < 100 && !download.isCompleted(); i++) {
                pass(100);
            }
        }
        pass(1000);

        View finished = notification(activity, R.id.finished_downloads_notification).contentView.apply(activity, null);
        assertEquals("a.zip, b.zip", ((TextView) finished.findViewById(R.id.downloads)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowDownloadingWebView.class)
    public void aLinkToAMissingFileShowsNoFailedNotificationWhileItsSheetWaits() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/missing.bin", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        MiniActivity activity = startWithNetwork();
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.bin")));
        pass(0);
        // The server's answer fails the download the user has not confirmed, while the sheet waits.
        Download download = AppServices.getDownloadManager().getDownloads().get(0);
        for (int i = 0; i < 250 && download.status != Download.Status.FAILED; i++) {
            pass(0);
        }
        pass(1000);

        assertFalse(download.confirmed);
        assertNull(notification(activity, R.id.failed_downloads_notification));
    }

    @Test
    public void theLowStorageNotificationShowsTheStorageSheetAndItsManageButtonTheStorageSettings() throws Exception {
        DownloadsUndoBarTest.downloadedEarlier("report.zip", "application/zip", 3000, 3000, "http://127.0.0.1:1/report.zip");
        // The device's storage: 1000 blocks of 4 KiB, 10 of them free.
        ShadowStatFs.registerStats(LeanplumManager.getSettingsManager().getDefaultDownloadsPath(), 1000, 10, 10);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "StorageSettings";
        Intent storageSettings = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(storageSettings, settings);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = controller.get();
        openDownloadsUntil(activity, Download.Status.COMPLETED);
        activity.onBackPressed();
        pass(0);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification warning = shadowOf(manager).getNotification("download_notification", 2);
        warning.contentIntent.send();
        controller.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
        pass(1000);
        DownloadsFragment page = (DownloadsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, page.sheetBehavior.getState());

        View expanded = warning.bigContentView.apply(activity, null);
        expanded.findViewById(R.id.action).performClick();
        pass(100);
        assertEquals(storageSettings.getAction(), shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    @Config(shadows = ShadowDownloadingWebView.class)
    public void aDownloadWaitingForWifiOnMobileDataShowsThePausedNotificationWhoseDownloadFetchesItNow() throws Exception {
        byte[] body = new byte[16 << 20];
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/big.zip", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MiniActivity activity = startWithNetwork();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/big.zip")));
        for (int i = 0; i < 50 && activity.findViewById(R.id.download_filename) == null; i++) {
            pass(100);
        }
        // On mobile data the user has it wait for Wi-Fi.
        ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(1).performClick();
        pass(1000);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification paused = shadowOf(manager).getNotification("download_notification", 1);
        assertEquals(activity.getString(R.string.download_notif_paused_title),
                paused.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(activity.getString(R.string.download_notif_paused_msg),
                paused.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(activity.getString(R.string.download_button), paused.actions[0].title.toString());
        paused.actions[0].actionIntent.send();
        Download download = AppServices.getDownloadManager().getDownloads().get(0);
        for (int i = 0; i < 100 && !download.isCompleted(); i++) {
            pass(100);
        }

        assertEquals(body.length, new File(download.request.getPath()).length());
        assertNull(shadowOf(manager).getNotification("download_notification", 1));
    }

    /**
     * With a failed and a finished download each in its notification, the user swipes the finished
     * one away: the failed one stays.
     */
    @Test
    @Config(shadows = ShadowDownloadingWebView.class)
    public void dismissingTheFinishedNotificationLeavesTheFailedOne() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/movie.mp4", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.createContext("/notes.zip", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, 3000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[3000]);
            }
        });
        server.start();
        DownloadsUndoBarTest.downloadedEarlier("movie.mp4", "video/mp4", 3000, 1000,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/movie.mp4");
        MiniActivity activity = startWithNetwork();
        Download movie = openDownloadsUntil(activity, Download.Status.FAILED);
        pass(1000);
        assertNotNull(notification(activity, R.id.failed_downloads_notification));
        activity.onBackPressed();
        pass(0);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/notes.zip")));
        pass(0);
        ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(0).performClick();
        Download download = AppServices.getDownloadManager().getDownloads().get(0);
        for (int i = 0; i < 100 && !download.isCompleted(); i++) {
            pass(100);
        }
        pass(1000);

        notification(activity, R.id.finished_downloads_notification).deleteIntent.send();
        pass(100);
        Notification failed = notification(activity, R.id.failed_downloads_notification);
        // Removed, so that this test's failed download is not retried in a later test.
        AppServices.getDownloadManager().remove(movie);

        assertNotNull(failed);
    }
}
