package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.yandex.metrica.ConfigurationService;
import com.yandex.metrica.MetricaEventHandler;
import com.yandex.metrica.MetricaService;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.MobileAds;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeImageAd;

/**
 * Creates loaders for native ads from the Yandex mobile ads SDK, only for requests in NATIVE
 * format; other formats get null. The first loader constructed enables the Metrica service
 * components and activates Metrica with app collecting, location tracking and crash reporting off,
 * then turns SDK logging off. Each load builds a fresh NativeAdLoader, reports success or failure
 * to the caller's callback, and attaches a coarsened last-known location when one exists. Loaded
 * ads are numbered from a shared static counter.
 */
public class YandexNativeAdFactory {
    /**
     * Set at the start of the one-time SDK setup, so loaders built later skip it.
     */
    public static boolean adsInitialized;
    /**
     * Incremented by nextRequestId, so the first id handed out is 1.
     */
    public static int requestCounter;
    public final Context context;

    public static class YandexNativeAdLoader implements NetworkAdLoader {
        /**
         * Fetched and coarsened during a load while still null. Once set, later loads of this
         * loader reuse it.
         */
        public Location lastLocation;

        public final Context context;
        public final CachedRequest adRequestParams;

        public YandexNativeAdLoader(Context context, CachedRequest cachedRequest) {
            this.context = context;
            this.adRequestParams = cachedRequest;
            if (!adsInitialized) {
                adsInitialized = true;
                PackageManager packageManager = this.context.getPackageManager();
                enableComponent(packageManager, MetricaService.class);
                enableComponent(packageManager, ConfigurationService.class);
                enableComponent(packageManager, MetricaEventHandler.class);
                YandexMetricaConfig.Builder newConfigBuilder = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY");
                newConfigBuilder.withInstalledAppCollecting(false);
                newConfigBuilder.withLocationTracking(false);
                newConfigBuilder.withCrashReporting(false);
                newConfigBuilder.withNativeCrashReporting(false);
                YandexMetrica.activate(this.context, newConfigBuilder.build());
                MobileAds.enableLogging(false);
            }
        }

        /**
         * DONT_KILL_APP keeps the running app from being stopped when the setting changes.
         */
        public final void enableComponent(PackageManager packageManager, Class<?> cls) {
            ComponentName componentName = new ComponentName(this.context, cls);
            // Writes the setting only when the state is not already enabled.
            if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }

        @Override
        public void load(NetworkAdLoader.Callback callback) {
            // Uses the request's tag and the medium image size. A new loader is built on every
            // load call.
            NativeAdLoader nativeAdLoader = new NativeAdLoader(this.context, new NativeAdLoaderConfiguration.Builder(this.adRequestParams.tag, true).setImageSizes("medium").build());
            nativeAdLoader.setNativeAdLoadListener(new NativeAdLoader.OnImageAdLoadListener() {
                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    // Error code 4 sets the first callback flag; the last flag passed is always
                    // false.
                    callback.onError(adRequestError.getCode() == 4, adRequestError.getDescription(), false);
                }

                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    // All three ad kinds are wrapped the same way, and each takes a new id from
                    // the shared counter.
                    callback.onLoaded(NativeAdContent.create(nativeContentAd, YandexNativeAdFactory.nextRequestId(), YandexNativeAdLoader.this.adRequestParams));
                }

                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    callback.onLoaded(NativeAdContent.create(nativeAppInstallAd, YandexNativeAdFactory.nextRequestId(), YandexNativeAdLoader.this.adRequestParams));
                }

                @Override
                public void onImageAdLoaded(NativeImageAd nativeImageAd) {
                    callback.onLoaded(NativeAdContent.create(nativeImageAd, YandexNativeAdFactory.nextRequestId(), YandexNativeAdLoader.this.adRequestParams));
                }
            });
            AdRequest.Builder builder = AdRequest.builder();
            if (this.lastLocation == null) {
                // Queried only while no location is held. A null result leaves the field null, so
                // the next load asks again.
                this.lastLocation = AppServices.getLocationManager().getLastLocation();
                Location location = this.lastLocation;
                if (location != null) {
                    // Coarsen the location to one decimal place before passing it on.
                    location.setAltitude(Math.floor(location.getAltitude() * 10.0d) / 10.0d);
                    location = this.lastLocation;
                    // Math.floor rounds toward negative infinity, so 55.76 becomes 55.7 and -37.82
                    // becomes -37.9.
                    location.setLatitude(Math.floor(location.getLatitude() * 10.0d) / 10.0d);
                    location = this.lastLocation;
                    location.setLongitude(Math.floor(location.getLongitude() * 10.0d) / 10.0d);
                    // Accuracy is set to 1.0 whatever the real fix reported.
                    this.lastLocation.setAccuracy(1.0f);
                }
            }
            Location location = this.lastLocation;
            // Without a location, the request is built with none attached.
            if (location != null) {
                builder.withLocation(location);
            }
            nativeAdLoader.loadAd(builder.build());
        }

        @Override
        public int getPriority() {
            return PriorityHelper.getPriority(this);
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }

    public YandexNativeAdFactory(Context context) {
        this.context = context;
    }

    public static int nextRequestId() {
        requestCounter++;
        return requestCounter;
    }

    public NetworkAdLoader createAdLoader(CachedRequest cachedRequest) {
        // Any format other than NATIVE returns null, which the caller must handle.
        if (cachedRequest.converter == AdFormat.NATIVE) {
            return new YandexNativeAdLoader(this.context, cachedRequest);
        }
        return null;
    }
}
