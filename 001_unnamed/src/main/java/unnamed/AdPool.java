package unnamed;

import com.opera.android.ads.config.AdConfigManager;

import java.util.Iterator;

/**
 * Hands out the loaded ads that ItemTracker holds, one placement at a time, and takes back the
 * ads that were not used. Observers hear when an ad comes back.
 */
public class AdPool {

    public interface Listener {
        void onResult(boolean available);
    }

    public final ItemTracker tracker;
    public final AdConfigManager configManager;
    public final SortKeys shown;
    public final PendingAdStorage pendingStorage;
    public final ObserverList<Listener> observers = new ObserverList<Listener>();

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
                return ad;
            }
        }
        return null;
    }

    public void recycle(AdData ad) {
        recycle(ad, true);
    }

    /**
     * Puts an unused ad back; a destroyed or expired one is dropped instead.
     */
    public void recycle(AdData ad, boolean notify) {
        if (ad.destroyed || ad.isExpired()) {
            ad.destroy();
            return;
        }
        pendingStorage.add(ad);
        if (!tracker.items.contains(ad)) {
            tracker.items.add(ad);
            tracker.notifyListeners();
        }
        if (notify) {
            for (Listener listener : observers) {
                listener.onResult(true);
            }
        }
    }
}
