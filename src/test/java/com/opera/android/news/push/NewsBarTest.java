package com.opera.android.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.browser.obml.Platform;
import com.opera.android.settings.SwitchButton;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppServices;
import unnamed.LeanplumManager;
import unnamed.PrefCategory;

@RunWith(RobolectricTestRunner.class)
public class NewsBarTest {
    private HttpServer server;
    private final Map<String, String> answers = new HashMap<>();
    private ServiceController<NewsBarService> bar;

    /** The news server on loopback, through the news feed's host settings, as NewsFeedTest serves it. */
    @Before
    public void serveNews() throws Exception {
        AppServices.sortingProvider = null;
        AppServices.newsSession = null;
        AppServices.newsDataLoader = null;
        LeanplumManager.pushTracker = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String answer = answers.get(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        answers.put("/device_id", "{\"device_id\":\"device-1\"}");
        answers.put("/v1/news/categories", "{\"categories\":[]}");
        // The news server's settings offer the news bar (and no comments).
        answers.put("/v1/news/settings", "{\"related_articles\":{},\"enable_news_bar\":true}");
        answers.put("/v1/news/main?exclude=summary&action=refresh", "{\"request_id\":\"r1\",\"articles\":["
                + article(base, "a1", "Rivers rise after storm") + "," + article(base, "a2", "Trains run late") + "]}");
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit().putInt("hosts_origin", 3)
                .putString("hosts_news_feed", base).putString("hosts_article_detail", base)
                .putString("hosts_account", base).apply();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
    }

    private static String article(String base, String id, String title) {
        return "{\"type\":\"normal\",\"news_entry_id\":\"" + id + "\",\"news_id\":\"n" + id + "\",\"title\":\""
                + title + "\",\"category\":\"news\",\"original_url\":\"" + base + "source/" + id
                + "\",\"source_name\":\"Example Times\",\"thumbnail\":[\"" + base + id + ".jpg\"]}";
    }

    @After
    public void stopServing() {
        if (bar != null) {
            bar.destroy();
        }
        server.stop(0);
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit().putBoolean("notification_bar_enabled", false).apply();
    }

    /**
     * Switched on in the notification settings, the news bar shows the news feed's first headline
     * in the notification shade; its alarm brings the next one.
     */
    @Test
    public void theNewsBarShowsTheFeedsHeadlinesAndItsAlarmBringsTheNext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The start page's news card: the feed loads, and keeps its main page.
        Platform.setCardsContent(new byte[] {0, 1, 0, 1, 1, 0, 0, 0, 1, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0});
        ActivityController<MiniActivity> main = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        MiniActivity activity = main.get();
        for (int i = 0; i < 100 && find(activity, "Rivers rise after storm") == null; i++) {
            step();
        }

        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.settings_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.news_notification_bar).isShown());
        activity.findViewById(R.id.news_notification_bar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwitchButton enable = activity.findViewById(R.id.news_notification_bar_enable);
        enable.performClick();

        assertEquals("Rivers rise after storm", barTitle("Rivers rise after storm"));

        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        assertEquals("Trains run late", barTitle("Trains run late"));
    }

    /**
     * Hands each start the app asks of the system to the news bar's service, until its notification
     * shows the given headline or a while has passed; the headline it shows.
     */
    private String barTitle(String expected) throws Exception {
        String shown = null;
        for (int i = 0; i < 100 && !expected.equals(shown); i++) {
            step();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (bar == null) {
                    bar = Robolectric.buildService(NewsBarService.class, started).create();
                }
                bar.withIntent(started).startCommand(0, 1);
            }
            Notification notification = bar == null ? null
                    : shadowOf((Service) bar.get()).getLastForegroundNotification();
            shown = notification == null ? null : title(notification);
        }
        return shown;
    }

    /** Lets the app's threads work a little while the main looper runs. */
    private static void step() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String title(Notification notification) {
        return ((TextView) notification.contentView.apply(RuntimeEnvironment.getApplication(), null)
                .findViewById(com.leanplum.fcm.R.id.title)).getText().toString();
    }

    private static TextView find(MiniActivity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
