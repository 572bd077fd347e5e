package com.opera.android.analytics;
import com.opera.android.ads.AdsCacheReset;
import com.opera.android.ads.OnAdCachePeakSizeIncreased;
import com.opera.android.ads.events.legacy.AdImageResponseEvent;
import com.opera.android.ads.events.legacy.FilledAdOpportunityEvent;
import com.opera.android.ads.events.legacy.MissedAdOpportunityEvent;
import com.opera.android.ads.events.legacy.MissingAdImageEvent;
import com.opera.android.androidnearby.model.FileHashData;
import com.opera.android.androidnearby.stats.FileSharingSessionEndEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import unnamed.PositionInfo;
import unnamed.FieldSetRecord;
import unnamed.ListenerHub;
import unnamed.CounterMap;
import unnamed.AppServices;
import unnamed.ExtendedRecord;
import unnamed.VersionedRecordDescriptor;
import unnamed.YoutubeRecord;
import unnamed.StatsState;
import unnamed.AccountListener;
import unnamed.TimestampValue;
import unnamed.DiagnosticRecord;
import unnamed.MergeableLongListRecord;
import unnamed.TaggedMessage;
import unnamed.StatsHandlerBase;
import unnamed.BuilderUtil;
import unnamed.TabState;
import unnamed.ImageRecord;
import unnamed.UrlUtils;
import unnamed.AdImageRecord;
import unnamed.ItemCollector;
import unnamed.Lazy;
import unnamed.Subscribe;
import unnamed.ProtoMessage;
import unnamed.TabInfo;
import unnamed.AdCacheRecord;
import unnamed.ModuleRecord;
import unnamed.ExtendedErrorCode;
import unnamed.TabCountStats;
import unnamed.ElementRecord;
import unnamed.SettingsRecord;
import unnamed.EventRouter;
import unnamed.NetworkHandler;
import unnamed.BasicClientConfig;
import unnamed.EventBus;
import unnamed.ClientConfig;
import unnamed.AdRecord;
import unnamed.ClickStats;
import unnamed.StatsProvider;
import unnamed.StatsFileStore;
import unnamed.DiskBackedStore;
import unnamed.CategorySelection;
import unnamed.FieldReader;
import unnamed.MissReason;
import unnamed.AnalyticsComponentFactory;

public class BinaryOSPTracking extends StatsHandlerBase implements ListenerHub.Listener {

    public static final Lazy<String> STRING_KEY;

    public DiskBackedStore prefs;

    public int pendingCount;

    public final StatsFactory statsFactory;

    public final FieldReader serializer;

    public Set<Integer> ids;

    public final StatsFileStore collector;

    public final CounterMap<Integer> counters;

    public final EventReporter sender;

    public static class AdsBlockedStatsEvent {

        public final TabState tab;
        public final int blockedCount;

        public AdsBlockedStatsEvent(WebviewBrowserView.AdsBlockedEvent event) {
            this.tab = new TabState(event.tab);
            this.blockedCount = event.count;
        }
    }

    public static class CricketFavoriteRemovedEvent {
    }

    public static class BookmarkCountChangeEvent {

        public final long bookmarkCount;
        public final long favoriteCount;

        public BookmarkCountChangeEvent(long bookmarkCount, long favoriteCount) {
            this.bookmarkCount = bookmarkCount;
            this.favoriteCount = favoriteCount;
        }
    }

    public static class AllBookmarksRemovedEvent {
    }

    public static class ActiveTabCountIncreasedEvent {

        public final int key;
        public final int count;

        public ActiveTabCountIncreasedEvent(int key, int count) {
            this.key = key;
            this.count = count;
        }
    }

    public static class TabBrowserViewInstanceChangedStatsEvent {

        public final TabState tab;

        public TabBrowserViewInstanceChangedStatsEvent(TabBrowserViewInstanceChangedEvent event) {
            this.tab = new TabState(event.tab, event.browserView);
        }
    }

    public static class TabActivatedStatsEvent {

        public final TabState tab;

        public TabActivatedStatsEvent(TabActivatedEvent event) {
            this.tab = new TabState(event.tab);
        }
    }

    public static class BrowserEventListener {

        public BrowserEventListener() {
        }

        @Subscribe
        public void onTabActivated(TabActivatedEvent event) {
            EventBus.post(new TabActivatedStatsEvent(event));
        }

        @Subscribe
        public void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent event) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(event));
        }

        @Subscribe
        public void onTabNavigated(TabNavigatedEvent event) {
            EventBus.post(new TabNavigatedStatsEvent(event));
        }

        @Subscribe
        public void onAdsBlocked(WebviewBrowserView.AdsBlockedEvent event) {
            EventBus.post(new AdsBlockedStatsEvent(event));
        }
    }

    public static class TabUrlListener implements AccountListener {

        public String url;
        public TabInfo info;

        @Override
        public void reset() {
            this.url = null;
            this.info = null;
            // Reset also unregisters this listener, so it gets no further tab changes until
            // registered again.
            AppServices.sessionRegistry()
                    .unregister(this);
        }

        @Override
        public void onTabChanged(Object stats) {
            // A null selection clears both the url and the tab info.
            CategorySelection s = (CategorySelection) stats;
            if (s == null) {
                this.url = null;
                this.info = null;
            } else {
                this.url = s.url.toString();
                this.info = s.tabInfo;
            }
        }

    }

    public static class FavoritesChangedEvent {

        public int addedCount;
        public int removedCount;
        public int updatedCount;
        public long totalCount;
    }

    public static class DurationEvent {

        public final DurationType type;
        public final long durationMs;

        public enum DurationType {
            START_PAGE,
            FOREGROUND
        }

        public DurationEvent(DurationType type, long durationMs) {
            this.type = type;
            this.durationMs = durationMs;
        }
    }

    public static class Payload {

        public final boolean compressed;
        public final ClientConfig payload;

        public final boolean enabled;

        public Payload(boolean compressed, ClientConfig payload) {
            this.compressed = compressed;
            this.payload = payload;
            // Enabled is false when the header is missing or its field 0 is null.
            ProtoMessage beacon = payload.getHeader();
            if (beacon != null) {
                Boolean nuff = (Boolean) payload.getHeader().getField(0);
                this.enabled = nuff != null ? nuff : false;
            } else {
                this.enabled = false;
            }
        }

        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream collector = new ByteArrayOutputStream();
            this.payload.writeTo(collector, this.compressed);
            return collector.toByteArray();
        }
    }

    public class StatsFactory extends AnalyticsComponentFactory {

        public ClientConfig newClientConfig() {
            ClientConfig config = new BasicClientConfig();
            // Field 2 holds the creation time in milliseconds since the epoch.
            config.setValue(2, System.currentTimeMillis());
            config.setValue(9, 291L);
            return config;
        }
    }

    public class StatsEventHandler extends EventRouter {

        public final HashSet<String> seenKeys = new HashSet<>();

        public final StatsProvider statsRoot;
        public final StatsState bus;
        public final NetworkHandler timer;

        public boolean active;
        public long lastUpgradeTime;
        public ExtendedErrorCode activeSpan;
        public ExtendedErrorCode coreTrack;

        public FavoritesListener favoriteListener;
        public TabState lastTab;

        @Override
        @Subscribe
        public void onEndUserSession(UserSessionManager.EndUserSessionOperation event) {
            // Only a finished end of session is handled; partial operations return before any
            // state changes.
            if (!event.finished) {
                return;
            }
            long now = System.currentTimeMillis();
            // A start of 0 means no session was recorded. A start later than now, for example
            // after the clock was set back, is skipped so that no negative duration is stored.
            long prevSessionStart = getStorage(BinaryOSPTracking.this).getLong("StatsCurrentSessionStart", 0L);
            if (prevSessionStart > 0 && prevSessionStart <= now) {
                // Durations are stored in whole seconds: 125400 ms between start and end gives
                // 125.
                statsRoot.durationStats().sessionDurations().add((now - prevSessionStart) / 1000);
            }
            DiskBackedStore ourPrefs = getPrefs2();
            // The store must finish loading before its map is changed, or the removal could be
            // lost when the loaded values arrive.
            ourPrefs.awaitLoaded();
            // A commit is scheduled only when a key was really removed, so ending a session twice
            // writes once.
            if (ourPrefs.values.remove("StatsCurrentSessionStart") != null) {
                ourPrefs.scheduleCommit();
            }
            // Pending writes are flushed before the upload so the cleared start key is on disk
            // even if the process ends.
            ourPrefs.flushPending();

            sender.upload(false);
        }

        @Override
        @Subscribe
        public void onTabNavigatedStats(TabNavigatedStatsEvent event) {
            // The navigation state remembers the last handled event so repeats are skipped
            if (((NavigationState) bus).lastEventType == event.eventType) {
                return;
            }
            ((NavigationState) bus).lastEventType = event.eventType;

            ClickStats stats = statsRoot.clickStats();
            TabState obj = event.stats;
            // Navigations to internal operaui pages skip all click and navigation counters but
            // still reach recordPage and forwardNotification below.
            if (!UrlUtils.isOperauiUrl(obj.url)) {
                // Incognito navigations are not passed to the navigation state, so they never
                // appear in its history even though their counters below still increase.
                if (!event.isIncognito) {
                    ((NavigationState) bus).onNavigated(obj.url, event.browserMode);
                }
                if (obj.mode.equals(Browser.Mode.Private)) {
                    stats.increment(73);
                }
                // A value of -1 means no counter; the page type ordinal picks the click counter,
                // and ordinals past 2 leave it unset.
                int typeString = -1;
                switch (obj.pageType.ordinal()) {
                    case 0:
                        typeString = 72;
                        break;

                    case 1:
                        typeString = 74;
                        break;

                    case 2:
                        typeString = 71;
                        break;

                    default:
                }
                if (typeString > 0) {
                    stats.increment(typeString);
                }
                VersionedRecordDescriptor details = statsRoot.navigationStats();
                int navigationId = -1;
                // A null browser mode counts nothing here and does not fail.
                if (event.browserMode != null) {
                    switch (event.browserMode.ordinal()) {
                        case 0:
                            navigationId = 75;
                            break;

                        // Ordinals 1, 2 and 3 do not touch a click counter; they set a kind on the
                        // navigation record and forward it, so navigationId stays -1 for them.
                        case 1:
                        case 2:
                            details.setKind(10);
                            forwardEvent(BinaryOSPTracking.this, details);
                            break;

                        case 3:
                            details.setKind(11);
                            forwardEvent(BinaryOSPTracking.this, details);
                            break;

                        case 4:
                            navigationId = 77;
                            break;

                        case 10:
                            navigationId = 80;
                            break;

                        case 11:
                            navigationId = 76;
                            break;

                        default:
                    }
                }

                if (navigationId > 0) {
                    stats.increment(navigationId);
                }
            }
            // Runs for every navigation that gets past the repeat check, internal pages included.
            recordPage(BinaryOSPTracking.this, obj.url, obj.id, false);
            forwardNotification(BinaryOSPTracking.this, obj);
        }

        @Override
        @Subscribe
        public void onTabActivatedStats(TabActivatedStatsEvent event) {
            this.lastTab = event.tab;
        }

        @Override
        @Subscribe
        public void onTabBrowserViewInstanceChangedStats(TabBrowserViewInstanceChangedStatsEvent event) {
            forwardNotification(BinaryOSPTracking.this, event.tab);
        }

        @Override
        @Subscribe
        public void onBinaryAdsBlockedStats(AdsBlockedStatsEvent event) {
            recordUrl(event.tab, event.blockedCount);
        }

        @Override
        @Subscribe
        public void onFavoritesChanged(FavoritesChangedEvent event) {
            SettingsRecord preferences = statsRoot.settingsStats();
            // The total replaces the stored value, while the three deltas below add to their
            // counters.
            preferences.setLong(27, 1, event.totalCount);
            addToCounter(preferences, 28, event.updatedCount);
            addToCounter(preferences, 29, event.removedCount);
            addToCounter(preferences, 30, event.addedCount);
            if (event.addedCount > 0) {
                ClickStats b = statsRoot.clickStats();
                // Counter 88 increases once per added favorite, so adding 3 favorites raises it by
                // 3.
                for (int i = 0; i < event.addedCount; ++i) {
                    b.increment(88);
                }
            }
        }

        @Override
        @Subscribe
        public void onActiveTabCountIncreased(ActiveTabCountIncreasedEvent event) {
            TabCountStats s = statsRoot.tabCountStats();
            long prev = s.getLong(event.key, 0L);
            // Only a peak is kept: a stored 7 and an event count of 5 leave 7, and a count of 9
            // stores 9.
            s.setLong(event.key, 1, Math.max(prev, event.count));
        }

        @Override
        @Subscribe
        public void onBookmarkCountChange(BookmarkCountChangeEvent event) {
            SettingsRecord preferences = statsRoot.settingsStats();
            addToCounter(preferences, 24, event.bookmarkCount);
            addToCounter(preferences, 25, event.favoriteCount);
        }

        @Override
        @Subscribe
        public void onAllBookmarksRemoved(AllBookmarksRemovedEvent event) {
            // Clearing all bookmarks sets both counts to zero rather than subtracting from them.
            statsRoot.settingsStats().setLong(24, 1, 0L);
            statsRoot.settingsStats().setLong(25, 1, 0L);
        }

        @Override
        @Subscribe
        public void onCricketFavoriteRemoved(CricketFavoriteRemovedEvent event) {
            statsRoot.settingsStats().setField(4, 1, true);
        }

        @Override
        @Subscribe
        public void onFeatureActivation(FeatureTracker.FeatureActivationEvent event) {
            ClickStats stats = statsRoot.clickStats();

            // Feature ordinals without a case, ordinals 0 and 2 among them, keep -1 and count
            // nothing.
            int statsId = -1;
            switch (event.feature.ordinal()) {
                case 1:
                    statsId = 1;
                    break;

                case 3:
                    statsId = 3;
                    break;

                case 4:
                    statsId = 4;
                    break;

                case 5:
                    statsId = 8;
                    break;

                case 6:
                    statsId = 125;
                    break;

                case 7:
                    statsId = 5;
                    break;

                case 8:
                    statsId = 70;
                    break;

                case 9:
                    statsId = 15;
                    break;

                case 10:
                    statsId = 89;
                    break;

                case 11:
                    statsId = 12;
                    break;

                case 12:
                    statsId = 13;
                    break;

                case 13: {
                    // Case 13 counts only when the last active tab shows a normal page; case 14
                    // below counts only on an internal page. With no tab activated yet, neither
                    // counts.
                    TabState tab = lastTab;
                    if (tab != null && !UrlUtils.isOperauiUrl(tab.url)) {
                        statsId = 106;
                    }
                    break;
                }

                case 14: {
                    TabState tab = lastTab;
                    if (tab != null && UrlUtils.isOperauiUrl(tab.url)) {
                        statsId = 93;
                    }
                    break;
                }

                case 15:
                    statsId = 95;
                    break;

                case 16:
                    statsId = 129;
                    break;

                case 17:
                    statsId = 127;
                    break;

                case 18:
                    statsId = 126;
                    break;

                case 19:
                    statsId = 128;
                    break;

                case 20:
                    statsId = 130;
                    break;

                default:
                    break;
            }
            if (statsId > 0) {
                stats.increment(statsId);
            }
        }

        @Override
        @Subscribe
        public void onBinaryDuration(DurationEvent event) {
            ExtendedRecord stats1 = statsRoot.durationStats();
            switch (event.type) {
                case FOREGROUND: {
                    List b = (List) stats1.getField(0);
                    List durations;
                    // An absent or empty list is replaced by a new list stored in field 0, so the
                    // duration is always appended to a list held by the record.
                    if (b != null && !b.isEmpty()) {
                        durations = stats1.new FieldList<>(0, b);
                    } else {
                        ArrayList newList = BuilderUtil.putNewList(stats1, 0, -1);
                        durations = stats1.new FieldList<>(0, newList);
                    }
                    durations.add(Long.valueOf(event.durationMs));
                    break;
                }

                case START_PAGE: {
                    List pending = (List) stats1.getField(12);
                    List durations;
                    if (pending != null && !pending.isEmpty()) {
                        durations = stats1.new FieldList<>(12, pending);
                    } else {
                        ArrayList newList = BuilderUtil.putNewList(stats1, 12, -1);
                        durations = stats1.new FieldList<>(12, newList);
                    }
                    durations.add(Long.valueOf(event.durationMs));
                    break;
                }
                default:
            }
        }

        @Override
        @Subscribe
        public void onAggroMediaPlayerLayout(AggroMediaPlayerLayout event) {
            SettingsRecord prefs = statsRoot.settingsStats();
            // The presence flag is 1 only for a non-null event, so a null clears field 19.
            prefs.setField(19, event != null ? 1 : 0, event);
        }

        @Override
        @Subscribe
        public void onAggroStartupDuration(AggroStartupDuration event) {
            statsRoot.durationStats().startupDurations().add(event);
        }

        @Override
        @Subscribe
        public void onAggroForeground(AggroForeground event) {
            TaggedMessage eip = statsRoot.generalStats();
            List list = (List) eip.getField(28);
            List pending;
            if (list != null && !list.isEmpty()) {
                pending = eip.new FieldList<>(28, list);
            } else {
                ArrayList newList = new ArrayList<>();
                eip.setField(28, 1, newList);
                pending = eip.new FieldList<>(28, newList);
            }
            pending.add(event);
        }

        @Override
        @Subscribe
        public void onYoutube(YoutubeEvent event) {
            StatsProvider stats = this.statsRoot;
            TaggedMessage settings = stats.youtubeStats();
            AnalyticsComponentFactory factory = stats.factory;
            // The YouTube record and each counter record inside it are created on first use and
            // then read back from the record, so later events update the stored copy.
            YoutubeRecord record = (YoutubeRecord) settings.getField(2);
            if (record == null) {
                settings.setField(2, 1, factory.newYoutubeRecord());
                record = (YoutubeRecord) settings.getField(2);
            }

            MergeableLongListRecord counters;
            // Only settings 1 to 3 have a counter record, using fields 0 to 2; any other setting
            // returns without creating one, but the YouTube record may already have been added.
            switch (event.setting.ordinal()) {
                case 1: {
                    AnalyticsComponentFactory manager = BinaryOSPTracking.this.statsFactory;
                    counters = (MergeableLongListRecord) record.getField(0);
                    if (counters == null) {
                        record.setField(0, 1, manager.newYoutubeCounters());
                        counters = (MergeableLongListRecord) record.getField(0);
                    }
                    break;
                }

                case 2: {
                    AnalyticsComponentFactory manager = BinaryOSPTracking.this.statsFactory;
                    counters = (MergeableLongListRecord) record.getField(1);
                    if (counters == null) {
                        record.setField(1, 1, manager.newYoutubeCounters());
                        counters = (MergeableLongListRecord) record.getField(1);
                    }
                    break;
                }

                case 3: {
                    AnalyticsComponentFactory manager = BinaryOSPTracking.this.statsFactory;
                    counters = (MergeableLongListRecord) record.getField(2);
                    if (counters == null) {
                        record.setField(2, 1, manager.newYoutubeCounters());
                        counters = (MergeableLongListRecord) record.getField(2);
                    }
                    break;
                }

                default:
                    return;
            }
            // Types 0 and 1 reset a counter field to 0. Type 2 appends the event timestamp to the
            // list in field 2. Other types do nothing.
            switch (event.type.ordinal()) {
                case 0: {
                    counters.setField(0, 1, 0L);
                    break;
                }

                case 1: {
                    counters.setField(1, 1, 0L);
                    break;
                }

                case 2: {
                    List list = (List) counters.getField(2);
                    List recommend;
                    if (list != null && !list.isEmpty()) {
                        recommend = counters.new FieldList<>(2, list);
                    } else {
                        ArrayList newList = new ArrayList<>();
                        counters.setField(2, 1, newList);
                        recommend = counters.new FieldList<>(2, newList);
                    }
                    recommend.add(Long.valueOf(event.timestamp));
                    break;
                }

                default:
                    return;
            }
        }

        @Override
        @Subscribe
        public void onDiagnosticLog(DiagnosticLogEvent event) {
            TaggedMessage settings = statsFactory.newDiagnosticEntry();
            DiagnosticRecord uid = event.category;
            // Missing category and message fields are marked absent with flag 0, not stored as
            // null values.
            settings.setField(1, uid != null ? 1 : 0, uid);
            settings.setLong(2, 1, System.currentTimeMillis());
            // The process id goes with each entry so that entries from different processes can be
            // told apart.
            settings.setLong(0, 1, android.os.Process.myPid());
            String sessionId = event.message;
            settings.setField(3, sessionId != null ? 1 : 0, sessionId);

            TaggedMessage collector = this.statsRoot.diagnosticStats();
            List list = (List) collector.getField(0);
            List logs;
            if (list != null && !list.isEmpty()) {
                logs = collector.new FieldList<>(0, list);
            } else {
                ArrayList newList = new ArrayList<>();
                collector.setField(0, 1, newList);
                logs = collector.new FieldList<>(0, newList);
            }
            logs.add(settings);
        }

        @Override
        @Subscribe
        public void onAdsCacheReset(AdsCacheReset event) {
            // Flag -1 is used for both ad cache values, where other setters use 1.
            this.statsRoot.adCacheStats().setLong(1, -1, event.count);
        }

        @Override
        @Subscribe
        public void onAdCachePeakSizeIncreased(OnAdCachePeakSizeIncreased event) {
            this.statsRoot.adCacheStats().setLong(0, -1, event.size);
        }

        @Override
        @Subscribe
        public void onFallbackResolverUsed(FallbackResolverUsedEvent event) {
        }

        @Override
        @Subscribe
        public void onAdImageResponse(AdImageResponseEvent event) {
            StatsProvider stats = this.statsRoot;
            TaggedMessage adsData = stats.adImageStats(event);
            AnalyticsComponentFactory factory = stats.factory;

            ModuleRecord adlistPost = (ModuleRecord) adsData.getField(0);
            if (adlistPost == null) {
                adsData.setField(0, 1, factory.newModuleRecord());
                adlistPost = (ModuleRecord) adsData.getField(0);
            }

            List list = (List) adlistPost.getField(0);
            List times;
            if (list != null && !list.isEmpty()) {
                times = adlistPost.new FieldList<>(0, list);
            } else {
                ArrayList newList = new ArrayList<>();
                // This list is stored with flag -1 where the other lists use 1.
                adlistPost.setField(0, -1, newList);
                times = adlistPost.new FieldList<>(0, newList);
            }
            times.add(Long.valueOf(event.loadTimeMs));
        }

        @Override
        @Subscribe
        public void onFilledAdOpportunity(FilledAdOpportunityEvent event) {
            // Filled and missed opportunities go into the same list and differ by the boolean
            // passed to fillRecord; only missed ones get a reason in field 3.
            List<AdRecord> adListPre = statsRoot.adStats().getAdOpportunities();
            AdRecord wrapper = statsFactory.newAdRecord();
            BinaryOSPTracking.this.fillRecord(wrapper, true, event.getOrigin(), event.getAdInfo());
            adListPre.add(wrapper);
        }

        @Override
        @Subscribe
        public void onMissedAdOpportunity(MissedAdOpportunityEvent event) {
            List<AdRecord> adListPre = statsRoot.adStats().getAdOpportunities();
            AdRecord wrapper = statsFactory.newAdRecord();
            BinaryOSPTracking.this.fillRecord(wrapper, false, event.getOrigin(), event.getAdInfo());
            MissReason reason = event.getMissReason();
            wrapper.setField(3, reason != null ? 1 : 0, reason);
            adListPre.add(wrapper);
        }

        @Override
        @Subscribe
        public void onMissingAdImage(MissingAdImageEvent event) {
            ItemCollector adListPre = statsRoot.adStats();
            List list = (List) adListPre.getField(1);
            List adsWrapper;
            if (list != null && !list.isEmpty()) {
                adsWrapper = adListPre.new FieldList<>(1, list);
            } else {
                // When field 1 is absent or empty, a new list is created through BuilderUtil and
                // stored before the image record is appended.
                ArrayList newList = BuilderUtil.putNewList(adListPre, 1, 1);
                adsWrapper = adListPre.new FieldList<>(1, newList);
            }
            AdImageRecord adsData = statsFactory.newAdImageRecord();
            // Each missing image entry is given the default image record in field 4.
            ImageRecord image = ImageRecord.DEFAULT;
            adsData.setField(4, image != null ? 1 : 0, image);

            ElementRecord element = event.getOrigin();
            adsData.setField(0, element != null ? 1 : 0, element);
            adsData.setValue(1, event.getDetails());
            adsData.setValue(2, event.getPlacementId());

            PositionInfo location = event.getAdSpace().position;
            adsData.setField(3, location != null ? 1 : 0, location);

            AdCacheRecord stats = event.getAdInfo().cacheRecord;
            adsData.setField(5, stats != null ? 1 : 0, stats);

            adsWrapper.add(adsData);
        }

        @Override
        @Subscribe
        public void onFileHashData(FileHashData event) {
            TaggedMessage adsData = statsRoot.generalStats().getFileSharing(BinaryOSPTracking.this.statsFactory);
            List fileListPre;
            // Verified hashes go to field 10 and unverified ones to field 11, so the two are
            // counted apart.
            if (event.verified) {
                List existing = (List) adsData.getField(10);
                if (existing != null && !existing.isEmpty()) {
                    fileListPre = adsData.new FieldList<>(10, existing);
                } else {
                    ArrayList newList = new ArrayList<>();
                    adsData.setField(10, 1, newList);
                    fileListPre = adsData.new FieldList<>(10, newList);
                }
            } else {
                List existing = (List) adsData.getField(11);
                if (existing != null && !existing.isEmpty()) {
                    fileListPre = adsData.new FieldList<>(11, existing);
                } else {
                    ArrayList newList = new ArrayList<>();
                    adsData.setField(11, 1, newList);
                    fileListPre = adsData.new FieldList<>(11, newList);
                }
            }

            TaggedMessage fileInfo = statsFactory.newFileHashEntry();
            fileInfo.setLong(0, -1, event.fileSize);
            fileInfo.setLong(1, -1, event.lastModified);

            TimestampValue hash = event.hash;
            fileInfo.setField(2, hash != null ? 1 : 0, hash);
            fileListPre.add(fileInfo);
        }

        @Override
        @Subscribe
        public void onFileSharingSessionEnd(FileSharingSessionEndEvent event) {
            TaggedMessage adsData = statsRoot.generalStats().getFileSharing(BinaryOSPTracking.this.statsFactory);
            FieldSetRecord sessionInfo = statsFactory.newSessionEntry();

            sessionInfo.setValue(0, event.filesSent);
            sessionInfo.setValue(1, event.filesReceived);
            sessionInfo.setValue(2, event.durationMs);

            List list = (List) adsData.getField(9);
            List fileListPre;
            if (list != null && !list.isEmpty()) {
                fileListPre = adsData.new FieldList<>(9, list);
            } else {
                ArrayList newList = new ArrayList<>();
                adsData.setField(9, 1, newList);
                fileListPre = adsData.new FieldList<>(9, newList);
            }

            fileListPre.add(sessionInfo);
        }

    }
}
