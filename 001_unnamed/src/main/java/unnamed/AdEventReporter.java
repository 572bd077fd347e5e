/*
 * Turns ad lifecycle callbacks into per-key statistics in the ChangeNotifier and into events
 * posted on EventBus. The callbacks cover caching, fills, clicks, impressions, request starts and
 * failures, bid closes and bid-open failures. Each handler looks up AdStats by a placement or
 * request key, bumps counters, then posts one or two events stamped with clock.currentTime().
 * Click and impression handlers first ask the shared AdViewability whether the ad counts as
 * viewable, and only then forward to the AdRequestManager and update stats; the events are posted
 * either way. Bid durations are measured on the monotonic clock against start times kept in
 * bidStartTimes, keyed by PlacementConfig.
 */
package unnamed;

import com.opera.android.ads.config.AdConfigManager;
import com.opera.android.ads.events.AdBidCloseEvent;
import com.opera.android.ads.events.AdBidOpenFailureEvent;
import com.opera.android.ads.events.AdCacheEvent;
import com.opera.android.ads.events.AdRequestFinishEvent;
import com.opera.android.ads.events.AdRequestStartEvent;
import com.opera.android.ads.events.AdUiEvent;
import com.opera.android.ads.events.legacy.AdClickEventLegacy;
import com.opera.android.ads.events.legacy.AdImpressionEventLegacy;
import com.opera.android.ads.events.legacy.AdResponseEvent;
import com.opera.android.ads.events.legacy.FilledAdOpportunityEvent;

public class AdEventReporter implements AdConfigManager.ConfigListener {

    public final AdRequestManager clickHandler;
    public final ChangeNotifier statsRegistry;
    /**
     * Supplies two readings: currentTime() stamps every posted event, while monotonicTime()
     * measures bid durations in onBidClosed.
     */
    public final MonotonicClock clock;
    /**
     * Asked for connectivity in the failure handlers, so that offline failures land in
     * network-specific counters.
     */
    public DownloadPrefs networkInfoProvider;
    /**
     * Replaced as a whole by onConfigChanged on each config update.
     */
    public Credentials adListener;
    /**
     * Shared by onAdClicked and onAdImpression to decide whether an interaction is counted.
     */
    public final AdViewability viewabilityTracker = new AdViewability();
    /**
     * Monotonic start times per request; onBidClosed removes the entry, so each start is consumed
     * at most once.
     */
    public final CompactMap<PlacementConfig, Long> bidStartTimes = new CompactMap<>();

    public AdEventReporter(MonotonicClock clock, ChangeNotifier stats,
        DownloadPrefs networkInfoProvider, AdRequestManager clickHandler) {
        this.clock = clock;
        this.statsRegistry = stats;
        this.networkInfoProvider = networkInfoProvider;
        this.clickHandler = clickHandler;
    }

    /**
     * Assumes the response's request is a PlacementConfig and its bid is an AdBid; other types
     * throw ClassCastException.
     */
    public static AdCacheEvent buildCacheEvent(AdData cachedResponse, long time,
        CacheEventType type, AdPlacement placementId) {
        PlacementConfig request = (PlacementConfig) cachedResponse.request;
        AdBid bid = (AdBid) cachedResponse.getBid();
        return new AdCacheEvent(request, time, bid.price, type, placementId);
    }

    /**
     * Maps by ordinal, so reordering the AdPlacement constants changes the mapping. Any
     * ordinal above 7 becomes OTHER.
     */
    public static ElementRecord toEventType(AdPlacement placementId) {
        switch (placementId.ordinal()) {
            case 0:
                return ElementRecord.FEED;
            case 1:
                return ElementRecord.ARTICLE;
            case 2:
                return ElementRecord.START_PAGE;
            case 3:
                return ElementRecord.INTERSTITIAL;
            case 4:
                return ElementRecord.READER_MODE;
            case 5:
                return ElementRecord.VIDEO;
            case 6:
                return ElementRecord.DOWNLOADS;
            case 7:
                return ElementRecord.SEARCH;
            default:
                return ElementRecord.OTHER;
        }
    }

    /**
     * Records an expired ad under the request key and posts an EXPIRED cache event that carries no
     * placement.
     */
    public void onAdCached(AdData adData) {
        PlacementConfig placementRequest = (PlacementConfig) adData.request;
        statsRegistry.statsFor(placementRequest.key).recordExpiredAd();
        EventBus.post(buildCacheEvent(adData, clock.currentTime(), CacheEventType.EXPIRED, null));
    }

    /**
     * Only posts a CONSUMED cache event tagged with the placement that used the ad; no stats
     * change here.
     */
    public void onCachedAdUsed(AdData adData, AdPlacement requestSource) {
        EventBus.post(buildCacheEvent(adData, clock.currentTime(), CacheEventType.CONSUMED, requestSource));
    }

    /**
     * Counts against the placement key, then posts a legacy fill event and a FILLED UI event whose
     * viewability flag is null.
     */
    public void onAdFilled(AdPlacement requestSource, AdData adData) {
        PlacementConfig request = (PlacementConfig) adData.request;
        AdBid bid = (AdBid) adData.getBid();
        statsRegistry.statsFor(requestSource.key).recordClickedAd();
        EventBus.post(new FilledAdOpportunityEvent(
            requestSource.key, request.providerConfig.provider, request.key, toEventType(requestSource)));
        EventBus.post(new AdUiEvent(AdUiAction.FILLED, null, request, clock.currentTime(), requestSource,
            bid.price));
    }

    @Override
    public void onConfigChanged(Credentials config) {
        this.adListener = config;
    }

    public void onAdClicked(AdData adResponse, AdPlacement requestSource) {
        PlacementConfig request = adResponse.request;
        long deliveryId = request.id;
        AdBid bid = (AdBid) adResponse.getBid();
        // Only a viewable click is forwarded to the request manager and counted, under both the
        // placement key and the request key; the two events below are posted either way and carry
        // the flag.
        boolean inView = viewabilityTracker.isViewable(adResponse, 2);
        if (inView) {
            clickHandler.reportClick(adResponse, requestSource, deliveryId);
            statsRegistry.statsFor(requestSource.key).recordClickedAd();
            statsRegistry.statsFor(request.key).recordClickedAd();
        }
        EventBus.post(new AdClickEventLegacy(adResponse, inView, toEventType(requestSource)));
        EventBus.post(new AdUiEvent(
            AdUiAction.CLICK, inView, request, clock.currentTime(), requestSource, bid.price));
    }

    public void onAdImpression(AdData adResponse, AdPlacement requestSource) {
        PlacementConfig request = adResponse.request;
        long deliveryId = request.id;
        AdBid bid = (AdBid) adResponse.getBid();
        // Same gate as clicks: only a viewable impression is reported and added to the shown-ad
        // stats for both keys, with the bid passed along.
        boolean inView = viewabilityTracker.isViewable(adResponse, 1);
        if (inView) {
            clickHandler.reportImpression(adResponse, requestSource, deliveryId);
            statsRegistry.statsFor(requestSource.key).recordShownAd((AdBid) adResponse.getBid());
            statsRegistry.statsFor(request.key).recordShownAd((AdBid) adResponse.getBid());
        }
        EventBus.post(new AdImpressionEventLegacy(adResponse, toEventType(requestSource), inView));
        EventBus.post(new AdUiEvent(AdUiAction.IMPRESSION, inView, request, clock.currentTime(),
            requestSource, bid.price));
    }

    public void reportCacheHit(AdData cachedResponse, boolean isRenewed) {
        // RENEWED when the cached entry was refreshed, STORED otherwise; these cache events always
        // carry a null placement.
        CacheEventType type = isRenewed ? CacheEventType.RENEWED : CacheEventType.STORED;
        AdPlacement requestSource = null;
        EventBus.post(buildCacheEvent(cachedResponse, clock.currentTime(), type, requestSource));
    }

    public void onRequestStarted(PlacementConfig request) {
        // Counts the request under its key before announcing the start.
        statsRegistry.statsFor(request.key).recordRequest();
        EventBus.post(new AdRequestStartEvent(request, clock.currentTime()));
    }

    public void onBidClosed(PlacementConfig request, double cpm, boolean isRenewal) {
        long calculateDuration;
        // Removing the entry pairs a close with one start; a second close for the same request
        // finds nothing. Example: a start of 1000 and a monotonic now of 1250 give a duration of
        // 250.
        Long startTime = bidStartTimes.remove(request);
        if (startTime != null) {
            calculateDuration = clock.monotonicTime() - startTime.longValue();
        } else {
            // An unmatched close is always logged (sample rate 1.0) and still recorded, with
            // duration 0.
            ErrorConverter.reportSampled(new LogMessage("Unknown RTB bid closed"), 1.0f);
            calculateDuration = 0;
        }
        statsRegistry.statsFor(request.key).recordBidResult(calculateDuration, isRenewal);
        EventBus.post(
            new AdBidCloseEvent(request, clock.currentTime(), calculateDuration, cpm, isRenewal));
    }

    public void onRequestFailed(PlacementConfig request, String message, RequestResult resultType, long duration) {
        boolean isNoFill = resultType == RequestResult.NO_FILL;
        boolean isOnline = networkInfoProvider.getCurrentState().isConnected();
        AdStats stats = statsRegistry.statsFor(request.key);
        // Buckets are checked in order: no-fill first, then offline, then other, so a no-fill
        // while offline still counts as NO_FILL_COUNT.
        stats.errorStats.addLong(isNoFill ? AdStats.ErrorType.NO_FILL_COUNT
                : !isOnline ? AdStats.ErrorType.NO_NETWORK_COUNT
                : AdStats.ErrorType.OTHER_COUNT, 1L);
        stats.addLong(AdStats.AdMetric.TOTAL_FAILED_REQUEST_DURATION, duration);
        AdResponseEvent.ResponseStatus responseStatus = isNoFill ? AdResponseEvent.ResponseStatus.FAILED_NO_FILL
                : AdResponseEvent.ResponseStatus.FAILED_GENERIC;
        EventBus.post(
            new AdResponseEvent(request.key, request.providerConfig.provider, duration, responseStatus, message));
        // Ordinals 2, 3 and 5 map to finish results, and ordinal 3 becomes NO_NETWORK when
        // offline. Any other ordinal throws, but only after the stats and the AdResponseEvent
        // above are already recorded.
        int ordinal = resultType.ordinal();
        AdRequestResult result;
        if (ordinal == 2) {
            result = AdRequestResult.NO_FILL;
        } else if (ordinal == 3) {
            result = isOnline ? AdRequestResult.FAILED : AdRequestResult.NO_NETWORK;
        } else if (ordinal == 5) {
            result = AdRequestResult.CANCELLED;
        } else {
            throw new IllegalArgumentException(BuilderUtil.newBuilderStr("Unknown result type: ").append(resultType.name()).toString());
        }
        EventBus.post(new AdRequestFinishEvent(request, clock.currentTime(), duration, result, message));
    }

    public void onBidOpenFailed(PlacementConfig request, BidError bidError, long duration) {
        long time;
        String message;
        AdStats stats = statsRegistry.statsFor(request.key);
        boolean isOnline = networkInfoProvider.getCurrentState().isConnected();
        // A NO_BID answer has its own counter and is never counted as an error.
        if (bidError.code == BidError.Code.NO_BID) {
            stats.bidStats.addLong(AdStats.BidMetric.OPEN_BID_NO_BID_COUNT, 1L);
        } else {
            BidError.Code code = bidError.code;
            boolean countsAsError = true;
            // Other codes count as errors when online or when the code is CLIENT_ERROR; any other
            // code while offline goes to the no-network counter.
            if (isOnline || code == BidError.Code.CLIENT_ERROR) {
                countsAsError = true;
            } else {
                countsAsError = false;
            }
            stats.bidStats.addLong(countsAsError ? AdStats.BidMetric.OPEN_BID_ERROR_COUNT
                    : AdStats.BidMetric.OPEN_BID_ERROR_NO_NETWORK_COUNT, 1L);
        }
        time = clock.currentTime();
        BidError.Code code = bidError.code;
        BidFailureReason reason;
        // When online the code's own reason is always used. When offline, only NO_BID and
        // CLIENT_ERROR keep theirs and every other code is reported as NO_NETWORK.
        if (isOnline) {
            reason = code.reason;
        } else {
            reason = (code == BidError.Code.NO_BID || code == BidError.Code.CLIENT_ERROR)
                    ? code.reason : BidFailureReason.NO_NETWORK;
        }

        message = bidError.message;
        EventBus.post(new AdBidOpenFailureEvent(request, time, duration, reason, message));
    }
}
