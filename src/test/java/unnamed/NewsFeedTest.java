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

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.MiniActivity;
import com.opera.android.bream.DynamicContentManager;
import com.opera.android.firebase.PushDelivery;
import com.opera.mini.nativc.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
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
        // The HTTP client outlives a test, whose end drops the main thread's messages: a request
        // whose answer was still to be handed over holds its slot for good.
        if (AppServices.networkStore != null) {
            ((Dispatcher) AppServices.networkStore).activeRequests.clear();
        }
        LeanplumManager.pushTracker = null;
        // The network monitor of an earlier test's application listens to that one's connectivity.
        AppServices.downloadPolicy = null;
        // The offline news settings, the downloaded news and their manager outlive a test.
        AppServices.offlineReadingSettings = null;
        AppServices.offlineNewsDatabase = null;
        AppServices.newsFeedManager = null;
        // An image download that an earlier test's end cut off still counts as running, and its
        // image as pending (which holds the main activity's start back).
        CachingImageLoader.activeLoads = 0;
        CachingImageLoader.pending.clear();
        // The mini settings that an earlier test pushed (offline news on) outlive it too: an empty
        // payload sets them back to their default.
        DynamicContentManager.newContent(PushChannel.MINI_SETTINGS.channelId, 1, new byte[0]);
        current = this;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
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

    /**
     * The recommendation (Discover) server, also the ad tracking server: their addresses are read
     * once, at their first use, so it serves the whole class, answering as the current test's news
     * server does.
     */
    static HttpServer recsysServer;
    static NewsFeedTest current;

    @BeforeClass
    public static void startRecsysServer() throws Exception {
        recsysServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recsysServer.createContext("/", exchange -> current.answer(exchange));
        recsysServer.start();
        System.setProperty(ErrorReporter.RECSYS_SERVER_SETTING, "http://127.0.0.1:" + recsysServer.getAddress().getPort());
        System.setProperty(AdDotTracker.SERVER_SETTING, "http://127.0.0.1:" + recsysServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopRecsysServer() {
        recsysServer.stop(0);
    }

    void answer(HttpExchange exchange) throws java.io.IOException {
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
        // The main thread's frame clocks (its Choreographer's last frame, the animation clock)
        // outlive the test, while the clock goes back to its start at the next one: left ahead,
        // they would hold the next test's frames and scrolls back until the clock passed them.
        org.robolectric.util.ReflectionHelpers.setField(android.view.Choreographer.getInstance(),
                "mLastFrameTimeNanos", Long.MIN_VALUE);
        org.robolectric.util.ReflectionHelpers.<ThreadLocal<?>>getStaticField(
                android.view.animation.AnimationUtils.class, "sAnimationState").remove();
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
                    .append("\",\"source_name\":\"Example Times\",\"thumbnail\":[\"").append(base()).append("img/")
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
     * A tapped category tab is selected and still reads its name: the underline that marks it,
     * drawn at the tab's foot, stays below the name.
     */
    @Test
    public void theSelectedCategoryTabShowsItsName() {
        startApp();
        TextView sports = waitForIn(activity.findViewById(R.id.news_toolbar), "Sports");
        View tab = (View) sports.getParent();
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sports.isSelected());
        int underline = ((com.opera.android.custom_views.FadingRecyclerView) tab.getParent()).underlineHeight;
        assertTrue(tab.getHeight() - underline >= sports.getBottom());
    }

    /** A card of the first page shows its picture, which it asks the news server for. */
    @Test
    public void aCardOfTheFirstPageShowsItsPicture() {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.createContext("/img/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
            exchange.close();
        });
        startApp();
        TextView card = waitFor("Rivers rise after storm");
        android.widget.ImageView image = ((View) card.getParent()).findViewById(R.id.recommendation_image);
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (image.getDrawable() == null && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pause();
        }
        assertTrue(asked.toString(), asked.contains("/img/r1-0.jpg"));
        assertNotNull(image.getDrawable());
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
     * The city the news server located the user in (its category list's city list and located
     * city) is offered once its logo came; taking it puts the city's news, under its city card, on
     * the start page; the card's Change button picks the cities whose news is shown.
     */
    @Test
    public void theLocatedCityIsOfferedAndTheCityCardPicksCities() throws Exception {
        android.graphics.Bitmap logo = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        logo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        server.createContext("/logo/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
            exchange.close();
        });
        answers.put("/v1/news/categories", "{\"categories\":[{\"id\":\"sports\",\"name\":\"Sports\",\"subscribed\":true}],"
                + "\"city_list\":[" + city("city_oslo", "Oslo") + "," + city("city_bergen", "Bergen") + "],"
                + "\"cur_city_id\":\"city_oslo\"}");
        answers.put("/v1/news/category/city_oslo?exclude=summary&action=refresh", page("r5", null, "Oslo opens its new bridge"));
        answers.put("/v1/news/category/city_bergen?exclude=summary&action=refresh", page("r6", null, "Rain in Bergen again"));
        startApp();
        // The network comes up, and with it the image downloads (the city's logo).
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        assertNotNull(waitFor("Rivers rise after storm"));
        CitySwitchDialog offer = waitForFragment(CitySwitchDialog.class);
        assertNotNull(find(offer.getView(), activity.getString(R.string.city_news_named, "Oslo")));
        offer.getView().findViewById(R.id.ok_button).performClick();
        View cityNews = waitFor("Oslo opens its new bridge");
        assertNotNull(cityNews);
        assertTrue(askedFor("/v1/news/category/city_oslo?"));

        // The city's page: its city card on top.
        while (cityNews.getId() != R.id.start_page_recycler_view) {
            cityNews = (View) cityNews.getParent();
        }
        View card = find(cityNews, "Oslo");
        assertNotNull(card);
        find((View) card.getParent(), activity.getString(R.string.city_news_change)).performClick();
        com.opera.android.news.newsfeed.LocalNewsSubscriptionFragment picker =
                waitForFragment(com.opera.android.news.newsfeed.LocalNewsSubscriptionFragment.class);
        assertTrue(((android.widget.Checkable) find(picker.getView(), "Oslo")).isChecked());
        find(picker.getView(), "Bergen").performClick();
        // A collection meanwhile leaves the category pager following the saved categories.
        System.gc();
        picker.getView().findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(waitForIn(activity.findViewById(R.id.news_toolbar), "Bergen"));
    }

    String city(String id, String name) {
        return "{\"id\":\"" + id + "\",\"index_name\":\"" + name.charAt(0) + "\",\"display_name\":\"" + name + "\",\"logo_url\":\"" + base() + "logo/" + id + ".png\"}";
    }

    /** Lets the looper run, the servers answering meanwhile, until a fragment of the type has its view. */
    <T extends androidx.fragment.app.Fragment> T waitForFragment(Class<T> type) {
        long deadline = System.nanoTime() + WAIT_NANOS;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return type.cast(f);
                }
            }
            pause();
        } while (System.nanoTime() < deadline);
        return null;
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
    }

    /**
     * Starts the main activity after the server's home page cards came (handed over by the proxy
     * library as it receives them): the news card shows the news on the top news page.
     */
    /**
     * With an ads config whose main feed has ad slots, the network's ad fills a slot of the start
     * page's news as its card.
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
                        && !((FullAdsManager) AppServices.telemetryEngine).pendingAds.items.isEmpty()) {
                    drag(list, 250, 200);
                }
                pause();
            }
            TextView headline = find(list, "Fresh coffee");
            assertNotNull(headline);
            assertEquals(R.id.headline, headline.getId());
            assertTrue(asked.contains("/v1/configs/generate"));
        } finally {
            System.clearProperty("ads.config.server");
        }
    }

    /**
     * Only the shown page's feed has its ads on: not the news pager's next page, nor the top page
     * that the news mode's own replaced; leaving the start page for a page that a link opens turns
     * them off.
     */
    @Test
    public void theFeedsAdsAreOnOnlyWhileItsPageShows() {
        answers.put("/v1/configs/generate", com.opera.android.ads.AdsConfigTest.CONFIG);
        System.setProperty("ads.config.server", base().substring(0, base().length() - 1));
        AppServices.telemetryEngine = null;
        try {
            startApp();
            assertNotNull(waitFor("Rivers rise after storm"));
            List<FeedAdInserter> on = feedsWithAdsOn();
            assertEquals(1, on.size());
            assertEquals(AdPlacement.MAIN_FEED, on.get(0).space);
            controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(base() + "page")));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(feedsWithAdsOn().isEmpty());
        } finally {
            System.clearProperty("ads.config.server");
        }
    }

    /** The feeds (their ad inserters) whose ads are on. */
    static List<FeedAdInserter> feedsWithAdsOn() {
        List<FeedAdInserter> on = new ArrayList<>();
        for (Object listener : ((FullAdsManager) AppServices.telemetryEngine).configManager.listeners) {
            if (listener instanceof FeedAdInserter && ((FeedAdInserter) listener).adsActive) {
                on.add((FeedAdInserter) listener);
            }
        }
        return on;
    }

    /** A video card of the news server: its page, thumbnail and the stream served on loopback. */
    String video(String id, String title) {
        return "{\"type\":\"video\",\"news_entry_id\":\"" + id + "\",\"news_id\":\"n" + id
                + "\",\"title\":\"" + title + "\",\"category\":\"news\",\"original_url\":\"" + base()
                + "video/" + id + "\",\"source_name\":\"Example TV\",\"thumbnail\":[\"https://img.example/"
                + id + ".jpg\"],\"video_info\":{\"url\":\"" + base() + "stream/" + id
                + ".mp4\",\"width\":640,\"height\":360,\"duration\":30}}";
    }

    /**
     * The news server's video card, top news card and video slides show in the feed; a tap on the
     * video opens it on the video page, which asks the server for the related videos and shows the
     * video's row with its source, and a tap on the video there plays it.
     */
    @Test
    public void aVideoCardShowsAndATapOpensTheVideoPage() {
        String page = page("r1", null, "Rivers rise after storm");
        String top = page("t1", null, "Summit opens today").replace("\"type\":\"normal\"", "\"type\":\"top_news\"")
                .replace("\"source_name\"", "\"logo\":\"https://img.example/logo.png\",\"source_name\"");
        String slides = "{\"type\":\"video_slides\",\"title\":\"More videos\",\"articles\":["
                + video("v2", "Storm chasers at work") + "," + video("v3", "Bees build a hive") + "]}";
        answers.put("/v1/news/main?exclude=summary&action=refresh", page.replace("\"articles\":[",
                "\"articles\":[" + video("v1", "Whales seen off the coast") + ","
                        + top.substring(top.indexOf("[") + 1, top.length() - 2) + "," + slides + ","));
        startApp();
        TextView card = waitFor("Whales seen off the coast");
        assertNotNull(card);
        View list = visibleList();
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (find(list, "Summit opens today") == null && System.nanoTime() < deadline) {
            drag(list, 250, 150);
        }
        assertNotNull(find(list, "Summit opens today"));
        deadline = System.nanoTime() + WAIT_NANOS;
        while (find(list, "More videos") == null && System.nanoTime() < deadline) {
            drag(list, 250, 150);
        }
        View slidesSection = (View) find(list, "More videos").getParent().getParent();
        assertNotNull(find(slidesSection, "Storm chasers at work"));
        list.scrollBy(0, -100000);
        shadowOf(Looper.getMainLooper()).idle();

        card = waitFor("Whales seen off the coast");
        ((View) card.getParent()).findViewById(R.id.video_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VideoDetailFragment theaterFragment = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoDetailFragment) {
                theaterFragment = (VideoDetailFragment) f;
            }
        }
        assertNotNull(theaterFragment);
        View theater = theaterFragment.getView();
        TextView row = waitForIn(theater, "Whales seen off the coast");
        assertNotNull(row);
        assertTrue(asked.contains("/v1/related/v1?refer_reqid=r1&related_preload=true"));
        assertNotNull(find((View) row.getParent(), "Example TV"));

        // A tap on the video there plays it: the player asks for the stream and is told to play.
        ((View) row.getParent()).findViewById(R.id.video_container).performClick();
        deadline = System.nanoTime() + WAIT_NANOS;
        while (!asked.contains("/stream/v1.mp4") && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        assertTrue(asked.contains("/stream/v1.mp4"));
        VideoPlayerImpl.PagePlayer player = (VideoPlayerImpl.PagePlayer) theaterFragment.playlist.player;
        assertTrue(player.page.player.exoPlayer.getPlayWhenReady());
    }

    /**
     * The publishers followed before come back at the app's start: the news server's list of the
     * followed publishers shows a followed publisher's card as followed.
     */
    @Test
    public void aFollowedPublisherShowsFollowedAtTheStart() {
        String publisher = "{\"publisher_id\":\"pub1\",\"publisher_name\":\"Nature TV\","
                + "\"publisher_logo\":\"https://img.example/pub1.png\"}";
        answers.put("/v1/news/main?exclude=summary&action=refresh", page("r1", null, "Rivers rise after storm")
                .replace("\"articles\":[", "\"articles\":[{\"type\":\"publisher\",\"news_entry_id\":\"p1\","
                        + "\"publisher_info\":" + publisher + "},"));
        answers.put("/v1/video/followed/device-1", "{\"publishers\":[" + publisher + "]}");
        startApp();
        TextView card = waitFor("Nature TV");
        View follow = ((View) card.getParent().getParent()).findViewById(R.id.follow_button);
        assertNotNull(waitForIn(follow, activity.getString(R.string.video_following)));
        assertTrue(asked.contains("/v1/video/followed/device-1"));
    }

    /**
     * On Wi-Fi a video card that comes fully into view plays by itself in the feed: the feed's
     * player asks for its stream without a tap and is told to play.
     */
    @Test
    public void aVideoCardFullyInViewPlaysInTheFeed() {
        View card = showVideoCardWhole(ConnectivityManager.TYPE_WIFI);
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (!asked.contains("/stream/v1.mp4") && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pause();
        }
        assertTrue(asked.toString(), asked.contains("/stream/v1.mp4"));
        NewsVideoItem item = (NewsVideoItem) ((NewsVideoViewHolder) ((RecyclerView) card.getParent()).getChildViewHolder(card)).item;
        VideoPlayerImpl.PagePlayer player = (VideoPlayerImpl.PagePlayer) item.player.player;
        assertTrue(player.page.player.exoPlayer.getPlayWhenReady());
    }

    /** On mobile data, a metered network, the card in view does not play by itself. */
    @Test
    public void onMobileDataAVideoCardDoesNotPlayByItself() {
        showVideoCardWhole(ConnectivityManager.TYPE_MOBILE);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pause();
        }
        assertFalse(asked.contains("/stream/v1.mp4"));
    }

    /**
     * Starts the app on the given network with a video card first in the feed and pulls the list up
     * until the card shows whole (it shows in part below the speed dial at first).
     */
    View showVideoCardWhole(int networkType) {
        answers.put("/v1/news/main?exclude=summary&action=refresh", page("r1", null, "Rivers rise after storm")
                .replace("\"articles\":[", "\"articles\":[" + video("v1", "Whales seen off the coast") + ","));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setDefaultNetworkActive(true);
        startApp();
        View card = waitFor("Whales seen off the coast");
        View list = visibleList();
        while (card.getParent() != list) {
            card = (View) card.getParent();
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        long deadline = System.nanoTime() + WAIT_NANOS;
        while ((!card.getGlobalVisibleRect(shown) || shown.height() < card.getHeight())
                && System.nanoTime() < deadline) {
            drag(list, 250, 220);
        }
        return card;
    }

    /**
     * A clip channel among the news server's categories shows its clips; a clip's share button
     * offers the share sheet, whose "More" shares the clip's link through the system's share; a
     * tap on the clip opens its page, which plays its video.
     */
    @Test
    public void aClipChannelShowsItsClipsSharesOneAndPlaysIt() {
        answers.put("/v1/news/categories",
                "{\"categories\":[{\"id\":\"clip_viral\",\"name\":\"Clips\",\"subscribed\":true},"
                        + "{\"id\":\"clip_fun\",\"name\":\"Fun\",\"subscribed\":true}]}");
        String thumb = "{\"id\":\"th1\",\"width\":320,\"height\":180,\"url\":\"https://img.example/c1.jpg\"}";
        answers.put("/v1/clip/channel", "{\"result\":{\"code\":0},\"request_id\":\"c\",\"content\":[{\"type\":\"clip\","
                + "\"id\":\"c1\",\"description\":\"A cat plays the piano\",\"share_url\":\"" + base() + "clip/c1\","
                + "\"publisher\":{\"id\":\"u1\",\"name\":\"Cat Fan\"},\"board\":{\"id\":\"b1\",\"name\":\"Pets\"},"
                + "\"thumbnail\":" + thumb + ","
                + "\"video\":{\"id\":\"vd1\",\"width\":320,\"height\":180,\"source_type\":\"normal\",\"url\":\""
                + base() + "stream/c1.mp4\",\"thumbnail\":" + thumb + "}}]}");
        answers.put("/v1/clip/channel?channel=clip_fun&action=refresh",
                answers.get("/v1/clip/channel").replace("A cat plays the piano", "A dog rides a skateboard"));
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        // Any other clip channel's page asks the server for its clips too, on a new install.
        ((View) find(activity.findViewById(R.id.news_toolbar), "Fun").getParent()).performClick();
        assertNotNull(waitFor("A dog rides a skateboard"));
        ((View) find(activity.findViewById(R.id.news_toolbar), "Clips").getParent()).performClick();
        TextView clip = waitFor("A cat plays the piano");
        assertNotNull(clip);
        assertTrue(asked.contains("/v1/clip/channel?channel=clip_viral&action=refresh"));

        ((View) clip.getParent()).findViewById(R.id.share_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sheet = activity.findViewById(R.id.container_share);
        assertNotNull(find(sheet, activity.getString(R.string.app_facebook)));
        ((View) find(sheet, activity.getString(R.string.news_notification_view_more)).getParent()).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(base() + "clip/c1", share.getStringExtra(Intent.EXTRA_TEXT));

        // A tap on the clip opens it on its page, where its video plays: the player asks for the
        // stream.
        clip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean detail = false;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                detail |= child instanceof ClipDetailFragment;
            }
        }
        assertTrue(detail);
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (!asked.contains("/stream/c1.mp4") && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        assertTrue(asked.contains("/stream/c1.mp4"));
    }

    /** A clip's page that settings opened over comes back with Back, showing the clip again. */
    @Test
    public void aClipsPageComesBackAfterSettingsOpenedOverIt() {
        answers.put("/v1/news/categories",
                "{\"categories\":[{\"id\":\"clip_viral\",\"name\":\"Clips\",\"subscribed\":true}]}");
        String thumb = "{\"id\":\"th1\",\"width\":320,\"height\":180,\"url\":\"https://img.example/c1.jpg\"}";
        answers.put("/v1/clip/channel", "{\"result\":{\"code\":0},\"request_id\":\"c\",\"content\":[{\"type\":\"clip\","
                + "\"id\":\"c1\",\"description\":\"A cat plays the piano\",\"share_url\":\"" + base() + "clip/c1\","
                + "\"publisher\":{\"id\":\"u1\",\"name\":\"Cat Fan\"},\"board\":{\"id\":\"b1\",\"name\":\"Pets\"},"
                + "\"thumbnail\":" + thumb + ",\"video\":{\"id\":\"vd1\",\"width\":320,\"height\":180,"
                + "\"source_type\":\"normal\",\"url\":\"" + base() + "stream/c1.mp4\",\"thumbnail\":" + thumb + "}}]}");
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        ((View) find(activity.findViewById(R.id.news_toolbar), "Clips").getParent()).performClick();
        waitFor("A cat plays the piano").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ClipDetailFragment detail = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof ClipDetailFragment) {
                    detail = (ClipDetailFragment) child;
                }
            }
        }
        assertNotNull(detail);
        assertTrue(detail.getView().isAttachedToWindow());
    }

    /**
     * The news server's publisher card shows in the feed: its follow button follows the
     * publisher, and a tap on the card opens the publisher's page.
     */
    @Test
    public void aPublisherCardFollowsAndOpensThePublisher() {
        String page = page("r1", null, "Rivers rise after storm");
        answers.put("/v1/news/main?exclude=summary&action=refresh", page.replace("\"articles\":[",
                "\"articles\":[{\"type\":\"publisher\",\"news_entry_id\":\"p1\",\"publisher_info\":{"
                        + "\"publisher_id\":\"pub1\",\"publisher_name\":\"Nature TV\",\"publisher_logo\":"
                        + "\"https://img.example/pub1.png\",\"description\":\"Wild animals\"}},"));
        answers.put("/v1/video/follow/device-1/pub1", "{}");
        answers.put("/v1/video/followed/device-1", "{\"publishers\":[]}");
        answers.put("/v1/video/followedvideos", "{\"request_id\":\"f1\",\"articles\":["
                + video("w1", "Lions at the waterhole") + "]}");
        startApp();
        TextView card = waitFor("Nature TV");
        assertNotNull(card);
        View item = (View) card.getParent().getParent();
        assertNotNull(find(item, "Wild animals"));
        View follow = item.findViewById(R.id.follow_button);
        // The button tells the follow state once the server's followed publishers came.
        assertNotNull(waitForIn(follow, activity.getString(R.string.video_follow)));
        // The follow is sent to the news server, and the publisher is followed once it accepts.
        follow.performClick();
        RemoteActions followed = AppServices.getSessionRegistry().getFeedManager().remoteActions;
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (!followed.isFollowing("pub1") && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        assertTrue(asked.toString(), asked.contains("/v1/video/follow/device-1/pub1"));
        assertTrue(followed.isFollowing("pub1"));
        assertNotNull(find(follow, activity.getString(R.string.video_following)));

        item.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View publisherPage = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublisherDetailFragment) {
                publisherPage = f.getView();
            }
        }
        assertNotNull(publisherPage);
        assertNotNull(find(publisherPage, activity.getString(R.string.video_followed_videos)));
        // The page lists the followed publishers' videos from the news server.
        assertNotNull(waitForIn(publisherPage, "Lions at the waterhole"));
        assertTrue(asked.contains("/v1/video/followedvideos?exclude=summary&page_no=1"));
    }

    void startApp() {
        controller = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        activity = controller.get();
    }

    /**
     * A tap on a card opens its article: its original page, from which Back shows the start page's
     * feed again, with the articles the news server gave as related to it in a row below the card,
     * or the news server's reader (transcoded) page, which the article asks for.
     */
    @Test
    public void aTapOnACardOpensItsArticle() {
        answers.put("/v1/related/r1-1", page("r7", null, "Cup parade on Sunday", "Coach signs on"));
        startApp();
        TextView card = waitFor("Local team wins cup");
        ((View) card.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab tab = AppServices.getSortingProvider().getActiveTab();
        assertEquals(base() + "source/r1-1", tab.getUrl());
        assertFalse(card.isShown());
        activity.findViewById(R.id.bottom_navigation_bar_back_button).performClick();
        assertNotNull(waitFor("Local team wins cup"));
        // The related row stands below the card, a drag down the feed.
        View list = visibleList();
        drag(list, 250, 50);
        View related = waitFor(activity.getString(R.string.newsfeed_related_to, "Local team wins cup"));
        assertNotNull(related);
        assertNotNull(find((View) related.getParent().getParent(), "Cup parade on Sunday"));
        list.scrollBy(0, -100000);
        ((View) waitFor("Rivers rise after storm").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base() + "news/detail/nr1-0?features="
                + AppServices.getSessionRegistry().getFeedManager().prefs.getCategoriesFeatures(), tab.getUrl());

    }

    /**
     * A tap on an image gallery card of the feed opens the gallery's images, each loaded from the
     * news server.
     */
    @Test
    public void aTapOnAGalleryCardShowsItsImages() {
        StringBuilder gallery = new StringBuilder(",{\"type\":\"image_gallery\",\"news_entry_id\":\"g1\","
                + "\"news_id\":\"ng1\",\"title\":\"Storm in pictures\",\"category\":\"news\",\"thumbnail\":[");
        for (int i = 1; i <= 3; i++) {
            gallery.append(i == 1 ? "\"" : ",\"").append(base()).append("img/small").append(i).append(".jpg\"");
        }
        gallery.append("],\"images\":[");
        for (int i = 1; i <= 4; i++) {
            gallery.append(i == 1 ? "" : ",").append("{\"type\":\"normal\",\"url\":\"").append(base())
                    .append("img/photo").append(i).append(".jpg\",\"width\":640,\"height\":480}");
        }
        String page = page("r1", null, "Rivers rise after storm");
        answers.put("/v1/news/main?exclude=summary&action=refresh",
                page.substring(0, page.length() - 2) + gallery + "]}]}");
        startApp();
        TextView card = waitFor("Storm in pictures");
        assertNotNull(card);
        ((View) card.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment images = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(images instanceof MediaDetailsFragment);
        // Each image loads once drawn: the screen is drawn as the display would, scrolled down
        // image by image.
        View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= 4; i++) {
            String photo = "/img/photo" + i + ".jpg";
            long deadline = System.nanoTime() + WAIT_NANOS;
            while (!asked.contains(photo) && System.nanoTime() < deadline) {
                decor.draw(new android.graphics.Canvas(screen));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                pause();
            }
            assertTrue(asked.toString(), asked.contains(photo));
            images.getView().scrollBy(0, images.getView().getHeight() / 2);
        }
    }

    /**
     * With an ads config that places ads at the top of reader pages, an article opened in reader
     * mode shows the network's ad above it once its page has loaded.
     */
    @Test
    public void anArticleInReaderModeShowsItsAd() throws Exception {
        answers.put("/v1/configs/generate", com.opera.android.ads.AdsConfigTest.CONFIG
                .replace("\"fb-main\",\"targetedSpaceNames\":[\"MAIN_FEED\"]", "\"fb-reader\",\"targetedSpaceNames\":[\"READER_MODE_TOP\"]")
                .replace("{\"name\":\"MAIN_FEED\",\"slotStyle\":\"big\",\"distanceBetweenSlots\":4,\"firstSlotAtPosition\":2}",
                        "{\"name\":\"READER_MODE_TOP\",\"slotStyle\":\"big\"}"));
        System.setProperty("ads.config.server", base().substring(0, base().length() - 1));
        AppServices.telemetryEngine = null;
        Map<String, String> ad = new HashMap<>();
        ad.put("headline", "Fresh coffee");
        ad.put("advertiser", "Beans Inc");
        ad.put("id", "ad-1");
        com.facebook.ads.NativeAd.fill("fb-reader", ad);
        try {
            startApp();
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
            TextView card = waitFor("Rivers rise after storm");
            long deadline = System.nanoTime() + WAIT_NANOS;
            while ((AppServices.telemetryEngine == null
                    || ((FullAdsManager) AppServices.telemetryEngine).pendingAds.items.isEmpty()) && System.nanoTime() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                pause();
            }
            ((View) card.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ReaderWebView reader = (ReaderWebView) AppServices.getSortingProvider().getActiveTab().getSession();
            String url = reader.webView.getUrl();
            shadowOf(reader.webView).getWebViewClient().onPageStarted(reader.webView, url, null);
            shadowOf(reader.webView).getWebViewClient().onPageFinished(reader.webView, url);
            TextView headline = waitForIn(reader.topSection.recyclerView, "Fresh coffee");
            assertNotNull(headline);
            assertEquals(R.id.headline, headline.getId());
        } finally {
            System.clearProperty("ads.config.server");
        }
    }

    /**
     * The reader page's link to the article's comments (the comment server's settings allowing
     * comments) opens the page of all its comments from the comment server; a comment's like, a
     * new comment sent from the page's editor and a comment's report reach the server.
     */
    @Test
    public void anArticlesCommentsAreReadLikedPostedAndReported() {
        answers.put("/v1/news/settings", "{\"related_articles\":{},\"enable_comments\":true}");
        answers.put("/account/token", "{\"token\":\"t0k3n\",\"expires_in\":3600}");
        String user = "\"user\":{\"id\":\"u2\",\"name\":\"Bob\"}";
        answers.put("/v1/comment/hot", "{\"result\":{\"code\":0},\"summary\":{\"total_num\":1},\"content\":["
                + "{\"id\":\"c1\",\"entry_id\":\"r1-0\",\"news_id\":\"nr1-0\",\"content\":\"Stay safe everyone\"," + user + "}]}");
        answers.put("/v1/comment/latest", "{\"result\":{\"code\":0},\"summary\":{\"total_num\":1},\"content\":["
                + "{\"id\":\"c0\",\"entry_id\":\"r1-0\",\"news_id\":\"nr1-0\",\"content\":\"Roads are closed\"," + user + "}]}");
        answers.put("/v1/comment/like", "{}");
        answers.put("/v1/comment/post", "{\"result\":{\"code\":0},\"content\":{\"id\":\"c2\",\"final_content\":\"Thanks for the news\"}}");
        answers.put("/v1/comment/report", "{}");
        startApp();
        // Pages load in a web view, not through the OBML renderer.
        LeanplumManager.getSettingsManager().setCompressionMode(com.opera.android.settings.SettingsManager.CompressionMode.NO_COMPRESSION);
        TextView card = waitFor("Rivers rise after storm");
        ((View) card.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LeanplumManager.getSettingsManager().setCompressionMode(com.opera.android.settings.SettingsManager.CompressionMode.AUTO);
        com.opera.android.browser.webview.WebviewBrowserView reader =
                (com.opera.android.browser.webview.WebviewBrowserView) AppServices.getSortingProvider().getActiveTab().getSession();
        // The reader page's comments link, tapped.
        assertTrue(shadowOf(reader.webView).getWebViewClient().shouldOverrideUrlLoading(reader.webView,
                "opera-news://comments?news_id=nr1-0&entry_id=r1-0"));

        TextView comment = waitFor("Stay safe everyone");
        assertNotNull(comment);
        // The comment's row names its author.
        assertNotNull(find((View) comment.getParent(), "Bob"));
        find((View) comment.getParent(), activity.getString(R.string.comments_like_button)).performClick();
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (!askedFor("/v1/comment/like?") && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        assertTrue(askedFor("/v1/comment/like?") && askedFor("act=like&cid=c1"));

        android.widget.EditText edit = activity.findViewById(R.id.comment_edit_text);
        // A tap on the field: it takes the focus, and the editor opens with its send button.
        long down = SystemClock.uptimeMillis();
        edit.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        edit.setText("Thanks for the news");
        find(activity.getWindow().getDecorView(), activity.getString(R.string.comments_post)).performClick();
        assertNotNull(waitForIn(activity.findViewById(R.id.comment_list), "Thanks for the news"));
        // The comment shows as it goes out; the server gets it a moment later.
        deadline = System.nanoTime() + WAIT_NANOS;
        while (!askedFor("/v1/comment/post?") && System.nanoTime() < deadline) {
            pause();
        }
        assertTrue(askedFor("/v1/comment/post?"));

        ((View) find(activity.findViewById(R.id.comment_list), "Stay safe everyone").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(activity.getWindow().getDecorView(), activity.getString(R.string.comments_report_abuse)).performClick();
        deadline = System.nanoTime() + WAIT_NANOS;
        while (activity.toaster.currentToast == null && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        assertTrue(askedFor("/v1/comment/report?nid=nr1-0&eid=r1-0&cid=c1"));
        assertEquals(activity.getString(R.string.comment_report_sent_toast), activity.toaster.currentToast.message.toString());
    }

    /**
     * Signed in (settings' sign-in, the account service on the news server's loopback), the menu's
     * account entry opens the account's messages from the comment server: a reply to one of its
     * comments.
     */
    @Test
    public void theAccountsMessagesShowFromTheMenu() throws Exception {
        answers.put("/v1/comment/msg_detail", "{\"result\":{\"code\":0},\"content\":[{\"message_type\":0,"
                + "\"message_id\":\"m1\",\"entry_id\":\"r1-0\",\"news_id\":\"nr1-0\",\"comment_id\":\"c1\","
                + "\"reply_id\":\"c3\",\"user\":{\"id\":\"u2\",\"name\":\"Bob\"},\"content\":\"I agree\","
                + "\"comment_content\":\"Stay safe everyone\",\"title\":\"Rivers rise after storm\"}]}");
        View page = openAccountMessages();
        assertNotNull(waitForIn(page, "Stay safe everyone"));
        assertNotNull(find(page, "Rivers rise after storm"));
        assertTrue(askedFor("/v1/comment/msg_detail?"));
    }

    /** A like by more people than the message lists by name shows among the messages too. */
    @Test
    public void aLikeByMorePeopleThanItNamesShowsInTheMessages() throws Exception {
        answers.put("/v1/comment/msg_detail", "{\"result\":{\"code\":0},\"content\":[{\"message_type\":1,"
                + "\"message_id\":\"m2\",\"entry_id\":\"r1-0\",\"news_id\":\"nr1-0\",\"comment_id\":\"c1\","
                + "\"users\":[{\"id\":\"u2\",\"name\":\"Bob\"}],\"user_num\":3,"
                + "\"comment_content\":\"Stay safe everyone\",\"title\":\"Rivers rise after storm\"}]}");
        assertNotNull(waitForIn(openAccountMessages(), "Stay safe everyone"));
    }

    /**
     * Signs in (settings' sign-in, the account service on the news server's loopback) and opens the
     * account's messages from the menu's account entry.
     */
    View openAccountMessages() throws Exception {
        answers.put("/account/providers", "[{\"id\":\"facebook\"}]");
        server.createContext("/account/login/facebook", exchange -> {
            exchange.getResponseHeaders().add("Location", base() + "account/done#token=t0k3n&username=alice");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        AppServices.getPreferences(PrefCategory.SYNC).edit().putString("sync_server", base().substring(0, base().length() - 1)).apply();
        answers.put("/v1/news/settings", "{\"related_articles\":{},\"enable_comments\":true}");
        answers.put("/account/token", "{\"token\":\"t0k3n\",\"expires_in\":3600}");
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        activity.openSettings();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.settings_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sync_log_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView provider = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountLoginDialog) {
                RecyclerView providers = ((AccountLoginDialog) f).recyclerView;
                providers.measure(1000, 1000);
                providers.layout(0, 0, 1000, 1000);
                provider = find(providers, activity.getString(R.string.sync_sign_in_facebook));
            }
        }
        provider.performClick();
        long deadline = System.nanoTime() + WAIT_NANOS;
        while (!AppServices.getPushStore().isSyncActive() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.menu_account).performClick();
        return activity.findViewById(R.id.main_fragment_container);
    }

    boolean askedFor(String part) {
        synchronized (asked) {
            for (String key : asked) {
                if (key.contains(part)) {
                    return true;
                }
            }
        }
        return false;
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
     * A region of the pushed Discover sources makes the start page the Discover feed's: its
     * categories come from the recommendation server, on loopback through its setting.
     */
    @Test
    public void aDiscoverRegionShowsTheRecommendationServersCategories() {
        answers.put("/api/1.0/category/list", "{\"version\":\"7\",\"categories\":["
                + "{\"id\":\"sport\",\"name\":\"Sport\"},{\"id\":\"kultur\",\"name\":\"Kultur\"}]}");
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        DynamicContentManager.newContent(PushChannel.NEWS_SOURCES.channelId, 1,
                "{\"news_feed\":[\"en:us\"],\"discover\":[\"de:de\"]}".getBytes(StandardCharsets.UTF_8));
        ViewGroup toolbar = activity.findViewById(R.id.news_toolbar);
        toolbar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.discover_settings_language).performClick();
        ListView regions = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("Deutschland - Deutsch", regions.getAdapter().getItem(1).toString());
        shadowOf(regions).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();

        assertNotNull(waitForIn(toolbar, "Kultur"));
        assertNotNull(find(toolbar, "Sport"));
        assertTrue(asked.contains("/api/1.0/category/list?language=de&country_language=de:de&source_set=mini"
                + "&client_version=47.0.2254.146543"));
        assertEquals(FeedMode.Discover, LeanplumManager.getPushTracker().activeSource);
    }

    /** A Discover category load cancelled by a newer one stops following the category list. */
    @Test
    public void aCancelledDiscoverCategoryLoadLeavesTheCategoryList() {
        answers.put("/api/1.0/category/list", "{\"version\":\"7\",\"categories\":["
                + "{\"id\":\"sport\",\"name\":\"Sport\"},{\"id\":\"kultur\",\"name\":\"Kultur\"}]}");
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        DynamicContentManager.newContent(PushChannel.NEWS_SOURCES.channelId, 1,
                "{\"news_feed\":[\"en:us\"],\"discover\":[\"de:de\"]}".getBytes(StandardCharsets.UTF_8));
        ViewGroup toolbar = activity.findViewById(R.id.news_toolbar);
        toolbar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.discover_settings_language).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertNotNull(waitForIn(toolbar, "Kultur"));

        FeedUpdater updater = AppServices.getSessionRegistry().getDiscoverFeed().feedUpdater;
        FeedUpdater.reloadFrom(updater);
        ValueLoader.PendingCancel load = updater.pendingCancel;
        FeedUpdater.reloadFrom(updater);
        assertNotNull(load);
        assertFalse(updater.settingsBus.listeners.contains(load));
        assertFalse(updater.settingsBus.pendingListeners.contains(load));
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
     * Offline news (offered once the server's pushed settings allow it): the main menu's Offline
     * news row opens the offline reading page's news tab, whose Download button (on mobile data,
     * after the user agrees) downloads the feed's articles with their reader pages; a downloaded
     * article opens from the stored page.
     */
    @Test
    public void offlineNewsDownloadsTheFeedToReadOffline() throws Exception {
        answers.put("/news/detail/nr1-0", "<html><body>Rivers rise, read offline</body></html>");
        answers.put("/news/detail/nr3-0", "<html><body>A draw</body></html>");
        for (int i = 2; i < 6; i++) {
            answers.put("/news/detail/nr1-" + i, "<html><body>More news</body></html>");
        }
        startOnWifiWithOfflineNews();
        // On mobile data the page downloads once the user asks, with its Download button below the empty list.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.opera_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = activity.findViewById(R.id.menu_offline_news);
        assertTrue(row.isShown());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View page = activity.findViewById(R.id.main_fragment_container);
        View download = page.findViewById(R.id.offline_news_download_button_view).findViewById(R.id.button);
        assertTrue(download.getGlobalVisibleRect(new android.graphics.Rect()));
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View ask = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(ask, activity.getString(R.string.offline_news_download_button)).performClick();
        TextView article = waitForIn(page, "Rivers rise after storm");
        assertNotNull(article);
        // The list, longer than the page, leaves room for the Refresh button, and its text stops left of it.
        assertTrue(download.getGlobalVisibleRect(new android.graphics.Rect()));
        View refreshText = page.findViewById(R.id.offline_news_download_button_view).findViewById(R.id.text_view);
        assertTrue(refreshText.getRight() + " > " + download.getLeft(), refreshText.getRight() <= download.getLeft());
        // The onboarding shown over the page, and the page's tab strip, are laid out with room for their texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(find(page, activity.getString(R.string.offline_news_onboarding_title)).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(find(page, activity.getString(R.string.saved_pages_favorite_folder_name)).getGlobalVisibleRect(new android.graphics.Rect()));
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

    /**
     * Offline news auto-download: the first start with offline news on opens their page, which
     * downloads the feed on Wi-Fi; four days later a start page shown offers auto-download, and
     * the user turns it on; the job it schedules, which the system runs on Wi-Fi half a period
     * (12 hours) later, downloads the feed's articles again with no page open.
     */
    @Test
    public void autoDownloadOfOfflineNewsRunsAsAScheduledJob() throws Exception {
        answers.put("/news/detail/nr1-0", "<html><body>Rivers rise, read at the start</body></html>");
        startOnWifiWithOfflineNews();
        // The next start is the first with offline news on: it opens their page, which downloads.
        controller.destroy();
        startApp();
        waitForOfflineNewsDownload();
        activity.onBackPressed();
        answers.put("/news/detail/nr1-0", "<html><body>Rivers rise, kept for later</body></html>");
        asked.clear();
        // Five days later, a new tab's start page offers auto-download, which the user turns on.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofDays(5));
        activity.findViewById(R.id.tab_bar_add_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) find(popup, activity.getString(R.string.offline_news_enable_auto_features_button))).performClick();
        // WorkManager schedules the job on its own thread, before it answers a later question.
        assertEquals(1, androidx.work.WorkManager.getInstance(activity)
                .getWorkInfosForUniqueWork("OfflineNewsDownload_Periodic").get().size());
        assertFalse(asked.contains("/news/detail/nr1-0?features=0"));

        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofHours(12));
        // WorkManager schedules through the job scheduler of the application it was first set up
        // with (an earlier test's, when tests share a run).
        Context scheduling = androidx.work.impl.WorkManagerImpl.getInstance(activity).getApplicationContext();
        com.opera.android.ShadowJobWorkScheduler jobs = org.robolectric.shadow.api.Shadow.extract(
                scheduling.getSystemService(android.app.job.JobScheduler.class));
        jobs.runScheduledJobs();
        waitForOfflineNewsDownload();
        // The one article the server gave a reader page for is kept, its page in the offline folder.
        assertEquals(1, AppServices.getNewsFeedManager().progress.getValue().count);
        boolean kept = false;
        for (java.io.File page : new java.io.File(OfflineNewsStorage.getDirectoryPath()).listFiles()) {
            kept |= new String(java.nio.file.Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8)
                    .contains("Rivers rise, kept for later");
        }
        assertTrue(kept);
    }

    /** Lets the app run until an offline news download has asked for the first article's page and ended. */
    void waitForOfflineNewsDownload() {
        NewsFeedManager feed = AppServices.getNewsFeedManager();
        long deadline = System.nanoTime() + WAIT_NANOS;
        while ((!asked.contains("/news/detail/nr1-0?features=0") || feed.progress.getValue() == null
                || feed.progress.getValue().status != DownloadProgress.Status.SUCCESS) && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pause();
        }
        assertTrue(asked.toString(), asked.contains("/news/detail/nr1-0?features=0"));
    }

    /**
     * Starts the app on Wi-Fi, where an offline news download starts without asking, and turns
     * offline news on through the mini settings channel's flags (big-endian short: 512 as by
     * default, and 4096, offline news).
     */
    void startOnWifiWithOfflineNews() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        startApp();
        assertNotNull(waitFor("Rivers rise after storm"));
        DynamicContentManager.newContent(PushChannel.MINI_SETTINGS.channelId, 1, new byte[] {0x12, 0x00});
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
