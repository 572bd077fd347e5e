package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.firebase.PushDelivery;
import com.opera.android.browser.obml.Platform;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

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
        answers.put("/v1/news/settings", "{\"related_articles\":{},\"feedback_reason_v2\":{"
                + "\"not_interested\":{\"fallback\":[{\"id\":\"seen\",\"title\":\"Seen it already\"}]},"
                + "\"report\":{\"fallback\":[{\"id\":\"spam\",\"title\":\"Spam\"}]}}}");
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
        // The next page comes on the server's thread: drag on while waiting for it in real time.
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (find(list, "Markets calm") == null && System.nanoTime() < deadline) {
            drag(list, 250, 50);
            pause();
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
     * A tap on a news push about a topic (a news category) brings the start page up on that
     * category's news.
     */
    @Test
    public void aTopicPushOpensItsCategoryOnTheStartPage() throws Exception {
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        Map<String, String> push = new HashMap<>();
        push.put("extra", "{\"id\":\"h1\",\"title\":\"Sports today\",\"text\":\"The derby\",\"flags\":\"16\"}");
        push.put("uri", "opera://dashboard/?type=hot_topic&hot_topic_id=sports");
        PushDelivery.deliver("YOUR_NEWS_SENDER_ID", push);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PushDelivery.settle(1);

        assertNotNull(waitFor("Derby ends in a draw"));
        assertTrue(asked.contains("/v1/news/category/sports?exclude=summary&action=refresh"));
    }

    /**
     * The news server's local news group (a city's articles) shows in the feed as a section under
     * the location mark; a tap on its card opens the article.
     */
    @Test
    public void aCitysLocalNewsShowsInTheFeed() {
        String page = page("r1", null, "Rivers rise after storm");
        String group = page("g1", null, "Oslo opens its new bridge", "Oslo buses run late");
        answers.put("/v1/news/main?exclude=summary&action=refresh", page.replace("\"articles\":[",
                "\"articles\":[{\"type\":\"local_news\",\"title\":\"Oslo\",\"hot_topic_id\":\"oslo\","
                        + group.substring(group.indexOf("\"articles\"")) + ","));
        startApp();
        TextView card = waitFor("Oslo opens its new bridge");
        assertNotNull(card);
        assertNotNull(find((View) card.getParent().getParent().getParent(), "Oslo"));
        ((View) card.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base() + "source/g1-0", AppServices.getSortingProvider().getActiveTab().getUrl());
    }

    /**
     * The news server's other article groups (a hot topic, the trending news, the top news) each
     * show in the feed as a section under the group's title, with its articles.
     */
    @Test
    public void theServersArticleGroupsShowInTheFeed() {
        String[][] groups = {
                {"hot_topic", "Election night", "Polls close at nine", "Turnout is high"},
                {"trending", "Trending now", "Cats learn to swim", "Snow in May"},
                {"top_news_group", "Top stories", "Summit ends early", "Prices fall"}};
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < groups.length; i++) {
            String group = page("g" + i, null, groups[i][2], groups[i][3]);
            json.append(",{\"type\":\"").append(groups[i][0]).append("\",\"title\":\"").append(groups[i][1])
                    .append("\",\"hot_topic_id\":\"topic").append(i).append("\",")
                    .append(group.substring(group.indexOf("\"articles\"")));
        }
        String page = page("r1", null, "Rivers rise after storm");
        answers.put("/v1/news/main?exclude=summary&action=refresh",
                page.substring(0, page.length() - 2) + json + "]}");
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        View list = visibleList();
        for (String[] group : groups) {
            long deadline = System.nanoTime() + WAIT_NANOS;
            while (find(list, group[1]) == null && System.nanoTime() < deadline) {
                drag(list, 250, 150);
            }
            View section = (View) find(list, group[1]).getParent().getParent();
            assertNotNull(group[1], find(section, group[2]));
        }
    }

    /**
     * Scrolling down the news (personalized ads on, the server's settings allowing it) offers to
     * share the location; Allow turns location sharing on.
     */
    @Test
    public void scrollingTheNewsOffersToShareTheLocation() {
        LeanplumManager.getSettingsManager().setIntSetting("personalized_ads", 1);
        startApp();
        View list = visibleList();
        assertNotNull(waitFor("Rivers rise after storm"));
        // The mini settings channel's flags (big-endian short): 512 as by default, and 32768,
        // the location may be sent.
        DynamicContentManager.newContent(PushChannel.MINI_SETTINGS.channelId, 1, new byte[] {(byte) 0x82, 0x00});
        String allow = activity.getString(R.string.location_sharing_allow_button);
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (find(activity.getWindow().getDecorView(), allow) == null && System.nanoTime() < deadline) {
            drag(list, 250, 50);
            pause();
        }
        assertFalse(LeanplumManager.getSettingsManager().isAdsLocationSharing());
        find(activity.getWindow().getDecorView(), allow).performClick();
        assertTrue(LeanplumManager.getSettingsManager().isAdsLocationSharing());
        LeanplumManager.getSettingsManager().setIntSetting("ads_location_sharing", 0);
        // The network monitor made by an earlier start follows that start's connectivity.
        AppServices.downloadPolicy = null;
    }

    /**
     * Starts the main activity after the server's home page cards came (handed over by the proxy
     * library as it receives them): the news card shows the news on the top news page.
     */
    /**
     * With an ads config whose main feed has ad slots, the network's ad fills a slot of the start
     * page's news as its card; the feed's ads stop when a page takes the start page's place, and go
     * with the app.
     */
    @Test
    public void anAdFillsASlotOfTheMainFeed() throws Exception {
        answers.put("/v1/configs/generate", com.opera.android.ads.AdsConfigTest.CONFIG);
        System.setProperty("ads.config.server", base().substring(0, base().length() - 1));
        AppServices.telemetryEngine = null;
        LeanplumManager.getSettingsManager().setIntSetting("personalized_ads", 0);
        Map<String, String> ad = new HashMap<>();
        ad.put("headline", "Fresh coffee");
        ad.put("advertiser", "Beans Inc");
        ad.put("id", "ad-1");
        com.facebook.ads.NativeAd.fill("fb-main", ad);
        try {
            startApp();
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
            assertNotNull(waitFor("Rivers rise after storm"));
            // Once the network's ad is in the cache, scrolling brings a slot into view, which it fills.
            View list = visibleList();
            long deadline = System.nanoTime() + WAIT_NANOS;
            while (find(list, "Fresh coffee") == null && System.nanoTime() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (AppServices.telemetryEngine != null
                        && !((AdsManager3) AppServices.telemetryEngine).pendingAds.items.isEmpty()) {
                    drag(list, 250, 200);
                }
                pause();
            }
            TextView headline = find(list, "Fresh coffee");
            assertNotNull(headline);
            assertEquals(R.id.headline, headline.getId());
            assertTrue(asked.contains("/v1/configs/generate"));
            // The feed's ads are off once the start page gives way to a page that a link opens.
            FeedAdInserter inserter = null;
            for (Object listener : ((AdsManager3) AppServices.telemetryEngine).configManager.listeners) {
                if (listener instanceof FeedAdInserter && ((FeedAdInserter) listener).space == AdPlacement.MAIN_FEED
                        && ((FeedAdInserter) listener).adsActive) {
                    inserter = (FeedAdInserter) listener;
                }
            }
            assertNotNull(inserter);
            controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(base() + "page")));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(inserter.adsActive);
            // Closing the app lets its start page's feeds, and their ads, go.
            controller.pause().stop().destroy();
            controller = null;
            assertFalse(((AdsManager3) AppServices.telemetryEngine).configManager.listeners.contains(inserter));
        } finally {
            System.clearProperty("ads.config.server");
        }
    }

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

    /**
     * The news options' region row offers the locales that the pushed news sources list; a pick
     * becomes the news selection.
     */
    @Test
    public void theNewsOptionsRegionOffersThePushedSources() {
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        DynamicContentManager.newContent(PushChannel.NEWS_SOURCES.channelId, 1,
                "{\"news_feed\":[\"en:us\",\"fr:fr\"],\"discover\":[\"de:de\"]}".getBytes(StandardCharsets.UTF_8));
        ViewGroup toolbar = activity.findViewById(R.id.news_toolbar);
        toolbar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View region = activity.findViewById(R.id.discover_settings_language);
        assertNotNull(find(region, "United States - English"));
        region.performClick();
        ListView regions = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(3, regions.getAdapter().getCount());
        assertEquals("France - français", regions.getAdapter().getItem(1).toString());
        assertEquals("Deutschland - Deutsch", regions.getAdapter().getItem(2).toString());
        shadowOf(regions).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new FeedId("fr", "fr"), AppServices.getCategorySelections().value.category);
        assertNotNull(waitForIn(region, "France - français"));
    }

    /**
     * A card's thumbs-down offers its feedback: not interested in such stories, or a report. A
     * pick opens the reasons sheet after the first one closes; submitting it takes the card away.
     */
    @Test
    public void aCardsThumbsDownOffersItsFeedback() {
        startApp();
        TextView card = waitFor("Rivers rise after storm");
        ((View) card.getParent()).findViewById(R.id.neg_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sheet = activity.findViewById(R.id.popup_container);
        assertNotNull(find(sheet, activity.getString(R.string.comments_report_abuse)));
        ((View) find(sheet, activity.getString(R.string.news_not_interested)).getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNull(find(sheet, activity.getString(R.string.comments_report_abuse)));
        View submit = sheet.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());
        ((View) find(sheet, "Seen it already").getParent().getParent()).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(find(activity.getWindow().getDecorView(), "Rivers rise after storm"));
        assertNotNull(find(activity.getWindow().getDecorView(), "Local team wins cup"));
    }

    /**
     * Offline news (offered once the server's pushed settings allow it): the offline reading
     * page's news tab downloads the feed's articles with their reader pages; a downloaded article
     * opens from the stored page.
     */
    @Test
    public void offlineNewsDownloadsTheFeedToReadOffline() throws Exception {
        answers.put("/news/detail/nr1-0", "<html><body>Rivers rise, read offline</body></html>");
        answers.put("/news/detail/nr3-0", "<html><body>A draw</body></html>");
        // On Wi-Fi, where the download starts without asking.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        // The mini settings channel's flags (big-endian short): 512 as by default, and 4096, offline news.
        DynamicContentManager.newContent(PushChannel.MINI_SETTINGS.channelId, 1, new byte[] {0x12, 0x00});
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.menu_offline_pages).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.offline_reading_offline_news).performClick();

        View page = activity.findViewById(R.id.main_fragment_container);
        TextView article = waitForIn(page, "Rivers rise after storm");
        assertNotNull(article);
        assertNotNull(find(page, "Derby ends in a draw"));
        assertNull(find(page, "Local team wins cup"));
        ((View) article.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebPageFragment reader = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebPageFragment) {
                reader = (WebPageFragment) f;
            }
        }
        assertNotNull(reader);
        String url = shadowOf(findWebView(reader.getView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("content://com.opera.mini.nativc.offlinehtml/"));
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(android.net.Uri.parse(url))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Rivers rise, read offline"));
        }
    }

    static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How long, in real time, a test waits for the news server's answer to show. */
    static final long WAIT_NANOS = Duration.ofSeconds(20).toNanos();

    /**
     * Lets the main looper run, while the news server answers on its own thread, until the text
     * shows under root (or the wait runs out).
     */
    TextView waitForIn(View root, String text) {
        long deadline = System.nanoTime() + WAIT_NANOS;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView view = find(root, text);
            if (view != null) {
                return view;
            }
            pause();
        } while (System.nanoTime() < deadline);
        return null;
    }

    TextView waitFor(String text) {
        return waitForIn(activity.getWindow().getDecorView(), text);
    }

    /** A real pause (the looper's clock is virtual) for the threads that answer the app. */
    static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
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
