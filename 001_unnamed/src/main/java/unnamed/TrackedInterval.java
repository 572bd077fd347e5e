/*
 * Pairs a FavoriteEntry with its index and a pending index that starts at -1, and returns the
 * icons of the entry's favIcon and wfavIcon sources.
 */
package unnamed;

public class TrackedInterval {
    public int index;
    public int pendingIndex;
    public FavoriteEntry item;

    public TrackedInterval(int index, FavoriteEntry item) {
        this.index = index;
        this.pendingIndex = -1;
        this.item = item;
    }

    public FavIconSource getLeftBound() {
        return this.item.favIcon.getIcon();
    }

    public FavIconSource getRightBound() {
        return this.item.wfavIcon.getIcon();
    }

}
