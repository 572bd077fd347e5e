package com.opera.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.firebase.PushDelivery;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppServices;
import unnamed.LeanplumManager;

/**
 * Its own class (a fresh JVM): the push token comes through Firebase, which keeps the first
 * started app's context in statics, so the test must start the app first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FacebookAutoRegisterTest {
    @After
    public void forgetServer() {
        System.clearProperty(FacebookNotifications.SERVER_SETTING);
    }

    /**
     * Signed in on a Facebook page in Extreme savings (the proxy's cookies carry the user), the app
     * offers Facebook notifications in a sheet at the bottom; OK with the home-screen box checked
     * pins the Facebook shortcut and closes the sheet, and the push token is registered with
     * Facebook's server.
     */
    @Test
    public void signedInOnFacebookTheSheetOffersNotificationsAndRegistersThem() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(path);
            // The push paths' answers lead with Facebook's guard.
            byte[] body = ((path.startsWith("/push/") ? "for (;;);" : "") + "{\"success\":true}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(FacebookNotifications.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            PushDelivery.installPlayServices();
            RuntimeEnvironment.getApplication();
            PushDelivery.bindMessagingService();
            LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
            MiniActivity activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
            FirebaseManager firebase = AppServices.getFirebaseManager();
            for (int round = 0; round < 60 && firebase.getLastToken(FirebaseManager.ServiceType.FACEBOOK) == null; round++) {
                PushDelivery.settle(1);
                PushDelivery.answerTokenRequests("token-");
            }
            LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.OBML);
            LeanplumManager.getSettingsManager().setReaderMode(SettingsManager.ReaderMode.DISABLED);
            EditText urlField = activity.findViewById(R.id.url_field);
            urlField.requestFocus();
            urlField.setText("https://m.facebook.com/");
            urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            shadowOf(Looper.getMainLooper()).idle();

            // The proxy pushes the Facebook cookies: the signed-in user's c_user.
            ByteArrayOutputStream cookie = new ByteArrayOutputStream();
            DataOutputStream fields = new DataOutputStream(cookie);
            fields.writeUTF("c_user");
            fields.writeUTF("100001");
            fields.writeUTF("/");
            fields.writeInt(0);
            fields.writeBoolean(true);
            ByteArrayOutputStream cookies = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(cookies);
            out.writeShort(1);
            out.writeShort(cookie.size());
            cookie.writeTo(out);
            DynamicContentManager.newContent(FacebookNotifications.COOKIE_CATEGORY.channelId, 1, cookies.toByteArray());
            shadowOf(Looper.getMainLooper()).idle();

            // The sheet stands at the bottom of the popup layer.
            View ok = activity.findViewById(R.id.fb_ok_button);
            View sheet = (View) ok.getParent().getParent();
            assertEquals(((View) sheet.getParent()).getHeight(), sheet.getBottom());
            activity.findViewById(R.id.fb_add_to_homescreen).performClick();
            ok.performClick();
            PushDelivery.settle(1);
            for (int i = 0; i < 50 && !received.contains("/push/register"); i++) {
                PushDelivery.settle(1);
            }

            assertEquals("fb_shortcut", activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
            assertFalse(sheet.isShown());
            assertEquals(List.of("/v3.0/YOUR_FB_APP_ID/nonuserpushtokens", "/push/register"), received);
        } finally {
            server.stop(0);
        }
    }
}
