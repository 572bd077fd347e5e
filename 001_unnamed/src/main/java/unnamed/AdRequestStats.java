package unnamed;

/**
 * Where feed ads come back: ads given back unused join the tracked ads again and count as shown,
 * and the observers hear that an ad is there to insert.
 */
public class AdRequestStats {

    public interface Listener {
        void onResult(boolean available);
    }

    public final ItemTracker tracker;
    public final AdEventReporter reporter;
    public final SortKeys shown;
    public final ObserverList<Listener> observers = new ObserverList<Listener>();
    public int order;

    public AdRequestStats(ItemTracker tracker, AdEventReporter reporter, SortKeys shown) {
        this.tracker = tracker;
        this.reporter = reporter;
        this.shown = shown;
    }

    public void add(AdData ad) {
        recycle(ad, true);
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
        shown.add(new ItemOrder.OrderItem(0, ad.attachCount, order++));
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
