/*
 * Stateless singleton key extractor that returns an order item's int value unchanged.
 */
package unnamed;

public final class ValueExtractor implements SortKeys.KeyExtractor {
    public static final ValueExtractor INSTANCE;
    private ValueExtractor() {
    }

    @Override
    public final int getValue(ItemOrder.OrderItem item) {
        return item.value;
    }

    static {
        INSTANCE = new ValueExtractor();
    }
}
