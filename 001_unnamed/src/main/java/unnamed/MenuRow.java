package unnamed;

/**
 * A start page tab shown as a menu row: subscribed while enabled, and holding the list items its
 * listener matches.
 */
public abstract class MenuRow extends ClipData {
    public abstract boolean isEnabled();

    public abstract ItemFilter<ListItem> getListener();

    @Override
    public Predicate<ListItem> getItems() {
        ItemFilter<ListItem> filter = getListener();
        return filter::matches;
    }

    @Override
    public boolean isSubscribed() {
        return isEnabled();
    }
}
