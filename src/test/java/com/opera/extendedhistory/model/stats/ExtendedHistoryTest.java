package com.opera.extendedhistory.model.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import androidx.room.Room;

import com.opera.android.MiniActivity;
import com.opera.android.OpenInNewTabOperation;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.history.extended.ExtendedHistoryStatsEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.extendedhistory.model.database.LibraryDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import unnamed.AppServices;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.ContentTab;
import unnamed.CookieSyncController;
import unnamed.DatabaseHandler;
import unnamed.DatabaseHandlerImpl;
import unnamed.DefaultChooser;
import unnamed.Domain;
import unnamed.EntryLimits;
import unnamed.EventBus;
import unnamed.ExtendedHistoryInitializer;
import unnamed.HistoryStatsManager;
import unnamed.KeywordId;
import unnamed.LeanplumManager;
import unnamed.ResultBundle;
import unnamed.SiteEntry;
import unnamed.Subscribe;
import unnamed.UrlEntry;

/**
 * Extended history statistics: the sites of the pages the user visits are counted in the
 * library's database and published on the bus the next time the library starts; the store's own
 * rules (counts per period, size limit, expiry) over the Room database "extendedHistory".
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendedHistoryTest {
    private static final long DAY = StatisticsServiceImpl.dayDuration;
    private static final String CONFIG = "{\"maxEntryTableSize\":100,\"fixedEntryTableSize\":50,\"keepForDays\":30,"
            + "\"hash\":\"h1\",\"sites\":[{\"id\":7,\"hash\":\"s7\",\"site\":\"news\",\"keywords\":[{\"id\":5}],"
            + "\"domains\":[{\"id\":70,\"hash\":\"d70\",\"host\":\"news.example\",\"keywords\":[]}]}]}";

    private MiniActivity activity;
    private LibraryDatabase database;
    private EntryLimits limits = new EntryLimits(null, null, null);
    private DatabaseHandlerImpl handler;

    public static class StatsListener {
        public final List<ExtendedHistoryStatsEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onExtendedHistoryStats(ExtendedHistoryStatsEvent event) {
            events.add(event);
        }
    }

    // The bus, the tab host and the statistics manager outlive a test: the next test starts a fresh app.
    @After
    public void closeApp() {
        if (database != null) {
            database.close();
        }
        EventBus.unregister(activity.busHandler);
        EventBus.unregister(activity.eventHandler);
        AppServices.sortingProvider = null;
        AppServices.historyStatsManager = null;
        CookieSyncController.INSTANCE = null;
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 0);
    }

    private Context startApp() {
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        activity = Robolectric.buildActivity(MiniActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getApplicationContext();
    }

    private void startStore() {
        database = Room.databaseBuilder(startApp(), LibraryDatabase.class, "extendedHistory").build();
        handler = new DatabaseHandlerImpl(database, () -> limits, new ResultBundle(), new DefaultChooser());
    }

    private WebviewBrowserView openInWebView(String url) {
        LeanplumManager.getSettingsManager().setCompressionMode(SettingsManager.CompressionMode.NO_COMPRESSION);
        BrowserTabHost host = AppServices.getSortingProvider();
        BrowserTab start = host.getActiveTab();
        EventBus.post(new OpenInNewTabOperation(url, true));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab opened = host.tabs.get(0) == start ? host.tabs.get(1) : host.tabs.get(0);
        host.setActiveTab(opened);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebviewBrowserView) ((ContentTab) opened).getContent();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static <T> T run(Function1<Continuation<Object>, Object> call) {
        try {
            return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> call.invoke((Continuation<Object>) cont));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static int entries(DatabaseHandler handler) {
        return ExtendedHistoryTest.<EntriesCount>run(cont -> handler.getEntriesCount(0, cont)).getAll();
    }

    private long visit(Long siteId, Long domainId, long age) {
        long now = System.currentTimeMillis();
        return this.<Long>run(cont -> handler.addEntry(new UrlEntry(null, siteId, domainId, now - age), cont));
    }

    @Test
    public void visitedSitesAreCountedInTheStatisticsPublishedAtTheNextStart() throws Exception {
        byte[] config = CONFIG.getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/configuration", exchange -> {
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        server.start();
        StatsListener listener = new StatsListener();
        try {
            startApp();
            activity.getSharedPreferences("extended_history", Context.MODE_PRIVATE).edit()
                    .putString("config_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/configuration").apply();
            LeanplumManager.getSettingsManager().setIntSetting("ga_usage_statistics", 1);
            EventBus.register(listener);
            WebviewBrowserView view = openInWebView("http://news.example/today");
            WebViewClient client = shadowOf(view.webView).getWebViewClient();

            // The first visit starts the library: it fetches the configuration, syncs its sites
            // and publishes the statistics it has; that visit is counted with its site.
            client.doUpdateVisitedHistory(view.webView, "http://news.example/today", false);
            waitFor(() -> listener.events.size() == 1);
            client.doUpdateVisitedHistory(view.webView, "http://other.example/", false);
            client.doUpdateVisitedHistory(view.webView, "http://news.example/sports", false);
            ExtendedHistoryInitializer library = (ExtendedHistoryInitializer) AppServices.historyStatsManager.statsStore;
            waitFor(() -> entries(library.getDatabaseHandler()) == 3);

            // The app starts again: the next visit starts a new library over the same database.
            AppServices.historyStatsManager = null;
            client.doUpdateVisitedHistory(view.webView, "http://other.example/next", false);
            waitFor(() -> listener.events.size() == 2);
        } finally {
            EventBus.unregister(listener);
            server.stop(0);
        }
        ExtendedHistoryStatsEvent stats = listener.events.get(1);
        assertTrue(stats.allEntries >= 3);
        assertEquals(Collections.singletonMap(7, 2), stats.day.siteCounts);
        assertEquals(Collections.singletonMap(5, 2), stats.day.keywordCounts);
    }

    @Test
    public void turningUsageStatisticsOffPublishesEmptyStatisticsAndDropsLaterVisits() throws Exception {
        StatsListener listener = new StatsListener();
        startApp();
        activity.getSharedPreferences("extended_history", Context.MODE_PRIVATE).edit()
                .putString("config_url", "http://127.0.0.1:1/configuration").apply();
        LeanplumManager.getSettingsManager().setIntSetting("ga_usage_statistics", 1);
        EventBus.register(listener);
        try {
            WebviewBrowserView view = openInWebView("http://news.example/today");
            WebViewClient client = shadowOf(view.webView).getWebViewClient();
            client.doUpdateVisitedHistory(view.webView, "http://news.example/today", false);
            HistoryStatsManager stats = AppServices.historyStatsManager;
            // No configuration server answers: the library cannot start.
            waitFor(() -> stats.state == HistoryStatsManager.StatsState.FAILED);

            LeanplumManager.getSettingsManager().setIntSetting("ga_usage_statistics", 0);
            waitFor(() -> !listener.events.isEmpty());
            client.doUpdateVisitedHistory(view.webView, "http://news.example/sports", false);
            shadowOf(Looper.getMainLooper()).idle();

            // Managers of earlier tests still listen to the setting: each publishes the same.
            for (ExtendedHistoryStatsEvent empty : listener.events) {
                assertEquals(-1, empty.allEntries);
                assertEquals(-1, empty.month.allEntries);
            }
            assertEquals(HistoryStatsManager.StatsState.DISABLED, stats.state);
            assertEquals(1, stats.pendingStats.size());
        } finally {
            EventBus.unregister(listener);
        }
    }

    @Test
    public void visitsAreCountedPerPeriodSiteAndKeyword() {
        startStore();
        run(cont -> handler.addSite(new SiteEntry(7, "s7"), cont));
        run(cont -> handler.addDomainForSite(new Domain(70, 7, "news.example", "d70"), cont));
        run(cont -> handler.addNewKeywords(Collections.singletonList(new KeywordId(5)), cont));
        run(cont -> handler.addSiteKeywordsRelations(7, Collections.singletonList(5L), cont));
        visit(7L, 70L, 0);
        visit(7L, 70L, DAY / 2);
        visit(7L, 70L, 2 * DAY);
        visit(null, null, 10 * DAY);

        StatisticService service = new StatisticsServiceImpl(handler, new ResultBundle());
        StatisticSnapshot snapshot = run(service::generateStats);
        ExtendedHistoryStatsEvent event = new ExtendedHistoryStatsEvent(snapshot);

        assertEquals(4, event.allEntries);
        assertEquals(2, event.day.allEntries);
        assertEquals(Integer.valueOf(2), event.day.siteCounts.get(7));
        assertEquals(3, event.threeDays.allEntries);
        assertEquals(Integer.valueOf(3), event.threeDays.siteCounts.get(7));
        assertEquals(Integer.valueOf(3), event.week.keywordCounts.get(5));
        assertEquals(4, event.month.allEntries);
        assertEquals(Integer.valueOf(3), event.month.siteCounts.get(7));
    }

    @Test
    public void aFullEntryTableKeepsTheNewestEntriesAndOldOnesExpire() {
        startStore();
        visit(null, null, 3 * DAY);
        visit(null, null, 2 * DAY);
        visit(null, null, DAY / 2);
        limits = new EntryLimits(3, 1, 2);
        run(handler::validateDb);
        assertEquals(1, entries(handler));

        visit(null, null, 3);
        visit(null, null, 2);
        assertEquals(-1, visit(null, null, 1));
        assertEquals(2, entries(handler));
    }
}
