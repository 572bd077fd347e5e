package com.opera.android.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.mini.nativc.R;
import com.opera.mini.nativc.android.Browser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.LeanplumManager;
import unnamed.OnboardingProgressFragment;
import unnamed.PushChannel;
import unnamed.SessionTracker;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyToolsTest {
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
     * A user whose third-party tools config turns Leanplum on accepts the terms: Leanplum starts at
     * the config's server, and the user's attributes follow, with the event of the Opera News app
     * installed since the attributes were last told.
     */
    @Test
    public void acceptingTheTermsStartsLeanplumAtTheConfiguredServerWithTheUsersAttributes() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String request = URLDecoder.decode((query == null ? "" : query) + "&"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            received.add(request);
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
        // An earlier run told Leanplum the user had no Opera News app; the user has installed it since.
        RuntimeEnvironment.getApplication().getSharedPreferences("leanplum_user_attributes", 0).edit()
                .putString("lpAttr.News", "no").commit();
        PackageInfo news = new PackageInfo();
        news.packageName = "com.opera.app.news";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(news);
        try {
            Browser launcher = Robolectric.buildActivity(Browser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            DynamicContentManager.newContent(PushChannel.THIRD_PARTY_TOOLS_CONFIG.channelId, 4,
                    leanplumConfig("http://127.0.0.1:" + server.getAddress().getPort(), "api"));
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
            // The user leaves the app: Leanplum sends what it has gathered.
            main.pause().stop();
            for (int i = 0; i < 100 && !String.join("\n", received).contains("setUserAttributes"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        String requests = String.join("\n", received);
        assertTrue(requests.contains("\"action\":\"start\""));
        assertTrue(requests.contains("appId=" + LeanplumManager.APP_ID));
        assertTrue(requests.contains("\"action\":\"setUserAttributes\""));
        assertTrue(requests.contains("Branding\\\":\\\"vendor"));
        assertTrue(requests.contains("\"action\":\"track\""));
        assertTrue(requests.contains("\"event\":\"Installed News\""));
        // The store's install referrer was asked for (no store answers here).
        assertTrue(SessionTracker.hasFlag(32));
    }
}
