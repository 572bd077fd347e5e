package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the loaders that build ads from a provider config. Its cache is the pool of ads taken
 * back from display for the same config.
 */
public abstract class AdsRequestBase implements AdLoader {
    public final AppContextHolder context;
    public final CachedRequest config;
    public final AdLoadQueue adLoadQueue;

    public AdsRequestBase(AppContextHolder context, CachedRequest config, AdLoadQueue adLoadQueue) {
        this.context = context;
        this.config = config;
        this.adLoadQueue = adLoadQueue;
    }

    public boolean isCacheEnabled() {
        for (Map.Entry<AdLoadQueue.Key, List<AdData>> entry : adLoadQueue.pooledAds.entrySet()) {
            if (config.equals(entry.getKey().first) && !entry.getValue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first pooled ad of this config that the request does not reject.
     */
    public AdData loadCached(AdLoader.Request request) {
        for (Iterator<Map.Entry<AdLoadQueue.Key, List<AdData>>> entries = adLoadQueue.pooledAds.entrySet().iterator(); entries.hasNext(); ) {
            Map.Entry<AdLoadQueue.Key, List<AdData>> entry = entries.next();
            if (!config.equals(entry.getKey().first)) {
                continue;
            }
            List<AdData> list = entry.getValue();
            for (Iterator<AdData> ads = list.iterator(); ads.hasNext(); ) {
                AdData ad = ads.next();
                if (request == null || request.getPriority(ad) >= 0) {
                    ads.remove();
                    if (list.isEmpty()) {
                        entries.remove();
                    }
                    return ad;
                }
            }
        }
        return null;
    }
}
