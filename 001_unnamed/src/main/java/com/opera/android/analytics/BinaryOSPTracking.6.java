package com.opera.android.analytics;
import com.opera.android.androidnearby.stats.FileSharingShortcutOnboardingEvent;
import com.opera.android.androidnearby.stats.FileSharingValueGainEvent;
import com.opera.android.androidnearby.stats.FileSharingWelcomeOnboardingEvent;
import com.opera.android.androidnearby.stats.ReceivedFileOpenEvent;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.autocomplete.TrendingSuggestionManager;
import com.opera.android.bar.NavbarActionEvent;
import com.opera.android.bar.badge.OmniBadgeButton;
import com.opera.android.bookmarks.BookmarksFragmentOpenEvent;
import com.opera.android.browser.BlacklistedUrlResultEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFindOperation;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.BrowserProblemsManager;
import com.opera.android.browser.CertificateErrorEvent;
import com.opera.android.browser.FailedPageLoadEvent;
import com.opera.android.browser.FileChooserMode$FileChooserFailEvent;
import com.opera.android.browser.FileChooserMode$FileChooserImageCaptureEvent;
import com.opera.android.browser.PageLoadTimeTracker;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabCountChangedEvent;
import com.opera.android.browser.TabMediaPlayDurationEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.search.SearchEngineManager;
import com.opera.android.settings.SettingsManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import unnamed.StyleState;
import unnamed.ShortcutOnboardingData;
import unnamed.FlagSet;
import unnamed.StatsController;
import unnamed.AppServices;
import unnamed.ExtendedRecord;
import unnamed.WelcomeOnboardingData;
import unnamed.ModeStore;
import unnamed.StatsState;
import unnamed.AccountListener;
import unnamed.NameTag;
import unnamed.ToggleValue;
import unnamed.AppExecutors;
import unnamed.TaggedMessage;
import unnamed.StatsHandlerBase;
import unnamed.BuilderUtil;
import unnamed.ValueEnum;
import unnamed.TrendingState;
import unnamed.TabState;
import unnamed.UrlUtils;
import unnamed.ItemCollector;
import unnamed.Subscribe;
import unnamed.ListTag;
import unnamed.TabInfo;
import unnamed.LeanplumManager;
import unnamed.ColorRef;
import unnamed.ExtendedErrorCode;
import unnamed.TabCountStats;
import unnamed.DiscoverFeed;
import unnamed.BadgeEventType;
import unnamed.EventRouter;
import unnamed.EventBus;
import unnamed.ClickStats;
import unnamed.StatsProvider;
import unnamed.StatsFileStore;
import unnamed.DiskBackedStore;
import unnamed.CategorySelection;
import unnamed.Settings2;
import unnamed.FieldReader;
import unnamed.NewsFeedPresenter;
import unnamed.ValueTag;
import unnamed.AnalyticsComponentFactory;
import unnamed.PageLoadStatsConfig;
import unnamed.SettingsState;
import unnamed.BufferedCallback;

/**
 * Turns app events into fields of the stats messages, which are built through statsFactory and
 * appended to statsRoot.
 */
public class BinaryOSPTracking extends StatsHandlerBase
        implements StatsController.Listener {

    public final AppExecutors scheduler;
    public final StatsFileStore collector;
    public DiskBackedStore prefs;
    public Set<Integer> activeIds;
    public final FieldReader serializer;
    public final DefaultStatsFactory statsFactory;
    public boolean enabled;

    public static class TabUrlListener implements AccountListener {

        public TabInfo info;
        public String url;

        @Override
        public void reset() {
            url = null;
            info = null;
            // reset clears the cached url and tab info before registering again, so stale values
            // are not reported before the next tab change.
            AppServices.getSelectionTracker().register(this);
        }

        @Override
        public void onTabChanged(Object account) {
            CategorySelection acc = (CategorySelection) account;
            // A null selection clears both url and info together, so the two stay consistent.
            if (acc == null) {
                url = null;
                info = null;
            } else {
                url = acc.uri.toString();
                info = acc.tabInfo;
            }
        }
    }

    /**
     * Each browser event is re-posted wrapped as a stats event, so stats handlers receive their
     * own event types.
     */
    public static class ListenerImpl {

        public ListenerImpl() {}

        @Subscribe
        public void onTabActivated(TabActivatedEvent evt) {
            EventBus.post(new TabActivatedStatsEvent(evt));
        }

        @Subscribe
        public void onTabBrowserViewInstanceChanged(TabBrowserViewInstanceChangedEvent evt) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(evt));
        }

        @Subscribe
        public void onTabNavigated(TabNavigatedEvent evt) {
            EventBus.post(new TabNavigatedStatsEvent(evt));
        }

        @Subscribe
        public void onAdsBlocked(WebviewBrowserView.AdsBlockedEvent evt) {
            EventBus.post(new AdsBlockedStatsEvent(evt));
        }
    }

    public static class SearchEngineListener implements SearchEngineManager.ChangeListener {

        @Override
        public void onChanged() {
            // Only hidden engines are counted, so the posted number is the count of hidden search
            // engines after each change.
            int count = 0;
            for (SearchEngineManager.SearchEngine engine
                    : (List<SearchEngineManager.SearchEngine>) (List) SearchEngineManager.instance.engines) {
                if (engine.isHidden()) {
                    count++;
                }
            }
            EventBus.post(new SearchEngineCountChangedEvent(count));
        }
    }

    public static class PendingBatch {

        public final List<BufferedCallback> pending = new ArrayList<>();

        /**
         * Each buffered callback replays its pending calls in order to its delegate. The buffer is
         * then cleared and buffering is switched off.
         */
        public void flush() {
            for (BufferedCallback listener : pending) {
                boolean hadPending = !listener.pending.isEmpty();
                for (int i = 0; i < listener.pending.size(); i++) {
                    BufferedCallback.PendingCall call = listener.pending.get(i);
                    listener.delegate.handleEvent(call.what, call.payload);
                }
                listener.pending.clear();
                listener.buffering = false;
                // onFlush runs only for callbacks that actually had calls, and only after their
                // buffer was emptied.
                if (hadPending && listener.onFlush != null) {
                    listener.onFlush.run();
                }
            }
        }
    }


    /**
     * Each handler fills one part of the stats tree, either a counter in clickStats or an entry
     * appended to a repeated field.
     */
    public class StatsEventHandler extends EventRouter {

        public final StatsState bus;
        public final StatsProvider statsRoot;
        public TabState cache;
        public ExtendedErrorCode activeSpan;
        public ExtendedErrorCode coreTrack;
        public boolean active;
        public boolean consumed;
        public FavoritesListener favoriteListener;

        @Override
        @Subscribe
        public void onFileSharingShortcutOnboardingEvent(FileSharingShortcutOnboardingEvent event) {
            TaggedMessage i = statsRoot.fileSharingStats().obtain(BinaryOSPTracking.this.statsFactory);
            TaggedMessage onboarding = BinaryOSPTracking.this.statsFactory.createShortcutOnboarding();
            ShortcutOnboardingData origin = event.origin;
            // Throughout this file the second argument to setField is 0 when the value is null and
            // 1 otherwise.
            onboarding.setField(0, origin == null ? 0 : 1, origin);
            List list = (List) i.getField(2);
            List entries;
            // An existing non-empty list is wrapped and appended to. Otherwise a new list is
            // stored in field 2 first, so the added entry lands in the message rather than in a
            // detached list.
            if (list != null && !list.isEmpty()) {
                entries = i.new FieldList<>(2, list);
            } else {
                ArrayList created = new ArrayList<>();
                i.setField(2, 1, created);
                entries = i.new FieldList<>(2, created);
            }
            entries.add(onboarding);
        }

        @Override
        @Subscribe
        public void onFileSharingValueGainEvent(FileSharingValueGainEvent event) {
            TaggedMessage stats = statsRoot.fileSharingStats().obtain(BinaryOSPTracking.this.statsFactory);
            int fieldId = event.getValue();
            Long fieldLong = (Long) stats.getField(fieldId);
            // The event's value is used directly as the field id. The amount is added to whatever
            // is stored there, and a missing field starts at 0.
            long amount = (fieldLong != null ? fieldLong.longValue() : 0L) + event.getAmount();
            // Field ids 0, 3, 6 and 7 are written with -1 as the second argument, and every other
            // id with 1. The order of the checks does not matter, since each branch writes the
            // same amount.
            if (fieldId == 0) {
                stats.setLong(fieldId, -1, amount);
                return;
            }
            if (fieldId == 3) {
                stats.setLong(fieldId, -1, amount);
                return;
            }
            if (fieldId == 6) {
                stats.setLong(fieldId, -1, amount);
                return;
            }
            if (fieldId != 7) {
                stats.setLong(fieldId, 1, amount);
            } else {
                stats.setLong(fieldId, -1, amount);
            }
        }

        @Override
        @Subscribe
        public void onFileSharingWelcomeOnboardingEvent(FileSharingWelcomeOnboardingEvent event) {
            TaggedMessage stats = statsRoot.fileSharingStats().obtain(BinaryOSPTracking.this.statsFactory);
            TaggedMessage event1 = BinaryOSPTracking.this.statsFactory.createWelcomeOnboarding();
            WelcomeOnboardingData step = event.step;
            event1.setField(0, step == null ? 0 : 1, step);
            List list = (List) stats.getField(1);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = stats.new FieldList<>(1, list);
            } else {
                ArrayList created = new ArrayList<>();
                stats.setField(1, 1, created);
                entries = stats.new FieldList<>(1, created);
            }
            entries.add(event1);
        }

        @Override
        @Subscribe
        public void onReceivedFileOpenEvent(ReceivedFileOpenEvent event) {
            TaggedMessage stats = statsRoot.fileSharingStats().obtain(BinaryOSPTracking.this.statsFactory);
            AnalyticsComponentFactory factory = BinaryOSPTracking.this.statsFactory;
            // The received file open sub-message is created on first use and then read back, so
            // openStats refers to the stored instance rather than the freshly built one.
            Settings2 openStats = (Settings2) stats.getField(8);
            if (openStats == null) {
                stats.setField(8, 1, factory.createReceivedFileOpen());
                openStats = (Settings2) stats.getField(8);
            }
            // Maps the open source to its field id in the stats message.
            int sourceId;
            // Ordinals 1 and 3 are not listed, so they fall into the default and share source id 7
            // with any other ordinal.
            switch (event.openSource.ordinal()) {
                case 0:
                    sourceId = 0;
                    break;
                case 2:
                    sourceId = 1;
                    break;
                case 4:
                    sourceId = 2;
                    break;
                case 5:
                    sourceId = 3;
                    break;
                case 6:
                    sourceId = 4;
                    break;
                case 7:
                    sourceId = 5;
                    break;
                case 8:
                    sourceId = 6;
                    break;
                default:
                    sourceId = 7;
                    break;
            }
            // sourceId is always between 0 and 7 here, so the default branch below cannot be
            // reached by the mapping above.
            switch (sourceId) {
                case 0: {
                    openStats.setField(sourceId, -1, 0L);
                    break;
                }
                case 1: {
                    openStats.setField(sourceId, -1, 0L);
                    break;
                }
                case 2: {
                    openStats.setField(sourceId, -1, 0L);
                    break;
                }
                case 3: {
                    openStats.setField(sourceId, -1, 0L);
                    break;
                }
                case 4: {
                    openStats.setField(sourceId, -1, 0L);
                    break;
                }
                case 5: {
                    openStats.setField(sourceId, -1, 0L);
                    break;
                }
                case 6: {
                    openStats.setField(sourceId, -1, 0L);
                    break;
                }
                case 7: {
                    openStats.setField(sourceId, -1, 0L);
                    break;
                }
                default: {
                    openStats.setField(sourceId, 1, 0L);
                    break;
                }
            }
        }

        @Override
        @Subscribe
        public void onSuggestionClickEvent(Suggestion.ClickEvent event) {
            ClickStats clicks = statsRoot.clickStats();
            // Suggestion type ordinal 5 counts toward click counter 78, and every other type
            // toward counter 79.
            int typeOrdinal = event.suggestion.getType().ordinal();
            if (typeOrdinal == 5) {
                clicks.increment(78);
            } else {
                clicks.increment(79);
            }
        }

        @Override
        @Subscribe
        public void onTrendingEvent(TrendingSuggestionManager.TrendingEvent event) {
            TaggedMessage struct = BinaryOSPTracking.this.statsFactory.createTrending();
            TrendingState reason = event.reason;
            struct.setField(0, reason == null ? 0 : 1, reason);
            ItemCollector events = statsRoot.generalStats();
            // Repeated trending events append to field 31 of the general stats, so one list
            // collects every event.
            List list = (List) events.getField(31);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = events.new FieldList<>(31, list);
            } else {
                ArrayList created = BuilderUtil.createList(events, 31, 1);
                entries = events.new FieldList<>(31, created);
            }
            entries.add(struct);
        }

        @Override
        @Subscribe
        public void onNavbarActionEvent(NavbarActionEvent event) {
            this.statsRoot.clickStats().increment(event.action.statsId);
        }

        @Override
        @Subscribe
        public void onBadgeClickedEvent(OmniBadgeButton.BadgeClickedEvent event) {
            ClickStats clicks = statsRoot.clickStats();
            // Reader mode badges only bump click counter 85. A MediaLinks click is reported once,
            // and then active blocks repeats until the next SHOWN event for ordinal 4 clears it.
            if (event.badge.isReaderMode()) {
                clicks.increment(85);
            } else if (event.badge == OmniBadgeButton.BadgeType.MediaLinks && !this.active) {
                this.reportBadgeEvent(BadgeEventType.CLICKED, event);
                this.active = true;
            }
        }

        @Override
        @Subscribe
        public void onBadgeShownEvent(OmniBadgeButton.BadgeShownEvent event) {
            // Only the badge with ordinal 4 is reported as shown. Reporting it resets active, so
            // the following MediaLinks click is reported again.
            if (event.badge.ordinal() == 4) {
                this.reportBadgeEvent(BadgeEventType.SHOWN, event);
                this.active = false;
            }
        }

        @Override
        @Subscribe
        public void onBookmarksFragmentOpen(BookmarksFragmentOpenEvent event) {
            this.statsRoot.clickStats().increment(0);
        }

        @Override
        @Subscribe
        public void onBlacklistedUrlResultEvent(BlacklistedUrlResultEvent event) {
            TaggedMessage i = statsFactory.createBlacklistedUrl();
            String str = event.url;
            i.setField(0, str == null ? 0 : 1, str);
            i.setField(1, 1, event.result);

            ItemCollector events = statsRoot.generalStats();
            List list = (List) events.getField(33);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = events.new FieldList<>(33, list);
            } else {
                ArrayList created = BuilderUtil.createList(events, 33, 1);
                entries = events.new FieldList<>(33, created);
            }
            entries.add(i);
        }

        @Override
        @Subscribe
        public void onNavigationHistoryReloaded(Browser.NavigationHistoryReloadedEvent event) {
            // The index is overwritten only while historyIndex is not -1, so a -1 value stays in
            // place across reloads.
            if (((NavigationState) this.bus).historyIndex != -1) {
                ((NavigationState) this.bus).historyIndex = event.index;
            }
        }

        @Override
        @Subscribe
        public void onBrowserFindEvent(BrowserFindOperation operation) {
            // Only the START action is counted. Other find actions leave the counters unchanged.
            if (operation.mode == BrowserFindOperation.Mode.START) {
                this.statsRoot.clickStats().increment(3);
            }
        }

        @Override
        @Subscribe
        public void onBrowserNavigationEvent(BrowserNavigationOperation operation) {
            ClickStats clicks = statsRoot.clickStats();
            int direction = operation.direction.ordinal();
            // Direction ordinal 0 counts as 17 and ordinal 1 as 46. Any other direction is
            // ignored.
            if (direction != 0) {
                if (direction == 1) {
                    clicks.increment(46);
                }
            } else {
                clicks.increment(17);
            }
        }

        @Override
        @Subscribe
        public void onBrowserProblemsDialogEvent(BrowserProblemsManager.DialogEvent event) {
            // consumed is true for any dialog type other than NONE. A null type also counts as
            // consumed, because null differs from NONE.
            this.consumed = event.type != ValueEnum.NONE;
            TaggedMessage i = statsFactory.createBrowserProblemsDialog();

            ValueEnum type = event.type;
            i.setField(0, type == null ? 0 : 1, type);
            ItemCollector events = statsRoot.generalStats();
            List list = (List) events.getField(25);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = events.new FieldList<>(25, list);
            } else {
                ArrayList created = BuilderUtil.createList(events, 25, 1);
                entries = events.new FieldList<>(25, created);
            }
            entries.add(i);
        }

        @Override
        @Subscribe
        public void onCertificateErrorEvent(CertificateErrorEvent event) {
            this.statsRoot.clickStats().increment(32);
        }

        @Override
        @Subscribe
        public void onFailedPageLoadEvent(FailedPageLoadEvent event) {
            boolean isPushUrl;
            TaggedMessage i = statsFactory.createFailedPageLoad();
            // The host is stored in field 0 only for external loads whose reason is SECONDARY or
            // TERTIARY. The host lookup below runs for every event.
            boolean sourceError = event.source == ValueTag.EXTERNAL
                    && (event.reason == NameTag.SECONDARY || event.reason == NameTag.TERTIARY);

            if (sourceError) {
                String sourceHost = UrlUtils.getHost(event.url);
                i.setField(0, sourceHost == null ? 0 : 1, sourceHost);
            }

            String host = UrlUtils.getHost(event.url);
            ModeStore pushTracker = LeanplumManager.getPushTracker();
            // The tracker is refreshed before its mode is read, so the push host comparison uses
            // the current mode.
            pushTracker.refresh();
            // Mode ordinal 1 compares the host with the feed key and ordinal 2 with the news API
            // host. Calling equals on those values means a null host simply gives false. Any other
            // mode records false.
            switch (pushTracker.mode.ordinal()) {
                case 1:
                    isPushUrl = DiscoverFeed.getFeedKey().equals(host);
                    break;
                case 2:
                    isPushUrl = NewsFeedPresenter.getApiHost().equals(host);
                    break;
                default:
                    isPushUrl = false;
                    break;
            }

            PageLoadStatsConfig timetype = (PageLoadStatsConfig) PageLoadStatsConfig.TYPE.get();
            int id = timetype.getTimingBucket(event.url);
            // -1 from getTimingBucket means no bucket, and then field 2 is left unset.
            if (id != -1) {
                i.setLong(2, 1, id);
            }
            i.setField(1, 1, isPushUrl);

            NameTag reason = event.reason;
            i.setField(3, reason == null ? 0 : 1, reason);
            ValueTag source = event.source;
            i.setField(5, source == null ? 0 : 1, source);
            FlagSet flags = BinaryOSPTracking.this.buildRequestParams();
            i.setField(4, flags == null ? 0 : 1, flags);

            // Field 6 holds the error code only for PRIMARY and SECONDARY reasons.
            if (event.reason == NameTag.PRIMARY || event.reason == NameTag.SECONDARY) {
                i.setLong(6, 1, event.errorCode);
            }
            // Field 7 is written only for PRIMARY failures where the flag is known. A null flag
            // leaves the field unset instead of defaulting to OFF.
            if (event.reason == NameTag.PRIMARY && event.isOutdatedTypes != null) {
                ToggleValue retryable = ToggleValue.OFF;
                if (event.isOutdatedTypes) {
                    retryable = ToggleValue.ON;
                }
                i.setField(7, retryable == null ? 0 : 1, retryable);
            }
            ListTag activeIds = this.currentListTag();
            i.setField(8, activeIds == null ? 0 : 1, activeIds);

            TaggedMessage statsBuilder = statsRoot.pageLoadStats();
            List list = (List) statsBuilder.getField(1);
            List segmentBuilder;
            if (list != null && !list.isEmpty()) {
                segmentBuilder = statsBuilder.new FieldList<>(1, list);
            } else {
                ArrayList created = new ArrayList<>();
                statsBuilder.setField(1, 1, created);
                segmentBuilder = statsBuilder.new FieldList<>(1, created);
            }
            segmentBuilder.add(i);
        }

        @Override
        @Subscribe
        public void onFileChooserFailEvent(FileChooserMode$FileChooserFailEvent event) {
            this.statsRoot.clickStats().increment(53);
        }

        @Override
        @Subscribe
        public void onFileChooserImageCaptureEvent(FileChooserMode$FileChooserImageCaptureEvent event) {
            this.statsRoot.clickStats().increment(31);
        }

        @Override
        @Subscribe
        public void onPageLoadTimeReportEvent(PageLoadTimeTracker.ReportEvent event) {
            PageLoadStatsConfig timetype = (PageLoadStatsConfig) PageLoadStatsConfig.TYPE.get();
            int id = timetype.getTimingBucket(event.getUrl());
            StyleState statsBuilder = statsFactory.createPageLoadTime();
            if (id != -1) {
                statsBuilder.setLong(0, 1, id);
            }

            NameTag loadType = event.getLoadType();
            statsBuilder.setField(1, loadType == null ? 0 : 1, loadType);
            statsBuilder.setLong(2, 1, event.getDuration());
            // Negative start or end times are not written, so fields 7 and 8 appear only for
            // values of zero or more.
            if (event.getStartTime() >= 0) {
                statsBuilder.setLong(7, 1, event.getStartTime());
            }
            if (event.getEndTime() >= 0) {
                statsBuilder.setLong(8, 1, event.getEndTime());
            }
            statsBuilder.setField(5, 1, event.isStopped());
            statsBuilder.setField(6, 1, event.isDirty());
            statsBuilder.setString(3, event.getReferrer());

            // The tab id is recorded only for PRIMARY and SECONDARY load types.
            if (event.getLoadType() == NameTag.PRIMARY || event.getLoadType() == NameTag.SECONDARY) {
                statsBuilder.setLong(4, 1, event.tabId);
            }

            // Field 9 appears only for PRIMARY loads with a known success value. A null success
            // leaves it out.
            if (event.getLoadType() == NameTag.PRIMARY && event.getSuccess() != null) {
                ToggleValue status;
                if (event.getSuccess()) {
                    status = ToggleValue.ON;
                } else {
                    status = ToggleValue.OFF;
                }
                statsBuilder.setField(9, status == null ? 0 : 1, status);
            }

            // Start and end info become colour references only for PRIMARY loads, and each one
            // only when it is present.
            if (event.getLoadType() == NameTag.PRIMARY) {
                if (event.getStartInfo() != null) {
                    ColorRef color = statsFactory.createColorRef();
                    color.setValue(event.getStartInfo());
                    statsBuilder.setField(12, 1, color);
                }

                if (event.getEndInfo() != null) {
                    ColorRef color = statsFactory.createColorRef();
                    color.setValue(event.getEndInfo());
                    statsBuilder.setField(13, 1, color);
                }
            }

            List<Character> eventLog = event.getEventLog();
            if (eventLog != null) {
                // Field 10 holds the raw log length, duplicates included, so it can be larger than
                // the length of the string in field 11.
                statsBuilder.setLong(10, 1, (long) eventLog.size());

                // We want to make sure event ids are sorted, so remove possible duplicates
                char[] log = new char[eventLog.size()];
                int len = 0;
                for (Character c : eventLog) {
                    char ch = c;
                    // Insertion sort into a growing sorted prefix: a binary search that finds the
                    // char skips it, so each id appears once. For the log [c, a, c, b] the prefix
                    // grows to "c", "ac", "ac", "abc", and len ends at 3.
                    int index = Arrays.binarySearch(log, 0, len, ch);
                    if (index < 0) {
                        index = -1 - index;
                        // Shifts the tail [index, len) one slot right to open a gap. This never
                        // runs past the array, because len is always smaller than eventLog.size()
                        // at this point.
                        System.arraycopy(log, index, log, index + 1, len - index);
                        log[index] = ch;
                        ++len;
                    }
                }
                statsBuilder.setString(11, new String(log, 0, len));
            } else {
                // A null log is still recorded, as count 0 and an empty id string, so both fields
                // are always set.
                statsBuilder.setLong(10, 1, 0L);
                statsBuilder.setString(11, "");
            }

            ListTag activeIds = this.currentListTag();
            statsBuilder.setField(14, activeIds == null ? 0 : 1, activeIds);

            SettingsState settingsState = SettingsState.REGULAR;
            // enabled is cleared on the first report, so only that first page load report after it
            // was set can carry NEW_INSTALL or UPGRADE. Every later report is REGULAR.
            if (BinaryOSPTracking.this.enabled) {
                BinaryOSPTracking.this.enabled = false;
                SettingsManager manager = LeanplumManager.getSettingsManager();
                if (manager.isNewInstall()) {
                    settingsState = SettingsState.NEW_INSTALL;
                } else if (manager.previousVersionCode < manager.getVersionCode()) {
                    settingsState = SettingsState.UPGRADE;
                }
            }
            // settingsState is never null here, so field 15 is always written as present.
            statsBuilder.setField(15, settingsState != null ? 1 : 0, settingsState);

            TaggedMessage pageLoads = statsRoot.pageLoadStats();
            List list = (List) pageLoads.getField(3);
            List segmentBuilder;
            if (list != null && !list.isEmpty()) {
                segmentBuilder = pageLoads.new FieldList<>(3, list);
            } else {
                ArrayList created = new ArrayList<>();
                pageLoads.setField(3, 1, created);
                segmentBuilder = pageLoads.new FieldList<>(3, created);
            }
            segmentBuilder.add(statsBuilder);
        }

        @Override
        @Subscribe
        public void onTabCountChangedEvent(TabCountChangedEvent event) {
            TabCountStats statsBuilder = statsRoot.tabStats();
            // Fields 2 and 3 keep the highest tab count and the highest private tab count seen,
            // not the latest. A drop in count never lowers them.
            statsBuilder.setLong(2, 1, Math.max(statsBuilder.getLong(2, 0L), event.count));
            statsBuilder.setLong(3, 1, Math.max(statsBuilder.getLong(3, 0L), event.privateCount));
        }

        @Override
        @Subscribe
        public void onTabMediaPlayDurationEvent(TabMediaPlayDurationEvent event) {
            ExtendedRecord statsBuilder;
            List list;
            List segmentBuilder;
            // Play state ordinal 1 records nothing. Ordinals 2 and 3 share the same lists, and any
            // play state beyond 3 records nothing.
            switch (event.playState.ordinal()) {
                case 0:
                    // Events without a browser value are dropped before the ordinal is read, which
                    // also avoids a null dereference.
                    if (event.browser == null) {
                        break;
                    }
                    // Browser ordinal 0 appends to list 6 and ordinal 1 to list 5. Other ordinals
                    // add no duration.
                    switch (event.browser.ordinal()) {
                        case 0:
                            statsBuilder = statsRoot.mediaStats();
                            list = (List) statsBuilder.getField(6);
                            if (list != null && !list.isEmpty()) {
                                segmentBuilder = statsBuilder.new FieldList<>(6, list);
                            } else {
                                ArrayList created = BuilderUtil.createList(statsBuilder, 6, 1);
                                segmentBuilder = statsBuilder.new FieldList<>(6, created);
                            }
                            segmentBuilder.add(Long.valueOf(event.durationMs));
                            break;
                        case 1:
                            statsBuilder = statsRoot.mediaStats();
                            list = (List) statsBuilder.getField(5);
                            if (list != null && !list.isEmpty()) {
                                segmentBuilder = statsBuilder.new FieldList<>(5, list);
                            } else {
                                ArrayList created = BuilderUtil.createList(statsBuilder, 5, 1);
                                segmentBuilder = statsBuilder.new FieldList<>(5, created);
                            }
                            segmentBuilder.add(Long.valueOf(event.durationMs));
                            break;
                    }
                    break;
                case 1:
                    break;
                case 2:
                case 3:
                    if (event.browser == null) {
                        break;
                    }
                    // In this branch browser ordinal 0 uses list 9 and ordinal 1 uses list 8.
                    switch (event.browser.ordinal()) {
                        case 0:
                            statsBuilder = statsRoot.mediaStats();
                            list = (List) statsBuilder.getField(9);
                            if (list != null && !list.isEmpty()) {
                                segmentBuilder = statsBuilder.new FieldList<>(9, list);
                            } else {
                                ArrayList created = BuilderUtil.createList(statsBuilder, 9, 1);
                                segmentBuilder = statsBuilder.new FieldList<>(9, created);
                            }
                            segmentBuilder.add(Long.valueOf(event.durationMs));
                            break;
                        case 1:
                            statsBuilder = statsRoot.mediaStats();
                            list = (List) statsBuilder.getField(8);
                            if (list != null && !list.isEmpty()) {
                                segmentBuilder = statsBuilder.new FieldList<>(8, list);
                            } else {
                                ArrayList created = BuilderUtil.createList(statsBuilder, 8, 1);
                                segmentBuilder = statsBuilder.new FieldList<>(8, created);
                            }
                            segmentBuilder.add(Long.valueOf(event.durationMs));
                            break;
                    }
            }
        }
    }
}
