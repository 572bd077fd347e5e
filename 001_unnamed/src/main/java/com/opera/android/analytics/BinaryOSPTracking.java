/*
 * Collects browser usage statistics into one shared message tree, writes it to a file store and
 * starts uploads. The constructor sets up a StatsEventHandler behind a replay buffer, tab and
 * selection listeners, and a disk-backed store. When that store arrives, initPrefs replays
 * buffered events and completes initialized. Handlers write through a ProviderCache that
 * EventReporter also owns, so send and upload serialize exactly what handlers recorded, after
 * which report may start a new message and file. A five-second countdown started by flushes, a
 * 30-flush limit and session ends trigger uploads, while foreground events schedule the upload
 * worker.
 */
package com.opera.android.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import unnamed.ConstructorTag;
import unnamed.AccountListener;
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
import unnamed.Observable2;
import unnamed.PackageUtils;
import unnamed.PrefCategory;
import unnamed.PrivacyLevel;
import unnamed.PrivacySettings;
import unnamed.DeviceMessage;
import unnamed.RateUsPrompt;
import unnamed.RateUsStatus;
import unnamed.SearchReferrerParser;
import unnamed.ServiceRegistry;
import unnamed.SessionTracker;
import unnamed.SpeedMode;
import unnamed.StatsFileStore;
import unnamed.StatsHandlerBase;
import unnamed.StatsMessage;
import unnamed.StatsRegistry;
import unnamed.StatsReporter;
import unnamed.PushNotification;
import unnamed.ConfigRecord;
import unnamed.AdProvider;
import unnamed.InstallIds;
import unnamed.IntentUtils;
import unnamed.TrackingRunnable;
import unnamed.FirstStartDateTask;
import unnamed.Transformer;
import unnamed.FeedManager;
import java.util.concurrent.Callable;
import unnamed.DownloadErrorKind;
import unnamed.ProviderCache;
import unnamed.DialogResult;
import unnamed.AdBlockOnboardingAction;
import unnamed.IntEnumValue;
import unnamed.DiagnosticCategory;
import unnamed.TrendingStatus;
import unnamed.LoadMode;
import unnamed.DeepLinkTarget;
import unnamed.PlaybackState;
import unnamed.FacebookBarState;
import unnamed.ScrollMode;
import unnamed.TriStateFlag;
import unnamed.RateAction;
import unnamed.StateValue;
import unnamed.RateFeedbackOption;
import unnamed.EventSource;
import unnamed.TabSessionListener;
import androidx.core.app.NotificationManagerCompat;
import unnamed.StatsTracker;
import unnamed.TabInfo;
import unnamed.TabState;
import unnamed.TaskRunner;
import unnamed.ThemeValue;
import unnamed.Timed;
import unnamed.VersionedRecordDescriptor;
import unnamed.TriStateMode;
import unnamed.ValueCode;
import unnamed.ValueConsumer;
import unnamed.ValueSupplier;
import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.concurrent.Semaphore;
import unnamed.Action;
import unnamed.CompletableTask;
import unnamed.Consumer;
import unnamed.ElementRecord;
import unnamed.EventSubscriber;
import unnamed.ForegroundTracker;
import unnamed.MainThreadUtils;
import unnamed.Completable;
import unnamed.SearchFlagsRecord;
import unnamed.UrlUtils;
import java.util.HashMap;
import java.util.Map;
import unnamed.AnnotationRef;
import unnamed.ValueRef;
import unnamed.TypeRef;
import unnamed.ValueSource;
import unnamed.ExtraInfo;
import unnamed.BooleanPairMessage;
import unnamed.DocumentRecord;
import unnamed.TaggedMessage;
import unnamed.EnumRef;
import unnamed.BooleanTripleMessage;
import unnamed.MixedFieldsMessage;
import unnamed.SourceFileRef;
import unnamed.Subscribe;
import unnamed.TabCountStats;
import unnamed.CompositeMergeEntry;
import unnamed.ConfigMergeRecord;
import android.os.Bundle;
import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.ExitOperation;
import com.opera.android.GenericShortcutLaunchEvent;
import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.NavstackMenu.ShowEvent;
import com.opera.android.NetworkProbeEvent;
import com.opera.android.NewSessionStartedEvent;
import com.opera.android.OperaMainActivity;
import com.opera.android.OperaMenu;
import com.opera.android.PushedNotifications;
import com.opera.android.ReaderModeLoadingViewContent;
import com.opera.android.Show;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.VersionChangeEvent;
import com.opera.android.history.extended.ExtendedHistoryStatsEvent;
import unnamed.BookmarkBucket;
import unnamed.BookmarkStore;
import unnamed.ExtendedErrorCode;
import unnamed.GeneralStats;
import unnamed.HistoryBucket;
import unnamed.HistoryStats;
import unnamed.NetworkProbeStats;
import unnamed.NotificationClickType;
import unnamed.NotificationStats;
import unnamed.PageInfo;
import unnamed.DiskBackedStore;
import unnamed.SessionInfo;
import unnamed.TabManager;
import unnamed.TaskScheduler;
import unnamed.TrackedFragment;
import unnamed.TrackingMode;
import unnamed.NewsFeedEvent;
import unnamed.UrlStats;
import unnamed.ValueHolder;
import unnamed.VersionChangeStats;
import com.opera.android.ads.AdsCacheReset;
import com.opera.android.ads.OnAdCachePeakSizeIncreased;
import com.opera.android.ads.events.legacy.AdImageResponseEvent;
import com.opera.android.ads.events.legacy.FilledAdOpportunityEvent;
import com.opera.android.ads.events.legacy.MissedAdOpportunityEvent;
import com.opera.android.ads.events.legacy.MissingAdImageEvent;
import com.opera.android.androidnearby.model.FileHashData;
import com.opera.android.androidnearby.stats.FileSharingSessionEndEvent;
import com.opera.android.browser.Browser;
import unnamed.PositionInfo;
import unnamed.FieldSetRecord;
import unnamed.ListenerHub;
import unnamed.ExtendedRecord;
import unnamed.VersionedRecordDescriptor;
import unnamed.YoutubeRecord;
import unnamed.TimestampValue;
import unnamed.MergeableLongListRecord;
import unnamed.BuilderUtil;
import unnamed.ImageRecord;
import unnamed.AdImageRecord;
import unnamed.ItemCollector;
import unnamed.AdCacheRecord;
import unnamed.ModuleRecord;
import unnamed.SettingsRecord;
import unnamed.EventRouter;
import unnamed.NetworkHandler;
import unnamed.AdRecord;
import unnamed.MissReason;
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
import com.opera.android.browser.BrowserFindOperation;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.BrowserProblemsManager;
import com.opera.android.browser.CertificateErrorEvent;
import com.opera.android.browser.FailedPageLoadEvent;
import com.opera.android.browser.FileChooserMode.FileChooserFailEvent;
import com.opera.android.browser.FileChooserMode.FileChooserImageCaptureEvent;
import com.opera.android.browser.PageLoadTimeTracker;
import com.opera.android.browser.TabCountChangedEvent;
import com.opera.android.browser.TabMediaPlayDurationEvent;
import java.util.Arrays;
import unnamed.StyleState;
import unnamed.ShortcutOnboardingData;
import unnamed.WelcomeOnboardingData;
import unnamed.ModeStore;
import unnamed.ToggleValue;
import unnamed.ValueEnum;
import unnamed.ColorRef;
import unnamed.DiscoverFeed;
import unnamed.BadgeEventType;
import unnamed.PageLoadSettings;
import unnamed.ValueTag;
import unnamed.ErrorCodeMap;
import unnamed.SettingsState;
import com.opera.android.browser.UnknownProtocolEvent;
import com.opera.android.browser.cookies_sync.CookiesSyncAckEvent;
import com.opera.android.browser.dialog.PasswordDialogDismissedEvent;
import com.opera.android.browser.obml.Font;
import com.opera.android.browser.obml.FontCalculationProgressDialog;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.obml.Platform;
import com.opera.android.datasavings.DataSavingsOpenEvent;
import com.opera.android.datasavings.DataSavingsOverview;
import com.opera.android.deeplinks.DeeplinkResolutionEvent;
import com.opera.android.defaultbrowser.StatisticsEvent;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadDialogStatsEvent;
import com.opera.android.downloads.DownloadExpiredLinkDialogEvent;
import com.opera.android.downloads.DownloadIconClickEvent;
import com.opera.android.downloads.DownloadIconShowEvent;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadNotifierReceiver;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.DownloadsFragmentOpenEvent;
import com.opera.android.downloads.DownloadsPausedNotificationStatsEvent;
import unnamed.BrowserPickerEvent;
import unnamed.DefaultBrowserActivator;
import unnamed.DefaultBrowserStats;
import unnamed.DeviceUtils;
import unnamed.Download;
import unnamed.DownloadChannel;
import unnamed.DownloadDialogAction;
import unnamed.DownloadException;
import unnamed.DownloadFailureStats;
import unnamed.DownloadRequest;
import unnamed.SslInfo;
import unnamed.Bookmark;
import unnamed.Disposable;
import unnamed.LoadListener;
import unnamed.FailureType;
import unnamed.PageLoadState;
import unnamed.MediaTypeMap;
import unnamed.EventStatsRecord;
import unnamed.FieldDiff;
import unnamed.FileNameSource;
import unnamed.FontStats;
import unnamed.MessageRecord;
import unnamed.ObmlDownload;
import unnamed.PickerOption;
import unnamed.Priority;
import unnamed.StringPairNode;
import unnamed.UiStatsRecord;
import android.os.SystemClock;
import com.opera.android.downloads.StorageWarningEvent;
import com.opera.android.downloads.media.MediaDownloadStats.DownloadFailedEvent;
import com.opera.android.downloads.media.MediaDownloadStats.DownloadStartedEvent;
import com.opera.android.downloads.media.MediaDownloadStats.HighQualityToggledEvent;
import com.opera.android.downloads.media.MediaDownloadStats.PlayDurationEvent;
import com.opera.android.downloads.media.MediaDownloadStats.PlayStartedEvent;
import com.opera.android.downloads.media.MediaDownloadStats.ScheduleForWifiDialogEvent;
import com.opera.android.downloads.media.MediaDownloadStats.SimpleInteractionEvent;
import com.opera.android.favorites.FavoriteActivateOperation;
import com.opera.android.favorites.SavedPagesFragmentOpenEvent;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.freemusic.statistics.FreeMusicDownloadEvent;
import com.opera.android.freemusic.statistics.FreeMusicFileSharingExchangedEvent;
import com.opera.android.freemusic.statistics.FreeMusicOnboardingEvent;
import com.opera.android.freemusic.statistics.FreeMusicPlaybackEvent;
import com.opera.android.freemusic.statistics.FreeMusicStatsEvent;
import com.opera.android.history.HistoryUi;
import com.opera.android.location.LocationMetricsReporter;
import com.opera.android.mediaplayer.AudioMediaPlayerEvent;
import com.opera.android.mediaplayer.IncrementStatEvent;
import com.opera.android.network.CaptivePortalProbeEvent;
import com.opera.android.news.NewsInitializedEvent;
import com.opera.android.news.newsfeed.LocalNewsSubscriptionFragment;
import com.opera.android.news.newsfeed.NewsFeedArticleClickEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleDurationEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleImpressionEvent;
import unnamed.AudioPlayerState;
import unnamed.ExtendedHistoryStats;
import unnamed.HistoryStats;
import unnamed.MediaPlayerCounters;
import unnamed.NewsStats;
import unnamed.OnboardingStep;
import unnamed.PlaybackSource;
import unnamed.PlayerStats;
import unnamed.StorageNotice;
import unnamed.StorageWarningAction;
import unnamed.StorageWarningSource;
import unnamed.StorageStats;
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
import com.opera.android.notifications.FacebookPopup;
import com.opera.android.notifications.FacebookShortcutLaunchEvent;
import com.opera.android.notifications.NewsBarEvent;
import com.opera.android.notifications.NotificationEvent;
import com.opera.android.notifications.PushNotificationEvent;
import unnamed.AnnotationSet;
import unnamed.TaskTickRecord;
import unnamed.ChangeRecordV753;
import unnamed.DurationRecorder;
import unnamed.LaunchCounterRecord;
import unnamed.LongListAppender;
import unnamed.LongListRecord;
import unnamed.MapRecord;
import unnamed.MergeableRecord;
import unnamed.NewsBarAction;
import unnamed.NewsBarDetail;
import unnamed.NotificationCollector;
import unnamed.PollResult;
import unnamed.PopupCollector;
import unnamed.PushNotificationType;
import unnamed.TimestampRecorder;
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
import java.util.Collections;
import java.util.Locale;
import unnamed.ExtendedStats;
import unnamed.ListHolderMessage;
import unnamed.LongPairCounter;
import unnamed.ReaderModeSwitchResult;
import unnamed.SyncMode;
import unnamed.UiEventStats;
import com.opera.android.turbo.TurboProxy;
import com.opera.android.update.InAppUpdateDialogEvent;
import com.opera.android.update.UpdateRequestedEvent;
import java.util.Collection;
import unnamed.BookmarkChangeListener;
import unnamed.BookmarkEntry;
import unnamed.ExpandableNode;
import unnamed.FavoriteItem;
import unnamed.ItemRecord;
import unnamed.Placement;
import unnamed.Presence;
import unnamed.SavedPageItem;
import unnamed.SlotValue;
import unnamed.TabHost;
import unnamed.LongListWriter;
import unnamed.PackageDef;
import unnamed.ProtoFlags;
import unnamed.ProtoSubMessage;
import unnamed.TickingTask;
import unnamed.AttributionInfo;
import unnamed.StringPairFields;
import unnamed.BooleanFlags;
import unnamed.ReceivedFileOpen;

/**
 * Registers itself as the static instance when constructed and keeps three tab-id sets (ids,
 * activeIds, pendingIds) whose sizes are posted as tab-count peaks. The nested types split the
 * work: listeners turn app callbacks into bus events, StatsEventHandler files those events into
 * the shared cache, and EventReporter writes the message and starts new ones.
 */
public class BinaryOSPTracking extends StatsHandlerBase implements StatsRegistry.Observer {

    /**
     * Bundles a root message with the compression choice that toBytes uses. enabled is decided
     * once in the constructor from the message's field 5, so later changes to that field do not
     * change it.
     */
    public static class Payload {
        public final ClientConfig payload;
        public final boolean compressed;
        public final boolean enabled;
        public Payload(boolean compressed, ClientConfig payload) {
            this.compressed = compressed;
            this.payload = payload;
            DeviceMessage metadata = payload.getField5Message();
            boolean enabled = false;
            if (metadata != null) {
                // enabled is true only when the field 5 sub-message exists and its field 0 is
                // Boolean true; a null or false flag, or no sub-message at all, leaves it false.
                Boolean storedEnabled = (Boolean) payload.getField5Message().getField(0);
                if (storedEnabled != null ? storedEnabled.booleanValue() : false) {
                    enabled = true;
                }
            }

            this.enabled = enabled;
        }
        /**
         * Serializes with the compression flag fixed at construction; an IOException from writeTo
         * is passed to the caller rather than caught.
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            this.payload.writeTo(stream, this.compressed);
            return stream.toByteArray();
        }
    }

    /**
     * Bridge registered on the bus only while the tracker is active (see onActiveChanged); it
     * turns four browser events into the stats events that StatsEventHandler subscribes to.
     */
    public static class BrowserEventListener {
        public BrowserEventListener() {
        }
        /**
         * Each forwarding method wraps the raw event in its stats counterpart and posts that on
         * the bus; the stats classes keep a TabState built from the event's tab and not the raw
         * event itself.
         */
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
        /**
         * The tag argument only selects this overload; the body delegates to the no-argument
         * constructor.
         */
        public /* synthetic */ BrowserEventListener(ConstructorTag tag) {
            this();
        }
    }

    /**
     * Turns tab-host callbacks into trackPage calls. Insertion and activation pass true, which
     * always removes the tab id from pendingIds; removal and deactivation pass false, which adds
     * the id when the tab's URL is an internal UI URL.
     */
    public class TabEventListener implements TabSessionListener {
        private TabEventListener() {
        }
        @Override
        public void onTabInserted(BrowserTab tab, int position, boolean stayOnCurrent) {
            BinaryOSPTracking.forwardPage(BinaryOSPTracking.this, tab.getUrl(), tab.getId(), true);
        }
        @Override
        public void onTabRemoved(BrowserTab tab) {
            BinaryOSPTracking.forwardPage(BinaryOSPTracking.this, tab.getUrl(), tab.getId(), false);
        }
        // The tab host tells a change of the active tab with either side null (no tab).
        @Override
        public void onActiveTabChanging(BrowserTab previous, BrowserTab tab) {
            // Only the tab being left is reported here; the newly active tab is reported from
            // onActiveTabChanged, so a switch from tab A to tab B first handles A with false and
            // then B with true.
            if (previous != null) {
                BinaryOSPTracking.forwardPage(BinaryOSPTracking.this, previous.getUrl(), previous.getId(), false);
            }
        }
        @Override
        public void onActiveTabChanged(BrowserTab tab) {
            if (tab != null) {
                BinaryOSPTracking.forwardPage(BinaryOSPTracking.this, tab.getUrl(), tab.getId(), true);
            }
        }
    }

    /**
     * Caches the latest category selection; buildPayload copies url into field 22 and info into
     * field 23 and skips each field while it is null.
     */
    public static class TabUrlListener implements AccountListener<CategorySelection> {
        public String url;
        public TabInfo info;
        private TabUrlListener() {
        }
        @Override
        public void onValue(CategorySelection tab) {
            // A null selection clears both values, so the next payload leaves fields 22 and 23
            // out.
            if (tab == null) {
                this.url = null;
                this.info = null;
            } else {
                this.url = tab.currentId;
                this.info = tab.tabInfo;
            }
        }
        @Override
        public void onReset() {
            this.url = null;
            this.info = null;
            // After a reset both values are cleared and the listener adds itself to the selection
            // source again, so it goes on receiving later selections.
            AppServices.getCategorySelections().addListener(this);
        }
        /**
         * Tag-only overload; both fields start null, as with the private constructor.
         */
        public /* synthetic */ TabUrlListener(ConstructorTag tag) {
        }
    }

    /**
     * The message factory that the stats messages are built with.
     */
    public interface EventFactory {
    }

    /**
     * Factory behind every message this class builds; createDefaultEvent seeds root messages for
     * both EventReporter.createMessage and deserialize.
     */
    public class DefaultStatsFactory extends AnalyticsComponentFactory implements EventFactory {
        private DefaultStatsFactory() {
        }
        /**
         * Each new root message gets the current wall-clock time in long field 2 and the constant
         * 291 in long field 9; createMessage then adds a random id in string field 0.
         */
        public ClientConfig createDefaultEvent() {
            ClientConfig event = new EmptyClientConfig();
            event.setLongField(2, System.currentTimeMillis());
            event.setLongField(9, 291L);
            return event;
        }
    }

    /**
     * Carries the blocked-ad count and a TabState of the tab; onBinaryAdsBlockedStats passes both
     * to recordUrl, which adds the count to click counter 16.
     */
    public static class AdsBlockedStatsEvent {
        public final int blockedCount;
        public final TabState tab;
        public AdsBlockedStatsEvent(WebviewBrowserView.AdsBlockedEvent event) {
            this.tab = new TabState(event.tab);
            this.blockedCount = event.count;
        }
    }

    /**
     * Handled by onTabActivatedStats, which keeps the tab as lastTab; onFeatureActivation later
     * reads it to decide the counters for feature ordinals 13 and 14.
     */
    public static class TabActivatedStatsEvent {
        public final TabState tab;
        public TabActivatedStatsEvent(TabActivatedEvent event) {
            this.tab = new TabState(event.tab);
        }
    }

    /**
     * Signed deltas posted by FavoritesListener, with -1 used for removals. onFavoritesChanged
     * writes totalCount to settings field 27 and adds updatedCount, removedCount and addedCount to
     * fields 28, 29 and 30.
     */
    public static class FavoritesChangedEvent {
        public int addedCount;
        public int removedCount;
        public int updatedCount;
        public long totalCount;
    }

    /**
     * key selects the tab-count field (0 from ids, 1 from activeIds, 4 from pendingIds) and count
     * is that set's current size; onActiveTabCountIncreased keeps the larger of the stored value
     * and count.
     */
    public static class ActiveTabCountIncreasedEvent {
        public final int count;
        public final int key;
        public ActiveTabCountIncreasedEvent(int order, int aCount) {
            this.key = order;
            this.count = aCount;
        }
    }

    /**
     * Marker with no data; its handler sets settings field 4 to true, a value buildPayload then
     * leaves as it is.
     */
    public static class CricketFavoriteRemovedEvent {
    }

    /**
     * Marker with no data; its handler sets settings fields 24 and 25 back to 0, so the bookmark
     * and folder totals restart.
     */
    public static class AllBookmarksRemovedEvent {
    }

    /**
     * One duration sample: onBinaryDuration appends FOREGROUND samples to duration list 0 and
     * START_PAGE samples to list 12.
     */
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

    /**
     * Carries the count computed by SearchEngineListener.onChanged.
     */
    public static class SearchEngineCountChangedEvent {
        public final long count;

        public SearchEngineCountChangedEvent(long aCount) {
            this.count = aCount;
        }
    }

    /**
     * Signed deltas from BookmarkListener: the first argument is the bookmark delta and the second
     * the folder delta, kept here as favoriteCount. onBookmarkCountChange adds them to settings
     * fields 24 and 25.
     */
    public static class BookmarkCountChangeEvent {
        public final long bookmarkCount;
        public final long favoriteCount;
        public BookmarkCountChangeEvent(long bookmarkChange, long newFolders) {
            this.bookmarkCount = bookmarkChange;
            this.favoriteCount = newFolders;
        }
    }

    /**
     * Wraps the tab together with its new browser view in one TabState; the handler passes it on
     * to trackTabState.
     */
    public static class TabBrowserViewInstanceChangedStatsEvent {
        public final TabState tab;
        public TabBrowserViewInstanceChangedStatsEvent(TabBrowserViewInstanceChangedEvent event) {
            this.tab = new TabState(event.tab, event.browserView);
        }
    }

    /**
     * On every change it counts the engines whose isHidden() is true and posts that count.
     * Example: four engines with two hidden posts 2; with no hidden engine it posts 0.
     */
    public static class SearchEngineListener implements SearchEngineManager.ChangeListener {
        public SearchEngineListener() {
        }
        @Override
        public void onChanged() {
            int count = 0;
            // The engine list is cast as a whole, so each entry must be a ManagedEngine for the
            // isHidden() call below.
            for (SearchEngineManager.ManagedEngine engine : (List<SearchEngineManager.ManagedEngine>) (List) SearchEngineManager.instance.engines) {
                if (engine.isHidden()) {
                    count += 1;
                }
            }
            EventBus.post(new SearchEngineCountChangedEvent(count));
        }
        /**
         * Tag-only overload with the same empty body as the public constructor.
         */
        public SearchEngineListener(ConstructorTag unused) {
        }
    }

    /**
     * Holds every BufferedCallback registered by bufferCallback. flush replays each buffer's
     * queued events to its delegate in arrival order, then clears the queue and turns buffering
     * off; EventReporter.upload turns buffering on again.
     */
    public static class PendingBatch {
        public final List<BufferedCallback> pending = new ArrayList<>();
        private PendingBatch() {
        }
        public void flush() {
            for (BufferedCallback pi : this.pending) {
                // Measured before the replay so onFlush runs only for buffers that had queued
                // events; an empty buffer adds no onRetry tick.
                boolean wasBuffering = !pi.pending.isEmpty();

                // The index loop re-reads size on each pass, so an entry appended to this queue
                // during the replay is delivered too before the clear.
                for (int i = 0; i < pi.pending.size(); ++i) {
                    BufferedCallback.PendingCall call = pi.pending.get(i);
                    pi.delegate.handleEvent(call.what, call.payload);
                }

                // Clearing after the loop, not per entry, keeps indices stable while replaying;
                // buffering is then reset to false until the next upload.
                pi.pending.clear();
                pi.buffering = false;
                if (wasBuffering) {
                    // For buffers registered by bufferCallback onFlush is onRetry, so each flush
                    // that had queued events counts toward the 30-flush upload limit.
                    Runnable onFlush = pi.onFlush;
                    if (onFlush != null) {
                        onFlush.run();
                    }
                }
            }
        }
    }

    /**
     * Last constructed tracker; the constructor assigns it before the listeners and handlers are
     * set up.
     */
    public static BinaryOSPTracking instance;

    /**
     * 5000 ms: the upload countdown; the constructor adds one second (6000 ms) for the store's
     * delay argument.
     */
    public static final long DEFAULT_DELAY_MS;

    /**
     * Package of the default https handler, or "none"; buildPayload writes it to field 6 and
     * privacyLevel compares it with this app's package.
     */
    public static final LazyTask<String> STRING_KEY;

    /**
     * Package of the default http handler, or "none"; buildPayload writes it to field 5.
     */
    public static final LazyTask<String> httpScheme;

    /**
     * Derived from both handler lookups; buildPayload writes it to field 16.
     */
    public static final LazyTask<PrivacyLevel> privacyLevel;

    /**
     * Pending foreground record, created by getForeground and posted, then cleared, by
     * onApplicationResumed.
     */
    public AggroForeground foreground;

    /**
     * Flushes with queued events since the last reset; onRetry uploads at 30 and cancelPending
     * sets it back to 0.
     */
    public int pendingCount;


    /**
     * Calls upload(false) after DEFAULT_DELAY_MS; onRetry starts it and cancelPending removes it
     * from the main handler.
     */
    public final CountdownTask flushTask;

    public final DefaultStatsFactory statsFactory;

    /**
     * Reads and writes root messages; send, upload and deserialize all go through it.
     */
    public final FieldReader serializer;

    /**
     * Selection cache read by buildPayload for fields 22 and 23.
     */
    public final TabUrlListener tabTracker;

    /**
     * Tab ids whose engine ordinal is 0, kept by trackTabState; a tab id is never in both ids and
     * activeIds.
     */
    public Set<Integer> ids = new HashSet<>();

    /**
     * Tab ids left on internal UI pages, kept by trackPage; its size is posted under key 4.
     */
    public Set<Integer> pendingIds = new HashSet<>();

    /**
     * Tab ids whose engine ordinal is 1, kept by trackTabState; its size is posted under key 1.
     */
    public Set<Integer> activeIds = new HashSet<>();

    /**
     * Replay buffers, flushed by initPrefs and by clearCallback.
     */
    public final PendingBatch flushQueue;

    /**
     * True until the first page-load report, which clears it so that only that report can be
     * tagged NEW_INSTALL or UPGRADE.
     */
    public boolean enabled;

    /**
     * File store that receives serialized messages under endpointKey names.
     */
    public final StatsFileStore collector;

    /**
     * Its main executor receives the loaded store and delivers the upload completion.
     */
    public final AppExecutors scheduler;

    /**
     * Background executor on which upload serializes and writes.
     */
    public final ExecutorService executor;

    /**
     * Threshold that report compares with the byte length of the last write.
     */
    public final ValueSupplier<Integer> counters;

    /**
     * Writes the current message and starts new ones.
     */
    public final EventReporter sender;


    static {
        DEFAULT_DELAY_MS = TimeUnit.SECONDS.toMillis(5L);
        // Both handler lookups are wrapped in LazyTask objects and started during class
        // initialization, so buildPayload later only reads their results through get().
        LazyTask<String> httpsHandler = new LazyTask<String>() {
            @Override
            public String compute() {
                return BinaryOSPTracking.resolveHandlerPackage("https://");
            }
        };
        LazyTask.startAsync(httpsHandler);
        STRING_KEY = httpsHandler;
        LazyTask<String> httpHandler = new LazyTask<String>() {
            @Override
            public String compute() {
                return BinaryOSPTracking.resolveHandlerPackage("http://");
            }
        };
        LazyTask.startAsync(httpHandler);
        httpScheme = httpHandler;
        // Whether this app is the default handler for http and/or https links
        LazyTask<PrivacyLevel> level = new LazyTask<PrivacyLevel>() {
            @Override
            public PrivacyLevel compute() {
                Context ctx = AppServices.appContext;
                // Both lookups are compared with this app's package name; "none" or any other
                // package counts as not being the default.
                boolean hasHttps = ctx.getPackageName().equals(BinaryOSPTracking.STRING_KEY.get());
                boolean hashttp = ctx.getPackageName().equals(BinaryOSPTracking.httpScheme.get());
                // Both schemes give LEVEL_HIGH, http only LEVEL_LOW, https only LEVEL_MEDIUM, and
                // neither LEVEL_NONE.
                return hashttp && hasHttps ? PrivacyLevel.LEVEL_HIGH : (hashttp ? PrivacyLevel.LEVEL_LOW : (hasHttps ? PrivacyLevel.LEVEL_MEDIUM : PrivacyLevel.LEVEL_NONE));
            }
        };
        // The level task reads the two tasks above through their static fields, which are assigned
        // before it is started.
        LazyTask.startAsync(level);
        privacyLevel = level;
    }

    /**
     * Order matters: flushTask and statsFactory exist before EventReporter is built, and the
     * handler's buffer joins flushQueue before the handler joins the handler list. Nothing here
     * calls getPrefs, since the store is not published until initPrefs.
     */
    public BinaryOSPTracking(String uuid, StatsFileStore collector, AppExecutors scheduler, ServiceRegistry serviceRegistry, ValueSupplier<Integer> counters, Executor ui) {
        // Registers under the given id with the OSP tracker kind in the base class.
        super(uuid, StatsTracker.Kind.OSP);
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
        this.collector = collector;
        // Publishes this object as the static instance while construction is still under way.
        instance = this;
        this.scheduler = scheduler;
        this.executor = serviceRegistry.executor;
        this.counters = counters;
        // One ProviderCache is shared by the reporter, the navigation tracker and the handler, so
        // every handler writes into the message the reporter serializes.
        ProviderCache stats = new ProviderCache(this.statsFactory);
        this.sender = new EventReporter(stats);
        // 5000 + 1000 = 6000 ms, passed to the store together with 5 and the ui executor.
        long delay = DEFAULT_DELAY_MS + TimeUnit.SECONDS.toMillis(1L);
        DiskBackedStore prefs = new DiskBackedStore("BinaryOSP", delay, 5, ui);
        Observable2 observer;
        // Store states with ordinal 0 or 1 go through a callable that waits for the load; any
        // other state is emitted at once with just().
        switch (prefs.state.ordinal()) {
            case 0:
            case 1:
                // This loads the store on subscription before initPrefs receives it.
                observer = Observable2.fromCallable(() -> {
                    prefs.awaitLoaded();
                    return prefs;
                });
                break;
            default:
                observer = Observable2.just(prefs);
        }
        // The loaded store reaches initPrefs on a later pass of the main thread, once the handlers
        // below are attached, so the flush there replays what they queued meanwhile.
        observer.observeOn(scheduler.mainExecutor()).subscribe((ValueConsumer<DiskBackedStore>) this::initPrefs);

        // The parser is used by NavigationTracker.recordNavigation for its two search checks.
        SearchReferrerParser referrerParser = new SearchReferrerParser();
        NavigationTracker navigation = new NavigationTracker(this, stats, referrerParser);
        // The handler gets its own buffer so that its events can be queued and replayed by a
        // flush.
        BufferedCallback networkBuffer = new BufferedCallback(false);
        // bufferCallback makes the handler the buffer's delegate and hooks onRetry to the buffer's
        // flush before the handler joins the inherited handler list.
        StatsEventHandler networkHandler = new StatsEventHandler(networkBuffer, stats, navigation, AppServices.networkHandler);
        this.bufferCallback(networkBuffer, networkHandler);
        this.handlers.add(networkHandler);

        // tabTracker receives selections from here on; until the first one its fields stay null.
        AppServices.getCategorySelections().addListener(this.tabTracker);
        BrowserTabHost portal = AppServices.getSortingProvider();
        TabEventListener listener = new TabEventListener();
        // The tab listener is added directly to the host's listener list.
        portal.listeners.add(listener);
        // Schedules a TrackingRunnable for this tracker through SessionTracker with the argument
        // 16.
        SessionTracker.schedule(new TrackingRunnable(this), 16);
        TaskRunner.execute(new FirstStartDateTask(this), new Void[0]);
        InstallIds.init();
    }

    // Package of the activity that handles VIEW intents for the given URL, or "none"
    public static String resolveHandlerPackage(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        Context ctx = AppServices.appContext;
        ResolveInfo info = null;
        try {
            // Only activities that accept the default category are considered. A
            // NullPointerException thrown by the package manager is treated as no handler.
            info = ctx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (NullPointerException e) {
        }
        // A result without activity info, or with an empty package name, also yields "none".
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null && !TextUtils.isEmpty(activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }
        return "none";
    }

    /**
     * Static bridge to saveActiveTime: it only stores the current time as OspLastActiveTime and
     * throws if called before initPrefs.
     */
    public static void flushTracking(BinaryOSPTracking stats) {
        stats.saveActiveTime();
    }

    /**
     * Static bridge that StatsEventHandler uses to reach trackTabState.
     */
    public static void forwardNotification(BinaryOSPTracking stats, TabState feed) {
        stats.trackTabState(feed);
    }

    /**
     * Static bridge that TabEventListener and onTabNavigatedStats use to reach trackPage.
     */
    public static void forwardPage(BinaryOSPTracking stats, String url, int id, boolean added) {
        stats.trackPage(url, id, added);
    }

    /**
     * Static bridge used by NavigationTracker.flush; the flag goes to scheduleUpload unchanged.
     */
    public static void forwardUpload(BinaryOSPTracking stats, boolean flush) {
        stats.scheduleUpload(flush);
    }

    /**
     * Static bridge to getPrefs, so every handler that stores a value through it needs the loaded
     * store.
     */
    public static DiskBackedStore accessStore(BinaryOSPTracking stats) {
        return stats.getPrefs();
    }

    /**
     * Returns the single pending foreground record, creating it on first use with its creation
     * time in long field 4; onApplicationResumed posts it and clears the field, so the next call
     * starts a new one.
     */
    public static AggroForeground getForeground(BinaryOSPTracking stats) {
        if (stats.foreground == null) {
            stats.foreground = stats.statsFactory.createAggroForeground();
            stats.foreground.setLong(4, 1, System.currentTimeMillis());
        }
        return stats.foreground;
    }

    /**
     * Captures the network state as a FlagSet: field 0 connected, 1 roaming, 2 connection type
     * name, 3 any IPv4 address, 4 any IPv6 address, 5 every address local. Self-update failures,
     * failed page loads and browsing-state records attach it.
     */
    public final FlagSet buildRequestParams() {
        DownloadPrefs.NetworkStateEvent ns = AppServices.getNetworkManager().getState();
        LocalAddressFinder.AddressInfo[] interfaces = LocalAddressFinder.getLocalAddresses();
        FlagSet params = this.statsFactory.createConnectionInfo();
        boolean connected = ns.isConnected();
        boolean hasIPv4 = false;
        params.setField(0, 1, connected);
        boolean firstInsert = ns.isRoaming();
        params.setField(1, 1, firstInsert);
        String connection;
        // Wi-Fi that is connected or still connecting is named "wifi"; otherwise the platform's
        // network type name is used, and field 2 stays unset when that name is empty.
        if (ns.isWifiConnectedOrConnecting()) {
            connection = "wifi";
            params.setField(2, 1, connection);
        } else {
            connection = AppUtils.getNetworkTypeName();
            if (!TextUtils.isEmpty(connection)) {
                params.setField(2, 1, connection);
            }
        }

        boolean hasIPv6;
        // With no address list (null or empty) field 5 is false and both family flags stay false.
        // Example: one local IPv4 address and one non-local IPv6 address give fields 3 and 4 true
        // and field 5 false.
        if (interfaces != null && interfaces.length > 0) {
            // true only when every address is local
            boolean hasLocalAddress = true;
            hasIPv4 = false;
            hasIPv6 = false;
            for (LocalAddressFinder.AddressInfo adr : interfaces) {
                // Families other than 4 and 6 set neither flag but still take part in the
                // all-local check.
                int family = adr.addressFamily;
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

    /**
     * Adds current device, settings and preference values to a root message, mostly in its
     * FieldSetB settings record and the app-flag record in field 34, and wraps it in a Payload. It
     * calls getPrefs repeatedly, so it needs the loaded store, and it also stores the crash count
     * it has just reported.
     */
    public BinaryOSPTracking.Payload buildPayload(ClientConfig event, boolean compressPayload) {
        AnalyticsComponentFactory factory = this.statsFactory;
        FieldSetB fields = event.getFieldSetB(factory);
        // Reader-mode ordinals 0, 1 and 2 map to ModeValue VALUE_3, VALUE_2 and VALUE_1; any other
        // ordinal leaves the direction unset.
        switch (LeanplumManager.getSettingsManager().getReaderMode().ordinal()) {
            case 0:
                fields.setDirection(ModeValue.VALUE_3);
                break;
            case 1:
                fields.setDirection(ModeValue.VALUE_2);
                break;
            case 2:
                fields.setDirection(ModeValue.VALUE_1);
        }

        Context ctx = AppServices.appContext;
        // The ternary never yields null, so field 41 is always written: ONE when notifications are
        // enabled for the app, TWO otherwise.
        IntCodeEnum notificationState = NotificationManagerCompat.from(ctx).areNotificationsEnabled() ? IntCodeEnum.ONE : IntCodeEnum.TWO;
        fields.setField(41, notificationState == null ? 0 : 1, notificationState);
        String fragment;
        // Fields 22 and 23 come from the cached selection and are skipped while the cache is
        // empty.
        if ((fragment = this.tabTracker.url) != null) {
            fields.setString(22, fragment);
        }

        TabInfo providerId;
        if ((providerId = this.tabTracker.info) != null) {
            fields.setField(23, 1, providerId);
        }

        // Field 43 holds the app's internal locale string resource, and field 40 below holds the
        // device default locale as a language tag.
        String locale = AppServices.appContext.getResources().getString(R.string.internal_locale);
        fields.setString(43, locale);
        SettingsManager prefs = LeanplumManager.getSettingsManager();
        // Field 39 is true only for the SPEED_DIAL_ONLY start-page setting; the startPage variable
        // is then reused for unrelated settings.
        boolean startPage = prefs.getStartPageTabs() == SettingsManager.StartPageTabs.SPEED_DIAL_ONLY;
        fields.setField(39, 1, startPage);
        boolean local = FeatureFlags.hasMigratedData();
        fields.setField(20, 1, local);
        locale = Localize.localeToTag(Localize.defaultLocale);
        fields.setString(40, locale);
        // Reads the three lazily resolved values: the privacy level into field 16, the http
        // handler into field 5 and the https handler into field 6.
        PrivacyLevel level = privacyLevel.get();
        fields.setField(16, level == null ? 0 : 1, level);
        fields.setString(5, httpScheme.get());
        fields.setString(6, STRING_KEY.get());
        startPage = prefs.isAdBlocking();
        fields.setField(0, 1, startPage);
        ThemeValue themeEvt = null;
        // No saved "app_theme" preference gives VALUE_0. A saved theme with ordinal 0 to 6 maps to
        // VALUE_1, VALUE_3, VALUE_2, VALUE_4, VALUE_5, VALUE_6 and VALUE_7 in that order; any
        // other ordinal leaves themeEvt null, which is passed to field 42 with flag 0.
        if (!LeanplumManager.getSettingsManager().preferences.contains("app_theme")) {
            themeEvt = ThemeValue.VALUE_0;
        } else {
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
        startPage = FeedManager.isNewsFeedEnabled();
        fields.setField(34, 1, startPage);
        // Field 14 is true only when the entertainment-channels setting equals exactly 1; 0 or 2
        // both give false.
        startPage = prefs.getIntSetting("start_page_entertainment_channels") == 1;
        fields.setField(14, 1, startPage);
        NameTag compression = null;
        // Compression-mode ordinals 0 to 3 map one-to-one onto NameTag VALUE_0 to VALUE_3; any
        // other ordinal leaves field 2 null.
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
        // Only layout ordinals 1 and 2 have a value; ordinal 0 and any other ordinal leave field 1
        // null.
        switch (LeanplumManager.getSettingsManager().getLayout().ordinal()) {
            case 1:
                layout = LayoutValue.VALUE_1;
                break;
            case 2:
                layout = LayoutValue.VALUE_2;
        }

        fields.setField(1, layout == null ? 0 : 1, layout);
        String value = BrowserUtils.getFileChooserMode();
        TriStateMode triState;
        // File chooser mode: "custom" gives TWO, "system" gives ONE, and any other value, null
        // included, gives ZERO.
        if ("custom".equals(value)) {
            triState = TriStateMode.TWO;
        } else if ("system".equals(value)) {
            triState = TriStateMode.ONE;
        } else {
            triState = TriStateMode.ZERO;
        }

        fields.setField(12, triState == null ? 0 : 1, triState);
        // Field 37 is the savings percentage as a long. Field 38 is saved bytes in whole
        // mebibytes, truncated, so 5,000,000 bytes gives 4.
        fields.setLong(37, 1, (long) CompressionStats.getSavingsPercent());
        fields.setLong(38, 1, CompressionStats.getSavedBytes() / 1048576L);
        // -1 is the absent default: field 15 is written only after onInstallSuccess has stored a
        // retry count.
        int installRetryCount = this.getPrefs().getInt("install_retry_count", -1);
        if (installRetryCount != -1) {
            fields.setLong(15, 1, (long) installRetryCount);
        }

        // The status stored by onStartupLanguageSelected, ZERO when unset; a ZERO status on an
        // install first seen at a major version below 23 is reported as FOUR instead.
        ValueCode status = ValueCode.fromInt(this.getPrefs().getInt("startup_language_dialog_status", ValueCode.ZERO.value));
        if (status == ValueCode.ZERO && LeanplumManager.getSettingsManager().getFirstAppMajorVersion() < 23) {
            status = ValueCode.FOUR;
        }

        fields.setField(17, status == null ? 0 : 1, status);
        // Location dialog and sharing statuses come from values stored by onLocationSharingDialog
        // and onLocationSharing, with DEFAULT when unset; a null result from fromInt is passed
        // with flag 0.
        LocationDialogStatus ds = LocationDialogStatus.fromInt(this.getPrefs().getInt("location_sharing_dialog_status", LocationDialogStatus.DEFAULT.value));
        fields.setField(52, ds == null ? 0 : 1, ds);
        LocationSharingStatus ss = LocationSharingStatus.fromInt(this.getPrefs().getInt("location_sharing_status", LocationSharingStatus.DEFAULT.value));
        fields.setField(53, ss == null ? 0 : 1, ss);
        // Waits for the load before reading the raw values map, since containsKey and get are
        // called on it directly.
        DiskBackedStore ourPrefs = this.getPrefs();
        ourPrefs.awaitLoaded();
        HomescreenIconStatus homescreenStatus;
        // Homescreen status: an absent key gives NOT_TRACKED_LEGACY for installs first seen before
        // major version 23 and NOT_TRACKED otherwise; a present key gives ADDED or NOT_ADDED from
        // its Boolean, and a null value counts as not added.
        if (!ourPrefs.values.containsKey("facebook_homescreen_added")) {
            if (LeanplumManager.getSettingsManager().getFirstAppMajorVersion() < 23) {
                homescreenStatus = HomescreenIconStatus.NOT_TRACKED_LEGACY;
            } else {
                homescreenStatus = HomescreenIconStatus.NOT_TRACKED;
            }
        } else {
            ourPrefs = this.getPrefs();
            ourPrefs.awaitLoaded();
            Object pbool = ourPrefs.values.get("facebook_homescreen_added");
            boolean hasIcon = pbool != null ? ((Boolean) pbool).booleanValue() : false;
            if (hasIcon) {
                homescreenStatus = HomescreenIconStatus.ADDED;
            } else {
                homescreenStatus = HomescreenIconStatus.NOT_ADDED;
            }
        }

        fields.setField(8, homescreenStatus == null ? 0 : 1, homescreenStatus);
        // Preload status as stored by the OBML preload handler and possibly migrated by initPrefs,
        // DEFAULT when unset.
        FacebookPreloadStatus ps = FacebookPreloadStatus.fromInt(this.getPrefs().getInt("facebook_preload", FacebookPreloadStatus.DEFAULT.value));
        fields.setField(10, ps == null ? 0 : 1, ps);
        RateUsStatus rateUsStatus;
        // The rate-us status is decided in order: already rated, any recorded crash, not eligible,
        // country code "us", then the page-load count against 75. Example: 74 page loads give
        // BELOW_THRESHOLD, 75 give ABOVE_THRESHOLD.
        RateUsPrompt.init();
        if (RateUsPrompt.prefs.getBoolean("rated", false)) {
            rateUsStatus = RateUsStatus.RATED;
        } else {
            AppUtils.initCrashCounters();
            if (AppUtils.crashCount > 0) {
                rateUsStatus = RateUsStatus.HAD_CRASH;
            } else if (!RateUsPrompt.isEligibleForRating()) {
                rateUsStatus = RateUsStatus.NOT_ELIGIBLE;
            } else if ("us".equals(CountryDetector.getInstance().get().countryCode)) {
                rateUsStatus = RateUsStatus.US_USER;
            } else {
                RateUsPrompt.loadPageCount();
                if (RateUsPrompt.pageLoadCount < 75) {
                    rateUsStatus = RateUsStatus.BELOW_THRESHOLD;
                } else {
                    rateUsStatus = RateUsStatus.ABOVE_THRESHOLD;
                }
            }
        }

        fields.setField(35, rateUsStatus == null ? 0 : 1, rateUsStatus);
        // Field 7 is true for any non-zero paused-downloads notification setting; field 47 wraps
        // the concurrent-downloads setting in a new SpeedMode, which is never null.
        startPage = prefs.getIntSetting("downloads_notify_paused") != 0;
        fields.setField(7, 1, startPage);
        SpeedMode speedMode = new SpeedMode(prefs.getIntSetting("downloads_concurrent_count"));
        fields.setField(47, speedMode == null ? 0 : 1, speedMode);
        FavoriteManager favs = AppServices.getFavoriteManager();
        Boolean stored = (Boolean) fields.getField(4);
        // Field 4 is set to false only while it is unset or false and the favorite manager is both
        // started and loaded; a true value, written by onCricketFavoriteRemoved, is kept.
        if ((stored != null ? !stored.booleanValue() : true) && favs.isStarted() && favs.isLoaded()) {
            fields.setField(4, 1, false);
        }

        // The app-flag record (root field 34) is created on first use so the checks below always
        // have a target.
        BooleanFlagTable exts = (BooleanFlagTable) event.getField(34);
        if (exts == null) {
            exts = factory.createAppFlags();
            event.setField(34, 1, exts);
        }

        // Each flag is a presence check for one package or app. Field 7 is true only when an
        // installer package is known and it is not "com.android.vending"; an unknown installer
        // gives false.
        exts.setField(6, 1, PackageUtils.hasPlayStore());
        String source = PackageUtils.getInstallerPackage();
        exts.setField(7, 1, source != null ? !"com.android.vending".equals(source) : false);
        exts.setField(0, 1, PackageUtils.hasFacebook());
        exts.setField(13, 1, PackageUtils.hasYouTube());
        exts.setField(8, 1, PackageUtils.isPackageInstalled("com.opera.browser"));
        exts.setField(9, 1, PackageUtils.isPackageInstalled("com.opera.browser.beta"));
        exts.setField(4, 1, PackageUtils.isPackageInstalled("com.opera.mini.nativc"));
        exts.setField(5, 1, PackageUtils.isPackageInstalled("com.opera.mini.nativc.beta"));
        exts.setField(3, 1, PackageUtils.isPackageInstalled("com.opera.max.global"));
        exts.setField(2, 1, PackageUtils.isPackageInstalled("com.opera.android.news"));
        exts.setField(1, 1, PackageUtils.hasFacebookLite());
        exts.setField(11, 1, PackageUtils.hasInstagram());
        exts.setField(14, 1, PackageUtils.isPackageInstalled("com.opera.branding"));
        exts.setField(10, 1, PackageUtils.isPackageInstalled("com.opera.app.news"));
        // isBlocked is true only when flag 12 of the app-flag record is explicitly false; an unset
        // flag 12 counts as not blocked.
        Boolean blocked = (Boolean) ((BooleanFlagTable) event.getField(34)).getField(12);
        boolean isBlocked = blocked != null ? !blocked.booleanValue() : false;
        FacebookNotificationStatus psStatus;
        // Notification status: UNAVAILABLE when blocked, otherwise DISABLED when turned off,
        // ACTIVE when registered, and INACTIVE when enabled but not registered.
        if (isBlocked) {
            psStatus = FacebookNotificationStatus.UNAVAILABLE;
        } else {
            FacebookNotifications facebookNotifications = AppServices.getFacebookNotifications();
            if (!facebookNotifications.isEnabled()) {
                psStatus = FacebookNotificationStatus.DISABLED;
            } else if (facebookNotifications.isRegistered()) {
                psStatus = FacebookNotificationStatus.ACTIVE;
            } else {
                psStatus = FacebookNotificationStatus.INACTIVE;
            }
        }

        fields.setField(9, psStatus == null ? 0 : 1, psStatus);
        // Only the crash increase since the last stored count is added to click-stats field 36.
        // Example: stored 2 and current 5 add 3 and store 5. The stored value is rewritten only
        // when the count grew.
        int oldCrashes = this.getPrefs().getInt("crash_count", 0);
        AppUtils.initCrashCounters();
        int crashCount = AppUtils.crashCount;
        int crashDelta = crashCount - oldCrashes;
        if (crashDelta > 0) {
            ClickStats stats = event.getClickStats(this.statsFactory);
            stats.setLong(36, 1, stats.getLong(36, 0L) + crashDelta);
            DiskBackedStore crashPrefs = this.getPrefs();
            crashPrefs.putInt("crash_count", crashCount);
            crashPrefs.scheduleCommit();
        }

        // Field 45 is set to null on every payload, and field 46 records whether those
        // notifications are enabled.
        fields.setString(45, (String) null);
        fields.setField(46, 1, AppServices.getFacebookNotifications().isEnabled());
        // Field 50 is true when the foreground tracker exists and reports at least one started
        // activity; with no tracker it is false.
        boolean hasActivity = ForegroundTracker.instance != null && ForegroundTracker.instance.startedActivities > 0;
        fields.setField(50, 1, hasActivity);
        boolean isRollback = prefs.getIntSetting("cm_rollback_performed") != 0;
        fields.setField(51, 1, isRollback);
        StatsMessage statsExt = event.getDiagnostics(this.statsFactory);
        // The files directory path goes into diagnostics field 4 only for debuggable builds; field
        // 6 always gets the account count.
        if ((AppServices.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            String filesDir = AppServices.appContext.getFilesDir().toString();
            statsExt.setField(4, filesDir == null ? 0 : 1, filesDir);
        }

        statsExt.setLong(6, 1, AvroDiagnositics.getAccountCount());
        AnalyticsComponentFactory reportFactory = this.statsFactory;
        // True when the last stored active time is at most six hours old. With no stored time (0)
        // the difference is the whole current epoch time, so it is false.
        boolean newSession = System.currentTimeMillis() - this.getPrefs().getLong("OspLastActiveTime", 0L) <= TimeUnit.HOURS.toMillis(6L);
        // An empty string is passed when no first start date is stored.
        String installDate = AppServices.getPreferences(PrefCategory.ANALYTICS).getString("first_start_date", "");
        StatsReporter.populateRequest(event, reportFactory, newSession, installDate);
        boolean adsEnabled = LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled();
        // The privacy record (root field 48) is created on first use; its field 0 mirrors
        // compressPayload and field 1 the personalized-ads setting, and the same compression flag
        // goes into the Payload.
        PrivacySettings uae = (PrivacySettings) event.getField(48);
        if (uae == null) {
            event.setField(48, 1, reportFactory.createPrivacySettings());
            uae = (PrivacySettings) event.getField(48);
        }

        uae.setField(0, 1, compressPayload);
        uae.setField(1, 1, adsEnabled);
        return new Payload(compressPayload, event);
    }

    /**
     * Null until initPrefs; getPrefs throws while it is null.
     */
    public DiskBackedStore prefs;

    /**
     * Completed at the end of initPrefs; onForeground chains its upload on it so no upload is
     * scheduled before the store exists.
     */
    public final CompletableTask initialized = new CompletableTask();

    /**
     * Registered on the bus only while the tracker is active.
     */
    public final BrowserEventListener outgoingListener = new BrowserEventListener();

    /**
     * Writes the current root message and decides when to start a new one. lock is a one-permit
     * semaphore held through send, and through an upload until its background write ends, so
     * callers of getStats wait for any write in progress.
     */
    public class EventReporter {
        /**
         * Shared cache whose store is the message that handlers are filling.
         */
        public final ProviderCache session;
        public final Semaphore lock = new Semaphore(1);
        /**
         * Main-thread runnable posted by upload; send removes it if it has not run yet and calls
         * clearCallback in its place.
         */
        public Runnable callback;
        /**
         * File name for the current message; report takes a new name whenever it starts a new
         * message.
         */
        public String endpointKey;
        /**
         * Starts a new root message stamped by createDefaultEvent plus a random id in string field
         * 0 and makes it the cache's store, so later handler writes go into it.
         */
        public ClientConfig createMessage() {
            final ClientConfig msg = statsFactory.createDefaultEvent();
            msg.setStringField(0, StatsReporter.createRandomId());
            session.store = msg;
            return msg;
        }
        /**
         * Synchronous form of upload: on the calling thread and under the lock it drops a pending
         * report callback, cancels the countdown, serializes, writes with execute() and then calls
         * report. An IOException skips report and keeps the current message. disable is passed to
         * report as the force flag.
         */
        public void send(boolean disable) {
            try {
                lock.acquireUninterruptibly();
                // A callback still pending from an earlier upload is removed and its clearCallback
                // is run here, so the buffered events are replayed exactly once.
                if (callback != null) {
                    MainThreadUtils.mainHandler.removeCallbacks(callback);
                    clearCallback();
                }
                cancelPending();
                final ClientConfig payload = session.getStore();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    serializer.write(out, payload);
                    byte[] arr = out.toByteArray();
                    collector.writeFile(endpointKey, arr).execute();
                    report(payload, arr.length, disable);
                } catch (IOException ignored) {
                }
            }
            finally {
                lock.release();
            }
        }
        /**
         * Resets the flush count and removes a scheduled countdown; running is cleared by hand
         * because removing the callback means onTimeout never runs.
         */
        public final void cancelPending() {
            pendingCount = 0;
            if (flushTask.running) {
                MainThreadUtils.mainHandler.removeCallbacks(flushTask);
                flushTask.running = false;
            }
        }
        /**
         * Acquires and releases the lock before returning, so it waits for a write in progress;
         * the returned cache is then used without holding the lock.
         */
        public ProviderCache getStats() {
            try {
                lock.acquireUninterruptibly();
                return session;
            }
            finally {
                lock.release();
            }
        }
        /**
         * Picks the first file name and creates the first message, so a store exists before any
         * handler writes.
         */
        public EventReporter(ProviderCache session) {
            super();
            this.session = session;
            this.endpointKey = BinaryOSPTracking.this.collector.generateName();
            this.createMessage();
        }
        /**
         * Acquires the lock on the calling thread and releases it only in the background task, so
         * another upload or send waits until this write ends. Every replay buffer is switched to
         * buffering first, so events that arrive during the write wait until clearCallback flushes
         * them.
         */
        public Completable upload(boolean reset) {
            this.lock.acquireUninterruptibly();
            this.cancelPending();
            Iterator<BufferedCallback> iterator = BinaryOSPTracking.this.flushQueue.pending.iterator();
            while (iterator.hasNext()) {
                iterator.next().buffering = true;
            }
            ClientConfig message = this.session.getStore();
            CompletableTask completion = new CompletableTask();
            // Serialization and the file write run on the executor; on IOException nothing is
            // posted, and the lock is still released in finally.
            BinaryOSPTracking.this.executor.submit(() -> {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    BinaryOSPTracking.this.serializer.write(stream, message);
                    byte[] bytes = stream.toByteArray();
                    // The write result completes the returned Completable, which callers observe
                    // on the main executor.
                    BinaryOSPTracking.this.collector.writeFile(this.endpointKey, bytes)
                            .subscribe(completion);
                    // report runs before clearCallback, so a new message, if report starts one, is
                    // in place before buffered events are replayed into the cache.
                    this.callback = () -> {
                        report(message, bytes.length, reset);
                        clearCallback();
                    };
                    MainThreadUtils.post(this.callback);
                }
                catch (IOException e) {
                }
                finally {
                    this.lock.release();
                }
            });
            return completion.observeOn(BinaryOSPTracking.this.scheduler.mainExecutor());
        }
        /**
         * Forgets the posted callback and replays every buffer; called from the posted runnable or
         * from send.
         */
        public final void clearCallback() {
            this.callback = null;
            BinaryOSPTracking.this.flushQueue.flush();
        }
        // Copies every set field of the event into a fresh message, but only when forced or when the version is newer.
        public final void report(ClientConfig source, int version, boolean immediate) {
            // version is the byte length of the payload just written. With a threshold of 100000,
            // a 120000-byte write starts a new file and message, while a 50000-byte write keeps
            // appending to the current one unless immediate is true.
            if (immediate || (version > counters.get())) {
                // A new file name is taken before the new message is created, so the file just
                // written keeps its contents.
                endpointKey = collector.generateName();
                TaggedMessage copy = createMessage();
                AnalyticsComponentFactory factory = statsFactory;
                {
                    // Only the fields handled below are carried over; any other root field, such
                    // as list 16 filled by recordUrl or list 115 filled by recordResult, starts
                    // empty in the new message.
                    if (source.getField(4) != null) {
                        copy.setField(4, -1, (Integer) source.getField(4));
                    }
                    if (source.getField(5) != null) {
                        // Nested messages are rebuilt field by field as new objects; the map in
                        // field 3 and the list inside field 14 are copied into new collections,
                        // while field 7 is reused as the same object.
                        TaggedMessage part = (DeviceMessage) source.getField(5);
                        TaggedMessage sub = factory.createDeviceMessage();
                        {
                            if (part.getField(0) != null) {
                                sub.setField(0, -1, (Boolean) part.getField(0));
                            }
                            if (part.getField(1) != null) {
                                TaggedMessage nested = (AnnotationRef) part.getField(1);
                                TaggedMessage nestedCopy = factory.createAnnotationRef();
                                {
                                    if (nested.getField(0) != null) {
                                        nestedCopy.setField(0, 1, (String) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, 1, (String) nested.getField(1));
                                    }
                                    if (nested.getField(2) != null) {
                                        nestedCopy.setField(2, 1, (String) nested.getField(2));
                                    }
                                }
                                sub.setField(1, 1, nestedCopy);
                            }
                            if (part.getField(2) != null) {
                                TaggedMessage nested = (EnumRef) part.getField(2);
                                TaggedMessage nestedCopy = factory.createEnumRef();
                                {
                                    if (nested.getField(0) != null) {
                                        nestedCopy.setField(0, 1, (String) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, 1, (String) nested.getField(1));
                                    }
                                    if (nested.getField(2) != null) {
                                        nestedCopy.setField(2, 1, (String) nested.getField(2));
                                    }
                                    if (nested.getField(3) != null) {
                                        nestedCopy.setField(3, 1, (String) nested.getField(3));
                                    }
                                    if (nested.getField(4) != null) {
                                        nestedCopy.setField(4, 1, (String) nested.getField(4));
                                    }
                                }
                                sub.setField(2, 1, nestedCopy);
                            }
                            if (part.getField(3) != null) {
                                // A new HashMap holds the copied entries, so later puts into
                                // either map do not reach the other.
                                sub.setField(3, 1, new HashMap((Map) part.getField(3)));
                            }
                            if (part.getField(4) != null) {
                                sub.setField(4, 1, (String) part.getField(4));
                            }
                            if (part.getField(5) != null) {
                                sub.setField(5, 1, (String) part.getField(5));
                            }
                            if (part.getField(6) != null) {
                                TaggedMessage nested = (ValueRef) part.getField(6);
                                TaggedMessage nestedCopy = factory.createValueRef();
                                {
                                    if (nested.getField(0) != null) {
                                        nestedCopy.setField(0, 1, (String) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, 1, (String) nested.getField(1));
                                    }
                                    if (nested.getField(2) != null) {
                                        nestedCopy.setField(2, 1, (String) nested.getField(2));
                                    }
                                    if (nested.getField(3) != null) {
                                        nestedCopy.setField(3, 1, (String) nested.getField(3));
                                    }
                                    if (nested.getField(4) != null) {
                                        nestedCopy.setField(4, 1, (String) nested.getField(4));
                                    }
                                }
                                sub.setField(6, 1, nestedCopy);
                            }
                            if (part.getField(7) != null) {
                                // Field 7 is assigned by reference, unlike the rebuilt nested
                                // messages around it.
                                sub.setField(7, 1, (SourceFileRef) part.getField(7));
                            }
                            if (part.getField(8) != null) {
                                sub.setField(8, 1, (String) part.getField(8));
                            }
                            if (part.getField(9) != null) {
                                sub.setField(9, 1, (String) part.getField(9));
                            }
                            if (part.getField(10) != null) {
                                sub.setField(10, 1, (String) part.getField(10));
                            }
                            if (part.getField(11) != null) {
                                TaggedMessage nested = (ConfigMergeRecord) part.getField(11);
                                TaggedMessage nestedCopy = factory.createConfigMergeRecord();
                                {
                                    if (nested.getField(0) != null) {
                                        nestedCopy.setField(0, 1, (String) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, 1, (String) nested.getField(1));
                                    }
                                    if (nested.getField(2) != null) {
                                        nestedCopy.setField(2, 1, (String) nested.getField(2));
                                    }
                                    if (nested.getField(3) != null) {
                                        nestedCopy.setField(3, 1, (String) nested.getField(3));
                                    }
                                }
                                sub.setField(11, 1, nestedCopy);
                            }
                            if (part.getField(12) != null) {
                                TaggedMessage nested = (TypeRef) part.getField(12);
                                TaggedMessage nestedCopy = factory.createTypeRef();
                                {
                                    if (nested.getField(0) != null) {
                                        // These three fields keep flag -1 in the copy, as
                                        // top-level fields 4, 8 and 14 do, while most other copied
                                        // fields use 1.
                                        nestedCopy.setField(0, -1, (Float) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, -1, (Integer) nested.getField(1));
                                    }
                                    if (nested.getField(2) != null) {
                                        nestedCopy.setField(2, -1, (Integer) nested.getField(2));
                                    }
                                }
                                sub.setField(12, 1, nestedCopy);
                            }
                            if (part.getField(13) != null) {
                                sub.setField(13, 1, (String) part.getField(13));
                            }
                            if (part.getField(14) != null) {
                                TaggedMessage nested = (ExtraInfo) part.getField(14);
                                TaggedMessage nestedCopy = factory.createExtraInfo();
                                {
                                    if (nested.getField(0) != null) {
                                        nestedCopy.setField(0, 1, (Long) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, 1, (String) nested.getField(1));
                                    }
                                    if (nested.getField(2) != null) {
                                        // The list is copied into a new ArrayList rather than
                                        // shared.
                                        nestedCopy.setField(2, 1, new ArrayList((List) nested.getField(2)));
                                    }
                                    if (nested.getField(3) != null) {
                                        nestedCopy.setField(3, 1, (Boolean) nested.getField(3));
                                    }
                                    if (nested.getField(4) != null) {
                                        nestedCopy.setField(4, 1, (Long) nested.getField(4));
                                    }
                                    if (nested.getField(5) != null) {
                                        nestedCopy.setField(5, 1, (Long) nested.getField(5));
                                    }
                                    if (nested.getField(6) != null) {
                                        nestedCopy.setField(6, 1, (String) nested.getField(6));
                                    }
                                }
                                sub.setField(14, 1, nestedCopy);
                            }
                        }
                        copy.setField(5, 1, sub);
                    }
                    if (source.getField(6) != null) {
                        // Field 6 carries fourteen string fields, 0 to 13, unchanged.
                        TaggedMessage part = (ProtoSubMessage) source.getField(6);
                        TaggedMessage sub = factory.createSubMessage();
                        {
                            if (part.getField(0) != null) {
                                sub.setField(0, 1, (String) part.getField(0));
                            }
                            if (part.getField(1) != null) {
                                sub.setField(1, 1, (String) part.getField(1));
                            }
                            if (part.getField(2) != null) {
                                sub.setField(2, 1, (String) part.getField(2));
                            }
                            if (part.getField(3) != null) {
                                sub.setField(3, 1, (String) part.getField(3));
                            }
                            if (part.getField(4) != null) {
                                sub.setField(4, 1, (String) part.getField(4));
                            }
                            if (part.getField(5) != null) {
                                sub.setField(5, 1, (String) part.getField(5));
                            }
                            if (part.getField(6) != null) {
                                sub.setField(6, 1, (String) part.getField(6));
                            }
                            if (part.getField(7) != null) {
                                sub.setField(7, 1, (String) part.getField(7));
                            }
                            if (part.getField(8) != null) {
                                sub.setField(8, 1, (String) part.getField(8));
                            }
                            if (part.getField(9) != null) {
                                sub.setField(9, 1, (String) part.getField(9));
                            }
                            if (part.getField(10) != null) {
                                sub.setField(10, 1, (String) part.getField(10));
                            }
                            if (part.getField(11) != null) {
                                sub.setField(11, 1, (String) part.getField(11));
                            }
                            if (part.getField(12) != null) {
                                sub.setField(12, 1, (String) part.getField(12));
                            }
                            if (part.getField(13) != null) {
                                sub.setField(13, 1, (String) part.getField(13));
                            }
                        }
                        copy.setField(6, 1, sub);
                    }
                    if (source.getField(7) != null) {
                        // Top-level scalar fields 7, 8, 10, 11, 14, 20, 21, 25, 26 and 47 are
                        // copied with their current values.
                        copy.setField(7, 1, (String) source.getField(7));
                    }
                    if (source.getField(8) != null) {
                        copy.setField(8, -1, (Long) source.getField(8));
                    }
                    if (source.getField(10) != null) {
                        copy.setField(10, 1, (Long) source.getField(10));
                    }
                    if (source.getField(11) != null) {
                        copy.setField(11, 1, (Boolean) source.getField(11));
                    }
                    if (source.getField(14) != null) {
                        copy.setField(14, -1, (String) source.getField(14));
                    }
                    if (source.getField(20) != null) {
                        copy.setField(20, 1, (Long) source.getField(20));
                    }
                    if (source.getField(21) != null) {
                        copy.setField(21, 1, (Boolean) source.getField(21));
                    }
                    if (source.getField(25) != null) {
                        copy.setField(25, 1, (Boolean) source.getField(25));
                    }
                    if (source.getField(26) != null) {
                        copy.setField(26, 1, (Boolean) source.getField(26));
                    }
                    if (source.getField(33) != null) {
                        // Field 33 holds two nested records, both rebuilt: a four-string record in
                        // field 0 and a string pair in field 1.
                        TaggedMessage part = (CompositeMergeEntry) source.getField(33);
                        TaggedMessage sub = factory.createMerge();
                        {
                            if (part.getField(0) != null) {
                                TaggedMessage nested = (AttributionInfo) part.getField(0);
                                TaggedMessage nestedCopy = factory.createAttribution();
                                {
                                    if (nested.getField(0) != null) {
                                        nestedCopy.setField(0, 1, (String) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, 1, (String) nested.getField(1));
                                    }
                                    if (nested.getField(2) != null) {
                                        nestedCopy.setField(2, 1, (String) nested.getField(2));
                                    }
                                    if (nested.getField(3) != null) {
                                        nestedCopy.setField(3, 1, (String) nested.getField(3));
                                    }
                                }
                                sub.setField(0, 1, nestedCopy);
                            }
                            if (part.getField(1) != null) {
                                TaggedMessage nested = (StringPairFields) part.getField(1);
                                TaggedMessage nestedCopy = factory.createStringPair();
                                {
                                    if (nested.getField(0) != null) {
                                        nestedCopy.setField(0, 1, (String) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, 1, (String) nested.getField(1));
                                    }
                                }
                                sub.setField(1, 1, nestedCopy);
                            }
                        }
                        copy.setField(33, 1, sub);
                    }
                    if (source.getField(34) != null) {
                        // The app-flag record written by buildPayload is copied flag by flag, all
                        // fifteen flags from 0 to 14.
                        TaggedMessage part = (BooleanFlagTable) source.getField(34);
                        TaggedMessage sub = factory.createAppFlags();
                        {
                            if (part.getField(0) != null) {
                                sub.setField(0, 1, (Boolean) part.getField(0));
                            }
                            if (part.getField(1) != null) {
                                sub.setField(1, 1, (Boolean) part.getField(1));
                            }
                            if (part.getField(2) != null) {
                                sub.setField(2, 1, (Boolean) part.getField(2));
                            }
                            if (part.getField(3) != null) {
                                sub.setField(3, 1, (Boolean) part.getField(3));
                            }
                            if (part.getField(4) != null) {
                                sub.setField(4, 1, (Boolean) part.getField(4));
                            }
                            if (part.getField(5) != null) {
                                sub.setField(5, 1, (Boolean) part.getField(5));
                            }
                            if (part.getField(6) != null) {
                                sub.setField(6, 1, (Boolean) part.getField(6));
                            }
                            if (part.getField(7) != null) {
                                sub.setField(7, 1, (Boolean) part.getField(7));
                            }
                            if (part.getField(8) != null) {
                                sub.setField(8, 1, (Boolean) part.getField(8));
                            }
                            if (part.getField(9) != null) {
                                sub.setField(9, 1, (Boolean) part.getField(9));
                            }
                            if (part.getField(10) != null) {
                                sub.setField(10, 1, (Boolean) part.getField(10));
                            }
                            if (part.getField(11) != null) {
                                sub.setField(11, 1, (Boolean) part.getField(11));
                            }
                            if (part.getField(12) != null) {
                                sub.setField(12, 1, (Boolean) part.getField(12));
                            }
                            if (part.getField(13) != null) {
                                sub.setField(13, 1, (Boolean) part.getField(13));
                            }
                            if (part.getField(14) != null) {
                                sub.setField(14, 1, (Boolean) part.getField(14));
                            }
                        }
                        copy.setField(34, 1, sub);
                    }
                    if (source.getField(36) != null) {
                        TaggedMessage part = (ProtoFlags) source.getField(36);
                        // Field 36 mixes three booleans (0 to 2) with two strings (3 and 4).
                        TaggedMessage sub = factory.createFlags();
                        {
                            if (part.getField(0) != null) {
                                sub.setField(0, 1, (Boolean) part.getField(0));
                            }
                            if (part.getField(1) != null) {
                                sub.setField(1, 1, (Boolean) part.getField(1));
                            }
                            if (part.getField(2) != null) {
                                sub.setField(2, 1, (Boolean) part.getField(2));
                            }
                            if (part.getField(3) != null) {
                                sub.setField(3, 1, (String) part.getField(3));
                            }
                            if (part.getField(4) != null) {
                                sub.setField(4, 1, (String) part.getField(4));
                            }
                        }
                        copy.setField(36, 1, sub);
                    }
                    if (source.getField(39) != null) {
                        // Only field 6 of this record is carried over; its other fields start
                        // unset in the new message.
                        TaggedMessage part = (DocumentRecord) source.getField(39);
                        TaggedMessage sub = factory.createDocumentRecord();
                        {
                            if (part.getField(6) != null) {
                                sub.setField(6, 1, (Long) part.getField(6));
                            }
                        }
                        copy.setField(39, 1, sub);
                    }
                    if (source.getField(40) != null) {
                        // Field 40 copies thirty scalar fields (0 to 29) and rebuilds the boolean
                        // triple in field 30.
                        TaggedMessage part = (MixedFieldsMessage) source.getField(40);
                        TaggedMessage sub = factory.createField40Message();
                        {
                            if (part.getField(0) != null) {
                                sub.setField(0, 1, (String) part.getField(0));
                            }
                            if (part.getField(1) != null) {
                                sub.setField(1, 1, (String) part.getField(1));
                            }
                            if (part.getField(2) != null) {
                                sub.setField(2, 1, (Long) part.getField(2));
                            }
                            if (part.getField(3) != null) {
                                sub.setField(3, 1, (String) part.getField(3));
                            }
                            if (part.getField(4) != null) {
                                sub.setField(4, 1, (String) part.getField(4));
                            }
                            if (part.getField(5) != null) {
                                sub.setField(5, 1, (String) part.getField(5));
                            }
                            if (part.getField(6) != null) {
                                sub.setField(6, 1, (String) part.getField(6));
                            }
                            if (part.getField(7) != null) {
                                sub.setField(7, 1, (Boolean) part.getField(7));
                            }
                            if (part.getField(8) != null) {
                                sub.setField(8, 1, (String) part.getField(8));
                            }
                            if (part.getField(9) != null) {
                                sub.setField(9, 1, (String) part.getField(9));
                            }
                            if (part.getField(10) != null) {
                                sub.setField(10, 1, (String) part.getField(10));
                            }
                            if (part.getField(11) != null) {
                                sub.setField(11, 1, (Long) part.getField(11));
                            }
                            if (part.getField(12) != null) {
                                sub.setField(12, 1, (Long) part.getField(12));
                            }
                            if (part.getField(13) != null) {
                                sub.setField(13, 1, (Long) part.getField(13));
                            }
                            if (part.getField(14) != null) {
                                sub.setField(14, 1, (String) part.getField(14));
                            }
                            if (part.getField(15) != null) {
                                sub.setField(15, 1, (String) part.getField(15));
                            }
                            if (part.getField(16) != null) {
                                sub.setField(16, 1, (String) part.getField(16));
                            }
                            if (part.getField(17) != null) {
                                sub.setField(17, 1, (String) part.getField(17));
                            }
                            if (part.getField(18) != null) {
                                sub.setField(18, 1, (String) part.getField(18));
                            }
                            if (part.getField(19) != null) {
                                sub.setField(19, 1, (String) part.getField(19));
                            }
                            if (part.getField(20) != null) {
                                sub.setField(20, 1, (String) part.getField(20));
                            }
                            if (part.getField(21) != null) {
                                sub.setField(21, 1, (String) part.getField(21));
                            }
                            if (part.getField(22) != null) {
                                sub.setField(22, 1, (Long) part.getField(22));
                            }
                            if (part.getField(23) != null) {
                                sub.setField(23, 1, (String) part.getField(23));
                            }
                            if (part.getField(24) != null) {
                                sub.setField(24, 1, (Boolean) part.getField(24));
                            }
                            if (part.getField(25) != null) {
                                sub.setField(25, 1, (Long) part.getField(25));
                            }
                            if (part.getField(26) != null) {
                                sub.setField(26, 1, (String) part.getField(26));
                            }
                            if (part.getField(27) != null) {
                                sub.setField(27, 1, (String) part.getField(27));
                            }
                            if (part.getField(28) != null) {
                                sub.setField(28, 1, (Boolean) part.getField(28));
                            }
                            if (part.getField(29) != null) {
                                sub.setField(29, 1, (Integer) part.getField(29));
                            }
                            if (part.getField(30) != null) {
                                TaggedMessage nested = (BooleanTripleMessage) part.getField(30);
                                TaggedMessage nestedCopy = factory.createBooleanTriple();
                                {
                                    if (nested.getField(0) != null) {
                                        nestedCopy.setField(0, 1, (Boolean) nested.getField(0));
                                    }
                                    if (nested.getField(1) != null) {
                                        nestedCopy.setField(1, 1, (Boolean) nested.getField(1));
                                    }
                                    if (nested.getField(2) != null) {
                                        nestedCopy.setField(2, 1, (Boolean) nested.getField(2));
                                    }
                                }
                                sub.setField(30, 1, nestedCopy);
                            }
                        }
                        copy.setField(40, 1, sub);
                    }
                    if (source.getField(44) != null) {
                        // The settings record is duplicated with copyTo instead of field by field.
                        FieldSetB part = (FieldSetB) source.getField(44);
                        FieldSetB sub = factory.createFieldSetB();
                        {
                            part.copyTo(sub);
                        }
                        copy.setField(44, 1, sub);
                    }
                    if (source.getField(45) != null) {
                        // Tab-count fields 0 to 5 carry over to the new message.
                        TaggedMessage part = (TabCountStats) source.getField(45);
                        TaggedMessage sub = factory.createTabCountStats();
                        {
                            if (part.getField(0) != null) {
                                sub.setField(0, 1, (Long) part.getField(0));
                            }
                            if (part.getField(1) != null) {
                                sub.setField(1, 1, (Long) part.getField(1));
                            }
                            if (part.getField(2) != null) {
                                sub.setField(2, 1, (Long) part.getField(2));
                            }
                            if (part.getField(3) != null) {
                                sub.setField(3, 1, (Long) part.getField(3));
                            }
                            if (part.getField(4) != null) {
                                sub.setField(4, 1, (Long) part.getField(4));
                            }
                            if (part.getField(5) != null) {
                                sub.setField(5, 1, (Long) part.getField(5));
                            }
                        }
                        copy.setField(45, 1, sub);
                    }
                    if (source.getField(47) != null) {
                        copy.setField(47, 1, (Boolean) source.getField(47));
                    }
                    if (source.getField(50) != null) {
                        // Field 50 is the last one copied; its boolean pair is rebuilt like the
                        // other nested records.
                        TaggedMessage part = (BooleanPairMessage) source.getField(50);
                        TaggedMessage sub = factory.createBooleanPair();
                        {
                            if (part.getField(0) != null) {
                                sub.setField(0, 1, (Boolean) part.getField(0));
                            }
                            if (part.getField(1) != null) {
                                sub.setField(1, 1, (Boolean) part.getField(1));
                            }
                        }
                        copy.setField(50, 1, sub);
                    }
                }
            }
        }
    }

    /**
     * Registers a replay buffer: the handler becomes its delegate, onRetry runs after each flush
     * that had queued events, and the buffer joins flushQueue so upload can switch it to
     * buffering. Returns the handler so the call can be chained.
     */
    public final <T extends EventSubscriber.EventHandler> T bufferCallback(BufferedCallback call, T handler) {
        call.delegate = handler;
        call.onFlush = this::onRetry;
        this.flushQueue.pending.add(call);
        return handler;
    }

    /**
     * Parses bytes into a new default message; an IOException yields null, so callers must handle
     * a null result.
     */
    public ClientConfig deserialize(byte[] bytes) {
        ClientConfig message = this.statsFactory.createDefaultEvent();
        try {
            this.serializer.readFrom(new ByteArrayInputStream(bytes), message);
        }
        catch (IOException e) {
            return null;
        }

        return message;
    }

    // -5 marks a successful upload; other negative codes are failure reasons.
    public void recordResult(int resultCode, long value) {
        // Non-negative codes go to recordFailure. Of the negative codes only -1, -2, -3, -4 and -7
        // have failure counters and -5 counts success; any other negative code, for example -6,
        // only appends the value below.
        boolean success = resultCode == -5;
        if (success) {
            AvroDiagnositics.incrementCounter("avro.stats.success.count");
            AvroDiagnositics.postLog("Success");
        }
        else if (resultCode >= 0) {
            AvroDiagnositics.recordFailure(resultCode);
        }
        else {
            switch (resultCode) {
                case -7: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.interrupt.count");
                    AvroDiagnositics.postLog("Fail:interrupt");
                    break;
                }
                case -4: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.comm.count");
                    AvroDiagnositics.postLog("Fail:comm");
                    break;
                }
                case -3: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.connect.count");
                    AvroDiagnositics.postLog("Fail:connect");
                    break;
                }
                case -2: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.timeout.count");
                    AvroDiagnositics.postLog("Fail:timeout");
                    break;
                }
                case -1: {
                    AvroDiagnositics.incrementCounter("avro.stats.failed.uuid.count");
                    AvroDiagnositics.postLog("Fail:uuid");
                    break;
                }
            }
        }

        // Every outcome appends value to root list 115 of the current message, read through
        // getStats so it waits for a write in progress.
        ClientConfig message = this.sender.getStats().getStore();
        List<Long> values = (List<Long>) message.getField(115);
        List<Long> field;
        // An empty stored list is replaced by a new one, just like a missing one.
        if (values == null || values.isEmpty()) {
            List<Long> created = new ArrayList<>();
            message.setField(115, 1, created);
            field = message.new TrackedList<>(115, created);
        }
        else {
            field = message.new TrackedList<>(115, values);
        }

        field.add(value);
    }

    /**
     * Posts the foreground duration, stamps the last-active time once the store is loaded, and
     * after initialization schedules an upload that first writes the current message.
     */
    @Override
    public void onForeground(long timeMs) {
        EventBus.post(new DurationEvent(DurationEvent.DurationType.FOREGROUND, timeMs));
        // Skipped before initPrefs, since saveActiveTime would throw through getPrefs.
        if (this.prefs != null) {
            this.saveActiveTime();
        }

        // Deferred until initPrefs completes initialized; scheduleUpload(true) also runs send
        // before scheduling the worker.
        this.initialized.then(() -> {
            scheduleUpload(true);
        }).execute();
    }

    /**
     * Clears field 8 when the active engine is visible but not the default, and field 9 when it is
     * hidden; a visible default engine keeps both fields.
     */
    public final void updateSearchFlags(SearchFlagsRecord record) {
        SearchEngineManager.ManagedEngine engine = (SearchEngineManager.ManagedEngine) SearchEngineManager.instance.activeEngine;
        if (!engine.isHidden() && !engine.isDefault()) {
            record.clearField(8);
        }

        if (engine.isHidden()) {
            record.clearField(9);
        }
    }

    /**
     * Re-files a tab id by engine kind. The body runs when the tab has no page info, has a
     * warning, or has a non-empty URL that is not internal UI; a warning-free tab with page info
     * on an empty or internal URL keeps its current membership. Removing from both sets first
     * keeps a tab in at most one of them.
     */
    public final void trackTabState(TabState in) {
        if (!in.hasPageInfo || in.hasWarning || !TextUtils.isEmpty(in.url) && !UrlUtils.isOperauiUrl(in.url)) {
            this.ids.remove(in.id);
            this.activeIds.remove(in.id);
            // Without page info the id simply stays removed from both sets.
            if (in.hasPageInfo) {
                // Ordinal 0 is tracked in ids and ordinal 1 in activeIds; any other
                // kind only leaves the tab removed.
                int ordinal = in.type.engine.ordinal();
                if (ordinal == 0) {
                    this.ids.add(in.id);
                    // Each addition posts the new set size; onActiveTabCountIncreased keeps only
                    // the highest size seen for each key.
                    EventBus.post(new ActiveTabCountIncreasedEvent(0, this.ids.size()));
                }
                else if (ordinal == 1) {
                    this.activeIds.add(in.id);
                    EventBus.post(new ActiveTabCountIncreasedEvent(1, this.activeIds.size()));
                }
            }
        }
    }

    /**
     * Only a false flag with an internal UI URL adds the tab id, and the count is posted only when
     * the id was new, so repeats post nothing. Every other call removes the id. Example: tabs 3
     * and then 5 left on internal pages post 1, then 2.
     */
    public final void trackPage(String url, int tabId, boolean excluded) {
        if (!excluded && UrlUtils.isOperauiUrl(url)) {
            if (this.pendingIds.add(tabId)) {
                EventBus.post(new ActiveTabCountIncreasedEvent(4, this.pendingIds.size()));
            }
        }
        else {
            this.pendingIds.remove(tabId);
        }
    }

    /**
     * Shared by the filled and missed ad handlers: field 1 is true for a filled opportunity and
     * false for a missed one, field 2 holds the request context and field 0 the provider.
     */
    public final void fillRecord(AdRecord vc, boolean onlyLoaded, ElementRecord url, AdProvider qc) {
        vc.setBoolean(1, 1, onlyLoaded);
        vc.setField(2, url == null ? 0 : 1, url);
        vc.setField(0, qc == null ? 0 : 1, qc);
    }

    /**
     * Receives the loaded store on the main executor. It migrates a LEGACY preload status to
     * MIGRATED, publishes the store, seeds settings field 19 with FOURTH when unset, replays
     * buffered events and completes initialized. The store is published before the flush because
     * replayed handlers may call getPrefs.
     */
    public final void initPrefs(DiskBackedStore store) {
        if (FacebookPreloadStatus.fromInt(store.getInt("facebook_preload", FacebookPreloadStatus.DEFAULT.value)) == FacebookPreloadStatus.LEGACY) {
            store.putInt("facebook_preload", FacebookPreloadStatus.MIGRATED.value);
        }

        this.prefs = store;
        // Read through getStats, so this waits for any upload write that is still running.
        FieldSetB properties = this.sender.getStats().settingsStats();
        if ((AggroMediaPlayerLayout) properties.getField(19) == null) {
            AggroMediaPlayerLayout field = AggroMediaPlayerLayout.FOURTH;
            properties.setField(19, field == null ? 0 : 1, field);
        }

        // Replaying before completing initialized means the upload chained by onForeground already
        // sees the replayed events.
        this.flushQueue.flush();
        this.initialized.complete();
    }

    /**
     * Mirrors the active flag onto two registrations, outgoingListener on the bus and this tracker
     * in the foreground tracker's listeners, creating that tracker on first use in either branch.
     */
    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        if (active) {
            EventBus.register(this.outgoingListener);
            MainThreadUtils.initialize();
            if (ForegroundTracker.instance == null) {
                ForegroundTracker.instance = new ForegroundTracker();
            }
            ForegroundTracker.instance.listeners.add(this);
        }
        else {
            EventBus.unregister(this.outgoingListener);
            MainThreadUtils.initialize();
            if (ForegroundTracker.instance == null) {
                ForegroundTracker.instance = new ForegroundTracker();
            }
            ForegroundTracker.instance.listeners.remove(this);
        }
    }

    /**
     * Returns the file store that receives the serialized messages.
     */
    public StatsFileStore getEndpoint() {
        return this.collector;
    }

    /**
     * Posted as a START_PAGE duration, which onBinaryDuration appends to duration list 12.
     */
    public void onPageStart(long timeMs) {
        EventBus.post(new DurationEvent(DurationEvent.DurationType.START_PAGE, timeMs));
    }

    /**
     * Counts and logs each scheduling in diagnostics before asking OSPUploaderWorker to run.
     */
    public final void scheduleUpload(boolean startActivity) {
        AvroDiagnositics.incrementCounter("avro.stats.schedule.count");
        AvroDiagnositics.postLog("Scheduled");
        // Only a foreground-triggered schedule refreshes the sender before scheduling; both
        // paths schedule the upload.
        if (startActivity) {
            // send writes the current message on this thread and may start a new one before the
            // worker is scheduled.
            this.sender.send(false);
            OSPUploaderWorker.scheduleUpload();
        }
        else {
            OSPUploaderWorker.scheduleUpload();
        }
    }

    /**
     * Throws IllegalStateException until initPrefs has stored the store; every handler that
     * persists a value depends on this.
     */
    public final DiskBackedStore getPrefs() {
        MainThreadUtils.initialize();
        DiskBackedStore store = this.prefs;
        if (store == null) {
            throw new IllegalStateException("getPrefs() called before initialization finished.");
        }

        return store;
    }

    /**
     * Counts and logs an upload attempt in diagnostics.
     */
    public void recordAttempt() {
        AvroDiagnositics.incrementCounter("avro.stats.attempts.count");
        AvroDiagnositics.postLog("Attempt");
    }

    // Uploads once 30 batches have been flushed; otherwise starts the countdown again.
    public final void onRetry() {
        // Example: flushes 1 to 29 each start the five-second countdown; the 30th uploads at once,
        // and upload's cancelPending sets the count back to 0.
        ++this.pendingCount;
        if (this.pendingCount >= 30) {
            this.sender.upload(false);
        }
        else {
            this.flushTask.start();
        }
    }

    /**
     * Stores the current time as OspLastActiveTime and schedules a commit; buildPayload checks it
     * against a six-hour window.
     */
    public final void saveActiveTime() {
        DiskBackedStore store = this.getPrefs();
        store.putLong("OspLastActiveTime", System.currentTimeMillis());
        store.scheduleCommit();
    }

    /**
     * Files every tracked event into the shared message through statsRoot. Most handlers follow
     * one pattern: get a sub-record, wrap its list or map field in a TrackedList or TrackedMap,
     * creating a new collection when the stored one is missing or empty, then append. Plain
     * counters go through getTrackingManager().increment with a fixed id.
     */
    public class StatsEventHandler extends EventRouter {
        public TabState cache;
        public FavoritesListener favoriteListener;
        /**
         * Set when a MediaLinks badge click is recorded and cleared by onBadgeShown, so one click
         * is recorded per showing.
         */
        public boolean active;
        /**
         * Last turbo connection error recorded; a repeat of it is skipped and a successful
         * connection clears it.
         */
        public ExtendedErrorCode activeSpan;
        public final ProviderCache statsRoot;
        /**
         * Navigation tracker; its lastIndex lets onTabNavigatedStats skip repeated events.
         */
        public final NavigationTracker bus;
        /**
         * Startup timer keyed by the names "startup#ui", "startup#core" and "startup#news".
         */
        public final NetworkHandler timer;
        /**
         * Appends one record per favorite-bar event to extended-stats list 30; a null event type
         * is stored with flag 0.
         */
        @Override
        @Timed
        public void onFavoriteBar(FavoriteBarEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newFavoriteBarStats();
            ScrollMode type = event.type;
            stats.setField(0, type == null ? 0 : 1, type);
            ExtendedStats extendedStats = statsRoot.getExtendedStats();
            // Reuse the stored list, or create and store a new one
            List existing = (List) extendedStats.getField(30);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = extendedStats.new TrackedList<>(30, existing);
            } else {
                // An empty stored list is handled like a missing one and replaced through
                // BuilderUtil.newList.
                ArrayList created = BuilderUtil.newList(extendedStats, 30, 1);
                list = extendedStats.new TrackedList<>(30, created);
            }
            list.add(stats);
        }
        /**
         * Same append pattern, into extended-stats list 29, with the switch state in field 0.
         */
        @Override
        @Timed
        public void onFavoriteBarSwitch(FavoriteBarSwitchEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newFavoriteBarSwitchStats();
            stats.setField(0, 1, event.enabled);
            ExtendedStats extendedStats = statsRoot.getExtendedStats();
            List existing = (List) extendedStats.getField(29);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = extendedStats.new TrackedList<>(29, existing);
            } else {
                ArrayList created = BuilderUtil.newList(extendedStats, 29, 1);
                list = extendedStats.new TrackedList<>(29, created);
            }
            list.add(stats);
        }
        /**
         * Appends accepted, checked and origin to UI-event list 17.
         */
        @Override
        @Timed
        public void onInstallDialogClosed(InstallDialogClosedEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newInstallDialogClosedStats();
            stats.setField(0, 1, event.accepted);
            stats.setField(1, 1, event.checked);
            DialogResult origin = event.origin;
            stats.setField(2, origin != null ? 1 : 0, origin);
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.getField(17);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new TrackedList<>(17, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 17, 1);
                list = uiStats.new TrackedList<>(17, created);
            }
            list.add(stats);
        }
        /**
         * Files a self-update result by source ordinal: 0 goes to list 0 together with the source
         * itself, 1 to list 1, and 2 to list 2 with downloaded and total bytes; any other ordinal
         * builds the info but stores nothing.
         */
        @Override
        @Timed
        public void onSelfUpdate(SelfUpdateEvent event) {
            TaggedMessage extendedStats = statsRoot.getExtendedStats();
            AnalyticsComponentFactory factory = BinaryOSPTracking.this.statsFactory;
            // Self-update stats live at field 27 and are created on first use
            TaggedMessage updateStats = (ListHolderMessage) extendedStats.getField(27);
            if (updateStats == null) {
                extendedStats.setField(27, 1, factory.newSelfUpdateStats());
                updateStats = (ListHolderMessage) extendedStats.getField(27);
            }
            TaggedMessage info = BinaryOSPTracking.this.statsFactory.newSelfUpdateInfo();
            info.setField(0, 1, event.success);
            info.setLong(2, 1, event.code);
            // A network snapshot is attached only to failed updates.
            if (!event.success) {
                FlagSet params = BinaryOSPTracking.this.buildRequestParams();
                info.setField(1, params == null ? 0 : 1, params);
            }
            int ordinal = event.source.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        TaggedMessage entry = BinaryOSPTracking.this.statsFactory.newDownloadErrorStats();
                        entry.setField(0, 1, info);
                        entry.setLong(1, 1, event.downloadedBytes);
                        entry.setLong(2, 1, event.fileSize);
                        List existing = (List) updateStats.getField(2);
                        List list;
                        if (existing != null && !existing.isEmpty()) {
                            list = updateStats.new TrackedList<>(2, existing);
                        } else {
                            ArrayList created = new ArrayList<>();
                            updateStats.setField(2, 1, created);
                            list = updateStats.new TrackedList<>(2, created);
                        }
                        list.add(entry);
                    }
                } else {
                    TaggedMessage entry = BinaryOSPTracking.this.statsFactory.newTapNewVersionStats();
                    entry.setField(0, 1, info);
                    List existing = (List) updateStats.getField(1);
                    List list;
                    if (existing != null && !existing.isEmpty()) {
                        list = updateStats.new TrackedList<>(1, existing);
                    } else {
                        ArrayList created = new ArrayList<>();
                        updateStats.setField(1, 1, created);
                        list = updateStats.new TrackedList<>(1, created);
                    }
                    list.add(entry);
                }
            } else {
                TaggedMessage entry = BinaryOSPTracking.this.statsFactory.newUpdateDownloadedStats();
                entry.setField(0, 1, info);
                entry.setField(1, 1, event.source);
                List existing = (List) updateStats.getField(0);
                List list;
                if (existing != null && !existing.isEmpty()) {
                    list = updateStats.new TrackedList<>(0, existing);
                } else {
                    ArrayList created = new ArrayList<>();
                    updateStats.setField(0, 1, created);
                    list = updateStats.new TrackedList<>(0, created);
                }
                list.add(entry);
            }
        }
        /**
         * Plain counter: the id is fixed for this event and not taken from event data.
         */
        @Override
        @Timed
        public void onQrCodeScanned(QrScanView.QrCodeScannedEvent event) {
            statsRoot.getTrackingManager().increment(84);
        }
        @Override
        @Timed
        public void onQrScanShow(QrScanView.ShowEvent event) {
            statsRoot.getTrackingManager().increment(15);
        }
        /**
         * Builds a rating record from action, rate type, sorted feedback names, comment, byte
         * totals and the anonymous-data choice, then appends it to UI-event list 5.
         */
        @Override
        @Timed
        public void onRate(RateEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newRateStats();
            RateAction status = event.action;
            stats.setField(5, status == null ? 0 : 1, status);
            StateValue origin = event.rateType;
            stats.setField(0, origin == null ? 0 : 1, origin);
            Set<RateFeedbackOption> categories = event.ratings;
            ArrayList categoryStrings;
            // A null option set leaves field 3 unset. Otherwise names are lowercased and sorted,
            // so the stored list does not depend on set order: {B, A} becomes ["a", "b"].
            if (categories == null) {
                categoryStrings = null;
            } else {
                categoryStrings = new ArrayList<>(categories.size());
                for (RateFeedbackOption category : categories) {
                    // Locale.US keeps the lowercasing independent of the device language.
                    categoryStrings.add(category.toString().toLowerCase(Locale.US));
                }
                Collections.sort(categoryStrings);
            }
            stats.setField(3, categoryStrings == null ? 0 : 1, categoryStrings);
            String feedback = event.comment;
            stats.setField(4, feedback != null ? 1 : 0, feedback);
            stats.setLong(1, 1, event.bytesSaved);
            stats.setLong(2, 1, event.totalBytes);
            stats.setField(7, 1, event.sendAnonymousData);
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.getField(5);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new TrackedList<>(5, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 5, 1);
                list = uiStats.new TrackedList<>(5, created);
            }
            list.add(stats);
        }
        /**
         * Result ordinals 0, 1 and 2 map to ZERO, ONE and TWO; any other ordinal returns without
         * appending. The duration is widened to long for field 1.
         */
        @Override
        @Timed
        public void onReaderModeDialogHidden(ReaderModeDialogHiddenEvent event) {
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.getField(11);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new TrackedList<>(11, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 11, 1);
                list = uiStats.new TrackedList<>(11, created);
            }
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newReaderModeDialogStats();
            int ordinal = event.result.ordinal();
            SyncMode syncMode;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        return;
                    }
                    syncMode = SyncMode.TWO;
                } else {
                    syncMode = SyncMode.ONE;
                }
            } else {
                syncMode = SyncMode.ZERO;
            }
            stats.setField(0, syncMode == null ? 0 : 1, syncMode);
            stats.setLong(1, 1, (long) event.duration);
            list.add(stats);
        }
        /**
         * Result ordinals 0, 1 and 2 map to OK, SWITCH_TO_ORIGINAL and CANCEL; any other ordinal
         * returns without appending.
         */
        @Override
        @Timed
        public void onSwitchToReaderModeDialogHidden(SwitchToReaderModeDialogHiddenEvent event) {
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.getField(12);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new TrackedList<>(12, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 12, 1);
                list = uiStats.new TrackedList<>(12, created);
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
            stats.setField(0, mode == null ? 0 : 1, mode);
            stats.setLong(1, 1, (long) event.duration);
            list.add(stats);
        }
        @Override
        @Timed
        public void onReadMore(ReadMoreEvent event) {
            statsRoot.getTrackingManager().increment(65);
        }
        /**
         * Only two keys react: "night_mode" bumps counter 69 and "start_page_tabs" rewrites the
         * news placement through recordSpeedDialMode; other keys are ignored.
         */
        @Override
        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            ClickStats vi = statsRoot.getTrackingManager();
            if (event.key.equals("night_mode")) {
                vi.increment(69);
            } else if (event.key.equals("start_page_tabs")) {
                recordSpeedDialMode();
            }
        }
        @Override
        @Timed
        public void onCheckForUpdate(SettingsFragment.CheckForUpdateEvent event) {
            statsRoot.getTrackingManager().increment(33);
        }
        @Override
        @Timed
        public void onClearDialogShow(SettingsFragment.ClearDialogShowEvent event) {
            statsRoot.getTrackingManager().increment(11);
        }
        @Override
        @Timed
        public void onSettingsFragmentOpen(SettingsFragmentOpenEvent event) {
            statsRoot.getTrackingManager().increment(10);
        }
        @Override
        @Timed
        public void onBackToTopAndRefreshClicked(NewsFeedBackToTopAndRefreshClickedEvent event) {
            statsRoot.getTrackingManager().increment(61);
        }
        @Override
        @Timed
        public void onBackToTopAndRefreshImpression(
                NewsFeedBackToTopAndRefreshImpressionEvent event) {
            statsRoot.getTrackingManager().increment(62);
        }
        /**
         * Writes 0L to feed-stats field 1 on every scroll event.
         */
        @Override
        @Timed
        public void onNewsFeedCarouselScrolled(NewsFeedCarouselScrolledEvent event) {
            statsRoot.getFeedStats().setField(1, 1, 0L);
        }
        @Override
        @Timed
        public void onNewsFeedCategoriesReordered(NewsFeedCategoriesReorderedEvent event) {
            statsRoot.getTrackingManager().increment(64);
        }
        @Override
        @Timed
        public void onNewsFeedCategoryChanged(NewsFeedCategoryChangedEvent event) {
            statsRoot.getTrackingManager().increment(63);
        }
        @Override
        @Timed
        public void onNewArticlesClicked(NewsFeedNewArticlesClickedEvent event) {
            statsRoot.getTrackingManager().increment(66);
        }
        @Override
        @Timed
        public void onNewArticlesImpression(NewsFeedNewArticlesImpressionEvent event) {
            statsRoot.getTrackingManager().increment(67);
        }
        /**
         * A news source change recomputes the placement in root field 14 and in the audio-info
         * record.
         */
        @Override
        @Timed
        public void onNewsSourceChanged(NewsSourceChangedEvent event) {
            recordSpeedDialMode();
        }
        /**
         * Groups scroll values by page in session-stats map 15; each page key owns a list that
         * grows across events. Example: entries (p1, 10) and (p1, 30) append 10 and 30 under p1.
         */
        @Override
        @Timed
        public void onScrollStatistics(ScrollStatisticsEvent event) {
            TaggedMessage sessionStats = statsRoot.getSessionStats();
            Map existing = (Map) sessionStats.getField(15);
            Map map;
            if (existing != null && !existing.isEmpty()) {
                map = sessionStats.new TrackedMap<>(15, existing);
            } else {
                HashMap created = new HashMap<>();
                sessionStats.setField(15, -1, created);
                map = sessionStats.new TrackedMap<>(15, created);
            }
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
            statsRoot.getTrackingManager().increment(92);
        }
        @Override
        @Timed
        public void onStartPageReloadButtonClicked(StartPageReloadButtonClickedEvent event) {
            statsRoot.getTrackingManager().increment(93);
        }
        @Override
        @Timed
        public void onVideoEnterFullscreen(VideoEnterFullscreenEvent event) {
            statsRoot.getTrackingManager().increment(103);
        }
        /**
         * Persists the dialog status for payload field 52; accessStore throws before initPrefs.
         */
        @Override
        @Timed
        public void onLocationSharingDialog(NewsPagePopupController.LocationSharingDialogEvent event) {
            DiskBackedStore store = BinaryOSPTracking.accessStore(BinaryOSPTracking.this);
            store.put("location_sharing_dialog_status", event.status.value);
            store.scheduleCommit();
        }
        @Override
        @Timed
        public void onNewsLanguageCardClicked(NewsLanguageCardClicked event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newNewsLanguageCardClickedStats();
            IntEnumValue action = event.card;
            stats.setField(0, action == null ? 0 : 1, action);
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.getField(4);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new TrackedList<>(4, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 4, 1);
                list = uiStats.new TrackedList<>(4, created);
            }
            list.add(stats);
        }
        @Override
        @Timed
        public void onNewsLanguageCardImpression(NewsLanguageCardImpression event) {
            statsRoot.getTrackingManager().increment(52);
        }
        @Override
        @Timed
        public void onNewsLanguageSwitchButtonClicked(NewsLanguageSwitchButtonClickedEvent event) {
            statsRoot.getTrackingManager().increment(119);
        }
        @Override
        @Timed
        public void onNewsLanguageSwitch(NewsLanguageSwitchEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newNewsLanguageSwitchStats();
            String language = event.language;
            stats.setField(0, language == null ? 0 : 1, language);
            ExtendedStats extendedStats = statsRoot.getExtendedStats();
            List existing = (List) extendedStats.getField(28);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = extendedStats.new TrackedList<>(28, existing);
            } else {
                ArrayList created = BuilderUtil.newList(extendedStats, 28, 1);
                list = extendedStats.new TrackedList<>(28, created);
            }
            list.add(stats);
        }
        @Override
        @Timed
        public void onNewsLanguageSwitchPopupOpened(NewsLanguageSwitchPopupOpenedEvent event) {
            statsRoot.getTrackingManager().increment(120);
        }
        @Override
        @Timed
        public void onStartPageActivate(StartPageActivateEvent event) {
            statsRoot.getTrackingManager().increment(94);
        }
        /**
         * Acceptance goes into field 0 only when known, shown into field 1, and the record
         * replaces any earlier one in session-stats field 50.
         */
        @Override
        @Timed
        public void onTermsConditionsScenario(OnTermsConditionsScenarioEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newTermsConditionsStats();
            Boolean accepted = event.accepted;
            if (accepted != null) {
                stats.setField(0, 1, accepted.booleanValue());
            }
            stats.setField(1, 1, event.shown.booleanValue());
            statsRoot.getSessionStats().setField(50, 1, stats);
        }
        /**
         * Appends the onboarding result to UI-event list 15.
         */
        @Override
        @Timed
        public void onAdBlockOnBoardingShown(AdblockFragment.AdBlockOnBoardingShownEvent event) {
            TaggedMessage stats = BinaryOSPTracking.this.statsFactory.newAdBlockOnboardingStats();
            AdBlockOnboardingAction origin = event.result;
            stats.setField(0, origin == null ? 0 : 1, origin);
            UiEventStats uiStats = statsRoot.getUiEventStats();
            List existing = (List) uiStats.getField(15);
            List list;
            if (existing != null && !existing.isEmpty()) {
                list = uiStats.new TrackedList<>(15, existing);
            } else {
                ArrayList created = BuilderUtil.newList(uiStats, 15, 1);
                list = uiStats.new TrackedList<>(15, created);
            }
            list.add(stats);
        }
        /**
         * Ends the "startup#ui" timer and stores the retry count that buildPayload reports in
         * field 15.
         */
        @Override
        @Timed
        public void onInstallSuccess(InstallFragment.InstallSuccessEvent event) {
            timer.end("startup#ui");
            DiskBackedStore store = BinaryOSPTracking.accessStore(BinaryOSPTracking.this);
            store.put("install_retry_count", event.count);
            store.scheduleCommit();
        }
        /**
         * Stores the chosen status value that buildPayload reads for field 17.
         */
        @Override
        @Timed
        public void onStartupLanguageSelected(LanguageFragment.StartupLanguageSelectedEvent event) {
            DiskBackedStore store = BinaryOSPTracking.accessStore(BinaryOSPTracking.this);
            store.put("startup_language_dialog_status", event.value.value);
            store.scheduleCommit();
        }
        /**
         * Suggestion ordinals 4 and 5 share counter 121, ordinal 7 uses 122, and every other
         * ordinal is ignored.
         */
        @Override
        @Timed
        public void onSuggestionKeywordClick(SuggestionKeywordView$SuggestionKeywordClickEvent event) {
            int ordinal = event.suggestion.ordinal();
            if (ordinal != 4 && ordinal != 5) {
                if (ordinal == 7) {
                    statsRoot.getTrackingManager().increment(122);
                }
            } else {
                statsRoot.getTrackingManager().increment(121);
            }
        }
        /**
         * Keeps one counter record per provider in click-stats map 108, created on first use;
         * source ordinal 0 writes its field 0 and ordinal 1 its field 1. The provider is also
         * stored in sync field 44.
         */
        @Override
        @Timed
        public void onSyncLoginProvider(SyncLoginProviderEvent event) {
            TaggedMessage clickStats = statsRoot.getTrackingManager();
            Map existing = (Map) clickStats.getField(108);
            Map map;
            if (existing != null && !existing.isEmpty()) {
                map = clickStats.new TrackedMap<>(108, existing);
            } else {
                HashMap created = new HashMap<>();
                clickStats.setField(108, 1, created);
                map = clickStats.new TrackedMap<>(108, created);
            }
            TaggedMessage counter = (LongPairCounter) map.get(event.provider);
            if (counter == null) {
                counter = BinaryOSPTracking.this.statsFactory.newSyncLoginProviderStats();
                map.put(event.provider, counter);
            }
            int ordinal = event.source.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    counter.setField(1, 1, 0L);
                }
            } else {
                counter.setField(0, 1, 0L);
            }
            statsRoot.getSyncStats().set(44, event.provider);
        }
        @Override
        @Timed
        public void onSyncStatus(SyncStatusEvent event) {
            // Records the sync status the event tells in sync field 18, replacing any earlier value.
            statsRoot.getSyncStats().setField(18, 1, event.status);
        }
        @Override
        @Timed
        public void onTabGalleryDropDownShown(TabGalleryContainer.DropDownMenuShownEvent event) {
            statsRoot.getTrackingManager().increment(14);
        }
        @Override
        @Timed
        public void onTabGalleryShown(TabGalleryContainer.ShownEvent event) {
            statsRoot.getTrackingManager().increment(13);
        }
        /**
         * Segments already added by recordUrl; each one is stored once for this handler's
         * lifetime.
         */
        public final HashSet<String> seenKeys = new HashSet<String>();
        /**
         * Set by onBrowserProblemsDialog and read by getMode.
         */
        public boolean consumed;
        /**
         * Last platform connection error recorded by onPlatformServerConnection; repeats of it are
         * skipped.
         */
        public ExtendedErrorCode coreTrack;
        public SessionInfo sessionInfo;
        /**
         * Uptime at which news initialization first reported not ready; 0 means no such wait is
         * pending.
         */
        public long lastUpdateTime;
        /**
         * Startup record under construction; whichever method stores or posts it sets this back to
         * null so it is recorded once.
         */
        public AggroStartupDuration startupDuration;
        /**
         * Bookmark listener, registered once by onMainActivityFullyReady.
         */
        public BookmarkListener foregroundListener;
        /**
         * builder becomes the EventRouter's target; root, bus and timer are shared with the
         * tracker.
         */
        public StatsEventHandler(EventSubscriber.EventHandler builder, ProviderCache root, NavigationTracker bus, NetworkHandler timer) {
            super(builder);
            this.statsRoot = root;
            this.bus = bus;
            this.timer = timer;
        }
        /**
         * CONSUMED after a browser-problems dialog answer other than CANCEL, DEFAULT otherwise.
         */
        public final TrackingMode getMode() {
            if (consumed) {
                return TrackingMode.CONSUMED;
            } else {
                return TrackingMode.DEFAULT;
            }
        }
        /**
         * Converts one period's counts: total and no-domain entries into fields 0 and 1, each
         * site-count entry into a (key, value) bucket in field 3, and each keyword-count entry
         * into a bucket in field 2, in the maps' entry-set order.
         */
        public final HistoryStats buildHistoryStats(final ExtendedHistoryStatsEvent.PeriodStats usage) {
            final HistoryStats data = statsFactory.createHistoryStats();
            data.setInt(0, -1, usage.allEntries);
            data.setInt(1, -1, usage.entriesWithoutDomain);

            List histUsage = DeviceUtils.mapList(usage.siteCounts.entrySet(),
                    (Transformer<Map.Entry<Integer, Integer>, HistoryBucket>) entry -> {
                        final HistoryBucket historyBucket = statsFactory.createHistoryBucket();
                        historyBucket.setInt(0, -1, entry.getKey().intValue());
                        historyBucket.setInt(1, -1, entry.getValue().intValue());
                        return historyBucket;
                    });
            List bookUsage = DeviceUtils.mapList(usage.keywordCounts.entrySet(),
                    (Transformer<Map.Entry<Integer, Integer>, BookmarkBucket>) entry -> {
                        final BookmarkBucket bookmarkBucket = statsFactory.createBookmarkBucket();
                        bookmarkBucket.setInt(0, -1, entry.getKey().intValue());
                        bookmarkBucket.setInt(1, -1, entry.getValue().intValue());
                        return bookmarkBucket;
                    });

            data.setField(3, 1, histUsage);
            data.setField(2, 1, bookUsage);
            return data;
        }
        /**
         * Callers pass 100 and 0 for impressions, 99 and 1 for clicks. "video" items bump counter
         * period first; then the URL-stats entry for the related key, created on first use, bumps
         * its field scope.
         */
        public final void recordFeatureStat(int period, int scope, NewsFeedEvent urlStat) {
            if ("video".equals(urlStat.type)) {
                statsRoot.getTrackingManager().incrementLong(period, 1, 0L);
            }
            final StatsMessage page = statsRoot.getUrlStats();
            Map pageData = (Map) page.getField(0);
            Map urls;
            if (pageData != null && !pageData.isEmpty()) {
                urls = page.new TrackedMap<>(0, pageData);
            } else {
                pageData = new HashMap<>();
                page.setField(0, 1, pageData);
                urls = page.new TrackedMap<>(0, pageData);
            }
            UrlStats urlInfo = (UrlStats) urls.get(urlStat.related);
            if (urlInfo == null) {
                urlInfo = statsFactory.createUrlStats();
                urls.put(urlStat.related, urlInfo);
            }
            urlInfo.incrementLong(scope, 1, 0L);
        }
        /**
         * Names where a resume came from. Internal resumes are "normal"; external ones are matched
         * against the intent's origin and a set of app actions whose origin extra names the
         * notification kind. Returns null only when replace is false and nothing matched.
         */
        public String describeSource(OperaMainActivity.ApplicationResumedEvent e, boolean replace) {
            final Intent intent = e.intent;
            if (!e.external) {
                return "normal";
            } else if (intent == null) {
                return "pinkypieunknownpinkypie";
            }
            final String action = intent.getAction();
            if (IntentUtils.getOrigin(intent) == IntentUtils.IntentOrigin.FACEBOOK) {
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
                    // A missing extra (-1) or an unknown origin returns the same name as ordinal
                    // 0; ordinals above 2 fall through to the generic naming below.
                    PushNotification.Origin appSource = PushNotification.Origin.fromValue(extras.getInt("origin", -1));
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
            // action, with "VIEW" for a null action, or left unnamed (null).
            return replace ? new StringBuilder().append(action == null ? "VIEW" : action).append(" intent").toString() : null;
        }
        /**
         * Completes and posts the pending foreground record: timestamp in field 1, a non-negative
         * duration in field 0, source in field 2 and resume kind in field 3.
         */
        @Override
        @Subscribe
        public void onApplicationResumed(OperaMainActivity.ApplicationResumedEvent e) {

            // A cold start moves a startup record still waiting for news into the startup list, so
            // it is not lost when a new one begins.
            if (!e.warmStart && startupDuration != null) {
                statsRoot.durationStats().startupDurations().add(startupDuration);
                startupDuration = null;
            }

            final AggroForeground session = BinaryOSPTracking.getForeground(BinaryOSPTracking.this);
            session.setLong(1, 1, e.timestamp);
            if (e.duration >= 0L) {
                session.setLong(0, 1, e.duration);
            }
            // replace is true only while field 2 is empty, so a source set earlier, such as by a
            // shortcut launch, is kept unless a notification match overrides it.
            String source = describeSource(e, session.getField(2) == null);
            String resume = describeResume(e);
            if (source != null) {
                session.setField(2, 1, source);
            }
            session.setField(3, resume != null ? 1 : 0, resume);
            // foreground is the tracker's field; clearing it after posting makes the next
            // getForeground start a new record.
            EventBus.post(foreground);
            foreground = null;
        }
        /**
         * Each registration runs only while its guard field is null, so repeated ready events do
         * not register again.
         */
        @Override
        @Subscribe
        public void onMainActivityFullyReady(MainActivityFullyReadyEvent e) {
            if (this.foregroundListener == null) {
                final BookmarkStore bookmarks = AppServices.getFeatureFlags();
                this.foregroundListener = new BookmarkListener();
                bookmarks.addListener(foregroundListener);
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
            statsRoot.getTrackingManager().increment(96);
        }
        /**
         * An already initialized UI records nothing and a recreated one only stops the ui timer.
         * Otherwise a new startup record gets the ui time in field 1 and the core time in field 0.
         */
        @Override
        @Subscribe
        public void onMainUiInitialized(OperaMainActivity.MainUiInitializedEvent event) {
            if (event.alreadyInitialized) {
                return;
            } else if (event.recreated) {
                timer.stop("startup#ui");
                return;
            }

            // A record left from an earlier start is saved before it is replaced.
            if (startupDuration != null) {
                statsRoot.durationStats().startupDurations().add(startupDuration);
            }

            startupDuration = statsFactory.createStartupDuration();
            lastUpdateTime = 0;
            startupDuration.setLong(1, 1, timer.stop("startup#ui"));
            startupDuration.setLong(0, 1, timer.elapsed("startup#core"));

            // When news is on the start page the record waits for onNewsInitialized with the news
            // timer running; otherwise it is stored right away.
            if (LeanplumManager.getSettingsManager().getStartPageTabs() != SettingsManager.StartPageTabs.SPEED_DIAL_ONLY) {
                timer.register("startup#news");
                // Post the startup duration if it is still pending after 30 seconds
                MainThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posting reaches onAggroStartupDuration, which stores it; clearing the
                        // field stops onNewsInitialized from storing it again.
                        AggroStartupDuration initializationData = StatsEventHandler.this.startupDuration;
                        if (initializationData == null) {
                            return;
                        }
                        EventBus.post(initializationData);
                        StatsEventHandler.this.startupDuration = null;
                    }
                }, TimeUnit.SECONDS.toMillis(30L));
            } else {
                statsRoot.durationStats().startupDurations().add(startupDuration);
                startupDuration = null;
            }
        }
        /**
         * Status codes are boxed into a new list for field 5, and the probe is appended to
         * general-stats list 18.
         */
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

            final List<Integer> httpCode = new ArrayList<>(evt.statusCodes.length);
            for (int code : evt.statusCodes) {
                httpCode.add(code);
            }
            probe.setField(5, 1, httpCode);

            final GeneralStats rootAttempt = statsRoot.getGeneralStats();
            final List probes = (List) rootAttempt.getField(18);
            final List httpAttempt;
            if (probes != null && !probes.isEmpty()) {
                httpAttempt = rootAttempt.new TrackedList<>(18, probes);
            } else {
                ArrayList created = BuilderUtil.newList(rootAttempt, 18, 1);
                httpAttempt = rootAttempt.new TrackedList<>(18, created);
            }
            httpAttempt.add(probe);
        }
        /**
         * Only http(s) URLs without the fixed client marker string count: suggested navigations
         * bump 97, all others 98.
         */
        @Override
        @Subscribe
        public void onOmnibarNavigation(OperaMainActivity.OmnibarNavigationEvent evt) {
            if (UrlUtils.isHttpUrl(evt.url)
                    && !evt.url.contains("ms-opera-mini-android")) {
                final ClickStats aggro = statsRoot.getTrackingManager();
                if (evt.suggested) {
                    aggro.increment(97);
                }
                else {
                    aggro.increment(98);
                }
            }
        }
        /**
         * Counts an exit only when session info exists and is enabled.
         */
        @Override
        @Subscribe
        public void onExitOperation(ExitOperation e) {
            SessionInfo info = this.sessionInfo;
            if (info != null && info.enabled) {
                statsRoot.getTrackingManager().increment(44);
            }
        }
        @Override
        @Subscribe
        public void onUnexpectedTermination(OperaMainActivity.UnexpectedTerminationEvent evt) {
            statsRoot.getTrackingManager().increment(54);
        }
        /**
         * Only code 0 is counted.
         */
        @Override
        @Subscribe
        public void onShow(Show evt) {
            if (evt.code == 0) {
                statsRoot.getTrackingManager().increment(4);
            }
        }
        /**
         * Counts only fragments that implement TrackedFragment.
         */
        @Override
        @Subscribe
        public void onShowFragment(ShowFragmentOperation evt) {
            if (evt.fragment instanceof TrackedFragment) {
                statsRoot.getTrackingManager().increment(68);
            }
        }
        @Override
        @Subscribe
        public void onOperaMenuShown(OperaMenu.ShownEvent e) {
            statsRoot.getTrackingManager().increment(5);
        }
        /**
         * Back-kind menus bump 6, every other kind 7.
         */
        @Override
        @Subscribe
        public void onNavstackMenuShow(ShowEvent e) {
            final ClickStats aggro = statsRoot.getTrackingManager();
            if (e.kind == ShowEvent.Kind.Back) {
                aggro.increment(6);
            }
            else {
                aggro.increment(7);
            }
        }
        /**
         * shown is true for the first click after each version change. The current version is
         * stored before the type check, so later clicks in the same version record false. Example:
         * stored 100 and current 101 give true and store 101.
         */
        @Override
        @Subscribe
        public void onNotificationClick(PushedNotifications.NotificationClickEvent e) {
            final int lastVersion = BinaryOSPTracking.accessStore(BinaryOSPTracking.this).getInt("update_dialog_version", -1);
            final int currVersion = LeanplumManager.getSettingsManager().getVersionCode();
            final boolean shown = lastVersion == -1 || currVersion > lastVersion;

            if (shown) {
                DiskBackedStore prefs = BinaryOSPTracking.this.getPrefs();
                prefs.putInt("update_dialog_version", currVersion);
                prefs.flushPending();
            }

            final NotificationClickType clickAction;
            // Only type ordinals 0 and 1 are recorded; others return after the version bookkeeping
            // above.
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

            // Appended to notification list 14, the same list the bar-event handler appends to.
            final NotificationCollector rootNotice = statsRoot.getNotificationStats();
            final List stored = (List) rootNotice.getField(14);
            final List clicks;
            if (stored != null && !stored.isEmpty()) {
                clicks = rootNotice.new TrackedList<>(14, stored);
            } else {
                ArrayList created = BuilderUtil.newList(rootNotice, 14, 1);
                clicks = rootNotice.new TrackedList<>(14, created);
            }
            clicks.add(clickData);
        }
        /**
         * Sets the pending foreground record's source; onApplicationResumed then keeps it because
         * field 2 is no longer empty.
         */
        @Override
        @Subscribe
        public void onGenericShortcutLaunch(GenericShortcutLaunchEvent e) {
            final AggroForeground data = BinaryOSPTracking.getForeground(BinaryOSPTracking.this);
            data.setField(2, 1, "generic homescreen icon");
        }
        @Override
        @Subscribe
        public void onSwitchToReaderMode(ReaderModeLoadingViewContent.SwitchToReaderModeEvent evt) {
            statsRoot.getTrackingManager().increment(86);
        }
        /**
         * Origin ordinals 0 and 1 bump 90 and 91; others are ignored.
         */
        @Override
        @Subscribe
        public void onAddToSpeedDialOperation(AddToSpeedDialOperation o) {
            switch (o.origin.ordinal()) {
                case 0:
                    statsRoot.getTrackingManager().increment(90);
                    break;
                case 1:
                    statsRoot.getTrackingManager().increment(91);
                    break;
            }
        }
        /**
         * Recorded only for version changes of existing installs: first runs, a previous code
         * above the new one, and an empty stored version name are skipped. The entry holds the
         * stored name in field 0 and the event's name in field 1.
         */
        @Override
        @Subscribe
        public void onVersionChange(VersionChangeEvent e) {
            if (!e.firstRun) {
                final SettingsManager prefs = LeanplumManager.getSettingsManager();
                if (prefs.previousVersionCode > e.versionCode) {
                    return;
                }

                final String nature = prefs.versionName;
                if (TextUtils.isEmpty(nature)) {
                    return;
                }

                final VersionChangeStats version = statsFactory.createVersionChange();
                version.set(0, nature);
                version.set(1, e.versionName);
                GeneralStats rootVersion = statsRoot.getGeneralStats();
                final List stored = (List) rootVersion.getField(24);
                final List versions;
                if (stored != null && !stored.isEmpty()) {
                    versions = rootVersion.new TrackedList<>(24, stored);
                } else {
                    ArrayList created = BuilderUtil.newList(rootVersion, 24, 1);
                    versions = rootVersion.new TrackedList<>(24, created);
                }
                versions.add(version);
            }
        }
        /**
         * Closes the previous session using the stored start and the event's last-active time, in
         * whole seconds. Example: start 1000000 ms and last active 1090500 ms add 90. No stored
         * start (0), or a start after lastActiveTime, adds nothing.
         */
        @Override
        @Subscribe
        public void onNewSessionStarted(NewSessionStartedEvent event) {
            final String CURRENT_SESSION_START_KEY = "StatsCurrentSessionStart";
            long previousSessionStartTimestamp = BinaryOSPTracking.accessStore(BinaryOSPTracking.this).getLong(CURRENT_SESSION_START_KEY, 0L);
            // Add duration of the previous session.
            if (previousSessionStartTimestamp > 0L && previousSessionStartTimestamp <= event.lastActiveTime) {
                final long durationSeconds = (event.lastActiveTime - previousSessionStartTimestamp) / 1000L;
                statsRoot.durationStats().sessionDurations().add(durationSeconds);
            }
            // Store the start of the current session.
            BinaryOSPTracking.this.getPrefs().putLong(CURRENT_SESSION_START_KEY, event.startTime);
            statsRoot.getStore();
            final StatsMessage runtimeStats = statsRoot.getRuntimeStats();
            
            // Runtime fields 0 to 4 restart at 0 for the new session and field 5 takes the session
            // count.
            runtimeStats.setLong(2, 1, 0L);
            runtimeStats.setLong(0, 1, 0L);
            runtimeStats.setLong(3, 1, 0L); 
            runtimeStats.setLong(1, 1, 0L);
            runtimeStats.setLong(4, 1, 0L);
            runtimeStats.setLong(5, 1, (long) event.sessionCount);
        }
        public long lastUpgradeTime;
        public TabState lastTab;
        /**
         * Ignored unless the flag is set. Adds the running session up to now, deletes the stored
         * start so onNewSessionStarted cannot count it again, flushes the store and starts an
         * upload.
         */
        @Override
        @Subscribe
        public void onEndUserSession(UserSessionManager.EndUserSessionOperation event) {
            if (!event.flag) {
                return;
            }
            long now = System.currentTimeMillis();
            long prevSessionStart = accessStore(BinaryOSPTracking.this).getLong("StatsCurrentSessionStart", 0L);
            if (prevSessionStart > 0 && prevSessionStart <= now) {
                statsRoot.durationStats().sessionDurations().add((now - prevSessionStart) / 1000);
            }
            DiskBackedStore ourPrefs = getPrefs();
            ourPrefs.awaitLoaded();
            // The key is removed from the raw values map, so a commit is scheduled only when
            // something was actually removed.
            if (ourPrefs.values.remove("StatsCurrentSessionStart") != null) {
                ourPrefs.scheduleCommit();
            }
            ourPrefs.flushPending();

            sender.upload(false);
        }
        @Override
        @Subscribe
        public void onTabNavigatedStats(TabNavigatedStatsEvent event) {
            // The navigation state remembers the last handled event so repeats are skipped
            if (bus.lastIndex == event.eventType) {
                return;
            }
            bus.lastIndex = event.eventType;

            ClickStats stats = statsRoot.getTrackingManager();
            TabState tab = event.stats;
            // Internal UI pages record nothing here but still reach trackPage and trackTabState
            // below.
            if (!UrlUtils.isOperauiUrl(tab.url)) {
                // Incognito navigations skip the search counters.
                if (!event.isIncognito) {
                    bus.recordNavigation(tab.url, event.browserMode);
                }
                if (tab.mode.equals(Browser.Mode.Private)) {
                    stats.increment(73);
                }
                int pageTypeCounter = -1;
                // Page type ordinals 0, 1 and 2 bump 72, 74 and 71; other ordinals bump nothing.
                switch (tab.type.ordinal()) {
                    case 0:
                        pageTypeCounter = 72;
                        break;

                    case 1:
                        pageTypeCounter = 74;
                        break;

                    case 2:
                        pageTypeCounter = 71;
                        break;

                    default:
                }
                if (pageTypeCounter > 0) {
                    stats.increment(pageTypeCounter);
                }
                VersionedRecordDescriptor details = statsRoot.getNotificationData();
                int navigationId = -1;
                // Reason ordinals 0, 4, 10 and 11 bump 75, 77, 80 and 76; a null reason or any
                // other ordinal bumps no click counter.
                if (event.browserMode != null) {
                    switch (event.browserMode.ordinal()) {
                        case 0:
                            navigationId = 75;
                            break;

                        // Ordinals 1, 2 and 3 do not touch a click counter; they count in field 10
                        // or 11 of the navigation record, so navigationId stays -1 for them.
                        case 1:
                        case 2:
                            details.incrementLong(10, 1, 0L);
                            break;

                        case 3:
                            details.incrementLong(11, 1, 0L);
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
            // Passing false lets trackPage add the tab to pendingIds when it sits on an internal
            // UI page.
            forwardPage(BinaryOSPTracking.this, tab.url, tab.id, false);
            forwardNotification(BinaryOSPTracking.this, tab);
        }
        /**
         * Remembers the tab for onFeatureActivation's ordinals 13 and 14.
         */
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
        /**
         * Adds the blocked count through recordUrl, which also collects URL segments for private
         * tabs.
         */
        @Override
        @Subscribe
        public void onBinaryAdsBlockedStats(AdsBlockedStatsEvent event) {
            recordUrl(event.tab, event.blockedCount);
        }
        /**
         * Field 27 takes totalCount as is; fields 28, 29 and 30 accumulate signed deltas through
         * addToCounter, which skips zeros. Each added item also bumps counter 88, while a negative
         * addedCount bumps nothing.
         */
        @Override
        @Subscribe
        public void onFavoritesChanged(FavoritesChangedEvent event) {
            FieldSetB preferences = statsRoot.settingsStats();
            preferences.setLong(27, 1, event.totalCount);
            addToCounter(preferences, 28, event.updatedCount);
            addToCounter(preferences, 29, event.removedCount);
            addToCounter(preferences, 30, event.addedCount);
            if (event.addedCount > 0) {
                ClickStats clicks = statsRoot.getTrackingManager();
                for (int i = 0; i < event.addedCount; ++i) {
                    clicks.increment(88);
                }
            }
        }
        /**
         * Each key keeps its peak: stored 3 with count 2 stays 3, while count 4 raises it to 4.
         */
        @Override
        @Subscribe
        public void onActiveTabCountIncreased(ActiveTabCountIncreasedEvent event) {
            TabCountStats tabCounts = statsRoot.getPackageInfo();
            long prev = tabCounts.getLong(event.key, 0L);
            tabCounts.setLong(event.key, 1, Math.max(prev, event.count));
        }
        /**
         * Adds the bookmark delta to field 24 and the folder delta to field 25.
         */
        @Override
        @Subscribe
        public void onBookmarkCountChange(BookmarkCountChangeEvent event) {
            FieldSetB preferences = statsRoot.settingsStats();
            addToCounter(preferences, 24, event.bookmarkCount);
            addToCounter(preferences, 25, event.favoriteCount);
        }
        @Override
        @Subscribe
        public void onAllBookmarksRemoved(AllBookmarksRemovedEvent event) {
            statsRoot.settingsStats().setLong(24, 1, 0L);
            statsRoot.settingsStats().setLong(25, 1, 0L);
        }
        @Override
        @Subscribe
        public void onCricketFavoriteRemoved(CricketFavoriteRemovedEvent event) {
            statsRoot.settingsStats().setField(4, 1, true);
        }
        /**
         * Maps feature ordinals to counter ids; ordinals 0 and 2 and any above 20 count nothing.
         * Ordinal 13 counts only when the last activated tab is on a regular page and 14 only when
         * it is on an internal UI page; with no such tab neither counts.
         */
        @Override
        @Subscribe
        public void onFeatureActivation(FeatureTracker.FeatureActivationEvent event) {
            ClickStats stats = statsRoot.getTrackingManager();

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
        public void onPlayTimeDuration(DownloadManager.PlayTimeReporter.DurationEvent durationEvent) {
            // Only media types 0 and 2 are kept, in fields 4 and 7. Other types are ignored.
            int ordinal = durationEvent.type.ordinal();
            if (ordinal == 0 || ordinal == 2) {
                int field = ordinal == 0 ? 4 : 7;
                ExtendedRecord record = statsRoot.durationStats();
                List list = (List) record.getField(field);
                (list == null || list.isEmpty() ? record.new TrackedList<>(field, BuilderUtil.newList(record, field, 1)) : record.new TrackedList<>(field, list)).add(Long.valueOf(durationEvent.duration));
            }
        }
        /**
         * FOREGROUND samples are appended to duration list 0 and START_PAGE samples to list 12,
         * each created with flag -1 when missing.
         */
        @Override
        @Subscribe
        public void onBinaryDuration(DurationEvent event) {
            ExtendedRecord durationStats = statsRoot.durationStats();
            switch (event.type) {
                case FOREGROUND: {
                    List existing = (List) durationStats.getField(0);
                    List durations;
                    if (existing != null && !existing.isEmpty()) {
                        durations = durationStats.new TrackedList<>(0, existing);
                    } else {
                        ArrayList newList = BuilderUtil.newList(durationStats, 0, -1);
                        durations = durationStats.new TrackedList<>(0, newList);
                    }
                    durations.add(Long.valueOf(event.durationMs));
                    break;
                }

                case START_PAGE: {
                    List pending = (List) durationStats.getField(12);
                    List durations;
                    if (pending != null && !pending.isEmpty()) {
                        durations = durationStats.new TrackedList<>(12, pending);
                    } else {
                        ArrayList newList = BuilderUtil.newList(durationStats, 12, -1);
                        durations = durationStats.new TrackedList<>(12, newList);
                    }
                    durations.add(Long.valueOf(event.durationMs));
                    break;
                }
                default:
            }
        }
        /**
         * Overwrites settings field 19, which initPrefs seeds with FOURTH when unset.
         */
        @Override
        @Subscribe
        public void onAggroMediaPlayerLayout(AggroMediaPlayerLayout event) {
            FieldSetB prefs = statsRoot.settingsStats();
            prefs.setField(19, event != null ? 1 : 0, event);
        }
        /**
         * Receives startup records posted by the 30-second fallback in onMainUiInitialized.
         */
        @Override
        @Subscribe
        public void onAggroStartupDuration(AggroStartupDuration event) {
            statsRoot.durationStats().startupDurations().add(event);
        }
        /**
         * Finished foreground records from onApplicationResumed are appended to general list 28.
         */
        @Override
        @Subscribe
        public void onAggroForeground(AggroForeground event) {
            TaggedMessage eip = statsRoot.generalStats();
            List list = (List) eip.getField(28);
            List pending;
            if (list != null && !list.isEmpty()) {
                pending = eip.new TrackedList<>(28, list);
            } else {
                ArrayList newList = new ArrayList<>();
                eip.setField(28, 1, newList);
                pending = eip.new TrackedList<>(28, newList);
            }
            pending.add(event);
        }
        /**
         * Setting ordinals 1, 2 and 3 select counter sub-records 0, 1 and 2, created on first use;
         * any other setting returns after the holder in field 2 is created. Type 0 and 1 write 0
         * to fields 0 and 1, type 2 appends the timestamp to list 2.
         */
        @Override
        @Subscribe
        public void onYoutube(YoutubeEvent event) {
            ProviderCache stats = this.statsRoot;
            TaggedMessage settings = stats.youtubeStats();
            AnalyticsComponentFactory factory = stats.factory;
            YoutubeRecord record = (YoutubeRecord) settings.getField(2);
            if (record == null) {
                settings.setField(2, 1, factory.newYoutubeRecord());
                record = (YoutubeRecord) settings.getField(2);
            }

            MergeableLongListRecord counters;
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
                        recommend = counters.new TrackedList<>(2, list);
                    } else {
                        ArrayList newList = new ArrayList<>();
                        counters.setField(2, 1, newList);
                        recommend = counters.new TrackedList<>(2, newList);
                    }
                    recommend.add(Long.valueOf(event.timestamp));
                    break;
                }

                default:
                    return;
            }
        }
        /**
         * Each entry records category, current time, process id and message, appended to
         * diagnostics list 0.
         */
        @Override
        @Subscribe
        public void onDiagnosticLog(DiagnosticLogEvent event) {
            TaggedMessage settings = statsFactory.newDiagnosticEntry();
            DiagnosticCategory uid = event.category;
            settings.setField(1, uid != null ? 1 : 0, uid);
            settings.setLong(2, 1, System.currentTimeMillis());
            settings.setLong(0, 1, android.os.Process.myPid());
            String sessionId = event.message;
            settings.setField(3, sessionId != null ? 1 : 0, sessionId);

            TaggedMessage collector = this.statsRoot.diagnosticStats();
            List list = (List) collector.getField(0);
            List logs;
            if (list != null && !list.isEmpty()) {
                logs = collector.new TrackedList<>(0, list);
            } else {
                ArrayList newList = new ArrayList<>();
                collector.setField(0, 1, newList);
                logs = collector.new TrackedList<>(0, newList);
            }
            logs.add(settings);
        }
        /**
         * Both ad-cache handlers overwrite their field rather than add to it: field 1 holds the
         * last reset count and field 0 the last peak size.
         */
        @Override
        @Subscribe
        public void onAdsCacheReset(AdsCacheReset event) {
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
        /**
         * Appends the image id to list 0 of the module record, created on first use, inside the
         * ad-image stats for this event.
         */
        @Override
        @Subscribe
        public void onAdImageResponse(AdImageResponseEvent event) {
            ProviderCache stats = this.statsRoot;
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
                times = adlistPost.new TrackedList<>(0, list);
            } else {
                ArrayList newList = new ArrayList<>();
                adlistPost.setField(0, -1, newList);
                times = adlistPost.new TrackedList<>(0, newList);
            }
            times.add(Long.valueOf(event.imageId));
        }
        /**
         * Filled and missed opportunities share one list; only missed ones add a reason in field
         * 3.
         */
        @Override
        @Subscribe
        public void onFilledAdOpportunity(FilledAdOpportunityEvent event) {
            List<AdRecord> adListPre = statsRoot.adStats().getAdOpportunities();
            AdRecord wrapper = statsFactory.newAdRecord();
            BinaryOSPTracking.this.fillRecord(wrapper, true, event.getRequestContext(), event.getAdProvider());
            adListPre.add(wrapper);
        }
        @Override
        @Subscribe
        public void onMissedAdOpportunity(MissedAdOpportunityEvent event) {
            List<AdRecord> adListPre = statsRoot.adStats().getAdOpportunities();
            AdRecord wrapper = statsFactory.newAdRecord();
            BinaryOSPTracking.this.fillRecord(wrapper, false, event.getRequestContext(), event.getAdProvider());
            MissReason reason = event.getMissReason();
            wrapper.setField(3, reason != null ? 1 : 0, reason);
            adListPre.add(wrapper);
        }
        /**
         * Each entry gets the DEFAULT image kind and the current ad-cache record object itself in
         * field 5.
         */
        @Override
        @Subscribe
        public void onMissingAdImage(MissingAdImageEvent event) {
            ItemCollector adListPre = statsRoot.adStats();
            List list = (List) adListPre.getField(1);
            List adsWrapper;
            if (list != null && !list.isEmpty()) {
                adsWrapper = adListPre.new TrackedList<>(1, list);
            } else {
                ArrayList newList = BuilderUtil.newList(adListPre, 1, 1);
                adsWrapper = adListPre.new TrackedList<>(1, newList);
            }
            AdImageRecord adsData = statsFactory.newAdImageRecord();
            ImageRecord image = ImageRecord.DEFAULT;
            adsData.setField(4, image != null ? 1 : 0, image);

            ElementRecord element = event.getRequestContext();
            adsData.setField(0, element != null ? 1 : 0, element);
            adsData.set(1, event.getAdUnitId());
            adsData.set(2, event.getPlacementId());

            AdProvider location = event.getAdProvider();
            adsData.setField(3, location != null ? 1 : 0, location);

            AdCacheRecord stats = statsRoot.adCacheStats();
            adsData.setField(5, stats != null ? 1 : 0, stats);

            adsWrapper.add(adsData);
        }
        /**
         * Verified hashes go to file-sharing list 10 and unverified ones to list 11.
         */
        @Override
        @Subscribe
        public void onFileHashData(FileHashData event) {
            TaggedMessage adsData = statsRoot.generalStats().getFileSharing(BinaryOSPTracking.this.statsFactory);
            List fileListPre;
            if (event.verified) {
                List existing = (List) adsData.getField(10);
                if (existing != null && !existing.isEmpty()) {
                    fileListPre = adsData.new TrackedList<>(10, existing);
                } else {
                    ArrayList newList = new ArrayList<>();
                    adsData.setField(10, 1, newList);
                    fileListPre = adsData.new TrackedList<>(10, newList);
                }
            } else {
                List existing = (List) adsData.getField(11);
                if (existing != null && !existing.isEmpty()) {
                    fileListPre = adsData.new TrackedList<>(11, existing);
                } else {
                    ArrayList newList = new ArrayList<>();
                    adsData.setField(11, 1, newList);
                    fileListPre = adsData.new TrackedList<>(11, newList);
                }
            }

            TaggedMessage fileInfo = statsFactory.newFileHashEntry();
            fileInfo.setLong(0, -1, event.fileSize);
            fileInfo.setLong(1, -1, event.lastModified);

            TimestampValue hash = event.hash;
            fileInfo.setField(2, hash != null ? 1 : 0, hash);
            fileListPre.add(fileInfo);
        }
        /**
         * Appends the sent and received counts with the duration to file-sharing list 9.
         */
        @Override
        @Subscribe
        public void onFileSharingSessionEnd(FileSharingSessionEndEvent event) {
            TaggedMessage adsData = statsRoot.generalStats().getFileSharing(BinaryOSPTracking.this.statsFactory);
            FieldSetRecord sessionInfo = statsFactory.newSessionEntry();

            sessionInfo.setInt(0, 1, event.filesSent);
            sessionInfo.setInt(1, 1, event.filesReceived);
            sessionInfo.setLong(2, 1, event.durationMs);

            List list = (List) adsData.getField(9);
            List fileListPre;
            if (list != null && !list.isEmpty()) {
                fileListPre = adsData.new TrackedList<>(9, list);
            } else {
                ArrayList newList = new ArrayList<>();
                adsData.setField(9, 1, newList);
                fileListPre = adsData.new TrackedList<>(9, newList);
            }

            fileListPre.add(sessionInfo);
        }
        /**
         * Appends the onboarding origin to list 2 of the file-sharing record.
         */
        @Override
        @Subscribe
        public void onFileSharingShortcutOnboarding(FileSharingShortcutOnboardingEvent event) {
            TaggedMessage fileSharing = statsRoot.fileSharingStats().obtain(BinaryOSPTracking.this.statsFactory);
            TaggedMessage onboarding = BinaryOSPTracking.this.statsFactory.createShortcutOnboarding();
            ShortcutOnboardingData origin = event.origin;
            onboarding.setField(0, origin == null ? 0 : 1, origin);
            List list = (List) fileSharing.getField(2);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = fileSharing.new TrackedList<>(2, list);
            } else {
                ArrayList created = new ArrayList<>();
                fileSharing.setField(2, 1, created);
                entries = fileSharing.new TrackedList<>(2, created);
            }
            entries.add(onboarding);
        }
        /**
         * Adds the amount to the field named by the event: stored 5 plus 3 gives 8, and an unset
         * field starts at 0. Fields 0, 3, 6 and 7 are written with flag -1, all others with 1.
         */
        @Override
        @Subscribe
        public void onFileSharingValueGain(FileSharingValueGainEvent event) {
            TaggedMessage stats = statsRoot.fileSharingStats().obtain(BinaryOSPTracking.this.statsFactory);
            int fieldId = event.getValue();
            Long fieldLong = (Long) stats.getField(fieldId);
            long amount = (fieldLong != null ? fieldLong.longValue() : 0L) + event.getAmount();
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
        /**
         * Appends the onboarding step to list 1 of the file-sharing record.
         */
        @Override
        @Subscribe
        public void onFileSharingWelcomeOnboarding(FileSharingWelcomeOnboardingEvent event) {
            TaggedMessage stats = statsRoot.fileSharingStats().obtain(BinaryOSPTracking.this.statsFactory);
            TaggedMessage onboarding = BinaryOSPTracking.this.statsFactory.createWelcomeOnboarding();
            WelcomeOnboardingData step = event.step;
            onboarding.setField(0, step == null ? 0 : 1, step);
            List list = (List) stats.getField(1);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = stats.new TrackedList<>(1, list);
            } else {
                ArrayList created = new ArrayList<>();
                stats.setField(1, 1, created);
                entries = stats.new TrackedList<>(1, created);
            }
            entries.add(onboarding);
        }
        /**
         * Open-source ordinals 0, 2, 4, 5, 6, 7 and 8 map to fields 0 to 6 and any other ordinal
         * to field 7; the chosen field of the open-stats record, created on first use, is written
         * with 0 and flag -1.
         */
        @Override
        @Subscribe
        public void onReceivedFileOpen(ReceivedFileOpenEvent event) {
            TaggedMessage stats = statsRoot.fileSharingStats().obtain(BinaryOSPTracking.this.statsFactory);
            AnalyticsComponentFactory factory = BinaryOSPTracking.this.statsFactory;
            ReceivedFileOpen openStats = (ReceivedFileOpen) stats.getField(8);
            if (openStats == null) {
                stats.setField(8, 1, factory.createReceivedFileOpen());
                openStats = (ReceivedFileOpen) stats.getField(8);
            }
            // Maps the open source to its field id in the stats message.
            int sourceId;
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
        /**
         * Suggestion type ordinal 5 bumps 78, every other type 79.
         */
        @Override
        @Subscribe
        public void onSuggestionClick(Suggestion.ClickEvent event) {
            ClickStats clicks = statsRoot.getTrackingManager();
            int typeOrdinal = event.suggestion.getType().ordinal();
            if (typeOrdinal == 5) {
                clicks.increment(78);
            } else {
                clicks.increment(79);
            }
        }
        /**
         * Appends the trending status to general list 31.
         */
        @Override
        @Subscribe
        public void onTrending(TrendingSuggestionManager.TrendingEvent event) {
            TaggedMessage struct = BinaryOSPTracking.this.statsFactory.createTrending();
            TrendingStatus reason = event.reason;
            struct.setField(0, reason == null ? 0 : 1, reason);
            ItemCollector events = statsRoot.generalStats();
            List list = (List) events.getField(31);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = events.new TrackedList<>(31, list);
            } else {
                ArrayList created = BuilderUtil.newList(events, 31, 1);
                entries = events.new TrackedList<>(31, created);
            }
            entries.add(struct);
        }
        @Override
        @Subscribe
        public void onNavbarAction(NavbarActionEvent event) {
        }
        /**
         * Reader-mode badges bump 85. A MediaLinks click is recorded only while active is false;
         * active then blocks further clicks until onBadgeShown resets it.
         */
        @Override
        @Subscribe
        public void onBadgeClicked(OmniBadgeButton.BadgeClickedEvent event) {
            ClickStats clicks = statsRoot.getTrackingManager();
            if (event.state.isReaderMode()) {
                clicks.increment(85);
            } else if (event.state == OmniBadgeButton.BadgeState.MediaLinks && !this.active) {
                this.recordBadgeState(BadgeEventType.CLICKED, event);
                this.active = true;
            }
        }
        /**
         * Only badge-state ordinal 4 is recorded as SHOWN, and it re-enables click recording.
         */
        @Override
        @Subscribe
        public void onBadgeShown(OmniBadgeButton.BadgeShownEvent event) {
            if (event.state.ordinal() == 4) {
                this.recordBadgeState(BadgeEventType.SHOWN, event);
                this.active = false;
            }
        }
        @Override
        @Subscribe
        public void onBookmarksFragmentOpen(BookmarksFragmentOpenEvent event) {
            this.statsRoot.getTrackingManager().increment(0);
        }
        /**
         * Appends the URL and result to general list 33.
         */
        @Override
        @Subscribe
        public void onBlacklistedUrlResult(BlacklistedUrlResultEvent event) {
            TaggedMessage blacklistedUrl = statsFactory.createBlacklistedUrl();
            String url = event.url;
            blacklistedUrl.setField(0, url == null ? 0 : 1, url);
            blacklistedUrl.setField(1, 1, event.result);

            ItemCollector events = statsRoot.generalStats();
            List list = (List) events.getField(33);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = events.new TrackedList<>(33, list);
            } else {
                ArrayList created = BuilderUtil.newList(events, 33, 1);
                entries = events.new TrackedList<>(33, created);
            }
            entries.add(blacklistedUrl);
        }
        /**
         * Adopts the reloaded index only after a navigation has been handled, that is while
         * lastIndex is not -1.
         */
        @Override
        @Subscribe
        public void onNavigationHistoryReloaded(Browser.NavigationHistoryReloadedEvent event) {
            if (this.bus.lastIndex != -1) {
                this.bus.lastIndex = event.index;
            }
        }
        /**
         * Only the START mode counts.
         */
        @Override
        @Subscribe
        public void onBrowserFind(BrowserFindOperation operation) {
            if (operation.mode == BrowserFindOperation.Mode.START) {
                this.statsRoot.getTrackingManager().increment(3);
            }
        }
        /**
         * Direction ordinal 0 bumps 17, ordinal 1 bumps 46, others nothing.
         */
        @Override
        @Subscribe
        public void onBrowserNavigation(BrowserNavigationOperation operation) {
            ClickStats clicks = statsRoot.getTrackingManager();
            int direction = operation.direction.ordinal();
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
        public void onBrowserProblemsDialog(BrowserProblemsManager.DialogEvent event) {
            // consumed is true for any dialog answer other than CANCEL. A null type also counts as
            // consumed, because null differs from CANCEL.
            this.consumed = event.type != ValueEnum.CANCEL;
            TaggedMessage dialogRecord = statsFactory.createBrowserProblemsDialog();

            ValueEnum type = event.type;
            dialogRecord.setField(0, type == null ? 0 : 1, type);
            ItemCollector events = statsRoot.generalStats();
            List list = (List) events.getField(25);
            List entries;
            if (list != null && !list.isEmpty()) {
                entries = events.new TrackedList<>(25, list);
            } else {
                ArrayList created = BuilderUtil.newList(events, 25, 1);
                entries = events.new TrackedList<>(25, created);
            }
            entries.add(dialogRecord);
        }
        @Override
        @Subscribe
        public void onCertificateError(CertificateErrorEvent event) {
            this.statsRoot.getTrackingManager().increment(32);
        }
        /**
         * Builds one failed-load record with host, news-source match, timing bucket, reason,
         * source, a network snapshot and reason-specific fields, and appends it to page-load list
         * 1.
         */
        @Override
        @Subscribe
        public void onFailedPageLoad(FailedPageLoadEvent event) {
            boolean isPushUrl;
            TaggedMessage failedLoad = statsFactory.createFailedPageLoad();
            // The host is stored in field 0 only for failed host lookups of COMPRESSED or
            // UNCOMPRESSED loads. The host lookup below runs for every event.
            boolean sourceError = event.source == FailureType.HOST_LOOKUP
                    && (event.reason == PageLoadState.COMPRESSED || event.reason == PageLoadState.UNCOMPRESSED);

            if (sourceError) {
                String sourceHost = UrlUtils.getHost(event.url);
                failedLoad.setField(0, sourceHost == null ? 0 : 1, sourceHost);
            }

            // isPushUrl is true when the failed host is the active news source's host: source
            // ordinal 1 compares with the feed key, ordinal 2 with the API host, and others give
            // false.
            String host = UrlUtils.getHost(event.url);
            ModeStore pushTracker = LeanplumManager.getPushTracker();
            ModeStore.refresh(pushTracker);
            switch (pushTracker.activeSource.ordinal()) {
                case 1:
                    isPushUrl = DiscoverFeed.getFeedKey().equals(host);
                    break;
                case 2:
                    isPushUrl = FeedManager.getApiHost().equals(host);
                    break;
                default:
                    isPushUrl = false;
                    break;
            }

            // -1 means the URL has no timing bucket, which leaves field 2 unset.
            ErrorCodeMap timetype = (ErrorCodeMap) ErrorCodeMap.TYPE.getChannel();
            int id = timetype.getTimingBucket(event.url);
            if (id != -1) {
                failedLoad.setLong(2, 1, id);
            }
            failedLoad.setField(1, 1, isPushUrl);

            PageLoadState reason = event.reason;
            failedLoad.setField(3, reason == null ? 0 : 1, reason);
            FailureType source = event.source;
            failedLoad.setField(5, source == null ? 0 : 1, source);
            FlagSet flags = BinaryOSPTracking.this.buildRequestParams();
            failedLoad.setField(4, flags == null ? 0 : 1, flags);

            // Field 6 holds the error code only for OBML and COMPRESSED loads.
            if (event.reason == PageLoadState.OBML || event.reason == PageLoadState.COMPRESSED) {
                failedLoad.setLong(6, 1, event.errorCode);
            }
            // Field 7 is written only for OBML failures where the flag is known. A null flag
            // leaves the field unset instead of defaulting to OFF.
            if (event.reason == PageLoadState.OBML && event.retryable != null) {
                ToggleValue retryable = ToggleValue.OFF;
                if (event.retryable) {
                    retryable = ToggleValue.ON;
                }
                failedLoad.setField(7, retryable == null ? 0 : 1, retryable);
            }

            TaggedMessage statsBuilder = statsRoot.pageLoadStats();
            List list = (List) statsBuilder.getField(1);
            List segmentBuilder;
            if (list != null && !list.isEmpty()) {
                segmentBuilder = statsBuilder.new TrackedList<>(1, list);
            } else {
                ArrayList created = new ArrayList<>();
                statsBuilder.setField(1, 1, created);
                segmentBuilder = statsBuilder.new TrackedList<>(1, created);
            }
            segmentBuilder.add(failedLoad);
        }
        @Override
        @Subscribe
        public void onFileChooserFail(FileChooserFailEvent event) {
            this.statsRoot.getTrackingManager().increment(53);
        }
        @Override
        @Subscribe
        public void onFileChooserImageCapture(FileChooserImageCaptureEvent event) {
            this.statsRoot.getTrackingManager().increment(31);
        }
        /**
         * Builds one page-load timing record and appends it to page-load list 3; negative start or
         * end times mean unknown and leave fields 7 and 8 unset.
         */
        @Override
        @Subscribe
        public void onPageLoadTimeReport(PageLoadTimeTracker.ReportEvent event) {
            ErrorCodeMap timetype = (ErrorCodeMap) ErrorCodeMap.TYPE.getChannel();
            int id = timetype.getTimingBucket(event.getUrl());
            StyleState statsBuilder = statsFactory.createPageLoadTime();
            if (id != -1) {
                statsBuilder.setLong(0, 1, id);
            }

            PageLoadTimeTracker.LoadType loadType = event.getLoadType();
            statsBuilder.setField(1, loadType == null ? 0 : 1, loadType);
            statsBuilder.setLong(2, 1, event.getDuration());
            if (event.getStartTime() >= 0) {
                statsBuilder.setLong(7, 1, event.getStartTime());
            }
            if (event.getEndTime() >= 0) {
                statsBuilder.setLong(8, 1, event.getEndTime());
            }
            statsBuilder.setField(5, 1, event.isStopped());
            statsBuilder.setField(6, 1, event.isDirty());
            statsBuilder.setStringField(3, event.getReferrer());

            // The tab id is recorded only for DEFAULT and DEFAULT_PAGE load types.
            if (event.getLoadType() == PageLoadTimeTracker.LoadType.DEFAULT || event.getLoadType() == PageLoadTimeTracker.LoadType.DEFAULT_PAGE) {
                statsBuilder.setLong(4, 1, event.tabId);
            }

            // Field 9 appears only for DEFAULT loads with a known success value. A null success
            // leaves it out.
            if (event.getLoadType() == PageLoadTimeTracker.LoadType.DEFAULT && event.getSuccess() != null) {
                ToggleValue status;
                if (event.getSuccess()) {
                    status = ToggleValue.ON;
                } else {
                    status = ToggleValue.OFF;
                }
                statsBuilder.setField(9, status == null ? 0 : 1, status);
            }

            // Start and end info become colour references only for DEFAULT loads, and each one
            // only when it is present.
            if (event.getLoadType() == PageLoadTimeTracker.LoadType.DEFAULT) {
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
                statsBuilder.setLong(10, 1, (long) eventLog.size());

                // We want to make sure event ids are sorted, so remove possible duplicates
                char[] log = new char[eventLog.size()];
                // Insertion sort with binary search: the log [c, a, c, b] becomes "abc", while
                // field 10 keeps the raw count 4.
                int len = 0;
                for (Character c : eventLog) {
                    char ch = c;
                    int index = Arrays.binarySearch(log, 0, len, ch);
                    if (index < 0) {
                        // -1 - index turns binarySearch's negative result into the insertion
                        // point; the tail shifts one slot right to make room.
                        index = -1 - index;
                        System.arraycopy(log, index, log, index + 1, len - index);
                        log[index] = ch;
                        ++len;
                    }
                }
                statsBuilder.setStringField(11, new String(log, 0, len));
            } else {
                // Without a log, count 0 and an empty string are stored.
                statsBuilder.setLong(10, 1, 0L);
                statsBuilder.setStringField(11, "");
            }


            // enabled is cleared before the checks, so only the first report can be NEW_INSTALL or
            // UPGRADE and every later one is REGULAR.
            SettingsState settingsState = SettingsState.REGULAR;
            if (BinaryOSPTracking.this.enabled) {
                BinaryOSPTracking.this.enabled = false;
                SettingsManager manager = LeanplumManager.getSettingsManager();
                if (manager.isFirstRun()) {
                    settingsState = SettingsState.NEW_INSTALL;
                } else if (manager.previousVersionCode < manager.getVersionCode()) {
                    settingsState = SettingsState.UPGRADE;
                }
            }
            statsBuilder.setField(15, settingsState != null ? 1 : 0, settingsState);

            TaggedMessage pageLoads = statsRoot.pageLoadStats();
            List list = (List) pageLoads.getField(3);
            List segmentBuilder;
            if (list != null && !list.isEmpty()) {
                segmentBuilder = pageLoads.new TrackedList<>(3, list);
            } else {
                ArrayList created = new ArrayList<>();
                pageLoads.setField(3, 1, created);
                segmentBuilder = pageLoads.new TrackedList<>(3, created);
            }
            segmentBuilder.add(statsBuilder);
        }
        /**
         * Fields 2 and 3 keep the peak total and private tab counts.
         */
        @Override
        @Subscribe
        public void onTabCountChanged(TabCountChangedEvent event) {
            TabCountStats statsBuilder = statsRoot.getPackageInfo();
            statsBuilder.setLong(2, 1, Math.max(statsBuilder.getLong(2, 0L), event.count));
            statsBuilder.setLong(3, 1, Math.max(statsBuilder.getLong(3, 0L), event.privateCount));
        }
        /**
         * Play state 0 files the duration by browser ordinal into media fields 6 (ordinal 0) or 5
         * (ordinal 1); states 2 and 3 use 9 or 8. State 1, other states, a null browser and other
         * browser ordinals record nothing.
         */
        @Override
        @Subscribe
        public void onTabMediaPlayDuration(TabMediaPlayDurationEvent event) {
            ExtendedRecord statsBuilder;
            List list;
            List segmentBuilder;
            switch (event.playState.ordinal()) {
                case 0:
                    if (event.browser == null) {
                        break;
                    }
                    switch (event.browser.ordinal()) {
                        case 0:
                            statsBuilder = statsRoot.mediaStats();
                            list = (List) statsBuilder.getField(6);
                            if (list != null && !list.isEmpty()) {
                                segmentBuilder = statsBuilder.new TrackedList<>(6, list);
                            } else {
                                ArrayList created = BuilderUtil.newList(statsBuilder, 6, 1);
                                segmentBuilder = statsBuilder.new TrackedList<>(6, created);
                            }
                            segmentBuilder.add(Long.valueOf(event.durationMs));
                            break;
                        case 1:
                            statsBuilder = statsRoot.mediaStats();
                            list = (List) statsBuilder.getField(5);
                            if (list != null && !list.isEmpty()) {
                                segmentBuilder = statsBuilder.new TrackedList<>(5, list);
                            } else {
                                ArrayList created = BuilderUtil.newList(statsBuilder, 5, 1);
                                segmentBuilder = statsBuilder.new TrackedList<>(5, created);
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
                    switch (event.browser.ordinal()) {
                        case 0:
                            statsBuilder = statsRoot.mediaStats();
                            list = (List) statsBuilder.getField(9);
                            if (list != null && !list.isEmpty()) {
                                segmentBuilder = statsBuilder.new TrackedList<>(9, list);
                            } else {
                                ArrayList created = BuilderUtil.newList(statsBuilder, 9, 1);
                                segmentBuilder = statsBuilder.new TrackedList<>(9, created);
                            }
                            segmentBuilder.add(Long.valueOf(event.durationMs));
                            break;
                        case 1:
                            statsBuilder = statsRoot.mediaStats();
                            list = (List) statsBuilder.getField(8);
                            if (list != null && !list.isEmpty()) {
                                segmentBuilder = statsBuilder.new TrackedList<>(8, list);
                            } else {
                                ArrayList created = BuilderUtil.newList(statsBuilder, 8, 1);
                                segmentBuilder = statsBuilder.new TrackedList<>(8, created);
                            }
                            segmentBuilder.add(Long.valueOf(event.durationMs));
                            break;
                    }
            }
        }
        /**
         * Stores the scheme and only the URL's host, not the full URL; a null URL stores null.
         */
        @Override
        @Timed
        public void onUnknownProtocol(UnknownProtocolEvent event) {
            StringPairNode node = BinaryOSPTracking.this.statsFactory.newUnknownProtocolStats();
            node.setStringField(0, event.scheme);
            String url = event.url;
            node.setStringField(1, url != null ? UrlUtils.getHost(url) : null);
            EventStatsRecord record = statsRoot.getEventStats();
            List<StringPairNode> list = (List) record.getField(23);
            (list == null || list.isEmpty() ? record.new TrackedList<>(23, BuilderUtil.newList(record, 23, 1)) : record.new TrackedList<>(23, list)).add(node);
        }
        /**
         * The counter id comes from the result's code.
         */
        @Override
        @Timed
        public void onCookiesSyncAck(CookiesSyncAckEvent acknowledge) {
            statsRoot.getTrackingManager().increment(acknowledge.result.code);
        }
        /**
         * Counter 82 counts every dismissal; 83 and 81 split accepted from not accepted.
         */
        @Override
        @Timed
        public void onPasswordDialogDismissed(PasswordDialogDismissedEvent passwordDialogDismissed) {
            ClickStats counters = statsRoot.getTrackingManager();
            counters.increment(82);
            if (passwordDialogDismissed.accepted) {
                counters.increment(83);
            } else {
                counters.increment(81);
            }
        }
        /**
         * A cached load records HIGH without an elapsed time; a computed load records the elapsed
         * time and MEDIUM.
         */
        @Override
        @Timed
        public void onFontProgressDismiss(FontCalculationProgressDialog.DismissEvent dismissEvent) {
            FontStats fontStats = BinaryOSPTracking.this.statsFactory.newFontCalculationStats();
            String fontHash = Font.getFontHash();
            fontStats.setField(1, fontHash == null ? 0 : 1, fontHash);
            if (dismissEvent.fontCachedLoad) {
                fontStats.set(2, Priority.HIGH);
            } else {
                fontStats.setLong(0, 1, dismissEvent.elapsedMillis);
                fontStats.set(2, Priority.MEDIUM);
            }
            statsRoot.getEventStats().getFontStats().add(fontStats);
        }
        /**
         * A show event records LOW, so show and dismiss entries can be told apart in the same
         * list.
         */
        @Override
        @Timed
        public void onFontProgressShow(FontCalculationProgressDialog.ShowEvent showEvent) {
            FontStats fontStats = BinaryOSPTracking.this.statsFactory.newFontCalculationStats();
            String fontHash = Font.getFontHash();
            fontStats.setField(1, fontHash == null ? 0 : 1, fontHash);
            fontStats.set(2, Priority.LOW);
            statsRoot.getEventStats().getFontStats().add(fontStats);
        }
        /**
         * Adds to counter 16, the same counter recordUrl adds to.
         */
        @Override
        @Timed
        public void onObmlAdsBlocked(OBMLView.AdsBlockedEvent adsBlockedEvent) {
            ClickStats counters = statsRoot.getTrackingManager();
            counters.setField(16, 1, counters.getLong(16, 0L) + ((long) adsBlockedEvent.count));
        }
        /**
         * Stores the preload type ordinal that buildPayload reads for field 10, then flushes.
         */
        @Override
        @Timed
        public void onObmlPreloadFacebook(OBMLView.PreloadFacebookEvent preloadFacebookEvent) {
            DiskBackedStore store = BinaryOSPTracking.accessStore(BinaryOSPTracking.this);
            store.put("facebook_preload", preloadFacebookEvent.type.ordinal());
            store.flushPending();
        }
        /**
         * Adds 1 to counter 110.
         */
        @Override
        @Timed
        public void onObspConnectionFallback(Platform.ObspConnectionFallbackEvent obspConnectionFallback) {
            ClickStats counters = statsRoot.getTrackingManager();
            counters.setField(110, 1, counters.getLong(110, 0L) + 1);
        }
        /**
         * A positive code adds it to counter 111 and clears the remembered error; otherwise a
         * browsing-state record is written only when the error differs from the last one, so a run
         * of identical failures is recorded once.
         */
        @Override
        @Timed
        public void onPlatformServerConnection(Platform.ServerConnectionEvent serverConnection) {
            if (serverConnection.code > 0) {
                this.coreTrack = null;
                ClickStats counters = statsRoot.getTrackingManager();
                counters.setField(111, 1, counters.getLong(111, 0L) + serverConnection.code);
                return;
            }
            if (this.coreTrack != serverConnection.error) {
                this.coreTrack = serverConnection.error;
                recordBrowsingState(Presence.ZERO, serverConnection.error);
            }
        }
        /**
         * Same scheme for the turbo proxy: positive values go to counter 112, and a new error is
         * recorded with the SERVER presence.
         */
        @Override
        @Timed
        public void onTurboServerConnection(TurboProxy.ServerConnectionEvent event) {
            if (event.value > 0) {
                activeSpan = null;
                ClickStats stats = statsRoot.getTrackingManager();
                stats.setField(112, 1, stats.getLong(112, 0L) + event.value);
                return;
            }
            ExtendedErrorCode previous = activeSpan;
            ExtendedErrorCode error = event.error;
            if (previous == error) {
                return;
            }
            activeSpan = error;
            recordBrowsingState(Presence.SERVER, error);
        }
        @Override
        @Timed
        public void onTurboAdsBlocked(TurboProxy.AdsBlockedEvent event) {
            recordUrl(this.cache, event.count);
        }
        /**
         * Only opens from the overview source count.
         */
        @Override
        @Timed
        public void onDataSavingsOpen(DataSavingsOpenEvent event) {
            if (event.source == DataSavingsOpenEvent.Source.Overview) {
                statsRoot.getTrackingManager().increment(1);
            }
        }
        @Override
        @Timed
        public void onCompressionModeChanged(DataSavingsOverview.CompressionModeChangedEvent compressionModeChanged) {
            statsRoot.getTrackingManager().increment(30);
        }
        /**
         * Appends result and request to event list 9.
         */
        @Override
        @Timed
        public void onDeeplinkResolution(DeeplinkResolutionEvent deeplinkResolutionEvent) {
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newDeeplinkStats();
            LoadMode outcome = deeplinkResolutionEvent.result;
            message.setField(0, outcome == null ? 0 : 1, outcome);
            DeepLinkTarget origin = deeplinkResolutionEvent.request;
            message.setField(1, origin != null ? 1 : 0, origin);
            EventStatsRecord record = this.statsRoot.getEventStats();
            List<TaggedMessage> list = (List) record.getField(9);
            (list == null || list.isEmpty() ? record.new TrackedList<>(9, BuilderUtil.newList(record, 9, 1)) : record.new TrackedList<>(9, list)).add(message);
        }
        /**
         * Dialog ordinals 0 to 2 map to STARTUP, PROMPT and MENU; responses 0 and 1 map to
         * SYSTEM_DIALOG and 2 to APP_SETTINGS. Any other dialog or response returns without
         * recording. The default-set flag wins over noDefault, and OTHER is used when neither is
         * set.
         */
        @Override
        @Timed
        public void onStatistics(StatisticsEvent statisticsEvent) {
            DefaultBrowserActivator defaultBrowserActivator;
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newDefaultBrowserStats();
            int ordinal = statisticsEvent.interactionEvent.dialogType.ordinal();
            if (ordinal == 0) {
                defaultBrowserActivator = DefaultBrowserActivator.STARTUP;
            } else if (ordinal == 1) {
                defaultBrowserActivator = DefaultBrowserActivator.PROMPT;
            } else if (ordinal == 2) {
                defaultBrowserActivator = DefaultBrowserActivator.MENU;
            } else {
                return;
            }
            DefaultBrowserStats defaultBrowserStats = statisticsEvent.defaultSetToOpera ? DefaultBrowserStats.OPERA : statisticsEvent.noDefault ? DefaultBrowserStats.NONE : DefaultBrowserStats.OTHER;
            int responseOrdinal = statisticsEvent.interactionEvent.response.ordinal();
            PickerOption pickerOption = (responseOrdinal == 0 || responseOrdinal == 1) ? PickerOption.SYSTEM_DIALOG : responseOrdinal != 2 ? null : PickerOption.APP_SETTINGS;
            if (pickerOption == null) {
                return;
            }
            BrowserPickerEvent browserPickerEvent = statisticsEvent.fromSettings ? BrowserPickerEvent.SETTINGS : BrowserPickerEvent.PROMPT;
            message.setField(0, defaultBrowserActivator == null ? 0 : 1, defaultBrowserActivator);
            message.setField(1, defaultBrowserStats == null ? 0 : 1, defaultBrowserStats);
            message.setField(3, pickerOption == null ? 0 : 1, pickerOption);
            message.setField(2, browserPickerEvent == null ? 0 : 1, browserPickerEvent);
            UiStatsRecord record = this.statsRoot.getUiStats();
            List<TaggedMessage> list = (List) record.getField(2);
            (list == null || list.isEmpty() ? record.new TrackedList<>(2, BuilderUtil.newList(record, 2, 1)) : record.new TrackedList<>(2, list)).add(message);
        }
        @Override
        @Timed
        public void onDownloadConfirmed(DownloadConfirmedEvent downloadConfirmedEvent) {
            this.statsRoot.getTrackingManager().increment(45);
        }
        /**
         * Action ordinals map as 0 DOWNLOAD, 2 and 3 CANCEL, 4 OPEN, 5 REPLACE, 6 RENAME, 7
         * CHANGE_LOCATION, 8 DISMISS, and anything else, 1 included, OTHER. Optional Boolean
         * fields are written only when known.
         */
        @Override
        @Timed
        public void onDownloadDialogStats(DownloadDialogStatsEvent downloadDialogStatsEvent) {
            DownloadDialogAction action;
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newDownloadDialogStats();
            MediaTypeMap.MediaType dialogType = downloadDialogStatsEvent.dialogType;
            message.setField(0, dialogType == null ? 0 : 1, dialogType);
            int ordinal = downloadDialogStatsEvent.action.ordinal();
            if (ordinal == 0) {
                action = DownloadDialogAction.DOWNLOAD;
            } else if (ordinal == 4) {
                action = DownloadDialogAction.OPEN;
            } else if (ordinal == 7) {
                action = DownloadDialogAction.CHANGE_LOCATION;
            } else if (ordinal != 8) {
                switch (ordinal) {
                    case 5:
                        action = DownloadDialogAction.REPLACE;
                        break;
                    case 6:
                        action = DownloadDialogAction.RENAME;
                        break;
                    default:
                        switch (ordinal) {
                            case 2:
                            case 3:
                                action = DownloadDialogAction.CANCEL;
                                break;
                            default:
                                action = DownloadDialogAction.OTHER;
                                break;
                        }
                }
            } else {
                action = DownloadDialogAction.DISMISS;
            }
            message.setField(7, action == null ? 0 : 1, action);
            Boolean changeLocationClicked = downloadDialogStatsEvent.changeLocationClicked;
            if (changeLocationClicked != null) {
                message.setField(4, 1, changeLocationClicked.booleanValue());
            }
            Boolean renameClicked = downloadDialogStatsEvent.renameClicked;
            if (renameClicked != null) {
                message.setField(3, 1, renameClicked.booleanValue());
            }
            Boolean lastResult = downloadDialogStatsEvent.lastResult;
            if (lastResult != null) {
                message.setField(5, 1, lastResult.booleanValue());
            }
            Boolean lastRecorded = downloadDialogStatsEvent.lastRecorded;
            if (lastRecorded != null) {
                message.setField(6, 1, lastRecorded.booleanValue());
            }
            SslInfo category = downloadDialogStatsEvent.ssl;
            if (category != null) {
                message.setField(1, 1, category);
            }
            // Whether the dialog was shown after a pending download is always written.
            message.setField(2, 1, downloadDialogStatsEvent.shownAfterPending);
            UiStatsRecord record = this.statsRoot.getUiStats();
            List<TaggedMessage> list = (List) record.getField(8);
            (list == null || list.isEmpty() ? record.new TrackedList<>(8, BuilderUtil.newList(record, 8, 1)) : record.new TrackedList<>(8, list)).add(message);
        }
        @Override
        @Timed
        public void onDownloadExpiredLinkDialog(DownloadExpiredLinkDialogEvent downloadExpiredLinkDialogEvent) {
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newExpiredLinkDialogStats();
            ValueEnum valueEnum = downloadExpiredLinkDialogEvent.expiredLink;
            message.setField(0, valueEnum == null ? 0 : 1, valueEnum);
            UiStatsRecord record = this.statsRoot.getUiStats();
            List<TaggedMessage> list = (List) record.getField(9);
            (list == null || list.isEmpty() ? record.new TrackedList<>(9, BuilderUtil.newList(record, 9, 1)) : record.new TrackedList<>(9, list)).add(message);
        }
        @Override
        @Timed
        public void onDownloadIconClick(DownloadIconClickEvent downloadIconClickEvent) {
            this.statsRoot.getTrackingManager().increment(42);
        }
        @Override
        @Timed
        public void onDownloadIconShow(DownloadIconShowEvent downloadIconShowEvent) {
            this.statsRoot.getTrackingManager().increment(41);
        }
        /**
         * Records only downloads whose own status is COMPLETED or FAILED; field 24 uses the
         * event's status instead.
         */
        @Override
        @Timed
        public void onDownloadStatus(DownloadStatusEvent downloadStatusEvent) {
            Download current = downloadStatusEvent.download;
            if (current.status == Download.Status.COMPLETED || current.status == Download.Status.FAILED) {
                Download download = downloadStatusEvent.download;
                MessageRecord downloadStats = BinaryOSPTracking.this.statsFactory.newDownloadStats();
                boolean completed = downloadStatusEvent.status == Download.Status.COMPLETED;
                downloadStats.setField(24, 1, completed);
                downloadStats.setField(2, 1, UrlUtils.getSchemeAndHost(download.url));
                if (download instanceof ObmlDownload) {
                    downloadStats.setField(3, 1, UrlUtils.getSchemeAndHost(((ObmlDownload) download).originalUrl));
                }
                downloadStats.setLong(23, 1, download.totalBytes);
                downloadStats.setLong(7, 1, download.creationTime);
                downloadStats.setLong(17, 1, download.receivedBytes);
                downloadStats.setLong(1, 1, download.elapsedTime);
                downloadStats.setStringField(4, download.request.getExtension());
                downloadStats.setLong(15, 1, (long) download.resumedByUserCounter);
                downloadStats.setLong(16, 1, (long) download.pausedByUserCounter);
                downloadStats.setLong(18, 1, (long) download.resumedBySystemCounter);
                downloadStats.setLong(19, 1, (long) download.pausedBySystemCounter);
                int redownloadCount = download.redownloadCounter;
                // Speed goes into field 6, multiplied by 1000, only for downloads never
                // re-downloaded.
                if (redownloadCount == 0) {
                    downloadStats.setLong(6, 1, download.getSpeed() * 1000L);
                }
                downloadStats.setLong(21, 1, (long) redownloadCount);
                downloadStats.setField(0, 1, downloadStatusEvent.isPaused);
                long timestamp = downloadStatusEvent.timestamp;
                if (timestamp >= 0) {
                    downloadStats.setLong(25, 1, timestamp);
                }
                // The server name is the default. A non-empty display name replaces it
                // (SUGGESTED), an empty display name keeps it (SUGGESTED_EMPTY), and an empty
                // result falls back to a fixed string.
                String fileName = download.serverFileName;
                FileNameSource nameSource = FileNameSource.ORIGINAL;
                if (download.displayName != null) {
                    String displayName = download.displayName;
                    if (!TextUtils.isEmpty(displayName)) {
                        nameSource = FileNameSource.SUGGESTED;
                        fileName = displayName;
                    } else {
                        nameSource = FileNameSource.SUGGESTED_EMPTY;
                    }
                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "pinkypieunknownpinkypie";
                }
                downloadStats.setField(13, 1, fileName);
                downloadStats.setField(14, nameSource == null ? 0 : 1, nameSource);
                String method = download.getMethod();
                if ("GET".equals(method)) {
                    Download.HttpMethod get = Download.HttpMethod.GET;
                    downloadStats.setField(20, get == null ? 0 : 1, get);
                } else if ("POST".equals(method)) {
                    Download.HttpMethod post = Download.HttpMethod.POST;
                    downloadStats.setField(20, post == null ? 0 : 1, post);
                }
                // The channel string is matched by hash code and then confirmed with equals:
                // "OBSP" gives 0, "direct (with headers)" gives 1 and adds header names, "Webview"
                // gives 2; anything else leaves channel at 65535 and no channel is set.
                String channelName = download.getMimeType();
                char channel = 65535;
                int hashCode = channelName.hashCode();
                if (hashCode != -1405889575) {
                    if (hashCode != 2419568) {
                        if (hashCode == 12381548) {
                            if (channelName.equals("direct (with headers)")) {
                                channel = 1;
                            }
                        }
                    } else if (channelName.equals("OBSP")) {
                        channel = 0;
                    }
                } else if (channelName.equals("Webview")) {
                    channel = 2;
                }
                if (channel == 0) {
                    downloadStats.setStructField(DownloadChannel.OBSP);
                } else if (channel == 1) {
                    downloadStats.setStructField(DownloadChannel.DIRECT);
                    List<String> headerNames = download.getHeaderNames();
                    downloadStats.setField(10, headerNames == null ? 0 : 1, headerNames);
                } else if (channel == 2) {
                    downloadStats.setStructField(DownloadChannel.WEBVIEW);
                }
                // Field 9 is written only for resumable downloads, true when the channel string is
                // "OBSP".
                if (download.supportsResume()) {
                    downloadStats.setField(9, 1, "OBSP".equals(download.getMimeType()));
                }
                if (download.isPaused()) {
                    downloadStats.setField(11, 1, download.pausedByUser);
                }
                // Failure details are attached only to failed downloads; free-space values of -1
                // mean unknown and are skipped.
                if (!completed) {
                    DownloadFailureStats failureStats = BinaryOSPTracking.this.statsFactory.newDownloadFailureStats();
                    DownloadRequest request = download.getRequest();
                    if (request != null) {
                        failureStats.set(0, request.getPath(AppServices.appContext));
                    }
                    long freeSpaceAtStart = download.freeSpaceAtStart;
                    if (freeSpaceAtStart > -1) {
                        failureStats.setLong(4, 1, freeSpaceAtStart);
                    }
                    long freeSpaceAtEnd = download.freeSpaceAtEnd;
                    if (freeSpaceAtEnd > -1) {
                        failureStats.setLong(3, 1, freeSpaceAtEnd);
                    }
                    failureStats.set(1, download.getFailureMessage());
                    DownloadException.ErrorType errorType = download.getFailureCause();
                    if (errorType != null) {
                        DownloadErrorKind category = errorType.messageRes;
                        failureStats.setField(2, category == null ? 0 : 1, category);
                    }
                    downloadStats.setField(8, 1, failureStats);
                }
                Download.Failure failure = download.failure;
                if (failure != null && ((DownloadException.ErrorType) null).isSslError(failure.cause)) {
                    DownloadErrorKind errorKind = failure.cause.messageRes;
                    downloadStats.setField(12, errorKind != null ? 1 : 0, errorKind);
                }
                EventStatsRecord record = this.statsRoot.getEventStats();
                List<MessageRecord> list = (List) record.getField(11);
                (list == null || list.isEmpty() ? record.new TrackedList<>(11, BuilderUtil.newList(record, 11, 1)) : record.new TrackedList<>(11, list)).add(downloadStats);
            }
        }
        @Override
        @Timed
        public void onDownloadsFragmentOpen(DownloadsFragmentOpenEvent downloadsFragmentOpenEvent) {
            this.statsRoot.getTrackingManager().increment(2);
        }
        /**
         * UNSAFE targets go to event list 16 and return; every other target goes to list 12.
         */
        @Override
        @Timed
        public void onDownloadsPausedNotificationStats(DownloadsPausedNotificationStatsEvent event) {
            if (event.target == DownloadNotifierReceiver.NotifierTarget.UNSAFE) {
                TaggedMessage message = BinaryOSPTracking.this.statsFactory.newUnsafeDownloadsPausedStats();
                TriStateFlag reason = event.reason;
                message.setField(0, reason == null ? 0 : 1, reason);
                EventStatsRecord record = this.statsRoot.getEventStats();
                List<TaggedMessage> list = (List) record.getField(16);
                (list == null || list.isEmpty() ? record.new TrackedList<>(16, BuilderUtil.newList(record, 16, 1)) : record.new TrackedList<>(16, list)).add(message);
                return;
            }
            TaggedMessage message = BinaryOSPTracking.this.statsFactory.newDownloadsPausedStats();
            TriStateFlag reason = event.reason;
            message.setField(0, reason == null ? 0 : 1, reason);
            EventStatsRecord record = this.statsRoot.getEventStats();
            List<TaggedMessage> list = (List) record.getField(12);
            (list == null || list.isEmpty() ? record.new TrackedList<>(12, BuilderUtil.newList(record, 12, 1)) : record.new TrackedList<>(12, list)).add(message);
        }
        public ProviderCache session;
        public FavoritesListener favoritesListener;
        /**
         * Impressions pass counter 100 and URL field 0 to recordFeatureStat.
         */
        @Override
        @Subscribe
        public void onNewsFeedArticleImpression(NewsFeedArticleImpressionEvent event) {
            recordFeatureStat(100, 0, event);
        }
        /**
         * Appends the duration to news list 3, created with flag -1 when missing.
         */
        @Override
        @Subscribe
        public void onNewsFeedArticleDuration(NewsFeedArticleDurationEvent event) {
            NewsStats newsStats = statsRoot.newsStats();
            List existing = (List) newsStats.getField(3);
            List durations;
            if (existing != null && !existing.isEmpty()) {
                durations = newsStats.new TrackedList<>(3, existing);
            } else {
                ArrayList created = BuilderUtil.newList(newsStats, 3, -1);
                durations = newsStats.new TrackedList<>(3, created);
            }
            durations.add(Long.valueOf(event.duration));
        }
        /**
         * Clicks pass counter 99 and URL field 1 to recordFeatureStat.
         */
        @Override
        @Subscribe
        public void onNewsFeedArticleClick(NewsFeedArticleClickEvent event) {
            recordFeatureStat(99, 1, event);
        }
        /**
         * Clears click-stats field 124 on every city change.
         */
        @Override
        @Subscribe
        public void onLocalCityChanged(LocalNewsSubscriptionFragment.LocalCityChangedEvent event) {
            statsRoot.getTrackingManager().clearField(124);
        }
        /**
         * Works only while a startup record is pending. A not-ready report stores news time in
         * field 2 and remembers the uptime; a later ready report stores the wait since then in
         * field 3, e.g. not ready at 10000 and ready at 12500 gives 2500. A ready report without
         * an earlier wait stores news time in field 2. Both ready paths store the record and clear
         * it.
         */
        @Override
        @Subscribe
        public void onNewsInitialized(NewsInitializedEvent event) {
            AggroStartupDuration duration = this.startupDuration;
            if (duration == null) {
                return;
            }
            if (event.initialized) {
                if (lastUpdateTime > 0L) {
                    duration.setLong(3, 1, SystemClock.uptimeMillis() - lastUpdateTime);
                    lastUpdateTime = 0L;
                } else {
                    duration.setLong(2, 1, timer.elapsed("startup#news"));
                }
                statsRoot.newsStats().getStartupDurations().add(this.startupDuration);
                this.startupDuration = null;
            } else {
                duration.setLong(2, 1, timer.elapsed("startup#news"));
                lastUpdateTime = SystemClock.uptimeMillis();
            }
        }
        /**
         * A captive portal writes field 7, otherwise field 8.
         */
        @Override
        @Subscribe
        public void onCaptivePortalProbe(CaptivePortalProbeEvent event) {
            statsRoot.featureStats().networkStats(BinaryOSPTracking.this.statsFactory).setField(event.captivePortal ? 7 : 8, 1, 0L);
        }
        /**
         * Stat ordinals 0 to 8 bump the same index in media-player record 55, created on first
         * use; other ordinals do nothing.
         */
        @Override
        @Subscribe
        public void onIncrementStat(IncrementStatEvent event) {
            ProviderCache stats = this.statsRoot;
            TaggedMessage counterStats = stats.getTrackingManager();
            AnalyticsComponentFactory factory = stats.factory;
            MediaPlayerCounters counters = (MediaPlayerCounters) counterStats.getField(55);
            if (counters == null) {
                counterStats.setField(55, 1, factory.newMediaPlayerCounters());
                counters = (MediaPlayerCounters) counterStats.getField(55);
            }
            switch (event.stat.ordinal()) {
                case 0:
                    counters.increment(0);
                    break;
                case 1:
                    counters.increment(1);
                    break;
                case 2:
                    counters.increment(2);
                    break;
                case 3:
                    counters.increment(3);
                    break;
                case 4:
                    counters.increment(4);
                    break;
                case 5:
                    counters.increment(5);
                    break;
                case 6:
                    counters.increment(6);
                    break;
                case 7:
                    counters.increment(7);
                    break;
                case 8:
                    counters.increment(8);
                    break;
                default:
                    break;
            }
        }
        /**
         * Appends the player state to player list 3.
         */
        @Override
        @Subscribe
        public void onAudioMediaPlayer(AudioMediaPlayerEvent event) {
            TaggedMessage playerStats = BinaryOSPTracking.this.statsFactory.createAudioPlayerMessage();
            AudioPlayerState state = event.playerState;
            playerStats.setField(0, state == null ? 0 : 1, state);
            PlayerStats mediaCollector = statsRoot.playerStats();
            List existing = (List) mediaCollector.getField(3);
            List playerEvents;
            if (existing != null && !existing.isEmpty()) {
                playerEvents = mediaCollector.new TrackedList<>(3, existing);
            } else {
                ArrayList created = BuilderUtil.newList(mediaCollector, 3, 1);
                playerEvents = mediaCollector.new TrackedList<>(3, created);
            }
            playerEvents.add(playerStats);
        }
        /**
         * Stores the sharing-state ordinal that buildPayload reads for field 53, then flushes.
         */
        @Override
        @Subscribe
        public void onLocationSharing(LocationMetricsReporter.LocationSharingEvent event) {
            DiskBackedStore storage = BinaryOSPTracking.accessStore(BinaryOSPTracking.this);
            storage.putInt("location_sharing_status", event.sharingState.ordinal());
            storage.flush();
        }
        /**
         * Periods map to fields: day 5, three days 4, week 3, month 2; the totals go to fields 0
         * and 1.
         */
        @Override
        @Subscribe
        public void onExtendedHistoryStats(ExtendedHistoryStatsEvent event) {
            TaggedMessage featureStats = statsRoot.featureStats();
            AnalyticsComponentFactory factory = BinaryOSPTracking.this.statsFactory;
            TaggedMessage historyStats = (ExtendedHistoryStats) featureStats.getField(53);
            if (historyStats == null) {
                featureStats.setField(53, 1, factory.createMethodDef());
                historyStats = (ExtendedHistoryStats) featureStats.getField(53);
            }
            historyStats.setLong(0, -1, event.allEntries);
            historyStats.setLong(1, -1, event.entriesWithoutDomain);
            HistoryStats firstStats = buildHistoryStats(event.day);
            HistoryStats secondStats = buildHistoryStats(event.threeDays);
            HistoryStats thirdStats = buildHistoryStats(event.week);
            HistoryStats fourthStats = buildHistoryStats(event.month);
            historyStats.setField(5, firstStats == null ? 0 : 1, firstStats);
            historyStats.setField(4, secondStats == null ? 0 : 1, secondStats);
            historyStats.setField(3, thirdStats == null ? 0 : 1, thirdStats);
            historyStats.setField(2, fourthStats != null ? 1 : 0, fourthStats);
        }
        /**
         * Size info exists only when both free and total bytes are non-negative. With an action, a
         * notice record goes to storage list 16; without one but with a source, a source record
         * goes to player list 26; with neither nothing is stored.
         */
        @Override
        @Subscribe
        public void onStorageWarning(StorageWarningEvent event) {
            long totalBytes = event.totalBytes;
            TaggedMessage sizeInfo;
            if (totalBytes >= 0L && event.freeBytes >= 0L) {
                sizeInfo = BinaryOSPTracking.this.statsFactory.newStorageSizeMessage();
                sizeInfo.setLong(0, 1, event.freeBytes);
                sizeInfo.setLong(1, 1, event.totalBytes);
            } else {
                sizeInfo = null;
            }
            StorageWarningAction noticeType = event.action;
            if (noticeType != null) {
                TaggedMessage warning = BinaryOSPTracking.this.statsFactory.newStorageNoticeMessage();
                warning.setField(0, 1, noticeType);
                // The storage notice is attached for MANAGE_STORAGE and DELETE_MODE, while the size
                // info is attached only for DELETE_MODE. Other actions record the action alone.
                if (noticeType == StorageWarningAction.MANAGE_STORAGE || noticeType == StorageWarningAction.DELETE_MODE) {
                    StorageNotice kind = event.notice;
                    warning.setField(2, kind == null ? 0 : 1, kind);
                }
                if (noticeType == StorageWarningAction.DELETE_MODE) {
                    warning.setField(1, sizeInfo != null ? 1 : 0, sizeInfo);
                }
                StorageStats storageCollector = statsRoot.storageStats();
                List existing = (List) storageCollector.getField(16);
                List warnings;
                if (existing != null && !existing.isEmpty()) {
                    warnings = storageCollector.new TrackedList<>(16, existing);
                } else {
                    ArrayList created = BuilderUtil.newList(storageCollector, 16, 1);
                    warnings = storageCollector.new TrackedList<>(16, created);
                }
                warnings.add(warning);
            } else {
                StorageWarningSource noticeSource = event.source;
                if (noticeSource != null) {
                    TaggedMessage warning = BinaryOSPTracking.this.statsFactory.newStorageSourceMessage();
                    warning.setField(0, 1, noticeSource);
                    // Source FOUR is the only source that carries the notice kind and size info.
                    if (noticeSource == StorageWarningSource.FOUR) {
                        StorageNotice kind = event.notice;
                        warning.setField(2, kind == null ? 0 : 1, kind);
                        warning.setField(1, sizeInfo != null ? 1 : 0, sizeInfo);
                    }
                    PlayerStats mediaCollector = statsRoot.playerStats();
                    List existing = (List) mediaCollector.getField(26);
                    List warnings;
                    if (existing != null && !existing.isEmpty()) {
                        warnings = mediaCollector.new TrackedList<>(26, existing);
                    } else {
                        ArrayList created = BuilderUtil.newList(mediaCollector, 26, 1);
                        warnings = mediaCollector.new TrackedList<>(26, created);
                    }
                    warnings.add(warning);
                }
            }
        }
        /**
         * Media-download records use one list per event kind: play started 0, play duration 1,
         * download started 2, download failed 3, quality toggle 4, Wi-Fi scheduling 5.
         */
        @Override
        @Subscribe
        public void onMediaHighQualityToggled(HighQualityToggledEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newHighQualityMessage();
            SlotValue type = event.tab;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            mediaStats.setField(1, 1, event.enabled);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(4);
            List qualityList;
            if (existing != null && !existing.isEmpty()) {
                qualityList = fileRoot.new TrackedList<>(4, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(4, 1, created);
                qualityList = fileRoot.new TrackedList<>(4, created);
            }
            qualityList.add(mediaStats);
        }
        @Override
        @Subscribe
        public void onMediaScheduleForWifiDialog(ScheduleForWifiDialogEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newScheduleWifiMessage();
            SlotValue type = event.tab;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            FieldDiff choice = event.reason;
            mediaStats.setField(1, choice != null ? 1 : 0, choice);
            mediaStats.setLong(2, 1, event.delayMs);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(5);
            List scheduleWifiList;
            if (existing != null && !existing.isEmpty()) {
                scheduleWifiList = fileRoot.new TrackedList<>(5, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(5, 1, created);
                scheduleWifiList = fileRoot.new TrackedList<>(5, created);
            }
            scheduleWifiList.add(mediaStats);
        }
        @Override
        @Subscribe
        public void onMediaDownloadFailed(DownloadFailedEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newDownloadFailedMessage();
            SlotValue type = event.tab;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(3);
            List downloadFailedList;
            if (existing != null && !existing.isEmpty()) {
                downloadFailedList = fileRoot.new TrackedList<>(3, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(3, 1, created);
                downloadFailedList = fileRoot.new TrackedList<>(3, created);
            }
            downloadFailedList.add(mediaStats);
        }
        @Override
        @Subscribe
        public void onMediaPlayDuration(PlayDurationEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newPlayDurationMessage();
            mediaStats.setLong(1, 1, event.durationMs);
            int ordinal = event.type.ordinal();
            PlaybackSource medType;
            // Type ordinals 0 and 1 are DOWNLOADED, 2 and 3 STREAMED, and any other UNKNOWN.
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal != 2 && ordinal != 3) {
                    medType = PlaybackSource.UNKNOWN;
                } else {
                    medType = PlaybackSource.STREAMED;
                }
            } else {
                medType = PlaybackSource.DOWNLOADED;
            }
            mediaStats.setField(2, medType == null ? 0 : 1, medType);
            SlotValue type = event.tab;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(1);
            List playDurationList;
            if (existing != null && !existing.isEmpty()) {
                playDurationList = fileRoot.new TrackedList<>(1, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(1, 1, created);
                playDurationList = fileRoot.new TrackedList<>(1, created);
            }
            playDurationList.add(mediaStats);
        }
        @Override
        @Subscribe
        public void onMediaDownloadStarted(DownloadStartedEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newDownloadStartedMessage();
            SlotValue type = event.tab;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(2);
            List downloadStartedList;
            if (existing != null && !existing.isEmpty()) {
                downloadStartedList = fileRoot.new TrackedList<>(2, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(2, 1, created);
                downloadStartedList = fileRoot.new TrackedList<>(2, created);
            }
            downloadStartedList.add(mediaStats);
        }
        @Override
        @Subscribe
        public void onMediaPlayStarted(PlayStartedEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newPlayStartedMessage();
            SlotValue type = event.tab;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            TaggedMessage fileRoot = statsRoot.mediaDownloadStats();
            List existing = (List) fileRoot.getField(0);
            List playStartedList;
            if (existing != null && !existing.isEmpty()) {
                playStartedList = fileRoot.new TrackedList<>(0, existing);
            } else {
                ArrayList created = new ArrayList<>();
                fileRoot.setField(0, 1, created);
                playStartedList = fileRoot.new TrackedList<>(0, created);
            }
            playStartedList.add(mediaStats);
        }
        /**
         * Simple interactions go through getSimpleMediaInteractionList instead of the manual list
         * pattern.
         */
        @Override
        @Subscribe
        public void onMediaSimpleInteraction(SimpleInteractionEvent event) {
            TaggedMessage mediaStats = BinaryOSPTracking.this.statsFactory.newSimpleInteractionMessage();
            SlotValue type = event.tab;
            mediaStats.setField(0, type == null ? 0 : 1, type);
            BadgeEventType interaction = event.interaction;
            mediaStats.setField(1, interaction != null ? 1 : 0, interaction);
            ((List) statsRoot.mediaDownloadStats().getSimpleMediaInteractionList()).add((Object) mediaStats);
        }
        /**
         * Appends the event's entry to free-music list 3.
         */
        @Override
        @Subscribe
        public void onFreeMusicDownload(FreeMusicDownloadEvent event) {
            TaggedMessage downloadMsg = statsRoot.featureStats().freeMusicStats(BinaryOSPTracking.this.statsFactory);
            List existing = (List) downloadMsg.getField(3);
            List downloadList;
            if (existing != null && !existing.isEmpty()) {
                downloadList = downloadMsg.new TrackedList<>(3, existing);
            } else {
                ArrayList created = new ArrayList<>();
                downloadMsg.setField(3, 1, created);
                downloadList = downloadMsg.new TrackedList<>(3, created);
            }
            downloadList.add(event.entry);
        }
        /**
         * Counts exchanges per category in map 4 when sent and map 5 when received: the first
         * exchange stores 1 and each later one adds 1.
         */
        @Override
        @Subscribe
        public void onFreeMusicFileSharingExchanged(FreeMusicFileSharingExchangedEvent event) {
            TaggedMessage sharingMsg = statsRoot.featureStats().fileSharingStats(BinaryOSPTracking.this.statsFactory);
            Map statsMap;
            if (event.sent) {
                Map existing = (Map) sharingMsg.getField(4);
                if (existing != null && !existing.isEmpty()) {
                    statsMap = sharingMsg.new TrackedMap<>(4, existing);
                } else {
                    HashMap created = new HashMap<>();
                    sharingMsg.setField(4, 1, created);
                    statsMap = sharingMsg.new TrackedMap<>(4, created);
                }
            } else {
                Map existing = (Map) sharingMsg.getField(5);
                if (existing != null && !existing.isEmpty()) {
                    statsMap = sharingMsg.new TrackedMap<>(5, existing);
                } else {
                    HashMap created = new HashMap<>();
                    sharingMsg.setField(5, 1, created);
                    statsMap = sharingMsg.new TrackedMap<>(5, created);
                }
            }
            String category = event.category;
            Long count = (Long) statsMap.get(category);
            statsMap.put(category, count != null ? Long.valueOf(count.longValue() + 1L).longValue() : 1L);
        }
        @Override
        @Subscribe
        public void onFreeMusicPlayback(FreeMusicPlaybackEvent event) {
            TaggedMessage playbackMsg = statsRoot.featureStats().freeMusicStats(BinaryOSPTracking.this.statsFactory);
            TaggedMessage playbackStats = BinaryOSPTracking.this.statsFactory.newFreeMusicPlaybackMessage();
            String id = event.songId;
            playbackStats.setField(0, id == null ? 0 : 1, id);
            PlaybackState action = event.state;
            playbackStats.setField(1, action != null ? 1 : 0, action);
            List existing = (List) playbackMsg.getField(4);
            List playbackList;
            if (existing != null && !existing.isEmpty()) {
                playbackList = playbackMsg.new TrackedList<>(4, existing);
            } else {
                ArrayList created = new ArrayList<>();
                playbackMsg.setField(4, 1, created);
                playbackList = playbackMsg.new TrackedList<>(4, created);
            }
            playbackList.add(playbackStats);
        }
        @Override
        @Subscribe
        public void onFreeMusicOnboarding(FreeMusicOnboardingEvent event) {
            TaggedMessage onboardingMsg = statsRoot.featureStats().freeMusicStats(BinaryOSPTracking.this.statsFactory);
            TaggedMessage onboardingStats = BinaryOSPTracking.this.statsFactory.newFreeMusicOnboardingMessage();
            OnboardingStep step = event.event;
            onboardingStats.setField(0, step == null ? 0 : 1, step);
            List existing = (List) onboardingMsg.getField(6);
            List onboardingList;
            if (existing != null && !existing.isEmpty()) {
                onboardingList = onboardingMsg.new TrackedList<>(6, existing);
            } else {
                ArrayList created = new ArrayList<>();
                onboardingMsg.setField(6, 1, created);
                onboardingList = onboardingMsg.new TrackedList<>(6, created);
            }
            onboardingList.add(onboardingStats);
        }
        /**
         * Writes 0 into the field named by the event id; ids 0, 1, 2 and 5 use flag -1, all others
         * flag 1.
         */
        @Override
        @Subscribe
        public void onFreeMusicStats(FreeMusicStatsEvent event) {
            int eventId = event.getTypeValue();
            TaggedMessage stateStats = statsRoot.featureStats().freeMusicStats(BinaryOSPTracking.this.statsFactory);
            if (eventId != 0) {
                if (eventId != 1) {
                    if (eventId != 2) {
                        if (eventId != 5) {
                            stateStats.setField(eventId, 1, 0L);
                        } else {
                            stateStats.setField(eventId, -1, 0L);
                        }
                    } else {
                        stateStats.setField(eventId, -1, 0L);
                    }
                } else {
                    stateStats.setField(eventId, -1, 0L);
                }
            } else {
                stateStats.setField(eventId, -1, 0L);
            }
        }
        @Override
        @Subscribe
        public void onRemoveHistoryItem(HistoryUi.RemoveHistoryItemEvent event) {
            statsRoot.getTrackingManager().clearField(87);
        }
        /**
         * Stores availability as flag 12 of the feature record's boolean flags in field 34,
         * created on first use.
         */
        @Override
        @Subscribe
        public void onFirebaseAvailability(FirebaseManager.AvailabilityEvent event) {
            ProviderCache stats = this.statsRoot;
            TaggedMessage featureStats = stats.featureStats();
            AnalyticsComponentFactory factory = stats.factory;
            TaggedMessage flagsMsg = (BooleanFlags) featureStats.getField(34);
            if (flagsMsg == null) {
                featureStats.setField(34, 1, factory.createBooleanFlags());
                flagsMsg = (BooleanFlags) featureStats.getField(34);
            }
            flagsMsg.setField(12, 1, event.available);
        }
        @Override
        @Subscribe
        public void onSavedPagesFragmentOpen(SavedPagesFragmentOpenEvent event) {
            statsRoot.getTrackingManager().clearField(9);
        }
        /**
         * Counts only favorites whose search text's registrable domain matches the one domain
         * checked here, writing 0 to field 0 of search record 0.
         */
        @Override
        @Subscribe
        public void onFavoriteActivate(FavoriteActivateOperation operation) {
            if ("google".equals(UrlUtils.getRegistrableDomain(operation.favorite.getSearchText()))) {
                ProviderCache stats = this.statsRoot;
                TaggedMessage searchStats = stats.getSearchStats();
                TaggedMessage msg = (ConfigRecord) searchStats.getField(0);
                if (msg == null) {
                    msg = stats.factory.createConfigRecord();
                    searchStats.setField(0, 1, msg);
                }
                msg.setField(0, 1, 0L);
            }
        }
        public TabState state;
        /**
         * Type ordinals 0 and 1 use per-category maps (LOAD_MORE in map 0, the other type in map
         * 1, a null category counted as "topnews"); ordinals 2 to 7 use the single accumulator in
         * the field of that number; others return. Status 0 sets counter 0 and appends the
         * duration to list 4; statuses 1 to 3 set counter 1, plus counter 2 or 3 for statuses 2
         * and 3, and append to the values list.
         */
        @Override
        @Timed
        public void onNewsFeedRequest(NewsFeedRequestEvent event) {
            ProviderCache root = this.statsRoot;
            TaggedMessage newsStats = root.newsStats();
            AnalyticsComponentFactory factory = root.factory;
            TaggedMessage kv = (MapRecord) newsStats.getField(42);
            if (kv == null) {
                newsStats.setField(42, 1, factory.createNewsFeedRecord());
                kv = (MapRecord) newsStats.getField(42);
            }
            ChangeRecordV753 accumulator;
            switch (event.type.ordinal()) {
                case 0:
                case 1: {
                    Map requests;
                    if (event.type == NewsFeedRequestEvent.Type.LOAD_MORE) {
                        Map existing = (Map) kv.getField(0);
                        if (existing != null && !existing.isEmpty()) {
                            requests = kv.new TrackedMap<>(0, existing);
                        } else {
                            HashMap fresh = new HashMap<>();
                            kv.setField(0, 1, fresh);
                            requests = kv.new TrackedMap<>(0, fresh);
                        }
                    } else {
                        Map existing = (Map) kv.getField(1);
                        if (existing != null && !existing.isEmpty()) {
                            requests = kv.new TrackedMap<>(1, existing);
                        } else {
                            HashMap fresh = new HashMap<>();
                            kv.setField(1, 1, fresh);
                            requests = kv.new TrackedMap<>(1, fresh);
                        }
                    }
                    String key = event.category;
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
                case 2:
                    accumulator = (ChangeRecordV753) kv.getField(2);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.setField(2, 1, accumulator);
                    }
                    break;
                case 3:
                    accumulator = (ChangeRecordV753) kv.getField(3);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.setField(3, 1, accumulator);
                    }
                    break;
                case 4:
                    accumulator = (ChangeRecordV753) kv.getField(4);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.setField(4, 1, accumulator);
                    }
                    break;
                case 5:
                    accumulator = (ChangeRecordV753) kv.getField(5);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.setField(5, 1, accumulator);
                    }
                    break;
                case 6:
                    accumulator = (ChangeRecordV753) kv.getField(6);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.setField(6, 1, accumulator);
                    }
                    break;
                case 7:
                    accumulator = (ChangeRecordV753) kv.getField(7);
                    if (accumulator == null) {
                        accumulator = BinaryOSPTracking.this.statsFactory.createNewsRequestRecord();
                        kv.setField(7, 1, accumulator);
                    }
                    break;
                default:
                    return;
            }
            int ordinal = event.status.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal == 3) {
                            accumulator.setCounter(1);
                            accumulator.setCounter(3);
                            accumulator.getValues().add(Long.valueOf(event.duration));
                        }
                    } else {
                        accumulator.setCounter(1);
                        accumulator.setCounter(2);
                        accumulator.getValues().add(Long.valueOf(event.duration));
                    }
                } else {
                    accumulator.setCounter(1);
                    accumulator.getValues().add(Long.valueOf(event.duration));
                }
            } else {
                accumulator.setCounter(0);
                List existing = (List) accumulator.getField(4);
                List topics;
                if (existing != null && !existing.isEmpty()) {
                    topics = accumulator.new TrackedList<>(4, existing);
                } else {
                    ArrayList fresh = new ArrayList<>();
                    accumulator.setField(4, 1, fresh);
                    topics = accumulator.new TrackedList<>(4, fresh);
                }
                topics.add(Long.valueOf(event.duration));
            }
        }
        /**
         * Appends durations to extended list 10, created with flag -1 when missing.
         */
        @Override
        @Timed
        public void onNewsFeedVideoPlaybackDuration(NewsFeedVideoPlaybackDurationEvent event) {
            ExtendedStats provider = statsRoot.getExtendedStats();
            List existing = (List) provider.getField(10);
            List entries;
            if (existing != null && !existing.isEmpty()) {
                entries = provider.new TrackedList<>(10, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(provider, 10, -1);
                entries = provider.new TrackedList<>(10, fresh);
            }
            entries.add(Long.valueOf(event.duration));
        }
        /**
         * Appends the poll result to notification list 20.
         */
        @Override
        @Timed
        public void onPollFinished(NotificationsRequestWorker.PollFinishedEvent event) {
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createPollRecord();
            PollResult result = event.result;
            payload.setField(0, result == null ? 0 : 1, result);
            NotificationCollector provider = statsRoot.getNotificationStats();
            List existing = (List) provider.getField(20);
            List entries;
            if (existing != null && !existing.isEmpty()) {
                entries = provider.new TrackedList<>(20, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(provider, 20, 1);
                entries = provider.new TrackedList<>(20, fresh);
            }
            entries.add(payload);
        }
        /**
         * Offline-news counters use ids 131 to 136, one per event type.
         */
        @Override
        @Timed
        public void onOfflineNewsArticleOpened(OfflineNewsArticleOpenedEvent event) {
            ClickStats container = statsRoot.getTrackingManager();
            container.increment(135);
        }
        @Override
        @Timed
        public void onOfflineNewsCleared(OfflineNewsClearedEvent event) {
            ClickStats container = statsRoot.getTrackingManager();
            container.increment(133);
        }
        @Override
        @Timed
        public void onOfflineNewsDownloadComplete(OfflineNewsDownloadCompleteEvent event) {
            ClickStats container = statsRoot.getTrackingManager();
            container.increment(132);
        }
        @Override
        @Timed
        public void onOfflineNewsDownloadStarted(OfflineNewsDownloadStartedEvent event) {
            ClickStats container = statsRoot.getTrackingManager();
            container.increment(136);
        }
        @Override
        @Timed
        public void onOfflineNewsOpen(OfflineNewsOpenEvent event) {
            ClickStats container = statsRoot.getTrackingManager();
            container.increment(131);
        }
        @Override
        @Timed
        public void onOfflineNewsSettingsOpened(OfflineNewsSettingsOpenedEvent event) {
            ClickStats container = statsRoot.getTrackingManager();
            container.increment(134);
        }
        /**
         * Both recsys handlers write 0: clicks to field 1, impressions to field 0.
         */
        @Override
        @Timed
        public void onRecsysArticleClick(RecsysArticleClickEvent event) {
            statsRoot.getRecsysStats().setField(1, 1, 0L);
        }
        @Override
        @Timed
        public void onRecsysArticleImpression(RecsysArticleImpressionEvent event) {
            statsRoot.getRecsysStats().setField(0, 1, 0L);
        }
        @Override
        @Timed
        public void onEmojiNotSupportedInNotification(EmojiNotSupportedInNotificationEvent event) {
            TaggedMessage provider = statsRoot.getTrackingManager();
            List existing = (List) provider.getField(109);
            List codes;
            if (existing != null && !existing.isEmpty()) {
                codes = provider.new TrackedList<>(109, existing);
            } else {
                ArrayList fresh = new ArrayList<>();
                provider.setField(109, 1, fresh);
                codes = provider.new TrackedList<>(109, fresh);
            }
            // Each key is added once per occurrence.
            for (Map.Entry e : event.counts.entrySet()) {
                // Example: {A: 2, B: 1} appends A, A, B, following the map's entry-set order.
                for (int count = 0; count < ((Integer) e.getValue()).intValue(); count++) {
                    codes.add(e.getKey());
                }
            }
        }
        /**
         * Appends the bar state to notification list 14, shared with notification-click records.
         */
        @Override
        @Timed
        public void onFacebookBar(FacebookBarEvent event) {
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createFacebookBarRecord();
            FacebookBarState action = event.payload;
            payload.setField(0, action == null ? 0 : 1, action);
            NotificationCollector container = statsRoot.getNotificationStats();
            List existing = (List) container.getField(14);
            List entries;
            if (existing != null && !existing.isEmpty()) {
                entries = container.new TrackedList<>(14, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(container, 14, 1);
                entries = container.new TrackedList<>(14, fresh);
            }
            entries.add(payload);
        }
        @Override
        @Timed
        public void onFacebookRegistrationError(FacebookNotifications.RegistrationErrorEvent event) {
            ClickStats provider = statsRoot.getTrackingManager();
            provider.increment(43);
        }
        /**
         * Persists whether the icon was added for payload field 8, then appends a popup record to
         * popup list 3.
         */
        @Override
        @Timed
        public void onFacebookPopupClosed(FacebookPopup.FacebookPopupClosedEvent event) {
            DiskBackedStore store = BinaryOSPTracking.accessStore(BinaryOSPTracking.this);
            store.putBoolean("facebook_homescreen_added", event.homescreenAdded);
            store.flushPending();
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createFacebookPopupRecord();
            payload.setField(0, 1, event.homescreenRequested);
            payload.setField(1, 1, event.homescreenAdded);
            ValueEnum outcome = event.closeReason;
            payload.setField(2, outcome != null ? 1 : 0, outcome);
            payload.setField(3, 1, event.passwordSaveAvailable);
            payload.setField(4, 1, event.passwordSaved);
            payload.setField(5, 1, event.passwordSaveRequested);
            PopupCollector container = statsRoot.getPopupStats();
            List existing = (List) container.getField(3);
            List entries;
            if (existing != null && !existing.isEmpty()) {
                entries = container.new TrackedList<>(3, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(container, 3, 1);
                entries = container.new TrackedList<>(3, fresh);
            }
            entries.add(payload);
        }
        /**
         * Writes 0 to the launch record's field 0 and tags the pending foreground record's source,
         * which onApplicationResumed then keeps.
         */
        @Override
        @Timed
        public void onFacebookShortcutLaunch(FacebookShortcutLaunchEvent event) {
            ProviderCache root = this.statsRoot;
            TaggedMessage shortcutStats = root.getShortcutStats();
            TaggedMessage container = (LaunchCounterRecord) shortcutStats.getField(1);
            if (container == null) {
                container = root.factory.createLaunchRecord();
                shortcutStats.setField(1, 1, container);
            }
            container.setField(0, 1, 0L);
            AggroForeground aggro = BinaryOSPTracking.getForeground(BinaryOSPTracking.this);
            aggro.setString(2, "fb homescreen icon");
        }
        /**
         * Appends action and detail to notification list 19.
         */
        @Override
        @Timed
        public void onNewsBar(NewsBarEvent event) {
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createNewsBarRecord();
            NewsBarAction action = event.action;
            payload.setField(0, action == null ? 0 : 1, action);
            NewsBarDetail detail = event.detail;
            payload.setField(1, detail != null ? 1 : 0, detail);
            NotificationCollector provider = statsRoot.getNotificationStats();
            List existing = (List) provider.getField(19);
            List entries;
            if (existing != null && !existing.isEmpty()) {
                entries = provider.new TrackedList<>(19, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(provider, 19, 1);
                entries = provider.new TrackedList<>(19, fresh);
            }
            entries.add(payload);
        }
        /**
         * Picks a recorder by source ordinal: 0 uses an appender on field 1; 1 uses display type
         * ordinals 0 to 4, with a timestamp recorder (fields 2, 8, 6, 10, 4) when not silent or a
         * duration recorder (fields 3, 9, 7, 11, 5) when silent; 2 uses a list writer on field 0.
         * Other sources or types return. Action ordinals 0 to 3 then call onStart, onStop, onTick
         * and onFinish.
         */
        @Override
        @Timed
        public void onNotification(NotificationEvent event) {
            int ordinal = event.source.ordinal();
            TickingTask recorder;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        return;
                    }
                    ProviderCache root = this.statsRoot;
                    TaggedMessage provider = root.getNotificationEventStats();
                    AnalyticsComponentFactory factory = root.factory;
                    LongListRecord histogram = (LongListRecord) provider.getField(0);
                    if (histogram == null) {
                        provider.setField(0, 1, factory.createNotificationRecord());
                        histogram = (LongListRecord) provider.getField(0);
                    }
                    recorder = new LongListWriter(histogram);
                } else if (!event.isSilent) {
                    int typeOrdinal = event.displayType.ordinal();
                    if (typeOrdinal == 0) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        TaskTickRecord existing = (TaskTickRecord) provider.getField(2);
                        TaskTickRecord timestamp = existing == null ? (TaskTickRecord) BuilderUtil.queryWithIndex(factory, provider, 2, 1, 2) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else if (typeOrdinal == 1) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        TaskTickRecord existing = (TaskTickRecord) provider.getField(8);
                        TaskTickRecord timestamp = existing == null ? (TaskTickRecord) BuilderUtil.queryWithIndex(factory, provider, 8, 1, 8) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else if (typeOrdinal == 2) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        TaskTickRecord existing = (TaskTickRecord) provider.getField(6);
                        TaskTickRecord timestamp = existing == null ? (TaskTickRecord) BuilderUtil.queryWithIndex(factory, provider, 6, 1, 6) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else if (typeOrdinal == 3) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        TaskTickRecord existing = (TaskTickRecord) provider.getField(10);
                        TaskTickRecord timestamp = existing == null ? (TaskTickRecord) BuilderUtil.queryWithIndex(factory, provider, 10, 1, 10) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else if (typeOrdinal == 4) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        TaskTickRecord existing = (TaskTickRecord) provider.getField(4);
                        TaskTickRecord timestamp = existing == null ? (TaskTickRecord) BuilderUtil.queryWithIndex(factory, provider, 4, 1, 4) : existing;
                        recorder = new TimestampRecorder(timestamp);
                    } else {
                        recorder = null;
                    }
                } else {
                    int typeOrdinal = event.displayType.ordinal();
                    if (typeOrdinal == 0) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.getField(3);
                        MergeableRecord duration = existing == null ? (MergeableRecord) BuilderUtil.queryAndGet(factory, provider, 3, 1, 3) : existing;
                        recorder = new DurationRecorder(duration);
                    } else if (typeOrdinal == 1) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.getField(9);
                        MergeableRecord duration = existing == null ? (MergeableRecord) BuilderUtil.queryAndGet(factory, provider, 9, 1, 9) : existing;
                        recorder = new DurationRecorder(duration);
                    } else if (typeOrdinal == 2) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.getField(7);
                        MergeableRecord duration = existing == null ? (MergeableRecord) BuilderUtil.queryAndGet(factory, provider, 7, 1, 7) : existing;
                        recorder = new DurationRecorder(duration);
                    } else if (typeOrdinal == 3) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.getField(11);
                        MergeableRecord duration = existing == null ? (MergeableRecord) BuilderUtil.queryAndGet(factory, provider, 11, 1, 11) : existing;
                        recorder = new DurationRecorder(duration);
                    } else if (typeOrdinal == 4) {
                        ProviderCache root = this.statsRoot;
                        PackageDef provider = root.getNotificationEventStats();
                        AnalyticsComponentFactory factory = root.factory;
                        MergeableRecord existing = (MergeableRecord) provider.getField(5);
                        MergeableRecord duration = existing == null ? (MergeableRecord) BuilderUtil.queryAndGet(factory, provider, 5, 1, 5) : existing;
                        recorder = new DurationRecorder(duration);
                    } else {
                        recorder = null;
                    }
                }
            } else {
                ProviderCache root = this.statsRoot;
                TaggedMessage provider = root.getNotificationEventStats();
                AnalyticsComponentFactory factory = root.factory;
                AnnotationSet tracking = (AnnotationSet) provider.getField(1);
                if (tracking == null) {
                    provider.setField(1, 1, factory.createAnnotationSet());
                    tracking = (AnnotationSet) provider.getField(1);
                }
                recorder = new LongListAppender(tracking);
            }
            if (recorder == null) {
                return;
            }
            int actionOrdinal = event.action.ordinal();
            if (actionOrdinal != 0) {
                if (actionOrdinal != 1) {
                    if (actionOrdinal != 2) {
                        if (actionOrdinal == 3) {
                            recorder.onFinish();
                        }
                    } else {
                        recorder.onTick(event.timestamp);
                    }
                } else {
                    recorder.onStop();
                }
            } else {
                recorder.onStart();
            }
        }
        @Override
        @Timed
        public void onPushNotification(PushNotificationEvent event) {
            TaggedMessage payload = BinaryOSPTracking.this.statsFactory.createPushRecord();
            payload.setField(10, event.type == null ? 0 : 1, event.type);
            payload.setField(1, event.category == null ? 0 : 1, event.category);
            payload.setField(7, event.channel == null ? 0 : 1, event.channel);
            payload.setField(5, 1, event.canShow);
            // Timing and priority fields are only filled for news article, news and clip pushes;
            // other kinds leave them unset.
            if (event.priority == PushNotificationType.NEWS_ARTICLE || event.priority == PushNotificationType.NEWS || event.priority == PushNotificationType.CLIP_MESSAGE) {
                payload.setField(9, 1, event.timestampMillis);
                payload.setField(12, 1, event.receivedTime);
                payload.setField(6, 1, event.expiryTime);
                payload.setField(4, 1, event.priority);
            }
            // Click target only for CLICKED, elapsed time for SHOWN and CLICKED, and details and
            // extras only when present.
            if (event.category == EventSource.CLICKED) {
                payload.setField(11, 1, event.clickTarget);
            }
            if (event.details != null) {
                payload.setField(0, 1, event.details);
            }
            if (event.category == EventSource.SHOWN || event.category == EventSource.CLICKED) {
                payload.setField(2, 1, event.elapsedMillis);
            }
            if (!TextUtils.isEmpty(event.extras)) {
                payload.setField(3, event.extras == null ? 0 : 1, event.extras);
            }
            NotificationCollector container = statsRoot.getNotificationStats();
            List existing = (List) container.getField(21);
            List entries;
            if (existing != null && !existing.isEmpty()) {
                entries = container.new TrackedList<>(21, existing);
            } else {
                ArrayList fresh = BuilderUtil.newList(container, 21, 1);
                entries = container.new TrackedList<>(21, fresh);
            }
            entries.add(payload);
        }
        /**
         * Download and UI actions give "other ui" and article actions "article"; otherwise the
         * start-page flags decide, forced first, and everything else is "web page".
         */
        public String describeResume(OperaMainActivity.ApplicationResumedEvent event) {
            int type = -1;
            Intent intent = event.intent;
            String action = intent == null ? null : intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.opera.android.action.SHOW_DOWNLOADS":
                        type = 0;
                        break;
                    case "com.opera.android.action.SHOW_UI":
                        type = 1;
                        break;
                    case "com.opera.android.action.SHOW_NEWSFEED_ARTICLE":
                        type = 2;
                        break;
                    case "com.opera.android.action.SHOW_NEWS_ARTICLE":
                        type = 3;
                        break;
                }
                if (type == 0 || type == 1) return "other ui";
                if (type == 2 || type == 3) return "article";
            }
            if (event.forcedStartPage) return "start page (forced)";
            if (event.startPage) return "start page";
            return "web page";
        }
        /**
         * Writes the news placement in two places: root string field 14 and the audio-info record.
         * SPEED_DIAL_ONLY forces "None"; otherwise source ordinals 0, 1 and 2 give None, Discover
         * and Newsfeed, and other ordinals write nothing.
         */
        public final void recordSpeedDialMode() {
            ClientConfig config = statsRoot.getStore();
            FieldSetB placementStats = statsRoot.getAudioInfo();
            SettingsManager settings = LeanplumManager.getSettingsManager();
            if (settings.getStartPageTabs() == SettingsManager.StartPageTabs.SPEED_DIAL_ONLY) {
                config.setStringField(14, "None");
                placementStats.setPlacement(Placement.NONE);
                return;
            }
            ModeStore modeStore = LeanplumManager.getPushTracker();
            ModeStore.refresh(modeStore);
            switch (modeStore.activeSource.ordinal()) {
                case 0:
                    config.setStringField(14, "None");
                    placementStats.setPlacement(Placement.NONE);
                    break;
                case 1:
                    config.setStringField(14, "Discover");
                    placementStats.setPlacement(Placement.DISCOVER);
                    break;
                case 2:
                    config.setStringField(14, "Newsfeed");
                    placementStats.setPlacement(Placement.NEWSFEED);
                    break;
            }
        }
        /**
         * Example: stored 7 plus -2 gives 5; a missing field counts as 0; a zero delta skips the
         * write, so an unset field stays unset.
         */
        public final void addToCounter(FieldSetB record, int fieldId, long delta) {
            if (delta != 0) {
                Long value = (Long) record.getField(fieldId);
                record.setLong(fieldId, 1, (value != null ? value.longValue() : 0L) + delta);
            }
        }
        /**
         * Appends presence, error and a network snapshot to page list 2.
         */
        public final void recordBrowsingState(Presence presence, ExtendedErrorCode errorCode) {
            TaggedMessage browsingState = BinaryOSPTracking.this.statsFactory.newBrowsingStateRecord();
            FlagSet params = BinaryOSPTracking.this.buildRequestParams();
            browsingState.setField(0, params == null ? 0 : 1, params);
            browsingState.setField(1, presence == null ? 0 : 1, presence);
            browsingState.setField(2, errorCode != null ? 1 : 0, errorCode);

            TaggedMessage pageMaster = this.statsRoot.getPageStats();
            List list = (List) pageMaster.getField(2);
            List nested;
            if (list != null && !list.isEmpty()) {
                nested = pageMaster.new TrackedList<>(2, list);
            } else {
                List created = new ArrayList();
                pageMaster.setField(2, 1, created);
                nested = pageMaster.new TrackedList<>(2, created);
            }
            nested.add(browsingState);
        }
        /**
         * The loader field is written only when the event carries browser info.
         */
        public final void recordBadgeState(BadgeEventType eventType, OmniBadgeButton.BadgeEvent badgeState) {
            TaggedMessage badgeRecord = BinaryOSPTracking.this.statsFactory.newBadgeRecord();
            boolean present = eventType != null;
            badgeRecord.setField(1, present ? 1 : 0, eventType);
            Browser.ViewType viewData = badgeState.browserInfo;
            if (viewData != null) {
                SlotValue loader = viewData.loader;
                present = loader != null;
                badgeRecord.setField(0, present ? 1 : 0, loader);
            }
            this.statsRoot.getBadgeStats().getEntries().add(badgeRecord);
        }
        // Collects host/last path segment once per segment for matching tabs, then adds to counter 16.
        public final void recordUrl(TabState view, int step) {
            if (view != null && view.isPrivate) {
                Uri uri = Uri.parse(view.url);
                String segment = uri.getLastPathSegment();
                String host = uri.getAuthority();
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(segment) && seenKeys.add(segment)) {
                    TaggedMessage store = statsRoot.getStore();
                    List list = (List) store.getField(16);
                    List urls;
                    if (list != null && !list.isEmpty()) {
                        urls = store.new TrackedList<>(16, list);
                    } else {
                        List created = new ArrayList();
                        store.setField(16, -1, created);
                        urls = store.new TrackedList<>(16, created);
                    }
                    urls.add(host + "/" + segment);
                }
            }

            ClickStats videoStats = statsRoot.getTrackingManager();
            videoStats.setLong(16, 1, videoStats.getLong(16, 0L) + step);
        }
        @Override
        @Timed
        public void onTurboBypass(TurboProxy.BypassEvent event) {
        }
        /**
         * Sets root field 47, which report carries over to a new message.
         */
        @Override
        @Timed
        public void onTurboBadDate(TurboProxy.BadDateEvent event) {
            this.statsRoot.getStore().setField(47, 1, true);
        }
        @Override
        @Timed
        public void onTurboVideo(TurboProxy.VideoEvent event) {
            ClickStats stats = this.statsRoot.getTrackingManager();
            // Searches for the '.' character, so the extension is whatever follows the last dot
            // anywhere in the URL. Example: .../list.m3u8 gives "m3u8" and bumps 104; other
            // extensions bump 105; silent events bump nothing.
            int dot = event.url.lastIndexOf(46);
            if (dot != -1) {
                String ext = event.url.substring(dot + 1).toLowerCase(Locale.US);
                if (ext.equals("m3u") || ext.equals("m3u8")) {
                    if (!event.silent) {
                        stats.increment(104);
                        return;
                    }
                    return;
                }
            }
            if (!event.silent) {
                stats.increment(105);
            }
        }
        /**
         * The counter id comes from the event's action code here and from its source code in
         * onUpdateRequested.
         */
        @Override
        @Timed
        public void onInAppUpdateDialog(InAppUpdateDialogEvent event) {
            this.statsRoot.getTrackingManager().increment(event.action.code);
        }
        @Override
        @Timed
        public void onUpdateRequested(UpdateRequestedEvent event) {
            this.statsRoot.getTrackingManager().increment(event.source.code);
        }
    }

    /**
     * Stamps messages the same way as createDefaultEvent: current time in field 2 and 291 in field
     * 9.
     */
    public class StatsFactory extends AnalyticsComponentFactory {

        public ClientConfig newClientConfig() {
            ClientConfig config = new EmptyClientConfig();
            config.setLongField(2, System.currentTimeMillis());
            config.setLongField(9, 291L);
            return config;
        }
    }

    /**
     * Turns favorite changes into FavoritesChangedEvent deltas. favoriteIds holds folder items
     * seen by onAdded, and its size is reported as totalCount; animating items are ignored.
     */
    public static class FavoritesListener implements FavoriteManager.FavoriteListener {
        public final Set<Long> favoriteIds;

        public FavoritesListener() {
            this.favoriteIds = new HashSet<>();
        }

        @Override
        public void onAdded(FavoriteItem item) {
            if (item.isAnimating()) {
                return;
            }
            BinaryOSPTracking.FavoritesChangedEvent event = new BinaryOSPTracking.FavoritesChangedEvent();
            // Checked in order: saved page sets addedCount, folder item records the id and total,
            // special sets updatedCount, and anything else sets removedCount.
            if (item instanceof SavedPageItem) {
                event.addedCount = 1;
            } else if (item.isFolderItem()) {
                this.favoriteIds.add(item.getId());
                event.totalCount = this.favoriteIds.size();
            } else if (item.isSpecial()) {
                event.updatedCount = 1;
            } else {
                event.removedCount = 1;
            }
            EventBus.post(event);
        }

        @Override
        public void onMoved(FavoriteItem item, long oldParent, int oldIndex, long newParent, int newIndex) {
        }

        @Override
        public void onUpdated(FavoriteItem item) {
            if (item.isAnimating()) {
                return;
            }
            // Only an item recorded by onAdded that is no longer a folder item produces an event;
            // any other update posts nothing.
            if (!item.isFolderItem() && this.favoriteIds.remove(item.getId())) {
                BinaryOSPTracking.FavoritesChangedEvent event = new BinaryOSPTracking.FavoritesChangedEvent();
                event.totalCount = this.favoriteIds.size();
                event.removedCount = 1;
                EventBus.post(event);
            }
        }

        @Override
        public void onRemoved(FavoriteItem item) {
            // The hub check runs before the animating check, so its event is posted even for
            // animating items.
            if (FavoriteManager.isCricketHub(item)) {
                EventBus.post(new BinaryOSPTracking.CricketFavoriteRemovedEvent());
            }
            if (item.isAnimating()) {
                return;
            }
            BinaryOSPTracking.FavoritesChangedEvent event = new BinaryOSPTracking.FavoritesChangedEvent();
            // Removals post negated counts, e.g. a saved page gives addedCount -1. A recorded id is
            // dropped from the set and only the new total is reported.
            if (item instanceof SavedPageItem) {
                event.addedCount = -1;
            } else if (this.favoriteIds.remove(item.getId())) {
                event.totalCount = this.favoriteIds.size();
            } else if (item.isSpecial()) {
                event.updatedCount = -1;
            } else {
                event.removedCount = -1;
            }
            EventBus.post(event);
        }
    }

    /**
     * Posts signed bookmark and folder deltas. Removals count whole subtrees: a folder holding two
     * bookmarks and a subfolder with one bookmark gives (-3, -2).
     */
    public static class BookmarkListener extends BookmarkChangeListener {

        /**
         * Mutable accumulator passed through the recursion in countBookmark.
         */
        public static class BookmarkCounts {
            public long bookmarks;
            public long folders;
            public BookmarkCounts()
            {
                this.bookmarks = 0L;
                this.folders = 0L;
            }
        }

        public BookmarkListener() {
        }

        // Counts folders and the bookmarks nested in them.
        public final void countBookmark(Bookmark parent, BookmarkCounts counts) {
            // A folder counts itself and then every descendant, so recursion depth follows folder
            // nesting.
            if (parent.isFolder()) {
                counts.folders++;
                for (Bookmark child : ((ExpandableNode) parent).getChildren()) {
                    countBookmark(child, counts);
                }
            } else {
                counts.bookmarks++;
            }
        }

        @Override
        public void onBookmarksRemoved(Collection<Bookmark> collection, ExpandableNode adjacent) {
            BookmarkCounts bookmarkCounts = new BookmarkCounts();
            for (Bookmark bookmark : collection) {
                countBookmark(bookmark, bookmarkCounts);
            }
            EventBus.post(new BookmarkCountChangeEvent(-bookmarkCounts.bookmarks, -bookmarkCounts.folders));
        }

        @Override
        public void onBookmarkRemoved(Bookmark parent, ExpandableNode adjacent) {
            BookmarkCounts bookmarkCounts = new BookmarkCounts();
            countBookmark(parent, bookmarkCounts);
            EventBus.post(new BookmarkCountChangeEvent(-bookmarkCounts.bookmarks, -bookmarkCounts.folders));
        }

        @Override
        public void onBookmarkAdded(Bookmark parent, ExpandableNode adjacent) {
            // An addition counts only the added node, (0, 1) for a folder and (1, 0) for a
            // bookmark, without looking at its children.
            EventBus.post(new BookmarkCountChangeEvent(parent.isFolder() ? 0 : 1, parent.isFolder() ? 1 : 0));
        }

        @Override
        public void onAllBookmarksRemoved() {
            EventBus.post(new BinaryOSPTracking.AllBookmarksRemovedEvent());
        }
    }

    /**
     * Counts search navigations and holds lastIndex, the last handled navigation marker; -1 means
     * none has been handled yet.
     */
    public static class NavigationTracker {
        public final ProviderCache stats;
        public final SearchReferrerParser parser;
        public int lastIndex;
        public final BinaryOSPTracking tracker;

        public NavigationTracker(BinaryOSPTracking pushTrackerRef, ProviderCache statsProviderRef, SearchReferrerParser parserRef) {
            this.lastIndex = -1;
            this.tracker = pushTrackerRef;
            this.stats = statsProviderRef;
            this.parser = parserRef;
        }

        /**
         * Schedules an upload without writing the current message first, since it passes false to
         * scheduleUpload.
         */
        public void flush() {
            BinaryOSPTracking.forwardUpload(this.tracker, false);
        }

        /**
         * URIs accepted by the first parser check bump counter 3, or, with the fixed client
         * parameter, counter 2 plus 0 for search queries and suggestions or 1 for error pages.
         * URLs accepted only by the second check bump search field 12.
         */
        public void recordNavigation(String url, Browser.NavigationReason reason) {
            Uri uri = Uri.parse(url);
            if (this.parser.handleGoogleUri(uri)) {
                ProviderCache statsProvider = this.stats;
                TaggedMessage cls = statsProvider.getSearchStats();
                AnalyticsComponentFactory statsFactory = statsProvider.factory;
                ItemRecord mh = (ItemRecord) cls.getField(7);
                if (mh == null) {
                    cls.setField(7, 1, statsFactory.newSearchCounters());
                    mh = (ItemRecord) cls.getField(7);
                }
                if (url.contains("client=ms-opera-mini-android")) {
                    mh.increment(2);
                    if (reason == Browser.NavigationReason.SearchQuery || reason == Browser.NavigationReason.SearchSuggestion) {
                        mh.increment(0);
                        return;
                    } else if (reason == Browser.NavigationReason.ErrorPage) {
                        mh.increment(1);
                        return;
                    } else {
                        return;
                    }
                }
                mh.increment(3);
            } else if (this.parser.handleYandexUrl(url)) {
                this.stats.getSearchStats().increment(12);
            }
        }
    }
}
