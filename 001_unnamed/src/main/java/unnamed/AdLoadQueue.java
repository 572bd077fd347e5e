package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reusable ads taken back from display, pooled by request and view type and ordered by priority
 * within each pool. The callback runs whenever pooled ads are dropped, so the owner can load new
 * ones.
 */
public class AdLoadQueue {
    public final ArticleFactory cache;
    public final Runnable onDrained;
    public final Map<Key, List<AdData>> pooledAds = new HashMap<>();
    public QueueLifecycleCallbacks lifecycleCallbacks;
    public int maxQueueSize;

    public AdLoadQueue(ArticleFactory cache, Runnable onDrained) {
        this.cache = cache;
        this.onDrained = onDrained;
    }

    public int size() {
        int size = 0;
        for (List<AdData> list : pooledAds.values()) {
            size += list.size();
        }
        return size;
    }

    /**
     * Destroys every pooled ad.
     */
    public void clear() {
        if (pooledAds.isEmpty()) {
            return;
        }
        for (List<AdData> list : pooledAds.values()) {
            for (AdData ad : list) {
                ad.destroy();
            }
        }
        pooledAds.clear();
        onDrained.run();
    }

    /**
     * Destroys the pooled ads that have expired and drops the pools left empty.
     */
    public void trim() {
        boolean removed = false;
        for (Iterator<List<AdData>> lists = pooledAds.values().iterator(); lists.hasNext(); ) {
            List<AdData> list = lists.next();
            for (Iterator<AdData> ads = list.iterator(); ads.hasNext(); ) {
                AdData ad = ads.next();
                if (ad.isCompleted()) {
                    ad.destroy();
                    ads.remove();
                    removed = true;
                }
            }
            if (list.isEmpty()) {
                lists.remove();
            }
        }
        if (removed) {
            onDrained.run();
        }
    }

    /**
     * Destroys the pooled ads bound to the given activity.
     */
    public void removeBoundTo(android.app.Activity activity) {
        List<AdData> bound = new ArrayList<>();
        for (Iterator<List<AdData>> lists = pooledAds.values().iterator(); lists.hasNext(); ) {
            List<AdData> list = lists.next();
            for (Iterator<AdData> ads = list.iterator(); ads.hasNext(); ) {
                AdData ad = ads.next();
                if (ad.isActivityBound() && ad.getActivity() == activity) {
                    bound.add(ad);
                    ads.remove();
                }
            }
            if (list.isEmpty()) {
                lists.remove();
            }
        }
        for (AdData ad : bound) {
            ad.destroy();
        }
        if (!bound.isEmpty()) {
            onDrained.run();
        }
    }

    /**
     * Ads of the same request and view type share a pool.
     */
    public static class Key extends GenericPair<CachedRequest, Integer> {
        public Key(AdData ad) {
            super(ad.request, ad.viewType);
        }
    }
}
