package com.opera.android.analytics;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.notifications.favoritebar.FavoriteBarEvent;
import com.opera.android.notifications.favoritebar.FavoriteBarSwitchEvent;
import com.opera.android.prompt.InstallDialogClosedEvent;
import com.opera.android.prompt.SelfUpdateEvent;
import com.opera.android.qr.QrScanView;
import com.opera.android.rateus.RateEvent;
import com.opera.android.readermode.ReaderModeDialogHiddenEvent;
import com.opera.android.readermode.SwitchToReaderModeDialogHiddenEvent;
import com.opera.android.recommendations.monitoring.ReadMoreEvent;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsFragment;
import com.opera.android.settings.SettingsFragmentOpenEvent;
import com.opera.android.startpage.events.NewsFeedBackToTopAndRefreshClickedEvent;
import com.opera.android.startpage.events.NewsFeedBackToTopAndRefreshImpressionEvent;
import com.opera.android.startpage.events.NewsFeedCarouselScrolledEvent;
import com.opera.android.startpage.events.NewsFeedCategoriesReorderedEvent;
import com.opera.android.startpage.events.NewsFeedCategoryChangedEvent;
import com.opera.android.startpage.events.NewsFeedNewArticlesClickedEvent;
import com.opera.android.startpage.events.NewsFeedNewArticlesImpressionEvent;
import com.opera.android.startpage.events.NewsSourceChangedEvent;
import com.opera.android.startpage.events.ScrollStatisticsEvent;
import com.opera.android.startpage.events.StartPagePullToRefreshEvent;
import com.opera.android.startpage.events.StartPageReloadButtonClickedEvent;
import com.opera.android.startpage.events.VideoEnterFullscreenEvent;
import com.opera.android.startpage.layout.feed_specific.NewsPagePopupController;
import com.opera.android.startpage.layout.page_layout.settings_cards.NewsLanguageCardClicked;
import com.opera.android.startpage.layout.page_layout.settings_cards.NewsLanguageCardImpression;
import com.opera.android.startpage.layout.toolbar.NewsLanguageSwitchButtonClickedEvent;
import com.opera.android.startpage.layout.toolbar.NewsLanguageSwitchEvent;
import com.opera.android.startpage.layout.toolbar.NewsLanguageSwitchPopupOpenedEvent;
import com.opera.android.startpage_common.StartPageActivateEvent;
import com.opera.android.startup.OnTermsConditionsScenarioEvent;
import com.opera.android.startup.fragments.AdblockFragment;
import com.opera.android.startup.fragments.InstallFragment;
import com.opera.android.startup.fragments.LanguageFragment;
import com.opera.android.suggestions.SuggestionKeywordView$SuggestionKeywordClickEvent;
import com.opera.android.sync.SyncLoginProviderEvent;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.android.tabui.TabGalleryContainer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import unnamed.AnalyticsComponentFactory;
import unnamed.AppServices;
import unnamed.BrowserStateTracker;
import unnamed.BuilderUtil;
import unnamed.ClickStats;
import unnamed.ClientConfig;
import unnamed.DiskBackedStore;
import unnamed.EventBus;
import unnamed.EventRouter;
import unnamed.ExtendedErrorCode;
import unnamed.ExtendedStats;
import unnamed.FavoriteBarType;
import unnamed.FlagSet;
import unnamed.ListHolderMessage;
import unnamed.LongPairCounter;
import unnamed.NewsLanguageCardAction;
import unnamed.ProtoMessage;
import unnamed.RateCategory;
import unnamed.RateOrigin;
import unnamed.RateStatus;
import unnamed.ReaderModeSwitchResult;
import unnamed.StatsFileStore;
import unnamed.StatsHandlerBase;
import unnamed.StatsProvider;
import unnamed.StatsState;
import unnamed.SyncMode;
import unnamed.TabState;
import unnamed.TaggedMessage;
import unnamed.Timed;
import unnamed.Timer;
import unnamed.UiEventStats;
import unnamed.UiOrigin;

/**
 * Receives browser and UI events and records them into the stats tree reached through statsRoot.
 * Per-event counters go through getClickStats().increment, and structured records are appended to
 * repeated fields of the extended, UI-event, session or sync stats.
 */
public class BinaryOSPTracking extends StatsHandlerBase implements BrowserStateTracker.Handler {
    public DiskBackedStore prefs;
    public int pendingCount;
    public final DefaultStatsFactory statsFactory;
    public final StatsFileStore collector;

    /**
     * Wraps a ClientConfig with its compression choice. The enabled flag is read from the header
     * once, at construction.
     */
    public static class Payload {
        public final boolean compressed;
        public final ClientConfig payload;
        public final boolean enabled;

        /**
         * enabled is true only when a header exists and its field 0 holds Boolean.TRUE. A null
         * header, a null flag and false all give false.
         */
        public Payload(boolean compressed, ClientConfig payload) {
            this.compressed = compressed;
            this.payload = payload;
            ProtoMessage header = payload.getHeader();
            boolean enabled = false;
            if (header != null) {
                // Header field 0 carries the flag; missing means false
                Boolean flag = (Boolean) payload.getHeader().get(0);
                if (flag != null ? flag.booleanValue() : false) {
                    enabled = true;
                }
            }
            this.enabled = enabled;
        }

        /**
         * Serializes the wrapped payload into a fresh byte array, honouring the compressed flag.
         * Each call serializes again, so the result reflects the payload's state at call time.
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            payload.writeTo(stream, compressed);
            return stream.toByteArray();
        }
    }

    /**
     * Re-posts the tab and ad-block events as their stats-event counterparts on the EventBus.
     * Stats handling therefore runs through the bus rather than inside the browser callback.
     */
    public static class BrowserEventListener {
        public BrowserEventListener() {}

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

    /**
     * Each handler appends to or bumps a numbered field in the stats tree. A field number picks
     * both the container and the slot, so two events must not share a field unless they are meant
     * to share a record.
     */
    public class StatsEventHandler extends EventRouter {
        public TabState cache;
        public FavoritesListener favoriteListener;
        public boolean active;
        public ExtendedErrorCode activeSpan;
        public final StatsProvider statsRoot;
        public final StatsState bus;
        public final Timer timer;

        @Override
        @Timed
        public void onFavoriteBar(FavoriteBarEvent event) {
            // Field 0 is marked present (1) only when the type is non-null, so a missing type is
            // recorded as absent rather than as null.
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newFavoriteBarStats();
            FavoriteBarType type = event.type;
            stats.set(0, type == null ? 0 : 1, type);
            ExtendedStats extendedStats = statsRoot.getExtendedStats();
            // Reuse the stored list, or create and store a new one
            List existing = (List) extendedStats.get(30);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = extendedStats.new FieldList<>(30, existing);
            } else {
                ArrayList created = BuilderUtil.newList(extendedStats, 30, 1);
                list = extendedStats.new FieldList<>(30, created);
            }
            list.add(stats);
        }

        @Override
        @Timed
        public void onFavoriteBarSwitch(FavoriteBarSwitchEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newFavoriteBarSwitchStats();
            stats.set(0, 1, event.enabled);
            ExtendedStats extendedStats = statsRoot.getExtendedStats();
            // Same get-or-create pattern as field 30, here on extended field 29.
            List existing = (List) extendedStats.get(29);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = extendedStats.new FieldList<>(29, existing);
            } else {
                ArrayList created = BuilderUtil.newList(extendedStats, 29, 1);
                list = extendedStats.new FieldList<>(29, created);
            }
            list.add(stats);
        }

        @Override
        @Timed
        public void onInstallDialogClosed(InstallDialogClosedEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newInstallDialogClosedStats();
            stats.set(0, 1, event.accepted);
            stats.set(1, 1, event.checked);
            UiOrigin origin = event.origin;
            // Origin is optional. A null origin leaves field 2 marked absent.
            stats.set(2, origin != null ? 1 : 0, origin);
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.get(17);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new FieldList<>(17, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 17, 1);
                list = uiStats.new FieldList<>(17, created);
            }
            list.add(stats);
        }

        @Override
        @Timed
        public void onSelfUpdate(SelfUpdateEvent event) {
            TaggedMessage extendedStats = statsRoot.getExtendedStats();
            AnalyticsComponentFactory factory = BinaryOSPTracking.this.statsFactory;
            // Self-update stats live at field 27 and are created on first use
            TaggedMessage updateStats = (ListHolderMessage) extendedStats.get(27);
            if (updateStats == null) {
                extendedStats.set(27, 1, factory.newSelfUpdateStats());
                updateStats = (ListHolderMessage) extendedStats.get(27);
            }
            TaggedMessage info = BinaryOSPTracking.this.statsFactory.newSelfUpdateInfo();
            info.set(0, 1, event.automatic);
            info.setLong(2, 1, event.retryCount);
            // Request params are attached only to manual (non-automatic) updates. They stay marked
            // absent if buildRequestParams returns null.
            if (!event.automatic) {
                FlagSet params = BinaryOSPTracking.this.buildRequestParams();
                info.set(1, params == null ? 0 : 1, params);
            }
            // Ordinal 0 appends to list 0 (downloaded), 1 to list 1 (tap new version), 2 to list 2
            // (download error with progress and error code). Any other ordinal records nothing,
            // although field 27 has already been created.
            int ordinal = event.type.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        TaggedMessage entry = BinaryOSPTracking.this.statsFactory.newDownloadErrorStats();
                        entry.set(0, 1, info);
                        entry.setLong(1, 1, event.progress);
                        entry.setLong(2, 1, event.errorCode);
                        List existing = (List) updateStats.get(2);
                        List list;
                        if (existing != null && !existing.isEmpty()) {
                            list = updateStats.new FieldList<>(2, existing);
                        } else {
                            // These sub-lists are created with a plain ArrayList and stored via
                            // set before wrapping. Without the set, appended entries would not
                            // reach the message.
                            ArrayList created = new ArrayList<>();
                            updateStats.set(2, 1, created);
                            list = updateStats.new FieldList<>(2, created);
                        }
                        list.add(entry);
                    }
                } else {
                    TaggedMessage entry = BinaryOSPTracking.this.statsFactory.newTapNewVersionStats();
                    entry.set(0, 1, info);
                    List existing = (List) updateStats.get(1);
                    List list;
                    if (existing != null && !existing.isEmpty()) {
                        list = updateStats.new FieldList<>(1, existing);
                    } else {
                        ArrayList created = new ArrayList<>();
                        updateStats.set(1, 1, created);
                        list = updateStats.new FieldList<>(1, created);
                    }
                    list.add(entry);
                }
            } else {
                TaggedMessage entry = BinaryOSPTracking.this.statsFactory.newUpdateDownloadedStats();
                entry.set(0, 1, info);
                entry.set(1, 1, event.source);
                List existing = (List) updateStats.get(0);
                List list;
                if (existing != null && !existing.isEmpty()) {
                    list = updateStats.new FieldList<>(0, existing);
                } else {
                    ArrayList created = new ArrayList<>();
                    updateStats.set(0, 1, created);
                    list = updateStats.new FieldList<>(0, created);
                }
                list.add(entry);
            }
        }

        @Override
        @Timed
        public void onQrCodeScanned(QrScanView.QrCodeScannedEvent event) {
            statsRoot.getClickStats().increment(84);
        }

        @Override
        @Timed
        public void onQrScanViewShown(QrScanView.ShowEvent event) {
            statsRoot.getClickStats().increment(15);
        }

        @Override
        @Timed
        public void onRate(RateEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newRateStats();
            RateStatus status = event.status;
            stats.set(5, status == null ? 0 : 1, status);
            RateOrigin origin = event.origin;
            stats.set(0, origin == null ? 0 : 1, origin);
            // Category names are lowercased with Locale.US so the output does not depend on the
            // device locale. They are sorted so the same set always yields the same list order. A
            // null set leaves field 3 absent, while an empty set records an empty list.
            Set<RateCategory> categories = event.categories;
            ArrayList categoryStrings;
            if (categories == null) {
                categoryStrings = null;
            } else {
                categoryStrings = new ArrayList<>(categories.size());
                for (RateCategory category : categories) {
                    categoryStrings.add(category.toString().toLowerCase(Locale.US));
                }
                Collections.sort(categoryStrings);
            }
            stats.set(3, categoryStrings == null ? 0 : 1, categoryStrings);
            String feedback = event.feedback;
            stats.set(4, feedback != null ? 1 : 0, feedback);
            stats.setLong(1, 1, event.rating);
            stats.setLong(2, 1, event.shownCount);
            stats.set(7, 1, event.dismissed);
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.get(5);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new FieldList<>(5, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 5, 1);
                list = uiStats.new FieldList<>(5, created);
            }
            list.add(stats);
        }

        @Override
        @Timed
        public void onReaderModeDialogHidden(ReaderModeDialogHiddenEvent event) {
            UiEventStats uiStats = statsRoot.getUiEventStats();
            // The list is fetched or created before the result is mapped. A result ordinal above 2
            // therefore returns early after field 11 may already exist, but with no entry added.
            List existing = (List) uiStats.get(11);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new FieldList<>(11, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 11, 1);
                list = uiStats.new FieldList<>(11, created);
            }
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newReaderModeDialogStats();
            // Maps result ordinals 0, 1 and 2 to OK, SWITCH_TO_ORIGINAL and CANCEL. The duration
            // is widened to long.
            int ordinal = event.result.ordinal();
            SyncMode syncMode;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        return;
                    }
                    syncMode = SyncMode.CANCEL;
                } else {
                    syncMode = SyncMode.SWITCH_TO_ORIGINAL;
                }
            } else {
                syncMode = SyncMode.OK;
            }
            stats.set(0, syncMode == null ? 0 : 1, syncMode);
            stats.setLong(1, 1, (long) event.duration);
            list.add(stats);
        }

        @Override
        @Timed
        public void onSwitchToReaderModeDialogHidden(SwitchToReaderModeDialogHiddenEvent event) {
            UiEventStats uiStats = statsRoot.getUiEventStats();
            // Same shape as the reader mode dialog handler, on UI field 12 with
            // ReaderModeSwitchResult values.
            List existing = (List) uiStats.get(12);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new FieldList<>(12, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 12, 1);
                list = uiStats.new FieldList<>(12, created);
            }
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newSwitchToReaderModeDialogStats();
            int ordinal = event.result.ordinal();
            ReaderModeSwitchResult mode;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        return;
                    }
                    mode = ReaderModeSwitchResult.CANCEL;
                } else {
                    mode = ReaderModeSwitchResult.SWITCH_TO_ORIGINAL;
                }
            } else {
                mode = ReaderModeSwitchResult.OK;
            }
            stats.set(0, mode == null ? 0 : 1, mode);
            stats.setLong(1, 1, (long) event.duration);
            list.add(stats);
        }

        @Override
        @Timed
        public void onReadMore(ReadMoreEvent event) {
            statsRoot.getClickStats().increment(65);
        }

        @Override
        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            ClickStats vi = statsRoot.getClickStats();
            // Only two setting keys are tracked. night_mode bumps click counter 69, and
            // start_page_tabs re-records the speed dial mode. Any other key is ignored.
            if (event.key.equals("night_mode")) {
                vi.increment(69);
            } else if (event.key.equals("start_page_tabs")) {
                recordSpeedDialMode();
            }
        }

        @Override
        @Timed
        public void onCheckForUpdate(SettingsFragment.CheckForUpdateEvent event) {
            statsRoot.getClickStats().increment(33);
        }

        @Override
        @Timed
        public void onClearDialogShow(SettingsFragment.ClearDialogShowEvent event) {
            statsRoot.getClickStats().increment(11);
        }

        @Override
        @Timed
        public void onSettingsFragmentOpen(SettingsFragmentOpenEvent event) {
            statsRoot.getClickStats().increment(10);
        }

        @Override
        @Timed
        public void onBackToTopAndRefreshClicked(NewsFeedBackToTopAndRefreshClickedEvent event) {
            statsRoot.getClickStats().increment(61);
        }

        @Override
        @Timed
        public void onBackToTopAndRefreshImpression(
                NewsFeedBackToTopAndRefreshImpressionEvent event) {
            statsRoot.getClickStats().increment(62);
        }

        @Override
        @Timed
        public void onNewsFeedCarouselScrolled(NewsFeedCarouselScrolledEvent event) {
            // Sets feed field 1 to 0 on each scroll.
            statsRoot.getFeedStats().set(1, 1, 0L);
        }

        @Override
        @Timed
        public void onNewsFeedCategoriesReordered(NewsFeedCategoriesReorderedEvent event) {
            statsRoot.getClickStats().increment(64);
        }

        @Override
        @Timed
        public void onNewsFeedCategoryChanged(NewsFeedCategoryChangedEvent event) {
            statsRoot.getClickStats().increment(63);
        }

        @Override
        @Timed
        public void onNewArticlesClicked(NewsFeedNewArticlesClickedEvent event) {
            statsRoot.getClickStats().increment(66);
        }

        @Override
        @Timed
        public void onNewArticlesImpression(NewsFeedNewArticlesImpressionEvent event) {
            statsRoot.getClickStats().increment(67);
        }

        @Override
        @Timed
        public void onNewsSourceChanged(NewsSourceChangedEvent event) {
            recordSpeedDialMode();
        }

        @Override
        @Timed
        public void onScrollStatistics(ScrollStatisticsEvent event) {
            TaggedMessage sessionStats = statsRoot.getSessionStats();
            // Field 15 maps a page to the list of scroll values reported for it. A new map is
            // stored with presence -1, unlike the 1 used elsewhere.
            Map existing = (Map) sessionStats.get(15);
            Map map;
            if (existing != null && !existing.isEmpty()) {
                map = sessionStats.new FieldMap<>(15, existing);
            } else {
                HashMap created = new HashMap<>();
                sessionStats.set(15, -1, created);
                map = sessionStats.new FieldMap<>(15, created);
            }
            // Values are appended per page across events, never replaced. For example, entries (p,
            // 3) and then (p, 5) give p -> [3, 5].
            for (ScrollStatisticsEvent.Entry entry : event.entries) {
                List values = (List) map.get(entry.page);
                if (values == null) {
                    values = new ArrayList<>();
                    map.put(entry.page, values);
                }
                values.add(Long.valueOf(entry.value));
            }
        }

        @Override
        @Timed
        public void onStartPagePullToRefresh(StartPagePullToRefreshEvent event) {
            statsRoot.getClickStats().increment(92);
        }

        @Override
        @Timed
        public void onStartPageReloadButtonClicked(StartPageReloadButtonClickedEvent event) {
            statsRoot.getClickStats().increment(93);
        }

        @Override
        @Timed
        public void onVideoEnterFullscreen(VideoEnterFullscreenEvent event) {
            statsRoot.getClickStats().increment(103);
        }

        @Override
        @Timed
        public void onLocationSharingDialog(NewsPagePopupController.LocationSharingDialogEvent event) {
            // Dialog and startup outcomes go to persistent storage as status codes rather than
            // into the stats tree. apply() commits the put.
            DiskBackedStore store = BinaryOSPTracking.getStorage(BinaryOSPTracking.this);
            store.put("location_sharing_dialog_status", event.status.code);
            store.apply();
        }

        @Override
        @Timed
        public void onNewsLanguageCardClicked(NewsLanguageCardClicked event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newNewsLanguageCardClickedStats();
            NewsLanguageCardAction action = event.action;
            stats.set(0, action == null ? 0 : 1, action);
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.get(4);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new FieldList<>(4, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 4, 1);
                list = uiStats.new FieldList<>(4, created);
            }
            list.add(stats);
        }

        @Override
        @Timed
        public void onNewsLanguageCardImpression(NewsLanguageCardImpression event) {
            statsRoot.getClickStats().increment(52);
        }

        @Override
        @Timed
        public void onNewsLanguageSwitchButtonClicked(NewsLanguageSwitchButtonClickedEvent event) {
            statsRoot.getClickStats().increment(119);
        }

        @Override
        @Timed
        public void onNewsLanguageSwitch(NewsLanguageSwitchEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newNewsLanguageSwitchStats();
            String language = event.language;
            stats.set(0, language == null ? 0 : 1, language);
            ExtendedStats extendedStats = statsRoot.getExtendedStats();
            List existing = (List) extendedStats.get(28);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = extendedStats.new FieldList<>(28, existing);
            } else {
                ArrayList created = BuilderUtil.newList(extendedStats, 28, 1);
                list = extendedStats.new FieldList<>(28, created);
            }
            list.add(stats);
        }

        @Override
        @Timed
        public void onNewsLanguageSwitchPopupOpened(NewsLanguageSwitchPopupOpenedEvent event) {
            statsRoot.getClickStats().increment(120);
        }

        @Override
        @Timed
        public void onStartPageActivate(StartPageActivateEvent event) {
            statsRoot.getClickStats().increment(94);
        }

        @Override
        @Timed
        public void onTermsConditionsScenario(OnTermsConditionsScenarioEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newTermsConditionsStats();
            Boolean accepted = event.accepted;
            // accepted is optional and left unset when null. shown is unboxed directly, so a null
            // shown throws. The record overwrites session field 50, so only the last scenario is
            // kept.
            if (accepted != null) {
                stats.set(0, 1, accepted.booleanValue());
            }
            stats.set(1, 1, event.shown.booleanValue());
            statsRoot.getSessionStats().set(50, 1, stats);
        }

        @Override
        @Timed
        public void onAdBlockOnBoardingShown(AdblockFragment.AdBlockOnBoardingShownEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newAdBlockOnboardingStats();
            UiOrigin origin = event.origin;
            stats.set(0, origin == null ? 0 : 1, origin);
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.get(15);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new FieldList<>(15, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 15, 1);
                list = uiStats.new FieldList<>(15, created);
            }
            list.add(stats);
        }

        @Override
        @Timed
        public void onInstallSuccess(InstallFragment.InstallSuccessEvent event) {
            // Ends the "startup#ui" timer before storing the retry count.
            timer.end("startup#ui");
            DiskBackedStore store = BinaryOSPTracking.getStorage(BinaryOSPTracking.this);
            store.put("install_retry_count", event.retryCount);
            store.apply();
        }

        @Override
        @Timed
        public void onStartupLanguageSelected(LanguageFragment.StartupLanguageSelectedEvent event) {
            DiskBackedStore store = BinaryOSPTracking.getStorage(BinaryOSPTracking.this);
            store.put("startup_language_dialog_status", event.status.code);
            store.apply();
        }

        @Override
        @Timed
        public void onSuggestionKeywordClick(SuggestionKeywordView$SuggestionKeywordClickEvent event) {
            // Ordinals 4 and 5 share counter 121, ordinal 7 uses counter 122, and every other
            // ordinal is not counted.
            int ordinal = event.type.ordinal();
            if (ordinal != 4 && ordinal != 5) {
                if (ordinal == 7) {
                    statsRoot.getClickStats().increment(122);
                }
            } else {
                statsRoot.getClickStats().increment(121);
            }
        }

        @Override
        @Timed
        public void onSyncLoginProvider(SyncLoginProviderEvent event) {
            TaggedMessage clickStats = statsRoot.getClickStats();
            // Field 108 maps each provider to a pair counter. The counter's field 0 or field 1 is
            // set according to the source ordinal, 0 or 1. The provider is also put into sync
            // field 44.
            Map existing = (Map) clickStats.get(108);
            Map map;
            if (existing != null && !existing.isEmpty()) {
                map = clickStats.new FieldMap<>(108, existing);
            } else {
                HashMap created = new HashMap<>();
                clickStats.set(108, 1, created);
                map = clickStats.new FieldMap<>(108, created);
            }
            TaggedMessage counter = (LongPairCounter) map.get(event.provider);
            if (counter == null) {
                counter = BinaryOSPTracking.this.statsFactory.newSyncLoginProviderStats();
                map.put(event.provider, counter);
            }
            int ordinal = event.source.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    counter.set(1, 1, 0L);
                }
            } else {
                counter.set(0, 1, 0L);
            }
            // Runs for every provider event, including sources whose ordinal is neither 0 nor 1.
            statsRoot.getSyncStats().put(44, event.provider);
        }

        @Override
        @Timed
        public void onSyncStatus(SyncStatusEvent event) {
            // Records the current push store state in sync field 18, replacing any earlier value.
            statsRoot.getSyncStats().set(18, 1, AppServices.getPushStore().getState());
        }

        @Override
        @Timed
        public void onTabGalleryDropDownShown(TabGalleryContainer.DropDownMenuShownEvent event) {
            statsRoot.getClickStats().increment(14);
        }

        @Override
        @Timed
        public void onOperaMenuShown(TabGalleryContainer.ShownEvent event) {
            statsRoot.getClickStats().increment(13);
        }
    }
}
