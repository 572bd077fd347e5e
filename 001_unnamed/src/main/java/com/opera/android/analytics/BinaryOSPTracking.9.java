package com.opera.android.analytics;

import android.text.TextUtils;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.news.newsfeed.NewsFeedRequestEvent;
import com.opera.android.news.newsfeed.NewsFeedVideoPlaybackDurationEvent;
import com.opera.android.news.newsfeed.internal.NotificationsRequestWorker;
import com.opera.android.news.offline.stats.OfflineNewsArticleOpenedEvent;
import com.opera.android.news.offline.stats.OfflineNewsClearedEvent;
import com.opera.android.news.offline.stats.OfflineNewsDownloadCompleteEvent;
import com.opera.android.news.offline.stats.OfflineNewsDownloadStartedEvent;
import com.opera.android.news.offline.stats.OfflineNewsOpenEvent;
import com.opera.android.news.offline.stats.OfflineNewsSettingsOpenedEvent;
import com.opera.android.news.recsys.RecsysArticleClickEvent;
import com.opera.android.news.recsys.RecsysArticleImpressionEvent;
import com.opera.android.notifications.EmojiNotSupportedInNotificationEvent;
import com.opera.android.notifications.FacebookBarEvent;
import com.opera.android.notifications.FacebookNotifications;
import com.opera.android.notifications.FacebookPopup;
import com.opera.android.notifications.FacebookShortcutLaunchEvent;
import com.opera.android.notifications.NewsBarEvent;
import com.opera.android.notifications.NotificationEvent;
import com.opera.android.notifications.PushNotificationEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.AccountListener;
import unnamed.AnalyticsComponentFactory;
import unnamed.AnnotationSet;
import unnamed.AppExecutors;
import unnamed.AppServices;
import unnamed.AudioDroppedFrames;
import unnamed.Bounds2;
import unnamed.BuilderUtil;
import unnamed.CategorySelection;
import unnamed.ChangeRecordV753;
import unnamed.DiskBackedStore;
import unnamed.DurationRecorder;
import unnamed.EventRouter;
import unnamed.ExtendedErrorCode;
import unnamed.ExtendedRecord;
import unnamed.FacebookBarAction;
import unnamed.FieldReader;
import unnamed.LaunchCounterRecord;
import unnamed.LongListAppender;
import unnamed.LongListRecord;
import unnamed.MapRecord;
import unnamed.MergeableRecord;
import unnamed.NewsBarAction;
import unnamed.NewsBarDetail;
import unnamed.NotificationCollector;
import unnamed.NotificationRecorder;
import unnamed.NotifierHolder;
import unnamed.PendingBatch;
import unnamed.PollResult;
import unnamed.PopupCollector;
import unnamed.PopupOutcome;
import unnamed.PushAction;
import unnamed.PushType;
import unnamed.StatsCollector;
import unnamed.EventBus;
import unnamed.StatsHandlerBase;
import unnamed.StatsProvider;
import unnamed.StatsState;
import unnamed.TabInfo;
import unnamed.TabState;
import unnamed.TaggedMessage;
import unnamed.TickingTaskAppender;
import unnamed.Timed;
import unnamed.TimestampRecorder;

public class BinaryOSPTracking extends StatsHandlerBase implements StatsCollector.Listener {

    public DiskBackedStore prefs;

    public final DefaultStatsFactory statsFactory;

    public final NotifierHolder collector;

    public final FieldReader serializer;

    public final AppExecutors scheduler;

    // Re-posts browser events as their stats counterparts.
    public static class BrowserEventListener {
        public BrowserEventListener() {
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            EventBus.post(new TabActivatedStatsEvent(event));
        }

        @Timed
        public void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent event) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(event));
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            EventBus.post(new TabNavigatedStatsEvent(event));
        }

        @Timed
        public void onAdsBlocked(WebviewBrowserView.AdsBlockedEvent event) {
            EventBus.post(new AdsBlockedStatsEvent(event));
        }
    }

    public static class TabUrlListener implements AccountListener {
        public String url;
        public TabInfo info;

        private TabUrlListener() {
        }

        /**
         * A null argument clears both fields together, so url and info are always either both set
         * or both null.
         */
        @Override
        public void onTabChanged(Object x) {
            CategorySelection e = (CategorySelection) x;
            if (e == null) {
                url = null;
                info = null;
            } else {
                url = e.url.toString();
                info = e.info;
            }
        }

        /**
         * Besides clearing the fields, reset unregisters this listener, so it gets no further tab
         * changes until it is registered again.
         */
        @Override
        public void reset() {
            url = null;
            info = null;
            AppServices.getChallengeRegistry().unregister(this);
        }
    }

    // Applies all queued entries of each batch and runs its callback when something was applied.
    public static class BatchFlusher {
        public final List<PendingBatch> batches = new ArrayList<>();

        private BatchFlusher() {
        }

        /**
         * Applies every queued entry of each batch in queue order, then empties the queue and
         * clears its scheduled flag so the batch can be scheduled again.
         */
        public void flush() {
            for (PendingBatch batch : batches) {
                // Captured before the queue is cleared, because after clear() the list is always
                // empty and the callback could never tell whether anything was applied.
                boolean hadEntries = !batch.entries.isEmpty();
                for (int index = 0; index < batch.entries.size(); index++) {
                    PendingBatch.Entry entry = batch.entries.get(index);
                    batch.target.apply(entry.key, entry.value);
                }
                // Clearing happens before the callback runs, so anything the callback enqueues
                // lands in an empty queue and waits for the next flush.
                batch.entries.clear();
                batch.scheduled = false;
                // A batch with no entries never fires its callback; for example, a batch with two
                // entries applies both and then runs onFlushed once.
                if (hadEntries) {
                    Runnable onFlushed = batch.onFlushed;
                    if (onFlushed != null) {
                        onFlushed.run();
                    }
                }
            }
        }
    }

    public class StatsEventHandler extends EventRouter {
        public TabState state;
        public FavoritesListener favoriteListener;
        public boolean active;
        public ExtendedErrorCode coreTrack;
        public ExtendedErrorCode activeSpan;
        public boolean consumed;
        public final StatsProvider statsRoot;
        public final StatsState bus;

        public StatsEventHandler(StatsProvider statsRoot, StatsState bus) {
            this.statsRoot = statsRoot;
            this.bus = bus;
        }

        @Override
        @Timed
        public void onNewsFeedRequest(NewsFeedRequestEvent event) {
            StatsProvider root = this.statsRoot;
            TaggedMessage newsStats = root.getNewsStats();
            AnalyticsComponentFactory factory = root.factory;
            TaggedMessage kv = (MapRecord) newsStats.get(42);
            if (kv == null) {
                newsStats.set(42, 1, factory.createNewsFeedRecord());
                kv = (MapRecord) newsStats.get(42);
            }
            ChangeRecordV753 accumulator;
            // Dispatch depends on the enum's declaration order; reordering the event's type
            // constants would send requests to different fields.
            switch (event.type.ordinal()) {
                case 0:
                case 1: {
                    Map requests;
                    // Types 0 and 1 keep one accumulator per category: LOAD_MORE goes to map field
                    // 0, the other type to map field 1.
                    if (event.type == NewsFeedRequestEvent.Type.LOAD_MORE) {
                        Map existing = (Map) kv.get(0);
                        // An existing map is reused only when it is non-empty; otherwise a fresh
                        // map is installed in the field before it is wrapped.
                        if (existing != null && !existing.isEmpty()) {
                            requests = kv.new MapField<>(0, existing);
                        } else {
                            HashMap fresh = new HashMap<>();
                            kv.set(0, 1, fresh);
                            requests = kv.new MapField<>(0, fresh);
                        }
                    } else {
                        Map existing = (Map) kv.get(1);
                        if (existing != null && !existing.isEmpty()) {
                            requests = kv.new MapField<>(1, existing);
                        } else {
                            HashMap fresh = new HashMap<>();
                            kv.set(1, 1, fresh);
                            requests = kv.new MapField<>(1, fresh);
                        }
                    }
                    String key = event.category;
                    // A request without a category is counted under "topnews", so it shares an
                    // accumulator with explicit "topnews" requests.
                    if (key == null) {
                        key = "topnews";
                    }
                    accumulator = (ChangeRecordV753) requests.get(key);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        requests.put(key, accumulator);
                    }
                    break;
                }
                // Types 2 to 7 each have a single accumulator stored in the field with the same
                // number as the ordinal, created on first use.
                case 2:
                    accumulator = (ChangeRecordV753) kv.get(2);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.set(2, 1, accumulator);
                    }
                    break;
                case 3:
                    accumulator = (ChangeRecordV753) kv.get(3);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.set(3, 1, accumulator);
                    }
                    break;
                case 4:
                    accumulator = (ChangeRecordV753) kv.get(4);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.set(4, 1, accumulator);
                    }
                    break;
                case 5:
                    accumulator = (ChangeRecordV753) kv.get(5);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.set(5, 1, accumulator);
                    }
                    break;
                case 6:
                    accumulator = (ChangeRecordV753) kv.get(6);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.set(6, 1, accumulator);
                    }
                    break;
                case 7:
                    accumulator = (ChangeRecordV753) kv.get(7);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.set(7, 1, accumulator);
                    }
                    break;
                // Any other type records nothing, not even the lazily created record in field 42
                // beyond what was already set.
                default:
                    return;
            }
            // Action 0 sets counter 0 and appends the value to list field 4; actions 1 to 3 all
            // set counter 1 and append to getValues(), with actions 2 and 3 also setting counter 2
            // or 3. Other actions change nothing.
            int ordinal = event.action.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal == 3) {
                            accumulator.setCounter(1);
                            accumulator.setCounter(3);
                            accumulator.getValues().add(Long.valueOf(event.value));
                        }
                    } else {
                        accumulator.setCounter(1);
                        accumulator.setCounter(2);
                        accumulator.getValues().add(Long.valueOf(event.value));
                    }
                } else {
                    accumulator.setCounter(1);
                    accumulator.getValues().add(Long.valueOf(event.value));
                }
            } else {
                accumulator.setCounter(0);
                List existing = (List) accumulator.get(4);
                List topics;
                // As with the maps, only a non-empty list is reused; an empty or missing one is
                // replaced by a fresh list.
                if (existing != null && !existing.isEmpty()) {
                    topics = accumulator.new ListField<>(4, existing);
                } else {
                    ArrayList fresh = new ArrayList<>();
                    accumulator.set(4, 1, fresh);
                    topics = accumulator.new ListField<>(4, fresh);
                }
                topics.add(Long.valueOf(event.value));
            }
        }

        @Override
        @Timed
        public void onNewsFeedVideoPlaybackDuration(NewsFeedVideoPlaybackDurationEvent event) {
            ExtendedRecord provider = statsRoot.getExtendedStats();
            List existing = (List) provider.get(10);
            List x;
            if (existing != null && !existing.isEmpty()) {
                x = provider.new ListField<>(10, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(provider, 10, -1);
                x = provider.new ListField<>(10, fresh);
            }
            x.add(Long.valueOf(event.duration));
        }

        @Override
        @Timed
        public void onPollFinished(NotificationsRequestWorker.PollFinishedEvent event) {
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createPollRecord();
            PollResult result = event.result;
            // The middle argument of set() is 1 when a value is present and 0 when it is null, so
            // a missing poll result is stored as absent.
            payload.set(0, result == null ? 0 : 1, result);
            NotificationCollector provider = statsRoot.getNotificationStats();
            List existing = (List) provider.get(20);
            List x;
            if (existing != null && !existing.isEmpty()) {
                x = provider.new ListField<>(20, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(provider, 20, 1);
                x = provider.new ListField<>(20, fresh);
            }
            x.add(payload);
        }

        @Override
        @Timed
        public void onOfflineNewsArticleOpened(OfflineNewsArticleOpenedEvent event) {
            // Each offline-news handler only bumps its own counter field; the field numbers 131 to
            // 136 must stay distinct per event.
            TaggedMessage container = statsRoot.getCounters();
            container.increment(135);
        }

        @Override
        @Timed
        public void onOfflineNewsCleared(OfflineNewsClearedEvent event) {
            TaggedMessage container = statsRoot.getCounters();
            container.increment(133);
        }

        @Override
        @Timed
        public void onOfflineNewsDownloadComplete(OfflineNewsDownloadCompleteEvent event) {
            TaggedMessage container = statsRoot.getCounters();
            container.increment(132);
        }

        @Override
        @Timed
        public void onOfflineNewsDownloadStarted(OfflineNewsDownloadStartedEvent event) {
            TaggedMessage container = statsRoot.getCounters();
            container.increment(136);
        }

        @Override
        @Timed
        public void onOfflineNewsOpen(OfflineNewsOpenEvent event) {
            TaggedMessage container = statsRoot.getCounters();
            container.increment(131);
        }

        @Override
        @Timed
        public void onOfflineNewsSettingsOpened(OfflineNewsSettingsOpenedEvent event) {
            TaggedMessage container = statsRoot.getCounters();
            container.increment(134);
        }

        @Override
        @Timed
        public void onRecsysArticleClick(RecsysArticleClickEvent event) {
            // Clicks and impressions write 0L to fields 1 and 0 of the recsys stats rather than
            // incrementing a counter.
            statsRoot.getRecsysStats().set(1, 1, 0L);
        }

        @Override
        @Timed
        public void onRecsysArticleImpression(RecsysArticleImpressionEvent event) {
            statsRoot.getRecsysStats().set(0, 1, 0L);
        }

        @Override
        @Timed
        public void onEmojiNotSupportedInNotification(EmojiNotSupportedInNotificationEvent event) {
            // Appends the emoji codes to list field 109 of the counters, creating the list when it
            // is missing or empty.
            TaggedMessage provider = statsRoot.getCounters();
            List existing = (List) provider.get(109);
            List codes;
            if (existing != null && !existing.isEmpty()) {
                codes = provider.new ListField<>(109, existing);
            } else {
                ArrayList fresh = new ArrayList<>();
                provider.set(109, 1, fresh);
                codes = provider.new ListField<>(109, fresh);
            }
            // Each key is added once per occurrence.
            for (Map.Entry e : event.counts.entrySet()) {
                for (int count = 0; count < ((Integer) e.getValue()).intValue(); count++) {
                    codes.add(e.getKey());
                }
            }
        }

        @Override
        @Timed
        public void onFacebookBar(FacebookBarEvent event) {
            // Builds one record per bar event and appends it to list field 14; a null action is
            // stored as absent.
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createFacebookBarRecord();
            FacebookBarAction action = event.action;
            payload.set(0, action == null ? 0 : 1, action);
            NotificationCollector container = statsRoot.getNotificationStats();
            List existing = (List) container.get(14);
            List x;
            if (existing != null && !existing.isEmpty()) {
                x = container.new ListField<>(14, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(container, 14, 1);
                x = container.new ListField<>(14, fresh);
            }
            x.add(payload);
        }

        @Override
        @Timed
        public void onFacebookRegistrationError(FacebookNotifications.RegistrationErrorEvent event) {
            TaggedMessage provider = statsRoot.getCounters();
            provider.increment(43);
        }

        @Override
        @Timed
        public void onFacebookPopupClosed(FacebookPopup.FacebookPopupClosedEvent event) {
            // The homescreen flag is written and flushed to storage before the stats record is
            // built, so it persists even if recording fails afterwards.
            DiskBackedStore store = BinaryOSPTracking.getStorage(BinaryOSPTracking.this);
            store.put2("facebook_homescreen_added", event.homescreenAdded);
            store.flushPending();
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createFacebookPopupRecord();
            payload.set(0, 1, event.trigger);
            payload.set(1, 1, event.homescreenAdded);
            PopupOutcome outcome = event.outcome;
            // Only the outcome may be null here; the other popup fields are always marked present.
            payload.set(2, outcome != null ? 1 : 0, outcome);
            payload.set(3, 1, event.openCount);
            payload.set(4, 1, event.clickCount);
            payload.set(5, 1, event.closeCount);
            PopupCollector container = statsRoot.getPopupStats();
            List existing = (List) container.get(3);
            List x;
            if (existing != null && !existing.isEmpty()) {
                x = container.new ListField<>(3, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(container, 3, 1);
                x = container.new ListField<>(3, fresh);
            }
            x.add(payload);
        }

        @Override
        @Timed
        public void onFacebookShortcutLaunch(FacebookShortcutLaunchEvent event) {
            // Creates the launch record in field 1 on first use, then writes 0L to its field 0.
            StatsProvider root = this.statsRoot;
            TaggedMessage shortcutStats = root.getShortcutStats();
            TaggedMessage container = (LaunchCounterRecord) shortcutStats.get(1);
            if (container == null) {
                container = root.factory.createLaunchRecord();
                shortcutStats.set(1, 1, container);
            }
            container.set(0, 1, 0L);
            // The launch source string is recorded as well, tagging this launch as coming from the
            // homescreen icon.
            AggroForeground aggro = BinaryOSPTracking.getAggroForeground(BinaryOSPTracking.this);
            aggro.setString(2, "fb homescreen icon");
        }

        @Override
        @Timed
        public void onNewsBar(NewsBarEvent event) {
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createNewsBarRecord();
            NewsBarAction action = event.action;
            payload.set(0, action == null ? 0 : 1, action);
            NewsBarDetail detail = event.detail;
            // Action and detail are each stored as absent when null; the record is appended to
            // list field 19.
            payload.set(1, detail != null ? 1 : 0, detail);
            NotificationCollector provider = statsRoot.getNotificationStats();
            List existing = (List) provider.get(19);
            List x;
            if (existing != null && !existing.isEmpty()) {
                x = provider.new ListField<>(19, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(provider, 19, 1);
                x = provider.new ListField<>(19, fresh);
            }
            x.add(payload);
        }

        @Override
        @Timed
        public void onNotification(NotificationEvent event) {
            int ordinal = event.category.ordinal();
            NotificationRecorder recorder;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        // Categories beyond 2 record nothing.
                        return;
                    }
                    StatsProvider root = this.statsRoot;
                    TaggedMessage provider = root.getNotificationEventStats();
                    AnalyticsComponentFactory factory = root.factory;
                    LongListRecord histogram = (LongListRecord) provider.get(0);
                    if (histogram == null) {
                        provider.set(0, 1, factory.createNotificationRecord());
                        histogram = (LongListRecord) provider.get(0);
                    }
                    recorder = new LongListAppender(histogram);
                } else if (event.enabled) {
                    // Enabled events use timestamp records: type 0 to 4 map to fields 2, 8, 6, 10
                    // and 4.
                    int typeOrdinal = event.type.ordinal();
                    if (typeOrdinal == 0) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.get(2);
                        MergeableRecord timestamp = existing == null ? (MergeableRecord) BuilderUtil.newMergeableRecord(factory, provider, 2, 1, 2) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else if (typeOrdinal == 1) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.get(8);
                        MergeableRecord timestamp = existing == null ? (MergeableRecord) BuilderUtil.newMergeableRecord(factory, provider, 8, 1, 8) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else if (typeOrdinal == 2) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.get(6);
                        MergeableRecord timestamp = existing == null ? (MergeableRecord) BuilderUtil.newMergeableRecord(factory, provider, 6, 1, 6) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else if (typeOrdinal == 3) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.get(10);
                        MergeableRecord timestamp = existing == null ? (MergeableRecord) BuilderUtil.newMergeableRecord(factory, provider, 10, 1, 10) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else if (typeOrdinal == 4) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.get(4);
                        MergeableRecord timestamp = existing == null ? (MergeableRecord) BuilderUtil.newMergeableRecord(factory, provider, 4, 1, 4) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else {
                        // An unknown type leaves the recorder null, so the method returns without
                        // recording the action.
                        recorder = null;
                    }
                } else {
                    // Other events use duration records: type 0 to 4 map to fields 3, 9, 7, 11 and
                    // 5, each paired with the enabled field one below it.
                    int typeOrdinal = event.type.ordinal();
                    if (typeOrdinal == 0) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        Bounds2 existing = (Bounds2) provider.get(3);
                        Bounds2 duration = existing == null ? (Bounds2) BuilderUtil.newBoundsRecord(factory, provider, 3, 1, 3) : existing;
                        recorder = new DurationRecorder(duration);
                    } else if (typeOrdinal == 1) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        Bounds2 existing = (Bounds2) provider.get(9);
                        Bounds2 duration = existing == null ? (Bounds2) BuilderUtil.newBoundsRecord(factory, provider, 9, 1, 9) : existing;
                        recorder = new DurationRecorder(duration);
                    } else if (typeOrdinal == 2) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        Bounds2 existing = (Bounds2) provider.get(7);
                        Bounds2 duration = existing == null ? (Bounds2) BuilderUtil.newBoundsRecord(factory, provider, 7, 1, 7) : existing;
                        recorder = new DurationRecorder(duration);
                    } else if (typeOrdinal == 3) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        Bounds2 existing = (Bounds2) provider.get(11);
                        Bounds2 duration = existing == null ? (Bounds2) BuilderUtil.newBoundsRecord(factory, provider, 11, 1, 11) : existing;
                        recorder = new DurationRecorder(duration);
                    } else if (typeOrdinal == 4) {
                        StatsProvider root = this.statsRoot;
                        AudioDroppedFrames provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        Bounds2 existing = (Bounds2) provider.get(5);
                        Bounds2 duration = existing == null ? (Bounds2) BuilderUtil.newBoundsRecord(factory, provider, 5, 1, 5) : existing;
                        recorder = new DurationRecorder(duration);
                    } else {
                        recorder = null;
                    }
                }
            } else {
                StatsProvider root = this.statsRoot;
                TaggedMessage provider = root.getNotificationEventStats();
                AnalyticsComponentFactory factory = root.factory;
                AnnotationSet tracking = (AnnotationSet) provider.get(1);
                if (tracking == null) {
                    provider.set(1, 1, factory.createAnnotationSet());
                    tracking = (AnnotationSet) provider.get(1);
                }
                recorder = new TickingTaskAppender(tracking);
            }
            // Reached only for an unknown notification type; no record fields are touched by the
            // action.
            if (recorder == null) {
                return;
            }
            // Action 0 marks shown, 1 clicked, 2 passes the event value, 3 dismissed; any other
            // action is ignored.
            int actionOrdinal = event.action.ordinal();
            if (actionOrdinal != 0) {
                if (actionOrdinal != 1) {
                    if (actionOrdinal != 2) {
                        if (actionOrdinal == 3) {
                            recorder.onDismissed();
                        }
                    } else {
                        recorder.onAction(event.value);
                    }
                } else {
                    recorder.onClicked();
                }
            } else {
                recorder.onShown();
            }
        }

        @Override
        @Timed
        public void onPushNotification(PushNotificationEvent event) {
            // Builds one push record per event and appends it to list field 21; type, action and
            // channel are stored as absent when null.
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createPushRecord();
            payload.set(10, event.type == null ? 0 : 1, event.type);
            payload.set(1, event.action == null ? 0 : 1, event.action);
            payload.set(7, event.channel == null ? 0 : 1, event.channel);
            payload.set(5, 1, event.foreground);
            // Timing and priority fields are only filled for NEWS, VIDEO and BREAKING pushes;
            // other types leave them unset.
            if (event.type == PushType.NEWS || event.type == PushType.VIDEO || event.type == PushType.BREAKING) {
                payload.set(9, 1, event.sentTime);
                payload.set(12, 1, event.receivedTime);
                payload.set(6, 1, event.expiryTime);
                payload.set(4, 1, event.priority);
            }
            // The click target is only recorded for opened pushes.
            if (event.action == PushAction.OPENED) {
                payload.setRepeated(11, 1, event.clickTarget);
            }
            if (event.error != null) {
                payload.set(0, 1, event.error);
            }
            // Elapsed time is only recorded for shown and opened pushes.
            if (event.action == PushAction.SHOWN || event.action == PushAction.OPENED) {
                payload.set(2, 1, event.elapsed);
            }
            // An empty article id is skipped entirely, so the field stays unset rather than
            // holding an empty string.
            if (!TextUtils.isEmpty(event.articleId)) {
                payload.set(3, event.articleId == null ? 0 : 1, event.articleId);
            }
            NotificationCollector container = statsRoot.getNotificationStats();
            List existing = (List) container.get(21);
            List x;
            if (existing != null && !existing.isEmpty()) {
                x = container.new ListField<>(21, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(container, 21, 1);
                x = container.new ListField<>(21, fresh);
            }
            x.add(payload);
        }
    }
}
