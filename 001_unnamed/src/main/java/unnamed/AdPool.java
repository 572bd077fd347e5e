package unnamed;

import com.opera.android.ads.config.AdConfigManager;

import java.util.Iterator;

/**
 * Hands out the loaded ads that ItemTracker holds, one placement at a time.
 */
public class AdPool {
    public final ItemTracker tracker;
    public final AdConfigManager configManager;
    public final SortKeys shown;
    public final PendingAdStorage pendingStorage;

    public AdPool(ItemTracker tracker, AdConfigManager configManager, SortKeys shown,
                  PendingAdStorage pendingStorage) {
        this.tracker = tracker;
        this.configManager = configManager;
        this.shown = shown;
        this.pendingStorage = pendingStorage;
    }

    /**
     * The first loaded, unexpired ad that targets placement, taken out of the tracker; null when
     * there is none.
     */
    public AdData take(AdPlacement placement) {
        for (Iterator<AdData> it = tracker.items.iterator(); it.hasNext(); ) {
            final AdData ad = it.next();
            if (ad.isLoaded() && !ad.isExpired() && !ad.isAttached()
                    && ItemTracker.containsLabel(placement, ad)) {
                it.remove();
                tracker.notifyListeners();
                pendingStorage.add(ad);
                return ad;
            }
        }
        return null;
    }
}
