/*
 * Supplies sort keys by returning each item's own order field, through one shared instance.
 */
package unnamed;

public final class ItemOrderComparator implements SortKeys.SortKeyProvider
{
    public static final ItemOrderComparator INSTANCE = new ItemOrderComparator();

    private ItemOrderComparator() {
    }

    @Override
    public final int getOrder(ItemOrder.OrderItem item)
    {
        return item.order;
    }
}
