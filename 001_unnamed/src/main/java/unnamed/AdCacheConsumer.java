package unnamed;

/**
 * Puts each ad a request loaded into the ad cache, whose listeners hear of it.
 */
public class AdCacheConsumer implements Callback<AdData> {
    public final ItemTracker cache;

    public AdCacheConsumer(ItemTracker cache) {
        this.cache = cache;
    }

    @Override
    public void accept(AdData ad) {
        cache.items.add(ad);
        cache.notifyListeners();
    }
}
