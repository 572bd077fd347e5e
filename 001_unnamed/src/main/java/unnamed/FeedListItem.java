package unnamed;

/**
 * An item of the news feed list: it names the view type that shows it and is told when it leaves
 * the list. sponsored marks an item that carries an ad unit.
 */
public abstract class FeedListItem extends ListItem {
    public final boolean sponsored;

    public FeedListItem(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public abstract int getViewType();

    /**
     * A list item's getItemCount is the view type it is shown with.
     */
    @Override
    public int getItemCount() {
        return getViewType();
    }

    public void release() {
    }
}
