/*
 * Builds Audience Network ad loaders for native, interstitial and rewarded video ads, choosing the
 * loader class from the request's converter ordinal. Each loader creates the SDK ad and attaches a
 * listener. An AdLoadStrategy decides how the fetch starts and which OrderedItem the resulting
 * adapter carries. Errors go through notifyError, which sets a retry flag and may record a
 * per-placement backoff deadline in the static failedPlacements map; isReady reads that map and
 * deliverResult clears it. The first instance constructed in the process initializes the SDK, and
 * request ids come from one shared static counter.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FacebookAdLoader {

    // do not try to fetch an ad again during this amount of time after it was loaded too frequently (ms)
    public static final long FAILURE_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);
    /**
     * Maps a placement tag to the elapsedRealtime value before which isReady reports false;
     * static, so every loader of every instance shares one backoff table.
     */
    public static final Map<String, Long> failedPlacements = new HashMap<String, Long>();

    /**
     * Shared source of adapter request ids; nextRequestId pre-increments it, so the first id
     * handed out is 1.
     */
    public static int requestCounter;
    /**
     * Set after the first AudienceNetworkAds.initialize call so that later instances skip it.
     */
    public static boolean sdkInitialized;

    /**
     * Strategy used by load(): keeps the request's own policy and starts a plain loadAd without a
     * bid.
     */
    public final AdLoadStrategy defaultListener = new AdLoadStrategy() {
        @Override
        public OrderedItem transformBid(Ad ad, OrderedItem policy) {
            return policy;
        }

        @Override
        public boolean loadAd(Ad ad) {
            ad.loadAd();
            return true;
        }
    };

    public final Context context;

    public FacebookAdLoader(Context context) {
        this.context = context;

        if (!sdkInitialized) {
            AudienceNetworkAds.initialize(context);
            sdkInitialized = true;
        }
    }

    public static int nextRequestId() {
        return ++requestCounter;
    }

    public static void notifyError(NetworkAdLoader.Callback listener, String placement, AdError error) {
        // network and server errors may be retried; a placement loaded too frequently is paused for a while
        boolean retry = false;
        switch (error.getErrorCode()) {
            case AdError.NETWORK_ERROR_CODE:
            case AdError.SERVER_ERROR_CODE:
                retry = true;
                break;
            case AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE:
                // Only the first too-frequently error sets a deadline; repeats before it is
                // cleared leave it unchanged. A first error at elapsedRealtime 1,000,000 ms gives
                // a deadline of 2,800,000 ms. Other codes leave retry false and record nothing.
                if (!failedPlacements.containsKey(placement)) {
                    failedPlacements.put(placement,
                            SystemClock.elapsedRealtime() + FAILURE_BACKOFF_MILLIS);
                }
                break;
        }
        // The first argument tells the callback whether the error was a no-fill; the retry flag
        // comes from the switch above.
        listener.onError(error.getErrorCode() == AdError.NO_FILL_ERROR_CODE,
                error.getErrorMessage(), retry);
    }

    public NetworkAdLoader load(CachedRequest request) {
        return createLoader(request, defaultListener);
    }

    /**
     * BidAdListener gives the adapter forcedPolicy in place of the request's policy and loads the
     * ad from the bid payload.
     */
    public NetworkAdLoader loadWithBid(CachedRequest request, OrderedItem forcedPolicy,
                                 com.facebook.bidding.d bidInfo) {
        return createLoader(request, new BidAdListener(forcedPolicy, bidInfo));
    }

    /**
     * The config serves both as the bidder strategy's input and as the loader's request.
     */
    public NetworkAdLoader loadForRequest(AdMobProviderConfig cachedRequest) {
        final FacebookRtbBidder facebookBidListener = new FacebookRtbBidder(cachedRequest);
        return createLoader(cachedRequest, facebookBidListener);
    }

    /**
     * Ordinal 0 gives a native loader, 3 an interstitial and 4 a rewarded video loader; any other
     * ordinal, such as 1 or 2, returns null, so callers must check before calling load.
     */
    public final NetworkAdLoader createLoader(CachedRequest request, AdLoadStrategy strategy) {
        NetworkAdLoader loader;
        switch (request.converter.ordinal()) {
            case 0:
                loader = new NativeLoader(context, request, strategy);
                break;
            case 3:
                loader = new InterstitialLoader(context, request, strategy);
                break;
            case 4:
                loader = new RewardedVideoLoader(context, request, strategy);
                break;
            default:
                loader = null;
        }
        return loader;
    }

    public static class InterstitialLoader extends BaseLoader {
        public InterstitialLoader(Context context, CachedRequest request, AdLoadStrategy strategy) {
            super(context, request, strategy);
        }

        @Override
        public void load(final Callback listener) {
            final InterstitialAd interstitialAd = new InterstitialAd(context, request.tag);
            interstitialAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    notifyError(listener, request.tag, error);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The action listener and adapter exist only once an ad has loaded, which is
                    // why the SDK listener is replaced below to reach them.
                    final AdListenerSet.ActionListener actionListener
                            = new AdListenerSet.ActionListener(true, false);
                    final OrderedItem policy = strategy.transformBid(ad,
                            request.policy);
                    final InterstitialAdAdapter adapter
                            = new InterstitialAdAdapter(interstitialAd, actionListener,
                            nextRequestId(), policy, request);
                    // From here on the SDK reports to this listener, which forwards clicks,
                    // dismissal and display to the adapter and impressions to the action listener.
                    interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {
                            super.onAdClicked(ad);
                            adapter.onClicked();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            adapter.onDismissed();
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            super.onInterstitialDisplayed(ad);
                            adapter.onDisplayed();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            super.onLoggingImpression(ad);
                            actionListener.onImpression();
                        }
                    });
                    deliverResult(listener, adapter);
                }
            });

            // A strategy that declines to load reports MISSING_PROPERTIES; an
            // IllegalStateException while starting reports INTERNAL_ERROR and destroys the ad.
            try {
                if (!strategy.loadAd(interstitialAd)) {
                    notifyError(listener, request.tag, AdError.MISSING_PROPERTIES);
                }
            } catch (IllegalStateException isex) {
                notifyError(listener, request.tag, AdError.INTERNAL_ERROR);
                interstitialAd.destroy();
            }
        }

        /**
         * Fixed priority 2 in place of the PriorityHelper value that BaseLoader would return.
         */
        @Override
        public int getPriority() {
            return 2;
        }
    }

    /**
     * transformBid receives the request's policy and returns the one the adapter should carry;
     * loadAd starts the fetch and returns false when it did not.
     */
    public interface AdLoadStrategy {
        OrderedItem transformBid(Ad ad, OrderedItem request);

        boolean loadAd(Ad ad);
    }

    /**
     * Holds the context, request and strategy for all three loaders and ties loading to the static
     * backoff table: isReady reads it and deliverResult clears it.
     */
    public abstract static class BaseLoader implements NetworkAdLoader {
        public final Context context;
        public final CachedRequest request;
        public final AdLoadStrategy strategy;

        public BaseLoader(Context context, CachedRequest request, AdLoadStrategy strategy) {
            this.context = context;
            this.request = request;
            this.strategy = strategy;
        }

        /**
         * Success removes the placement's backoff entry before notifying, so a later isReady is
         * true even if a deadline was pending.
         */
        public void deliverResult(Callback listener, AdData ad) {
            failedPlacements.remove(request.tag);
            listener.onLoaded(ad);
        }

        @Override
        public int getPriority() {
            return PriorityHelper.getPriority(this);
        }

        /**
         * Expired deadlines are removed lazily here. With a deadline of 2,800,000 ms, a check at
         * 2,000,000 returns false and keeps the entry; a check at 3,000,000 removes it and returns
         * true. The comparison is strict, so the placement is ready at exactly the deadline.
         */
        @Override
        public boolean isReady() {
            boolean shouldThrottle = false;
            if (failedPlacements.containsKey(request.tag)) {
                long repeatTime = failedPlacements.get(request.tag);
                shouldThrottle = SystemClock.elapsedRealtime() < repeatTime;
                if (!shouldThrottle) {
                    failedPlacements.remove(request.tag);
                }
            }
            return !shouldThrottle;
        }
    }

    /**
     * Bid-based strategy: ignores the incoming policy in favour of the stored one and loads from
     * the stored payload.
     */
    public static class BidAdListener implements AdLoadStrategy {
        public final OrderedItem bid;
        public final com.facebook.bidding.d bidPayload;

        public BidAdListener(OrderedItem policy, com.facebook.bidding.d bidPayload) {
            bid = policy;
            this.bidPayload = bidPayload;
        }

        @Override
        public OrderedItem transformBid(Ad ad, OrderedItem forcedPolicy) {
            return bid;
        }

        @Override
        public boolean loadAd(Ad ad) {
            ad.loadAdFromBid(bidPayload.a.c);
            return true;
        }
    }

    public static class NativeLoader extends BaseLoader {
        public NativeLoader(Context context, CachedRequest request, AdLoadStrategy strategy) {
            super(context, request, strategy);
        }

        @Override
        public void load(final Callback listener) {
            // Created before the ad because this same SDK listener reports clicks and impressions;
            // the flags differ from the (true, false) the other loaders pass.
            final AdListenerSet.ActionListener actionListener
                    = new AdListenerSet.ActionListener(true, true);
            final NativeAd nativeAd = new NativeAd(context, request.tag);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    notifyError(listener, request.tag, error);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    final OrderedItem policy = strategy.transformBid(ad,
                            request.policy);
                    // A rejected native ad is reported as not a no-fill and retryable, and it
                    // leaves the backoff table untouched.
                    try {
                        AdData airdrop = FacebookNativeAd.create(
                                nativeAd, actionListener, nextRequestId(), policy, request);
                        deliverResult(listener, airdrop);
                    } catch (InvalidAdException ndex) {
                        listener.onError(false, ndex.getMessage(), true);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    actionListener.onClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    actionListener.onImpression();
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
            try {
                if (!strategy.loadAd(nativeAd)) {
                    notifyError(listener, request.tag, AdError.MISSING_PROPERTIES);
                }
            } catch (IllegalStateException | ClassCastException iex) {
                notifyError(listener, request.tag, AdError.INTERNAL_ERROR);
                nativeAd.destroy();
            }
        }
    }

    public static class RewardedVideoLoader extends BaseLoader {
        public RewardedVideoLoader(Context context, CachedRequest request, AdLoadStrategy strategy) {
            super(context, request, strategy);
        }

        @Override
        public void load(final Callback listener) {
            final RewardedVideoAd rewardedAd = new RewardedVideoAd(context, request.tag);
            rewardedAd.setAdListener(new RewardedVideoAdListener() {
                // Both stay null until onAdLoaded, so the null checks drop click, impression and
                // close events that arrive before that.
                RewardedVideoAdapter adapter;
                AdListenerSet.ActionListener actionListener;

                @Override
                public void onAdClicked(Ad ad) {
                    if (adapter != null) {
                        adapter.onClicked();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    notifyError(listener, request.tag, adError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    actionListener = new AdListenerSet.ActionListener(true, false);
                    final OrderedItem policy = strategy.transformBid(ad,
                            request.policy);
                    adapter = new RewardedVideoAdapter(rewardedAd, actionListener,
                            nextRequestId(), policy, request);
                    deliverResult(listener, adapter);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // One impression triggers both the adapter's display hook and the action
                    // listener's impression.
                    if (adapter != null) {
                        adapter.onDisplayed();
                    }

                    if (actionListener != null) {
                        actionListener.onImpression();
                    }
                }

                @Override
                public void onRewardedVideoClosed() {
                    if (adapter != null) {
                        adapter.onDismissed();
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
            try {
                if (!strategy.loadAd(rewardedAd)) {
                    notifyError(listener, request.tag, AdError.MISSING_PROPERTIES);
                }
            } catch (IllegalStateException isex) {
                notifyError(listener, request.tag, AdError.INTERNAL_ERROR);
                rewardedAd.destroy();
            }
        }

        /**
         * Fixed priority 2, the same as the interstitial loader.
         */
        @Override
        public int getPriority() {
            return 2;
        }
    }
}
