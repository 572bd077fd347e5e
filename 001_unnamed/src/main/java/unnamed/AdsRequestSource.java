/*
 * Serves native ads from one provider, either from the base class cache or by creating a new ad. A
 * new ad is created only when the provider is ready and the stats store reports the provider's
 * frequency cap as not yet reached. Both fetch overloads try the cache first when caching is
 * enabled. On a cache miss the synchronous overload returns null without creating anything, while
 * the listener overload goes on to create an ad. createAd numbers each ad from a counter shared by
 * all instances and lets the request reject it by priority.
 */
package unnamed;

public class AdsRequestSource extends AdsRequestBase {
    public final GbNativeAdRequest adsProvider;
    public final GbStatsStore adsCondition;

    /**
     * Incremented before use, so the first ad created in the process gets the number 1.
     */
    public static int requestCount;

    public AdsRequestSource(final AppContextHolder context, final GbNativeAdRequest provider, final GbStatsStore condition, final AdLoadQueue config) {
        super(context, provider, config);
        this.adsProvider = provider;
        this.adsCondition = condition;
    }

    @Override
    public AdData fetch(final AdLoader.Request request) {
        AdData cached;
        if (this.isCacheEnabled()) {
            // With caching enabled, the cache result is returned as is, even when it is null;
            // creation is never tried here.
            cached = this.loadCached(request);
        }
        else {
            AdData adView = null;
            if (this.isAvailable()) {
                adView = this.createAd(request);
            }
            cached = adView;
        }
        return cached;
    }

    @Override
    public void fetch(final AdLoader.Listener listener, final AdLoader.Request request, final RequestOptions requestOptions) {
        if (this.isCacheEnabled()) {
            final AdData loadCached = this.loadCached(request);
            if (loadCached != null) {
                // A cached ad the listener refuses is destroyed, and the call returns without
                // falling through to creating a new ad.
                if (!listener.accept(loadCached)) {
                    loadCached.destroy();
                }
                return;
            }
        }
        if (this.isAvailable()) {
            final AdData ad = this.createAd(request);
            // The provider is disabled after every creation attempt, including when the request
            // rejected the ad or the listener refuses it.
            this.adsProvider.disable();
            // A null ad means the request rejected it by priority; in that case the listener gets
            // neither accept nor fail.
            if (ad == null || listener.accept(ad)) {
                return;
            }
            ad.destroy();
        } else {
            listener.fail("ads provider not available");
        }
    }

    @Override
    public boolean isAvailable() {
        // The frequency rule is built from the provider's name2 and the limits of its frequency
        // cap.
        return this.adsProvider.isReady() && this.adsCondition.isUnderLimit(new EventRule(this.adsProvider.name2, this.adsProvider.frequencyCap.getLimits()));
    }

    @Override
    public boolean canServe() {
        return this.isCacheEnabled() || this.isAvailable();
    }

    public final AdData createAd(final AdLoader.Request request) {
        final AdData create = RequestWrapper.create(this.adsProvider, ++AdsRequestSource.requestCount);
        if (request != null) {
            request.onCreated(create);
            // Only a negative priority rejects the ad, which is destroyed before null is returned;
            // a priority of 0 keeps it. The counter has already advanced either way.
            if (request.getPriority(create) < 0) {
                create.destroy();
                return null;
            }
        }
        return create;
    }
}
