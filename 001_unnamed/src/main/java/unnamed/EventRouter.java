/*
 * Keys each event class to a one-element subscriber set whose subscriber carries a fixed integer
 * index from 0 to 182, and turns such an index back into a call on a typed abstract handler.
 * findSubscriberMethods builds that table, and handleEvent takes an index and an untyped event,
 * casts the event to the class registered under that number and calls the matching handler. Both
 * methods depend on the same numbering, so an index, its class and its case must always change
 * together. No producers are offered. Subclasses supply only the handler bodies, because all three
 * interface methods are final.
 */
package unnamed;

import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.ExitOperation;
import com.opera.android.GenericShortcutLaunchEvent;
import com.opera.android.MainActivityFullyReadyEvent;
import com.opera.android.NavstackMenu;
import com.opera.android.NetworkProbeEvent;
import com.opera.android.NewSessionStartedEvent;
import com.opera.android.OperaMainActivity;
import com.opera.android.OperaMenu;
import com.opera.android.PushedNotifications;
import com.opera.android.ReaderModeLoadingViewContent;
import com.opera.android.Show;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.VersionChangeEvent;
import com.opera.android.ads.AdsCacheReset;
import com.opera.android.ads.OnAdCachePeakSizeIncreased;
import com.opera.android.ads.events.legacy.AdImageResponseEvent;
import com.opera.android.ads.events.legacy.FilledAdOpportunityEvent;
import com.opera.android.ads.events.legacy.MissedAdOpportunityEvent;
import com.opera.android.ads.events.legacy.MissingAdImageEvent;
import com.opera.android.analytics.AggroForeground;
import com.opera.android.analytics.AggroMediaPlayerLayout;
import com.opera.android.analytics.AggroStartupDuration;
import com.opera.android.analytics.BinaryOSPTracking;
import com.opera.android.analytics.DiagnosticLogEvent;
import com.opera.android.analytics.FallbackResolverUsedEvent;
import com.opera.android.analytics.FeatureTracker;
import com.opera.android.analytics.TabNavigatedStatsEvent;
import com.opera.android.analytics.UserSessionManager;
import com.opera.android.analytics.YoutubeEvent;
import com.opera.android.androidnearby.model.FileHashData;
import com.opera.android.androidnearby.stats.FileSharingSessionEndEvent;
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
import com.opera.android.browser.FileChooserMode;
import com.opera.android.browser.PageLoadTimeTracker;
import com.opera.android.browser.TabCountChangedEvent;
import com.opera.android.browser.TabMediaPlayDurationEvent;
import com.opera.android.browser.UnknownProtocolEvent;
import com.opera.android.browser.cookies_sync.CookiesSyncAckEvent;
import com.opera.android.browser.dialog.PasswordDialogDismissedEvent;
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
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.DownloadsFragmentOpenEvent;
import com.opera.android.downloads.DownloadsPausedNotificationStatsEvent;
import com.opera.android.downloads.StorageWarningEvent;
import com.opera.android.downloads.media.MediaDownloadStats;
import com.opera.android.favorites.FavoriteActivateOperation;
import com.opera.android.favorites.SavedPagesFragmentOpenEvent;
import com.opera.android.firebase.FirebaseManager;
import com.opera.android.freemusic.statistics.FreeMusicDownloadEvent;
import com.opera.android.freemusic.statistics.FreeMusicFileSharingExchangedEvent;
import com.opera.android.freemusic.statistics.FreeMusicOnboardingEvent;
import com.opera.android.freemusic.statistics.FreeMusicPlaybackEvent;
import com.opera.android.freemusic.statistics.FreeMusicStatsEvent;
import com.opera.android.history.HistoryUi;
import com.opera.android.history.extended.ExtendedHistoryStatsEvent;
import com.opera.android.location.LocationMetricsReporter;
import com.opera.android.mediaplayer.AudioMediaPlayerEvent;
import com.opera.android.mediaplayer.IncrementStatEvent;
import com.opera.android.network.CaptivePortalProbeEvent;
import com.opera.android.news.NewsInitializedEvent;
import com.opera.android.news.newsfeed.LocalNewsSubscriptionFragment;
import com.opera.android.news.newsfeed.NewsFeedArticleClickEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleDurationEvent;
import com.opera.android.news.newsfeed.NewsFeedArticleImpressionEvent;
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
import com.opera.android.turbo.TurboProxy;
import com.opera.android.update.InAppUpdateDialogEvent;
import com.opera.android.update.UpdateRequestedEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// Registers one indexed subscriber per event type and routes each index to its typed handler.
public abstract class EventRouter implements SubscriberFinder, EventSubscriber.EventHandler {
  /**
   * Handler given to every EventSubscriber built in findSubscriberMethods. The subscribers receive
   * this object, not the router itself, so the router's own handleEvent runs only if this
   * dispatcher is the router or passes calls on to it. Being final, it is fixed at construction,
   * and every subscriber created by one call shares this same reference.
   */
  public final EventSubscriber.EventHandler dispatcher;

  /**
   * Stores the handler that every subscriber created later will carry; the argument is not
   * checked, so a null is stored unchanged.
   */
  public EventRouter(EventSubscriber.EventHandler dispatcher) {
    this.dispatcher = dispatcher;
  }

  /**
   * Builds a new map on each call; the target argument is not read, so every target yields the
   * same entries. Each key is an event class, and each value holds one EventSubscriber whose index
   * is the number handleEvent switches on for that class: DiagnosticLogEvent gets 0 here, and case
   * 0 casts to DiagnosticLogEvent. A new event needs a put with the next free index (183), a case
   * 183 in handleEvent and an abstract handler; if the numbers disagree, a case casts to the wrong
   * class and throws ClassCastException.
   */
  @Override public final Map<Class<?>, Set<Subscriber>> findSubscriberMethods(Object target) {
    // 183 is the number of puts below (indices 0 to 182). HashMap rounds this capacity up to a
    // 256-slot table whose resize threshold is 192 at the default 0.75 load factor, so all 183
    // entries fit without rehashing; more than nine further entries would pass 192 and force a
    // resize unless this figure is raised.
    Map<Class<?>, Set<Subscriber>> result = new HashMap<Class<?>, Set<Subscriber>>(183);
    // Collections.singleton gives an immutable one-element set, so a caller cannot add a second
    // subscriber under this key. A new EventSubscriber object is created for every key each time
    // the method runs.
    result.put(DiagnosticLogEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(0, dispatcher)));
    result.put(ScrollStatisticsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(1, dispatcher)));
    result.put(NewsLanguageCardClicked.class, Collections.<Subscriber>singleton(
        new EventSubscriber(2, dispatcher)));
    result.put(NewsLanguageCardImpression.class, Collections.<Subscriber>singleton(
        new EventSubscriber(3, dispatcher)));
    result.put(TabNavigatedStatsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(4, dispatcher)));
    // A nested type is keyed by its own Class object, so Browser.NavigationHistoryReloadedEvent at
    // index 5 is matched on that exact class and reaches onNavigationHistoryReloaded through case
    // 5.
    result.put(Browser.NavigationHistoryReloadedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(5, dispatcher)));
    result.put(StartPageActivateEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(6, dispatcher)));
    result.put(FeatureTracker.FeatureActivationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(7, dispatcher)));
    result.put(CertificateErrorEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(8, dispatcher)));
    result.put(NewSessionStartedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(9, dispatcher)));
    // An operation type is keyed exactly like the event types, because the table makes no
    // distinction between the two; case 10 hands this one to onEndUserSession.
    result.put(UserSessionManager.EndUserSessionOperation.class, Collections.<Subscriber>singleton(
        new EventSubscriber(10, dispatcher)));
    result.put(ReaderModeDialogHiddenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(11, dispatcher)));
    result.put(SwitchToReaderModeDialogHiddenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(12, dispatcher)));
    // Indices 11 to 13 are three reader-mode types. SwitchToReaderModeDialogHiddenEvent (12) is a
    // top-level class and ReaderModeLoadingViewContent.SwitchToReaderModeEvent (13) is nested, so
    // they are separate keys despite their similar names.
    result.put(ReaderModeLoadingViewContent.SwitchToReaderModeEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(13, dispatcher)));
    result.put(OmniBadgeButton.BadgeClickedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(14, dispatcher)));
    result.put(OmniBadgeButton.BadgeShownEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(15, dispatcher)));
    // Indices 16 to 28 are a run of news feed and recsys entries. The numbering follows the order
    // of these puts, not the import order or the order of the abstract handlers further down.
    result.put(NewsFeedCategoryChangedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(16, dispatcher)));
    result.put(NewsFeedArticleClickEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(17, dispatcher)));
    result.put(NewsFeedArticleImpressionEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(18, dispatcher)));
    result.put(NewsFeedCarouselScrolledEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(19, dispatcher)));
    result.put(StartPageReloadButtonClickedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(20, dispatcher)));
    result.put(StartPagePullToRefreshEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(21, dispatcher)));
    result.put(ReadMoreEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(22, dispatcher)));
    result.put(NewsFeedNewArticlesClickedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(23, dispatcher)));
    result.put(NewsFeedBackToTopAndRefreshClickedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(24, dispatcher)));
    result.put(NewsFeedNewArticlesImpressionEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(25, dispatcher)));
    result.put(NewsFeedBackToTopAndRefreshImpressionEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(26, dispatcher)));
    result.put(RecsysArticleClickEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(27, dispatcher)));
    result.put(RecsysArticleImpressionEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(28, dispatcher)));
    // ShowFragmentOperation (29) and Show (58) are unrelated keys with their own cases, which call
    // onShowFragment and onShow respectively.
    result.put(ShowFragmentOperation.class, Collections.<Subscriber>singleton(
        new EventSubscriber(29, dispatcher)));
    result.put(FavoriteActivateOperation.class, Collections.<Subscriber>singleton(
        new EventSubscriber(30, dispatcher)));
    result.put(FacebookShortcutLaunchEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(31, dispatcher)));
    result.put(GenericShortcutLaunchEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(32, dispatcher)));
    result.put(NewsSourceChangedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(33, dispatcher)));
    result.put(NewsFeedCategoriesReorderedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(34, dispatcher)));
    result.put(BinaryOSPTracking.TabActivatedStatsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(35, dispatcher)));
    // Three ads-blocked types get separate indices: TurboProxy.AdsBlockedEvent is 36,
    // BinaryOSPTracking.AdsBlockedStatsEvent is 37 and OBMLView.AdsBlockedEvent is 76. They are
    // routed to onTurboAdsBlocked, onBinaryAdsBlockedStats and onObmlAdsBlocked, and the enclosing
    // class is the only thing that tells the first and last apart.
    result.put(TurboProxy.AdsBlockedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(36, dispatcher)));
    result.put(BinaryOSPTracking.AdsBlockedStatsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(37, dispatcher)));
    result.put(OperaMainActivity.ApplicationResumedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(38, dispatcher)));
    result.put(TurboProxy.BadDateEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(39, dispatcher)));
    // Indices 40 to 45 are the ad image, ad opportunity and ad cache types, the first three
    // imported from the legacy events package; cases 40 to 45 cast to these same classes in the
    // same order.
    result.put(AdImageResponseEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(40, dispatcher)));
    result.put(FilledAdOpportunityEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(41, dispatcher)));
    result.put(MissedAdOpportunityEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(42, dispatcher)));
    result.put(OnAdCachePeakSizeIncreased.class, Collections.<Subscriber>singleton(
        new EventSubscriber(43, dispatcher)));
    result.put(AdsCacheReset.class, Collections.<Subscriber>singleton(
        new EventSubscriber(44, dispatcher)));
    result.put(MissingAdImageEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(45, dispatcher)));
    // Two duration types from the newsfeed package sit at 46 and 47, separate from the article
    // click and impression entries at 17 and 18.
    result.put(NewsFeedArticleDurationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(46, dispatcher)));
    result.put(NewsFeedVideoPlaybackDurationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(47, dispatcher)));
    result.put(VideoEnterFullscreenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(48, dispatcher)));
    // NotificationEvent (49) and PushNotificationEvent (50) are distinct keys, reaching
    // onNotification and onPushNotification through their own cases.
    result.put(NotificationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(49, dispatcher)));
    result.put(PushNotificationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(50, dispatcher)));
    result.put(NewsFeedRequestEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(51, dispatcher)));
    result.put(MainActivityFullyReadyEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(52, dispatcher)));
    result.put(FirebaseManager.AvailabilityEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(53, dispatcher)));
    // Index 54 is the settings-change event; it is unrelated to SettingsFragment's nested types at
    // 66 and 89 and to SettingsFragmentOpenEvent at 73.
    result.put(SettingChangedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(54, dispatcher)));
    result.put(SyncStatusEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(55, dispatcher)));
    result.put(FileChooserMode.FileChooserImageCaptureEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(56, dispatcher)));
    result.put(FileChooserMode.FileChooserFailEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(57, dispatcher)));
    // Show is keyed by its bare class name with no enclosing type; case 58 casts to exactly this
    // class.
    result.put(Show.class, Collections.<Subscriber>singleton(
        new EventSubscriber(58, dispatcher)));
    result.put(HistoryUi.RemoveHistoryItemEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(59, dispatcher)));
    result.put(AddToSpeedDialOperation.class, Collections.<Subscriber>singleton(
        new EventSubscriber(60, dispatcher)));
    result.put(TabCountChangedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(61, dispatcher)));
    result.put(BinaryOSPTracking.TabBrowserViewInstanceChangedStatsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(62, dispatcher)));
    result.put(DownloadConfirmedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(63, dispatcher)));
    result.put(DownloadsFragmentOpenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(64, dispatcher)));
    // TurboProxy contributes five nested keys in this table, at 36, 39, 65, 95 and 112, and each
    // has its own handler whose name starts with onTurbo.
    result.put(TurboProxy.VideoEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(65, dispatcher)));
    result.put(SettingsFragment.CheckForUpdateEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(66, dispatcher)));
    result.put(BookmarksFragmentOpenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(67, dispatcher)));
    result.put(DataSavingsOpenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(68, dispatcher)));
    result.put(BrowserFindOperation.class, Collections.<Subscriber>singleton(
        new EventSubscriber(69, dispatcher)));
    result.put(OperaMenu.ShownEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(70, dispatcher)));
    // Three different ShowEvent types appear: NavstackMenu.ShowEvent (71), QrScanView.ShowEvent
    // (74) and FontCalculationProgressDialog.ShowEvent (103). The enclosing class tells them
    // apart, both here and in the casts.
    result.put(NavstackMenu.ShowEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(71, dispatcher)));
    result.put(SavedPagesFragmentOpenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(72, dispatcher)));
    result.put(SettingsFragmentOpenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(73, dispatcher)));
    result.put(QrScanView.ShowEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(74, dispatcher)));
    result.put(QrScanView.QrCodeScannedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(75, dispatcher)));
    // OBMLView contributes indices 76 and 77. These are routed through cases separate from the
    // TurboProxy entries, even where the simple names match.
    result.put(OBMLView.AdsBlockedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(76, dispatcher)));
    result.put(OBMLView.PreloadFacebookEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(77, dispatcher)));
    result.put(BrowserNavigationOperation.class, Collections.<Subscriber>singleton(
        new EventSubscriber(78, dispatcher)));
    result.put(PasswordDialogDismissedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(79, dispatcher)));
    // OperaMainActivity contributes nested keys at 38, 80, 81, 83 and 98, scattered through the
    // table rather than kept in one run.
    result.put(OperaMainActivity.AutoOpenedStartPageTabEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(80, dispatcher)));
    result.put(OperaMainActivity.OmnibarNavigationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(81, dispatcher)));
    result.put(InstallFragment.InstallSuccessEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(82, dispatcher)));
    result.put(OperaMainActivity.MainUiInitializedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(83, dispatcher)));
    result.put(NewsInitializedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(84, dispatcher)));
    result.put(SyncLoginProviderEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(85, dispatcher)));
    result.put(TabGalleryContainer.ShownEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(86, dispatcher)));
    result.put(TabGalleryContainer.DropDownMenuShownEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(87, dispatcher)));
    result.put(FacebookNotifications.RegistrationErrorEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(88, dispatcher)));
    result.put(SettingsFragment.ClearDialogShowEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(89, dispatcher)));
    // Suggestion.ClickEvent (90) is a different key from the keyword click type at 144, and each
    // has its own handler.
    result.put(Suggestion.ClickEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(90, dispatcher)));
    result.put(DataSavingsOverview.CompressionModeChangedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(91, dispatcher)));
    result.put(ExitOperation.class, Collections.<Subscriber>singleton(
        new EventSubscriber(92, dispatcher)));
    result.put(VersionChangeEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(93, dispatcher)));
    result.put(PushedNotifications.NotificationClickEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(94, dispatcher)));
    result.put(TurboProxy.BypassEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(95, dispatcher)));
    result.put(StatisticsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(96, dispatcher)));
    result.put(UnknownProtocolEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(97, dispatcher)));
    result.put(OperaMainActivity.UnexpectedTerminationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(98, dispatcher)));
    result.put(LanguageFragment.StartupLanguageSelectedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(99, dispatcher)));
    result.put(NewsPagePopupController.LocationSharingDialogEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(100, dispatcher)));
    result.put(LocationMetricsReporter.LocationSharingEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(101, dispatcher)));
    result.put(FacebookPopup.FacebookPopupClosedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(102, dispatcher)));
    result.put(FontCalculationProgressDialog.ShowEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(103, dispatcher)));
    result.put(FontCalculationProgressDialog.DismissEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(104, dispatcher)));
    result.put(EmojiNotSupportedInNotificationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(105, dispatcher)));
    result.put(IncrementStatEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(106, dispatcher)));
    // DownloadManager.PlayTimeReporter.DurationEvent (107) is nested two levels deep and is a
    // different key from BinaryOSPTracking.DurationEvent (157); they reach onPlayTimeDuration and
    // onBinaryDuration respectively.
    result.put(DownloadManager.PlayTimeReporter.DurationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(107, dispatcher)));
    result.put(TabMediaPlayDurationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(108, dispatcher)));
    // AggroMediaPlayerLayout here, AggroForeground (156) and AggroStartupDuration (158) are keyed
    // by their own classes with no Event suffix; cases 109, 156 and 158 cast to exactly these
    // types.
    result.put(AggroMediaPlayerLayout.class, Collections.<Subscriber>singleton(
        new EventSubscriber(109, dispatcher)));
    result.put(DownloadStatusEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(110, dispatcher)));
    result.put(FailedPageLoadEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(111, dispatcher)));
    // TurboProxy.ServerConnectionEvent (112) and Platform.ServerConnectionEvent (113) share a
    // simple name and are told apart only by their enclosing class.
    result.put(TurboProxy.ServerConnectionEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(112, dispatcher)));
    // Spelled with the full package, but this is the same Platform class the import names, so the
    // key equals Platform.ServerConnectionEvent. Case 113 and the abstract
    // onPlatformServerConnection refer to this same type under its two spellings.
    result.put(com.opera.android.browser.obml.Platform.ServerConnectionEvent.class,
        Collections.<Subscriber>singleton(
        new EventSubscriber(113, dispatcher)));
    // Uses the imported short name Platform, while case 114 spells the cast with the full package;
    // both name one class, so the key and the cast agree.
    result.put(Platform.ObspConnectionFallbackEvent.class,
        Collections.<Subscriber>singleton(
        new EventSubscriber(114, dispatcher)));
    // Indices 115 to 121 are the seven MediaDownloadStats nested types in consecutive order. Each
    // has a case with the same number that calls a handler whose name starts with onMedia.
    result.put(MediaDownloadStats.DownloadStartedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(115, dispatcher)));
    result.put(MediaDownloadStats.DownloadFailedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(116, dispatcher)));
    result.put(MediaDownloadStats.PlayStartedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(117, dispatcher)));
    result.put(MediaDownloadStats.PlayDurationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(118, dispatcher)));
    result.put(MediaDownloadStats.HighQualityToggledEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(119, dispatcher)));
    result.put(MediaDownloadStats.SimpleInteractionEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(120, dispatcher)));
    result.put(MediaDownloadStats.ScheduleForWifiDialogEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(121, dispatcher)));
    // FacebookBarEvent (122) and NewsBarEvent (126) are separate keys even though both are
    // imported from the notifications package.
    result.put(FacebookBarEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(122, dispatcher)));
    result.put(PageLoadTimeTracker.ReportEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(123, dispatcher)));
    result.put(FallbackResolverUsedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(124, dispatcher)));
    result.put(RateEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(125, dispatcher)));
    result.put(NewsBarEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(126, dispatcher)));
    result.put(AdblockFragment.AdBlockOnBoardingShownEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(127, dispatcher)));
    result.put(OnTermsConditionsScenarioEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(128, dispatcher)));
    result.put(DownloadDialogStatsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(129, dispatcher)));
    result.put(DownloadExpiredLinkDialogEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(130, dispatcher)));
    result.put(AudioMediaPlayerEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(131, dispatcher)));
    result.put(DownloadsPausedNotificationStatsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(132, dispatcher)));
    result.put(YoutubeEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(133, dispatcher)));
    result.put(NetworkProbeEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(134, dispatcher)));
    // A nested type of a worker class is keyed like any other event; case 135 casts to it and
    // calls onPollFinished.
    result.put(NotificationsRequestWorker.PollFinishedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(135, dispatcher)));
    result.put(CaptivePortalProbeEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(136, dispatcher)));
    result.put(BrowserProblemsManager.DialogEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(137, dispatcher)));
    result.put(StorageWarningEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(138, dispatcher)));
    result.put(InstallDialogClosedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(139, dispatcher)));
    result.put(SelfUpdateEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(140, dispatcher)));
    result.put(NewsLanguageSwitchButtonClickedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(141, dispatcher)));
    result.put(NewsLanguageSwitchPopupOpenedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(142, dispatcher)));
    result.put(NewsLanguageSwitchEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(143, dispatcher)));
    // The class name is used exactly as imported, both as this key and in the cast at case 144, so
    // the two spellings must stay identical.
    result.put(SuggestionKeywordView$SuggestionKeywordClickEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(144, dispatcher)));
    result.put(LocalNewsSubscriptionFragment.LocalCityChangedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(145, dispatcher)));
    result.put(FavoriteBarEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(146, dispatcher)));
    result.put(FavoriteBarSwitchEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(147, dispatcher)));
    result.put(TrendingSuggestionManager.TrendingEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(148, dispatcher)));
    result.put(CookiesSyncAckEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(149, dispatcher)));
    result.put(NavbarActionEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(150, dispatcher)));
    // Indices 151 to 155 and 157 are BinaryOSPTracking nested types. Together with 35, 37 and 62,
    // that makes nine keys from that class, each with its own handler.
    result.put(BinaryOSPTracking.BookmarkCountChangeEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(151, dispatcher)));
    result.put(BinaryOSPTracking.AllBookmarksRemovedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(152, dispatcher)));
    result.put(BinaryOSPTracking.FavoritesChangedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(153, dispatcher)));
    result.put(BinaryOSPTracking.CricketFavoriteRemovedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(154, dispatcher)));
    result.put(BinaryOSPTracking.ActiveTabCountIncreasedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(155, dispatcher)));
    result.put(AggroForeground.class, Collections.<Subscriber>singleton(
        new EventSubscriber(156, dispatcher)));
    result.put(BinaryOSPTracking.DurationEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(157, dispatcher)));
    result.put(AggroStartupDuration.class, Collections.<Subscriber>singleton(
        new EventSubscriber(158, dispatcher)));
    result.put(BlacklistedUrlResultEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(159, dispatcher)));
    result.put(DeeplinkResolutionEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(160, dispatcher)));
    result.put(DownloadIconShowEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(161, dispatcher)));
    result.put(DownloadIconClickEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(162, dispatcher)));
    result.put(InAppUpdateDialogEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(163, dispatcher)));
    result.put(UpdateRequestedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(164, dispatcher)));
    // FreeMusicFileSharingExchangedEvent sits at 165 beside the file sharing entries (166 to 171),
    // away from the other free music types at 179 to 182, so the numbering does not group by
    // package.
    result.put(FreeMusicFileSharingExchangedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(165, dispatcher)));
    result.put(FileSharingSessionEndEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(166, dispatcher)));
    result.put(FileSharingValueGainEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(167, dispatcher)));
    result.put(FileSharingWelcomeOnboardingEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(168, dispatcher)));
    result.put(FileSharingShortcutOnboardingEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(169, dispatcher)));
    result.put(ReceivedFileOpenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(170, dispatcher)));
    // FileHashData is keyed like an event, although it comes from a model package rather than a
    // stats one; case 171 casts to it and calls onFileHashData.
    result.put(FileHashData.class, Collections.<Subscriber>singleton(
        new EventSubscriber(171, dispatcher)));
    // Indices 172 to 177 are the six offline news stats types in one consecutive run.
    result.put(OfflineNewsOpenEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(172, dispatcher)));
    result.put(OfflineNewsDownloadStartedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(173, dispatcher)));
    result.put(OfflineNewsDownloadCompleteEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(174, dispatcher)));
    result.put(OfflineNewsSettingsOpenedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(175, dispatcher)));
    result.put(OfflineNewsClearedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(176, dispatcher)));
    result.put(OfflineNewsArticleOpenedEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(177, dispatcher)));
    result.put(ExtendedHistoryStatsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(178, dispatcher)));
    result.put(FreeMusicDownloadEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(179, dispatcher)));
    result.put(FreeMusicPlaybackEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(180, dispatcher)));
    result.put(FreeMusicStatsEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(181, dispatcher)));
    // Index 182 is the highest one registered and matches the highest case in handleEvent; any
    // index above it would fall to that switch's default branch.
    result.put(FreeMusicOnboardingEvent.class, Collections.<Subscriber>singleton(
        new EventSubscriber(182, dispatcher)));
    // Callers get the HashMap itself, so they can add or remove keys, but each value set made by
    // Collections.singleton rejects changes.
    return result;
  }

  /**
   * Always empty, because the router registers no producers; the target is not read.
   * Collections.emptyMap returns an immutable map, so a caller that tries to put into it gets
   * UnsupportedOperationException.
   */
  @Override public final Map<Class<?>, Producer> findProducerMethods(Object target) {
    return Collections.emptyMap();
  }

  /**
   * Turns an index back into a typed call. The cast in each case names the class registered under
   * the same number in findSubscriberMethods, so case 36 casts to TurboProxy.AdsBlockedEvent and
   * calls onTurboAdsBlocked. An object of any other type under a given index throws
   * ClassCastException before a handler runs, while a null event passes every cast and reaches the
   * handler as null. Because this method is final, a subclass cannot change the routing.
   */
  @Override public final void handleEvent(int eventId, Object event) {
    // One case for each index from 0 to 182, and each case ends in break, so exactly one handler
    // runs per call with a known id.
    switch (eventId) {
      // Mirrors the first put: index 0 was registered for DiagnosticLogEvent, so the cast here
      // matches that key.
      case 0: {
        onDiagnosticLog((DiagnosticLogEvent) event);
        break;
      }
      case 1: {
        onScrollStatistics((ScrollStatisticsEvent) event);
        break;
      }
      case 2: {
        onNewsLanguageCardClicked((NewsLanguageCardClicked) event);
        break;
      }
      case 3: {
        onNewsLanguageCardImpression((NewsLanguageCardImpression) event);
        break;
      }
      case 4: {
        onTabNavigatedStats((TabNavigatedStatsEvent) event);
        break;
      }
      case 5: {
        onNavigationHistoryReloaded((Browser.NavigationHistoryReloadedEvent) event);
        break;
      }
      case 6: {
        onStartPageActivate((StartPageActivateEvent) event);
        break;
      }
      case 7: {
        onFeatureActivation((FeatureTracker.FeatureActivationEvent) event);
        break;
      }
      case 8: {
        onCertificateError((CertificateErrorEvent) event);
        break;
      }
      case 9: {
        onNewSessionStarted((NewSessionStartedEvent) event);
        break;
      }
      case 10: {
        onEndUserSession((UserSessionManager.EndUserSessionOperation) event);
        break;
      }
      case 11: {
        onReaderModeDialogHidden((ReaderModeDialogHiddenEvent) event);
        break;
      }
      case 12: {
        onSwitchToReaderModeDialogHidden((SwitchToReaderModeDialogHiddenEvent) event);
        break;
      }
      case 13: {
        onSwitchToReaderMode((ReaderModeLoadingViewContent.SwitchToReaderModeEvent) event);
        break;
      }
      case 14: {
        onBadgeClicked((OmniBadgeButton.BadgeClickedEvent) event);
        break;
      }
      case 15: {
        onBadgeShown((OmniBadgeButton.BadgeShownEvent) event);
        break;
      }
      case 16: {
        onNewsFeedCategoryChanged((NewsFeedCategoryChangedEvent) event);
        break;
      }
      case 17: {
        onNewsFeedArticleClick((NewsFeedArticleClickEvent) event);
        break;
      }
      case 18: {
        onNewsFeedArticleImpression((NewsFeedArticleImpressionEvent) event);
        break;
      }
      case 19: {
        onNewsFeedCarouselScrolled((NewsFeedCarouselScrolledEvent) event);
        break;
      }
      case 20: {
        onStartPageReloadButtonClicked((StartPageReloadButtonClickedEvent) event);
        break;
      }
      case 21: {
        onStartPagePullToRefresh((StartPagePullToRefreshEvent) event);
        break;
      }
      case 22: {
        onReadMore((ReadMoreEvent) event);
        break;
      }
      case 23: {
        onNewArticlesClicked((NewsFeedNewArticlesClickedEvent) event);
        break;
      }
      case 24: {
        onBackToTopAndRefreshClicked((NewsFeedBackToTopAndRefreshClickedEvent) event);
        break;
      }
      case 25: {
        onNewArticlesImpression((NewsFeedNewArticlesImpressionEvent) event);
        break;
      }
      case 26: {
        onBackToTopAndRefreshImpression((NewsFeedBackToTopAndRefreshImpressionEvent) event);
        break;
      }
      case 27: {
        onRecsysArticleClick((RecsysArticleClickEvent) event);
        break;
      }
      case 28: {
        onRecsysArticleImpression((RecsysArticleImpressionEvent) event);
        break;
      }
      case 29: {
        onShowFragment((ShowFragmentOperation) event);
        break;
      }
      case 30: {
        onFavoriteActivate((FavoriteActivateOperation) event);
        break;
      }
      case 31: {
        onFacebookShortcutLaunch((FacebookShortcutLaunchEvent) event);
        break;
      }
      case 32: {
        onGenericShortcutLaunch((GenericShortcutLaunchEvent) event);
        break;
      }
      case 33: {
        onNewsSourceChanged((NewsSourceChangedEvent) event);
        break;
      }
      case 34: {
        onNewsFeedCategoriesReordered((NewsFeedCategoriesReorderedEvent) event);
        break;
      }
      case 35: {
        onTabActivatedStats((BinaryOSPTracking.TabActivatedStatsEvent) event);
        break;
      }
      // Cases 36 and 37 separate two ads-blocked types that findSubscriberMethods registered under
      // different indices; swapping the numbers in one method but not the other would send each
      // event into a cast that fails.
      case 36: {
        onTurboAdsBlocked((TurboProxy.AdsBlockedEvent) event);
        break;
      }
      case 37: {
        onBinaryAdsBlockedStats((BinaryOSPTracking.AdsBlockedStatsEvent) event);
        break;
      }
      case 38: {
        onApplicationResumed((OperaMainActivity.ApplicationResumedEvent) event);
        break;
      }
      case 39: {
        onTurboBadDate((TurboProxy.BadDateEvent) event);
        break;
      }
      case 40: {
        onAdImageResponse((AdImageResponseEvent) event);
        break;
      }
      case 41: {
        onFilledAdOpportunity((FilledAdOpportunityEvent) event);
        break;
      }
      case 42: {
        onMissedAdOpportunity((MissedAdOpportunityEvent) event);
        break;
      }
      case 43: {
        onAdCachePeakSizeIncreased((OnAdCachePeakSizeIncreased) event);
        break;
      }
      case 44: {
        onAdsCacheReset((AdsCacheReset) event);
        break;
      }
      case 45: {
        onMissingAdImage((MissingAdImageEvent) event);
        break;
      }
      case 46: {
        onNewsFeedArticleDuration((NewsFeedArticleDurationEvent) event);
        break;
      }
      case 47: {
        onNewsFeedVideoPlaybackDuration((NewsFeedVideoPlaybackDurationEvent) event);
        break;
      }
      case 48: {
        onVideoEnterFullscreen((VideoEnterFullscreenEvent) event);
        break;
      }
      case 49: {
        onNotification((NotificationEvent) event);
        break;
      }
      case 50: {
        onPushNotification((PushNotificationEvent) event);
        break;
      }
      case 51: {
        onNewsFeedRequest((NewsFeedRequestEvent) event);
        break;
      }
      case 52: {
        onMainActivityFullyReady((MainActivityFullyReadyEvent) event);
        break;
      }
      case 53: {
        onFirebaseAvailability((FirebaseManager.AvailabilityEvent) event);
        break;
      }
      case 54: {
        onSettingChanged((SettingChangedEvent) event);
        break;
      }
      case 55: {
        onSyncStatus((SyncStatusEvent) event);
        break;
      }
      case 56: {
        onFileChooserImageCapture((FileChooserMode.FileChooserImageCaptureEvent) event);
        break;
      }
      case 57: {
        onFileChooserFail((FileChooserMode.FileChooserFailEvent) event);
        break;
      }
      // Show has no Event suffix; the cast is to the bare class registered at index 58.
      case 58: {
        onShow((Show) event);
        break;
      }
      case 59: {
        onRemoveHistoryItem((HistoryUi.RemoveHistoryItemEvent) event);
        break;
      }
      case 60: {
        onAddToSpeedDialOperation((AddToSpeedDialOperation) event);
        break;
      }
      case 61: {
        onTabCountChanged((TabCountChangedEvent) event);
        break;
      }
      case 62: {
        onTabBrowserViewInstanceChangedStats((BinaryOSPTracking.TabBrowserViewInstanceChangedStatsEvent) event);
        break;
      }
      case 63: {
        onDownloadConfirmed((DownloadConfirmedEvent) event);
        break;
      }
      case 64: {
        onDownloadsFragmentOpen((DownloadsFragmentOpenEvent) event);
        break;
      }
      case 65: {
        onTurboVideo((TurboProxy.VideoEvent) event);
        break;
      }
      case 66: {
        onCheckForUpdate((SettingsFragment.CheckForUpdateEvent) event);
        break;
      }
      case 67: {
        onBookmarksFragmentOpen((BookmarksFragmentOpenEvent) event);
        break;
      }
      case 68: {
        onDataSavingsOpen((DataSavingsOpenEvent) event);
        break;
      }
      case 69: {
        onBrowserFind((BrowserFindOperation) event);
        break;
      }
      case 70: {
        onOperaMenuShown((OperaMenu.ShownEvent) event);
        break;
      }
      case 71: {
        onNavstackMenuShow((NavstackMenu.ShowEvent) event);
        break;
      }
      case 72: {
        onSavedPagesFragmentOpen((SavedPagesFragmentOpenEvent) event);
        break;
      }
      case 73: {
        onSettingsFragmentOpen((SettingsFragmentOpenEvent) event);
        break;
      }
      case 74: {
        onQrScanShow((QrScanView.ShowEvent) event);
        break;
      }
      case 75: {
        onQrCodeScanned((QrScanView.QrCodeScannedEvent) event);
        break;
      }
      // The OBMLView ads-blocked type, kept apart from TurboProxy's at case 36 by its enclosing
      // class.
      case 76: {
        onObmlAdsBlocked((OBMLView.AdsBlockedEvent) event);
        break;
      }
      case 77: {
        onObmlPreloadFacebook((OBMLView.PreloadFacebookEvent) event);
        break;
      }
      case 78: {
        onBrowserNavigation((BrowserNavigationOperation) event);
        break;
      }
      case 79: {
        onPasswordDialogDismissed((PasswordDialogDismissedEvent) event);
        break;
      }
      case 80: {
        onAutoOpenedStartPageTab((OperaMainActivity.AutoOpenedStartPageTabEvent) event);
        break;
      }
      case 81: {
        onOmnibarNavigation((OperaMainActivity.OmnibarNavigationEvent) event);
        break;
      }
      case 82: {
        onInstallSuccess((InstallFragment.InstallSuccessEvent) event);
        break;
      }
      case 83: {
        onMainUiInitialized((OperaMainActivity.MainUiInitializedEvent) event);
        break;
      }
      case 84: {
        onNewsInitialized((NewsInitializedEvent) event);
        break;
      }
      case 85: {
        onSyncLoginProvider((SyncLoginProviderEvent) event);
        break;
      }
      case 86: {
        onTabGalleryShown((TabGalleryContainer.ShownEvent) event);
        break;
      }
      case 87: {
        onTabGalleryDropDownShown((TabGalleryContainer.DropDownMenuShownEvent) event);
        break;
      }
      case 88: {
        onFacebookRegistrationError((FacebookNotifications.RegistrationErrorEvent) event);
        break;
      }
      case 89: {
        onClearDialogShow((SettingsFragment.ClearDialogShowEvent) event);
        break;
      }
      case 90: {
        onSuggestionClick((Suggestion.ClickEvent) event);
        break;
      }
      case 91: {
        onCompressionModeChanged((DataSavingsOverview.CompressionModeChangedEvent) event);
        break;
      }
      case 92: {
        onExitOperation((ExitOperation) event);
        break;
      }
      case 93: {
        onVersionChange((VersionChangeEvent) event);
        break;
      }
      case 94: {
        onNotificationClick((PushedNotifications.NotificationClickEvent) event);
        break;
      }
      case 95: {
        onTurboBypass((TurboProxy.BypassEvent) event);
        break;
      }
      case 96: {
        onStatistics((StatisticsEvent) event);
        break;
      }
      case 97: {
        onUnknownProtocol((UnknownProtocolEvent) event);
        break;
      }
      case 98: {
        onUnexpectedTermination((OperaMainActivity.UnexpectedTerminationEvent) event);
        break;
      }
      case 99: {
        onStartupLanguageSelected((LanguageFragment.StartupLanguageSelectedEvent) event);
        break;
      }
      case 100: {
        onLocationSharingDialog((NewsPagePopupController.LocationSharingDialogEvent) event);
        break;
      }
      case 101: {
        onLocationSharing((LocationMetricsReporter.LocationSharingEvent) event);
        break;
      }
      case 102: {
        onFacebookPopupClosed((FacebookPopup.FacebookPopupClosedEvent) event);
        break;
      }
      case 103: {
        onFontProgressShow((FontCalculationProgressDialog.ShowEvent) event);
        break;
      }
      case 104: {
        onFontProgressDismiss((FontCalculationProgressDialog.DismissEvent) event);
        break;
      }
      case 105: {
        onEmojiNotSupportedInNotification((EmojiNotSupportedInNotificationEvent) event);
        break;
      }
      case 106: {
        onIncrementStat((IncrementStatEvent) event);
        break;
      }
      // The cast names the doubly nested DurationEvent under DownloadManager.PlayTimeReporter, not
      // the BinaryOSPTracking one handled at case 157.
      case 107: {
        onPlayTimeDuration((DownloadManager.PlayTimeReporter.DurationEvent) event);
        break;
      }
      case 108: {
        onTabMediaPlayDuration((TabMediaPlayDurationEvent) event);
        break;
      }
      case 109: {
        onAggroMediaPlayerLayout((AggroMediaPlayerLayout) event);
        break;
      }
      case 110: {
        onDownloadStatus((DownloadStatusEvent) event);
        break;
      }
      case 111: {
        onFailedPageLoad((FailedPageLoadEvent) event);
        break;
      }
      case 112: {
        onTurboServerConnection((TurboProxy.ServerConnectionEvent) event);
        break;
      }
      // The cast uses Platform's full package name; it is the same class as the key at index 113
      // and the parameter of onPlatformServerConnection.
      case 113: {
        onPlatformServerConnection((com.opera.android.browser.obml.Platform.ServerConnectionEvent) event);
        break;
      }
      // Spelled with the full package here, but the put at index 114 and the abstract handler use
      // the short name, which names the same imported class.
      case 114: {
        onObspConnectionFallback((com.opera.android.browser.obml.Platform.ObspConnectionFallbackEvent) event);
        break;
      }
      case 115: {
        onMediaDownloadStarted((MediaDownloadStats.DownloadStartedEvent) event);
        break;
      }
      case 116: {
        onMediaDownloadFailed((MediaDownloadStats.DownloadFailedEvent) event);
        break;
      }
      case 117: {
        onMediaPlayStarted((MediaDownloadStats.PlayStartedEvent) event);
        break;
      }
      case 118: {
        onMediaPlayDuration((MediaDownloadStats.PlayDurationEvent) event);
        break;
      }
      case 119: {
        onMediaHighQualityToggled((MediaDownloadStats.HighQualityToggledEvent) event);
        break;
      }
      case 120: {
        onMediaSimpleInteraction((MediaDownloadStats.SimpleInteractionEvent) event);
        break;
      }
      case 121: {
        onMediaScheduleForWifiDialog((MediaDownloadStats.ScheduleForWifiDialogEvent) event);
        break;
      }
      case 122: {
        onFacebookBar((FacebookBarEvent) event);
        break;
      }
      case 123: {
        onPageLoadTimeReport((PageLoadTimeTracker.ReportEvent) event);
        break;
      }
      case 124: {
        onFallbackResolverUsed((FallbackResolverUsedEvent) event);
        break;
      }
      case 125: {
        onRate((RateEvent) event);
        break;
      }
      case 126: {
        onNewsBar((NewsBarEvent) event);
        break;
      }
      case 127: {
        onAdBlockOnBoardingShown((AdblockFragment.AdBlockOnBoardingShownEvent) event);
        break;
      }
      case 128: {
        onTermsConditionsScenario((OnTermsConditionsScenarioEvent) event);
        break;
      }
      case 129: {
        onDownloadDialogStats((DownloadDialogStatsEvent) event);
        break;
      }
      case 130: {
        onDownloadExpiredLinkDialog((DownloadExpiredLinkDialogEvent) event);
        break;
      }
      case 131: {
        onAudioMediaPlayer((AudioMediaPlayerEvent) event);
        break;
      }
      case 132: {
        onDownloadsPausedNotificationStats((DownloadsPausedNotificationStatsEvent) event);
        break;
      }
      case 133: {
        onYoutube((YoutubeEvent) event);
        break;
      }
      case 134: {
        onNetworkProbe((NetworkProbeEvent) event);
        break;
      }
      case 135: {
        onPollFinished((NotificationsRequestWorker.PollFinishedEvent) event);
        break;
      }
      case 136: {
        onCaptivePortalProbe((CaptivePortalProbeEvent) event);
        break;
      }
      case 137: {
        onBrowserProblemsDialog((BrowserProblemsManager.DialogEvent) event);
        break;
      }
      case 138: {
        onStorageWarning((StorageWarningEvent) event);
        break;
      }
      case 139: {
        onInstallDialogClosed((InstallDialogClosedEvent) event);
        break;
      }
      case 140: {
        onSelfUpdate((SelfUpdateEvent) event);
        break;
      }
      case 141: {
        onNewsLanguageSwitchButtonClicked((NewsLanguageSwitchButtonClickedEvent) event);
        break;
      }
      case 142: {
        onNewsLanguageSwitchPopupOpened((NewsLanguageSwitchPopupOpenedEvent) event);
        break;
      }
      case 143: {
        onNewsLanguageSwitch((NewsLanguageSwitchEvent) event);
        break;
      }
      // The cast keeps the class name exactly as imported, matching key 144.
      case 144: {
        onSuggestionKeywordClick((SuggestionKeywordView$SuggestionKeywordClickEvent) event);
        break;
      }
      case 145: {
        onLocalCityChanged((LocalNewsSubscriptionFragment.LocalCityChangedEvent) event);
        break;
      }
      case 146: {
        onFavoriteBar((FavoriteBarEvent) event);
        break;
      }
      case 147: {
        onFavoriteBarSwitch((FavoriteBarSwitchEvent) event);
        break;
      }
      case 148: {
        onTrending((TrendingSuggestionManager.TrendingEvent) event);
        break;
      }
      case 149: {
        onCookiesSyncAck((CookiesSyncAckEvent) event);
        break;
      }
      case 150: {
        onNavbarAction((NavbarActionEvent) event);
        break;
      }
      case 151: {
        onBookmarkCountChange((BinaryOSPTracking.BookmarkCountChangeEvent) event);
        break;
      }
      case 152: {
        onAllBookmarksRemoved((BinaryOSPTracking.AllBookmarksRemovedEvent) event);
        break;
      }
      case 153: {
        onFavoritesChanged((BinaryOSPTracking.FavoritesChangedEvent) event);
        break;
      }
      case 154: {
        onCricketFavoriteRemoved((BinaryOSPTracking.CricketFavoriteRemovedEvent) event);
        break;
      }
      case 155: {
        onActiveTabCountIncreased((BinaryOSPTracking.ActiveTabCountIncreasedEvent) event);
        break;
      }
      case 156: {
        onAggroForeground((AggroForeground) event);
        break;
      }
      // BinaryOSPTracking.DurationEvent, the second DurationEvent in the table; case 107 handles
      // the other one.
      case 157: {
        onBinaryDuration((BinaryOSPTracking.DurationEvent) event);
        break;
      }
      case 158: {
        onAggroStartupDuration((AggroStartupDuration) event);
        break;
      }
      case 159: {
        onBlacklistedUrlResult((BlacklistedUrlResultEvent) event);
        break;
      }
      case 160: {
        onDeeplinkResolution((DeeplinkResolutionEvent) event);
        break;
      }
      case 161: {
        onDownloadIconShow((DownloadIconShowEvent) event);
        break;
      }
      case 162: {
        onDownloadIconClick((DownloadIconClickEvent) event);
        break;
      }
      case 163: {
        onInAppUpdateDialog((InAppUpdateDialogEvent) event);
        break;
      }
      case 164: {
        onUpdateRequested((UpdateRequestedEvent) event);
        break;
      }
      case 165: {
        onFreeMusicFileSharingExchanged((FreeMusicFileSharingExchangedEvent) event);
        break;
      }
      case 166: {
        onFileSharingSessionEnd((FileSharingSessionEndEvent) event);
        break;
      }
      case 167: {
        onFileSharingValueGain((FileSharingValueGainEvent) event);
        break;
      }
      case 168: {
        onFileSharingWelcomeOnboarding((FileSharingWelcomeOnboardingEvent) event);
        break;
      }
      case 169: {
        onFileSharingShortcutOnboarding((FileSharingShortcutOnboardingEvent) event);
        break;
      }
      case 170: {
        onReceivedFileOpen((ReceivedFileOpenEvent) event);
        break;
      }
      case 171: {
        onFileHashData((FileHashData) event);
        break;
      }
      case 172: {
        onOfflineNewsOpen((OfflineNewsOpenEvent) event);
        break;
      }
      case 173: {
        onOfflineNewsDownloadStarted((OfflineNewsDownloadStartedEvent) event);
        break;
      }
      case 174: {
        onOfflineNewsDownloadComplete((OfflineNewsDownloadCompleteEvent) event);
        break;
      }
      case 175: {
        onOfflineNewsSettingsOpened((OfflineNewsSettingsOpenedEvent) event);
        break;
      }
      case 176: {
        onOfflineNewsCleared((OfflineNewsClearedEvent) event);
        break;
      }
      case 177: {
        onOfflineNewsArticleOpened((OfflineNewsArticleOpenedEvent) event);
        break;
      }
      case 178: {
        onExtendedHistoryStats((ExtendedHistoryStatsEvent) event);
        break;
      }
      case 179: {
        onFreeMusicDownload((FreeMusicDownloadEvent) event);
        break;
      }
      case 180: {
        onFreeMusicPlayback((FreeMusicPlaybackEvent) event);
        break;
      }
      case 181: {
        onFreeMusicStats((FreeMusicStatsEvent) event);
        break;
      }
      // The last case. 182 is also the last index registered, so the table and the switch cover
      // the same range.
      case 182: {
        onFreeMusicOnboarding((FreeMusicOnboardingEvent) event);
        break;
      }
      // Any id outside 0 to 182, negatives included, does nothing: no handler runs, no exception
      // is thrown, and the event is dropped.
      default: {
        break;
      }
    }
  }

  /**
   * Handler declarations are ordered roughly by the event's package, not by index, so look up a
   * handler's number in handleEvent. This one is reached from case 60, after the event registered
   * at index 60 is cast to AddToSpeedDialOperation.
   */
  public abstract void onAddToSpeedDialOperation(AddToSpeedDialOperation event);

  /**
   * Reached from case 92 in handleEvent; like the other abstract handlers, it may receive null if
   * a null event is passed with this id.
   */
  public abstract void onExitOperation(ExitOperation event);

  /**
   * Reached from case 32; the Facebook shortcut type at 31 has its own handler,
   * onFacebookShortcutLaunch.
   */
  public abstract void onGenericShortcutLaunch(GenericShortcutLaunchEvent event);

  /**
   * Reached from case 52, which casts to MainActivityFullyReadyEvent;
   * OperaMainActivity.MainUiInitializedEvent at 83 is a separate type with its own handler.
   */
  public abstract void onMainActivityFullyReady(MainActivityFullyReadyEvent event);

  /**
   * Reached from case 71; this ShowEvent belongs to NavstackMenu, not to QrScanView or
   * FontCalculationProgressDialog.
   */
  public abstract void onNavstackMenuShow(NavstackMenu.ShowEvent event);

  /**
   * Reached from case 134; the captive portal probe type at 136 goes to onCaptivePortalProbe
   * instead.
   */
  public abstract void onNetworkProbe(NetworkProbeEvent event);

  /**
   * Reached from case 9; the session-ending operation at 10 goes to onEndUserSession.
   */
  public abstract void onNewSessionStarted(NewSessionStartedEvent event);

  /**
   * Reached from case 38, one of five OperaMainActivity nested types in the table.
   */
  public abstract void onApplicationResumed(OperaMainActivity.ApplicationResumedEvent event);

  public abstract void onAutoOpenedStartPageTab(OperaMainActivity.AutoOpenedStartPageTabEvent event);

  public abstract void onMainUiInitialized(OperaMainActivity.MainUiInitializedEvent event);

  public abstract void onOmnibarNavigation(OperaMainActivity.OmnibarNavigationEvent event);

  /**
   * Reached from case 98, which casts to OperaMainActivity.UnexpectedTerminationEvent.
   */
  public abstract void onUnexpectedTermination(OperaMainActivity.UnexpectedTerminationEvent event);

  /**
   * Reached from case 70, which casts to OperaMenu.ShownEvent; TabGalleryContainer.ShownEvent at
   * 86 is a different class.
   */
  public abstract void onOperaMenuShown(OperaMenu.ShownEvent event);

  public abstract void onNotificationClick(PushedNotifications.NotificationClickEvent event);

  /**
   * Reached from case 13; the two reader-mode dialog types at 11 and 12 have their own handlers.
   */
  public abstract void onSwitchToReaderMode(ReaderModeLoadingViewContent.SwitchToReaderModeEvent event);

  /**
   * Reached from case 58 with the bare Show class.
   */
  public abstract void onShow(Show event);

  /**
   * Reached from case 29 with ShowFragmentOperation, unrelated to Show at 58.
   */
  public abstract void onShowFragment(ShowFragmentOperation event);

  public abstract void onVersionChange(VersionChangeEvent event);

  /**
   * Reached from case 44; the peak-size type at 43 goes to the next handler.
   */
  public abstract void onAdsCacheReset(AdsCacheReset event);

  public abstract void onAdCachePeakSizeIncreased(OnAdCachePeakSizeIncreased event);

  public abstract void onAdImageResponse(AdImageResponseEvent event);

  public abstract void onFilledAdOpportunity(FilledAdOpportunityEvent event);

  public abstract void onMissedAdOpportunity(MissedAdOpportunityEvent event);

  /**
   * Reached from case 45, the last of the ad entries that begin at 40.
   */
  public abstract void onMissingAdImage(MissingAdImageEvent event);

  /**
   * Reached from case 156, which casts to AggroForeground itself.
   */
  public abstract void onAggroForeground(AggroForeground event);

  /**
   * Reached from case 109, which casts to AggroMediaPlayerLayout, a type keyed with no Event
   * suffix.
   */
  public abstract void onAggroMediaPlayerLayout(AggroMediaPlayerLayout event);

  /**
   * Reached from case 158, which casts to AggroStartupDuration.
   */
  public abstract void onAggroStartupDuration(AggroStartupDuration event);

  /**
   * Reached from case 155, the last of the consecutive BinaryOSPTracking run that starts at 151.
   */
  public abstract void onActiveTabCountIncreased(BinaryOSPTracking.ActiveTabCountIncreasedEvent event);

  /**
   * Reached from case 37, which casts to BinaryOSPTracking.AdsBlockedStatsEvent rather than either
   * AdsBlockedEvent.
   */
  public abstract void onBinaryAdsBlockedStats(BinaryOSPTracking.AdsBlockedStatsEvent event);

  public abstract void onAllBookmarksRemoved(BinaryOSPTracking.AllBookmarksRemovedEvent event);

  public abstract void onBookmarkCountChange(BinaryOSPTracking.BookmarkCountChangeEvent event);

  public abstract void onCricketFavoriteRemoved(BinaryOSPTracking.CricketFavoriteRemovedEvent event);

  /**
   * Reached from case 157; the other DurationEvent, under DownloadManager.PlayTimeReporter, goes
   * to onPlayTimeDuration.
   */
  public abstract void onBinaryDuration(BinaryOSPTracking.DurationEvent event);

  public abstract void onFavoritesChanged(BinaryOSPTracking.FavoritesChangedEvent event);

  /**
   * Reached from case 35, the first BinaryOSPTracking key in the table.
   */
  public abstract void onTabActivatedStats(BinaryOSPTracking.TabActivatedStatsEvent event);

  /**
   * Reached from case 62, the third BinaryOSPTracking key, registered between the tab count entry
   * at 61 and the download entries from 63.
   */
  public abstract void onTabBrowserViewInstanceChangedStats(
      BinaryOSPTracking.TabBrowserViewInstanceChangedStatsEvent event);

  /**
   * Reached from case 0, the first index in both the table and the switch.
   */
  public abstract void onDiagnosticLog(DiagnosticLogEvent event);

  public abstract void onFallbackResolverUsed(FallbackResolverUsedEvent event);

  public abstract void onFeatureActivation(FeatureTracker.FeatureActivationEvent event);

  public abstract void onTabNavigatedStats(TabNavigatedStatsEvent event);

  /**
   * Reached from case 10 with UserSessionManager.EndUserSessionOperation, an operation type keyed
   * like an event.
   */
  public abstract void onEndUserSession(UserSessionManager.EndUserSessionOperation event);

  public abstract void onYoutube(YoutubeEvent event);

  /**
   * Reached from case 171 with FileHashData, which the table keys like any event.
   */
  public abstract void onFileHashData(FileHashData event);

  public abstract void onFileSharingSessionEnd(FileSharingSessionEndEvent event);

  public abstract void onFileSharingShortcutOnboarding(FileSharingShortcutOnboardingEvent event);

  public abstract void onFileSharingValueGain(FileSharingValueGainEvent event);

  public abstract void onFileSharingWelcomeOnboarding(FileSharingWelcomeOnboardingEvent event);

  /**
   * Reached from case 170, the last of the file sharing stats types at 166 to 170.
   */
  public abstract void onReceivedFileOpen(ReceivedFileOpenEvent event);

  /**
   * Reached from case 90; keyword clicks at 144 have a separate handler.
   */
  public abstract void onSuggestionClick(Suggestion.ClickEvent event);

  public abstract void onTrending(TrendingSuggestionManager.TrendingEvent event);

  public abstract void onNavbarAction(NavbarActionEvent event);

  /**
   * Reached from case 14; the badge-shown type at 15 goes to onBadgeShown.
   */
  public abstract void onBadgeClicked(OmniBadgeButton.BadgeClickedEvent event);

  public abstract void onBadgeShown(OmniBadgeButton.BadgeShownEvent event);

  public abstract void onBookmarksFragmentOpen(BookmarksFragmentOpenEvent event);

  public abstract void onBlacklistedUrlResult(BlacklistedUrlResultEvent event);

  /**
   * Reached from case 5, which casts to Browser.NavigationHistoryReloadedEvent.
   */
  public abstract void onNavigationHistoryReloaded(Browser.NavigationHistoryReloadedEvent event);

  /**
   * Reached from case 69 with BrowserFindOperation; BrowserNavigationOperation at 78 goes to
   * onBrowserNavigation.
   */
  public abstract void onBrowserFind(BrowserFindOperation event);

  public abstract void onBrowserNavigation(BrowserNavigationOperation event);

  public abstract void onBrowserProblemsDialog(BrowserProblemsManager.DialogEvent event);

  public abstract void onCertificateError(CertificateErrorEvent event);

  /**
   * Reached from case 111, which casts to FailedPageLoadEvent.
   */
  public abstract void onFailedPageLoad(FailedPageLoadEvent event);

  public abstract void onFileChooserFail(FileChooserMode.FileChooserFailEvent event);

  public abstract void onFileChooserImageCapture(FileChooserMode.FileChooserImageCaptureEvent event);

  /**
   * Reached from case 123, which casts to PageLoadTimeTracker.ReportEvent.
   */
  public abstract void onPageLoadTimeReport(PageLoadTimeTracker.ReportEvent event);

  public abstract void onTabCountChanged(TabCountChangedEvent event);

  public abstract void onTabMediaPlayDuration(TabMediaPlayDurationEvent event);

  public abstract void onUnknownProtocol(UnknownProtocolEvent event);

  public abstract void onCookiesSyncAck(CookiesSyncAckEvent event);

  public abstract void onPasswordDialogDismissed(PasswordDialogDismissedEvent event);

  /**
   * Reached from case 104; the matching show type at 103 goes to onFontProgressShow.
   */
  public abstract void onFontProgressDismiss(FontCalculationProgressDialog.DismissEvent event);

  public abstract void onFontProgressShow(FontCalculationProgressDialog.ShowEvent event);

  /**
   * Reached from case 76, the OBMLView ads-blocked type.
   */
  public abstract void onObmlAdsBlocked(OBMLView.AdsBlockedEvent event);

  /**
   * Reached from case 77, the second OBMLView key.
   */
  public abstract void onObmlPreloadFacebook(OBMLView.PreloadFacebookEvent event);

  /**
   * Reached from case 114; the short name Platform here and the full spelling in that case's cast
   * name the same class.
   */
  public abstract void onObspConnectionFallback(Platform.ObspConnectionFallbackEvent event);

  /**
   * Reached from case 113; TurboProxy's ServerConnectionEvent at 112 goes to
   * onTurboServerConnection instead.
   */
  public abstract void onPlatformServerConnection(Platform.ServerConnectionEvent event);

  public abstract void onDataSavingsOpen(DataSavingsOpenEvent event);

  /**
   * Reached from case 91, which casts to DataSavingsOverview.CompressionModeChangedEvent;
   * DataSavingsOpenEvent at 68 has its own handler.
   */
  public abstract void onCompressionModeChanged(DataSavingsOverview.CompressionModeChangedEvent event);

  public abstract void onDeeplinkResolution(DeeplinkResolutionEvent event);

  /**
   * Reached from case 96 with the StatisticsEvent imported from the defaultbrowser package.
   */
  public abstract void onStatistics(StatisticsEvent event);

  public abstract void onDownloadConfirmed(DownloadConfirmedEvent event);

  public abstract void onDownloadDialogStats(DownloadDialogStatsEvent event);

  public abstract void onDownloadExpiredLinkDialog(DownloadExpiredLinkDialogEvent event);

  public abstract void onDownloadIconClick(DownloadIconClickEvent event);

  public abstract void onDownloadIconShow(DownloadIconShowEvent event);

  /**
   * Reached from case 107 with DownloadManager.PlayTimeReporter.DurationEvent.
   */
  public abstract void onPlayTimeDuration(DownloadManager.PlayTimeReporter.DurationEvent event);

  public abstract void onDownloadStatus(DownloadStatusEvent event);

  public abstract void onDownloadsFragmentOpen(DownloadsFragmentOpenEvent event);

  public abstract void onDownloadsPausedNotificationStats(
      DownloadsPausedNotificationStatsEvent event);

  public abstract void onStorageWarning(StorageWarningEvent event);

  /**
   * Reached from case 116; the seven onMedia handlers correspond to cases 115 to 121, though they
   * are declared here in alphabetical order.
   */
  public abstract void onMediaDownloadFailed(MediaDownloadStats.DownloadFailedEvent event);

  public abstract void onMediaDownloadStarted(MediaDownloadStats.DownloadStartedEvent event);

  public abstract void onMediaHighQualityToggled(MediaDownloadStats.HighQualityToggledEvent event);

  public abstract void onMediaPlayDuration(MediaDownloadStats.PlayDurationEvent event);

  public abstract void onMediaPlayStarted(MediaDownloadStats.PlayStartedEvent event);

  /**
   * Reached from case 121, the last of the MediaDownloadStats run.
   */
  public abstract void onMediaScheduleForWifiDialog(MediaDownloadStats.ScheduleForWifiDialogEvent event);

  public abstract void onMediaSimpleInteraction(MediaDownloadStats.SimpleInteractionEvent event);

  public abstract void onFavoriteActivate(FavoriteActivateOperation event);

  public abstract void onSavedPagesFragmentOpen(SavedPagesFragmentOpenEvent event);

  /**
   * Reached from case 53, which casts to FirebaseManager.AvailabilityEvent.
   */
  public abstract void onFirebaseAvailability(FirebaseManager.AvailabilityEvent event);

  /**
   * Reached from case 179; the four free music stats handlers take cases 179 to 182, while the
   * file sharing exchange type at 165 goes to onFreeMusicFileSharingExchanged.
   */
  public abstract void onFreeMusicDownload(FreeMusicDownloadEvent event);

  public abstract void onFreeMusicFileSharingExchanged(FreeMusicFileSharingExchangedEvent event);

  /**
   * Reached from case 182, the highest index handleEvent routes.
   */
  public abstract void onFreeMusicOnboarding(FreeMusicOnboardingEvent event);

  public abstract void onFreeMusicPlayback(FreeMusicPlaybackEvent event);

  public abstract void onFreeMusicStats(FreeMusicStatsEvent event);

  /**
   * Reached from case 59, which casts to HistoryUi.RemoveHistoryItemEvent; extended history stats
   * at 178 go to onExtendedHistoryStats.
   */
  public abstract void onRemoveHistoryItem(HistoryUi.RemoveHistoryItemEvent event);

  public abstract void onExtendedHistoryStats(ExtendedHistoryStatsEvent event);

  /**
   * Reached from case 101; the location sharing dialog type at 100 goes to
   * onLocationSharingDialog.
   */
  public abstract void onLocationSharing(LocationMetricsReporter.LocationSharingEvent event);

  public abstract void onAudioMediaPlayer(AudioMediaPlayerEvent event);

  /**
   * Reached from case 106, which casts to IncrementStatEvent from the mediaplayer package.
   */
  public abstract void onIncrementStat(IncrementStatEvent event);

  public abstract void onCaptivePortalProbe(CaptivePortalProbeEvent event);

  public abstract void onNewsInitialized(NewsInitializedEvent event);

  public abstract void onLocalCityChanged(LocalNewsSubscriptionFragment.LocalCityChangedEvent event);

  public abstract void onNewsFeedArticleClick(NewsFeedArticleClickEvent event);

  public abstract void onNewsFeedArticleDuration(NewsFeedArticleDurationEvent event);

  public abstract void onNewsFeedArticleImpression(NewsFeedArticleImpressionEvent event);

  public abstract void onNewsFeedRequest(NewsFeedRequestEvent event);

  public abstract void onNewsFeedVideoPlaybackDuration(NewsFeedVideoPlaybackDurationEvent event);

  /**
   * Reached from case 135 with NotificationsRequestWorker.PollFinishedEvent.
   */
  public abstract void onPollFinished(NotificationsRequestWorker.PollFinishedEvent event);

  /**
   * Reached from case 177; the six offline news handlers correspond to cases 172 to 177.
   */
  public abstract void onOfflineNewsArticleOpened(OfflineNewsArticleOpenedEvent event);

  public abstract void onOfflineNewsCleared(OfflineNewsClearedEvent event);

  public abstract void onOfflineNewsDownloadComplete(OfflineNewsDownloadCompleteEvent event);

  public abstract void onOfflineNewsDownloadStarted(OfflineNewsDownloadStartedEvent event);

  public abstract void onOfflineNewsOpen(OfflineNewsOpenEvent event);

  public abstract void onOfflineNewsSettingsOpened(OfflineNewsSettingsOpenedEvent event);

  public abstract void onRecsysArticleClick(RecsysArticleClickEvent event);

  public abstract void onRecsysArticleImpression(RecsysArticleImpressionEvent event);

  public abstract void onEmojiNotSupportedInNotification(EmojiNotSupportedInNotificationEvent event);

  public abstract void onFacebookBar(FacebookBarEvent event);

  /**
   * Reached from case 88, which casts to FacebookNotifications.RegistrationErrorEvent.
   */
  public abstract void onFacebookRegistrationError(FacebookNotifications.RegistrationErrorEvent event);

  public abstract void onFacebookPopupClosed(FacebookPopup.FacebookPopupClosedEvent event);

  public abstract void onFacebookShortcutLaunch(FacebookShortcutLaunchEvent event);

  public abstract void onNewsBar(NewsBarEvent event);

  public abstract void onNotification(NotificationEvent event);

  public abstract void onPushNotification(PushNotificationEvent event);

  public abstract void onFavoriteBar(FavoriteBarEvent event);

  public abstract void onFavoriteBarSwitch(FavoriteBarSwitchEvent event);

  public abstract void onInstallDialogClosed(InstallDialogClosedEvent event);

  public abstract void onSelfUpdate(SelfUpdateEvent event);

  /**
   * Reached from case 75; the scanner's own ShowEvent at 74 goes to onQrScanShow.
   */
  public abstract void onQrCodeScanned(QrScanView.QrCodeScannedEvent event);

  public abstract void onQrScanShow(QrScanView.ShowEvent event);

  public abstract void onRate(RateEvent event);

  public abstract void onReaderModeDialogHidden(ReaderModeDialogHiddenEvent event);

  /**
   * Reached from case 12; case 11 handles the other reader-mode dialog type.
   */
  public abstract void onSwitchToReaderModeDialogHidden(SwitchToReaderModeDialogHiddenEvent event);

  public abstract void onReadMore(ReadMoreEvent event);

  public abstract void onSettingChanged(SettingChangedEvent event);

  /**
   * Reached from case 66 with SettingsFragment.CheckForUpdateEvent; UpdateRequestedEvent at 164 is
   * a separate type.
   */
  public abstract void onCheckForUpdate(SettingsFragment.CheckForUpdateEvent event);

  /**
   * Reached from case 89, the second SettingsFragment nested key.
   */
  public abstract void onClearDialogShow(SettingsFragment.ClearDialogShowEvent event);

  public abstract void onSettingsFragmentOpen(SettingsFragmentOpenEvent event);

  public abstract void onBackToTopAndRefreshClicked(NewsFeedBackToTopAndRefreshClickedEvent event);

  public abstract void onBackToTopAndRefreshImpression(
      NewsFeedBackToTopAndRefreshImpressionEvent event);

  public abstract void onNewsFeedCarouselScrolled(NewsFeedCarouselScrolledEvent event);

  public abstract void onNewsFeedCategoriesReordered(NewsFeedCategoriesReorderedEvent event);

  public abstract void onNewsFeedCategoryChanged(NewsFeedCategoryChangedEvent event);

  public abstract void onNewArticlesClicked(NewsFeedNewArticlesClickedEvent event);

  public abstract void onNewArticlesImpression(NewsFeedNewArticlesImpressionEvent event);

  public abstract void onNewsSourceChanged(NewsSourceChangedEvent event);

  /**
   * Reached from case 1, the second entry in both the table and the switch.
   */
  public abstract void onScrollStatistics(ScrollStatisticsEvent event);

  public abstract void onStartPagePullToRefresh(StartPagePullToRefreshEvent event);

  public abstract void onStartPageReloadButtonClicked(StartPageReloadButtonClickedEvent event);

  public abstract void onVideoEnterFullscreen(VideoEnterFullscreenEvent event);

  /**
   * Reached from case 100, which casts to NewsPagePopupController.LocationSharingDialogEvent.
   */
  public abstract void onLocationSharingDialog(NewsPagePopupController.LocationSharingDialogEvent event);

  /**
   * Reached from case 2; the impression counterpart at 3 goes to onNewsLanguageCardImpression.
   */
  public abstract void onNewsLanguageCardClicked(NewsLanguageCardClicked event);

  public abstract void onNewsLanguageCardImpression(NewsLanguageCardImpression event);

  public abstract void onNewsLanguageSwitchButtonClicked(NewsLanguageSwitchButtonClickedEvent event);

  /**
   * Reached from case 143; the button click at 141 and the popup opening at 142 have their own
   * handlers.
   */
  public abstract void onNewsLanguageSwitch(NewsLanguageSwitchEvent event);

  public abstract void onNewsLanguageSwitchPopupOpened(NewsLanguageSwitchPopupOpenedEvent event);

  public abstract void onStartPageActivate(StartPageActivateEvent event);

  public abstract void onTermsConditionsScenario(OnTermsConditionsScenarioEvent event);

  /**
   * Reached from case 127, which casts to AdblockFragment.AdBlockOnBoardingShownEvent.
   */
  public abstract void onAdBlockOnBoardingShown(AdblockFragment.AdBlockOnBoardingShownEvent event);

  public abstract void onInstallSuccess(InstallFragment.InstallSuccessEvent event);

  public abstract void onStartupLanguageSelected(LanguageFragment.StartupLanguageSelectedEvent event);

  /**
   * Reached from case 144; the parameter type keeps the class name exactly as it is imported and
   * keyed.
   */
  public abstract void onSuggestionKeywordClick(SuggestionKeywordView$SuggestionKeywordClickEvent event);

  public abstract void onSyncLoginProvider(SyncLoginProviderEvent event);

  public abstract void onSyncStatus(SyncStatusEvent event);

  /**
   * Reached from case 87; TabGalleryContainer.ShownEvent at 86 goes to onTabGalleryShown.
   */
  public abstract void onTabGalleryDropDownShown(TabGalleryContainer.DropDownMenuShownEvent event);

  public abstract void onTabGalleryShown(TabGalleryContainer.ShownEvent event);

  /**
   * Reached from case 36, the first of the five TurboProxy keys.
   */
  public abstract void onTurboAdsBlocked(TurboProxy.AdsBlockedEvent event);

  public abstract void onTurboBadDate(TurboProxy.BadDateEvent event);

  public abstract void onTurboBypass(TurboProxy.BypassEvent event);

  /**
   * Reached from case 112; compare onPlatformServerConnection at 113, whose type has the same
   * simple name.
   */
  public abstract void onTurboServerConnection(TurboProxy.ServerConnectionEvent event);

  /**
   * Reached from case 65, which casts to TurboProxy.VideoEvent.
   */
  public abstract void onTurboVideo(TurboProxy.VideoEvent event);

  /**
   * Reached from case 163; the update request type at 164 goes to onUpdateRequested.
   */
  public abstract void onInAppUpdateDialog(InAppUpdateDialogEvent event);

  /**
   * Reached from case 164, the last handler declared, though not the highest index; that is 182,
   * onFreeMusicOnboarding.
   */
  public abstract void onUpdateRequested(UpdateRequestedEvent event);
}
