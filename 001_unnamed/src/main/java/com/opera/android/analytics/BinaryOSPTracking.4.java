package com.opera.android.analytics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.ExitOperation;
import com.opera.android.GenericShortcutLaunchEvent;
import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.NavstackMenu$ShowEvent;
import com.opera.android.NetworkProbeEvent;
import com.opera.android.NewSessionStartedEvent;
import com.opera.android.OperaMainActivity;
import com.opera.android.OperaMenu;
import com.opera.android.PushedNotifications;
import com.opera.android.ReaderModeLoadingViewContent;
import com.opera.android.Show;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.VersionChangeEvent;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.history.extended.ExtendedHistoryStatsEvent;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import unnamed.AnalyticsComponentFactory;
import unnamed.AppServices;
import unnamed.BaseStatsHandler;
import unnamed.BookmarkBucket;
import unnamed.BookmarkModel;
import unnamed.BookmarkModelImpl;
import unnamed.BusHandler;
import unnamed.ConfigProvider;
import unnamed.ConfigStore;
import unnamed.CounterStats;
import unnamed.EventBus;
import unnamed.EventQueue;
import unnamed.EventSink;
import unnamed.ExtendedErrorCode;
import unnamed.FlushTask;
import unnamed.GeneralStats;
import unnamed.Helpers;
import unnamed.HistoryBucket;
import unnamed.HistoryStats;
import unnamed.Ids;
import unnamed.IntentSource;
import unnamed.MainThreadUtils;
import unnamed.Mapper;
import unnamed.Mapping;
import unnamed.MessageAttributes;
import unnamed.NetworkProbeStats;
import unnamed.NotificationClickType;
import unnamed.NotificationStats;
import unnamed.Subscribe;
import unnamed.PageInfo;
import unnamed.PageInfoEvent;
import unnamed.PageInfoObserver;
import unnamed.PrefsEditor;
import unnamed.PushMessage;
import unnamed.SessionInfo;
import unnamed.SettingsAccess;
import unnamed.StartupTimer;
import unnamed.StatsBackend;
import unnamed.StatsEnvelope;
import unnamed.StatsMessage;
import unnamed.StatsReport;
import unnamed.StatsSerializer;
import unnamed.StatsSession;
import unnamed.StatsStorage;
import unnamed.StatsSubscriber;
import unnamed.StatsTracker;
import unnamed.Tab;
import unnamed.TabManager;
import unnamed.TaskScheduler;
import unnamed.TrackedFragment;
import unnamed.TrackingMode;
import unnamed.UrlHelper;
import unnamed.UrlStat;
import unnamed.UrlStats;
import unnamed.ValueHolder;
import unnamed.VersionChangeStats;

public class BinaryOSPTracking extends StatsTracker implements StatsBackend.Callback {

    public final StatsSubscriber busListener;
    public final StatsStorage collector;
    public final TaskScheduler scheduler;
    public final DefaultStatsFactory statsFactory;
    public final StatsSerializer serializer;
    public final EventReporter sender;
    public final FlushTask flushTask;
    public PrefsEditor prefsEditor;
    public AggroForeground foreground;
    public int pendingCount;
    public Set<Integer> ids;
    public final ExecutorService executor;
    public final ValueHolder<Integer> countHolder;

    public static class Payload {
        public final boolean compressed;
        public final StatsReport payload;
        public final boolean enabled;

        public Payload(boolean compressed, StatsReport payload) {
            this.compressed = compressed;
            this.payload = payload;
            MessageAttributes attrs = payload.getAttributes();
            // The message counts as enabled only when attributes exist and attribute 0 is exactly
            // Boolean.TRUE; a missing or null attribute gives false.
            enabled = attrs != null && Boolean.TRUE.equals((Boolean) payload.getAttributes().get(0));
        }

        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            payload.writeTo(outputStream, compressed);
            return outputStream.toByteArray();
        }
    }

    public class EventReporter {
        public final StatsSession session;
        public final Semaphore lock = new Semaphore(1);
        public Runnable callback;
        public String endpointKey;

        /**
         * Each new message gets a fresh random id in field 0 and replaces the session's current
         * message.
         */
        public StatsReport createMessage() {
            final StatsReport msg = statsFactory.createDefaultEvent();
            msg.set(0, Ids.createRandomId());
            session.message = msg;
            return msg;
        }

        public void send(boolean disable) {
            try {
                // Holding the semaphore for the whole send keeps getStats from handing out the
                // session while its message is being serialized and stored, and keeps two sends
                // from interleaving.
                lock.acquireUninterruptibly();
                // A scheduled callback is removed from the main handler before being cleared, so a
                // delayed send cannot fire again after this explicit one.
                if (callback != null) {
                    MainThreadUtils.mainHandler.removeCallbacks(callback);
                    clearCallback();
                }
                // Resetting the pending count and cancelling the flush task here means a send
                // always starts from an empty pending state.
                cancelPending();
                final StatsReport payload = session.getMessage();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    serializer.write(out, payload);
                    byte[] arr = out.toByteArray();
                    // The serialized bytes are stored under endpointKey and committed before
                    // report is called, so the stored copy exists before reporting begins.
                    collector.writeFile(endpointKey, arr).commit();
                    report(payload, arr.length, disable);
                } catch (IOException ignored) {
                }
            }
            finally {
                lock.release();
            }
        }

        public final void cancelPending() {
            // Zeroing pendingCount happens even when no flush task is running.
            pendingCount = 0;
            // The running flag is cleared only after the task is removed from the main handler, so
            // a true flag always means a callback may still be queued.
            if (flushTask.running) {
                MainThreadUtils.mainHandler.removeCallbacks(flushTask);
                flushTask.running = false;
            }
        }

        /**
         * The session is returned only after any send in progress has finished, but the lock is
         * released before the caller uses it.
         */
        public StatsSession getStats() {
            try {
                lock.acquireUninterruptibly();
                return session;
            }
            finally {
                lock.release();
            }
        }


        private EventReporter(final StatsSession session) {
            this.session = session;
        }
    }

    public static class BrowserEventListener {
        public BrowserEventListener() {
        }

        @Subscribe
        public void onTabActivated(final TabActivatedEvent evt){
            EventBus.post(new TabActivatedStatsEvent(evt));
        }

        @Subscribe
        public void onTabBrowserViewInstanceChanged(final TabBrowserViewInstanceChangedEvent evt){
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(evt));
        }

        @Subscribe
        public void onTabNavigated(final TabNavigatedEvent evt){
            EventBus.post(new TabNavigatedStatsEvent(evt));
        }

        @Subscribe
        public void onAdsBlocked(final WebviewBrowserView.AdsBlockedEvent evt){
            EventBus.post(new AdsBlockedStatsEvent(evt));
        }
    }

    public class StatsEventHandler extends BaseStatsHandler {
        public final HashSet<String> seenKeys = new HashSet<String>();
        public final StatsSession statsRoot;

        public final EventSink bus;

        public final StartupTimer timer;

        public boolean consumed;
        public boolean active;
        public ExtendedErrorCode activeSpan;
        public ExtendedErrorCode coreTrack;
        public SessionInfo sessionInfo;
        public long lastUpdateTime;
        public AggroStartupDuration startupDuration;
        public BookmarkListener foregroundListener;
        public FavoritesListener favoriteListener;

        public StatsEventHandler(BusHandler.Options builder, StatsSession root, EventSink bus, StartupTimer timer) {
            super(builder);
            this.statsRoot = root;
            this.bus = bus;
            this.timer = timer;
        }

        /**
         * Forced mode in settings wins over the consumed flag; DEFAULT applies only when neither
         * is set.
         */
        public final TrackingMode getMode() {
            if (SettingsAccess.get().forcedMode) {
                return TrackingMode.FORCED;
            } else if (consumed) {
                return TrackingMode.CONSUMED;
            } else {
                return TrackingMode.DEFAULT;
            }
        }

        public final HistoryStats buildHistoryStats(final ExtendedHistoryStatsEvent.Usage usage) {
            final HistoryStats data = statsFactory.createHistoryStats();
            data.setInt(0, -1, usage.count);
            data.setInt(1, -1, usage.total);

            // Each history bucket becomes one entry with the map key in field 0 and the count in
            // field 1; an empty map gives an empty list.
            List histUsage = Mapping.mapList(usage.historyBuckets.entrySet(),
                    (Mapper<Map.Entry<Integer, Integer>, HistoryBucket>) entry -> {
                        final HistoryBucket h = statsFactory.createHistoryBucket();
                        h.setInt(0, -1, entry.getKey().intValue());
                        h.setInt(1, -1, entry.getValue().intValue());
                        return h;
                    });
            List bookUsage = Mapping.mapList(usage.bookmarkBuckets.entrySet(),
                    (Mapper<Map.Entry<Integer, Integer>, BookmarkBucket>) entry -> {
                        final BookmarkBucket b = statsFactory.createBookmarkBucket();
                        b.setInt(0, -1, entry.getKey().intValue());
                        b.setInt(1, -1, entry.getValue().intValue());
                        return b;
                    });

            // History buckets go to field 3 and bookmark buckets to field 2, the reverse of the
            // order they are built in.
            data.setField(3, 1, histUsage);
            data.setField(2, 1, bookUsage);
            return data;
        }

        public final void recordUrlStat(int period, int scope, UrlStat urlStat) {
            // Only a type of exactly "video" bumps the counter for this period; any other or null
            // type does not.
            if ("video".equals(urlStat.type)) {
                statsRoot.getCounters().addLong(period, 1, 0L);
            }
            final StatsMessage page = statsRoot.getUrlStats();
            Map pageData = (Map) page.get(0);
            Map urls;
            // An absent or empty map in field 0 is replaced by a new map stored on the message, so
            // later puts land in the stored map.
            if (pageData != null && !pageData.isEmpty()) {
                urls = page.new MapField<>(0, pageData);
            } else {
                pageData = new HashMap<>();
                page.setField(0, 1, pageData);
                urls = page.new MapField<>(0, pageData);
            }
            StatsMessage urlInfo = (UrlStats) urls.get(urlStat.key);
            // The first stat for a key creates its entry; repeated keys add to the same entry
            // under the given scope.
            if (urlInfo == null) {
                urlInfo = statsFactory.createUrlStats();
                urls.put(urlStat.key, urlInfo);
            }
            urlInfo.addLong(scope, 1, 0L);
        }

        public String describeSource(OperaMainActivity.ApplicationResumedEvent e, boolean replace) {
            final Intent intent = e.intent;
            // Internal resumes are always "normal"; an external resume without an intent cannot be
            // attributed.
            if (!e.external) {
                return "normal";
            } else if (intent == null) {
                return "pinkypieunknownpinkypie";
            }
            final String action = intent.getAction();
            if (IntentSource.getSource(intent) == IntentSource.Type.FACEBOOK) {
                return "facebook notification";
            }
            // Actions that may carry the origin of a push notification
            if ("com.opera.android.action.SHOW_UI".equals(action) ||
                    "com.opera.android.action.OPEN_URL".equals(action) ||
                    "com.opera.android.action.SHOW_NEWS".equals(action) ||
                    "com.opera.android.action.SHOW_NEWSFEED_ARTICLE".equals(action) ||
                    "com.opera.android.action.SHOW_NEWS_DIGEST".equals(action) ||
                    "com.opera.android.action.SHOW_NEWS_ARTICLE".equals(action) ||
                    "com.opera.android.action.OPEN_CLIP_MESSAGE".equals(action)) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    PushMessage.Origin appSource = PushMessage.Origin.fromValue(extras.getInt("origin", -1));
                    // A missing or unknown origin extra (default -1) is reported as an appboy
                    // notification.
                    if (appSource == null) {
                        return "appboy notification";
                    }

                    switch (appSource.ordinal()) {
                        case 0:
                            return "appboy notification";
                        case 1:
                            return "firebase notification";
                        case 2:
                            return "newsfeed notification";
                    }
                }
            }
            // The replace flag decides whether an unmatched external intent is named by its
            // action, with "VIEW" for a null action, or reported as unknown.
            return replace ? new StringBuilder().append(action == null ? "VIEW" : action).append(" intent").toString() : "pinkypieunknownpinkypie";
        }

        @Override
        @Subscribe
        public void onApplicationResumed(OperaMainActivity.ApplicationResumedEvent e) {

            // A cold start flushes any startup duration still held, so it is recorded at most
            // once.
            if (!e.warmStart && startupDuration != null) {
                statsRoot.getTimings().getStartupDurations().add(startupDuration);
                startupDuration = null;
            }

            final AggroForeground session = BinaryOSPTracking.getAggroForeground(BinaryOSPTracking.this);
            session.set(1, e.timestamp);
            if (e.duration >= 0L) {
                session.set(0, e.duration);
            }
            // The source is named after the action only when no source has been set yet, so a
            // source set earlier, such as by a shortcut launch, is kept.
            String source = describeSource(e, session.getValue(2) == null);
            String resume = describeResume(e);
            session.set(2, source);
            session.set(3, resume);
            // The foreground record is posted once and then dropped, so the next resume starts a
            // new one.
            EventBus.post(foreground);
            foreground = null;
        }

        @Override
        @Subscribe
        public void onMainActivityFullyReady(MainActivityFullyReadyEvent e) {
            // The null checks make listener registration happen only once, however often the main
            // activity reports ready.
            if (this.foregroundListener == null) {
                final BookmarkModel bookmarks = AppServices.getBookmarkModel();
                this.foregroundListener = new BookmarkListener();
                ((BookmarkModelImpl) bookmarks).addObserver(foregroundListener);
            }
            if (this.favoriteListener == null) {
                final FavoriteManager favorites = AppServices.getFavoriteManager();
                this.favoriteListener = new FavoritesListener();
                favorites.addListener(new FavoritesListener());
            }
        }

        @Override
        @Subscribe
        public void onAutoOpenedStartPageTab(OperaMainActivity.AutoOpenedStartPageTabEvent e) {
            statsRoot.getCounters().increment(96);
        }

        @Override
        @Subscribe
        public void onMainUiInitialized(OperaMainActivity.MainUiInitializedEvent event) {
            // A UI that was already initialized records nothing; a recreated one only stops the UI
            // timer without building a new startup record.
            if (event.alreadyInitialized) {
                return;
            } else if (event.recreated) {
                timer.stop("startup#ui");
                return;
            }

            // A startup record left over from an earlier launch is stored before being replaced.
            if (startupDuration != null) {
                statsRoot.getTimings().getStartupDurations().add(startupDuration);
            }

            startupDuration = statsFactory.createStartupDuration();
            // Field 1 takes the UI startup time and field 0 the time elapsed so far on core
            // startup.
            lastUpdateTime = 0;
            startupDuration.set(1, timer.stop("startup#ui"));
            startupDuration.set(0, timer.elapsed("startup#core"));

            // With news shown, the record stays open so news loading can be timed; the delayed
            // task posts it after 30 seconds if nothing else has taken it.
            if (SettingsAccess.get().getNewsMode() != SettingsManager.NewsMode.SPEED_DIAL_ONLY) {
                timer.start("startup#news");
                // Post the startup duration if it is still pending after 30 seconds
                MainThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AggroStartupDuration initializationData = StatsEventHandler.this.startupDuration;
                        if (initializationData == null) {
                            return;
                        }
                        EventBus.post(initializationData);
                        StatsEventHandler.this.startupDuration = null;
                    }
                }, TimeUnit.SECONDS.toMillis(30L));
            } else {
                // In speed-dial-only mode there is nothing more to time, so the record is stored
                // at once.
                statsRoot.getTimings().getStartupDurations().add(startupDuration);
                startupDuration = null;
            }
        }

        @Override
        @Subscribe
        public void onNetworkProbe(NetworkProbeEvent evt) {
            final NetworkProbeStats probe = statsFactory.createNetworkProbeStats();
            probe.set(0, evt.target);
            probe.set(1, evt.method);
            probe.setLong(3, 1, (long) evt.durationMs);
            probe.setField(2, 1, evt.result);
            probe.setLong(6, 1, (long) evt.attempts);
            probe.set(4, evt.errorMessage);

            // Status codes are copied into a boxed list; an empty array gives an empty list in
            // field 5.
            final List<Integer> httpCode = new ArrayList<>(evt.statusCodes.length);
            for (int code : evt.statusCodes) {
                httpCode.add(code);
            }
            probe.setField(5, 1, httpCode);

            final GeneralStats rootAttempt = statsRoot.getGeneralStats();
            final List probes = (List) rootAttempt.get(18);
            final List httpAttempt;
            // Probes are added to field 18, which is created on the stored message when absent or
            // empty.
            if (probes != null && !probes.isEmpty()) {
                httpAttempt = rootAttempt.new ListField<>(18, probes);
            } else {
                ArrayList created = Helpers.newList(rootAttempt, 18, 1);
                httpAttempt = rootAttempt.new ListField<>(18, created);
            }
            httpAttempt.add(probe);
        }

        @Override
        @Subscribe
        public void onOmnibarNavigation(OperaMainActivity.OmnibarNavigationEvent evt) {
            // Only web URLs count, and URLs containing the mini marker are left out; suggested and
            // typed navigations use separate counters.
            if (UrlHelper.isWebUrl(evt.url)
                    && !evt.url.contains("ms-opera-mini-android")) {
                final CounterStats aggro = statsRoot.getCounters();
                if (evt.suggested) {
                    aggro.increment(97);
                }
                else {
                    aggro.increment(98);
                }
            }
        }

        @Override
        @Subscribe
        public void onExitOperation(ExitOperation e) {
            SessionInfo info = this.sessionInfo;
            if (info != null && info.enabled) {
                statsRoot.getCounters().increment(44);
            }
        }

        @Override
        @Subscribe
        public void onUnexpectedTermination(OperaMainActivity.UnexpectedTerminationEvent evt) {
            statsRoot.getCounters().increment(54);
        }

        @Override
        @Subscribe
        public void onShow(Show evt) {
            if (evt.code == 0) {
                statsRoot.getCounters().increment(4);
            }
        }

        @Override
        @Subscribe
        public void onShowFragment(ShowFragmentOperation evt) {
            if (evt.fragment instanceof TrackedFragment) {
                statsRoot.getCounters().increment(68);
            }
        }

        @Override
        @Subscribe
        public void onOperaMenuShown(OperaMenu.ShownEvent e) {
            statsRoot.getCounters().increment(5);
        }

        @Override
        @Subscribe
        public void onNavstackMenuShow(NavstackMenu$ShowEvent e) {
            final CounterStats aggro = statsRoot.getCounters();
            if (e.kind == NavstackMenu$ShowEvent.Kind.Back) {
                aggro.increment(6);
            }
            else {
                aggro.increment(7);
            }
        }

        @Override
        @Subscribe
        public void onNotificationClick(PushedNotifications.NotificationClickEvent e) {
            // The first click ever (no stored version, -1) or a click after an upgrade counts as
            // shown, and the current version is stored so later clicks in the same version do not.
            final int lastVersion = BinaryOSPTracking.getStorage(BinaryOSPTracking.this).getInt("update_dialog_version", -1);
            final int currVersion = SettingsAccess.get().getVersionCode();
            final boolean shown = lastVersion == -1 || currVersion > lastVersion;

            if (shown) {
                PrefsEditor prefs = BinaryOSPTracking.this.getPrefs2();
                prefs.putInt("update_dialog_version", currVersion);
                prefs.flushPending();
            }

            final NotificationClickType clickAction;
            // Click types other than the first two are ignored, but the stored version has already
            // been updated by then.
            switch (e.type.ordinal()) {
                case 0:
                    clickAction = NotificationClickType.DEFAULT;
                    break;
                case 1:
                    clickAction = NotificationClickType.NOTE;
                    break;
                default:
                    return;
            }
            final StatsMessage clickData = statsFactory.createNotificationClick();
            clickData.setField(1, 1, shown);
            clickData.setField(0, clickAction == null ? 0 : 1, clickAction);

            final NotificationStats rootNotice = statsRoot.getNotificationStats();
            final List stored = (List) rootNotice.get(14);
            final List clicks;
            if (stored != null && !stored.isEmpty()) {
                clicks = rootNotice.new ListField<>(14, stored);
            } else {
                ArrayList created = Helpers.newList(rootNotice, 14, 1);
                clicks = rootNotice.new ListField<>(14, created);
            }
            clicks.add(clickData);
        }

        @Override
        @Subscribe
        public void onGenericShortcutLaunch(GenericShortcutLaunchEvent e) {
            final AggroForeground data = BinaryOSPTracking.getAggroForeground(BinaryOSPTracking.this);
            data.set(2, "generic homescreen icon");
        }

        @Override
        @Subscribe
        public void onSwitchToReaderMode(ReaderModeLoadingViewContent.SwitchToReaderModeEvent evt) {
            statsRoot.getCounters().increment(86);
        }

        @Override
        @Subscribe
        public void onAddToSpeedDialOperation(AddToSpeedDialOperation o) {
            switch (o.origin.ordinal()) {
                case 0:
                    statsRoot.getCounters().increment(90);
                    break;
                case 1:
                    statsRoot.getCounters().increment(91);
                    break;
            }
        }

        @Override
        @Subscribe
        public void onVersionChange(VersionChangeEvent e) {
            final ConfigProvider storage = ConfigStore.getProvider();
            // The value stored is milliseconds since the config timestamp, which is held in
            // seconds; e.g. a timestamp of 1000 s at a clock of 1,500,000 ms gives 500,000.
            final long now = System.currentTimeMillis() - ((ConfigStore.Config) storage.get()).timestampSeconds * 1000;
            statsRoot.getMessage().getOrCreateDetails(statsFactory).setLong(25, 1, now);

            if (!e.firstRun) {
                final SettingsManager prefs = SettingsAccess.get();
                // No record is made when the stored version code is newer than the previous
                // version, nor when there is no version name.
                if (prefs.lastVersionCode > e.versionCode) {
                    return;
                }

                final String nature = prefs.versionName;
                if (TextUtils.isEmpty(nature)) {
                    return;
                }

                final VersionChangeStats version = statsFactory.createVersionChange();
                version.set(0, nature);
                version.set(1, e.newVersion);
                GeneralStats rootVersion = statsRoot.getGeneralStats();
                final List stored = (List) rootVersion.get(24);
                final List versions;
                if (stored != null && !stored.isEmpty()) {
                    versions = rootVersion.new ListField<>(24, stored);
                } else {
                    ArrayList created = Helpers.newList(rootVersion, 24, 1);
                    versions = rootVersion.new ListField<>(24, created);
                }
                versions.add(version);
            }
        }
        
        @Override
        @Subscribe
        public void onNewSessionStarted(NewSessionStartedEvent event) {
            final String CURRENT_SESSION_START_KEY = "StatsCurrentSessionStart";
            long previousSessionStartTimestamp = BinaryOSPTracking.getStorage(BinaryOSPTracking.this).getLong(CURRENT_SESSION_START_KEY, 0L);
            // Add duration of the previous session.
            if (previousSessionStartTimestamp > 0L && previousSessionStartTimestamp <= event.lastActiveTime) {
                // Duration is in whole seconds, truncated; e.g. 125,900 ms gives 125.
                final long durationSeconds = (event.lastActiveTime - previousSessionStartTimestamp) / 1000L;
                statsRoot.getTimings().getSessionDurations().add(durationSeconds);
            }
            // Store the start of the current session.
            BinaryOSPTracking.this.getPrefs2().putLong(CURRENT_SESSION_START_KEY, event.startTime);
            statsRoot.getMessage();
            final StatsMessage runtimeStats = statsRoot.getRuntimeStats();
            
            // Runtime counters 0 to 4 restart at zero each session; field 5 holds the running
            // session count.
            runtimeStats.setLong(2, 1, 0L);
            runtimeStats.setLong(0, 1, 0L);
            runtimeStats.setLong(3, 1, 0L); 
            runtimeStats.setLong(1, 1, 0L);
            runtimeStats.setLong(4, 1, 0L);
            runtimeStats.setLong(5, 1, (long) event.sessionCount);
        }
    }

    public static class PendingBatch {
        public final List<EventQueue> pending = new ArrayList<>();

        public void flush() {
            for (EventQueue session : pending) {
                // The state is captured before dispatch so onFlush runs only for queues that
                // actually had events.
                boolean filled = !session.events.isEmpty();
                for (int i = 0; i < session.events.size(); i++) {
                    final EventQueue.Entry evt = session.events.get(i);
                    session.handler.handleEvent(evt.key, evt.value);
                }
                // Events are cleared and the dirty flag reset after all are handled, so a failing
                // handler leaves the queue as it was.
                session.events.clear();
                session.dirty = false;
                if (filled) {
                    Runnable onFlush = session.onFlush;
                    if (onFlush != null) {
                        onFlush.run();
                    }
                }
            }
        }
    }

    public class TabEventListener implements TabManager.Observer {
        @Override
        public void onTabShown(Tab tab) {
            BinaryOSPTracking.recordPage(BinaryOSPTracking.this, tab.getUrl(), tab.getId(), true);
        }

        @Override
        public void onTabHidden(Tab tab, int reason, boolean hadFocus) {
            BinaryOSPTracking.recordPage(BinaryOSPTracking.this, tab.getUrl(), tab.getId(), false);
        }

        @Override
        public void onTabRemoved(Tab tab) {
        }

        @Override
        public void onTabMoved(Tab tab, Tab nextTab) {
        }
    }

    public static class TabUrlListener implements PageInfoObserver {
        public String url;
        public PageInfo info;

        @Override
        public void reset() {
            url = null;
            info = null;
            // A reset clears state and also unregisters, so no further page changes reach this
            // listener.
            AppServices.getPageInfoSource().removeObserver(this);
        }

        @Override
        public void onTabChanged(Object o) {
            final PageInfoEvent tab = (PageInfoEvent)o;
            // A null event clears the stored URL and info instead of keeping stale values.
            if (tab == null) {
                url = null;
                info = null;
            } else {
                url = tab.url.toString();
                info = tab.info;
            }
        }
    }

    public static class SearchEngineListener implements SearchEngineManager.Listener {
        @Override
        public void onChanged() {
            // Only hidden engines are counted, and the count is posted even when it is zero.
            int count = 0;
            for (SearchEngineManager.Engine engine : (List<SearchEngineManager.Engine>) (List) SearchEngineManager.instance.engines) {
                if (engine.isHidden()) {count++;}
            }
            final SearchEngineCountChangedEvent hiddenDesktopEnginesCount = new SearchEngineCountChangedEvent(count);
            EventBus.post(hiddenDesktopEnginesCount);
        }
    }

    public class DefaultStatsFactory extends AnalyticsComponentFactory {
        public StatsReport createDefaultEvent() {
            final StatsReport statsMessage = new StatsEnvelope();
            // Every new report is stamped with the current time in field 2 and a fixed value in
            // field 9.
            statsMessage.set(2, System.currentTimeMillis());
            statsMessage.set(9, 291L);
            return statsMessage;
        }

        public DefaultStatsFactory() {
        }
    }
}
