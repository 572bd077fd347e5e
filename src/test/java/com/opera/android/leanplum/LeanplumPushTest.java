package com.opera.android.leanplum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.firebase.PushDelivery;
import com.opera.mini.nativc.R;
import com.opera.mini.nativc.android.Browser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.IntentUtils;
import unnamed.LeanplumManager;
import unnamed.OnboardingProgressFragment;
import unnamed.PushChannel;

@RunWith(RobolectricTestRunner.class)
public class LeanplumPushTest {
    /** The third-party tools config as the proxy server pushes it: Leanplum on, at this server. */
    private static byte[] leanplumConfig(String host, String path) throws Exception {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(value);
        out.writeShort(0);
        out.writeUTF(host);
        out.writeUTF(path);
        ByteArrayOutputStream config = new ByteArrayOutputStream();
        out = new DataOutputStream(config);
        out.writeByte(1);
        out.writeByte('L');
        out.writeShort(value.size());
        out.write(value.toByteArray());
        return config.toByteArray();
    }

    /**
     * With Leanplum started, a Leanplum campaign's push is shown as a notification with its text;
     * a tap on it runs the campaign's "Open URL" action, which opens the URL in the app.
     */
    @Test
    public void aLeanplumPushIsShownAndItsTapOpensTheCampaignsUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String request = URLDecoder.decode(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            // Each request of the batch is answered under its id.
            StringBuilder answers = new StringBuilder();
            Matcher ids = Pattern.compile("\"reqId\":\"([^\"]+)\"").matcher(request);
            while (ids.find()) {
                answers.append(answers.length() == 0 ? "" : ",")
                        .append("{\"success\":true,\"reqId\":\"").append(ids.group(1)).append("\"}");
            }
            byte[] answer = ("{\"response\":[" + answers + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Browser launcher = Robolectric.buildActivity(Browser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            DynamicContentManager.newContent(PushChannel.THIRD_PARTY_TOOLS_CONFIG.channelId, 4,
                    leanplumConfig(base, "api"));
            for (int i = 0; i < 30 && !(launcher.fragmentStack.getCurrentFragment() instanceof OnboardingProgressFragment); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            launcher.findViewById(R.id.continue_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<MiniActivity> main =
                    Robolectric.buildActivity(MiniActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
            for (int i = 0; i < 100 && !LeanplumManager.getLeanplumInstance().started; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }

            Map<String, String> push = new HashMap<>();
            push.put("lp_message", "Try the new offline news");
            push.put("_lpm", "5001");
            // The campaign's channel, as Leanplum sends it with a push for Android 8 and later.
            push.put("lp_channel", "{\"id\":\"campaigns\",\"name\":\"Campaigns\",\"importance\":3}");
            push.put("_lpx", "{\"__name__\":\"Open URL\",\"URL\":\"" + base + "/offline-news\"}");
            PushDelivery.deliver("YOUR_GCM_SENDER_ID", push);

            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("Try the new offline news",
                    shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            shown.get(0).contentIntent.send();
            PushDelivery.settle(1);
            // The system hands the URL's view intent to the app's main activity.
            main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            PushDelivery.settle(1);
            TextView urlField = main.get().findViewById(R.id.url_field);
            assertEquals(base + "/offline-news", urlField.getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /** A tap on a Leanplum push that carries no action opens the app, marked as opened from a push. */
    @Test
    public void aTapOnALeanplumPushWithNoActionOpensTheApp() throws Exception {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> push = new HashMap<>();
        push.put("lp_message", "We missed you");
        push.put("_lpm", "5002");
        push.put("lp_channel", "{\"id\":\"campaigns\",\"name\":\"Campaigns\",\"importance\":3}");
        PushDelivery.deliver("YOUR_GCM_SENDER_ID", push);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        PushDelivery.settle(1);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiniActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(IntentUtils.IntentOrigin.PUSH_NOTIFICATION.value, opened.getStringExtra("extra_intent_origin_id"));
    }
}
