package unnamed;

/**
 * Orders shown ads by the order they arrived in; stateless, so one shared instance is enough.
 */
public final class ShownOrderComparator implements SortKeys.SortKeyProvider {
    public static final ShownOrderComparator INSTANCE = new ShownOrderComparator();

    private ShownOrderComparator() {
    }

    @Override
    public final int getOrder(ItemOrder.OrderItem item) {
        return item.order;
    }
}
