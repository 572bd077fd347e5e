/*
 * Creates loaders for native ads from the myTarget SDK, and only for requests whose format is
 * NATIVE. Building a loader pushes the current personalized-ads consent to the SDK. The first
 * loader built also registers a listener that re-pushes consent when that setting changes. A load
 * call parses the request tag into a slot ID and builds an SDK NativeAd. When the ad loads, it is
 * mapped through AdMapper, and SDK click and show events are relayed to a per-load listener set.
 */
package unnamed;

import android.content.Context;

import com.my.target.common.MyTargetPrivacy;
import com.my.target.nativeads.NativeAd;
import com.opera.android.settings.SettingChangedEvent;

/**
 * Creates loaders for native ads from myTarget.
 */
public class NativeAdProviderFactory {
    public final Context context;

    public static class PrivacyConsentListener {
        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            // The listener reacts only to this key, and it reads the current setting instead of
            // taking a value from the event.
            if (event.key.equals("personalized_ads")) {
                MyTargetPrivacy.setUserConsent(
                        LeanplumManager.getSettingsManager()
                                .getPersonalizedAds()
                                .isEnabled());
            }
        }
    }

    /**
     * Process-wide flag, so the consent listener is registered only by the first loader
     * constructed.
     */
    public static boolean consentApplied;

    public NativeAdProviderFactory(Context context) {
        super();
        this.context = context;
    }

    public static class MyTargetNativeAdLoader implements NetworkAdLoader {
        public final CachedRequest request;
        public final Context context;

        public MyTargetNativeAdLoader(Context context, CachedRequest request) {
            this.request = request;
            this.context = context;
            if (!consentApplied) {
                EventBus.register(new PrivacyConsentListener());
                consentApplied = true;
            }
            // Consent is set on every construction, so the SDK has the current value even before
            // any setting change.
            MyTargetPrivacy.setUserConsent(
                    LeanplumManager.getSettingsManager().getPersonalizedAds().isEnabled());
        }

        @Override
        public void load(final NetworkAdLoader.Callback callback) {
            // A new listener set is made for each load call and captured by the callbacks below,
            // so clicks and impressions reach the ad mapped in onLoad.
            final AdListenerSet.ActionListener listenerSet = new AdListenerSet.ActionListener(true, true);
            try {
                // Integer.valueOf throws NumberFormatException for a non-numeric or null tag such
                // as "abc". That is caught below and reported as an error.
                com.my.target.nativeads.NativeAd nativeAd = new com.my.target.nativeads.NativeAd(
                        Integer.valueOf(request.tag),
                        context);
                // Images are not fetched automatically with the ad.
                nativeAd.setAutoLoadImages(false);

                nativeAd.setListener(new com.my.target.nativeads.NativeAd.NativeAdListener() {
                    @Override
                    public void onLoad(com.my.target.nativeads.NativeAd nativeAd) {
                        // Pre-increment of a static counter shared by all loaders, so the first
                        // loaded ad gets 1, the next 2, and so on.
                        callback.onLoaded(AdMapper.map(nativeAd, listenerSet, ++adCounter, request));
                    }

                    @Override
                    public void onNoAd(String s, com.my.target.nativeads.NativeAd nativeAd) {
                        // The SDK's reason string is passed on unchanged, with both flags false.
                        callback.onError(false, s, false);
                    }

                    @Override
                    public void onVideoPause(com.my.target.nativeads.NativeAd nativeAd) {
                        // ignored
                    }

                    @Override
                    public void onVideoPlay(com.my.target.nativeads.NativeAd nativeAd) {
                        // ignored
                    }

                    @Override
                    public void onVideoComplete(com.my.target.nativeads.NativeAd nativeAd) {
                        // ignored
                    }

                    @Override
                    public void onClick(com.my.target.nativeads.NativeAd nativeAd) {
                        listenerSet.onClicked();
                    }

                    @Override
                    public void onShow(com.my.target.nativeads.NativeAd nativeAd) {
                        listenerSet.onImpression();
                    }
                });

                nativeAd.load();
            } catch (NumberFormatException e) {
                callback.onError(false, "Slot ID is not a number", false);
            }
        }

        @Override
        public boolean isReady() {
            // Always true, so this loader is never treated as still preparing.
            return true;
        }

        @Override
        public int getPriority() {
            return PriorityHelper.getPriority(this);
        }
    }

    public static int adCounter = 0;

    public NetworkAdLoader createLoader(CachedRequest request) {
        // Returns null for any other format, so callers must handle null.
        if (request.converter == AdFormat.NATIVE) return new MyTargetNativeAdLoader(context, request);
        else return null;
    }
}
