package unnamed;

/**
 * A favorite shown on screen and how much of it is visible, in percent of its area.
 */
public class ItemVisibility {
    public final FavoriteItem item;
    public final int visiblePercent;

    public ItemVisibility(FavoriteItem item, int visiblePercent) {
        this.item = item;
        this.visiblePercent = visiblePercent;
    }
}
