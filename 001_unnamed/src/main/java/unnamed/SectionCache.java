/*
 * Builds and reuses section sources for ad configurations and ad slots. Each source is held in a
 * map of weak references under a CacheKey, so an unused source can be collected and rebuilt on
 * demand. obtainSectionFor maps each delivery of a config into a source and combines the results
 * to run concurrently or in sequence. The two article methods create refreshable suppliers whose
 * callback loads a config through the Loader and turns it, via obtainSectionFor, into the section
 * to show. Cleared references are dropped when a lookup meets them or when evictCleared sweeps the
 * map.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SectionCache {

    /**
     * Values are weak, so a cached source lives only while something else holds it.
     */
    public final Map<CacheKey, WeakReference<SectionSource>> cache = new HashMap<>();

    public final SectionMapper mapper;
    public final ArticleFactory factory;
    public final AppConfigProvider trackingSource;
    /**
     * Read by ArticleCallback.load at load time. It is not final, so it can be replaced after
     * construction.
     */
    public Loader loader;

    public SectionCache(ArticleFactory factory, SectionMapper mapper,
                        AppConfigProvider trackingSource, Loader loader) {

        this.mapper = mapper;
        this.factory = factory;
        this.trackingSource = trackingSource;
        this.loader = loader;
    }

    public final SectionSource obtainSectionFor(AdConfig config) {
        // The key combines a hash of the delivery keys with the concurrent flag, so configs with
        // the same deliveries but different modes get separate sources.
        CacheKey key = new CacheKey(config);
        SectionSource section = findCached(key);
        if (section == null) {
            List<SectionSource> delivery =
                    new ArrayList<>(config.deliveries.size());
            for (CachedRequest item : config.deliveries) {
                try {
                    delivery.add(mapper.map(item));
                } catch (MessageException error) {
                    ErrorConverter.reportSampled(error, 1F);
                }
            }
            section = config.concurrent ?
                    new ConcurrentSection(delivery, factory) :
                    new SequentialSection(delivery, factory);
            cacheEntry(key, section);
        }
        return section;
    }

    public final SectionSource findCached(CacheKey key) {
        // Lookups with the shared empty key always miss, and cacheEntry never stores under it.
        if (key == CacheKey.EMPTY_KEY) return null;

        WeakReference<SectionSource> ref = cache.get(key);
        if (ref != null) {
            SectionSource entry = ref.get();
            if (entry != null) {
                return entry;
            } else {
                // A cleared reference is removed as soon as it is found.
                cache.remove(key);
            }
        }
        return null;
    }

    public SectionSource obtainArticle(RemoteAdConfig.AdSlot placement, AdLoadQueue options) {
        CacheKey key = new CacheKey(placement);
        SectionSource section = findCached(key);
        if (section == null) {
            // Slot lookups pass a null id and a null type to the loader.
            ArticleCallback callback = new ArticleCallback(placement, null, null);
            section = new RefreshableSupplier(placement, trackingSource, callback, options);
            cacheEntry(key, section);
        }
        return section;
    }

    public SectionSource obtainArticleWithId(RemoteAdConfig.PageAd placement, String target,
                                             AdLoadQueue client) {

        // The target is part of the key, so each target gets its own supplier.
        CacheKey key = new CacheKey(placement, target);
        SectionSource section = findCached(key);
        if (section == null) {
            ArticleCallback callback =
                    new ArticleCallback(placement, target, "article_page");

            section = new RefreshableSupplier(placement, trackingSource, callback, client);
            cacheEntry(key, section);
        }
        return section;
    }

    public void evictCleared() {
        for (Iterator<WeakReference<SectionSource>> iterator =
                     cache.values().iterator(); iterator.hasNext(); ) {

            // Sweeps every cleared reference, whereas findCached only removes the one it looks at.
            if (iterator.next().get() == null) iterator.remove();
        }
    }

    public final void cacheEntry(CacheKey key, SectionSource section) {
        if (key == CacheKey.EMPTY_KEY) return;
        cache.put(key, new WeakReference<>(section));
    }

    /**
     * Fetches an AdConfig for a slot and reports it to the callback. ArticleCallback.onResult
     * handles a null reply.
     */
    public interface Loader {
        void load(RemoteAdConfig.AdSlot placement, String type, String disposition,
                  ValueCallback<AdConfig> callback);
    }

    public static class CacheKey extends GenericPair<Object, String> {

        public static final CacheKey EMPTY_KEY = new CacheKey();

        public CacheKey() {
            super(new Object(), null);
        }

        public CacheKey(AdConfig config) {
            super(keyOf(config), String.valueOf(config.concurrent));
        }

        public CacheKey(RemoteAdConfig.AdSlot placement, String id) {
            // The slot's runtime class is the first value, and the pid, id and fallback fields
            // form the second.
            super(placement.getClass(), keyOf(placement, id));
        }

        public CacheKey(RemoteAdConfig.AdSlot placement) {
            // The second value is the pid, fallbackProviders and fallbackFormats joined by commas.
            super(placement.getClass(), placement.pid + "," +
                    placement.fallbackProviders + "," + placement.fallbackFormats);
        }

        private static String keyOf(AdConfig config) {
            List<CachedRequest> deliveries = config.deliveries;
            List<String> keys = new ArrayList<>(deliveries.size());
            for (CachedRequest entry : deliveries) {
                keys.add(SectionMapper.EntryKey.of(entry));
            }
            // The delivery keys are joined with "|" and hashed by md5Of. If that returns null, the
            // joined string's hashCode is used instead.
            String text = TextUtils.join("|", keys);
            String result = CoroutineUtils.md5Of(text);
            if (result == null) {
                return String.valueOf(text.hashCode());
            } else {
                return result;
            }
        }

        private static String keyOf(RemoteAdConfig.AdSlot placement, String id) {
            StringBuilder builder = new StringBuilder();
            // Builds pid, a comma, id and a comma, then appends fallbackProviders, a comma and
            // fallbackFormats.
            BuilderUtil.appendFourStr(
                    builder, placement.pid, ",", id, ",");
            return builder.append(placement.fallbackProviders)
                    .append(",").append(placement.fallbackFormats).toString();
        }
    }


    /**
     * An inner class, so load can reach the outer loader and obtainSectionFor.
     */
    public class ArticleCallback implements RefreshableSupplier.Callback {

        public final RemoteAdConfig.AdSlot article;
        public final String id;
        public final String type;

        public ArticleCallback(RemoteAdConfig.AdSlot article, String id, String type) {
            this.article = article;
            this.id = id;
            this.type = type;
        }

        @Override
        public void load(ValueCallback<RefreshableSupplier.Callback.Result> callback) {
            // Forwards the slot, id and type to the loader and handles the reply in onResult.
            loader.load(article, id, type, result -> onResult(callback, result));
        }

        public void onResult(ValueCallback callback, AdConfig result) {
            // A null config yields a null result. Otherwise the config's cache and fallback flags
            // travel with the section that obtainSectionFor builds or reuses.
            callback.onResult(result == null ? null : new RefreshableSupplier.Callback.Result(
                    result.disableCache, result.disableFallback, obtainSectionFor(result)));
        }
    }
}
