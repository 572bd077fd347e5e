package unnamed;

/**
 * A start page tab for a feed category: always subscribed, editable when reorderable, holding
 * the list items its filter matches.
 */
public abstract class FeedCategory extends ClipData {
    public abstract boolean isReorderable();

    public abstract Predicate<ListItem> getFilter();

    public abstract boolean isStateful();

    public abstract boolean isPaged();

    @Override
    public Predicate<ListItem> getItems() {
        return getFilter();
    }

    @Override
    public boolean isSubscribed() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return isReorderable();
    }
}
