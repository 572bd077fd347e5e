package com.opera.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.utilities.ShortcutManagerHelper;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.BinaryOspManager;
import unnamed.FieldSetB;
import unnamed.ForegroundTracker;
import unnamed.LeanplumManager;
import unnamed.PushChannel;

@RunWith(RobolectricTestRunner.class)
public class UsageStatisticsTest {
    /** The mini settings as the server pushes them: reports are closed at maxBytes. */
    private static byte[] miniSettings(int maxBytes) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(512);
        out.writeByte(24);
        out.writeByte(3);
        out.writeInt(maxBytes);
        out.writeInt(100);
        out.writeShort(0);
        out.writeByte(24);
        out.writeByte(48);
        out.writeInt(1000);
        return bytes.toByteArray();
    }

    /** The static foreground tracker follows the application it was made for; the next test's app makes its own. */
    @After
    public void forgetForegroundTracker() {
        ForegroundTracker.instance = null;
    }

    private static void type(MiniActivity activity, String url) {
        EditText urlField = activity.findViewById(R.id.url_field);
        urlField.requestFocus();
        urlField.setText(url);
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The app's start makes the usage statistics tracking; a page the user types in the omnibar
     * is counted; once the report reaches the size the server set it is closed, and when the user
     * leaves the app the upload worker sends it to the statistics server.
     */
    @Test
    public void aTypedPageIsCountedAndTheReportIsUploadedWhenTheUserLeaves() throws Exception {
        List<byte[]> reports = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("osp.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
            ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(BinaryOspManager.instance.enabled);
            BinaryOSPTracking tracking = BinaryOSPTracking.instance;

            DynamicContentManager.newContent(PushChannel.MINI_SETTINGS.channelId, 1, miniSettings(1024));
            type(main.get(), "http://127.0.0.1:1/page");
            // A page opened in an OBML tab counts in click counter 72.
            assertEquals(1L, tracking.sender.getStats().getTrackingManager().getLong(72, 0L));

            // The user goes on browsing until the report is full and closed for upload.
            for (int i = 0; i < 30 && tracking.collector.listFiles().isEmpty(); i++) {
                type(main.get(), "http://127.0.0.1:1/page" + i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(tracking.collector.listFiles().isEmpty());

            main.pause().stop();
            for (int i = 0; i < 100 && reports.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
            System.clearProperty("osp.server");
        }
        assertFalse(reports.isEmpty());
        assertTrue(reports.get(0).length > 0);
    }

    /**
     * A report the user's browsing closed waits while the app is in front; the phone's charger
     * being connected sends it (the ping receiver starts the upload worker).
     */
    @Test
    public void aClosedReportIsSentWhenThePowerIsConnected() throws Exception {
        List<byte[]> reports = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("osp.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
            ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            BinaryOSPTracking tracking = BinaryOSPTracking.instance;
            DynamicContentManager.newContent(PushChannel.MINI_SETTINGS.channelId, 1, miniSettings(1024));
            for (int i = 0; i < 30 && tracking.collector.listFiles().isEmpty(); i++) {
                type(main.get(), "http://127.0.0.1:1/page" + i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(tracking.collector.listFiles().isEmpty());
            assertTrue(reports.isEmpty());

            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            for (int i = 0; i < 100 && reports.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
            System.clearProperty("osp.server");
        }
        assertFalse(reports.isEmpty());
    }

    /** A tap on the page's home-screen shortcut is counted as a launch from that icon. */
    @Test
    public void aShortcutLaunchIsRecordedAsItsSource() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        main.newIntent(ShortcutManagerHelper.createShortcutIntent(main.get(), "opr_shortcut", Uri.parse("http://127.0.0.1:1/page")));
        shadowOf(Looper.getMainLooper()).idle();
        List<?> foregrounds = BinaryOSPTracking.instance.sender.getStats().generalStats().getField(28);
        assertEquals("generic homescreen icon", ((AggroForeground) foregrounds.get(foregrounds.size() - 1)).getString(2));
    }

    /** A speed dial the user adds and then deletes leaves the favorites count where it was. */
    @Test
    public void aRemovedSpeedDialLowersTheFavoriteCount() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteManager favorites = FavoriteManager.getInstance();
        FieldSetB settings = BinaryOSPTracking.instance.sender.getStats().settingsStats();
        Long before = settings.getField(29);
        favorites.createFavorite("One", "http://127.0.0.1:1/one.html", null);
        shadowOf(Looper.getMainLooper()).idle();
        favorites.removeFavorite(favorites.findByUrl("http://127.0.0.1:1/one.html"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before == null ? 0L : before, (long) (Long) settings.getField(29));
    }
}
