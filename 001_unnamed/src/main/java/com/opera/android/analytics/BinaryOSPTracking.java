package com.opera.android.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import com.opera.android.browser.CompressionStats;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.loc.Localize;
import com.opera.android.notifications.FacebookNotifications;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import unnamed.AccountListener;
import unnamed.ActivityMonitor;
import unnamed.AnalyticsComponentFactory;
import unnamed.AppExecutors;
import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.BooleanFlagTable;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.BrowserUtils;
import unnamed.BufferedCallback;
import unnamed.CategorySelection;
import unnamed.ClickStats;
import unnamed.ClientConfig;
import unnamed.CountdownTask;
import unnamed.CountryDetector;
import unnamed.Dispatcher;
import unnamed.DiskBackedStore;
import unnamed.DownloadPrefs;
import unnamed.DownloadUtils;
import unnamed.EmptyClientConfig;
import unnamed.EventBus;
import unnamed.FacebookNotificationStatus;
import unnamed.FacebookPreloadStatus;
import unnamed.FeatureFlags;
import unnamed.FieldReader;
import unnamed.FieldSetB;
import unnamed.FlagSet;
import unnamed.ForwardingExecutorService;
import unnamed.HomescreenIconStatus;
import unnamed.IntCodeEnum;
import unnamed.LayoutValue;
import unnamed.LazyTask;
import unnamed.LeanplumManager;
import unnamed.LocalAddressFinder;
import unnamed.LocationDialogStatus;
import unnamed.LocationSharingStatus;
import unnamed.ModeValue;
import unnamed.NameTag;
import unnamed.NewsFeedUtils;
import unnamed.NewsNotifier;
import unnamed.NotificationSettings;
import unnamed.Observable2;
import unnamed.OspStats;
import unnamed.PackageUtils;
import unnamed.PrefCategory;
import unnamed.PrivacyLevel;
import unnamed.PrivacySettings;
import unnamed.ProtoMessage;
import unnamed.RateUsPrompt;
import unnamed.RateUsStatus;
import unnamed.SearchReferrerParser;
import unnamed.SearchStatsHandler;
import unnamed.ServiceRegistry;
import unnamed.SessionTracker;
import unnamed.SpeedMode;
import unnamed.StatsFileStore;
import unnamed.StatsHandlerBase;
import unnamed.StatsMessage;
import unnamed.StatsProvider;
import unnamed.StatsRegistry;
import unnamed.StatsReporter;
import unnamed.StatsTracker;
import unnamed.SubscriptionSet;
import unnamed.SuiteStats;
import unnamed.TabCollection;
import unnamed.TabEventStatsHandler;
import unnamed.TabInfo;
import unnamed.TabState;
import unnamed.TaskRunner;
import unnamed.ThemeValue;
import unnamed.Timed;
import unnamed.TrackedEvent;
import unnamed.TrackerOptions;
import unnamed.TrackingInitTask;
import unnamed.TrackingStartCallback;
import unnamed.TriStateMode;
import unnamed.ValueCallable;
import unnamed.ValueCode;
import unnamed.ValueConsumer;
import unnamed.ValueSupplier;

public class BinaryOSPTracking extends StatsHandlerBase implements StatsRegistry.Observer {

    public static class Payload {
        public final ClientConfig payload;
        public final boolean compressed;
        public final boolean enabled;

        /**
         * The payload is enabled only when the metadata exists and its entry 0 is a stored true.
         * Null metadata or a null entry both mean false.
         */
        public Payload(boolean compressed, ClientConfig payload) {
            this.compressed = compressed;
            this.payload = payload;
            ProtoMessage metadata = payload.getMetadata();
            boolean enabled = false;
            if (metadata != null) {
                Boolean v = (Boolean) payload.getMetadata().get(0);
                if (v != null ? v.booleanValue() : false) {
                    enabled = true;
                }
            }

            this.enabled = enabled;
        }

        /**
         * Serializes the event into memory, using the compression flag chosen when the payload was
         * built.
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ClientConfig e = this.payload;
            boolean flag = this.compressed;
            e.writeTo(stream, flag);
            return stream.toByteArray();
        }
    }

    /**
     * Re-posts browser events as their stats counterparts, so stats handlers subscribe only to the
     * stats event types.
     */
    public static class BrowserEventListener {
        public BrowserEventListener() {
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            EventBus.post(new TabActivatedStatsEvent(event));
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            EventBus.post(new TabNavigatedStatsEvent(event));
        }

        @Timed
        public void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent event) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(event));
        }

        @Timed
        public void onAdsBlocked(WebviewBrowserView.AdsBlockedEvent event) {
            EventBus.post(new AdsBlockedStatsEvent(event));
        }
    }

    public class TabEventListener implements TabCollection.Listener {
        private TabEventListener() {
        }

        @Override
        public void onTabAdded(BrowserTab tab) {
            BinaryOSPTracking.forwardPage(BinaryOSPTracking.this, tab.getUrl(), tab.getId(), true);
        }

        @Override
        public void onTabRemoved(BrowserTab tab, int position, boolean animate) {
            BinaryOSPTracking.forwardPage(BinaryOSPTracking.this, tab.getUrl(), tab.getId(), false);
        }

        @Override
        public void onTabReplaced(BrowserTab oldTab, BrowserTab newTab) {
        }

        @Override
        public void onTabSelected(BrowserTab tab) {
        }
    }

    public static class TabUrlListener implements AccountListener {
        public String url;
        public TabInfo info;

        private TabUrlListener() {
        }

        /**
         * A null hint clears both the url and the info, so a stale selection is never reported.
         */
        @Override
        public void onTabChanged(Object hint) {
            CategorySelection tab = (CategorySelection) hint;
            if (tab == null) {
                this.url = null;
                this.info = null;
            } else {
                this.url = tab.uri.toString();
                this.info = tab.tabInfo;
            }
        }

        /**
         * Resubscribes after clearing, so the listener keeps receiving selections following a
         * reset.
         */
        @Override
        public void reset() {
            this.url = null;
            this.info = null;
            AppServices.getCategorySelectionSource().subscribe(this);
        }
    }

    /**
     * The message factory that the stats messages are built with; BrowserTab2's factory methods
     * expect to run on it.
     */
    public interface EventFactory {
    }

    public class DefaultStatsFactory extends AnalyticsComponentFactory implements EventFactory {
        private DefaultStatsFactory() {
        }

        public ClientConfig createDefaultEvent() {
            ClientConfig event = new EmptyClientConfig();
            event.setLongField(2, System.currentTimeMillis());
            event.setLongField(9, 291L);
            return event;
        }
    }

    public static class AdsBlockedStatsEvent {
        public final int blockedCount;
        public final TabState tab;

        public AdsBlockedStatsEvent(WebviewBrowserView.AdsBlockedEvent event) {
            this.tab = new TabState(event.tab);
            this.blockedCount = event.count;
        }
    }

    public static class TabActivatedStatsEvent {
        public final TabState tab;
        public TabActivatedStatsEvent(TabActivatedEvent event) {
            this.tab = new TabState(event.delegate);
        }
    }

    public static class FavoritesChangedEvent {
        public int addedCount;
        public int removedCount;
        public int updatedCount;
        public long totalCount;
    }

    public static class ActiveTabCountIncreasedEvent {
        public final int count;
        public final int key;

        public ActiveTabCountIncreasedEvent(int order, int aCount) {
            this.key = order;
            this.count = aCount;
        }
    }

    public static class CricketFavoriteRemovedEvent {
    }

    public static class AllBookmarksRemovedEvent {
    }

    public static class DurationEvent {
        public final long durationMs;
        public final DurationType type;

        public enum DurationType {
            START_PAGE,
            FOREGROUND;
        }

        public DurationEvent(DurationType reason, long overall) {
            this.type = reason;
            this.durationMs = overall;
        }
    }

    public static class SearchEngineCountChangedEvent {
        public final long count;

        public SearchEngineCountChangedEvent(long aCount) {
            this.count = aCount;
        }
    }

    public static class BookmarkCountChangeEvent {
        public final long bookmarkCount;
        public final long favoriteCount;

        public BookmarkCountChangeEvent(long bookmarkChange, long newFolders) {
            this.bookmarkCount = bookmarkChange;
            this.favoriteCount = newFolders;
        }
    }

    public static class TabBrowserViewInstanceChangedStatsEvent {
        public final TabState tab;

        public TabBrowserViewInstanceChangedStatsEvent(TabBrowserViewInstanceChangedEvent event) {
            this.tab = new TabState(event.delegate, event.browserView);
        }
    }

    public static class SearchEngineListener implements SearchEngineManager.ChangeListener {
        public SearchEngineListener() {
        }

        @Override
        public void onChanged() {
            // Only hidden engines are counted, so the posted count is the number of hidden
            // engines, not the total.
            int count = 0;
            for (SearchEngineManager.ManagedEngine engine : (List<SearchEngineManager.ManagedEngine>) (List) SearchEngineManager.instance.engines) {
                if (engine.isHidden()) {
                    count += 1;
                }
            }
            EventBus.post(new SearchEngineCountChangedEvent(count));
        }
    }

    public static class PendingBatch {
        public final List<BufferedCallback> pending = new ArrayList<>();

        private PendingBatch() {
        }

        /**
         * Replays each callback's queued calls in order, then clears the queue and stops
         * buffering. onFlush runs only for callbacks that actually had queued calls.
         */
        public void flush() {
            for (BufferedCallback pi : this.pending) {
                boolean wasBuffering = !pi.pending.isEmpty();

                // The loop uses an index and reads size on every pass, so calls queued during
                // dispatch are replayed in the same flush.
                for (int i = 0; i < pi.pending.size(); ++i) {
                    BufferedCallback.PendingCall call = pi.pending.get(i);
                    pi.delegate.dispatch(call.what, call.payload);
                }

                pi.pending.clear();
                pi.buffering = false;
                if (wasBuffering) {
                    Runnable onFlush = pi.onFlush;
                    if (onFlush != null) {
                        onFlush.run();
                    }
                }
            }
        }
    }

    public static BinaryOSPTracking instance;
    public static final long DEFAULT_DELAY_MS;
    public static final LazyTask<String> STRING_KEY;
    public static final LazyTask<String> httpScheme;
    public static final LazyTask<PrivacyLevel> privacyLevel;
    public DiskBackedStore store;
    public AggroForeground foreground;
    public int pendingCount;
    public final SubscriptionSet subscriptions = new SubscriptionSet();
    public final CountdownTask flushTask;
    public final DefaultStatsFactory statsFactory;
    public final FieldReader serializer;
    public final TabUrlListener tabTracker;
    public Set<Integer> ids = new HashSet<>();
    public Set<Integer> pendingIds = new HashSet<>();
    public Set<Integer> activeIds = new HashSet<>();
    public final PendingBatch flushQueue;
    public boolean enabled;
    public final StatsFileStore collector;
    public final AppExecutors scheduler;
    public final ExecutorService executor;
    public final ValueSupplier<Integer> counters;
    public final EventReporter sender;
    public final SearchStatsHandler busListener;

    static {
        DEFAULT_DELAY_MS = TimeUnit.SECONDS.toMillis(5L);
        // The default http and https handlers are resolved lazily. The privacy level below reads
        // both of them.
        LazyTask<String> httpsHandler = new LazyTask<String>() {
            @Override
            public String compute() {
                return BinaryOSPTracking.resolveHandlerPackage("https://");
            }
        };
        LazyTask.register(httpsHandler);
        STRING_KEY = httpsHandler;
        LazyTask<String> httpHandler = new LazyTask<String>() {
            @Override
            public String compute() {
                return BinaryOSPTracking.resolveHandlerPackage("http://");
            }
        };
        LazyTask.register(httpHandler);
        httpScheme = httpHandler;
        // Whether this app is the default handler for http and/or https links
        LazyTask<PrivacyLevel> level = new LazyTask<PrivacyLevel>() {
            @Override
            public PrivacyLevel compute() {
                Context ctx = AppServices.appContext;
                boolean hasHttps = ctx.getPackageName().equals(BinaryOSPTracking.STRING_KEY.get());
                boolean hashttp = ctx.getPackageName().equals(BinaryOSPTracking.httpScheme.get());
                // Both schemes give HIGH, http alone gives LOW, https alone gives MEDIUM, and
                // neither gives NONE.
                return hashttp && hasHttps ? PrivacyLevel.LEVEL_HIGH : (hashttp ? PrivacyLevel.LEVEL_LOW : (hasHttps ? PrivacyLevel.LEVEL_MEDIUM : PrivacyLevel.LEVEL_NONE));
            }
        };
        LazyTask.register(level);
        privacyLevel = level;
    }

    public BinaryOSPTracking(String uuid, StatsFileStore collector, AppExecutors scheduler, ServiceRegistry serviceRegistry, ValueSupplier<Integer> counters, Executor ui) {
        super(uuid, StatsTracker.Kind.OSP);
        // Uploads without flushing once the countdown of DEFAULT_DELAY_MS, which is 5 seconds,
        // runs out.
        this.flushTask = new CountdownTask(DEFAULT_DELAY_MS) {
            @Override
            public void onTimeout() {
                BinaryOSPTracking.this.sender.upload(false);
            }
        };
        this.statsFactory = new DefaultStatsFactory();
        this.serializer = new FieldReader(this.statsFactory);
        this.tabTracker = new TabUrlListener();
        this.flushQueue = new PendingBatch();
        this.enabled = true;
        new TrackerOptions.Builder();
        this.collector = collector;
        instance = this;
        this.scheduler = scheduler;
        this.executor = new ForwardingExecutorService(serviceRegistry.executorService);
        this.counters = counters;
        StatsProvider stats = new StatsProvider(this.statsFactory);
        this.sender = new EventReporter(stats);
        Object storeLock = DiskBackedStore.LOCK;
        // The store's write delay is 6 seconds, one second longer than the upload countdown.
        long delay = DEFAULT_DELAY_MS + TimeUnit.SECONDS.toMillis(1L);
        DiskBackedStore prefs = new DiskBackedStore("BinaryOSP", delay, 5, ui);
        Observable2 observer;
        // In the first two load states the store is read through its loader. Otherwise it is used
        // as is.
        switch (prefs.state.ordinal()) {
            case 0:
            case 1:
                // This loads the store on subscription before onStoreLoaded receives it.
                observer = Observable2.fromCallable((ValueCallable<?>) prefs.loader::call);
                break;
            default:
                observer = Observable2.just(prefs);
        }
        observer.subscribe((ValueConsumer<DiskBackedStore>) this::onStoreLoaded);

        SearchReferrerParser referrerParser = new SearchReferrerParser();
        NavigationTracker navigation = new NavigationTracker(this, stats, referrerParser);
        // Each handler gets its own buffer so that its events can be queued and replayed by a
        // flush.
        BufferedCallback networkBuffer = new BufferedCallback(false);
        StatsEventHandler networkHandler = new StatsEventHandler(networkBuffer, stats, navigation, AppServices.networkHandler);
        this.attachHandler(networkBuffer, networkHandler);
        this.handlers.add(networkHandler);
        EventBus.register(new BrowserEventListener());

        BufferedCallback tabBuffer = new BufferedCallback(false);
        TabEventStatsHandler tabHandler = new TabEventStatsHandler(tabBuffer, stats, navigation);
        this.attachHandler(tabBuffer, tabHandler);
        EventBus.register(tabHandler);

        BufferedCallback searchBuffer = new BufferedCallback(false);
        SearchStatsHandler searchHandler = new SearchStatsHandler(searchBuffer, navigation);
        this.attachHandler(searchBuffer, searchHandler);
        this.busListener = searchHandler;

        AppServices.getCategorySelectionSource().subscribe(this.tabTracker);
        BrowserTabHost portal = AppServices.getSortingProvider();
        TabEventListener listener = new TabEventListener();
        portal.listeners.add(listener);
        SessionTracker.register(new TrackingStartCallback(this), 16);
        TaskRunner.execute(new TrackingInitTask(this), new Void[0]);
        OspStats.init();
    }

    // Package of the activity that handles VIEW intents for the given URL, or "none"
    public static String resolveHandlerPackage(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        Context ctx = AppServices.appContext;
        ResolveInfo info = null;
        try {
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the
            // default category are considered. A NullPointerException thrown by the package
            // manager is treated as no handler.
            info = ctx.getPackageManager().resolveActivity(intent, 65536);
        } catch (NullPointerException e) {
        }
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            // An activity without a package name is treated the same as no handler and gives
            // "none".
            if (activityInfo != null && !TextUtils.isEmpty(activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }
        return "none";
    }

    public static void flushTracking(BinaryOSPTracking stats) {
        stats.saveActiveTime();
    }

    public static void forwardNotification(BinaryOSPTracking stats, TabState feed) {
        stats.trackTabState(feed);
    }

    public static void forwardEvent(BinaryOSPTracking stats, TrackedEvent event) {
        stats.handleEvent(event);
    }

    public static void forwardPage(BinaryOSPTracking stats, String url, int id, boolean added) {
        stats.trackPage(url, id, added);
    }

    public static void forwardUpload(BinaryOSPTracking stats, boolean flush) {
        stats.scheduleUpload(flush);
    }

    public static DiskBackedStore accessStore(BinaryOSPTracking stats) {
        return stats.getStore();
    }

    /**
     * The foreground record is created once, on first access, and stamped with its creation time
     * in field 4. Later calls return the same record.
     */
    public static AggroForeground getForeground(BinaryOSPTracking stats) {
        if (stats.foreground == null) {
            stats.foreground = stats.statsFactory.createAggroForeground();
            stats.foreground.setLong(4, 1, System.currentTimeMillis());
        }
        return stats.foreground;
    }

    public final FlagSet buildRequestParams() {
        DownloadPrefs.NetworkStateEvent ns = AppServices.getNetworkManager().getState();
        LocalAddressFinder.AddressInfo[] interfaces = LocalAddressFinder.getLocalAddresses();
        FlagSet params = this.statsFactory.createConnectionInfo();
        boolean connected = ns.isConnected();
        boolean hasIPv4 = false;
        params.setField(0, 1, connected);
        boolean firstInsert = ns.isFirstInsert();
        params.setField(1, 1, firstInsert);
        String connection;
        // Wifi is always reported as "wifi". Other connection names are only written when they are
        // not empty.
        if (ns.isWifi()) {
            connection = "wifi";
            params.setString(2, connection);
        } else {
            connection = PackageUtils.getConnectionName();
            if (!TextUtils.isEmpty(connection)) {
                params.setString(2, connection);
            }
        }

        boolean hasIPv6;
        // With no interfaces, or an empty array, all three address flags are false.
        if (interfaces != null && interfaces.length > 0) {
            // true only when every address is local
            boolean hasLocalAddress = true;
            hasIPv4 = false;
            hasIPv6 = false;
            for (LocalAddressFinder.AddressInfo adr : interfaces) {
                int family = adr.addressFamily;
                // Families other than 4 and 6 set neither IP flag but still take part in the local
                // check.
                if (family == 4) {
                    hasIPv4 = true;
                } else if (family == 6) {
                    hasIPv6 = true;
                }

                if (!adr.isLocal) {
                    hasLocalAddress = false;
                }
            }

            params.setField(5, 1, hasLocalAddress);
        } else {
            params.setField(5, 1, false);
            hasIPv6 = false;
        }

        params.setField(3, 1, hasIPv4);
        params.setField(4, 1, hasIPv6);
        return params;
    }

    public BinaryOSPTracking.Payload buildPayload(ClientConfig event) {
        AnalyticsComponentFactory factory = this.statsFactory;
        FieldSetB fields = event.getFieldSetB(factory);
        ModeValue m;
        // Reader-mode ordinals map to ModeValue in reverse order. Any other ordinal leaves the
        // direction unset.
        switch (LeanplumManager.getSettingsManager().getReaderMode().ordinal()) {
            case 0:
                m = ModeValue.VALUE_3;
                fields.setDirection(m);
                break;
            case 1:
                m = ModeValue.VALUE_2;
                fields.setDirection(m);
                break;
            case 2:
                m = ModeValue.VALUE_1;
                fields.setDirection(m);
        }

        Context ctx = AppServices.appContext;
        IntCodeEnum notificationState = (new NotificationSettings(ctx)).areNotificationsEnabled() ? IntCodeEnum.ONE : IntCodeEnum.TWO;
        // Throughout this method, the middle argument of set is 0 when the value is null and 1
        // otherwise. It appears to mark whether the field is present.
        fields.setField(41, notificationState == null ? 0 : 1, notificationState);
        String fragment;
        // The url and info come from the last selection seen by the tab tracker. After a reset or
        // a null selection they are null and the fields are left unset.
        if ((fragment = this.tabTracker.url) != null) {
            fields.setString(22, fragment);
        }

        TabInfo providerId;
        if ((providerId = this.tabTracker.info) != null) {
            fields.setField(23, 1, providerId);
        }

        String locale = AppServices.appContext.getResources().getString(R.string.internal_locale);
        fields.setString(43, locale);
        SettingsManager prefs = LeanplumManager.getSettingsManager();
        boolean startPage = prefs.getStartPageTabs() == SettingsManager.StartPageTabs.SPEED_DIAL_ONLY;
        fields.setField(39, 1, startPage);
        boolean local = FeatureFlags.isEnabled();
        fields.setField(20, 1, local);
        locale = Localize.localeToTag(Localize.defaultLocale);
        fields.setString(40, locale);
        PrivacyLevel level = privacyLevel.get();
        fields.setField(16, level == null ? 0 : 1, level);
        fields.setString(5, httpScheme.get());
        fields.setString(6, STRING_KEY.get());
        startPage = prefs.isAdBlocking();
        fields.setField(0, 1, startPage);
        ThemeValue themeEvt = null;
        // A theme that was never chosen is reported as VALUE_0 and kept distinct from every
        // explicit theme. Theme ordinals beyond 6 leave the theme null, so field 42 is written
        // with a 0 presence flag.
        if (!LeanplumManager.getSettingsManager().preferences.contains("app_theme")) {
            themeEvt = ThemeValue.VALUE_0;
        } else {
            // The theme ordinals do not map in sequence: ordinal 1 becomes VALUE_3 and ordinal 2
            // becomes VALUE_2.
            switch (LeanplumManager.getSettingsManager().getTheme().ordinal()) {
                case 0:
                    themeEvt = ThemeValue.VALUE_1;
                    break;
                case 1:
                    themeEvt = ThemeValue.VALUE_3;
                    break;
                case 2:
                    themeEvt = ThemeValue.VALUE_2;
                    break;
                case 3:
                    themeEvt = ThemeValue.VALUE_4;
                    break;
                case 4:
                    themeEvt = ThemeValue.VALUE_5;
                    break;
                case 5:
                    themeEvt = ThemeValue.VALUE_6;
                    break;
                case 6:
                    themeEvt = ThemeValue.VALUE_7;
            }
        }

        fields.setField(42, themeEvt == null ? 0 : 1, themeEvt);
        startPage = prefs.isFeedsInSpeedDial();
        fields.setField(11, 1, startPage);
        startPage = prefs.isOperaNotificationsEnabled();
        fields.setField(31, 1, startPage);
        startPage = prefs.isNewsNotificationsEnabled();
        fields.setField(32, 1, startPage);
        startPage = NewsNotifier.getInstance().isEnabled();
        fields.setField(33, 1, startPage);
        startPage = NewsFeedUtils.isNewsFeedActive();
        fields.setField(34, 1, startPage);
        startPage = prefs.getIntSetting("start_page_entertainment_channels") == 1;
        fields.setField(14, 1, startPage);
        NameTag compression = null;
        switch (LeanplumManager.getSettingsManager().getCompressionMode().ordinal()) {
            case 0:
                compression = NameTag.VALUE_0;
                break;
            case 1:
                compression = NameTag.VALUE_1;
                break;
            case 2:
                compression = NameTag.VALUE_2;
                break;
            case 3:
                compression = NameTag.VALUE_3;
        }

        fields.setField(2, compression == null ? 0 : 1, compression);
        LayoutValue layout = null;
        switch (LeanplumManager.getSettingsManager().getLayout().ordinal()) {
            // Layout ordinal 0 and any unlisted ordinal leave the layout null.
            case 1:
                layout = LayoutValue.VALUE_1;
                break;
            case 2:
                layout = LayoutValue.VALUE_2;
        }

        fields.setField(1, layout == null ? 0 : 1, layout);
        String value = BrowserUtils.getFileChooserMode();
        TriStateMode triState;
        // Any file chooser mode other than "custom" or "system", including null, is reported as
        // ZERO.
        if ("custom".equals(value)) {
            triState = TriStateMode.TWO;
        } else if ("system".equals(value)) {
            triState = TriStateMode.ONE;
        } else {
            triState = TriStateMode.ZERO;
        }

        fields.setField(12, triState == null ? 0 : 1, triState);
        fields.setLong(37, 1, (long) CompressionStats.getCount());
        // The total is reported in whole mebibytes using integer division, so 3,000,000 bytes is
        // reported as 2.
        fields.setLong(38, 1, CompressionStats.getTotalBytes() / 1048576L);
        // -1 is the "never stored" sentinel, and field 15 is only written when a real count
        // exists.
        int value1 = this.getStore().getInt("install_retry_count", -1);
        if (value1 != -1) {
            fields.setLong(15, 1, (long) value1);
        }

        ValueCode status = ValueCode.fromInt(this.getStore().getInt("startup_language_dialog_status", ValueCode.ZERO.value));
        // An unset language dialog status on installs first started before major version 23 is
        // reported as FOUR instead of ZERO.
        if (status == ValueCode.ZERO && LeanplumManager.getSettingsManager().getFirstAppMajorVersion() < 23) {
            status = ValueCode.FOUR;
        }

        fields.setField(17, status == null ? 0 : 1, status);
        LocationDialogStatus ds = LocationDialogStatus.fromInt(this.getStore().getInt("location_sharing_dialog_status", LocationDialogStatus.DEFAULT.value));
        fields.setField(52, ds == null ? 0 : 1, ds);
        LocationSharingStatus ss = LocationSharingStatus.fromInt(this.getStore().getInt("location_sharing_status", LocationSharingStatus.DEFAULT.value));
        fields.setField(53, ss == null ? 0 : 1, ss);
        DiskBackedStore prefs2 = this.getStore();
        // The homescreen check reads the values map directly rather than through getInt, so the
        // store must finish loading first or the key could look absent.
        prefs2.awaitLoaded();
        HomescreenIconStatus status1;
        // An absent key means the state was never recorded. Installs first started before major
        // version 23 are reported separately from newer ones.
        if (!prefs2.values.containsKey("facebook_homescreen_added")) {
            if (LeanplumManager.getSettingsManager().getFirstAppMajorVersion() < 23) {
                status1 = HomescreenIconStatus.NOT_TRACKED_LEGACY;
            } else {
                status1 = HomescreenIconStatus.NOT_TRACKED;
            }
        } else {
            prefs2 = this.getStore();
            prefs2.awaitLoaded();
            Object pbool = prefs2.values.get("facebook_homescreen_added");
            boolean hasIcon = pbool != null ? ((Boolean) pbool).booleanValue() : false;
            if (hasIcon) {
                status1 = HomescreenIconStatus.ADDED;
            } else {
                status1 = HomescreenIconStatus.NOT_ADDED;
            }
        }

        fields.setField(8, status1 == null ? 0 : 1, status1);
        FacebookPreloadStatus ps = FacebookPreloadStatus.fromInt(this.getStore().getInt("facebook_preload", FacebookPreloadStatus.DEFAULT.value));
        fields.setField(10, ps == null ? 0 : 1, ps);
        RateUsStatus as;
        RateUsPrompt.ensureLoaded();
        // The rate-us state is decided in priority order: rated, then crashed, then not eligible,
        // then US users, then page loads compared against 75. Later checks are never reached once
        // an earlier one matches.
        if (RateUsPrompt.prefs.getBoolean("rated", false)) {
            as = RateUsStatus.RATED;
        } else {
            AppUtils.initCrashCounters();
            if (AppUtils.crashCount > 0) {
                as = RateUsStatus.HAD_CRASH;
            } else if (!RateUsPrompt.isEligible()) {
                as = RateUsStatus.NOT_ELIGIBLE;
            } else if ("us".equals(((CountryDetector.Result) CountryDetector.getInstance().get()).countryCode)) {
                as = RateUsStatus.US_USER;
            } else {
                RateUsPrompt.loadCounters();
                // Fewer than 75 page loads is below the threshold, and exactly 75 already counts
                // as above.
                if (RateUsPrompt.pageLoadCount < 75) {
                    as = RateUsStatus.BELOW_THRESHOLD;
                } else {
                    as = RateUsStatus.ABOVE_THRESHOLD;
                }
            }
        }

        fields.setField(35, as == null ? 0 : 1, as);
        startPage = prefs.getIntSetting("downloads_notify_paused") != 0;
        fields.setField(7, 1, startPage);
        SpeedMode speedMode = DownloadUtils.getSpeedMode();
        fields.setField(47, speedMode == null ? 0 : 1, speedMode);
        FavoriteManager favs = AppServices.getFavoriteManager();
        Boolean stored = (Boolean) fields.getField(4);
        // Field 4 is forced to false only when it is not already true and the favorites manager
        // has both started and loaded. An existing true value is never cleared here.
        if ((stored != null ? !stored.booleanValue() : true) && favs.isStarted() && favs.isLoaded()) {
            fields.setField(4, 1, false);
        }

        // The app-flag table is created on first use so that later lookups of field 34 on this
        // event find the same object.
        BooleanFlagTable exts = (BooleanFlagTable) event.getField(34);
        if (exts == null) {
            exts = factory.createAppFlags();
            event.setField(34, 1, exts);
        }

        exts.setField(6, 1, PackageUtils.isInstalledFlag6());
        String source = PackageUtils.getPackageSource("com.opera.mini.nativc.android");
        exts.setField(7, 1, source != null ? !PackageUtils.isTrustedSource(source) : false);
        exts.setField(0, 1, PackageUtils.isInstalledFlag0());
        exts.setField(13, 1, PackageUtils.isInstalledFlag13());
        exts.setField(8, 1, PackageUtils.isPackageInstalled("com.opera.browser"));
        exts.setField(9, 1, PackageUtils.isPackageInstalled("com.opera.browser.beta"));
        exts.setField(4, 1, PackageUtils.isPackageInstalled("com.opera.mini.nativc"));
        exts.setField(5, 1, PackageUtils.isPackageInstalled("com.opera.mini.nativc.beta"));
        exts.setField(3, 1, PackageUtils.isPackageInstalled("com.opera.max.global"));
        exts.setField(2, 1, PackageUtils.isPackageInstalled("com.opera.android.news"));
        exts.setField(1, 1, PackageUtils.isInstalledFlag1());
        exts.setField(11, 1, PackageUtils.isInstalledFlag11());
        exts.setField(14, 1, PackageUtils.isPackageInstalled("com.opera.branding"));
        exts.setField(10, 1, PackageUtils.isPackageInstalled("com.opera.app.news"));
        Boolean blocked = (Boolean) ((BooleanFlagTable) event.getField(34)).getField(12);
        // The facebook status is UNAVAILABLE only when flag 12 of the table is stored and false.
        // If the flag is absent, the status falls through to the enabled and active checks.
        boolean isBlocked = blocked != null ? !blocked.booleanValue() : false;
        FacebookNotificationStatus psStatus;
        if (isBlocked) {
            psStatus = FacebookNotificationStatus.UNAVAILABLE;
        } else {
            FacebookNotifications ps2 = AppServices.getFacebookNotifications();
            if (!ps2.isEnabled()) {
                psStatus = FacebookNotificationStatus.DISABLED;
            } else if (ps2.isActive()) {
                psStatus = FacebookNotificationStatus.ACTIVE;
            } else {
                psStatus = FacebookNotificationStatus.INACTIVE;
            }
        }

        fields.setField(9, psStatus == null ? 0 : 1, psStatus);
        int oldCrashes = this.getStore().getInt("crash_count", 0);
        AppUtils.initCrashCounters();
        int crashCount = AppUtils.crashCount;
        // Only crashes counted since the last stored "crash_count" are added. For example, a
        // stored 3 and a current 5 add 2 to counter 36. The new total is then saved so the next
        // payload does not count them again.
        int crashDelta = crashCount - oldCrashes;
        // A zero or negative difference leaves both the counter and the store unchanged.
        if (crashDelta > 0) {
            ClickStats stats = event.getCounters(this.statsFactory);
            stats.setLong(36, 1, stats.getLong(36, 0L) + crashDelta);
            DiskBackedStore prefs3 = this.getStore();
            prefs3.putInt("crash_count", crashCount);
            prefs3.apply();
        }

        fields.setString(45, (String) null);
        fields.setField(46, 1, AppServices.getFacebookNotifications().isEnabled());
        SuiteStats suiteStats = ((Dispatcher) AppServices.getSuiteProvider()).getSuiteStats();
        fields.setField(48, suiteStats == null ? 0 : 1, suiteStats);
        boolean hasActivity = ActivityMonitor.getInstance().isActive();
        fields.setField(50, 1, hasActivity);
        boolean isRollback = prefs.getIntSetting("cm_rollback_performed") != 0;
        fields.setField(51, 1, isRollback);
        StatsMessage statsExt = event.getDiagnostics(this.statsFactory);
        if (PackageUtils.isDebugBuild()) {
            // The files directory path is only recorded in debug builds.
            String v = AppServices.appContext.getFilesDir().toString();
            statsExt.setField(4, v == null ? 0 : 1, v);
        }

        statsExt.setLong(6, 1, AvroDiagnositics.getAccountCount());
        AnalyticsComponentFactory reportFactory = this.statsFactory;
        // A session counts as new when the last saved active time is at most six hours old. A
        // missing "OspLastActiveTime" reads as 0, so a first run gives a very large difference and
        // the value is false.
        boolean newSession = System.currentTimeMillis() - this.getStore().getLong("OspLastActiveTime", 0L) <= TimeUnit.HOURS.toMillis(6L);
        String installDate = AppServices.getPreferences(PrefCategory.ANALYTICS).getString("first_start_date", "");
        StatsReporter.populateRequest(event, reportFactory, newSession, installDate);
        boolean adsEnabled = LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled();
        PrivacySettings uae = (PrivacySettings) event.getField(48);
        // The privacy settings sub-message is created lazily and then read back from the event, so
        // the object that gets modified is the one stored in field 48.
        if (uae == null) {
            event.setField(48, 1, reportFactory.createPrivacySettings());
            uae = (PrivacySettings) event.getField(48);
        }

        uae.setField(0, 1, compressPayload);
        uae.setField(1, 1, adsEnabled);
        return new Payload(compressPayload, event);
    }

}
