/*
 * Wires the ad subsystem together and serves the app's ad requests. The constructor builds the
 * caches, pool, interstitial gate and feed factory. It registers this manager, both caches and an
 * interstitial lambda as listeners of the AdConfigManager, and the first config change also
 * creates and starts the preloader. Feed insertion, feed providers and interstitial shows read the
 * latest Credentials in currentConfig or the config manager's own config. isForeground, toggled by
 * onResume and onPause, gates interstitials.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.opera.android.ads.config.AdConfigManager;
import com.opera.android.ads.preloading.AdCacheCleaner;
import com.opera.android.ads.preloading.AdPreloadRequisitor;
import com.opera.android.settings.SettingChangedEvent;

import java.util.concurrent.TimeUnit;

public class FullAdsManager implements AdsController, AdConfigManager.ConfigListener {

    public final AdEventReporter services;
    public final SortKeys cache;
    public final AdPool fetcher;
    public final AdRequestStats feedManager;
    public final AdAvailabilityController interstitialProvider;
    public final AdCreationFactory feedController;
    public final ItemTracker pendingAds;
    public final AdConfigManager configManager;
    public final AdModuleFactory requisitorFactory;
    public final DownloadPrefs uiScheduler;
    public final BrowserActionHandler prefs;
    public final MonotonicClock executor;
    public final Context context;
    public final MusicPlaybackManager callbackHub;
    /**
     * Null until the first onConfigChanged; most getters fall back to a default while it is null.
     */
    public Credentials currentConfig;
    /**
     * Created on the first config and registered as a gate listener and, once a Lifecycle is
     * attached, as its observer.
     */
    public AdPreloadRequisitor preloadRequisitor;
    public AdModule preloader;
    public Lifecycle cacheLoader;
    public boolean isForeground;

    public FullAdsManager(Context context,
                       MonotonicClock executor,
                       ItemTracker pendingAds,
                       AdConfigManager configManager,
                       BrowserActionHandler prefs,
                       AdModuleFactory requisitorFactory,
                       AdEventReporter services, DownloadPrefs uiScheduler, MusicPlaybackManager callbackHub) {
        this.context = context;
        this.prefs = prefs;
        this.executor = executor;
        this.pendingAds = pendingAds;
        this.configManager = configManager;
        this.requisitorFactory = requisitorFactory;
        this.services = services;
        this.callbackHub = callbackHub;
        // currentConfig has not been assigned yet here, so both caches start with minimum and
        // maximum 0; both are also registered as config listeners below.
        final ItemOrder.CacheLimits preCache = currentConfig != null
            ? currentConfig.settings.cacheLimits
            : null;
        cache = new SortKeys(preCache != null ? preCache.cacheMin : 0,
            preCache != null ? preCache.cacheMax : 0,
            this.executor, ValueExtractor.INSTANCE, ItemOrderComparator.INSTANCE);
        final ItemOrder.CacheLimits shownCache = currentConfig != null
            ? currentConfig.settings.cacheLimits
            : null;
        final SortKeys shown;
        shown = new SortKeys(shownCache != null ? shownCache.shownMin : 0,
            shownCache != null ? shownCache.shownMax : 0,
            this.executor, ItemCountProvider.INSTANCE, ShownOrderComparator.INSTANCE);
        // The shown cache is one object shared by the pending storage, the pool and the request
        // stats, so all three see the same shown items.
        final PendingAdStorage pendingStorage = new PendingAdStorage(shown, services);
        fetcher = new AdPool(pendingAds, configManager, shown, pendingStorage);
        final ShowHistoryStore interstitialThrottle = new ShowHistoryStore("interstitial");
        // The gate opens only while areFullscreenAdsEnabled holds, and it receives the main
        // scheduler and SessionTracker.scheduleDrain.
        final InterstitialGate interstitialThrottleState = new InterstitialGate(interstitialThrottle, this::areFullscreenAdsEnabled,
            MainScheduler.get(), SessionTracker.INSTANCE::scheduleDrain);
        interstitialProvider = new AdAvailabilityController(context,
            interstitialThrottleState);
        this.uiScheduler = uiScheduler;
        this.configManager.addListener(this);
        this.configManager.addListener(cache);
        this.configManager.addListener(shown);
        // Copies the interstitial space's daily count and minimum interval into the gate's two
        // limits; without an interstitial space the gate is disabled and updated without
        // rescheduling.
        this.configManager.addListener(credentials -> {
            final ArticleSpaceRequest interstitial = (ArticleSpaceRequest) Credentials.find(
                credentials.spaces, AdPlacement.INTERSTITIAL);
            if (interstitial != null) {
                interstitialThrottleState.enabled = true;
                interstitialThrottleState.primaryLimit = interstitial.maxCountPerDay;
                interstitialThrottleState.secondaryLimit = interstitial.minIntervalMinutes;
                interstitialThrottleState.reschedule();
                interstitialThrottleState.update();
            } else {
                interstitialThrottleState.enabled = false;
                interstitialThrottleState.update();
            }
        });
        // feedController inserts feed ads through the pool, config manager and request stats,
        // using its own new MonotonicClock rather than the injected one.
        feedManager = new AdRequestStats(pendingAds, services, shown);
        final AdsManagerHandle controller = new AdsManagerHandle(this);
        feedController = new AdCreationFactory(controller, fetcher, this.configManager, feedManager, new MonotonicClock());
        EventBus.register(new SettingsListener());
    }

    public static AdPool getFetcher(FullAdsManager manager) {
        return manager.fetcher;
    }

    @Override
    public void onConfigChanged(Credentials credentials) {
        // Only the first config builds the preload requisitor and ad module; later configs just
        // replace currentConfig.
        final boolean isFirst = currentConfig == null;
        currentConfig = credentials;
        if (isFirst) {
            // A requisitor from an earlier run is detached from the gate so only one stays
            // registered.
            if (preloadRequisitor != null) {
                interstitialProvider.state.listeners.remove(preloadRequisitor);
            }
            // TEMPORARY_BLOCKED counts as enabled here; only UNAVAILABLE starts the requisitor
            // disabled.
            boolean enabled = interstitialProvider
                .getAvailability() != AdAvailability.UNAVAILABLE;
            preloadRequisitor =
                requisitorFactory.createPreloadRequisitor(
                    configManager, credentials, enabled,
                    callbackHub);
            interstitialProvider.state.listeners.add(preloadRequisitor);
            // attachCache also adds the requisitor when it exists, so the observer is registered
            // whichever of the two runs first.
            if (cacheLoader != null) {
                cacheLoader.addObserver(preloadRequisitor);
            }
            preloader = requisitorFactory.createAdModule(
                context, MainScheduler.get(),
                executor, prefs,
                preloadRequisitor,
                configManager,
                credentials, pendingAds,
                services, feedManager, cache, uiScheduler);
            preloader.start();
        }
    }

    @Override
    public boolean isPlacementEnabled(String placement) {
        MainThreadUtils.initialize();
        final Credentials cred = currentConfig;
        // With no config, no placement is enabled; otherwise the placement string must be in the
        // client-info whitelist.
        return cred != null && cred.settings.clientInfoDomainWhitelist.contains(placement);
    }

    @Override
    public String getAdServerId() {
        // Reads configManager.getConfig() rather than currentConfig, and returns null when that
        // has no config.
        final Credentials config = configManager.getConfig();
        return config != null
            ? config.settings.generalParams.abGroup
            : null;
    }

    @Override
    public String getProviderName() {
        return "adsV2";
    }

    @Override
    public FeedItemList passThroughItem(FeedItemList item) {
        return item;
    }

    @Override
    public FeedItemList insertVideoDetailAds(FeedItemList items, AdInsertionParams config) {
        return insertAds(items, config, AdPlacement.VIDEO_DETAIL_FEED, false);
    }

    @Override
    public FeedItemList insertFreeMusicAds(FeedItemList items, AdInsertionParams config,
                                  boolean addExtraTopPosition) {
        return insertAds(items, config, AdPlacement.FREE_MUSIC_FEED, addExtraTopPosition);
    }

    @Override
    public FeedItemList insertOtherFeedAds(FeedItemList items, AdInsertionParams config,
                                  boolean addExtraTopPosition) {
        return insertAds(items, config, AdPlacement.OTHER_FEED, addExtraTopPosition);
    }

    @Override
    public FeedItemList insertMainFeedAds(FeedItemList items, AdInsertionParams config,
                                 boolean addExtraTopPosition) {
        return insertAds(items, config, AdPlacement.MAIN_FEED, addExtraTopPosition);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void addAd(AdData ad) {
        // Added ads go into the request stats, not the pool.
        feedManager.add(ad);
    }

    @Override
    public AdPolicy getAdPolicy() {
        return null;
    }

    @Override
    public void flushPending() {
        // Listeners are notified only when the registry holds stats, so an empty flush does
        // nothing.
        final ChangeNotifier registry = services.statsRegistry;
        if (!registry.stats.isEmpty()) {
            registry.notifyChanged();
        }
    }

    @Override
    public long getConfigTimestamp() {
        final Credentials cred = currentConfig;
        return cred != null
            ? cred.timestamp
            : 0;
    }

    @Override
    public String getConfigVersion() {
        final Credentials cred = currentConfig;
        // getConfigVersion and getAdSessionId both return the config's accessId.
        return cred != null
            ? cred.accessId
            : null;
    }

    @Override
    public String getAdSessionId() {
        final Credentials cred = currentConfig;
        return cred != null
            ? cred.accessId
            : null;
    }

    @Override
    public long getRequestTimeoutMillis() {
        final Credentials cred = currentConfig;
        // With no config the timeout is 20 seconds, that is 20000 ms.
        return cred != null
            ? cred.settings.rtbBidTimeoutMs
            : TimeUnit.SECONDS.toMillis(20);
    }

    @Override
    public boolean isResumed() {
        return isForeground;
    }

    @Override
    public void showInterstitial(String pageLink, final String interstitialLink,
            ThemeChangeNotifier presenter) {
        ArticleSpaceRequest interstitial = null;
        // Three conditions must all hold: the config has an interstitial space, the app is in the
        // foreground, and the gate reports AVAILABLE.
        if (currentConfig != null) {
            interstitial = (ArticleSpaceRequest) Credentials.find(currentConfig.spaces, AdPlacement.INTERSTITIAL);
        }
        if (interstitial != null && isForeground
            && interstitialProvider.getAvailability()
            == AdAvailability.AVAILABLE) {
            // Each call gets a fresh InterstitialSource and an AdOpportunityHandler for the
            // interstitial placement.
            interstitialProvider.requestAd(new InterstitialSource(), interstitial,
                createRequestPolicy(AdPlacement.INTERSTITIAL), presenter, pageLink, interstitialLink);
        }
    }

    @Override
    public FeedStreamAdProvider createNewsFeedAdProvider() {
        // The news feed uses OTHER_FEED with BIG as its fallback size, whereas createFeed falls
        // back to SMALL.
        AdPlacement placement = AdPlacement.OTHER_FEED;
        final AdOpportunityListener listener = createRequestPolicy(placement);
        return new FeedStreamAdProvider(configManager,
            new ReaderModeAdProvider(fetcher, new unnamed.AdRequestFactory.Empty(), placement,
                getPlacementSize(placement, AdRequestTarget.BIG),
                listener, configManager,
                new ChannelInfo(FeedMode.NewsFeed, false)), placement);
    }

    @Override
    public void attachCache(Lifecycle loader) {
        cacheLoader = loader;
        // The config manager and a cache cleaner on the main looper follow the attached lifecycle.
        cacheLoader.addObserver(configManager);
        cacheLoader.addObserver(
            new AdCacheCleaner(pendingAds,
                new Handler(Looper.getMainLooper())));
        if (preloadRequisitor != null) {
            cacheLoader.addObserver(preloadRequisitor);
        }
    }

    @Override
    public FeedAdProvider createFeed(String type, unnamed.AdRequestFactory origin,
                                           ReaderModeAdPosition style) {
        // The reader-mode position chooses the placement, and the request policy and size follow
        // from it.
        AdPlacement placement = ReaderModeAdPosition.toPlacement(style);
        final AdRequestTarget size =
            getPlacementSize(placement, AdRequestTarget.SMALL);
        return new ReaderModeAdProvider(fetcher, origin,
            placement, size,
            createRequestPolicy(placement),
            configManager, new ChannelInfo(FeedMode.None, false));
    }

    @Override
    public void onStart() {
        PlatformClientInfo.init();
    }

    @Override
    public void onPause() {
        // Cleared here and set in onResume; showInterstitial reads it.
        isForeground = false;
    }

    @Override
    public void onResume() {
        isForeground = true;
    }

    @Override
    public ThemeChangeNotifier.ViewFactory createInterstitialFactory() {
        return new AdRequestFactory();
    }

    public final FeedItemList insertAds(FeedItemList items, AdInsertionParams conf,
                                  AdPlacement placement, boolean addExtraTopPosition) {
        // The push tracker's source is refreshed before it is read, so each insertion uses the
        // current feed mode; the channel is marked main only for MAIN_FEED.
        ModeStore manager = LeanplumManager.getPushTracker();
        manager.updateSource();
        FeedMode source = manager.activeSource;
        return feedController.insert(items, placement,
            addExtraTopPosition, conf,
            new ChannelInfo(source,
                placement == AdPlacement.MAIN_FEED));
    }

    public final AdRequestTarget getPlacementSize(
        AdPlacement placement, AdRequestTarget def) {
        // The fallback applies only when no config is loaded. With a config, a placement missing
        // from its spaces gives UNSPECIFIED: for example, a loaded config with no
        // VIDEO_DETAIL_FEED space returns UNSPECIFIED, not def.
        AdRequestTarget size = def;
        final Credentials cfg = configManager.getConfig();
        if (cfg != null) {
            AdRequestBase placementConfig =
                Credentials.find(cfg.spaces, placement);
            size = placementConfig != null ? placementConfig.destination : AdRequestTarget.UNSPECIFIED;
        }
        return size;
    }

    /**
     * Fullscreen ads are on: feature flag 4 (ads off) is unset and flag 8192 is set. The
     * interstitial gate opens only while this holds.
     */
    public final boolean areFullscreenAdsEnabled() {
        return !((RecommendedSettings.Features) RecommendedSettings.getInstance().getFeatures())
            .isEnabled(4) && ((RecommendedSettings.Features) RecommendedSettings.getInstance().getFeatures())
            .isEnabled(8192);
    }

    public final AdOpportunityListener createRequestPolicy(
        AdPlacement placement) {
        // Every placement's listener shares the one interstitial controller.
        return new AdOpportunityHandler(services, placement,
            interstitialProvider);
    }

    public class SettingsListener {
        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            // Only the personalized_ads key matters, and only after a config has arrived.
            if ("personalized_ads".equals(event.key) && currentConfig != null) {
                configManager.restartLoading();
                final ItemTracker tracker = pendingAds;
                // Each cached ad is reported with the tracker's current time before it is
                // destroyed; the list is cleared afterwards and listeners are told once.
                for (AdData ad : tracker.items) {
                    EventBus.post(AdEventReporter.buildCacheEvent(ad,
                        tracker.scheduler.currentTime(), CacheEventType.SETTING_CHANGED, null));
                    ad.destroy();
                }
                tracker.items.clear();
                tracker.notifyListeners();
            }
        }
    }

    public class InterstitialSource implements AdAvailabilityController.AdSource {
        @Override
        public AdData createAd() {
            // Takes one interstitial ad from the pool, which may be null; release is empty, so
            // requestAd's release calls have no effect for this source.
            return getFetcher(FullAdsManager.this).take(AdPlacement.INTERSTITIAL);
        }

        @Override
        public void release() {
        }
    }

    public class AdRequestFactory implements ThemeChangeNotifier.ViewFactory {

        /**
         * One context, FeedMode.None and not main, is passed to every interstitial this factory
         * builds.
         */
        public final AdContext impressionTracker = new ChannelInfo(FeedMode.None, false);

        @Override
        public InterstitialAdView createAdView(AdData ad,
                                                 unnamed.AdRequestFactory request, AdOpportunityListener listener) {
            // Returns null unless the ad can build an interstitial and the loaded config has an
            // interstitial space with a style.
            if (!(ad instanceof InterstitialCapable)) {
                return null;
            }
            final Credentials config = configManager.getConfig();
            final ArticleSpaceRequest interstitial =
                config != null
                    ? (ArticleSpaceRequest) Credentials.find(config.spaces, AdPlacement.INTERSTITIAL)
                    : null;
            AdRequestTarget size = null;
            if (interstitial != null) {
                size = interstitial.style;
            }
            return size != null ? ((InterstitialCapable) ad)
                .createInterstitial(size, listener,
                    request, impressionTracker) : null;
        }
    }
}
