package unnamed;

/**
 * The feed ads that the ads controller was given back: they join the tracked ads and count as
 * shown.
 */
public class AdRequestStats {
    public final ItemTracker tracker;
    public final AdEventReporter reporter;
    public final SortKeys shown;
    public int order;

    public AdRequestStats(ItemTracker tracker, AdEventReporter reporter, SortKeys shown) {
        this.tracker = tracker;
        this.reporter = reporter;
        this.shown = shown;
    }

    public void add(AdData ad) {
        shown.add(new ItemOrder.OrderItem(0, ad.attachCount, order++));
        if (!tracker.items.contains(ad)) {
            tracker.items.add(ad);
            tracker.notifyListeners();
        }
    }
}
