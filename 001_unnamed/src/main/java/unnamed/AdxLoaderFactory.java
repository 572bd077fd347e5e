/*
 * Builds ad loaders for native-format requests and keeps the shared ad SDK settings in line with
 * the browser settings. Most settings live in static fields that every factory, listener and
 * loader reads and writes. The first loader created initializes the SDK once, guarded by a static
 * flag, and each loader copies the personalized-ads setting when it is constructed. Its load
 * method connects the SDK ad's callbacks to the caller's callback and pushes the current search,
 * location and user-agent data into the SDK. It then serves an ad from the shared cache or falls
 * back to a network fetch.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.opera.android.settings.SettingChangedEvent;

import java.util.List;

public class AdxLoaderFactory {

    public final Context context;
    public final BrowserActionHandler settings;
    /**
     * Shared by every instance; set once, by the first AdxNativeAdLoader created.
     */
    public static boolean sdkInitialized;

    /**
     * Counter appended to the request tag to give each loaded ad a unique id.
     */
    public static int adCounter;

    public AdxLoaderFactory(Context context, BrowserActionHandler settings) {
        this.context = context;
        this.settings = settings;

        // The listener holds the same settings object as this factory, so a later personalized-ads
        // change is read from it at the moment of the event.
        EventBus.register(new PersonalizedAdsListener(settings));
    }

    /**
     * Only the native format is handled; any other format yields null, so callers must check the
     * result before using it.
     */
    public NetworkAdLoader createLoader(CachedRequest e) {
        if (e.converter == AdFormat.NATIVE) {
            return new AdxNativeAdLoader(context, e, settings);
        }
        else {
            return null;
        }
    }

    public static class PersonalizedAdsListener {
        public final BrowserActionHandler settings;

        public PersonalizedAdsListener(BrowserActionHandler settings) {
            this.settings = settings;
        }

        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            if (event.key.equals("personalized_ads")) {
                // Before the first loader exists the change is dropped here, which is harmless
                // because each loader constructor copies the current value anyway.
                if (sdkInitialized) {
                    AdSdkSettings.personalizedAds = settings.isEnabled();
                }
            }
        }
    }

    public static class AdxNativeAdLoader implements NetworkAdLoader {
        public final CachedRequest adRequest;
        public final Context context;
        public final BrowserActionHandler settings;

        public AdxNativeAdLoader(Context context, CachedRequest e, BrowserActionHandler settings) {
            this.adRequest = e;

            // Only the first loader in the process runs this block, because the static flag is set
            // before init and is never cleared.
            if (!sdkInitialized) {
                sdkInitialized = true;

                AdSettings.Holder.INSTANCE.init(AppServices.appContext,
                        "YOUR_APP_ID",
                        AdRequestManager.getDeviceHash(),
                        PlatformClientInfo.getAdvertisingId(),
                        "YOUR_APP_KEY",
                        false);

                AdSdkSettings.style = AdStyle.OPERA_MINI_STYLE;
            }

            // This runs for every loader, not only the first, so each new loader refreshes the
            // shared personalized-ads value.
            AdSdkSettings.personalizedAds = settings.isEnabled();
            this.context = context;
            this.settings = settings;
        }

        @Override
        public void load(final NetworkAdLoader.Callback callback) {
            final AdListenerSet.ActionListener listener = new AdListenerSet.ActionListener(true, true);
            final unnamed.AdxNativeAd ad = new unnamed.AdxNativeAd(context, adRequest.tag);
            ad.adListener = new AdListener() {
                public void onAdImpression(unnamed.AdxNativeAd source) {
                    listener.onImpression();
                }

                @Override
                public void onAdFailed(unnamed.AdxNativeAd source, AdError e) {
                    AdxNativeAdLoader.this.reportFailure(e, callback);
                }

                public void onAdLoaded(unnamed.AdxNativeAd source) {
                    // Pre-increment means the first loaded ad gets count 1. The id is built from
                    // the request tag, a comma and this count, so for example a tag "feed" on the
                    // third load gives "feed,3".
                    int newCount = ++AdxLoaderFactory.adCounter;
                    callback.onLoaded(new AdItemWrapper(ad.body, ad.cta, ad.image2, ad.headline, "", BuilderUtil.newBuilderStrStr(adRequest.tag, ",").append(String.valueOf(newCount)).toString(), ad.videoUrl, ad, listener, AdxNativeAdLoader.this.adRequest));
                }

                public void onAdClicked(unnamed.AdxNativeAd source) {
                    listener.onClicked();
                }
            };

            String defaultSearch = settings.getDefaultSearch();
            // An empty search value never clears the shared one, and an equal value skips the
            // write.
            if (!TextUtils.isEmpty(defaultSearch) && !TextUtils.equals(AdSdkSettings.defaultSearch, defaultSearch)) {
                AdSdkSettings.defaultSearch = defaultSearch;
            }

            LocationTracker.Location location = AppServices.getCookieManager().locationTracker.getLocation();
            // With no known location the ad gets no coordinates and the geo lookup is skipped
            // entirely.
            if (location != null) {
                ad.longitude = location.longitude;
                ad.latitude = location.latitude;
                // The geo lookup runs only while the SDK has no default search stored, and the
                // check is made after the update at 113.
                if (TextUtils.isEmpty(AdSdkSettings.defaultSearch)) {
                    GeoLocationHelper geoHelper = AdSettings.Holder.INSTANCE.geoHelper;
                    double mLongitude = ad.longitude;
                    double mLatitude = ad.latitude;

                    // The handler thread is created lazily and recreated if it has died. Otherwise
                    // any queued message with the same what code is removed, so only the newest
                    // coordinates are processed.
                    if (geoHelper.handlerThread == null || !geoHelper.handlerThread.isAlive()) {
                        geoHelper.handlerThread = new HandlerThread("GeoLocationHandlerThread");
                        geoHelper.handlerThread.start();
                        geoHelper.handler = new GeoLocationHelper.GeoHandler(geoHelper.handlerThread.getLooper(), geoHelper);
                    } else if (geoHelper.handler != null && geoHelper.handler.hasMessages(1000)) {
                        geoHelper.handler.removeMessages(1000);
                    }

                    Message message = Message.obtain();
                    message.what = 1000;
                    // The array order is longitude then latitude, and the handler must read it in
                    // that order.
                    message.obj = new double[]{mLongitude, mLatitude};
                    geoHelper.handler.sendMessageDelayed(message, 0L);
                }
            }

            // The settings object serves as both sink and renderer, which is why the cast at 149
            // holds.
            ad.eventSink = settings;
            ad.renderer = settings;
            if (ad.renderer != null) {
                // If the WebView default user agent is empty, the one from AdUrlUtils is used
                // instead.
                String defaultUserAgent = WebSettings.getDefaultUserAgent(ad.appContext);
                if (TextUtils.isEmpty(defaultUserAgent)) {
                    defaultUserAgent = AdUrlUtils.getUserAgent(ad.appContext);
                }

                String url = ((BrowserActionHandler) ad.renderer).getWebviewUrl(defaultUserAgent);
                if (!TextUtils.equals(AdSdkSettings.webviewUrl, url)) {
                    AdSdkSettings.webviewUrl = url;
                }
            }

            SortContext sortContext = AdSettings.Holder.INSTANCE.sortContext;
            String placementId = ad.placementId;
            // The placement is refreshed before its entries are read, so the emptiness check sees
            // current data.
            sortContext.refresh(placementId);
            List<CachedAd.SortEntry> entries = sortContext.entriesByPlacement.get(placementId);
            boolean hasEntries = entries != null && !entries.isEmpty();
            // Thanks to short-circuiting, pollAd runs only when entries exist. A forced network
            // fetch follows when there is no cached entry or when applying the polled ad fails,
            // and its outcome arrives later through adListener.
            if (!hasEntries || !ad.applyAd(AdSettings.Holder.INSTANCE.sortContext.pollAd(ad.placementId))) {
                ad.fetchAds(true);
            } else {
                List<CachedAd.SortEntry> cached = AdSettings.Holder.INSTANCE.sortContext.entriesByPlacement.get(ad.placementId);
                // After a cached ad is taken, the cache is refilled in the background once the
                // remaining count drops to the minimum or below. For example, with a minimum of 1
                // and one entry left, fetchAds(false) runs.
                if ((cached == null ? 0 : cached.size()) <= AdSdkSettings.minCachedAds) {
                    ad.fetchAds(false);
                }
                // This callback runs synchronously, so callback.onLoaded may fire before load
                // returns.
                ad.adListener.onAdLoaded(ad);
            }
        }

        public final void reportFailure(AdError errorCode, NetworkAdLoader.Callback callback) {
            // The first flag is true only for NO_SUITABLE_AD, and the third argument is always
            // false.
            callback.onError(errorCode == AdError.NO_SUITABLE_AD, errorCode.message, false);
        }

        /**
         * Always true; no loader state is checked.
         */
        public boolean isReady() {
            return true;
        }

        public int getPriority() {
            return PriorityHelper.getPriority(this);
        }
    }
}
