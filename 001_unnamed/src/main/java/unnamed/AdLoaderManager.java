/*
 * Builds and caches the ad loaders used for ad requests. getAdLoader keys a request by its
 * provider and a comma-joined string of its settings. It returns a cached AdLoaderProxy when one
 * is still reachable. Otherwise it finds or builds the underlying AdLoader: a provider-specific
 * NetworkAdLoader wrapped in ProviderAdLoader for SdkProviderConfig, or an AdsRequestSource for
 * GbNativeAdRequest. Both caches hold weak references, so entries stop resolving once nothing else
 * keeps the object alive, and stale entries are dropped when looked up.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdLoaderManager {
    public final AppContextHolder appContext;
    public final LazyTask<GbStatsStore> configProvider;
    public final AnalyticsLogger eventLogger;
    public final AdLoadQueue apiConfig;

    public final AdMobAdFactory facebookLoader;

    public final GbOnlineLoaderFactory gbOnlineLoader;

    public final FacebookAdLoader admobLoader;
    public final MobvistaLoaderFactory mobvistaLoader;
    public final NativeAdProviderFactory myTargetLoader;
    public final YandexNativeAdFactory yandexLoader;

    public final AdxLoaderFactory adxLoader;

    /**
     * Passed into each ProviderAdLoader when it is built, so reassigning it affects only loaders
     * created afterwards.
     */
    public RequestHandler listener;

    /**
     * Lets a new proxy reuse a loader that is still alive after the earlier proxy for the same
     * request was collected.
     */
    public final Map<CacheKey, WeakReference<AdLoader>> adCache = new HashMap<>();
    /**
     * Weakly holds the proxies handed to callers, keyed like the loader cache.
     */
    public final Map<CacheKey, WeakReference<AdLoaderProxy>> loaderCache = new HashMap<>();

    public final List<RequestHandler> listeners = new ArrayList<>();
    /**
     * One tracker instance, shared by every ProviderAdLoader this manager builds.
     */
    public final AdResponseTracker eventDispatcher = new AdResponseTracker();

    /**
     * All loader factories are created eagerly from the context; adxSettings goes only to
     * AdxLoaderFactory.
     */
    public AdLoaderManager(Context context, RequestHandler listener, LazyTask<GbStatsStore> configProvider, AnalyticsLogger eventLogger, AdLoadQueue apiConfig, BrowserActionHandler adxSettings) {
        this.appContext = new AppContextHolder(context);
        this.listener = listener;
        this.configProvider = configProvider;
        this.eventLogger = eventLogger;
        this.apiConfig = apiConfig;

        facebookLoader = new AdMobAdFactory(context, this.appContext);
        admobLoader = new FacebookAdLoader(context);

        gbOnlineLoader = new GbOnlineLoaderFactory();

        mobvistaLoader = new MobvistaLoaderFactory(context);
        myTargetLoader = new NativeAdProviderFactory(context);
        yandexLoader = new YandexNativeAdFactory(context);

        adxLoader = new AdxLoaderFactory(context, adxSettings);
    }

    /**
     * Returns the live cached value for key, or null. EMPTY_KEY is compared by identity and never
     * looked up. When the weak reference has been cleared, its entry is removed so the map does
     * not keep dead keys.
     */
    public static <T extends AdLoader> T getCached(CacheKey key, Map<CacheKey, WeakReference<T>> map) {
        if (key == CacheKey.EMPTY_KEY)
            return null;

        WeakReference<T> ref = map.get(key);
        if (ref != null) {
            T object = ref.get();
            if (object != null)
                return object;

            map.remove(key);
        }
        return null;
    }

    /**
     * Removes each reference whose referent has been collected. Removal goes through the iterator
     * so that changing the collection during the walk does not throw
     * ConcurrentModificationException.
     */
    public static <T> void pruneCleared(Collection<WeakReference<T>> collection) {
        Iterator<WeakReference<T>> itor = collection.iterator();
        while (itor.hasNext()) {
            if (itor.next().get() == null) {
                itor.remove();
            }
        }
    }

    /**
     * Stores value behind a new weak reference, replacing any earlier entry for an equal key;
     * nothing is ever stored under EMPTY_KEY.
     */
    public static <T extends AdLoader> void putCached(CacheKey key, T value, Map<CacheKey, WeakReference<T>> map) {
        if (key == CacheKey.EMPTY_KEY)
            return;

        WeakReference<T> ref = new WeakReference<>(value);
        map.put(key, ref);
    }

    /**
     * Throws MessageException for a provider ordinal outside 0 to 6 and 9, or when the chosen
     * factory yields no loader.
     */
    public AdLoaderProxy getAdLoader(CachedRequest config) throws MessageException {
        NetworkAdLoader advertisementLoader = null;
        CacheKey proxyKey = new CacheKey(config);
        AdLoaderProxy proxy = getCached(proxyKey, loaderCache);
        if (proxy != null)
            return proxy;

        AdLoader loader;
        if (config instanceof SdkProviderConfig) {
            SdkProviderConfig sdkConfig = (SdkProviderConfig) config;
            // ordinals 0 to 6 and 9 are the supported providers
            int ordinal = sdkConfig.provider.ordinal();
            if (ordinal != 9) {
                switch (ordinal) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    default:
                        throw new MessageException("unknown provider sdk source");
                }
            }

            // The loader cache is checked before building, so a loader whose proxy was collected
            // is reused rather than rebuilt.
            CacheKey configCacheKey = new CacheKey(sdkConfig);
            loader = getCached(configCacheKey, adCache);
            if (loader == null) {
                AdProvider provider = sdkConfig.provider;
                int providerOrdinal = provider.ordinal();
                // Ordinal 9 takes the else branch; its config must be an OnlineNativeException or
                // the cast throws ClassCastException.
                if (providerOrdinal != 9) {
                    switch (providerOrdinal) {
                        case 0: {
                            // Ordinal 0 casts to the narrower config type and uses loadForRequest,
                            // while ordinal 1 uses the same factory's createLoader with its
                            // defaultListener.
                            AdMobProviderConfig admobConfig = (AdMobProviderConfig) sdkConfig;
                            advertisementLoader = admobLoader.loadForRequest(admobConfig);
                            break;
                        }

                        case 1:
                            advertisementLoader = admobLoader.createLoader(sdkConfig, admobLoader.defaultListener);
                            break;

                        case 2:
                            advertisementLoader = facebookLoader.createLoader(sdkConfig);
                            break;

                        case 3:
                            advertisementLoader = yandexLoader.createAdLoader(sdkConfig);
                            break;

                        case 4:
                            advertisementLoader = mobvistaLoader.createLoader(sdkConfig);
                            break;

                        case 5:
                            advertisementLoader = myTargetLoader.createLoader(sdkConfig);
                            break;

                        case 6:
                            advertisementLoader = adxLoader.createLoader(sdkConfig);
                            break;

                        default:
                            break;
                    }
                } else {
                    OnlineNativeException onlineConfig = (OnlineNativeException) sdkConfig;
                    advertisementLoader = gbOnlineLoader.createLoader(onlineConfig);
                }

                // The default branch leaves the loader null, so this check turns an unhandled
                // ordinal into a MessageException naming provider.sourceName.
                if (advertisementLoader == null) {
                    throw new MessageException("Failed to create AdvertisementLoader for type " + provider.sourceName);
                }

                ProviderAdLoader providerAdLoader = new ProviderAdLoader(provider.sourceName, appContext, advertisementLoader, eventDispatcher, listener, sdkConfig, apiConfig);
                // Only the two providers in this array get useBid set; every other provider keeps
                // its default.
                AdProvider[] useBidProviders = {AdProvider.FACEBOOK, AdProvider.FACEBOOK_RTB};
                if (Arrays.asList(useBidProviders).contains(provider)) {
                    providerAdLoader.useBid = true;
                }

                putCached(configCacheKey, providerAdLoader, adCache);
                loader = providerAdLoader;
            }
        } else if (!(config instanceof GbNativeAdRequest)) {
            throw new MessageException("unknown ad provider config");
        } else {
            GbNativeAdRequest gbConfig = (GbNativeAdRequest) config;
            CacheKey gbNativeConfigCacheKey = new CacheKey(gbConfig);
            loader = getCached(gbNativeConfigCacheKey, adCache);
            // Unlike the SDK path, a cached native loader is also replaced when isValid() reports
            // false; configProvider.get() supplies the stats store to the new loader.
            if (loader == null || !loader.isValid()) {
                loader = new AdsRequestSource(appContext, gbConfig, configProvider.get(), apiConfig);
                putCached(gbNativeConfigCacheKey, loader, adCache);
            }
        }

        // The new proxy is cached under the request key, so the next identical request returns it
        // directly.
        proxy = new AdLoaderProxy(loader, config, eventLogger);
        putCached(proxyKey, proxy, loaderCache);
        return proxy;
    }

    /**
     * Pairs the request's provider with its settings string. EMPTY_KEY holds a fresh Object as its
     * first element, and the cache helpers skip it by identity.
     */
    public static class CacheKey extends GenericPair<Object, String> {
        public static final CacheKey EMPTY_KEY = new CacheKey();

        public CacheKey() {
            super(new Object(), null);
        }

        public CacheKey(CachedRequest request) {
            super(request.provider, configString(request));
        }

        /**
         * Prefixes the provider's string form to the settings string and hashes the result with
         * md5Of. When that returns null, the decimal String.hashCode of the same text is used
         * instead, so a key is always produced.
         */
        public static String computeKey(CachedRequest request) {
            String configString = request.provider + configString(request);
            String key = CoroutineUtils.md5Of(configString);
            return key == null ? String.valueOf(configString.hashCode()) : key;
        }

        /**
         * Joins the settings with commas, and TextUtils.join writes a null field as the text null.
         * Example: category news, unit u1, placement top, format f, layout l and count 3 give
         * news,u1,top,f,l,3. Native requests use only category, unit and placement. Any other
         * request type throws IllegalArgumentException, which also makes the CacheKey constructor
         * throw.
         */
        public static String configString(CachedRequest request) {
            String configString;

            if (request instanceof SdkProviderConfig) {
                SdkProviderConfig config = (SdkProviderConfig) request;
                ArrayList<Serializable> list = new ArrayList<>();
                list.add(config.category);
                list.add(config.unitId);
                list.add(config.placement);
                list.add(config.format);
                list.add(config.layout);
                list.add(String.valueOf(config.count));
                configString = TextUtils.join(",", list);
            } else if (request instanceof GbNativeAdRequest) {
                GbNativeAdRequest onlineRequest = (GbNativeAdRequest) request;
                ArrayList<String> values = new ArrayList<>();
                values.add(onlineRequest.category);
                values.add(onlineRequest.unitId);
                values.add(onlineRequest.placement);
                configString = TextUtils.join(",", values);
            } else {
                throw new IllegalArgumentException("unknown ad provider config");
            }
            return configString;
        }
    }
}
