package unnamed;

/**
 * A request to open a feed item's own page; the callback, when set, runs once that page is in
 * place.
 */
public final class ItemRequest {
    public final ItemModel item;
    public final FragmentFactoryCallback callback;

    public ItemRequest(ItemModel item, FragmentFactoryCallback callback) {
        this.item = item;
        this.callback = callback;
    }
}
