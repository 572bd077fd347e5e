package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opera.android.ads.config.AdConfigManager;
import com.opera.android.ads.preloading.AdPreloadRequisitor;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The ad preloader: keeps, for each placement, the number of ads the requisitor asks for against
 * the number the tracker holds, and works out again on every change which placements lack ads.
 * Nothing is lacking while the device is offline. For each space that lacks ads, one request at a
 * time goes to the provider of an eligible placement of the config that targets the space; the
 * ads it loads join the tracker.
 */
public class AdModule implements AdOrderTracker.OrderListener, AdConfigManager.ConfigListener,
        AdPreloadRequisitor.Listener, ItemTracker.Listener, DownloadPrefs.Listener {
    public final AdPreloadRequisitor preloadRequisitor;
    public final AdRequestStats requestStats;
    public final ItemTracker itemTracker;
    public final AdBlockHelper adBlockHelper;
    public final AdBidOpener adBidOpener;
    public final AdOrderTracker adOrderTracker;
    public final AdEventReporter eventReporter;
    public final Scheduler scheduler;
    public final MonotonicClock clock;
    public final SortKeys sortKeys;
    public final Map<AdPlacement, Integer> missing = new EnumMap<>(AdPlacement.class);
    public Credentials credentials;
    public boolean adsEnabled;
    public boolean started;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean active = true;
    /** The spaces a request is loading ads for. */
    public final Set<AdPlacement> requested = EnumSet.noneOf(AdPlacement.class);

    public AdModule(AdPreloadRequisitor preloadRequisitor, AdRequestStats requestStats,
                    ItemTracker itemTracker, AdBlockHelper adBlockHelper, AdBidOpener adBidOpener,
                    AdOrderTracker adOrderTracker, Credentials credentials,
                    AdEventReporter eventReporter, Scheduler scheduler, MonotonicClock clock,
                    SortKeys sortKeys, boolean adsEnabled) {
        this.preloadRequisitor = preloadRequisitor;
        this.requestStats = requestStats;
        this.itemTracker = itemTracker;
        this.adBlockHelper = adBlockHelper;
        this.adBidOpener = adBidOpener;
        this.adOrderTracker = adOrderTracker;
        this.credentials = credentials;
        this.eventReporter = eventReporter;
        this.scheduler = scheduler;
        this.clock = clock;
        this.sortKeys = sortKeys;
        this.adsEnabled = adsEnabled;
    }

    public void start() {
        started = true;
        refresh();
    }

    /**
     * Recounts, per placement, how many more ads the requisitor wants than the tracker holds.
     */
    public final void refresh() {
        missing.clear();
        if (!started || !adsEnabled) {
            return;
        }
        final Map<AdPlacement, Integer> held = itemTracker.countLabels();
        for (Map.Entry<AdPlacement, Integer> limit : preloadRequisitor.getLimits().entrySet()) {
            final Integer count = held.get(limit.getKey());
            final int lacking = limit.getValue() - (count != null ? count : 0);
            if (lacking > 0) {
                missing.put(limit.getKey(), lacking);
            }
        }
        for (AdPlacement space : missing.keySet()) {
            if (!requested.contains(space)) {
                request(space);
            }
        }
    }

    public final void request(AdPlacement space) {
        for (PlacementConfig placement : adOrderTracker.getVisibleItems()) {
            if (!placement.spaces.contains(space)) {
                continue;
            }
            final NetworkAdLoader loader = createLoader(new CachedRequest(placement,
                placement.providerConfig.provider,
                space == AdPlacement.INTERSTITIAL ? AdFormat.INTERSTITIAL : AdFormat.NATIVE) { });
            if (loader != null && loader.isReady()) {
                requested.addAll(placement.spaces);
                loader.load(new AdRequestSession(scheduler, clock, this, itemTracker, eventReporter,
                    placement, sortKeys));
                return;
            }
        }
    }

    /**
     * The loader of the ad SDK that serves the request's provider; null for a provider that no
     * SDK here serves.
     */
    public final NetworkAdLoader createLoader(CachedRequest request) {
        final Context context = adBidOpener.context;
        switch (request.provider) {
            case FACEBOOK:
                return new FacebookAdLoader(context).load(request);
            case ADMOB:
                return new AdMobAdFactory(context, new AppContextHolder(context)).createLoader(request);
            case YANDEX:
                return new YandexNativeAdFactory(context).createAdLoader(request);
            case MOBVISTA:
                return new MobvistaLoaderFactory(context).createLoader(request);
            case MYTARGET:
                return new NativeAdProviderFactory(context).createLoader(request);
            case ADX:
                return new AdxLoaderFactory(context, adBlockHelper.config).createLoader(request);
            default:
                return null;
        }
    }

    /**
     * A failed placement waits out its backoff before it is asked again; then the spaces are
     * counted again.
     */
    public void onRequestFinished(RequestResult result, PlacementConfig placement, boolean active) {
        if (result != RequestResult.SUCCESS && result != RequestResult.SUCCESS_DUPLICATE) {
            adOrderTracker.recordImpression(placement);
        }
        requested.removeAll(placement.spaces);
        refresh();
    }

    public void onLimitsChanged() {
        refresh();
    }

    @Override
    public void onItemsChanged() {
        refresh();
    }

    @Override
    public void onConfigChanged() {
        refresh();
    }

    @Override
    public void onConfigChanged(Credentials config) {
        credentials = config;
        refresh();
    }

    @Override
    public void onChanged() {
        refresh();
    }

    @Override
    public void onUpdated(boolean dataChanged, Set<AdPlacement> requestedLabels) {
        refresh();
    }

    @Override
    public void onNetworkChanged(DownloadPrefs.NetworkStateEvent state) {
        adsEnabled = state.isConnected();
        refresh();
    }
}
