package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.browser.obml.Platform;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news feed of the start page, served by a news server on loopback through the news feed's
 * host settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    HttpServer server;
    /** The paths and queries the news server was asked for, in order. */
    final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /** What the server answers, by path and query (or path alone). */
    final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());
    ActivityController<MiniActivity> controller;
    MiniActivity activity;

    @Before
    public void startNewsServer() throws Exception {
        // The news session, its selection, the feed mode (with the last test's hosts) and the tabs
        // outlive a test.
        AppServices.sortingProvider = null;
        // The sync controller made at the application's start follows the tab host dropped above.
        EventBus.unregister(AppServices.getPushStore().tabListener);
        AppServices.inboxStore = null;
        AppServices.newsSession = null;
        AppServices.newsDataLoader = null;
        LeanplumManager.pushTracker = null;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String key = query == null ? path : path + "?" + query;
            asked.add(key);
            String answer = answers.containsKey(key) ? answers.get(key) : answers.get(path);
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        answers.put("/device_id", "{\"device_id\":\"device-1\"}");
        answers.put("/v1/news/categories",
                "{\"categories\":[{\"id\":\"sports\",\"name\":\"Sports\",\"subscribed\":true},"
                        + "{\"id\":\"tech\",\"name\":\"Technology\"}]}");
        answers.put("/v1/news/main?exclude=summary&action=refresh", page("r1", "m1",
                "Rivers rise after storm", "Local team wins cup", "Trains run late", "Museum reopens",
                "Rain all week", "New bridge planned"));
        answers.put("/v1/news/main?exclude=summary&action=load_more&more_id=m1", page("r2", null,
                "Markets calm"));
        answers.put("/v1/news/category/sports?exclude=summary&action=refresh", page("r3", null,
                "Derby ends in a draw"));
        String base = base();
        AppServices.getPreferences(PrefCategory.NEWSFEED).edit().putInt("hosts_origin", 3)
                .putString("hosts_news_feed", base).putString("hosts_article_detail", base)
                .putString("hosts_account", base).apply();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopNewsServer() {
        if (controller != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            controller.destroy();
        }
        server.stop(0);
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    /** A feed page of the news server: normal articles with a title, a source and a picture. */
    String page(String requestId, String moreId, String... titles) {
        StringBuilder json = new StringBuilder("{\"request_id\":\"" + requestId + "\"");
        if (moreId != null) {
            json.append(",\"more_id\":\"").append(moreId).append("\"");
        }
        json.append(",\"articles\":[");
        for (int i = 0; i < titles.length; i++) {
            String id = requestId + "-" + i;
            json.append(i == 0 ? "" : ",").append("{\"type\":\"normal\",\"news_entry_id\":\"").append(id)
                    .append("\",\"news_id\":\"n").append(id).append("\",\"title\":\"").append(titles[i])
                    .append("\",\"category\":\"news\",\"original_url\":\"").append(base()).append("source/").append(id)
                    .append(titles[i].startsWith("Rivers") ? "\",\"open_type\":\"transcoded" : "")
                    .append("\",\"source_name\":\"Example Times\",\"thumbnail\":[\"https://img.example/")
                    .append(id).append(".jpg\"]}");
        }
        return json.append("]}").toString();
    }

    /**
     * The start page shows the news server's subscribed categories above it and the main feed's first page
     * below the speed dial; scrolling to its end brings the next page, pulling it down refreshes
     * it, and a category shows that category's articles.
     */
    @Test
    public void theStartPageShowsTheFeedItsCategoriesMoreOnScrollAndRefreshOnPull() {
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        assertNotNull(find(activity.findViewById(R.id.news_toolbar), activity.getString(R.string.news_for_you)));
        assertNotNull(find(activity.findViewById(R.id.news_toolbar), "Sports"));
        assertNull(find(activity.findViewById(R.id.news_toolbar), "Technology"));

        View list = visibleList();
        for (int i = 0; i < 8 && find(list, "Markets calm") == null; i++) {
            drag(list, 250, 50);
        }
        assertNotNull(find(list, "Markets calm"));
        assertTrue(asked.contains("/v1/news/main?exclude=summary&action=load_more&more_id=m1"));

        answers.put("/v1/news/main?exclude=summary&action=refresh", page("r4", null, "Bridge opens today"));
        list.scrollBy(0, -100000);
        drag((View) list.getParent(), 100, 265);
        assertNotNull(waitFor("Bridge opens today"));

        ((View) find(activity.findViewById(R.id.news_toolbar), "Sports").getParent()).performClick();
        assertNotNull(waitFor("Derby ends in a draw"));
        assertTrue(asked.contains("/v1/news/category/sports?exclude=summary&action=refresh"));
    }

    /**
     * Starts the main activity after the server's home page cards came (handed over by the proxy
     * library as it receives them): the news card shows the news on the top news page.
     */
    void startApp() {
        // One card: id 1, the news type, version 1, four bytes of data (two empty blocks, an empty
        // string) and its mode, ONLY_TOP_NEWS.
        Platform.setCardsContent(new byte[] {0, 1, 0, 1, 1, 0, 0, 0, 1, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0});
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        activity = controller.get();
    }

    /**
     * A tap on a card opens its article: here the news server's reader (transcoded) page, which the
     * article asks for.
     */
    @Test
    public void aTapOnACardOpensItsArticle() {
        startApp();
        TextView card = waitFor("Rivers rise after storm");
        ((View) card.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();
        assertEquals(base() + "news/detail/nr1-0?features="
                + AppServices.getSessionRegistry().getFeedManager().prefs.getCategoriesFeatures(), tab.getUrl());

    }

    /**
     * The news toolbar's settings button opens the news options: ticking a category there puts it
     * on the start page.
     */
    @Test
    public void theNewsOptionsPickTheCategoriesShown() {
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        ViewGroup toolbar = activity.findViewById(R.id.news_toolbar);
        toolbar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View options = activity.findViewById(R.id.news_categories_select_view);
        assertNotNull(find(options, "SPORTS"));
        find(options, "TECHNOLOGY").performClick();
        View page = options;
        while (page.getId() != R.id.dialog_window_root || page.findViewById(R.id.actionbar_title) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.actionbar_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(waitForIn(toolbar, "Technology"));
    }

    /** A card's thumbs-down offers its feedback: not interested in such stories, or a report. */
    @Test
    public void aCardsThumbsDownOffersItsFeedback() {
        startApp();
        TextView card = waitFor("Rivers rise after storm");
        ((View) card.getParent()).findViewById(R.id.neg_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sheet = activity.findViewById(R.id.popup_container);
        assertNotNull(find(sheet, activity.getString(R.string.news_not_interested)));
        assertNotNull(find(sheet, activity.getString(R.string.comments_report_abuse)));
    }

    TextView waitForIn(View root, String text) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView view = find(root, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Lets the main looper run, while the news server answers on its own thread, until the text shows. */
    TextView waitFor(String text) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView view = find(activity.getWindow().getDecorView(), text);
            if (view != null) {
                return view;
            }
            SystemClock.sleep(10);
        }
        return null;
    }

    static TextView find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the start page's page that is shown. */
    View visibleList() {
        View pager = activity.findViewById(R.id.start_page_view_pager);
        return findShownList(pager);
    }

    static View findShownList(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == R.id.start_page_recycler_view) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger put down at fromY on the view and moved to toY, then lifted. */
    void drag(View view, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, fromY + (toY - fromY) * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
