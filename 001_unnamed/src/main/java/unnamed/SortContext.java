package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK's cache of fetched ads: per placement, the entries in the order they came, each
 * shown once.
 */
public class SortContext {
    public final Map<String, List<CachedAd.SortEntry>> entriesByPlacement = new HashMap<>();

    public synchronized void putAds(List<CachedAd.SortEntry> entries, String placementId) {
        List<CachedAd.SortEntry> list = entriesByPlacement.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            entriesByPlacement.put(placementId, list);
        }
        for (CachedAd.SortEntry entry : entries) {
            if (entry != null) {
                list.add(entry);
            }
        }
    }

    /**
     * Takes the oldest entry of the placement out of the cache; null when there is none.
     */
    public synchronized CachedAd.SortEntry pollAd(String placementId) {
        List<CachedAd.SortEntry> list = entriesByPlacement.get(placementId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.remove(0);
    }

    /**
     * Drops the placement's expired entries.
     */
    public synchronized void refresh(String placementId) {
        List<CachedAd.SortEntry> list = entriesByPlacement.get(placementId);
        if (list == null) {
            return;
        }
        Iterator<CachedAd.SortEntry> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isExpired()) {
                iterator.remove();
            }
        }
    }
}
