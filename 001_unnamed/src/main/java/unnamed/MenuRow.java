package unnamed;

/**
 * A start page tab shown as a menu row: subscribed while enabled, identified by its title, and
 * holding the list items its listener matches.
 */
public abstract class MenuRow extends ClipData {
    public abstract boolean isEnabled();

    public abstract String getSubtitle();

    public abstract ItemFilter<ListItem> getListener();

    @Override
    public Predicate<ListItem> getItems() {
        ItemFilter<ListItem> filter = getListener();
        return filter::matches;
    }

    @Override
    public String getId() {
        return getTitle();
    }

    @Override
    public boolean isSubscribed() {
        return isEnabled();
    }
}
