package unnamed;

/**
 * The ads that were handed out and came back unused, counted into the shown cache.
 */
public class PendingAdStorage {
    public final SortKeys shown;
    public final AdEventReporter reporter;
    public int order;

    public PendingAdStorage(SortKeys shown, AdEventReporter reporter) {
        this.shown = shown;
        this.reporter = reporter;
    }

    public void add(AdData ad) {
        shown.add(new ItemOrder.OrderItem(0, ad.attachCount, order++));
    }
}
