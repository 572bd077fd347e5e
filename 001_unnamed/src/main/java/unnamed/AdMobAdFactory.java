/*
 * Builds an ad loader for each ad format and gives the loaders shared helpers. createLoader
 * initializes the mobile ads SDK once per process, then picks a loader subclass from the request's
 * AdFormat. Each loader's load call requests an ad and reports back through the
 * NetworkAdLoader.Callback. A success passes a wrapper carrying a fresh id from nextRequestId, and
 * a failure goes through notifyError, which turns an SDK error code into a reason plus no-fill and
 * retry flags. buildAdRequest supplies the request for native, interstitial and rewarded loads,
 * while the banner loader builds its own. The static flags and the counter are shared by every
 * factory instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzady;

import java.util.Arrays;
import java.util.List;

/**
 * Creates one NetworkAdLoader per requested AdFormat. The request building, error mapping and request
 * ids here are shared by every loader it makes.
 */
public class AdMobAdFactory {

    /**
     * Used to initialize the SDK and passed to each loader created here.
     */
    public final Context context;
    /**
     * Passed only to RewardedAdLoader, which asks it for the current Activity on each load and on
     * each click.
     */
    public final AppContextHolder adConfig;
    /**
     * Backing value for nextRequestId, shared by all loaders in the process and starting at 0.
     */
    public static int requestCounter;
    /**
     * Static, so MobileAds.initialize runs on the first createLoader call in the process and not
     * once per factory.
     */
    public static boolean initialized;
    /**
     * Static, so the throwaway UnifiedNativeAdView is created and destroyed only for the first
     * NATIVE loader in the process.
     */
    public static boolean nativeInitialized;

    public AdMobAdFactory(Context context, AppContextHolder adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    /**
     * Adds the stored test device id when the TESTING_ADS flag is on. When
     * BuilderUtil.isFeatureEnabled() returns false, it attaches the npa=1 extras bundle under the
     * AdMobAdapter class.
     */
    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (FeatureFlags.TESTING_ADS.enabled) {
            String deviceId = AppServices.getPreferences(PrefCategory.ADS)
                    .getString("ADMOB_TEST_DEVICE_ID", "");
            builder.addTestDevice(deviceId);
        }
        AdRequest request;
        if (BuilderUtil.isFeatureEnabled()) {
            request = builder.build();
        } else {
            // Request non-personalized ads.
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.putNetworkExtras(AdMobAdapter.class, bundle);
            request = builder.build();
        }

        return request;
    }

    /**
     * Maps an SDK error code to the callback's three arguments. For example, code 3 gives
     * noInventory true, "no fill" and retry true, and code 1 gives false, "invalid request" and
     * false. Code 5 gives false, the string concatStrInt builds from "error code: " and 5, and
     * false.
     */
    public static void notifyError(NetworkAdLoader.Callback callback, int code) {
        // Codes 0, 2 and 3 are the only ones reported as worth retrying.
        List<Integer> retryableErrors = Arrays.asList(3, 2, 0);
        boolean retry = retryableErrors.contains(code);
        boolean noInventory = code == 3;
        String reason;
        // -101 is the code the native loader passes when loaded data fails validation.
        if (code != -101) {
            switch (code) {
            case 0:
                reason = "internal error";
                break;
            case 1:
                reason = "invalid request";
                break;
            case 2:
                reason = "network error";
                break;
            case 3:
                reason = "no fill";
                break;
            default:
                reason = BuilderUtil.concatStrInt("error code: ", code);
            }
        } else {
            reason = "missing property";
        }
        callback.onError(noInventory, reason, retry);
    }

    /**
     * Pre-increment, so the first id handed out is 1 and each later call returns one more; the
     * counter is never reset.
     */
    public static int nextRequestId() {
        return ++requestCounter;
    }

    /**
     * Returns a new loader on every call. A format that matches no case below leaves the result
     * null.
     */
    public NetworkAdLoader createLoader(CachedRequest cachedRequest) {
        AdFormat format = cachedRequest.converter;
        NetworkAdLoader loader = null;
        Context context = this.context;
        if (!initialized) {
            initialized = true;
            if (!TextUtils.isEmpty("ca-app-pub-0000000000000000~0000000000")) {
                MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000", null);
            } else {
                MobileAds.initialize(context, null, null);
            }
        }

        switch (format) {
        case NATIVE:
            // The first NATIVE request creates and destroys one UnifiedNativeAdView before any
            // native loader is built.
            if (!nativeInitialized) {
                nativeInitialized = true;
                new UnifiedNativeAdView(context).destroy();
            }

            loader = new AdMobNativeAdLoader(this.context, cachedRequest);
            break;
        // Both native sizes are served through BannerAdLoader, which turns the format into an
        // AdSize.
        case SMALL_NATIVE:
        case LARGE_NATIVE:
            loader = new BannerAdLoader(this.context, cachedRequest);
            break;
        case INTERSTITIAL:
            loader = new InterstitialAdLoader(this.context, cachedRequest);
            break;
        case REWARDED_VIDEO:
            loader = new RewardedAdLoader(this.context, cachedRequest, this.adConfig);
            break;
        }

        return loader;
    }

    /**
     * Holds the request whose tag serves as the ad unit id and whose converter is the format. It
     * reports ready at once and takes its priority from PriorityHelper unless a subclass overrides
     * it.
     */
    public abstract static class BaseAdLoader implements NetworkAdLoader {

        public final CachedRequest adRequest;
        public final Context context;

        public BaseAdLoader(Context context, CachedRequest adRequest) {
            this.adRequest = adRequest;
            this.context = context;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public int getPriority() {
            return PriorityHelper.getPriority(this);
        }
    }

    public static class AdMobNativeAdLoader extends BaseAdLoader {

        public AdMobNativeAdLoader(Context context, CachedRequest adRequest) {
            super(context, adRequest);
        }

        @Override
        public void load(NetworkAdLoader.Callback callback) {

            // Handed to each NativeAdRequest built below, so the SDK's close and click events
            // reach whoever holds the loaded ad.
            AdListenerSet.ActionListener listener = new AdListenerSet.ActionListener(true, true);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdMobAdFactory.notifyError(callback, errorCode);
                }

                @Override
                public void onAdClosed() {
                    listener.onDone();
                }

                @Override
                public void onAdClicked() {
                    listener.onClicked();
                }
            };

            Context ctx = this.context;
            Preconditions.checkNotNull(ctx, "context cannot be null");
            AdLoaderBuilder adLoaderBuilder = AdLoaderBuilder.newAdLoaderBuilder(ctx,
                    adRequest.tag, new CachedDataHolder());

            // A RemoteException from the load or native listener setter is reported to the
            // callback as code 0 and the load stops; one from the options setter is swallowed.
            try {
                adLoaderBuilder.setAdLoadListener(new AdListenerStub(adListener));
            } catch (RemoteException rex) {
                AdMobAdFactory.notifyError(callback, 0);
                return;
            }

            // A failure here is ignored, and the load goes on without these options.
            try {
                adLoaderBuilder.setAdListener(
                        new zzady(4, false, -1, false, 1, null, false,
                                0));
            } catch (RemoteException rex) {
            }

            // Called with the loaded native data. Data that fails NativeAdRequest.isValid is
            // reported as -101 (missing property). Otherwise the data is wrapped with its
            // headline, body, call to action, advertiser text and star rating, a new request id
            // and the loader's request. adRequest here is the field, not the local declared
            // further down.
            AdSettings.AdOptionsHolder nativeListener = data -> {
                boolean valid = NativeAdRequest.isValid(data);
                if (!valid) {
                    AdMobAdFactory.notifyError(callback, -101);
                } else {
                    int requestId = AdMobAdFactory.nextRequestId();
                    CharSequence advertiser = data.getAdvertiser();
                    NativeAdRequest loadedAd;
                    callback.onLoaded(loadedAd = new NativeAdRequest(data.getHeadline(), data.getBody(),
                            data.getCallToAction(), null, null,
                            advertiser != null ? advertiser.toString() : null,
                            data.getStarRating(),
                            data, requestId, listener, adRequest));
                }
            };
            try {
                AdOptionsWrapper listenerWrapper = new AdOptionsWrapper(nativeListener);
                adLoaderBuilder.setNativeListener(listenerWrapper);
            } catch (RemoteException rex) {
                AdMobAdFactory.notifyError(callback, 0);
                return;
            }

            LoaderImpl adLoader = null;
            // Failure to build the loader is logged and reported as code 0 (internal error).
            try {
                adLoader = new LoaderImpl(ctx, adLoaderBuilder.getAdLoader());
            } catch (RemoteException rex) {
                ProviderUtils.logError("Failed to build AdLoader.", rex);
                AdMobAdFactory.notifyError(callback, 0);
                return;
            }

            // This local shadows the adRequest field; all uses above refer to the field.
            AdRequest adRequest = AdMobAdFactory.buildAdRequest();
            adLoader.loadAd(adRequest);
        }

    }

    public static class BannerAdLoader extends BaseAdLoader {

        public BannerAdLoader(Context context, CachedRequest adRequest) {
            super(context, adRequest);
        }

        @Override
        public void load(NetworkAdLoader.Callback callback) {
            AdSize adSize;
            AdFormat adFormat = adRequest.converter;
            AdListenerSet.ActionListener listener = new AdListenerSet.ActionListener(false, true);
            // Only the two native sizes are valid here; any other format fails at once as code 1
            // (invalid request).
            switch (adFormat) {
            case SMALL_NATIVE:
                adSize = AdSize.SMALL;
                break;
            case LARGE_NATIVE:
                adSize = AdSize.LARGE;
                break;
            default:
                AdMobAdFactory.notifyError(callback, 1);
                return;
            }

            String adUnitId = adRequest.tag;
            // A new container per load, so its controller has no ad unit id yet and the set-once
            // check below passes.
            AdContainerView adContainer = new AdContainerView(context);
            AdSize[] adSizes = {adSize};
            if (adSizes.length <= 0) {
                throw new IllegalArgumentException("The supported ad sizes must contain at least one valid ad size.");
            }
            adContainer.adController.setAdSizes(adSizes);
            AdViewController controller = adContainer.adController;
            if (controller.adUnitId != null) {
                throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
            }
            controller.adUnitId = adUnitId;

            AdListener adListener = new AdListener() {

                // Makes sure the callback receives only the first of onLoaded or notifyError for
                // this container.
                public boolean finished;

                @Override
                public void onAdLoaded() {
                    if (!finished) {
                        finished = true;
                        AdResult result = new AdResult(adContainer,
                                AdMobAdFactory.nextRequestId(),
                                listener, adRequest);
                        // After the first load, sets a listener that reports leaving the
                        // application as a click and ignores opens and impressions.
                        adContainer.adController.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {}
                            @Override
                            public void onAdImpression() {}
                            @Override
                            public void onAdLeftApplication() {
                                listener.onClicked();
                            }
                        });
                        callback.onLoaded(result);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (!finished) {
                        finished = true;
                        AdMobAdFactory.notifyError(callback, errorCode);
                    }
                }

            };
            adContainer.adController.listeners.addListener(adListener);

            AdRequest rawAdRequest = null;
            try {
                // Unlike buildAdRequest, personalization here follows the settings manager's
                // personalized-ads switch. When the switch is off, npa=1 goes into the mediation
                // extras under the AdMobAdapter class name.
                if (!LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled()) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    // Request non-personalized ads.
                    Bundle bundle = new Bundle();
                    bundle.putString("npa", "1");
                    builder.params.mediationExtras.putBundle(AdMobAdapter.class.getName(), bundle);
                    rawAdRequest = builder.build();
                } else {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    rawAdRequest = builder.build();
                }
                adContainer.adController.loadAd(rawAdRequest.config);
            } catch (IllegalStateException ex) {
                adContainer.refreshAd();
                AdMobAdFactory.notifyError(callback, 1);
            }

        }
    }

    public static class InterstitialAdLoader extends BaseAdLoader {

        public InterstitialAdLoader(Context context, CachedRequest adRequest) {
            super(context, adRequest);
        }

        @Override
        public void load(NetworkAdLoader.Callback callback) {
            InterstitialAd ad = new InterstitialAd(context);
            ad.setAdUnitId(adRequest.tag);
            // This first listener only waits for the load result. On success it builds the wrapper
            // with a new id and mutes the ad. It then swaps in a listener that sends opens, leaves
            // and clicks to the wrapper and closes to the action listener, and finally hands the
            // wrapper to the callback. Failures pass the SDK code through unchanged.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdListenerSet.ActionListener actionListener = new AdListenerSet.ActionListener(true, false);
                    InterstitialAdWrapper wrapper = new InterstitialAdWrapper(ad, actionListener,
                            AdMobAdFactory.nextRequestId(), adRequest);
                    ad.adManager.setMuted(true);
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            wrapper.onOpened();
                        }
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            actionListener.onDone();
                        }
                        @Override
                        public void onAdLeftApplication() {
                            wrapper.onLeftApp();
                        }
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            wrapper.onClicked();
                        }
                    });
                    callback.onLoaded(wrapper);
                }

                @Override
                public void onAdFailedToLoad(int code) {
                    AdMobAdFactory.notifyError(callback, code);
                }
            });
            AdRequest adRequest = AdMobAdFactory.buildAdRequest();
            ad.loadAd(adRequest);
        }

        /**
         * A fixed priority replaces the one from PriorityHelper; the rewarded loader uses the same
         * value.
         */
        @Override
        public int getPriority() {
            return 2;
        }
    }

    public static class RewardedAdLoader extends BaseAdLoader {

        public final AppContextHolder activityProvider;
        /**
         * Shared by every load on this loader instance. Each wrapper built on a click replaces it,
         * and the next onAdLoaded calls onDone on the previous one.
         */
        public AdListenerSet.ActionListener rewardListener;

        public RewardedAdLoader(Context context, CachedRequest adRequest,
                         AppContextHolder activityProvider) {
            super(context, adRequest);
            this.activityProvider = activityProvider;
        }

        @Override
        public int getPriority() {
            return 2;
        }

        @Override
        public void load(NetworkAdLoader.Callback callback) {
            // Rewarded ads need an Activity; without one the load fails at once as code 0
            // (internal error).
            Activity activity = activityProvider.getActivity();
            if (activity == null) {
                AdMobAdFactory.notifyError(callback, 0);
                return;
            }
            RewardedAd ad = new FullScreenAdManager(activity);
            RewardedVideoListener adListener = new RewardedVideoListener() {

                public RewardedAdWrapper wrapper;

                @Override
                public void onAdLoaded() {
                    // Finishes the listener left by the previous delivered ad; nothing is passed
                    // to the callback here.
                    if (rewardListener != null) {
                        rewardListener.onDone();
                    }
                }

                @Override
                public void onAdClosed() {}

                @Override
                public void onReward(RewardItemHolder event) {}

                @Override
                public void onRewardedVideoCompleted() {}

                // The wrapper is built and delivered here, on the click event, with a new id and
                // the current Activity. If no Activity is available, the load is reported as code
                // 0 and the manager is destroyed.
                @Override
                public void onAdClicked() {
                    Activity activity = activityProvider.getActivity();
                    if (activity != null) {
                        rewardListener = new AdListenerSet.ActionListener(true, false);
                        wrapper = new RewardedAdWrapper(ad, rewardListener,
                                AdMobAdFactory.nextRequestId(), activity, adRequest);
                        ((FullScreenAdManager) ad).setMuted(true);
                        callback.onLoaded(wrapper);
                    } else {
                        AdMobAdFactory.notifyError(callback, 0);
                        ((FullScreenAdManager) ad).destroy();
                    }
                }

                // Does nothing until a wrapper has been delivered; start events map to the
                // wrapper's onOpened.
                @Override
                public void onAdStarted() {
                    if (wrapper != null) {
                        wrapper.onOpened();
                    }
                }

                // Open events map to the wrapper's onLeftApp, and only once a wrapper exists.
                @Override
                public void onAdOpened() {
                    if (wrapper != null) {
                        wrapper.onLeftApp();
                    }
                }

                @Override
                public void onError(int code) {
                    AdMobAdFactory.notifyError(callback, code);
                }
            };
            ((FullScreenAdManager) ad).setAdListener(adListener);
            // This local shadows the field, so the ad unit id on the next line is read through
            // this.adRequest.
            AdRequest adRequest = AdMobAdFactory.buildAdRequest();
            ((FullScreenAdManager) ad).loadAd(this.adRequest.tag, adRequest.config);
        }
    }
}
