/*
 * Serves ads for one configured slot: getAd tries the current loader, then the cached one, then
 * builds an ad from the slot's fallback config, while load and preload either use a current loader
 * or request the slot's pid configuration. Requests that arrive while the config load is in flight
 * wait in pendingCallbacks and are all dispatched in onConfigLoaded to the loaded delegate, or
 * failed if none arrived. Each load callback falls back to a config-built ad on error and may be
 * wrapped in a timeout chosen by connection speed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SlotAdLoader extends BaseRequestHandler {

    public final AdConfig.AdSlot request;
    public final AnalyticsLogger config;
    public final AdSlotParams requestParams;
    public final AdLoaderCallback loaderCallback;
    public final AdFactory adFactory;
    public final List<GenericPair<AdLoader.Listener, AdLoader.Request>> pendingCallbacks;
    public AdLoader currentAd, cachedAd;
    /**
     * loading limits the slot to one config request in flight; adsEnabled and fillEnabled come
     * from the last result that carried a delegate and gate createAdFromConfig.
     */
    public boolean loading, fillEnabled, adsEnabled;

    public SlotAdLoader(AdConfig.AdSlot request, AnalyticsLogger config, AdLoaderCallback loaderCallback, AdFactory adFactory) {
        this.pendingCallbacks = new ArrayList<>(1);
        this.loaderCallback = loaderCallback;
        this.request = request;
        this.requestParams = new AdSlotParams(request.pid, request.category);
        this.config = config;
        this.adFactory = adFactory;
    }

    public static AdView loadFromCache(SlotAdLoader ad, AdLoader.Request r) {
        return ad.createAdFromConfig(r);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public AdView getAd(AdLoader.Request r) {
        AdView view = null;
        if (currentAd != null) {
            view = currentAd.getAd(r);
        }
        // The cached loader is asked only when it is a different object from the current one, so
        // the same loader is not asked twice.
        if (view == null && cachedAd != null && !cachedAd.equals(currentAd)) {
            view = cachedAd.getAd(r);
        }
        return (view != null) ? view : createAdFromConfig(r);
    }

    public final AdView createAdFromConfig(AdLoader.Request r) {
        // Returns null until a result has arrived whose cacheable flag is false.
        if (!adsEnabled) {
            return null;
        }

        return adFactory.createAd(request.fallbackProviders, request.fallbackFormats, null, r, fillEnabled);
    }

    @Override
    public final void load(final AdLoader.Listener listener, final AdLoader.Request r, AdSlotParams required) {
        AdLoader.Listener callback = new AdLoader.Listener() {
            @Override
            public boolean onAdReady(AdView view) {
                return listener.onAdReady(view);
            }

            // On error a config-built ad replaces the failure; if the listener declines it by
            // returning false, the view is shown directly.
            @Override
            public void onError(String error) {
                AdView view = loadFromCache(SlotAdLoader.this, r);
                if (view != null) {
                    if (!listener.onAdReady(view)) {
                        view.show();
                    }
                } else {
                    listener.onError(error);
                }
            }
        };
        RemoteAdConfig.RequestTimeoutConfig timeouts = config.getTimeoutConfig();
        if (timeouts != null) {
            ConnectionSpeed speed = AppServices.getInstance().getCookieStore().getConnectivityManager();
            int timeout = timeouts.timeoutFor(timeouts.pidTimeouts, speed);
            // A value of -1 leaves the callback unwrapped; otherwise a timeout of 5 gives the
            // message "ad request timeout: 5s".
            if (timeout != -1) {
                callback = new TimeoutListener(callback, r, timeout, String.format(Locale.US, "ad request timeout: %ss", timeout));
            }
        }
        AdLoader current = currentAd;
        // The current loader is used once: it is cleared before loading so the next load requests
        // a fresh config.
        if (current != null) {
            currentAd = null;
            current.load(callback, r, this.requestParams);
        } else {
            requestAd(callback, r);
        }
    }

    @Override
    public void preload(AdLoader.Listener listener, AdSlotParams required) {
        AdLoader current = currentAd;
        if (current != null) {
            ((BaseRequestHandler) current).start(required);
        } else {
            requestAd(null, null);
        }
        // The listener is told onError with null at once, before any loading finishes.
        listener.onError((String) null);
    }

    /**
     * A null listener, as from preload, starts a request without queuing anything; while loading,
     * later calls only queue.
     */
    public final void requestAd(AdLoader.Listener listener, AdLoader.Request r) {
        if (listener != null) {
            pendingCallbacks.add(new GenericPair<>(listener, r));
        }
        if (loading) {
            return;
        }
        loading = true;
        OnResultCallback<AdLoaderCallback.LoadResult> callback = this::onConfigLoaded;
        AdConfigLoader.PidRequest pidRequest = (AdConfigLoader.PidRequest) loaderCallback;
        // loaderCallback must be a PidRequest; its result reaches onConfigLoaded through deliver.
        pidRequest.owner.configProvider.load(pidRequest.pid, pidRequest.format, pidRequest.category,
                result -> pidRequest.deliver(callback, result));
    }

    public final void onConfigLoaded(AdLoaderCallback.LoadResult result) {
        this.loading = false;

        // A null result or a result without a delegate counts as a failed load.
        AdLoader ad = (result != null) ? result.adDelegate : null;
        if (ad != null) {
            adsEnabled = !result.cacheable;
            fillEnabled = !result.refreshable;
            cachedAd = ad;
            // With no one waiting, the delegate becomes the current loader and starts preloading
            // with the slot's params.
            if (pendingCallbacks.isEmpty()) {
                currentAd = ad;
                ((BaseRequestHandler) currentAd).start(requestParams);
                return;
            }
        }

        if (pendingCallbacks.isEmpty()) {
            return;
        }

        // A failed load falls back to the previous current loader, if any.
        if (ad == null) {
            ad = currentAd;
        }
        currentAd = null;

        // The queue is copied and cleared before dispatch, so listeners that queue again during
        // dispatch do not alter the loop.
        List<GenericPair<AdLoader.Listener, AdLoader.Request>> pendingCopy = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();

        for (GenericPair<AdLoader.Listener, AdLoader.Request> pair : pendingCopy) {
            AdLoader.Listener listener = pair.first;
            AdLoader.Request r = pair.second;
            if (ad != null) {
                // A timeout wrapper is attached to the delegate so its timer is tied to that
                // loader.
                if (listener instanceof TimeoutListener) {
                    ((TimeoutListener) listener).attach(ad);
                }
                ad.load(listener, r, this.requestParams);
            } else {
                listener.onError("pid config not available");
            }
        }
    }

    @Override
    public boolean isDone() {
        // Busy while the config load runs or while the current loader reports itself done.
        return loading || (currentAd instanceof BaseRequestHandler && ((BaseRequestHandler) currentAd).isDone());
    }

    public interface AdLoaderCallback {

        class LoadResult {

            /**
             * cacheable true turns off config-built ads and refreshable true turns off fill for
             * them.
             */
            public final boolean cacheable, refreshable;
            public final AdLoader adDelegate;

            public LoadResult(boolean cacheable, boolean refreshable, AdLoader adLoader) {
                this.cacheable = cacheable;
                this.refreshable = refreshable;
                this.adDelegate = adLoader;
            }

        }

    }

}
