/*
 * Stateless singleton sort-key extractor that uses an order item's count as its sort value; the
 * private constructor leaves INSTANCE as the only instance.
 */
package unnamed;

public final class ItemCountProvider implements SortKeys.KeyExtractor {
    public static final ItemCountProvider INSTANCE;

    private ItemCountProvider() {
    }

    static {
        INSTANCE = new ItemCountProvider();
    }

    @Override
    public final int getValue(ItemOrder.OrderItem item) {
        return item.count;
    }
}
