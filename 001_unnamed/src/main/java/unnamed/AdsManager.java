/*
 * Coordinates ads for the app as both AdsController and AdsProvider, building the remote config
 * controller, loader manager, section cache and load queue in its constructor and linking them
 * through listeners and method references. Feed methods wrap a feed in an adapter whose sections
 * follow the current remote config, while the banner (fallback pool) and fullscreen slots get
 * their sources from adCreator and load into adLoadQueue. Each config change runs configListener,
 * which restarts the banner load, may switch the request queue type and reconfigures the
 * interstitial gate. Trim callbacks from PriorityDispatcher and the personalized_ads setting clear
 * caches, and the resumed flag, set in onResume and cleared in onPause, gates banner loads and
 * interstitial display.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;

import com.opera.android.ads.events.legacy.AdClickEventLegacy;
import com.opera.android.ads.events.legacy.AdImpressionEventLegacy;
import com.opera.android.settings.SettingChangedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdsManager implements AdsController, AdsProvider {
    /**
     * Five seconds in milliseconds (5000), also passed to SessionTracker.scheduleDelayed when the
     * constructor queues the first fullscreen preload.
     */
    public static final long ADS_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5);
    /**
     * Shared ad bookkeeping: the load queue, adCreator and every feed adapter built here use this
     * same instance, and addAd removes ads from its activeAds and pendingAds before pooling them.
     */
    public final ArticleFactory adCache = new ArticleFactory();
    /**
     * Holds pooled reusable ads keyed by AdLoadQueue.Key; its callback is refreshImpression, so
     * the queue can restart the banner load.
     */
    public final AdLoadQueue adLoadQueue = new AdLoadQueue(adCache, this::refreshImpression);
    /**
     * Assigned once in the constructor; environment refers to the same object.
     */
    public final AdLoaderManager adProviderCache;
    /**
     * Builds the provider of each configured slot; the providers load through environment, the
     * manager's ad loaders.
     */
    public final SlotProviderFactory providerFactory = new SlotProviderFactory();
    public final AdLoaderManager environment;
    /**
     * Returns the ad source for a slot config; the banner, fullscreen and article-page slots all
     * obtain their sources here.
     */
    public final SectionCache adCreator;
    public final ConfigCache adConfigCache;
    public final ConfigController configManager;
    public AdStateNotifier adStateNotifier;
    /** Held here so the listener lives as long as this manager; the controller keeps it weakly. */
    private final ConfigController.Listener configListener;

    /**
     * True between onResume and onPause; refreshImpression and showInterstitial do nothing while
     * it is false.
     */
    public boolean resumed;
    public AdAvailabilityController adRequestController;
    public final AdScheduler adPositionTracker = new AdScheduler();
    /**
     * Queue type currently in use; it is still Default when the constructor builds the loader
     * manager, so that first factory is a ThrottledRequestQueue.
     */
    public QueueType placementPriority = QueueType.Default;
    /**
     * Creates the GbStatsStore on first get(), which happens only when a TrackedAd impression or
     * click arrives.
     */
    public final LazyTask<GbStatsStore>
            impressionTrackerFactory =
            new LazyTask<GbStatsStore>() {
                @Override
                public GbStatsStore compute() {
                    return new GbStatsStore();
                }
            };
    /**
     * Source of the current banner (fallback pool) load; null when no fallback pool is configured
     * or after a config change.
     */
    public SectionSource activeBannerRequest;
    /**
     * Interstitial placement with its source, rebuilt by refreshFullscreenSlot only when the
     * placement changes.
     */
    public AdSlot fullscreenAdSlot;

    public AdsManager(Context context,
                      BrowserActionHandler browserActionHandler,
                      AdRequester adRequester,
                      ProviderSource providerSource) {
        // One-time move of the ad config keys out of the old ADS preference store.
        if (!AdsPreferences.migrationChecked) {
            // The static flag is set before any work, so later managers in the same process skip
            // the check entirely.
            AdsPreferences.migrationChecked = true;
            // Only installs whose first major version was below 33 can have keys in the old store.
            if (LeanplumManager.getSettingsManager().getFirstAppMajorVersion() < 33) {
                SharedPreferences adsPrefs = AppServices.getPreferences(AdsPreferences.CATEGORY);
                // The marker key lives in the new store, so the copy runs at most once across
                // launches.
                if (!adsPrefs.contains("ad_configs_migrated")) {
                    BuilderUtil.putBoolPref(adsPrefs, "ad_configs_migrated", true);
                    SharedPreferences legacyPrefs = AppServices.getPreferences(PrefCategory.ADS);
                    // Data keys are copied as strings, while the timestamp keys go through
                    // LongPreference.
                    String[] dataKeys = {"controller_config_data", "fbp_config_pid", "fbp_config_data"};
                    String[] timestampKeys = {"controller_config_timestamp", "fbp_config_timestamp"};
                    CoroutineUtils.migrate(legacyPrefs, adsPrefs,
                            Arrays.asList(new StringPrefsCopier[]{StringPrefsCopier.forStringKeys(dataKeys),
                                    new StringPrefsCopier(timestampKeys, new LongPreference())}));
                }
            }
        }

        SharedPreferences prefs = AppServices.getPreferences(AdsPreferences.CATEGORY);
        // The config controller asks areAdsEnabled on its own, so it follows the user's ad setting
        // without being told.
        configManager = new ConfigController(this::areAdsEnabled, prefs, adRequester);
        adStateNotifier = new AdStateNotifier(configManager, configManager.config);
        adConfigCache =
                new ConfigCache(configManager, prefs, configManager.config, adRequester, providerSource);
        AppConfigProvider
                configProvider =
                new AppConfigProvider(configManager.config);
        // The loader manager gets the queue and the lazy stats store, and its request factory is
        // built for the current placementPriority (Default here, giving a ThrottledRequestQueue).
        adProviderCache =
                new AdLoaderManager(context,
                        createProviderFactory(placementPriority),
                        impressionTrackerFactory,
                        configProvider,
                        adLoadQueue,
                        browserActionHandler);
        environment = adProviderCache;
        // The section cache gets loaders by lookup through the loader manager and loads configs
        // through adConfigCache, so it depends on both being built first.
        adCreator = new SectionCache(adCache, adProviderCache::getAdLoader, configProvider, adConfigCache::load);
        // The gate keeps its show history under "interstitial" and checks areFullscreenAdsEnabled
        // before allowing an interstitial.
        InterstitialGate
                interstitialFactory =
                new InterstitialGate(new ShowHistoryStore("interstitial"),
                        this::areFullscreenAdsEnabled,
                        MainScheduler.get(),
                        SessionTracker.INSTANCE::scheduleDrain);
        adRequestController =
                new AdAvailabilityController(context, interstitialFactory);
        // Each threshold is tested on its own, so a level that passes several runs every matching
        // block in this order: clear the load queue, then the loader and section caches, then
        // adCache plus pruning of cleared entries and a queue trim.
        PriorityDispatcher.PriorityListener
                trimListener =
                (levels, eviction_storage_normal, eviction_volume_priority) -> {
                    if (levels
                            .isAtLeast(
                                    PriorityDispatcher.Priority.CRITICAL)) {
                        adLoadQueue.clear();
                    }
                    if (levels
                            .isAtLeast(
                                    PriorityDispatcher.Priority.IMPORTANT)) {
                        adProviderCache.adCache.clear();
                        adProviderCache.loaderCache.clear();
                        adCreator.cache.clear();
                    }
                    if (levels
                            .isAtLeast(
                                    PriorityDispatcher.Priority.NICE_TO_HAVE)) {
                        adCache.clear();
                        AdLoaderManager.pruneCleared(adProviderCache.adCache.values());
                        AdLoaderManager.pruneCleared(adProviderCache.loaderCache.values());
                        adCreator.evictCleared();
                        adLoadQueue.trim();
                    }
                };
        PriorityDispatcher.instance.listeners.add(trimListener);
        // When the allowed flag turns false while resumed, config listeners are re-notified only
        // if the config was never updated (lastUpdateMillis 0) or is older than CACHE_TTL_MS; a
        // config refreshed just before this is left alone.
        RecommendedSettings.getInstance().addListener(allowed -> {
            if (!allowed && resumed) {
                ConfigController controller = configManager;
                RemoteAdConfig config = controller.config;
                if (config.lastUpdateMillis == 0
                        || SystemClock.elapsedRealtime() > config.lastUpdateMillis + RemoteAdConfig.CACHE_TTL_MS) {
                    controller.notifyListeners(controller.config);
                }
            }
        });
        // Does nothing when ads are off at the time the task runs.
        SessionTracker.schedule(() -> {
            if (areAdsEnabled()) {
                AppServices.getExecutors().background.execute(() -> {
                    // Opens the ADS_DOT and ADS_OPERA_GB preference stores off the main thread.
                    AppServices.getPreferences(PrefCategory.ADS_DOT);
                    AppServices.getPreferences(PrefCategory.ADS_OPERA_GB);
                });
            }
        }, 524288);
        // Preloads the fullscreen ad once, shortly after startup, instead of waiting for the first
        // request.
        SessionTracker.scheduleDelayed(this::preloadFullscreenAd, 64, (int) ADS_TIMEOUT_MS);
        // activeBannerRequest is nulled first so refreshImpression does not skip because an old
        // source is still loading. An interstitial config enables the gate with its minimum
        // interval and daily count (for example 30 minutes and 3 per day), while no config
        // disables it.
        configListener = s -> {
            activeBannerRequest = null;
            refreshImpression();
            updatePriorityMode();
            RemoteAdConfig.InterstitialConfig interstitialConfig = s.interstitial;
            if (interstitialConfig != null) {
                interstitialFactory.enabled = true;
                interstitialFactory.secondaryLimit = interstitialConfig.minIntervalMinutes;
                interstitialFactory.primaryLimit = interstitialConfig.maxCountPerDay;
                interstitialFactory.reschedule();
                interstitialFactory.update();
            } else {
                interstitialFactory.enabled = false;
                interstitialFactory.update();
            }
        };
        // Registered after every field it touches is assigned, so the first notification cannot
        // see a half-built manager.
        configManager.listeners.add(configListener);
        EventBus.register(new AdEventListener());
        // Posted rather than called, so the priority check runs after the constructor returns and
        // on the main thread.
        MainThreadUtils.post(this::updatePriorityMode);
    }

    /**
     * A placement together with the supplier that loads its ads.
     */
    public static class AdSlot {
        public final SectionSource supplier;
        public final RemoteAdConfig.AdSlot placement;

        public AdSlot(SectionSource supplier, RemoteAdConfig.AdSlot placement) {
            this.supplier = supplier;
            this.placement = placement;
        }
    }

    /**
     * Adapts a slot source to the availability controller: createAd takes the next ad from the
     * source, and load requires the source to be a RefreshableSupplier, otherwise the cast throws.
     */
    public static class AdLoadRequest implements AdAvailabilityController.AdSource {
        public final SectionSource impl;
        public final String origin;
        public final RemoteAdConfig.AdSlot loadId;

        public AdLoadRequest(SectionSource impl, String origin, RemoteAdConfig.AdSlot loadId) {
            this.impl = impl;
            this.origin = origin;
            this.loadId = loadId;
        }

        @Override
        public AdData createAd() {
            return impl.nextAd(null);
        }

        @Override
        public void release() {
        }

        public void load() {
            ((RefreshableSupplier) impl).load(new LoadRequest(origin, loadId));
        }
    }

    /**
     * Builds the interstitial view for a shown ad using the current fullscreen placement's style.
     */
    public class FullscreenAdFactory implements ThemeChangeNotifier.ViewFactory {

        public FullscreenAdFactory() {}

        @Override
        public InterstitialAdView createAdView(AdData ad,
                                               AdRequestFactory tile,
                                               AdOpportunityListener callback) {
            // Refreshing first makes the view use the placement of the latest config.
            refreshFullscreenSlot();
            AdSlot source = fullscreenAdSlot;
            // No interstitial placement is configured, so no view is made.
            if (source == null) {
                return null;
            }
            // Ads that cannot render as an interstitial give null rather than a fallback view.
            if (!(ad instanceof InterstitialCapable)) {
                return null;
            }
            InterstitialCapable interstitialAd = (InterstitialCapable) ad;
            RemoteAdConfig.AdSlot adConfig = source.placement;
            return interstitialAd.createInterstitial(adConfig.style, callback, tile, new ChannelInfo(FeedMode.None, false));
        }
    }

    /**
     * Reports whether the badge flag in the config's gSearch section is on, and notifies its
     * listeners only when that value flips.
     */
    public static class AdStateNotifier implements AdStatusProvider {
        public final List<AdStatusProvider.Listener> listeners = new ArrayList<>();
        public final ConfigController configController;
        public boolean enabled;
        /** Held here so the listener lives as long as this notifier. */
        private final ConfigController.Listener listener;

        public AdStateNotifier(ConfigController configManager, RemoteAdConfig config) {
            this.configController = configManager;
            listener =
                    s -> {
                        RemoteAdConfig.BadgeConfig admobFlags = s.gSearch;
                        boolean newValue = admobFlags != null && admobFlags.enableSdBadge;
                        // Unchanged values are ignored, so a config update that keeps false at
                        // false notifies nobody.
                        if (newValue == enabled) {
                            return;
                        }
                        enabled = newValue;
                        boolean finalEnable = enabled;
                        for (AdStatusProvider.Listener l : listeners) {
                            l.onStatusChanged(finalEnable);
                        }
                    };
            configController.listeners.add(listener);
            RemoteAdConfig.BadgeConfig admobFlags = config.gSearch;
            // Set after the listener is added, so the first state comes from the config handed in,
            // not from a later update.
            enabled = admobFlags != null && admobFlags.enableSdBadge;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Registered on the EventBus by the constructor; it counts impressions and clicks of TrackedAd
     * ads, reports events marked reportable, and tells the availability controller about clicks.
     */
    public class AdEventListener {
        @Subscribe
        public void onAdImpression(AdImpressionEventLegacy event) {
            if (event.ad instanceof TrackedAd) {
                impressionTrackerFactory.get().recordEvent(((TrackedAd) event.ad).getAdEvent(), GbStatsStore.EventType.IMPRESSION);
            }
            if (event.reportable) {
                AppServices.getAdReporter().reportImpression(event.ad, event.origin);
            }
        }

        @Subscribe
        public void onAdClick(AdClickEventLegacy event) {
            if (event.ad instanceof TrackedAd) {
                impressionTrackerFactory.get().recordEvent(((TrackedAd) event.ad).getAdEvent(), GbStatsStore.EventType.CLICK);
            }
            if (event.reportable) {
                AppServices.getAdReporter().reportClick(event.ad, event.origin);
            }
            adRequestController.onAdClicked();
        }

        @Subscribe
        public void onSettingChanged(SettingChangedEvent event) {
            // Changing ad personalization clears every cache and queue, so no ad loaded under the
            // old setting is shown again.
            if ("personalized_ads".equals(event.key)) {
                adLoadQueue.clear();
                adProviderCache.adCache.clear();
                adProviderCache.loaderCache.clear();
                adCreator.cache.clear();
                adCache.clear();
            }
        }
    }

    /**
     * Priority gives a PriorityProviderFactory and any other mode gives a ThrottledRequestQueue;
     * both read the throttle config through a source that refreshes the config on every read.
     */
    public final RequestHandler createProviderFactory(QueueType mode) {
        AdScheduler positionTracker = this.adPositionTracker;
        AdConfigSource
                info = new AdConfigSource() {
                    @Override
                    public RemoteAdConfig.OptFlagsConfig getThrottleConfig() {
                        configManager.refresh(resumed);
                        return configManager.config.optFlags;
                    }
                };
        if (mode == QueueType.Priority) {
            return new PriorityProviderFactory(positionTracker, info);
        } else {
            return new ThrottledRequestQueue(positionTracker, info);
        }
    }

    @Override
    public FeedAdProvider createFeed(String sectionId, AdRequestFactory tile, ReaderModeAdPosition position) {
        RemoteAdConfig.PageAd config =
                position == ReaderModeAdPosition.TOP ? configManager.config.articlePageTop : configManager.config.articlePage;
        if (config == null) {
            return null;
        }
        AdSlot adSource = new AdSlot(adCreator.obtainArticleWithId(config, sectionId, adLoadQueue), config);
        ImpressionTracker departure = new ImpressionTracker();
        return new FeedAdHolder(tile, adCache, adSource, new AdUnitInfo(adSource.placement.pid), departure);
    }

    @Override
    public FeedItemList insertMainFeedAds(FeedItemList feed, AdInsertionParams loadController, boolean agressive) {
        return insertAds(feed, loadController, agressive ? AdFeedMode.MainPage : AdFeedMode.NewsCategory);
    }

    @Override
    public FeedItemList insertOtherFeedAds(FeedItemList feed, AdInsertionParams loadController, boolean agressive) {
        return insertAds(feed, loadController, agressive ? AdFeedMode.MainPage : AdFeedMode.NewsCategory);
    }

    @Override
    public FeedItemList insertFreeMusicAds(FeedItemList feed, AdInsertionParams loadController,
            boolean agressive) {
        return insertAds(feed, loadController, agressive ? AdFeedMode.MainPage : AdFeedMode.NewsCategory);
    }

    @Override
    public FeedItemList insertVideoDetailAds(FeedItemList feed,
                   AdInsertionParams loadController) {
        return insertAds(feed, loadController,
                AdFeedMode.Video);
    }

    @Override
    public FeedItemList passThroughItem(FeedItemList feed) {
        return insertAds(feed, null,
                AdFeedMode.Related);
    }

    /**
     * When ads are off the same feed comes back unchanged. Otherwise the result wraps the feed,
     * and the ChannelInfo flag is true only for MainPage.
     */
    public final FeedItemList insertAds(
            FeedItemList feed,
            AdInsertionParams loadController,
            AdFeedMode mode) {
        if (!areAdsEnabled()) {
            return feed;
        }
        ModeStore channelProvider = LeanplumManager.getChannelProvider();
        channelProvider.updateSource();
        FeedMode channel = channelProvider.activeSource;
        FeedAdPullListener
                listener =
                new FeedAdPullListener(null,
                        adCache,
                        new ChannelInfo(channel,
                                mode == AdFeedMode.MainPage));
        FeedAdAdapter cache;
        // Video feeds use a video adapter with no strip tracker, while every other mode links a
        // StripTracker and its adapter both ways.
        if (mode == AdFeedMode.Video) {
            cache = new VideoFeedAdAdapter(feed, listener, createAdSection(AdFeedMode.Video));
        } else {
            StripTracker stripTracker = new StripTracker(this);
            cache = stripTracker.adapter = new FeedAdAdapter(feed, listener, stripTracker, createAdSection(mode));
        }
        // A non-null load controller must be a FeedPuller; it then notifies both the adapter's
        // listener and the scheduler of each pull.
        if (loadController != null) {
            FeedPuller pull = (FeedPuller) loadController;
            pull.listeners.add(listener);
            pull.listeners.add(adPositionTracker.pullListener);
        }
        return cache;
    }

    /**
     * The section is added as a config listener so it follows later config changes, and it starts
     * from a config refreshed with true.
     */
    public final CardListLoader createAdSection(AdFeedMode mode) {
        configManager.refresh(true);
        CardListLoader section = new CardListLoader(this, mode, configManager.config);
        configManager.listeners.add(section);
        return section;
    }

    @Override
    public FeedStreamAdProvider createNewsFeedAdProvider() {
        return new ClipAdProvider(createAdSection(AdFeedMode.InstaClip), adCache);
    }

    @Override
    public void attachCache(Lifecycle items) {
    }

    @Override
    public ThemeChangeNotifier.ViewFactory createInterstitialFactory() {
        return new FullscreenAdFactory();
    }

    /**
     * Returns an ad to the pool, or destroys it. Destroyed ads are only removed from tracking;
     * reusable, unexpired ads go into the list for their key, and all other ads are destroyed.
     */
    @Override
    public void addAd(AdData ad) {
        AdLoadQueue queue = adLoadQueue;
        ArticleFactory cache = queue.cache;
        cache.activeAds.remove(ad);
        cache.pendingAds.remove(ad);
        if (!ad.destroyed) {
            if (ad.settings.reusable && !ad.isExpired()) {
                AdLoadQueue.Key key = new AdLoadQueue.Key(ad);
                List<AdData> list = queue.pooledAds.get(key);
                int index = 0;
                if (list != null) {
                    // Keep each list ordered by priority, inserting after equal entries.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).policy.compareTo(ad.policy) <= 0) {
                            index = i + 1;
                            break;
                        }
                    }
                } else {
                    list = new ArrayList<>(1);
                    queue.pooledAds.put(key, list);
                }
                list.add(index, ad);
                // Lifecycle callbacks are registered once, on the first pooled ad bound to an
                // activity that is still present.
                if (queue.lifecycleCallbacks == null && ad.isActivityBound()) {
                    Activity activity = ad.getActivity();
                    if (activity != null) {
                        queue.lifecycleCallbacks = new QueueLifecycleCallbacks(queue);
                        activity.getApplication().registerActivityLifecycleCallbacks(queue.lifecycleCallbacks);
                    }
                }
                // maxQueueSize keeps the largest pool size seen so far.
                int size = queue.size();
                if (size > queue.maxQueueSize) {
                    queue.maxQueueSize = size;
                }
            } else {
                ad.destroy();
            }
        }
    }

    @Override
    public void showInterstitial(String url, String origin, ThemeChangeNotifier source) {
        if (!resumed) {
            return;
        }
        if (adRequestController.getAvailability()
                != AdAvailability.AVAILABLE) {
            return;
        }
        RemoteAdConfig.InterstitialConfig config = getInterstitialPlacement();
        if (config != null && fullscreenAdSlot != null) {
            SignalsHolder
                    signalsHolder =
                    new SignalsHolder(config,
                            "EMPTY_FULLSCREEN_AD_PLACEMENT");
            AdLoadRequest
                    source2 =
                    new AdLoadRequest(fullscreenAdSlot.supplier,
                            config.pid,
                            config);
            // Daily count, interval, domain blocklists, same-domain rule and style all come from
            // the interstitial config, and the placement pid is used as the load origin.
            adRequestController.requestAd(
                    source2,
                    new ArticleSpaceRequest(config.maxCountPerDay,
                                    config.minIntervalMinutes,
                                    config.domainKeywordBlacklist,
                                    config.partnerDomainKeywordBlacklist,
                                    config.allowedForSameDomain,
                                    config.style,
                                    false),
                    signalsHolder,
                    source,
                    url,
                    origin);
        }
    }

    @Override
    public String getAdSessionId() {
        return null;
    }

    public AdStatusProvider getStatusProvider() {
        return adStateNotifier;
    }

    @Override
    public AdPolicy getAdPolicy() {
        return getStatusProvider();
    }

    @Override
    public boolean isPlacementEnabled(String tag) {
        return AdsControllerDefaults.isEnabledFor(this, tag);
    }

    @Override
    public String getAdServerId() {
        return adConfigCache.trackingId;
    }

    @Override
    public String getProviderName() {
        return "adsV1";
    }

    @Override
    public boolean isResumed() {
        return resumed;
    }

    @Override
    public long getConfigTimestamp() {
        // Reads the stored timestamp directly; 0 when none was ever saved.
        return configManager.prefs
                .getLong("controller_config_timestamp", 0);
    }

    @Override
    public String getConfigVersion() {
        // Refreshes before reading so the version can reflect a newly fetched config.
        configManager.refresh(resumed);
        return adConfigCache.lastVersion;
    }

    @Override
    public long getRequestTimeoutMillis() {
        RemoteAdConfig.OptFlagsConfig config = configManager.config.optFlags;
        // Seconds become milliseconds; without optFlags the timeout is 300 s, i.e. 300000 ms.
        return TimeUnit.SECONDS.toMillis(config != null ? config.fillTimeoutSecs : 300);
    }

    @Override
    public void onReady() {
        configManager.refresh(resumed);
    }

    @Override
    public void onStart() {
        InstallIds.init();
        adPositionTracker.start();
    }

    @Override
    public void onResume() {
        // resumed is set first, because refreshImpression returns at once while it is false.
        resumed = true;
        configManager.refresh(true);
        refreshImpression();
        adLoadQueue.trim();
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    /**
     * Switches the request queue type when the config asks for a different one. For example,
     * Default to Priority installs a new PriorityProviderFactory; the old queue is kept among the
     * listeners while it still has entries, and any empty queue is then removed. Missing optFlags
     * means Default.
     */
    public final void updatePriorityMode() {
        configManager.refresh(resumed);
        RemoteAdConfig.OptFlagsConfig config = configManager.config.optFlags;
        QueueType newMode = config == null ? QueueType.Default : config.priority;
        if (newMode != placementPriority) {
            placementPriority = newMode;
            AdLoaderManager loaderManager = adProviderCache;
            RequestHandler factory = createProviderFactory(newMode);
            // Keep the old factory while it still holds providers; drop emptied ones.
            if (!loaderManager.listener.isEmpty()) {
                loaderManager.listeners.add(loaderManager.listener);
            }
            loaderManager.listener = factory;
            Iterator<RequestHandler> iterator = loaderManager.listeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void flushPending() {
        // Resets the scheduler and empties the ad cache, then trims the queue and drops cleared
        // entries from the loader and section caches.
        adPositionTracker.reset();
        adCache.clear();
        adLoadQueue.trim();
        AdLoaderManager.pruneCleared(adProviderCache.adCache.values());
        AdLoaderManager.pruneCleared(adProviderCache.loaderCache.values());
        adCreator.evictCleared();
    }

    /**
     * Refreshes first, so callers see the latest interstitial config, or null if none.
     */
    public final RemoteAdConfig.InterstitialConfig getInterstitialPlacement() {
        configManager.refresh(resumed);
        return configManager.config.interstitial;
    }

    public final void refreshFullscreenSlot() {
        RemoteAdConfig.InterstitialConfig
                config = getInterstitialPlacement();
        if (config == null) {
            fullscreenAdSlot = null;
            return;
        }

        // The supplier is rebuilt only when the placement no longer equals the config, so repeated
        // calls reuse it.
        if (fullscreenAdSlot == null || !fullscreenAdSlot.placement.equals(config)) {
            SectionSource provider = adCreator.obtainArticle(config, adLoadQueue);
            fullscreenAdSlot = new AdSlot(provider, config);
        }
    }

    public final boolean areAdsEnabled() {
        // Ads are on unless flag 4 of the recommended settings is set.
        return !((RecommendedSettings.Flags) RecommendedSettings.getInstance().getFlags()).isSet(4);
    }

    public final boolean areFullscreenAdsEnabled() {
        // Needs ads on and flag 8192 set as well.
        return areAdsEnabled() && ((RecommendedSettings.Flags) RecommendedSettings.getInstance().getFlags()).isSet(8192);
    }

    /**
     * Starts a banner load from the fallback pool, unless paused or the current source is still
     * loading. Without a fallback pool the banner source is cleared; otherwise the source must be
     * a RefreshableSupplier and loads with the slot pid as origin.
     */
    public final void refreshImpression() {
        if (!resumed) {
            return;
        }

        if (activeBannerRequest instanceof RefreshableSupplier) {
            RefreshableSupplier impl = (RefreshableSupplier) activeBannerRequest;
            if (impl.isLoading()) {
                return;
            }
        }
        configManager.refresh(resumed);
        RemoteAdConfig.AdSlot
                adConfig =
                configManager.config.fallbackPool;
        if (adConfig == null) {
            activeBannerRequest = null;
            return;
        }
        activeBannerRequest = adCreator.obtainArticle(adConfig, adLoadQueue);
        ((RefreshableSupplier) activeBannerRequest).load(new LoadRequest(adConfig.pid, adConfig));
    }

    public final void preloadFullscreenAd() {
        // Nothing is preloaded when fullscreen ads are off, and no slot is built either.
        if (!areFullscreenAdsEnabled()) {
            return;
        }
        refreshFullscreenSlot();
        AdSlot fullscreenAd = fullscreenAdSlot;
        if (fullscreenAd != null) {
            RemoteAdConfig.AdSlot adConfig = fullscreenAd.placement;
            SectionSource provider = fullscreenAd.supplier;
            ((RefreshableSupplier) provider).load(new LoadRequest(adConfig.pid, adConfig));
        }
    }
}
