package com.opera.android.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.media.MediaBrowserServiceCompat;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.mediaplayer.audio.AudioPlayerService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import unnamed.BrowserTab;
import unnamed.ContentTab;
import unnamed.PlayerFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import com.opera.android.MiniActivity;
import com.opera.android.StartApp;
import com.opera.android.downloads.media.MediaDownloadsFragment;
import com.opera.android.bar.badge.OmniBadgeButton;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.browser.webview.ShadowDownloadingWebView;
import com.opera.android.settings.SettingsManager;
import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.Download;
import unnamed.EventBus;
import unnamed.LeanplumManager;
import unnamed.MediaPlaybackController;
import unnamed.MediaPlaybackManager;
import unnamed.MiniSettingsConfig;
import unnamed.PushChannel;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDownloadingWebView.class)
public class DownloadFromPageTest {
    private ActivityController<MiniActivity> controller;
    private HttpServer server;

    @Before
    public void serveAFile() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/get", exchange -> {
            byte[] body = new byte[3000];
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.zip\"");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void closeApp() {
        server.stop(0);
        EventBus.unregister(controller.get().busHandler);
        EventBus.unregister(controller.get().eventHandler);
        // The next test's pages open in its own browser page.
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
        AppServices.downloadManager = null;
        // The player's connection follows this test's player service.
        MediaPlaybackManager.instance = null;
        DownloadService.isRunning = false;
        // The settings manager is a static that outlives this test's application.
        LeanplumManager.settingsManager = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The platform reports the default mobile network, checked to reach the internet, to its
     * callbacks, as a device does once it is connected.
     */
    static void reportNetwork(Context context) {
        reportNetwork(context, NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /** The same, for a network of the given transport (Wi-Fi or mobile). */
    static void reportNetwork(Context context, int transport) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), capabilities);
        }
        idle();
    }

    @Test
    public void aFileFromAPageIsRenamedInTheSheetAndLandsInTheDownloadsFolder() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);

        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/get")));
        idle();

        TextView name = activity.findViewById(R.id.download_filename);
        assertTrue(name.isShown());
        assertEquals("report.zip", name.getText().toString());
        activity.findViewById(R.id.menu).performClick();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.string.context_menu_rename).performClick();
        idle();
        EditText edit = activity.findViewById(R.id.filename_edit_text);
        edit.setText("q3-report.zip");
        activity.findViewById(R.id.rename_done_button).performClick();
        assertEquals("q3-report.zip", name.getText().toString());
        ViewGroup options = activity.findViewById(R.id.options_layout);
        View download = options.getChildAt(0);
        assertEquals(activity.getString(R.string.download_button),
                ((TextView) download.findViewById(R.id.title)).getText().toString());
        download.performClick();
        System.gc(); // the flying icon must outlive a collection, or it stays on screen
        idle();

        Download item = AppServices.getDownloadManager().getDownloads().get(0);
        for (int i = 0; i < 100 && !item.isCompleted(); i++) {
            Thread.sleep(20);
            idle();
        }
        File file = new File(LeanplumManager.getSettingsManager().getDefaultDownloadsPath(), "q3-report.zip");
        assertTrue(item.isCompleted());
        assertEquals(file.getPath(), item.request.getPath());
        assertEquals(3000, file.length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.download_filename));
        assertNothingDrawnOverThePage(activity);
        // The download's icon is gone from the window once the download is done.
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getOverlay(), "isEmpty"));
        // Toasts, held while the icon flew, show again.
        assertTrue(activity.toaster.enabled);
    }

    @Test
    public void aFileServedWithoutANameIsFetchedOnceTheUserConfirmsIt() throws Exception {
        byte[] body = new byte[300000];
        new java.util.Random(40).nextBytes(body);
        serve("/data.bin", "application/octet-stream", body);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/data.bin")));
        idle();
        // The sheet shows once the server has told the file's name; nothing is fetched before
        // the user confirms.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.download_filename).isShown(); i++) {
            Thread.sleep(20);
            idle();
        }
        Thread.sleep(200);
        idle();
        File file = new File(LeanplumManager.getSettingsManager().getDefaultDownloadsPath(), "data.bin");
        assertEquals(0, file.length());

        ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(0).performClick();
        idle();
        Download item = AppServices.getDownloadManager().getDownloads().get(0);
        for (int i = 0; i < 100 && !item.isCompleted(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertArrayEquals(body, java.nio.file.Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileTheServerSendsDeflatedIsSavedInflated() throws Exception {
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) ('a' + i % 26);
        java.io.ByteArrayOutputStream deflated = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(deflated)) {
            out.write(body);
        }
        // The server compresses the file on the way (Content-Encoding: deflate).
        server.createContext("/notes.txt", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"notes.txt\"");
            exchange.getResponseHeaders().add("Content-Encoding", "deflate");
            exchange.sendResponseHeaders(200, deflated.size());
            try (OutputStream out = exchange.getResponseBody()) {
                deflated.writeTo(out);
            }
        });
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/notes.txt")));
        idle();
        for (int i = 0; i < 100 && !activity.findViewById(R.id.download_filename).isShown(); i++) {
            Thread.sleep(20);
            idle();
        }

        ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(0).performClick();
        idle();
        Download item = AppServices.getDownloadManager().getDownloads().get(0);
        for (int i = 0; i < 100 && !item.isCompleted(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(item.isCompleted());
        assertArrayEquals(body, java.nio.file.Files.readAllBytes(new File(item.request.getPath()).toPath()));
    }

    @Test
    public void aFileConfirmedWhileTheDownloadsPageIsOpenIsListedOnce() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        // The user opens the Downloads page before the page hands the file over.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/get")));
        activity.findViewById(R.id.opera_menu_button).performClick();
        activity.findViewById(R.id.menu_downloads).performClick();
        idle();
        ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = activity.findViewById(R.id.downloads_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.label_filename);
            if (row != null) rows.add(row.getText().toString());
        }
        assertEquals(Arrays.asList("report.zip"), rows);
    }

    @Test
    public void aLinkToAMissingFileEndsInAnErrorToast() throws Exception {
        server.createContext("/missing.bin", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.bin")));
        // The sheet waits two seconds for the file's name, then gives up on the failed download.
        for (int i = 0; i < 100 && activity.toaster.currentToast == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(activity.getString(R.string.download_error_toast, activity.getString(R.string.download_error_invalid_link)),
                activity.toaster.currentToast.message.toString());
        assertNull(activity.findViewById(R.id.download_filename));
        assertTrue(AppServices.getDownloadManager().getDownloads().isEmpty());
    }

    @Test
    public void aFileThatDoesNotFitInTheDownloadsFolderIsReportedInTheSheet() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        // The device has no room left for the 3000-byte file (and no storage settings app).
        ShadowStatFs.registerStats(LeanplumManager.getSettingsManager().getDefaultDownloadsPath(), 1000, 4, 4);

        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/get")));
        idle();

        View download = ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(0);
        assertEquals(activity.getString(R.string.not_enough_space_error),
                ((TextView) download.findViewById(R.id.description)).getText().toString());
        assertFalse(download.isEnabled());
    }

    @Test
    public void changeLocationInTheSheetPicksTheFolderInTheSystemPicker() throws Exception {
        // A device has the Settings app, whose storage page the sheet's location section offers.
        StartApp.device();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The loaded page offers reader mode; before the user answers, an app opens a file's address.
        assertTrue(activity.findViewById(R.id.srm_yes).isShown());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page + "get")));
        idle();

        activity.findViewById(R.id.menu).performClick();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.string.context_menu_change_location).performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(folder));
        idle();

        DownloadConfirmationSheet sheet = (DownloadConfirmationSheet) activity.findViewById(R.id.dialog_section).getParent();
        assertEquals("primary:Music", DocumentsContract.getTreeDocumentId(sheet.model.getLocation().getUri()));

        // The Back key closes the sheet as its Cancel does: the download is dropped. The prompt
        // under it stays, and a second Back closes it.
        for (int i = 0; i < 2; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(activity.findViewById(R.id.download_filename));
            assertTrue(AppServices.getDownloadManager().getDownloads().isEmpty());
            assertEquals(i == 0, activity.findViewById(R.id.srm_yes) != null);
        }
        assertNothingDrawnOverThePage(activity);
    }

    @Test
    public void withConfirmationTurnedOffInTheSettingsAFileFromAPageIsSavedWithoutAsking() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.opera_menu_button).performClick();
        idle();
        activity.findViewById(R.id.menu_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.settings_downloads).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwitchButton confirm = activity.findViewById(R.id.downloads_confirm_all);
        assertTrue(confirm.isChecked());
        confirm.performClick();
        idle();
        assertEquals(0, LeanplumManager.getSettingsManager().getIntSetting("downloads_confirm_all"));
        activity.onBackPressed();
        activity.onBackPressed();
        idle();

        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/get")));
        idle();
        // The sheet saved without showing itself.
        assertNull(activity.findViewById(R.id.download_filename));
        Download item = AppServices.getDownloadManager().getDownloads().get(0);
        for (int i = 0; i < 100 && !item.isCompleted(); i++) {
            Thread.sleep(20);
            idle();
        }

        assertEquals(3000, new File(LeanplumManager.getSettingsManager().getDefaultDownloadsPath(), "report.zip").length());
    }

    @Test
    public void withoutStoragePermissionTheSheetAsksTheSystemAndSavesOnceTheUserAllows() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/get")));
        idle();

        ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(0).performClick();
        idle();
        // The system asks the user; the user allows.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        Download item = AppServices.getDownloadManager().getDownloads().get(0);
        assertFalse(item.isInProgress() || item.isCompleted());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        for (int i = 0; i < 100 && !item.isCompleted(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3000, new File(LeanplumManager.getSettingsManager().getDefaultDownloadsPath(), "report.zip").length());
    }

    @Test
    public void aSongLinkTappedInAPageIsPlayedFromTheSheetByTheAppsPlayer() throws Exception {
        server.createContext("/song.mp3", exchange -> {
            byte[] body = new byte[3000];
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The system binds the player service for the app, and the phone's player plays any file.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        idle();

        // The user taps the page's link to a song; the sheet offers to play it.
        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();
        WebviewBrowserView view = (WebviewBrowserView) ((ContentTab) tab).getContent();
        assertTrue(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, page + "song.mp3"));
        idle();
        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.download_filename)).getText().toString());
        ViewGroup options = activity.findViewById(R.id.options_layout);
        View play = options.getChildAt(0);
        assertEquals(activity.getString(R.string.play_now), ((TextView) play.findViewById(R.id.title)).getText().toString());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MediaControllerCompat session = service.get().mediaSession.getController();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertEquals("song.mp3", session.getMetadata().getDescription().getTitle().toString());
    }

    @Test
    public void aVideoLinkTappedInAPagePlaysFullscreenInTheAppsPlayer() throws Exception {
        server.createContext("/clip.mp4", exchange -> {
            byte[] body = new byte[3000];
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        idle();

        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();
        WebviewBrowserView view = (WebviewBrowserView) ((ContentTab) tab).getContent();
        assertTrue(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, page + "clip.mp4"));
        idle();
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.download_filename)).getText().toString());
        View play = ((ViewGroup) activity.findViewById(R.id.options_layout)).getChildAt(0);
        assertEquals(activity.getString(R.string.play_now), ((TextView) play.findViewById(R.id.title)).getText().toString());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The app's player page plays it over the browser.
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(player.playback.player.mediaPlayer.isPlaying());
    }

    @Test
    public void aVideoInAPageIsListedFromTheOmnibarBadgeDownloadedAndPlayedInTheAppsPlayer() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        serve("/clip.mp4", "video/mp4", new byte[3000]);
        serve("/watch", "text/html",
                "<html><head><title>Clips</title></head><body><video src=\"clip.mp4\"></video></body></html>".getBytes());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        idle();
        MiniActivity activity = controller.get();
        reportNetwork(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        // The proxy's settings let pages opened directly offer their media (flag 1).
        MiniSettingsConfig.getInstance().awaitLoaded();
        idle();
        DynamicContentManager.newContent(PushChannel.MINI_SETTINGS.channelId, 1, new byte[] {0x02, 0x01});
        idle();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "watch")));
        idle();
        WebviewBrowserView view = (WebviewBrowserView) ((ContentTab) AppServices.getSortingProvider().getActiveTab()).getContent();

        // The loaded page got media_handler.js; Robolectric's WebView runs no script, so the test
        // makes the call the script makes for the page's video.
        assertTrue(shadowOf(view.webView).getLastEvaluatedJavascript().contains("MediaPlaybackHandler.onMediaElementFound"));
        MediaPlaybackController.MediaPlaybackJsInterface handler = (MediaPlaybackController.MediaPlaybackJsInterface)
                shadowOf(view.webView).getJavascriptInterface("MediaPlaybackHandler");
        handler.onMediaElementFound(new String[] {base + "clip.mp4"}, "Clips", "video", base + "watch");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        OmniBadgeButton badge = activity.findViewById(R.id.page_badge_button);
        assertEquals(OmniBadgeButton.BadgeState.MediaLinks, badge.badgeState);
        // The user turns down the reader mode the loaded page offers, then taps the badge.
        activity.findViewById(R.id.srm_no).performClick();
        idle();
        badge.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The page's media list: its one row is the video; the row's button downloads it.
        MediaDownloadsFragment media = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediaDownloadsFragment) {
                media = (MediaDownloadsFragment) fragment;
            }
        }
        RecyclerView list = media.recyclerView;
        View row = list.getChildAt(0);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.two_lines)).getText().toString());
        row.findViewById(R.id.download_control_button).performClick();
        idle();
        // On a mobile network the app asks first; the user downloads now.
        AlertDialogBuilder ask = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.opera_dialog_button_positive).performClick();
        idle();
        Download item = AppServices.getDownloadManager().getDownloads().get(0);
        for (int i = 0; i < 100 && !item.isCompleted(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3000, new File(LeanplumManager.getSettingsManager().getDefaultDownloadsPath(), "clip.mp4").length());

        // The downloaded video's row plays it on the app's player page.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(player.playback.player.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(item.request.getUri().toString()),
                shadowOf(player.playback.player.mediaPlayer).getDataSource());
    }

    /** The closed sheet is no longer drawn: the popup layer over the page draws nothing. */
    private static void assertNothingDrawnOverThePage(MiniActivity activity) {
        View layer = activity.findViewById(R.id.popup_container);
        Bitmap drawn = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(drawn));
        assertTrue(drawn.sameAs(Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void serve(String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
